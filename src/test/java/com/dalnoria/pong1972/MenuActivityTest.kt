/*
 * Drives MenuActivity under Robolectric and checks what each menu button leaves behind: values in
 * the SettingsPreferences file, the next started activity with its transition, or a fragment or
 * dialog shown in its place. Each test builds a fresh menu through setup(), which runs create,
 * start and resume, then clicks and reads the result back through Robolectric shadows. Fragment
 * and dialog changes commit on the main looper, so those tests idle it before looking for the new
 * views.
 */
package com.dalnoria.pong1972

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuActivityTest {
    /**
     * The same preferences file the activity reads and writes; Robolectric gives each test an
     * empty one, so unset keys fall back to the activity's defaults.
     */
    private val settings = RuntimeEnvironment.getApplication().getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE)

    private fun startMenu() = Robolectric.buildActivity(MenuActivity::class.java).setup().get()

    private fun background(view: View) = (view.background as ColorDrawable).color

    /**
     * Takes the next intent off Robolectric's record of started activities and returns its target
     * class name.
     */
    private fun startedClass(menu: MenuActivity) = shadowOf(menu).nextStartedActivity.component?.className

    @Test
    fun startsInTheSavedColoursAndShowsNewOnesOnReturn() {
        val controller = Robolectric.buildActivity(MenuActivity::class.java).setup()
        val menu = controller.get()
        // With no saved colours the menu is black with white text.
        assertEquals(Color.BLACK, background(menu.findViewById(R.id.menuLayout)))
        assertEquals(Color.WHITE, menu.findViewById<TextView>(R.id.txtPong).currentTextColor)

        // Changing the saved colours while the menu is stopped shows that it applies them again on
        // restart or resume, not only in onCreate.
        controller.pause().stop()
        settings.edit().putInt("backgroundColor", Color.BLUE).putInt("gameColor", Color.YELLOW).apply()
        controller.restart().resume()
        assertEquals(Color.BLUE, background(menu.findViewById(R.id.menuLayout)))
        assertEquals(Color.YELLOW, menu.findViewById<TextView>(R.id.txt1972).currentTextColor)
        assertEquals(Color.YELLOW, menu.findViewById<Button>(R.id.btnHelp).currentTextColor)
    }

    @Test
    fun versusAndWallModeStoreTheModeAndStartTheGameInPlaceOfTheMenu() {
        // A fresh menu for each button, since each click finishes the menu it was made on.
        for ((button, gameMode) in listOf(R.id.btnVersus to "versus", R.id.btnWallMode to "wallMode")) {
            val menu = startMenu()
            menu.findViewById<Button>(button).performClick()
            assertEquals(gameMode, settings.getString("gameMode", null))
            assertEquals(GameActivity::class.java.name, startedClass(menu))
            // The menu must set zoom_enter for the game and the nothing animation for itself, then
            // finish rather than stay under the game.
            assertEquals(R.anim.zoom_enter, shadowOf(menu).pendingTransitionEnterAnimationResourceId)
            assertEquals(R.anim.nothing, shadowOf(menu).pendingTransitionExitAnimationResourceId)
            assertTrue(menu.isFinishing)
        }
    }

    @Test
    fun onePlayerShowsThePickerInTheSavedColoursAndBackShowsTheMenu() {
        settings.edit().putInt("backgroundColor", Color.BLUE).putInt("gameColor", Color.YELLOW).apply()
        val menu = startMenu()
        menu.findViewById<Button>(R.id.btn1Player).performClick()
        // Idles the main looper so the fragment transaction commits before its views are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Color.BLUE, background(menu.findViewById(R.id.fragmentLayout)))
        assertEquals(Color.YELLOW, menu.findViewById<Button>(R.id.btnZuckerberg).currentTextColor)

        // Back pops the picker fragment: its layout is gone and the mode buttons show again.
        menu.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(menu.findViewById(R.id.fragmentLayout))
        assertEquals(View.VISIBLE, menu.findViewById<Button>(R.id.btnVersus).visibility)
    }

    @Test
    fun eachDifficultyStoresTheBotSpeedAndStartsTheGame() {
        val difficulties = listOf(R.id.btnEasy to "easy", R.id.btnNormal to "normal", R.id.btnHard to "hard",
            R.id.btnZuckerberg to "zuckerberg")
        for ((button, botSpeed) in difficulties) {
            val menu = startMenu()
            menu.findViewById<Button>(R.id.btn1Player).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            menu.findViewById<Button>(button).performClick()
            // Every difficulty stores the 1player mode along with its own botSpeed value.
            assertEquals("1player", settings.getString("gameMode", null))
            assertEquals(botSpeed, settings.getString("botSpeed", null))
            assertEquals(GameActivity::class.java.name, startedClass(menu))
            assertTrue(menu.isFinishing)
        }
    }

    @Test
    fun settingsOpensWithASlide() {
        val menu = startMenu()
        menu.findViewById<Button>(R.id.btnSettings).performClick()
        assertEquals(SettingsActivity::class.java.name, startedClass(menu))
        // Only checks that some enter animation was set, not which one.
        assertNotEquals(0, shadowOf(menu).pendingTransitionEnterAnimationResourceId)
    }

    @Test
    fun helpShowsTheModesAndControls() {
        val menu = startMenu()
        menu.findViewById<Button>(R.id.btnHelp).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog is found by its HelpFragment tag and its message view compared with the
        // help_text resource.
        val help = menu.supportFragmentManager.findFragmentByTag("HelpFragment") as DialogFragment
        assertTrue(help.requireDialog().isShowing)
        val text = help.requireDialog().findViewById<TextView>(android.R.id.message).text.toString()
        assertEquals(menu.getString(R.string.help_text), text)
    }
}
