package com.ixlarel.changemyvoice;

import android.content.DialogInterface;

/**
 * Runs on every dismissal, whatever way the dialog was closed, so that onPause does not dismiss
 * it again.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final MainActivity activity;

    DialogDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.activity.nameDialog = null;
    }
}
