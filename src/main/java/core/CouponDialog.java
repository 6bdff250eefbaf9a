package core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.google.gson.reflect.TypeToken;
import com.melvovo.app.R;
import com.melvovo.app.entity.CouponUser;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.ThemeColorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 使用优惠券升级：列出用户未使用的优惠券，点选一张后按"升级永久版"或"升级年度版"。
 * 选中优惠券时类型为 "0"（以券升级，直接确认订单），没有选中时为 "1"（需要支付）。
 */
public class CouponDialog extends Dialog {

	/** 没有使用优惠券 */
	public static final String NO_COUPON = "0";

	public Context context = getContext();
	public Button confirmButton = null;
	public Button cancelButton = null;
	public ListView listView = null;
	public TextView emptyView = null;
	public List<CouponUser> coupons = new ArrayList<CouponUser>();
	public List<String> couponNames = new ArrayList<String>();
	public ArrayAdapter<String> adapter = null;
	public CouponUser selectedCoupon = null;

	public CouponDialog(Context context) {
		super(context, R.style.circleCornerDialog);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		initViews();
		loadCoupons();
	}

	private void initViews() {
		View view = LayoutInflater.from(context).inflate(R.layout.coupon_dialog_layout, null);
		TextView titleView = (TextView) view.findViewById(R.id.coupon_dialog_title_view);
		ThemeColorUtils.setThemeAccentTextColor(titleView);
		confirmButton = (Button) view.findViewById(R.id.coupon_dialog_confirm_btn);
		cancelButton = (Button) view.findViewById(R.id.coupon_dialog_cancel_btn);
		ThemeColorUtils.setThemeTextColor(confirmButton);
		ThemeColorUtils.setThemeTextColor(cancelButton);
		emptyView = (TextView) view.findViewById(R.id.coupon_dialog_empty_view);
		ThemeColorUtils.setThemeTextColor(emptyView);
		listView = (ListView) view.findViewById(R.id.coupon_dialog_listview);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setEmptyView(emptyView);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, couponNames);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedCoupon = coupons.get(position);
			}
		});
		super.setContentView(view);
	}

	/**
	 * 向服务器取用户的优惠券，只列出未使用的
	 */
	private void loadCoupons() {
		SortedMap<String, String> localTreeMap = new TreeMap<String, String>();
		localTreeMap.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));
		AbRequestParams params = SignUtil.packageParamter(localTreeMap);
		MyApplication.httpUtil.post(Constant.USER_COUPON_URL, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				AppResponse<List<CouponUser>> result = AbJsonUtil.fromJson(content,
						new TypeToken<AppResponse<List<CouponUser>>>() {
						}.getType());
				if (result != null && result.getBody() != null) {
					coupons.clear();
					couponNames.clear();
					for (CouponUser coupon : result.getBody()) {
						if (!coupon.getUseState()) {
							coupons.add(coupon);
							couponNames.add("优惠券 " + coupon.getId());
						}
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}

			@Override
			public void onFinish() {
			}
		});
	}

	/**
	 * 选中的优惠券编号，没有选中时为 NO_COUPON
	 */
	public String getSelectedCoupon() {
		return selectedCoupon == null ? NO_COUPON : String.valueOf(selectedCoupon.getId());
	}

	/**
	 * "0"：以选中的优惠券升级；"1"：没有选中优惠券，需要支付
	 */
	public String getCouponType() {
		return selectedCoupon == null ? "1" : "0";
	}

	public Button getConfirmButton() {
		return confirmButton;
	}

	public Button getCancelButton() {
		return cancelButton;
	}
}
