package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;

import com.ab.util.AbToastUtil;
import com.melvovo.app.R;
import com.melvovo.app.utils.Utils;

/**
 * 自定义番茄时间：分别选择工作、短休息、长休息的分钟数。打开时显示当前设置，
 * 点“确定”保存并关闭；长休息间隔保持原值。
 */
public class CustomTomatoDialog extends Dialog {

    public Context context = getContext();

    public NumberPicker workPicker = null;
    public NumberPicker shortRestPicker = null;
    public NumberPicker longRestPicker = null;
    public Button cancelButton = null;
    public Button confirmButton = null;

    public CustomTomatoDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_tomato_dialog_layout, null);
        workPicker = (NumberPicker) view.findViewById(R.id.custom_tomato_work_picker);
        shortRestPicker = (NumberPicker) view.findViewById(R.id.custom_tomato_short_rest_picker);
        longRestPicker = (NumberPicker) view.findViewById(R.id.custom_tomato_long_rest_picker);
        workPicker.setMinValue(1);
        workPicker.setMaxValue(120);
        shortRestPicker.setMinValue(1);
        shortRestPicker.setMaxValue(60);
        longRestPicker.setMinValue(1);
        longRestPicker.setMaxValue(60);
        cancelButton = (Button) view.findViewById(R.id.custom_tomato_cancel_btn);
        confirmButton = (Button) view.findViewById(R.id.custom_tomato_confirm_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    return;
                }
                saveSettings();
                AbToastUtil.showToast(context, "已经设置成自定义番茄工作法");
                dismiss();
            }
        });
        super.setContentView(view);
    }

    /** 每次打开都从当前番茄设置取值。 */
    @Override
    public void show() {
        workPicker.setValue(Utils.getTomatoWorkTime());
        shortRestPicker.setValue(Utils.getTomatoShortRestTime());
        longRestPicker.setValue(Utils.getTomatoLongRestTime());
        super.show();
    }

    /** 按选择的分钟数保存番茄设置。 */
    public void saveSettings() {
        Utils.setTomatoWorkerWirelessMode(workPicker.getValue(), shortRestPicker.getValue(),
                longRestPicker.getValue(), -1);
    }
}
