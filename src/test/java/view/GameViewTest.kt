/*
 * Runs the whole game under Robolectric: GameActivity is built with ShadowDeviceSurfaceView
 * supplying the surface, so GameView's own thread draws frames while the test feeds it touch
 * events. Game state lives in private GameView fields read by reflection, and since that thread
 * changes them concurrently, every check that depends on play polls with waitFor instead of
 * asserting at once. A frame counter, bumped after each posted frame, lets waitForServe know the
 * reset after a point has been drawn. Tests end with a pause, which stops the game thread.
 */
package view

import android.content.Context
import android.graphics.RectF
import android.view.MotionEvent
import android.view.ViewGroup
import com.dalnoria.pong1972.GameActivity
import com.dalnoria.pong1972.MenuActivity
import game.Ball
import game.Paddle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSurfaceView::class])
class GameViewTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val frames = AtomicInteger()
    private lateinit var game: ActivityController<GameActivity>
    private lateinit var view: GameView
    private val ball get() = field<Ball>("ball")
    private val paddle1 get() = field<Paddle>("paddle1")
    private val paddle2 get() = field<Paddle>("paddle2")

    @Before
    fun device() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        // Set before each start so every test counts frames from the same hook; a test may swap it
        // later.
        ShadowDeviceSurfaceView.onFrame = { frames.incrementAndGet() }
    }

    private fun start(gameMode: String, vararg settings: Pair<String, String>) {
        // Not cleared, so values written before start, like scoreToWin, stay in effect.
        val editor = context.getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE).edit()
        editor.putString("gameMode", gameMode)
        settings.forEach { (key, value) -> editor.putString(key, value) }
        editor.apply()
        game = Robolectric.buildActivity(GameActivity::class.java).setup()
        view = game.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as GameView
        waitForServe()
    }

    private fun <T> field(name: String): T {
        val field = GameView::class.java.getDeclaredField(name)
        field.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        return field.get(view) as T
    }

    private fun waitFor(condition: () -> Boolean) {
        // Polls every 2 ms and fails after 10 seconds, since the state changes on the game thread.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(2)
        }
    }

    /** Waits until play is paused and the ball and paddles are centred again. */
    private fun waitForServe() {
        waitFor { field<Boolean>("paused") && !field<Boolean>("setup") }
        val frame = frames.get()
        // Waiting until the count passes frame + 1 means at least one whole frame began and ended
        // after the flags were seen.
        waitFor { frames.get() > frame + 1 }
    }

    private fun touch(action: Int, vararg points: Pair<Float, Float>) {
        // Pointer ids are 0, 1 and so on in the order given, and the event's down and event times
        // are both 0.
        val properties = points.indices.map { MotionEvent.PointerProperties().apply { id = it } }
        val coords = points.map { (x, y) -> MotionEvent.PointerCoords().apply { this.x = x; this.y = y } }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, points.size, properties.toTypedArray(),
            coords.toTypedArray(), 0, 0, 1f, 1f, 0, 0, 0, 0))
    }

    @Test
    fun versusServesMovesEachHalfsPaddleScoresAndWins() {
        context.getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE).edit().putInt("scoreToWin", 2).apply()
        start("versus")
        touch(MotionEvent.ACTION_DOWN, 540f to 1500f)
        // The first pointer, in the bottom half, moves paddle1 and the second, in the top half,
        // moves paddle2.
        touch(MotionEvent.ACTION_MOVE, 150f to 1500f, 900f to 500f)
        assertEquals(150f, paddle1.getCenter())
        assertEquals(900f, paddle2.getCenter())
        // Player 1's paddle sits at 150, off the serve's path, so player 2 scores.
        waitFor { ball.score2 == 1 }
        waitForServe()
        // After the point the ball is back at y 1000 and paddle2 at the centre, 540.
        assertEquals(1000f, ball.cy)
        assertEquals(540f, paddle2.getCenter())

        // The serve now goes up, past player 2's paddle.
        touch(MotionEvent.ACTION_DOWN, 540f to 500f)
        touch(MotionEvent.ACTION_MOVE, 150f to 500f)
        waitFor { ball.score1 == 1 }
        waitForServe()

        touch(MotionEvent.ACTION_DOWN, 540f to 1500f)
        touch(MotionEvent.ACTION_MOVE, 150f to 1500f)
        // scoreToWin is 2, so player 2's second point ends the game and both scores go back to 0.
        waitFor { field("player2Won") }
        assertEquals(0, ball.score1)
        assertEquals(0, ball.score2)
        touch(MotionEvent.ACTION_DOWN, 540f to 1500f)
        assertFalse(field("player2Won"))
        game.pause()
    }

    @Test
    fun onePlayerBotMovesTowardTheBallByItsSpeedAndTheFingerOnlyMovesTheBottomPaddle() {
        start("1player", "botSpeed" to "normal")
        val seen = Collections.synchronizedList(mutableListOf<Pair<Float, Float>>())
        // Taken once so the frame hook reads the same objects without reflection on the game
        // thread.
        val ball = ball
        val bot = paddle2
        ShadowDeviceSurfaceView.onFrame = { seen.add(ball.cx to bot.getCenter()) }
        touch(MotionEvent.ACTION_DOWN, 560f to 1500f)
        // The second pointer, in the top half, must leave the bot alone; only paddle1 follows a
        // finger.
        touch(MotionEvent.ACTION_MOVE, 560f to 1500f, 900f to 500f)
        assertEquals(560f, paddle1.getCenter())
        waitFor { seen.size >= 50 }
        game.pause()

        val moves = seen.zipWithNext { (_, from), (ballX, to) ->
            assertTrue((to - from) * (ballX - from) >= 0)
            abs(to - from)
        }
        assertTrue(moves.all { it <= 20.01f })
        // At normal speed no move exceeds 20 and some take the full 20; the 0.01 margins absorb
        // float error.
        assertTrue(moves.any { it > 19.99f })
    }

    @Test
    fun wallModeKeepsTheHighScoreAndAMissResetsTheCount() {
        val gamePreferences = context.getSharedPreferences("GamePreferences", Context.MODE_PRIVATE)
        start("wallMode")
        // In wall mode paddle2 spans the full width at the top.
        assertEquals(RectF(0f, 200f, 1080f, 250f), paddle2.position)
        touch(MotionEvent.ACTION_DOWN, 540f to 1500f)
        waitFor { gamePreferences.getInt("highScore", 0) == 1 }

        // Keep the paddle away from the ball until it is missed.
        waitFor {
            // Each poll moves the paddle to the half the ball is not in, until the ball is missed.
            touch(MotionEvent.ACTION_MOVE, (if (ball.cx > 540f) 150f else 930f) to 1500f)
            ball.score2 == 1
        }
        waitForServe()
        assertEquals(0, ball.scoreWall)
        // The miss zeroes the wall count but the stored high score stays.
        assertTrue(gamePreferences.getInt("highScore", 0) >= 1)
        game.pause()
    }

    @Test
    fun backStartsANewMenuAndClosesTheGame() {
        start("versus")
        game.get().onBackPressed()
        assertEquals(MenuActivity::class.java.name, shadowOf(game.get()).nextStartedActivity.component?.className)
        assertTrue(game.get().isFinishing)
        game.pause()
    }

    @Test
    fun theGameStopsWhenTheAppLeavesAndGoesOnWhenItReturns() {
        start("versus")
        game.pause()
        // Pausing ends the game thread; resuming must start a new one that moves the ball again.
        assertFalse(field<Thread>("gameThread").isAlive)
        game.resume()
        touch(MotionEvent.ACTION_DOWN, 540f to 1500f)
        waitFor { ball.cy > 1000f }
        game.pause()
    }
}
