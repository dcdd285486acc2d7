// Stand-in for the Animatoo library, which no registry here serves: only the two calls that the app
// makes, each a real slide transition for the activity that has just started or finished.
package com.blogspot.atifsoftwares.animatoolib

import android.app.Activity
import android.content.Context

object Animatoo {
    /** The new screen comes in from the right and the old one leaves to the left. */
    fun animateSlideLeft(context: Context) {
        (context as Activity).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    /** The new screen comes in from the left and the old one leaves to the right. */
    fun animateSlideRight(context: Context) {
        (context as Activity).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }
}
