/*
 * Tests Ball's per-frame update against fixed paddle rectangles: wall bounces, paddle returns and
 * their angle, speed steps, scoring on a miss, serve speed per setting and the hit sound. Each
 * Ball comes from a helper that first wipes SettingsPreferences and writes the test's settings, so
 * nothing leaks in from earlier tests. Extensions place the ball and run one update, or place it
 * one speed's distance from a paddle face so that frame hits it.
 */
package game

import android.content.Context
import android.graphics.RectF
import android.media.MediaPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer

/** Ball on a 1080 x 2000 screen with the paddles where GameView puts them at a serve. */
@RunWith(RobolectricTestRunner::class)
class BallTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val bottomPaddle = RectF(400F, 1750F, 680F, 1800F)
    private val topPaddle = RectF(400F, 200F, 680F, 250F)

    @Before
    fun sound() {
        // Gives every media file a 100 ms duration so the MediaPlayer objects Ball holds can be
        // prepared and played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
    }

    private fun ball(vararg settings: Pair<String, Any>): Ball {
        val editor = context.getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE).edit().clear()
        // Ints are stored as ints and everything else as its string form.
        settings.forEach { (key, value) -> if (value is Int) editor.putInt(key, value) else editor.putString(key, "$value") }
        editor.apply()
        return Ball(context)
    }

    private fun Ball.update() = update(1080, 2000, bottomPaddle, topPaddle)

    /** Puts the ball at x, y and plays one frame from there. */
    private fun Ball.updateFrom(x: Float, y: Float) {
        cx = x
        cy = y
        update()
    }

    /** Moves the ball into the bottom paddle, or into the top one when it is going up. */
    private fun Ball.hit(bottom: Boolean) = updateFrom(540F, if (bottom) 1740F - speed else 260F + speed)

    @Test
    fun bouncesOffTheSideWalls() {
        val ball = ball()
        ball.updateFrom(1052F, 1000F)
        // 1052 comes back to 1050 and 28 to 30, the same distance in from each edge of the
        // 1080-wide screen.
        assertEquals(1050F, ball.cx)
        ball.cx = 28F
        ball.update()
        assertEquals(30F, ball.cx)
    }

    @Test
    fun aPaddleSendsTheBallBackAtAnAngleFromWhereItIsHitButNotOnceTheBallIsPastItsFace() {
        val ball = ball()
        ball.updateFrom(580F, 1720F)
        assertEquals(1725F, ball.cy)
        // From x 580 the return moves 12.5 across and 25 up per frame; at y 1770, below the face
        // at 1750, the ball just goes on down.
        assertEquals(592.5F, ball.cx)
        ball.update()
        assertEquals(1700F, ball.cy)
        assertEquals(605F, ball.cx)
        ball.updateFrom(540F, 240F)
        assertEquals(215F, ball.cy)
        val pastBottom = ball()
        pastBottom.updateFrom(540F, 1770F)
        assertEquals(1795F, pastBottom.cy)

        val leftEdge = ball()
        leftEdge.updateFrom(395F, 1720F)
        // Near the left end the expected x step is 25 × (2 × 25/280 − 1), about −20.5, so x ends
        // near 374.5.
        assertEquals(395F + 25 * (2 * (25F / 280) - 1), leftEdge.cx, 0.001F)
    }

    @Test
    fun speedRisesEveryFifthHitUpTo100EveryTenthBottomHitInWallModeAndAMissResetsIt() {
        val versus = ball()
        val speeds = List(80) { versus.hit(bottom = it % 2 == 0); versus.speed }
        // Speed rises 5 on every fifth hit: 25 up to hit 4, 30 at hit 5, 35 at hit 10; the
        // fifteenth rise, at hit 75, reaches 100 and hit 80 stays there.
        assertEquals(listOf(25F, 30F, 30F, 35F, 100F), listOf(speeds[3], speeds[4], speeds[8], speeds[9], speeds[79]))
        versus.updateFrom(540F, 1840F)
        assertTrue(versus.stop)
        assertEquals(1, versus.score2)
        assertEquals(25F, versus.speed)
        assertEquals(0, versus.bounceCount)
        versus.updateFrom(540F, 1000F)
        // After a miss the ball is stopped with speed and bounce count reset, yet the next update
        // still moves it 25 upward.
        assertEquals(975F, versus.cy)

        val wall = ball("gameMode" to "wallMode")
        val wallSpeeds = List(20) { wall.hit(bottom = it % 2 == 0); wall.speed }
        // Bottom hits are the even indices, so index 18 is the tenth one, where the wall-mode
        // speed first rises.
        assertEquals(listOf(25F, 30F), listOf(wallSpeeds[17], wallSpeeds[18]))
        assertEquals(10, wall.scoreWall)
    }

    @Test
    fun servesAtTheSpeedSetAndAlwaysAt25InWallMode() {
        assertEquals(listOf(15F, 25F, 35F), listOf("slow", "normal", "fast").map { ball("initBallSpeed" to it).speed })
        assertEquals(25F, ball("initBallSpeed" to "fast", "gameMode" to "wallMode").speed)
    }

    @Test
    fun aPaddleHitPlaysThePongSoundUnlessMuted() {
        for ((muted, plays) in listOf(0 to true, 1 to false)) {
            val ball = ball("muted" to muted)
            ball.hit(bottom = true)
            // pong is private, so it is read by reflection.
            val pong = Ball::class.java.getDeclaredField("pong").apply { isAccessible = true }.get(ball) as MediaPlayer
            assertEquals(plays, pong.isPlaying)
        }
    }
}
