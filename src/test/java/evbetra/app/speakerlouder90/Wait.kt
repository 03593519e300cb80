/*
 * Holds the polling helper the tests share to wait for the app's delayed work.
 */
package evbetra.app.speakerlouder90

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper while real-time coroutines go on, until [value] answers or time runs out. */
fun <T> waitFor(seconds: Int = 40, value: () -> T?): T {
    val end = System.currentTimeMillis() + seconds * 1000
    while (System.currentTimeMillis() < end) {
        // Checked before each step, so a value that is already there returns without any sleep.
        value()?.let { return it }
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
    throw AssertionError("nothing within $seconds s")
}
