// Stand-in for the maker's ad library (not rebuilt here): the screen of its offer wall, empty.
package com.ixneren.ads.lib;

import android.app.Activity;

public class OfferWallActivity extends Activity {
}
