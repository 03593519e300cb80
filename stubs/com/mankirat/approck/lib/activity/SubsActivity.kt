// Stand-in for the maker's subscription screen (billing that can't be had here): it lists the
// products it was handed, marks the selected one, and on close calls callback and finishes.
package com.mankirat.approck.lib.activity

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class SubsActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        purchaseModel?.forEach { list.addView(TextView(this).apply { text = if (it == selectedSubs) "* $it" else it }) }
        list.addView(Button(this).apply {
            text = "Close"
            setOnClickListener {
                callback?.invoke()
                finish()
            }
        })
        setContentView(list)
    }

    companion object {
        var purchaseModel: List<String>? = null
        var selectedSubs = ""
        var callback: (() -> Unit)? = null
    }
}
