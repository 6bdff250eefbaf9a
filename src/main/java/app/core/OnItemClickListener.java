/*
 * Callback receiving a clicked list item's position and its View.
 */
package app.core;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int position, View view);
}
