// Stand-in for the maker's ad library (not rebuilt here): the screen of its full-screen offer, empty.
package com.ixneren.ads.lib;

import android.app.Activity;

public class FullScreenOfferActivity extends Activity {
}
