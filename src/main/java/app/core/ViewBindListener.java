/*
 * Callback that binds a view to a RecordData and is told whether that record is actived.
 */
package app.core;

import android.view.View;

public interface ViewBindListener {
    public void onBind(View binder, RecordData rd, boolean isActived);
}
