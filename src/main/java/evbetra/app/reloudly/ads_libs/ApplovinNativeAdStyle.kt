/*
 * Holds the colors used for native ads and builds their bordered background, whose stroke takes
 * the backgroundTint color.
 */
package evbetra.app.reloudly.ads_libs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue

import androidx.core.content.ContextCompat

import evbetra.app.speakerlouder90.R

import kotlin.math.roundToInt

class ApplovinNativeAdStyle {

    private var background: Drawable? = null

    var backgroundTint: Int = Color.BLUE
    var headlineTextColor: Int = Color.BLUE
    var advertiserTextColor: Int = Color.GRAY
    var starTint: Int = Color.BLUE
    var adTextColor: Int = Color.WHITE
    var adBackColor: Int = Color.BLUE
    var bodyTextColor: Int = Color.GRAY
    var priceTextColor: Int = Color.BLUE
    var storeTextColor: Int = Color.BLUE
    var actionTextColor: Int = Color.WHITE
    var actionBackColor: Int = Color.BLUE

    /**
     * Loads the bg_corner_8 drawable, which must be a GradientDrawable or the cast throws, and
     * gives it a 1 dp border in backgroundTint; at density 3 that becomes a 3 px stroke.
     */
    fun getBackground(context: Context): Drawable {
        var background = this.background
        if (background == null) {
            val drawable =
                ContextCompat.getDrawable(context, R.drawable.bg_corner_8) as GradientDrawable
            drawable.setStroke(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 1F, context.resources.displayMetrics
                ).roundToInt(), backgroundTint
            )
            background = drawable
        }
        return background
    }

    /**
     * Applies one accent color to seven fields, while the advertiser, ad text, body and action
     * text colors keep their current values.
     */
    fun setColorTheme(color: Int) {
        backgroundTint = color
        headlineTextColor = color
        starTint = color
        adBackColor = color
        priceTextColor = color
        storeTextColor = color
        actionBackColor = color
    }
}
