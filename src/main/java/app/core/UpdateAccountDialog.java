/*
 * Shows a non-cancelable dialog with a title, scrollable content, a header image and two buttons,
 * built once in the constructor from a layout. Confirm opens the payment activity and closes the
 * dialog, while cancel only closes it. While building, the dialog posts the current user's key to
 * a server. When the reply holds an empty list, it reveals a promotional banner that opens a web
 * page when tapped. Callers set the title, text and header through the setters after construction.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.google.gson.reflect.TypeToken;
import com.melvovo.app.R;
import com.melvovo.app.activity.XzPaymentActivity;
import com.melvovo.app.entity.CouponUser;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.ThemeColorUtils;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class UpdateAccountDialog extends Dialog {

	/**
	 * Field initializers run after super(context), so getContext() already returns the context
	 * passed to the constructor.
	 */
	public Context context = getContext();

	public Button cancelButton = null;

	public Button confirmButton = null;

	public TextView titleView = null;
	public TextView contentView = null;
	public ImageView headerView=null;

	public RelativeLayout titleMessageLayout=null;


	public UpdateAccountDialog(Context context) {
		super(context);
		// The no-title feature must be requested before initViews calls setContentView; Android
		// throws if a window feature is requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With cancel disabled, back presses and outside taps do not dismiss the dialog; only the
		// two buttons do.
		this.setCancelable(false);
		initViews();
	}

	private void initViews() {
		LayoutInflater factory = LayoutInflater.from(context);
		View view = factory.inflate(R.layout.update_account_dialog_layout, null);
		titleView = (TextView) view.findViewById(R.id.update_cate_item_show_title);
		contentView = (TextView) view.findViewById(R.id.update_cate_item_show_content);
		cancelButton = (Button) view.findViewById(R.id.update_cate_item_cancle_btn);
		confirmButton = (Button) view.findViewById(R.id.update_cate_item_sure_btn);
		headerView=(ImageView) view.findViewById(R.id.update_account_header_view);

		titleMessageLayout=(RelativeLayout)view.findViewById(R.id.i_service_title_message_layout);

		ImageView title_message_iv=(ImageView)view.findViewById(R.id.title_message_iv);
		title_message_iv.setVisibility(View.GONE);

		TextView tv_title_message_name=(TextView) view.findViewById(R.id.tv_title_message_name);
		tv_title_message_name.setText("【点我可免费领取示例应用VIP会员】");

		titleMessageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("https://promo.example/lps/vip-offer");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// This flag is required when starting an activity from a context that is not an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppContextHolder.getContext().startActivity(intent);
			}
		});

		ImageView close_title_message_iv=(ImageView)view.findViewById(R.id.close_title_message_iv);
		close_title_message_iv.setVisibility(View.GONE);

		// The request is asynchronous, so the banner may appear after the dialog is already
		// showing. It never appears if there is no user, the network is down or the request fails.
		checkCouponUsers();


		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, XzPaymentActivity.class));
				dismiss();
			}
		});
		super.setContentView(view);
	}


	/**
	 * 应用主题
	 */
	public void applyTheme() {
		if (titleView != null) {
			ThemeColorUtils.setThemeTextColor(titleView);
		}
		if (contentView != null) {
			ThemeColorUtils.setThemeTextColor(contentView);
		}
		if (cancelButton != null) {
			ThemeColorUtils.setThemeTextColor(cancelButton);
		}
		if (confirmButton != null) {
			ThemeColorUtils.setThemeAccentTextColor(confirmButton);
		}
	}

	public void checkCouponUsers(){
		// Tries loading the user once, and if there is still none, no request is made.
		if (MyApplication.currentUser == null) {
			MyApplication.loadCurrentUser();
			if (MyApplication.currentUser == null) {
				return;
			}
		}

		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(AppContextHolder.getContext());
		if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {

			// A TreeMap keeps the parameters sorted by key before SignUtil.packageParamter packs
			// them.
			SortedMap<String, String> params = new TreeMap<String, String>();

			params.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));

			AbRequestParams parameters = SignUtil.packageParamter(params);
			mAbHttpUtil.post(Constant.S5, parameters, new AbStringHttpResponseListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					AppResponse<List<CouponUser>> response =
							(AppResponse<List<CouponUser>>) AbJsonUtil.fromJson(content, new TypeToken<AppResponse<List<CouponUser>>>() {
							}.getType());

					if (response != null) {
						List<CouponUser> couponUsers = response.getBody();
						// A null body or a non-empty list leaves the banner as the layout set it;
						// only an empty, non-null list makes it visible.
						if (couponUsers != null && couponUsers.size() == 0) {
							if (titleMessageLayout!=null) {
								titleMessageLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
				}
			});
		}

	}
	
public Button getConfirmButton() {
	return confirmButton;
}
	
/**
 * These setters use views looked up once in the constructor, so they can be called any time after
 * construction.
 */
public void setContentText(String contentText){
	contentView.setText(contentText);
}

public void setTitleText(String titleText){
	titleView.setText(titleText);
}

public void setHeaderBackground(Drawable header){
	headerView.setBackground(header);
}


}
