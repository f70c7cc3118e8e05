package com.ixlarel.changemyvoice;

import android.view.View;

/**
 * Its only effect is hidePresetDialog.
 */
final class RefreshClickListener implements View.OnClickListener {
    final MainActivity activity;

    RefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.hidePresetDialog();
    }
}
