/*
 * Stores one shown flag per tip id in the private showtips preferences, under the key "id"
 * followed by the number; id 3, for example, uses key id3.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which tips have already been shown.
 */
public class TipsPreferences {
    public Context context;
    public TipsPreferences(Context context) {
        this.context=context;
    }
    public boolean isTipShown(int id) {
        SharedPreferences tipsPreferences=context.getSharedPreferences("showtips", Context.MODE_PRIVATE);
        // An id that was never marked reads as false, so every tip counts as unshown at first.
        return tipsPreferences.getBoolean("id" + id, false);
    }
    public void setTipShown(int id) {
        SharedPreferences tipsPreferences=context.getSharedPreferences("showtips", Context.MODE_PRIVATE);
        // apply writes asynchronously, but the in-memory value is visible to isTipShown at once.
        tipsPreferences.edit().putBoolean("id" + id, true).apply();
    }
}
