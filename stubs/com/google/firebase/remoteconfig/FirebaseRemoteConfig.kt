// Stand-in for Firebase Remote Config (a server that can't be had here): it answers from the
// defaults the app sets; a fetch completes with no server values.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task

class FirebaseRemoteConfig private constructor() {
    private val values = HashMap<String, Any>()

    fun setDefaultsAsync(defaults: Map<String, Any>) = Task(null).also { values.putAll(defaults) }
    fun fetchAndActivate() = Task(false)
    fun getString(key: String) = values[key]?.toString() ?: ""
    /**
     * Only "true", in any case, is true here; Remote Config also accepts 1, yes and on.
     */
    fun getBoolean(key: String) = values[key]?.toString().toBoolean()
    fun getLong(key: String) = values[key]?.toString()?.toLongOrNull() ?: 0L

    companion object {
        private val instance = FirebaseRemoteConfig()
        @JvmStatic fun getInstance() = instance
    }
}
