/*
 * Plain holder for an image view and an arbitrary attached tag object.
 */
package app.core;

import android.widget.ImageView;

public class ViewHolder {
    public ImageView image;
    public Object tag;
}
