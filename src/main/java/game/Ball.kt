/*
 * Simulates one ball, one frame at a time. update() moves the centre by speed times a direction
 * vector and bounces it off the side walls and off two paddle rectangles. It scores a point when
 * the ball passes the top or bottom scoring line. The mute flag, game mode and starting speed are
 * read once from the settings preferences when the ball is built. After a point, restart() resets
 * speed and direction and sets stop; the caller must clear stop and move the ball back into place
 * itself.
 */
package game

import android.content.Context
import android.content.SharedPreferences
import android.graphics.RectF
import android.media.MediaPlayer

import com.dalnoria.pong1972.R

class Ball(private val context: Context) {
    private var muted = 0
    private val gameMode: String?
    var cx = 0.0F
    var cy = 0.0F
    private var newX = 0.0F
    private var newY = 0.0F
    var stop = false
    val radius = 25F

    var score1 = 0
    var score2 = 0
    var scoreWall = 0

    private var startVectorX = 0.2F
    /**
     * Only its sign ever changes: each scored point flips it, except a wall-mode miss, so the next
     * serve goes the other way.
     */
    private var startVectorY = 1F
    private var vectorX = 0.2F
    private var vectorY = 1F
    var bounceCount = 0
    private var maxSpeed = 100F
    private var increment = 5F
    /**
     * Distance of the scoring lines from the top and bottom edges; with radius 25, a point is
     * scored once the centre comes within 150 of either edge.
     */
    private var offset = 125F
    private var startSpeed = 0F
    var speed = 0F

    private var pong = MediaPlayer.create(context, R.raw.pong)

    private var settingsPrefs: SharedPreferences = context.getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE)

    init {
        muted = settingsPrefs.getInt("muted", 0)
        gameMode = settingsPrefs.getString("gameMode", "versus")

        when (settingsPrefs.getString("initBallSpeed", "normal")) {
            "slow" -> startSpeed = 15F
            "normal" -> startSpeed = 25F
            "fast" -> startSpeed = 35F
        }

        if (gameMode.equals("wallMode")) {
            startSpeed = 25F
        }

        speed = startSpeed
    }


    fun update(screenX: Int, screenY: Int, paddle1: RectF, paddle2: RectF) {

        // Collisions are tested on this candidate position before cx and cy are committed.
        newX = cx + speed * vectorX
        newY = cy + speed * vectorY

        // bounce back from left or right wall
        if (newX - radius < 0) {
            vectorX = -vectorX
            cx = 0F + radius
        }

        if (newX + radius > screenX) {
            vectorX = -vectorX
            cx = screenX - radius
        }

        // top wall hit
        if (newY - radius < offset) {
            startVectorY = -startVectorY
            score1++
            restart()
        }

        // bot wall hit
        if (newY + radius > screenY - offset) {
            if (!gameMode.equals("wallMode")) {
                startVectorY = -startVectorY
            }
            score2++
            restart()
        }

        // paddle1 hit, only when the ball crosses its face this frame
        if (newY + radius > paddle1.top && cy + radius <= paddle1.top) {
            if (newX - radius < paddle1.right && newX + radius > paddle1.left) {

                vectorY = -vectorY

                // Where the ball meets the paddle sets its new slant: on a 280-wide paddle,
                // contact 140 from the left edge gives 0, the left edge gives -1, and the far end
                // of the allowed overlap gives about 1.36.
                vectorX = 2 * ((newX + radius - paddle1.left) / (paddle1.right - paddle1.left)) - 1

                cy = paddle1.top - radius
                cx = cx + speed * vectorX

                scoreWall++

                if (muted != 1) {
                    pong.start()
                }

                bounceCount++
                if (gameMode.equals("wallMode")) {
                    // From a start of 25, fifteen increments of 5 reach the cap of 100.
                    if (bounceCount % 10 == 0 && speed < maxSpeed) {
                        speed += increment
                    }
                } else {
                    if (bounceCount % 5 == 0 && speed < maxSpeed) {
                        speed += increment
                    }

                }
                return
            }
        }

        // paddle2 hit, only when the ball crosses its face this frame
        if (newY - radius < paddle2.bottom && cy - radius >= paddle2.bottom) {
            if (newX - radius < paddle2.right && newX + radius > paddle2.left) {

                vectorY = -vectorY
                // Wall mode flips only the vertical direction here and does not count the hit.
                if (!gameMode.equals("wallMode")) {
                    vectorX =
                        2 * ((newX + radius - paddle2.left) / (paddle2.right - paddle2.left)) - 1
                    bounceCount++
                }

                cy = paddle2.bottom + radius
                cx = cx + speed * vectorX

                if (muted != 1) {
                    pong.start()
                }

                if (!gameMode.equals("wallMode") && bounceCount % 5 == 0 && speed < maxSpeed) {
                    speed += increment
                }

                return

            }
        }

        cx = cx + speed * vectorX
        cy = cy + speed * vectorY
    }

    /**
     * Leaves cx and cy where they are.
     */
    private fun restart() {
        stop = true
        bounceCount = 0
        scoreWall = 0
        speed = startSpeed
        vectorX = startVectorX
        vectorY = startVectorY
    }

}
