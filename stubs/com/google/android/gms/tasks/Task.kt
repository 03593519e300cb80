// Stand-in for Google Play services' Task, as the Firebase stand-ins hand it back: already complete.
package com.google.android.gms.tasks

class Task<T>(val result: T) {
    val isSuccessful = true
    /**
     * Calls back at once, not via the main thread.
     */
    fun addOnCompleteListener(listener: (Task<T>) -> Unit) = apply { listener(this) }
}
