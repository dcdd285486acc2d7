package view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSurfaceView

/**
 * Plays the device's part for GameView in tests: Robolectric's SurfaceView has no Surface, so this
 * holder hands out a valid one and a 1080 x 2000 canvas, one frame every 16 ms as a display would.
 * onFrame runs on the game thread after each posted frame, when the view's state is between frames.
 */
@Implements(SurfaceView::class)
class ShadowDeviceSurfaceView : ShadowSurfaceView() {
    private val device = object : FakeSurfaceHolder() {
        private val surface = object : Surface() {
            override fun isValid() = true
        }
        private val canvas = Canvas(Bitmap.createBitmap(1080, 2000, Bitmap.Config.ARGB_8888))

        override fun getSurface(): Surface = surface

        override fun lockCanvas(): Canvas {
            Thread.sleep(16)
            return canvas
        }

        override fun unlockCanvasAndPost(canvas: Canvas) {
            onFrame()
        }
    }

    @Implementation
    public override fun getHolder(): SurfaceHolder = device

    companion object {
        @Volatile
        var onFrame: () -> Unit = {}
    }
}
