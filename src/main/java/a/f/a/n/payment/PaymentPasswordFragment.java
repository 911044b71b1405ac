/*
 * Lets the user set a payment password. Two entry fields must hold the same non-empty trimmed
 * text, which is then sent through AccountApi.setSecPassword. On success the cached user info is
 * flagged with setCoin_sec_pwd(1) and the screen is left through onBackPressed. On failure the
 * error text is shown as a toast. Three eye icons each switch one field's input type and swap
 * their own icon.
 */
package a.f.a.n.payment;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import app.ui.base.TitledFragment;
import app.sdk.core.manager.SdkManager;
import app.sdk.core.util.ResUtil;

public class PaymentPasswordFragment extends TitledFragment {

    public String payCode;
    public String payPassword;

    public EditText firstInput;
    public EditText secondInput;
    public TextView  tipView;

    public ImageView psdEye;
    public ImageView firstEye;
    public ImageView secondEye;



    /**
     * Creates the fragment with an empty arguments Bundle, and nothing reads it back.
     */
    public static PaymentPasswordFragment newInstance() {
        Bundle args = new Bundle();


        PaymentPasswordFragment fragment = new PaymentPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_set_pay_code");
    }

    @Override
    public void initViews() {

        // The header's close button goes through the activity's normal back handling.
        this.findView(ResUtil.getId("sdk_7477_head_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        ((TextView)this.findView(ResUtil.getId("sdk_7477_head_title")) ).setText("设置支付密码");
        tipView = this.findView(ResUtil.getId("sdk7477_frag_set_pay_code_psd"));
        firstInput = this.findView(ResUtil.getId("sdk7477_frag_set_pay_code_1"));
        secondInput = this.findView(ResUtil.getId("sdk7477_frag_set_pay_code_2"));

        psdEye = findView(ResUtil.getId("sdk7477_frag_set_pay_code_psd_eye"));
        firstEye = findView(ResUtil.getId("sdk7477_frag_set_pay_code_1_eye"));
        secondEye = findView(ResUtil.getId("sdk7477_frag_set_pay_code_2_eye"));

        // The tip view is filled with SdkManager's pay tip, and its text is later read into
        // payCode on submit.
        tipView.setText(SdkManager.getInstance().getPayTip());



        psdEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the whole input type with the bare password variation (0x80). On a
                // match it sets text class plus password (0x81) and the closed-eye icon. Otherwise
                // it sets 0x80 and the open-eye icon. A field that starts at 0x81 therefore
                // becomes 0x80 on the first tap and 0x81 on the second.
                if (tipView.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                    psdEye.setImageResource(ResUtil.getDrawableId("sdk7477_eye_close"));
                    tipView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    psdEye.setImageResource(ResUtil.getDrawableId("sdk7477_eye_open"));

                    tipView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // Same toggle as above, applied to the first entry field.
        firstEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstInput.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                    firstEye.setImageResource(ResUtil.getDrawableId("sdk7477_eye_close"));
                    firstInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    firstEye.setImageResource(ResUtil.getDrawableId("sdk7477_eye_open"));

                    firstInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // Same toggle as above, applied to the second entry field.
        secondEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondInput.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                    secondEye.setImageResource(ResUtil.getDrawableId("sdk7477_eye_close"));
                    secondInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    secondEye.setImageResource(ResUtil.getDrawableId("sdk7477_eye_open"));

                    secondInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });


        this.findView(ResUtil.getId("sdk7477_frag_set_pay_code_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three views are read and trimmed at submit time, so "1234" and "1234 " count
                // as equal.
                payCode = tipView.getText().toString().trim();
                String password = firstInput.getText().toString().trim();
                String confirmation = secondInput.getText().toString().trim();

                // Only the first field is checked for emptiness. If the first field holds text and
                // the confirmation is empty, the mismatch check catches it.
                if (password.isEmpty()) {
                    showToast("请输入支付密码！");
                    return;
                }
                if (!password.equals(confirmation)) {
                    showToast("两次输入支付密码不一致！");
                    return;
                }

                // Re-reads and trims the first field, so payPassword equals the password that was
                // just validated.
                payPassword = firstInput.getText().toString().trim();


                AccountApi.getInstance().setSecPassword(activity , payPassword, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String object) {

                        // Both callbacks post to the main thread because they show toasts and use
                        // the activity. On success the cached flag is set before the screen is
                        // left.
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("设置成功");
                                SdkManager.getInstance().getUserInfo().setCoin_sec_pwd(1);
                                activity.onBackPressed();
                            }
                        });
                    }

                    @Override
                    public void onFailure(final String error) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(error);
                            }
                        });
                    }
                });


            }
        });
    }
}
