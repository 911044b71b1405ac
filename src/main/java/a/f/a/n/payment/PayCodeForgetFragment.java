/*
 * Resets the payment password using phone verification. The get-code button checks that a phone
 * number was entered. On the first tap it creates a single countdown timer, 60 seconds long and
 * ticking each second, and attaches it to the phone, code and button views. It then opens a
 * captcha dialog with the "modifysecpwd" purpose. The update button sends the phone number, code
 * and new password to modifySecPassword and goes back on success. Other controls toggle password
 * visibility and open a customer-service web page. onDestroyView cancels and drops the timer.
 */
package a.f.a.n.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrenia.sdk.ui.SDKActivity;

import app.sdk.core.manager.SdkManager;
import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import app.ui.base.TitledFragment;
import app.sdk.core.util.ResUtil;
import app.sdk.core.util.ToastUtil;
import app.sdk.core.widget.CodeCountDownTimer;
import sdk.ui.dialog.DialogManager;

/**
 * 支付密码忘记页面
 */

public class PayCodeForgetFragment extends TitledFragment{
    public EditText phoneInput, codeInput, payCodeInput;

    public Button getCodeButton;
    public ImageView eyeToggle;
    /**
     * Created on the first code request and reused after that. It is cleared in onDestroyView, so
     * a recreated view gets a new timer attached to the new views.
     */
    public CodeCountDownTimer countDownTimer;

    public static PayCodeForgetFragment newInstance() {
        Bundle bundle = new Bundle();
        PayCodeForgetFragment fragment = new PayCodeForgetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_pay_code_forget");
    }

    @Override
    public void initViews() {
        findView(ResUtil.getId("sdk_7477_head_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        TextView titleView = findView(ResUtil.getId("sdk_7477_head_title"));
        titleView.setText("");
        phoneInput = findView(ResUtil.getId("sdk7477_frag_pay_code_forget_phone"));
        codeInput = findView(ResUtil.getId("sdk7477_frag_pay_code_forget_code"));
        payCodeInput = findView(ResUtil.getId("sdk7477_frag_pay_code_forget_pay_code"));
        getCodeButton = findView(ResUtil.getId("sdk7477_frag_pay_code_forget_get_code"));
        eyeToggle = findView(ResUtil.getId("sdk7477_frag_pay_code_forget_pwd_eye"));

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText().toString().trim();
                // An empty or whitespace-only phone number stops here with a toast, and no timer
                // or dialog is created.
                if (TextUtils.isEmpty(phone)){
                    ToastUtil.show(activity,"请输入您的手机号码！");
                    return;
                }
                if (countDownTimer == null) {
                    // 60000 ms in total with a tick every 1000 ms.
                    countDownTimer = new CodeCountDownTimer(60000L, 1000L);
                    countDownTimer.attach(activity, phoneInput, codeInput, getCodeButton);
                }
                // 获取验证码
                DialogManager.getInstance().showCaptchaDialog(activity, "modifysecpwd", countDownTimer, phone);
            }
        });

        eyeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alternates the new-password field between two input types. When the field holds
                // the bare password variation, it gets the text class combined with that variation
                // and the closed-eye icon; otherwise it goes back to the bare variation and the
                // open-eye icon.
                if (payCodeInput.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                    eyeToggle.setImageResource(ResUtil.getDrawableId("sdk7477_eye_close"));
                    payCodeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    eyeToggle.setImageResource(ResUtil.getDrawableId("sdk7477_eye_open"));
                    payCodeInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        findView(ResUtil.getId("sdk7477_frag_pay_code_forget_update")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the trimmed field values as they are, with no local check, so any empty or
                // invalid field is left to the server to reject.
                AccountApi.getInstance().modifySecPassword(activity, phoneInput.getText().toString().trim(), codeInput.getText().toString().trim(), payCodeInput.getText().toString().trim(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String bean) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("");
                                // On success the screen closes with the back action. On failure
                                // the toast shows the server's message and the user stays on the
                                // form.
                                activity.onBackPressed();
                            }
                        });
                    }

                    @Override
                    public void onFailure(final String message) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(message);
                            }
                        });
                    }
                });
            }
        });

        findView(ResUtil.getId("sdk7477_frag_pay_code_forget_custom")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent wIntent = new Intent(activity, SDKActivity.class);
                // Opens SDKActivity as a non-cancelable WebFragment. The page URL is the game
                // config's getKf_url.
                wIntent.putExtra("KEY_THEME", 7632642);
                wIntent.putExtra("KEY_CANCELABLE", false);
                wIntent.putExtra("KEY_FRAGMENT_TAG", "WebFragment");
                Bundle bundle = new Bundle();
                bundle.putString("KEY_FRAGMENT_WEB_URL", SdkManager.getInstance().getGameConfig().getKf_url());
                bundle.putString("KEY_FRAGMENT_WEB_TITLE", "");
                wIntent.putExtras(bundle);
                startActivity(wIntent);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the countdown together with the view, because the timer holds the views it was
        // attached to.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
