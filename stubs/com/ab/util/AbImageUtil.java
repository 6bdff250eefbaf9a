// Stand-in for AndBase's com.ab.util.AbImageUtil (library not served): decodes image bytes with BitmapFactory.
package com.ab.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class AbImageUtil {

    /** 把图片字节解码为 Bitmap；不是可解码的图片时返回 null。 */
    public static Bitmap bytes2Bimap(byte[] b) {
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }
}
