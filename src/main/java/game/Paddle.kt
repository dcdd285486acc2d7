package game

import android.graphics.RectF

class Paddle(pos: RectF) {

    var position: RectF = pos

    fun move(centerX: Float, screenX: Int, paddleWidth: Float) {

        // A move that would push either end past 0 or screenX is dropped, not clamped.
        if (centerX - paddleWidth > 0) {
            if (centerX + paddleWidth < screenX) {
                position.left = centerX - paddleWidth
                position.right = centerX + paddleWidth
            }
        }
    }

    fun getCenter(): Float {
        return (position.right - position.left) / 2 + position.left
    }
}
