/*
 * Checks that Paddle.move recentres the 280-wide paddle and ignores any move past a screen edge.
 */
package game

import android.graphics.RectF
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaddleTest {
    @Test
    fun aMoveThatWouldLeaveTheScreenIsDropped() {
        val paddle = Paddle(RectF(400F, 1750F, 680F, 1800F))
        paddle.move(300F, 1080, 140F)
        assertEquals(RectF(160F, 1750F, 440F, 1800F), paddle.position)
        // Centre 100 would put the left edge at −40 and 1000 the right edge at 1140, so both moves
        // are ignored.
        paddle.move(100F, 1080, 140F)
        paddle.move(1000F, 1080, 140F)
        assertEquals(300F, paddle.getCenter())
    }
}
