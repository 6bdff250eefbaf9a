/*
 * Title-less dialog that shows the chart date layout and closes when its confirm button is
 * pressed; this code reads and returns no date.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.melvovo.app.R;

public class DateSelectDialog extends Dialog {
   public Context context = null;

   private void initView() {
      View view = LayoutInflater.from(this.context).inflate(R.layout.chart_date_selected_dialog_layout, null);
      Button okButton = (Button)view.findViewById(R.id.chart_date_option_sure_btn);
      okButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            DateSelectDialog.this.dismiss();
         }
      });
      super.setContentView(view);
   }

   public DateSelectDialog(Context context) {
      super(context);
      this.context = context;
      // The window feature has to be requested before any content is set, which is why it runs
      // ahead of initView and its setContentView call.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.initView();
   }
}
