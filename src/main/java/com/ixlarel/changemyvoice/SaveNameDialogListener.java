package com.ixlarel.changemyvoice;

import android.content.DialogInterface;

/**
 * Saves only a non-empty name. A null nameEdit leaves name empty, so nothing is saved.
 */
final class SaveNameDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    SaveNameDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String name = "";
        if (this.activity.nameEdit != null) {
            // The text is read before access$4700 runs.
            name = this.activity.nameEdit.getText().toString();
            MainActivity.access$4700(this.activity);
        }
        if (name.length() > 0) {
            MainActivity.access$2400(this.activity, name);
        }
    }
}
