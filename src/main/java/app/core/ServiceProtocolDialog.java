/*
 * Dialog that presents the service agreement and privacy terms, built from
 * service_protocol_dialog_layout with a fixed title and a text describing how permissions are
 * used. The constructor removes the window title and then inflates and installs the layout, so the
 * getters and setters can be used right after construction. Only the cancel button is wired here,
 * to dismiss the dialog and end the process. The confirm, agreement and privacy views are exposed
 * through getters for the caller to wire.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melvovo.app.R;

/**
 * 此处也仅用于系统服务协议与隐私条款提示展示。模块定制外观，对应XML内容。
 **/

public class ServiceProtocolDialog extends Dialog {
    public Context context = null;
    public Button cancelButton = null;
    public Button sureButton = null;
    public TextView titleView = null;
    public TextView contentView = null;
    public TextView protocolButton=null;
    public TextView privacyButton=null;

    public ServiceProtocolDialog(Context context){
        super(context, R.style.circleCornerDialog);
        // Uses the dialog's own context, which carries the circleCornerDialog theme, to inflate
        // the layout.
        this.context = getContext();
        // Has to come before initView, because requestWindowFeature must be called before
        // setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//除去标题。

        initView();
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public TextView getContentView() {
        return contentView;
    }

    public Button getSureButton() {
        return sureButton;
    }

    public TextView getPrivacyButton(){return privacyButton;}
    public TextView getProtocolButton(){return protocolButton;}

    /**
     * Replaces the whole default permission text set in initView.
     */
    public void setContentText(String text){
        contentView.setText(text);
    }

    /**
     * TextView.setTextSize(float) reads the size in sp.
     */
    public void setContentTextSize(float size){
        contentView.setTextSize(size);
    }

    public void setTitleText(String text){
        titleView.setText(text);
    }

    private void initView() {
        /*动态初始化自定义对话框。*/
        View viewDialog = LayoutInflater.from(context).inflate(R.layout.service_protocol_dialog_layout, null);

        titleView = (TextView) viewDialog.findViewById(R.id.service_show_title);
        titleView.setText("服务协议和隐私条款");
        // This default text ends mid-sentence, leading into the agreement and privacy links;
        // setContentText replaces it entirely.
        contentView = (TextView) viewDialog.findViewById(R.id.service_show_content);
        contentView.setText("感谢您信任并使用奇妙日程！\n\n"
                +"以下是权限使用场景：\n"
                +"【写入系统日历】：可以把软件自带的日历数据同步到系统日历。\n"
                +"【设备MAC地址】：友盟统计可能会使用您设备MAC地址作为用户的唯一标识,以便正常提供统计分析服务。\n"
                +"【存储权限】：可以上传您设备中的图片，进行更换头像与插入任务附件数据、保存任务图片在您的设备相册内。\n"
                +"【相机权限】：您可以使用摄像头进行拍摄，并将拍摄图片作为头像或插入任务图片。\n"
                +"【设备信息权限】：将您的设备信息与奇妙日程账号关联，为您提供账号安全服务，统计您使用各功能的情况以便针对性优化完善奇妙日程，需要读取您的设备状态、设备识别码相关信息。\n"
                +"【后台运行权限】：为了保证您设置的任务提醒在后台也可以及时收到，即使奇妙日程退出后服务依旧可以运行，服务被杀死后依旧可以自启动在后台运行。\n"
                +"【关联启动权限】：为了让奇妙日程的服务保活，极光提供的服务可以关联启动奇妙日程，即使奇妙日程被杀死，也可以根据其他活跃应用自动来唤醒奇妙日程。\n"
                +"【软件列表】：统计奇妙日程上次安装时间数据，以减少接收非广告类型的互动信息推送频率。\n"
                +"【传感器权限】：友盟统计来获取传感器数据，以便为您提供更好的服务和体验。这些数据可能包括设备位置、移动速度、加速度，用于分析用户行为、优化应用功能和提升用户体验。\n"
                +"【加速度传感器】：您可以在奇妙日程中开启摇一摇手机便捷的弹出任务添加对话框的功能。\n"
                +"【显示系统窗口】：当给任务设置的提醒时间到了，奇妙日程弹窗对话框提醒您。\n"
                +"【获取位置信息】：友盟可能用来为开发者提供反作弊功能，剔除作弊设备；同时校正用户的地域分布数据，使报表数据更加准确。\n\n"
                +"点击同意并继续即代表您已阅读并同意下面的");
        cancelButton = (Button) viewDialog.findViewById(R.id.service_cancle_btn);
        sureButton = (Button) viewDialog.findViewById(R.id.service_sure_btn);
        protocolButton=(TextView)viewDialog.findViewById(R.id.service_protocol_btn);
        privacyButton=(TextView)viewDialog.findViewById(R.id.privacy_policy_btn);
        //下方按钮操作。
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Terminates the process after dismissing, so a refusal leaves the app instead of
                // returning to the caller.
                System.exit(0);/*用户拒绝服务协议与隐私条款，则直接退出即可。*/

            }
        });
        setContentView(viewDialog);
    }
}
