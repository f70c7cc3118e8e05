/*
 * Decodes a drawable and scales it to one given side, working out the other side from the source's
 * aspect ratio.
 */
package com.ixneren.common.android;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtil {
    /** Decodes the drawable id and scales it to width, keeping its proportions. */
    public static Bitmap loadScaled(Resources res, int id, int width) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        // For example, a 200 x 100 bitmap scaled to width 50 gets height round(100 * 50 / 200) =
        // 25. The float cast avoids integer division, and Math.max keeps a very wide image at
        // least 1 pixel tall.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Decodes the drawable id and scales it to height, keeping its proportions. */
    public static Bitmap loadScaledByHeight(Resources res, int id, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        // This is the same formula with the sides swapped: a 200 x 100 bitmap at height 50 gets
        // width 100.
        int width = Math.max(1, Math.round((float) bitmap.getWidth() * height / bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
