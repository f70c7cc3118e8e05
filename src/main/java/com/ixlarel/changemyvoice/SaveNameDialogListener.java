/*
 * Handles the save-name dialog's button: takes the typed name, clears the activity's reference to
 * the edit field, and saves the ringtone under that name.
 */
package com.ixlarel.changemyvoice;

import android.content.DialogInterface;

final class SaveNameDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    SaveNameDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String name = "";
        if (this.activity.nameEdit != null) {
            // The text is read before the activity drops nameEdit.
            name = this.activity.nameEdit.getText().toString();
            this.activity.nameEdit = null;
        }
        // An empty name, or no edit field at all, skips the save.
        if (name.length() > 0) {
            MainActivity.saveRingtone(this.activity, name);
        }
    }
}
