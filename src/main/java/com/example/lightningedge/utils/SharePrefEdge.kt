package com.example.lightningedge.utils

import android.app.Activity
import android.content.Context

private const val OVERLAY = "is_overlay"

/** The edge-lighting settings. */
class SharePrefEdge(context: Context) {
    internal val prefs = context.getSharedPreferences("edge_prefs", Context.MODE_PRIVATE)

    fun isOverlay() = prefs.getBoolean(OVERLAY, false)
}

/** Stops the edge-lighting overlay, so that it no longer draws over other screens. */
fun Activity.stopService() = SharePrefEdge(this).prefs.edit().putBoolean(OVERLAY, false).apply()
