/*
 * Shows an order-confirmation page and lets the user choose a payment channel. A channel click
 * stores channelType and asks the server for a pay order via beginPay. It then saves the returned
 * order id in orderInfo and hands the returned order info to the PayManager method for that
 * channel. Channel outcomes come back through payCallback, which reports to the SDK pay notifier
 * and closes the activity. payType 1 is a separate mode: it sends ticket and product ids, hides
 * the currency option and skips the notifier and analytics. A password returned from another
 * fragment re-issues beginPay with that code.
 */
package a.f.a.n.payment;

import app.sdk.core.config.AppInfoProvider;
import app.sdk.core.manager.SdkManager;
import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import app.pay.PayManager;
import app.ui.base.BaseFragment;
import app.sdk.core.util.ClickUtil;
import app.sdk.core.util.LogUtil2;
import app.sdk.core.util.ResUtil;
import app.sdk.core.util.ToastUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.sdk.api.SDK7477Notifier;
import com.lanrenia.sdk.api.bean.GameRoleInfo;
import com.lanrenia.sdk.api.bean.OrderInfo;
import com.lanrenia.sdk.helper.AnalysisHelper;
import com.lanrenia.sdk.net.bean.PayBean;

public class PayFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * These argument keys are written in newInstance and read back in onCreate, so both sides must
	 * use the same constants.
	 */
	private final static String ARG_GAMEROLEINFO = "ARG_GAMEROLEINFO";
	private final static String ARG_ORDERINFO = "ARG_ORDERINFO";
	private final static String ARG_TYPE = "ARG_TYPE";
	private final static String ARG_TICKETID = "ARG_TICKETID";

	public OrderInfo orderInfo;
	public GameRoleInfo gameRoleInfo;
	/**
	 * 1 selects the special mode described above; any other value, including the default 0, is the
	 * normal mode.
	 */
	public int payType;
	public String ticketId;

	public TextView areaText;
	public TextView roleText;
	public TextView moneyText;
	public TextView productText;
	public TextView alipayView;
	public TextView wechatView;
	public TextView cardView;
	public TextView currencyView;

	/**
	 * Holds the last chosen channel; it stays empty until a channel button passes its click check.
	 * onActivityResult and the payType 1 request read this field, not a parameter, so it must be
	 * set before they run.
	 */
	public String channelType = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is forwarded to PayManager whatever its request code, before the
		// base class sees it.
		PayManager.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId("sdk7477_frag_pay_wechat")) {
			// When ClickUtil.canClick() is false the click is dropped before channelType is
			// changed, so the previous channel stays in effect.
			if (!ClickUtil.canClick()) {
				return;
			}
			// The same config switch is read again after beginPay succeeds, to choose between
			// payByWechatH5 and payByIpaynow.
			if (SdkManager.getInstance().getConfig().getWechat_native_switch()) {
				channelType = "weixinh5";
			} else {
				channelType = "nowpaywx";
			}
			// Normal mode sends payCode 0 as "0"; in payType 1 mode startPayRequest sends "1"
			// instead.
			startPayRequest(channelType, 0);
		} else if (v.getId() == ResUtil.getId("sdk7477_frag_pay_alipay")) {
			if (!ClickUtil.canClick()) {
				return;
			}
			channelType = "alipay";
			startPayRequest(channelType, 0);
		} else if (v.getId() == ResUtil.getId("sdk7477_frag_pay_card")) {
			if (!ClickUtil.canClick()) {
				return;
			}
			channelType = "onekeypay";
			startPayRequest(channelType, 0);
		} else if (v.getId() == ResUtil.getId("sdk7477_frag_pay_currency")) {
			if (!ClickUtil.canClick()) {
				return;
			}
			// Currency payment goes to CurrencyPayFragment with the same order and role and does
			// not call beginPay here.
			navigateTo(CurrencyPayFragment.newInstance(orderInfo, gameRoleInfo));
		}
	}

	/**
	 * Shared by every channel. In payType 1 mode, success and failure skip analytics and the
	 * notifier, and cancel shows the message as a toast instead. Every path ends by finishing the
	 * activity.
	 */
	public PayManager.PayCallback payCallback = new PayManager.PayCallback() {
		@Override
		public void onSuccess(String s) {
			if (payType != 1) {
				AnalysisHelper.getInstance().onPayment(activity, SdkManager.getInstance().getUserInfo().getUid(),
								SdkManager.getInstance().getUserInfo().getUsername(),
								orderInfo, gameRoleInfo, false);
				// getsPOrderID is only filled after beginPay succeeds, which the dispatch code
				// ensures before any channel can report success.
				SDK7477Notifier.getInstance().getPayNotifier().onSuccess(orderInfo.getcPOrderID(),
								orderInfo.getExtrasParams(), orderInfo.getsPOrderID());
			}
			// The coin-change broadcast is sent on success in both modes.
			sendCoinChangeBroadcast();
			activity.finish();
		}

		@Override
		public void onFailure(String msg) {
			if (payType != 1) {
				SDK7477Notifier.getInstance().getPayNotifier().onFailed(orderInfo.getcPOrderID(),
								msg, "");
			}
			activity.finish();
		}

		@Override
		public void onCancel(String msg) {
			if (payType != 1) {
				SDK7477Notifier.getInstance().getPayNotifier().onCancel(orderInfo.getcPOrderID());
			} else {
				ToastUtil.showLong(activity, msg);
			}
			activity.finish();
		}
	};

	public final void sendCoinChangeBroadcast() {
		// The intent carries no extras, so receivers only learn that a change happened, not its
		// amount.
		Intent intent = new Intent("com.lanrenia.action.COIN_CHANGE");
		activity.sendBroadcast(intent);
	}

	/**
	 * type becomes payType. ticketId is sent only by the payType 1 request and by
	 * onActivityResult.
	 */
	public static PayFragment newInstance(GameRoleInfo gameRoleInfo, OrderInfo orderInfo, int type, String ticketId) {
		Bundle args = new Bundle();
		args.putSerializable(ARG_GAMEROLEINFO, gameRoleInfo);
		args.putSerializable(ARG_ORDERINFO, orderInfo);
		args.putString(ARG_TICKETID, ticketId);
		args.putInt(ARG_TYPE, type);
		PayFragment fragment = new PayFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			orderInfo = (OrderInfo) getArguments().getSerializable(ARG_ORDERINFO);
			gameRoleInfo = (GameRoleInfo) getArguments().getSerializable(ARG_GAMEROLEINFO);
			payType = getArguments().getInt(ARG_TYPE);
			ticketId = getArguments().getString(ARG_TICKETID);
		}
		// Both log lines call toString on the deserialized objects, so the fragment must be built
		// through newInstance with a non-null order and role.
		LogUtil2.info("onCreate: mGameRoleInfo " + gameRoleInfo.toString());
		LogUtil2.info("onCreate: mOrderInfo " + orderInfo.toString());
		PayManager.getInstance().initIpaynow(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onResume; the receiver is released only when the fragment
		// is destroyed.
		PayManager.getInstance().unregisterResultReceiver(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		PayManager.getInstance().registerResultReceiver(activity);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		PayManager.getInstance().initIpaynow(activity);
	}

	@Override
	public int getLayoutId() {
		return ResUtil.getLayoutId("sdk7477_frag_pay");
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void initViews() {
		titleView = findView(ResUtil.getId("sdk_7477_head_title"));
		titleView.setText(ResUtil.getString("sdk7477_conform_order"));
		closeButton = findView(ResUtil.getId("sdk_7477_head_close"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.onBackPressed();
			}
		});

		areaText = findView(ResUtil.getId("sdk7477_frag_pay_area"));
		roleText = findView(ResUtil.getId("sdk7477_frag_pay_role"));
		moneyText = findView(ResUtil.getId("sdk7477_frag_pay_money"));
		productText = findView(ResUtil.getId("sdk7477_frag_pay_product"));

		areaText.setText(gameRoleInfo.getServerName());
		roleText.setText(gameRoleInfo.getGameRoleName());
		// The amount is shown with the yuan character appended.
		moneyText.setText(String.valueOf(orderInfo.getAmount()) + "元");
		// In normal mode the count is concatenated straight onto the name with no separator, for
		// example a count of 60 and the name "Gems" show as "60Gems".
		if (payType == 1) {
			productText.setText(orderInfo.getProductName());
		} else {
			productText.setText(orderInfo.getCount() + orderInfo.getProductName());
		}

		alipayView = findView(ResUtil.getId("sdk7477_frag_pay_alipay"));
		wechatView = findView(ResUtil.getId("sdk7477_frag_pay_wechat"));
		cardView = findView(ResUtil.getId("sdk7477_frag_pay_card"));
		currencyView = findView(ResUtil.getId("sdk7477_frag_pay_currency"));

		alipayView.setOnClickListener(this);
		wechatView.setOnClickListener(this);
		cardView.setOnClickListener(this);
		currencyView.setOnClickListener(this);
		// The surrounding layout also gets this listener, but onClick has no branch for its id, so
		// its clicks do nothing.
		findView(ResUtil.getId("sdk7477_pay_layout")).setOnClickListener(this);

		// Each channel button is shown only when its config switch is on. WeChat is shown if
		// either its native or its plain switch is on.
		if (SdkManager.getInstance().getConfig().getAlipay_switch()) {
			alipayView.setVisibility(View.VISIBLE);
		} else {
			alipayView.setVisibility(View.GONE);
		}

		if (SdkManager.getInstance().getConfig().getWechat_native_switch()
						|| SdkManager.getInstance().getConfig().getWechat_switch()) {
			wechatView.setVisibility(View.VISIBLE);
		} else {
			wechatView.setVisibility(View.GONE);
		}

		if (SdkManager.getInstance().getConfig().getBankcard_switch()) {
			cardView.setVisibility(View.VISIBLE);
		} else {
			cardView.setVisibility(View.GONE);
		}

		// payType 1 always hides the currency option, whatever the coin status says.
		if (1 == payType) {
			currencyView.setVisibility(View.GONE);
		} else {
			if (SdkManager.getInstance().getConfig().getCoin_status()) {
				currencyView.setVisibility(View.VISIBLE);
			} else {
				currencyView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Both modes convert the amount through its string form, for example 6 becomes "6" and then
	 * 6.0f. payType 1 mode sends this.channelType, payCode "1", ticketId and the product id, shows
	 * no loading spinner and toasts failures. Normal mode shows loading, sends the channelType
	 * parameter and payCode, and leaves the ticket and product ids empty.
	 */
	public final void startPayRequest(final String channelType, int payCode) {
		if (1 == payType) {
			Log.d("PayFragment", orderInfo.toString());
			AccountApi.getInstance().beginPay(activity, SdkManager.getInstance().getToken(),
							AppInfoProvider.getString(activity, "7477_appid"), gameRoleInfo.getServerID(),
							Float.parseFloat(String.valueOf(orderInfo.getAmount())),
							this.channelType, String.valueOf(1), orderInfo.getcPOrderID(), orderInfo.getProductName(),
							orderInfo.getExtrasParams(), "", ticketId, orderInfo.getProductID(),
							new ResultCallback<PayBean>() {

								@Override
								public void onSuccess(final PayBean payBean) {
									postToMainThread(new Runnable() {
										@Override
										public void run() {
											hideLoading();
											// The server order id is stored before dispatch so a
											// later payCallback success can report it to the
											// notifier.
											orderInfo.setsPOrderID(payBean.getOrder_id());
											// Dispatch is by channel string: "alipay" and
											// "onekeypay" have their own PayManager methods, and
											// any other value is treated as WeChat. payByWechatH5
											// is given no payCallback, so on that path payCallback
											// is not called from this code.
											if ("alipay".equals(PayFragment.this.channelType)) {
												PayManager.getInstance().payByAlipay(activity, payBean.getOrderinfo(), payCallback);
											} else if ("onekeypay".equals(PayFragment.this.channelType)) {
												PayManager.getInstance().payByIpaynow(activity, payBean.getOrderinfo(), payCallback);
											} else {
												// 微信支付
												if (SdkManager.getInstance().getConfig().getWechat_native_switch()) {
													PayManager.getInstance().payByWechatH5(activity,
																	payBean, orderInfo, gameRoleInfo);
												} else {
													PayManager.getInstance().payByIpaynow(activity, payBean.getOrderinfo(), payCallback);
												}
											}
										}
									});
								}

								@Override
								public void onFailure(final String s) {
									postToMainThread(new Runnable() {
										@Override
										public void run() {
											ToastUtil.show(activity, s);
											// Request failure goes through payCallback, so the
											// notifier is told (outside payType 1) and the
											// activity finishes.
											payCallback.onFailure(s);
											hideLoading();
										}
									});
								}
							});
			return;
		}
		showLoading();
		AccountApi.getInstance().beginPay(activity, SdkManager.getInstance().getToken(),
						AppInfoProvider.getString(activity, "7477_appid"), gameRoleInfo.getServerID(),
						Float.parseFloat(String.valueOf(orderInfo.getAmount())),
						channelType, String.valueOf(payCode), orderInfo.getcPOrderID(), orderInfo.getProductName(),
						orderInfo.getExtrasParams(), "", "", "", new ResultCallback<PayBean>() {

							@Override
							public void onSuccess(final PayBean payBean) {
								// Here the order id is set on the callback's own thread before
								// posting, unlike the other two handlers, which set it inside the
								// posted runnable.
								orderInfo.setsPOrderID(payBean.getOrder_id());
								postToMainThread(new Runnable() {
									@Override
									public void run() {
										hideLoading();
										if ("alipay".equals(channelType)) {
											PayManager.getInstance().payByAlipay(activity, payBean.getOrderinfo(), payCallback);
										} else if ("onekeypay".equals(channelType)) {
											PayManager.getInstance().payByIpaynow(activity, payBean.getOrderinfo(), payCallback);
										} else {
											// 微信支付
											if (SdkManager.getInstance().getConfig().getWechat_native_switch()) {
												PayManager.getInstance().payByWechatH5(activity,
																payBean, orderInfo, gameRoleInfo);
											} else {
												PayManager.getInstance().payByIpaynow(activity, payBean.getOrderinfo(), payCallback);
											}
										}
									}
								});
							}

							@Override
							public void onFailure(final String s) {
								postToMainThread(new Runnable() {
									@Override
									public void run() {
										payCallback.onFailure(s);
										hideLoading();
									}
								});
							}
						});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Bundle data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the code returned by PasswordFragment. The request and result codes must both be
		// 7477, and data must then be non-null, because FLAG_BACK is read from it.
		if (requestCode == 7477 && resultCode == 7477) {
			final String code = data.getString("FLAG_BACK");
			showLoading();
			// This matches the payType 1 request, except that the entered code fills the slot that
			// is an empty string there, and loading is shown first.
			AccountApi.getInstance().beginPay(activity, SdkManager.getInstance().getToken(),
							AppInfoProvider.getString(activity, "7477_appid"), gameRoleInfo.getServerID(),
							Float.parseFloat(String.valueOf(orderInfo.getAmount())),
							this.channelType, String.valueOf(1), orderInfo.getcPOrderID(),
							orderInfo.getProductName(), orderInfo.getExtrasParams(), code,
							ticketId, orderInfo.getProductID(), new ResultCallback<PayBean>() {

								@Override
								public void onSuccess(final PayBean payBean) {
									postToMainThread(new Runnable() {
										@Override
										public void run() {
											hideLoading();
											orderInfo.setsPOrderID(payBean.getOrder_id());
											if ("alipay".equals(channelType)) {
												PayManager.getInstance().payByAlipay(activity, payBean.getOrderinfo(), payCallback);
											} else if ("onekeypay".equals(channelType)) {
												PayManager.getInstance().payByIpaynow(activity, payBean.getOrderinfo(), payCallback);
											} else {
												// 微信支付
												if (SdkManager.getInstance().getConfig().getWechat_native_switch()) {
													PayManager.getInstance().payByWechatH5(activity,
																	payBean, orderInfo, gameRoleInfo);
												} else {
													PayManager.getInstance().payByIpaynow(activity, payBean.getOrderinfo(), payCallback);
												}
											}
										}
									});
								}

								@Override
								public void onFailure(final String s) {
									postToMainThread(new Runnable() {
										@Override
										public void run() {
											payCallback.onFailure(s);
											hideLoading();
										}
									});
								}
							});
		}

	}
}
