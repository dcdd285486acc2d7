package game

import android.graphics.RectF

class Paddle(pos: RectF) {

    var position: RectF = pos

    fun move(posY: Float, screenX: Int, paddleWidth: Float) {

        // posY is taken as the paddle's centre x. A move that would push either end past 0 or
        // screenX is dropped, not clamped.
        if (posY - paddleWidth > 0) {
            if (posY + paddleWidth < screenX) {
                position.left = posY - paddleWidth
                position.right = posY + paddleWidth
            }
        }
    }

    fun getCenter(): Float {
        return (position.right - position.left) / 2 + position.left
    }
}
