package core;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melvovo.app.R;

import java.util.Calendar;

/**
 * 添加/编辑子任务的对话框：子任务名称输入框和可选的提醒时间。提醒时间依次选日期、时间，
 * 格式为"yyyy/MM/dd HH:mm"，与任务的提醒时间相同。确定、取消按钮的处理由调用方设置。
 */
public class SubTaskDialog extends Dialog {

    public Context context = getContext();

    public TextView titleView = null;
    public EditText inputView = null;
    public TextView reminderView = null;
    public TextView reminderClearView = null;
    public Button cancelButton = null;
    public Button confirmButton = null;

    public SubTaskDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.sub_task_dialog_layout, null);
        titleView = (TextView) view.findViewById(R.id.sub_task_dialog_title);
        inputView = (EditText) view.findViewById(R.id.sub_task_dialog_input);
        reminderView = (TextView) view.findViewById(R.id.sub_task_dialog_reminder);
        reminderClearView = (TextView) view.findViewById(R.id.sub_task_dialog_reminder_clear);
        cancelButton = (Button) view.findViewById(R.id.sub_task_dialog_cancel_btn);
        confirmButton = (Button) view.findViewById(R.id.sub_task_dialog_confirm_btn);
        reminderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickReminder();
            }
        });
        reminderClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setReminderText("");
            }
        });
        super.setContentView(view);
    }

    /** 先选日期再选时间，两步都确定后才写入提醒时间。 */
    private void pickReminder() {
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int month, final int dayOfMonth) {
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        setReminderText(String.format("%04d/%02d/%02d %02d:%02d",
                                year, month + 1, dayOfMonth, hourOfDay, minute));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void setDialogTitle(String title) {
        titleView.setText(title);
    }

    public void setInputText(String text) {
        inputView.setText(text);
        inputView.setSelection(inputView.getText().length());
    }

    public String getInputText() {
        return inputView.getText().toString();
    }

    public void setReminderText(String text) {
        reminderView.setText(text);
        reminderClearView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public String getReminderText() {
        return reminderView.getText().toString();
    }

    /** 清除上一次填写的提醒时间。 */
    public void reset() {
        setReminderText("");
    }

    /** 添加时输入框取得焦点并弹出软键盘，可连续输入多条。 */
    public void prepareForAdd() {
        inputView.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}
