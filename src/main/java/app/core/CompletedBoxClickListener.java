/*
 * Click handler for CompletedBoxActivity that acts only when Utils.isFastClick returns true, then
 * dismisses the activity's archive dialog and runs a new ArchiveAllTask.
 */
package app.core;

import android.view.View;

import com.melvovo.app.activity.CompletedBoxActivity;
import com.melvovo.app.utils.Utils;

public class CompletedBoxClickListener implements View.OnClickListener {
    public final CompletedBoxActivity activity;

    public CompletedBoxClickListener(CompletedBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.isFastClick()) return;
        CompletedBoxActivity.getArchiveDialog(activity).dismiss();
        activity.new ArchiveAllTask().execute();
    }
}
