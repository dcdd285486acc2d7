package game

import android.graphics.RectF

class Paddle(pos: RectF) {

    var position: RectF = pos

    fun move(centerX: Float, screenX: Int, paddleHalfWidth: Float) {

        // A move that would push either end past 0 or screenX is dropped, not clamped.
        if (centerX - paddleHalfWidth > 0) {
            if (centerX + paddleHalfWidth < screenX) {
                position.left = centerX - paddleHalfWidth
                position.right = centerX + paddleHalfWidth
            }
        }
    }

    fun getCenter(): Float {
        return (position.right - position.left) / 2 + position.left
    }
}
