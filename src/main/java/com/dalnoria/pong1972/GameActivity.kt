/*
 * Shows a GameView as the whole screen and forwards the activity's resume and pause to it.
 * Pressing back opens the menu with a zoom transition, calls notDraw on the view and finishes.
 */
package com.dalnoria.pong1972

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import view.GameView

class GameActivity : AppCompatActivity() {
    /**
     * Nullable because the view only exists once onCreate has run; the lifecycle calls use safe
     * calls.
     */
    private var gameView : GameView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gameView =  GameView(this)
        setContentView(gameView)
    }

    override fun onResume() {
        super.onResume()
        gameView?.resume()
    }

    override fun onPause() {
        super.onPause()
        gameView?.pause()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, MenuActivity::class.java))
        overridePendingTransition(R.anim.zoom_enter, R.anim.nothing)
        gameView!!.notDraw()
        finish()
    }
}
