/*
 * Inflates the menu layout with no parent and finds its two texts and five buttons once, when the
 * binding is built, so the activity reads them as fields; menuLayout is the root itself.
 */
package com.dalnoria.pong1972.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.dalnoria.pong1972.R

/**
 * The view binding of activity_menu.xml, written by hand as the build has no view binding step.
 */
class ActivityMenuBinding private constructor(val root: FrameLayout) {
    val menuLayout: FrameLayout = root
    val txtPong: TextView = root.findViewById(R.id.txtPong)
    val txt1972: TextView = root.findViewById(R.id.txt1972)
    val btnVersus: Button = root.findViewById(R.id.btnVersus)
    val btnWallMode: Button = root.findViewById(R.id.btnWallMode)
    val btn1Player: Button = root.findViewById(R.id.btn1Player)
    val btnSettings: Button = root.findViewById(R.id.btnSettings)
    val btnHelp: Button = root.findViewById(R.id.btnHelp)

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMenuBinding {
            // Throws ClassCastException unless the layout's root is a FrameLayout, and nothing is
            // attached until the caller sets root as content.
            return ActivityMenuBinding(inflater.inflate(R.layout.activity_menu, null, false) as FrameLayout)
        }
    }
}
