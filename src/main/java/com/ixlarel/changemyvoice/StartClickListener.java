package com.ixlarel.changemyvoice;

import android.view.View;

/**
 * Its only effect is hideShareDialog; it starts nothing.
 */
final class StartClickListener implements View.OnClickListener {
    final MainActivity activity;

    StartClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.hideShareDialog();
    }
}
