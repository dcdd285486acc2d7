/*
 * Inflates the settings layout with no parent and finds its title text and six buttons once, when
 * the binding is built, so the activity reads them as fields; settingsLayout is the root itself.
 */
package com.dalnoria.pong1972.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dalnoria.pong1972.R

/**
 * The view binding of activity_settings.xml, written by hand as the build has no view binding step.
 */
class ActivitySettingsBinding private constructor(val root: LinearLayout) {
    val settingsLayout: LinearLayout = root
    val txtSettings: TextView = root.findViewById(R.id.txtSettings)
    val btnScore: Button = root.findViewById(R.id.btnScore)
    val btnSpeed: Button = root.findViewById(R.id.btnSpeed)
    val btnMute: Button = root.findViewById(R.id.btnMute)
    val btnGameColor: Button = root.findViewById(R.id.btnGameColor)
    val btnBackgroundColor: Button = root.findViewById(R.id.btnBackgroundColor)
    val btnReset: Button = root.findViewById(R.id.btnReset)

    companion object {
        fun inflate(inflater: LayoutInflater): ActivitySettingsBinding {
            // Throws ClassCastException unless the layout's root is a LinearLayout, and the view
            // stays unattached until the caller sets root as content.
            return ActivitySettingsBinding(inflater.inflate(R.layout.activity_settings, null, false) as LinearLayout)
        }
    }
}
