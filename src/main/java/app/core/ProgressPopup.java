package app.core;

import android.content.Context;

/**
 * The plan option menu opened from an entry of the week timeline; its header shows the entry's
 * name. The options and their indexes are those of OptionMenu.
 */
public class ProgressPopup extends OptionMenu {

    public ProgressPopup(Context context) {
        super(context);
    }

    public void setHeaderText(String text) {
        setTitle(text);
    }
}
