// Stand-in for the maker's ad library (not rebuilt here): the screen of its rate-the-app dialog, empty.
package com.ixneren.ads.lib;

import android.app.Activity;

public class RateAppDialogActivity extends Activity {
}
