package com.ixlarel.changemyvoice;

import android.content.DialogInterface;

/**
 * Runs on every dismissal, whatever way the dialog was closed.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final MainActivity activity;

    DialogDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        MainActivity.access$4800(this.activity);
    }
}
