/*
 * Builds the help dialog from the help title and text resources; its OK button has a null
 * listener, so pressing it only dismisses the dialog.
 */
package com.dalnoria.pong1972

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Tells the game modes and the controls.
 */
class HelpFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.help)
            .setMessage(R.string.help_text)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
