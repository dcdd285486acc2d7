/*
 * Lets the player change the game settings kept in the private SettingsPreferences file and shows
 * their current values. onCreate wires each button to one shared Editor: mute toggles between 0
 * and 1, score and speed step through fixed values, and two color dialogs store the picked colors.
 * Each listener writes and applies its key, then updates only its own view. setToPref re-reads the
 * whole file and repaints everything, once at start and again after Reset. The defaults used in
 * the listeners and in setToPref must match, or an empty file would show one value but step on
 * from another.
 */
package com.dalnoria.pong1972

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.dalnoria.pong1972.databinding.ActivitySettingsBinding
import yuku.ambilwarna.AmbilWarnaDialog

class SettingsActivity : AppCompatActivity() {
    lateinit var binding: ActivitySettingsBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val sharedPreferences: SharedPreferences = getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE)
        // One Editor is reused by every listener below, and each apply commits whatever that
        // Editor holds at that moment.
        val editor: SharedPreferences.Editor = sharedPreferences.edit()

        // These copies seed the color pickers. onOk updates them, so a picker reopened in the same
        // session starts from the last chosen color; Reset sets them back to the defaults.
        var backgroundColor = sharedPreferences.getInt("backgroundColor", Color.BLACK)
        var gameColor = sharedPreferences.getInt("gameColor", Color.WHITE)

        setToPref()

        binding.btnMute.setOnClickListener {
            // A missing key reads as 0, so sound starts on; the label is set to the new state, not
            // the old one.
            if (sharedPreferences.getInt("muted", 0) == 0){
                editor.putInt("muted", 1)
                editor.apply()
                binding.btnMute.text = getString(R.string.sound_off)
            }
            else{
                editor.putInt("muted", 0)
                editor.apply()
                binding.btnMute.text = getString(R.string.sound_on)
            }
        }

        binding.btnScore.setOnClickListener {
            // Steps from 3 to 5 to 10 and back to 3; a missing key counts as 5, so the first click
            // gives 10. A stored number other than these three matches no branch, and the click
            // changes nothing.
            when (sharedPreferences.getInt("scoreToWin", 5)) {
                3 -> {
                    editor.putInt("scoreToWin", 5)
                    editor.apply()
                    binding.btnScore.text = getString(R.string.score_to_win_5)
                }
                5 -> {
                    editor.putInt("scoreToWin", 10)
                    editor.apply()
                    binding.btnScore.text = getString(R.string.score_to_win_10)
                }
                10 -> {
                    editor.putInt("scoreToWin", 3)
                    editor.apply()
                    binding.btnScore.text = getString(R.string.score_to_win_3)
                }
            }
        }

        binding.btnSpeed.setOnClickListener {
            // Steps from normal to fast to slow and back to normal; a missing key counts as
            // normal, so the first click gives fast, and any other stored string leaves the button
            // unchanged.
            when (sharedPreferences.getString("initBallSpeed", "normal")) {
                "normal" -> {
                    editor.putString("initBallSpeed", "fast")
                    editor.apply()
                    binding.btnSpeed.text = getString(R.string.initial_ball_speed_fast)
                }

                "fast" -> {
                    editor.putString("initBallSpeed", "slow")
                    editor.apply()
                    binding.btnSpeed.text = getString(R.string.initial_ball_speed_slow)
                }

                "slow" -> {
                    editor.putString("initBallSpeed", "normal")
                    editor.apply()
                    binding.btnSpeed.text = getString(R.string.initial_ball_speed_normal)
                }
            }
        }

        binding.btnBackgroundColor.setOnClickListener{
            // The dialog opens on the last color chosen in this session; Cancel keeps both the
            // stored color and the shown one.
            val colorPickerDialogBackground = AmbilWarnaDialog(this, backgroundColor, object: AmbilWarnaDialog.OnAmbilWarnaListener{
                override fun onCancel(dialog: AmbilWarnaDialog?) {}
                override fun onOk(dialog: AmbilWarnaDialog?, color: Int) {
                    backgroundColor = color
                    editor.putInt("backgroundColor", backgroundColor)
                    editor.apply()
                    binding.settingsLayout.setBackgroundColor(backgroundColor)
                }
            })
            colorPickerDialogBackground.show()
        }

        binding.btnGameColor.setOnClickListener{
            val colorPickerDialogGame = AmbilWarnaDialog(this, gameColor, object: AmbilWarnaDialog.OnAmbilWarnaListener{
                override fun onCancel(dialog: AmbilWarnaDialog?) {}
                override fun onOk(dialog: AmbilWarnaDialog?, color: Int) {
                    gameColor = color
                    editor.putInt("gameColor", gameColor)
                    editor.apply()
                    // Recolors the texts at once; the stored value is what SinglePlayerFragment
                    // reads when its view is created.
                    setTextsColor(gameColor)
                }
            })
            colorPickerDialogGame.show()
        }

        binding.btnReset.setOnClickListener {
            // clear removes every key in SettingsPreferences, including botSpeed, which this
            // screen never shows, so every later read falls back to its default.
            editor.clear()
            editor.apply()
            backgroundColor = Color.BLACK
            gameColor = Color.WHITE
            // Repaints every view from the now empty file, which gives a black background, white
            // text, sound on, 5 points and normal speed.
            setToPref()
        }
    }

    /**
     * Gives the title and five option buttons the game color; btnReset and the layout background
     * are left as they are.
     */
    internal fun setTextsColor(color: Int){
        binding.apply{
            txtSettings.setTextColor(color)
            btnScore.setTextColor(color)
            btnSpeed.setTextColor(color)
            btnMute.setTextColor(color)
            btnGameColor.setTextColor(color)
            btnBackgroundColor.setTextColor(color)
        }
    }

    /**
     * Reads all five settings afresh and sets the background, text color and every label. A stored
     * score or speed outside the known values leaves that label as the layout defines it.
     */
    private fun setToPref() {
        val sharedPreferences: SharedPreferences = getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE)

        val backgroundColor = sharedPreferences.getInt("backgroundColor", Color.BLACK)
        binding.settingsLayout.setBackgroundColor(backgroundColor)

        val gameColor = sharedPreferences.getInt("gameColor", Color.WHITE)
        setTextsColor(gameColor)

        if (sharedPreferences.getInt("muted", 0) == 1){
            binding.btnMute.text = getString(R.string.sound_off)
        }
        else{
            binding.btnMute.text = getString(R.string.sound_on)
        }

        when (sharedPreferences.getInt("scoreToWin", 5)) {
            3 -> binding.btnScore.text = getString(R.string.score_to_win_3)
            5 -> binding.btnScore.text = getString(R.string.score_to_win_5)
            10 -> binding.btnScore.text = getString(R.string.score_to_win_10)
        }

        when (sharedPreferences.getString("initBallSpeed", "normal")) {
            "normal" -> binding.btnSpeed.text = getString(R.string.initial_ball_speed_normal)
            "fast" -> binding.btnSpeed.text = getString(R.string.initial_ball_speed_fast)
            "slow" -> binding.btnSpeed.text = getString(R.string.initial_ball_speed_slow)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Plays a slide-right transition as this activity closes.
        Animatoo.animateSlideRight(this)
    }
}
