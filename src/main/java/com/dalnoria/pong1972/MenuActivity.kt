/*
 * Shows the main menu, coloured from the "SettingsPreferences" store, and sends each button to a
 * game screen, the single-player fragment, settings or the help dialog. The versus, wall and
 * single-player buttons each save a "gameMode" string in the same preferences. onResume reads the
 * colours again, so changes saved while the menu was in the background show when it returns.
 */
package com.dalnoria.pong1972

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.dalnoria.pong1972.databinding.ActivityMenuBinding

class MenuActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMenuBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val sharedPreferences = getSharedPreferences("SettingsPreferences", MODE_PRIVATE)
        // One editor is captured by all the click listeners; apply() writes asynchronously.
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        // If nothing is stored yet, the background is black and the texts are white.
        val backgroundColor = sharedPreferences.getInt("backgroundColor", Color.BLACK)
        val gameColor = sharedPreferences.getInt("gameColor", Color.WHITE)

        binding.menuLayout.setBackgroundColor(backgroundColor)
        setTextsColor(gameColor)

        binding.btnVersus.setOnClickListener {
            startActivity(Intent(this, GameActivity::class.java))
            overridePendingTransition(R.anim.zoom_enter, R.anim.nothing)
            editor.putString("gameMode","versus")
            editor.apply()
            // Finishing stops Back from returning to this instance; GameActivity's back handler
            // starts a new MenuActivity instead.
            finish()
        }
        binding.btnWallMode.setOnClickListener {
            startActivity(Intent(this, GameActivity::class.java))
            overridePendingTransition(R.anim.zoom_enter, R.anim.nothing)
            editor.putString("gameMode","wallMode")
            editor.apply()
            finish()
        }
        binding.btn1Player.setOnClickListener {
            val transaction = supportFragmentManager.beginTransaction()
            // The fragment replaces the contents of menuLayout, and the back-stack entry lets Back
            // restore the menu.
            transaction.replace(R.id.menuLayout, SinglePlayerFragment())
            transaction.addToBackStack(null)
            transaction.commit()
            // The mode is saved even though the activity stays open behind the fragment.
            editor.putString("gameMode","1player")
            editor.apply()
        }
        binding.btnSettings.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
            Animatoo.animateSlideLeft(this)
        }
        binding.btnHelp.setOnClickListener {
            val helpFragment = HelpFragment()
            // Shown as a dialog under the tag "HelpFragment", so the menu stays underneath.
            helpFragment.show(supportFragmentManager, "HelpFragment")
        }
    }

    override fun onResume() {
        super.onResume()
        val sharedPreferences = getSharedPreferences("SettingsPreferences", MODE_PRIVATE)
        val backgroundColor = sharedPreferences.getInt("backgroundColor", Color.BLACK)
        val gameColor = sharedPreferences.getInt("gameColor", Color.WHITE)
        binding.menuLayout.setBackgroundColor(backgroundColor)
        setTextsColor(gameColor)
    }

    /**
     * Gives one colour to both title texts and all five buttons.
     */
    private fun setTextsColor(color: Int) {
        binding.txtPong.setTextColor(color)
        binding.txt1972.setTextColor(color)
        binding.btnVersus.setTextColor(color)
        binding.btnWallMode.setTextColor(color)
        binding.btn1Player.setTextColor(color)
        binding.btnSettings.setTextColor(color)
        binding.btnHelp.setTextColor(color)
    }
}
