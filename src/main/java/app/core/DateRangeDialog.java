package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melvovo.app.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 图表的起止日期选择框。左右两个视图显示起止日期（"yyyy/MM/dd"），
 * 下方的按钮选择今天、昨天、本周、上周、本月、上月；默认为本周（周一到周日）。
 */
public class DateRangeDialog extends Dialog {

   public Context context = null;
   public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
   public TextView leftDateView = null;
   public TextView rightDateView = null;
   public View confirmView = null;
   public String startDate = null;
   public String endDate = null;

   public DateRangeDialog(Context context) {
      super(context);
      this.context = context;
      // Feature 1 is Window.FEATURE_NO_TITLE, requested before the content is set.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.initView();
   }

   private void initView() {
      View view = LayoutInflater.from(this.context).inflate(R.layout.date_range_dialog_layout, null);
      leftDateView = (TextView) view.findViewById(R.id.date_range_start_view);
      rightDateView = (TextView) view.findViewById(R.id.date_range_end_view);
      confirmView = view.findViewById(R.id.date_range_confirm_btn);

      view.findViewById(R.id.date_range_today_btn).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Calendar calendar = Calendar.getInstance();
            setRange(calendar.getTime(), calendar.getTime());
         }
      });
      view.findViewById(R.id.date_range_yesterday_btn).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -1);
            setRange(calendar.getTime(), calendar.getTime());
         }
      });
      view.findViewById(R.id.date_range_this_week_btn).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            setWeek(0);
         }
      });
      view.findViewById(R.id.date_range_last_week_btn).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            setWeek(-1);
         }
      });
      view.findViewById(R.id.date_range_this_month_btn).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            setMonth(0);
         }
      });
      view.findViewById(R.id.date_range_last_month_btn).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            setMonth(-1);
         }
      });
      confirmView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            DateRangeDialog.this.dismiss();
         }
      });

      setWeek(0);
      super.setContentView(view);
   }

   /**
    * 本周（weeks 为 0）或之前、之后若干周的周一到周日
    */
   private void setWeek(int weeks) {
      Calendar calendar = Calendar.getInstance();
      int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
      // 一周从周一开始，周日是一周的最后一天
      int back = dayOfWeek == Calendar.SUNDAY ? 6 : dayOfWeek - Calendar.MONDAY;
      calendar.add(Calendar.DATE, -back + weeks * 7);
      Date monday = calendar.getTime();
      calendar.add(Calendar.DATE, 6);
      setRange(monday, calendar.getTime());
   }

   /**
    * 本月（months 为 0）或之前、之后若干月的第一天到最后一天
    */
   private void setMonth(int months) {
      Calendar calendar = Calendar.getInstance();
      calendar.add(Calendar.MONTH, months);
      calendar.set(Calendar.DAY_OF_MONTH, 1);
      Date first = calendar.getTime();
      calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
      setRange(first, calendar.getTime());
   }

   private void setRange(Date start, Date end) {
      startDate = dateFormat.format(start);
      endDate = dateFormat.format(end);
      leftDateView.setText(startDate);
      rightDateView.setText(endDate);
   }

   public TextView getLeftDateView() {
      return leftDateView;
   }

   public TextView getRightDateView() {
      return rightDateView;
   }

   public View getConfirmView() {
      return confirmView;
   }

   public String getStartDate() {
      return startDate;
   }

   public String getEndDate() {
      return endDate;
   }
}
