/*
 * Shows a payment-password entry page whose code field sends the code to the server for checking
 * as soon as the entry is complete. On success, the entered code is passed back to the previous
 * page as a fragment result: request code 7477, key FLAG_BACK. The page then closes itself. On
 * failure, the server's message appears in an error label. A second link opens
 * PayCodeForgetFragment.
 */
package a.f.a.n.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.sdk.widget.PasswordEditText;

import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import app.ui.base.TitledFragment;
import app.sdk.core.util.ResUtil;

public class PasswordFragment extends TitledFragment implements View.OnClickListener {
	public PasswordEditText passwordEditText;
	public TextView errorTip;

	public static PasswordFragment newInstance() {
		Bundle args = new Bundle();
		PasswordFragment fragment = new PasswordFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return ResUtil.getLayoutId("sdk7477_frag_pay_code");
	}

	@Override
	public void initViews() {
		findView(ResUtil.getId("sdk_7477_head_close")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.onBackPressed();
			}
		});
		((TextView) findView(ResUtil.getId("sdk_7477_head_title"))).setText("输入支付密码");
		passwordEditText = ((PasswordEditText) findView(ResUtil.getId("sdk7477_frag_pay_code_code")));
		passwordEditText.setOnTextChangeListener(new PasswordEditText.OnTextChangeListener() {
			@Override
			public void onTextChange(String code, boolean complete) {
				// Only a complete entry triggers a check, so each full code sends exactly one
				// request and partial input never reaches the server.
				if (complete) {
					requestPayCode(code);
				}
			}
		});
		errorTip = findView(ResUtil.getId("sdk7477_frag_pay_code_error_tip"));
		findView(ResUtil.getId("sdk7477_frag_pay_code_other_type")).setOnClickListener(this);
		findView(ResUtil.getId("sdk7477_frag_pay_code_forget")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId("sdk7477_frag_pay_code_other_type")) {
			// The alternative-payment link only shows a toast here and does not navigate.
			showToast("跳转支付页面");
		} else if (v.getId() == ResUtil.getId("sdk7477_frag_pay_code_forget")) {
			navigateTo(PayCodeForgetFragment.newInstance());
		}
	}

	/**
	 * Results arrive through AccountApi's callback. Success ends this page and failure keeps it
	 * open, so the user can retype the code.
	 */
	public final void requestPayCode(final String code) {
		AccountApi.getInstance().checkSecPassword(activity, code, new ResultCallback<String>() {
			@Override
			public void onSuccess(String s) {
				// hand the verified password back to the previous page
				Bundle bundle = new Bundle();
				bundle.putString("FLAG_BACK", code);
				// PayFragment.onActivityResult acts only when both the request and result codes
				// are 7477, and reads the code under FLAG_BACK, so these values must stay in step
				// with it.
				setResult(7477, bundle);
				activity.onBackPressed();
			}

			@Override
			public void onFailure(final String msg) {
				// The label is changed through postToMainThread so the view update runs on the
				// main thread.
				postToMainThread(new Runnable() {
					@Override
					public void run() {
						errorTip.setVisibility(View.VISIBLE);
						errorTip.setText(msg);
					}
				});
			}
		});
	}
}
