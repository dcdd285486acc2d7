/*
 * Runs the game loop on its own thread. Each pass advances the ball and the bot paddle through
 * update() unless paused, then draws one frame of the versus or wall layout on the SurfaceView's
 * canvas. The layout, ball position and paints are rebuilt inside the draw methods whenever setup
 * is true, which happens at the start and after every point. Touch events arrive on another
 * thread: they unpause the game, clear a shown winner and steer paddles, while update() sets the
 * win flags, scores and stored high score that the draw methods read. pause() stops and joins the
 * loop and resume() starts it again on a new thread.
 */
package view

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.Log
import android.view.MotionEvent
import android.view.SurfaceView

import androidx.core.content.res.ResourcesCompat

import com.dalnoria.pong1972.R

import game.Ball
import game.Paddle

import java.util.Locale
import kotlin.math.abs

class GameView(context: Context) : SurfaceView(context), Runnable {

    /**
     * Once notDraw() sets this, every frame is only the background colour.
     */
    private var notDraw = false
    private var player1Won = false
    private var player2Won = false
    /**
     * Taken from the canvas size during setup; both stay 0 until the first frame has been drawn.
     */
    private var screenX = 0
    private var screenY = 0

    /**
     * Written by pause() and resume() on another thread and read by the loop, so the loop must see
     * the change to stop.
     */
    @Volatile
    private var playing = false
    /**
     * A Thread can be started only once, so resume() creates a new one each time.
     */
    private var gameThread = Thread(this)
    /**
     * Starts true and is set again after every point, so the ball waits for a touch before it
     * moves.
     */
    private var paused = true
    /**
     * Tells the next drawn frame to recompute the layout from the canvas and re-centre the ball
     * and paddles; update() sets it again after each point.
     */
    private var setup = true
    private var canvas = Canvas()
    private val paint = Paint()
    private val textPaint = Paint()
    private val wonPaint = Paint()
    private val debugPaint = Paint()
    private val scorePaint = Paint()


    private val paddleHalfWidth = 140F
    private val paddleHeight = 50F
    /**
     * Gap between each paddle and its screen edge: paddle1's bottom sits this far above the bottom
     * edge, and paddle2's top this far below the top edge.
     */
    private val paddleOffset = 200f
    private var paddle1 = Paddle(RectF(0F, 0F, 0F, 0F))
    private var paddle2 = Paddle(RectF(0F, 0F, 0F, 0F))
    private var ball: Ball = Ball(context)

