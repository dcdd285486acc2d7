/*
 * Exercises SettingsActivity under Robolectric: the cycling buttons, the colour pickers, reset and
 * back, each checked against both the button labels and the SettingsPreferences values they store.
 * JUnit makes a new test instance per test, so each test gets its own activity, built and resumed
 * by setup() when the fields initialise. Helpers click a button and return its new label, or drive
 * a colour picker with a real touch on its saturation and brightness square.
 */
package com.dalnoria.pong1972

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val settings = RuntimeEnvironment.getApplication().getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE)
    private val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    private fun button(id: Int) = activity.findViewById<Button>(id)

    /**
     * Returns the label after the click, so a list of calls records each step of a cycle.
     */
    private fun click(id: Int): String {
        button(id).performClick()
        return button(id).text.toString()
    }

    /** Opens a colour picker, touches the brightest colour of its hue and presses OK or Cancel. */
    private fun pick(id: Int, which: Int) {
        button(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The picker is a platform AlertDialog, reached through Robolectric's record of the latest
        // one shown.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val square = dialog.findViewById<View>(yuku.ambilwarna.R.id.ambilwarna_viewSatBri)
        val time = SystemClock.uptimeMillis()
        // x is width − 1 and y is 0, the square's top right corner; a lone ACTION_DOWN is enough
        // to move the picker's selection there.
        square.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, square.width - 1f, 0f, 0))
        dialog.getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun buttonsCycleScoreToWinAndBallSpeedAndToggleSound() {
        // Score to win starts at 5 and goes 10, 3, back to 5; ball speed goes Normal, Fast, Slow,
        // back to Normal.
        assertEquals(listOf("Score to win: 10", "Score to win: 3", "Score to win: 5"), List(3) { click(R.id.btnScore) })
        // Each fallback given to getInt or getString differs from the expected value, so the check
        // passes only if a value was really stored.
        assertEquals(5, settings.getInt("scoreToWin", 0))
        assertEquals(listOf("Ball speed: Fast", "Ball speed: Slow", "Ball speed: Normal"), List(3) { click(R.id.btnSpeed) })
        assertEquals("normal", settings.getString("initBallSpeed", null))
        assertEquals("Sound: Off", click(R.id.btnMute))
        assertEquals(1, settings.getInt("muted", 0))
        assertEquals("Sound: On", click(R.id.btnMute))
        assertEquals(0, settings.getInt("muted", 1))
    }

    @Test
    fun colourPickerOkStoresAndRecoloursAndCancelKeepsTheColour() {
        val settingsLayout = activity.findViewById<View>(R.id.settingsLayout)
        pick(R.id.btnBackgroundColor, DialogInterface.BUTTON_POSITIVE)
        val picked = settings.getInt("backgroundColor", Color.BLACK)
        // Black is the background default, so a different value shows OK stored the pick, and the
        // layout shows the same colour.
        assertNotEquals(Color.BLACK, picked)
        assertEquals(picked, (settingsLayout.background as ColorDrawable).color)

        pick(R.id.btnGameColor, DialogInterface.BUTTON_NEGATIVE)
        // Cancel stores nothing and the text keeps its default white.
        assertFalse(settings.contains("gameColor"))
        assertEquals(Color.WHITE, activity.findViewById<TextView>(R.id.txtSettings).currentTextColor)
    }

    @Test
    fun resetClearsEverySettingAndShowsTheDefaults() {
        click(R.id.btnScore)
        click(R.id.btnMute)
        click(R.id.btnSpeed)
        pick(R.id.btnGameColor, DialogInterface.BUTTON_POSITIVE)
        assertNotEquals(Color.WHITE, activity.findViewById<TextView>(R.id.txtSettings).currentTextColor)

        button(R.id.btnReset).performClick()
        // Reset removes every key, not only the changed ones, and refreshes each label to its
        // default.
        assertTrue(settings.all.isEmpty())
        assertEquals("Score to win: 5", button(R.id.btnScore).text.toString())
        assertEquals("Sound: On", button(R.id.btnMute).text.toString())
        assertEquals("Ball speed: Normal", button(R.id.btnSpeed).text.toString())
        assertEquals(Color.WHITE, activity.findViewById<TextView>(R.id.txtSettings).currentTextColor)
    }

    @Test
    fun backReturnsWithASlide() {
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        // The enter animation is the platform slide_in_left, the one Animatoo.animateSlideRight
        // sets.
        assertEquals(android.R.anim.slide_in_left, shadowOf(activity).pendingTransitionEnterAnimationResourceId)
    }
}
