package evbetra.app.speakerlouder90.util

import android.content.Context
import org.json.JSONArray

class SharedPrefManager(context: Context) {
    private val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun contain(key: String) = prefs.contains(key)

    /** The list is kept as a JSON array, in its order. */
    fun putListString(key: String, list: ArrayList<String>) = putString(key, JSONArray(list).toString())

    fun getString(key: String, default: String = "") = prefs.getString(key, default) ?: default

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun getLong(key: String, default: Long = 0) = prefs.getLong(key, default)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
}