    private var settingsPrefs: SharedPreferences = context.getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE)
    private var gamePref: SharedPreferences = context.getSharedPreferences("GamePreferences", Context.MODE_PRIVATE)
    /**
     * Used only to store the wall-mode high score.
     */
    private var gameEditor = gamePref.edit()

    private val gameColor = settingsPrefs.getInt("gameColor", Color.WHITE)
    private val backgroundColor = settingsPrefs.getInt("backgroundColor", Color.BLACK)
    private val gameMode = settingsPrefs.getString("gameMode", "versus")

    private var botSpeed = 10f
    /**
     * Bot paddle step per frame, chosen from this setting in run(); any unlisted value keeps 10.
     */
    private val difficulty = settingsPrefs.getString("botSpeed", "easy")


    override fun run() {

        when (difficulty) {
            "easy" -> botSpeed = 10F
            "normal" -> botSpeed = 20F
            "hard" -> botSpeed = 30F
            "zuckerberg" -> botSpeed = 40F
        }

        while (playing) {

            if (!paused) {
                update()
            }

            // The 1player mode reuses the versus layout, and only the bot logic in update() tells
            // them apart.
            when (gameMode) {
                "versus" -> {
                    drawVersus()
                }
                "1player" -> {
                    drawVersus()
                }
                "wallMode" -> {
                    drawWallMode()
                }
            }
        }
    }


    private fun drawVersus() {

        if (holder.surface.isValid) {
            // Every path below must post the locked canvas back, including the early return.
            canvas = holder.lockCanvas()

            if (notDraw) {
                canvas.drawColor(backgroundColor)
                holder.unlockCanvasAndPost(canvas)
                return
            }

            // Runs on the first frame and again after every point, so each point restarts from the
            // centre with both paddles centred.
            if (setup) {
                screenX = canvas.width
                screenY = canvas.height

                ball.cx = screenX / 2F
                ball.cy = screenY / 2F

                // On a 1080x1920 canvas paddle1 spans x 400 to 680 and y 1670 to 1720, and paddle2
                // spans x 400 to 680 and y 200 to 250.
                paddle1.position = RectF(
                    screenX / 2F - paddleHalfWidth,      // paddle start
                    screenY - paddleHeight - paddleOffset,     //top
                    screenX / 2F + paddleHalfWidth,      //paddle end
                    screenY - paddleOffset    //bot
                )

                paddle2.position = RectF(
                    screenX / 2F - paddleHalfWidth,      // paddle start
                    0 + paddleOffset,     //top
                    screenX / 2F + paddleHalfWidth,      //paddle end
                    paddleHeight + paddleOffset    //bot
                )

                paint.color = gameColor

                debugPaint.color = Color.argb(255, 255, 255, 255)
                debugPaint.textSize = 30F

                wonPaint.color = gameColor
                wonPaint.textSize = 130F
                wonPaint.typeface = ResourcesCompat.getFont(context, R.font.fff)
                wonPaint.textAlign = Paint.Align.CENTER

                textPaint.color = gameColor
                textPaint.alpha = 120
                textPaint.textSize = 60f
                textPaint.typeface = ResourcesCompat.getFont(context, R.font.fff)
                textPaint.textAlign = Paint.Align.CENTER

                scorePaint.color = gameColor
                scorePaint.alpha = 120
                scorePaint.textSize = 100F
                scorePaint.typeface = ResourcesCompat.getFont(context, R.font.fff)
                scorePaint.textAlign = Paint.Align.CENTER

                setup = false
            }

            canvas.drawColor(backgroundColor)

            // draw line in the middle
            canvas.drawLine(0F, screenY / 2F, 1F * screenX, screenY / 2F, paint)

            // draw the ball
            canvas.drawCircle(ball.cx, ball.cy, ball.radius, paint)

            // draw paddles
            canvas.drawRect(paddle1.position, paint)
            canvas.drawRect(paddle2.position, paint)

            // draw bot difficulty
            if (gameMode.equals("1player")) {
                // Drawn in the band above paddle2, at three quarters of paddleOffset (150 px from
                // the top).
                canvas.drawText(
                    "$difficulty".uppercase(Locale.getDefault()),
                    screenX / 2F,
                    paddleOffset * 3 / 4,
                    textPaint
                )
            }

            // if won draw - else draw score
            if (player1Won) {
                // While a winner is shown, both scores are hidden; the bottom half belongs to
                // player 1.
                canvas.drawText(
                    "Winner!",
                    screenX / 2F,
                    screenY * 3 / 4f,
                    wonPaint
                )
            } else if (!player2Won) {
                canvas.drawText(
                    ball.score1.toString(),
                    screenX / 2F,
                    screenY * 3 / 4f,
                    scorePaint
                )
            }
            canvas.save()
            // Rotating 180 degrees about the centre puts the same coordinates in the top half,
            // upside down, so the player at the top reads their own score.
            canvas.rotate(-180f, screenX / 2F, screenY / 2F)
            if (player2Won) {
                canvas.drawText(
                    "Winner!",
                    screenX / 2F,
                    screenY * 3 / 4f,
                    wonPaint
                )
            } else if (!player1Won) {
                canvas.drawText(
                    ball.score2.toString(),
                    screenX / 2F,
                    screenY * 3 / 4f,
                    scorePaint
                )
            }
            canvas.restore()
            holder.unlockCanvasAndPost(canvas)
        }
    }

    private fun drawWallMode() {

        if (holder.surface.isValid) {
            canvas = holder.lockCanvas()

            if (notDraw) {
                canvas.drawColor(backgroundColor)
                holder.unlockCanvasAndPost(canvas)
                return
            }

            if (setup) {
                screenX = canvas.width
                screenY = canvas.height

                ball.cx = screenX / 2F
                ball.cy = screenY / 2F

                paddle1.position = RectF(
                    screenX / 2F - paddleHalfWidth,      // paddle start
                    screenY - paddleHeight - paddleOffset,     //top
                    screenX / 2F + paddleHalfWidth,      //paddle end
                    screenY - paddleOffset    //bot
                )

                // In wall mode paddle2 is a full-width wall that the ball rebounds from.
                paddle2.position = RectF(
                    0F,      // paddle start
                    0F + paddleOffset,     //top
                    screenX * 1F,      //paddle end
                    paddleHeight + paddleOffset    //bot
                )

                paint.color = gameColor

                debugPaint.color = Color.argb(255, 255, 255, 255)
                debugPaint.textSize = 30F

                textPaint.color = gameColor
                textPaint.textSize = 80F
                textPaint.alpha = 120
                textPaint.typeface = ResourcesCompat.getFont(context, R.font.fff)
                textPaint.textAlign = Paint.Align.CENTER

                scorePaint.color = gameColor
                scorePaint.alpha = 120
                scorePaint.textSize = 100F
                scorePaint.typeface = ResourcesCompat.getFont(context, R.font.fff)
                scorePaint.textAlign = Paint.Align.CENTER

                setup = false
            }

            canvas.drawColor(backgroundColor)

            // draw line in the middle
            canvas.drawLine(0F, screenY / 2F, 1F * screenX, screenY / 2F, paint)

            // draw the ball
            canvas.drawCircle(ball.cx, ball.cy, ball.radius, paint)

            // draw paddles
            canvas.drawRect(paddle1.position, paint)
            canvas.drawRect(paddle2.position, paint)

            // draw score
            canvas.drawText(
                "${ball.scoreWall}",
                screenX / 2F,
                screenY * 3 / 4f,
                scorePaint
            )

            // draw high score
            val highScore = gamePref.getInt("highScore", 0)
            // The stored high score is read again every frame, so a new record written by update()
            // shows up at once.
            canvas.drawText(
                "High Score: $highScore",
                screenX / 2F,
                paddleOffset * 3 / 4,
                textPaint
            )

            holder.unlockCanvasAndPost(canvas)
        }
    }


    fun pause() {
        playing = false
        try {
            // Blocks the caller until the loop finishes its current pass and exits.
            gameThread.join()
        } catch (e: InterruptedException) {
            Log.e("Error:", "joining thread")
        }
    }

    fun resume() {
        playing = true
        gameThread = Thread(this)
        gameThread.start()
    }


    private fun update() {

        // The ball collides with the paddle rectangles as they stand after the latest touch or bot
        // move.
        ball.update(screenX, screenY, paddle1.position, paddle2.position)

        // After a point: freeze until the next touch, and let the next frame re-centre everything.
        if (ball.stop) {
            setup = true
            ball.stop = false
            paused = true
        }

        // win states
        if (settingsPrefs.getInt("scoreToWin", 5) == ball.score1) {
            player1Won = true
            ball.score1 = 0
            ball.score2 = 0
        }
        if (settingsPrefs.getInt("scoreToWin", 5) == ball.score2) {
            player2Won = true
            ball.score1 = 0
            ball.score2 = 0
        }

        // The high score follows scoreWall, the paddle1 hit count since the last point, and is
        // written only when that count beats the stored value.
        if (ball.scoreWall > gamePref.getInt("highScore", 0)) {
            gameEditor.putInt("highScore", ball.scoreWall)
            gameEditor.apply()
        }

        if (gameMode.equals("1player")) {

            // The bot moves paddle2's centre toward the ball's x by at most botSpeed per frame:
            // with botSpeed 20, a gap of 50 moves it 20, while a gap of 12 puts it right on the
            // ball.
            val distance = ball.cx - paddle2.getCenter()

            if (abs(distance) < botSpeed) {
                paddle2.move(paddle2.getCenter() + distance, screenX, paddleHalfWidth)
            } else {
                if (distance > 0) {
                    paddle2.move(paddle2.getCenter() + botSpeed, screenX, paddleHalfWidth)
                } else if (distance < 0) {
                    paddle2.move(paddle2.getCenter() - botSpeed, screenX, paddleHalfWidth)
                }
            }
        }
    }

    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {

        // Any new touch starts play and clears a shown winner; update() has already zeroed the
        // scores.
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            paused = false

            // win states
            if (player1Won || player2Won) {
                player1Won = false
                player2Won = false
            }
        }

        // Each pointer steers the paddle in its own half: the bottom half moves paddle1, and the
        // top half moves paddle2 only in versus, so two players can play at the same time.
        if (motionEvent.action == MotionEvent.ACTION_MOVE) {
            if (!paused) {
                val pointerCount = motionEvent.pointerCount
                if (pointerCount > 0) {
                    for (i in 0 until pointerCount) {
                        val x = motionEvent.getX(i)
                        val y = motionEvent.getY(i)
                        if (y >= screenY / 2) {
                            paddle1.move(x, screenX, paddleHalfWidth)
                        }
                        if ((y < screenY / 2) && gameMode.equals("versus")) {
                            paddle2.move(x, screenX, paddleHalfWidth)
                        }

                    }
                    return true
                }
            }
        }
        return true
    }

    /**
     * Makes all later frames plain background; nothing in this class clears the flag again.
     */
    fun notDraw() {
        notDraw = true
    }
}
