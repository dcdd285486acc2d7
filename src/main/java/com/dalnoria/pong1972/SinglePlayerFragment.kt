/*
 * Shows the single-player difficulty choice in the saved colors and starts a game at the chosen
 * level. onViewCreated reads the background and game colors once from SettingsPreferences, so a
 * color changed while this view exists shows only when the view is created again. Each of the four
 * buttons starts GameActivity, stores its level under botSpeed and finishes the host activity.
 */
package com.dalnoria.pong1972

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

class SinglePlayerFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_single_player, parent, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val sharedPreferences: SharedPreferences = requireActivity().getSharedPreferences("SettingsPreferences",
            Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sharedPreferences.edit()

        // Uses the same keys and defaults as SettingsActivity, so an unset or reset file gives
        // white text on black.
        val backgroundColor = sharedPreferences.getInt("backgroundColor", Color.BLACK)
        val gameColor = sharedPreferences.getInt("gameColor", Color.WHITE)

        view.findViewById<LinearLayout>(R.id.fragmentLayout)
            .setBackgroundColor(backgroundColor)
        setTextsColor(gameColor, view)

        view.findViewById<Button>(R.id.btnEasy).setOnClickListener{
            startActivity(Intent(activity, GameActivity::class.java))
            // Called right after startActivity so the zoom animation replaces the default
            // transition for this switch.
            requireActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.nothing)
            editor.putString("botSpeed", "easy")
            // apply updates the in-memory preferences before it returns, so botSpeed is already
            // set when GameActivity is created after this handler finishes.
            editor.apply()
            // Finishing the host removes it from the back stack, so Back from the game does not
            // land on this screen.
            requireActivity().finish()
        }

        view.findViewById<Button>(R.id.btnNormal).setOnClickListener{
            startActivity(Intent(activity, GameActivity::class.java))
            requireActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.nothing)
            editor.putString("botSpeed", "normal")
            editor.apply()
            requireActivity().finish()
        }

        view.findViewById<Button>(R.id.btnHard).setOnClickListener{
            startActivity(Intent(activity, GameActivity::class.java))
            requireActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.nothing)
            editor.putString("botSpeed", "hard")
            editor.apply()
            requireActivity().finish()
        }

        view.findViewById<Button>(R.id.btnZuckerberg).setOnClickListener{
            startActivity(Intent(activity, GameActivity::class.java))
            requireActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.nothing)
            editor.putString("botSpeed", "zuckerberg")
            editor.apply()
            requireActivity().finish()
        }
    }

    /**
     * Colors the two title texts and all four difficulty buttons with the game color.
     */
    private fun setTextsColor(color: Int, view: View) {
        view.findViewById<TextView>(R.id.txtPong).setTextColor(color)
        view.findViewById<TextView>(R.id.txt1972).setTextColor(color)
        view.findViewById<Button>(R.id.btnEasy).setTextColor(color)
        view.findViewById<Button>(R.id.btnNormal).setTextColor(color)
        view.findViewById<Button>(R.id.btnHard).setTextColor(color)
        view.findViewById<Button>(R.id.btnZuckerberg).setTextColor(color)
    }
}
