// Stand-in for support-v4's android.support.v4.view.ViewCompat (not served; hellocharts-library 1.5.8 calls it): delegates to the platform View.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
