package com.ixlarel.changemyvoice;

import android.view.View;

/**
 * Forwards the click to access$2600 and ignores the view.
 */
final class ExportClickListener implements View.OnClickListener {
    final MainActivity activity;

    ExportClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.access$2600(this.activity);
    }
}
