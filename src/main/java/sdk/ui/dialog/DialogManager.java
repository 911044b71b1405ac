/*
 * Gives the SDK one shared place to open its dialogs, and runs the SMS-code flow.
 * showCaptchaDialog checks the game info's captcha switch. When it is on, a CaptchaDialog collects
 * the image code and its callback calls sendCode; when it is off, sendCode runs at once with an
 * empty code. sendCode hands the request to AccountApi with a SendCodeCallback, which posts either
 * a success toast plus the countdown start, or an error toast, to the host Activity's UI thread.
 * Only the loading dialog is kept as a field, so dismissDialog pairs with the last
 * showLoadingDialog call.
 */
package sdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import app.sdk.core.manager.SdkManager;
import app.sdk.core.widget.CodeCountDownTimer;
import app.sdk.core.util.ToastUtil;

public class DialogManager {

    /**
     * volatile is needed so the double-checked locking in getInstance hands other threads a fully
     * built object.
     */
    private static volatile DialogManager instance;
    private LoadingDialog loadingDialog;

    /**
     * The outer null check skips the lock once the instance exists. The inner one, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    public void showMessageDialog(Context context, String title, String message, boolean messageVisible, boolean closeVisible, String againText, String closeText, MessageDialog.MessageDialogCallback callback) {
        MessageDialog result = new MessageDialog(context, title, message, messageVisible, closeVisible, againText, closeText, callback);
        result.show();
    }

    /**
     * context must be an Activity, because both branches cast it before calling sendCode.
     */
    public void showCaptchaDialog(final Context context, final String phone, final CodeCountDownTimer callback, final String scene) {

        Log.d("图形验证码",""+ SdkManager.getInstance().getConfig().getCaptcha_switch());
        if(SdkManager.getInstance().getConfig().getCaptcha_switch())
        {

            CaptchaDialog captchaDialog = new CaptchaDialog(context, new CaptchaDialog.CaptchaCallback() {
                @Override
                public void onCodeEntered(String code) {
                    // Runs after the user confirms the captcha; code is the trimmed input and may
                    // be empty.
                    sendCode((Activity) context, phone, callback, scene, code);
                }
            });
            captchaDialog.show();
        }
        else {
            // With the switch off, no dialog is shown and the request goes out at once with an
            // empty captcha code.
            sendCode((Activity) context, phone, callback, scene, "");
        }

    }

    /**
     * Replaces the stored reference, so an earlier loading dialog that is still showing can no
     * longer be reached through dismissDialog.
     */
    public void showLoadingDialog(Context context, String message) {
        loadingDialog = new LoadingDialog(context, message);
        loadingDialog.show();
    }

    public void showGiftCodeDialog(Context context, String giftCode) {
        GiftCodeDialog giftCodeDialog = new GiftCodeDialog(context, giftCode);
        giftCodeDialog.show();
    }

    /**
     * Acts only on the most recent loading dialog; before any showLoadingDialog call it does
     * nothing.
     */
    public void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void sendCode(final Activity host, final String phone, final CodeCountDownTimer callback, final String scene, String code) {
        AccountApi.getInstance().sendSmsCode(host, phone, scene, code, new SendCodeCallback(host, callback));
    }

    /**
     * Static, so it holds only the host Activity and the timer, not the DialogManager. Both
     * outcomes are posted to the host's UI thread, whatever thread AccountApi reports on, because
     * both show a toast.
     */
    private static class SendCodeCallback implements ResultCallback<String> {

        private final Activity host;
        private final CodeCountDownTimer callback;

        SendCodeCallback(Activity host, CodeCountDownTimer callback) {
            this.host = host;
            this.callback = callback;
        }

        @Override
        public void onSuccess(String result) {
            onSendSuccess(result);
        }

        void onSendSuccess(String result) {
            host.runOnUiThread(new CodeSentRunnable(this));
        }

        @Override
        public void onFailure(String error) {
            host.runOnUiThread(new ToastRunnable(this, error));
        }

        /**
         * Shows the success toast, then starts the countdown on the CodeCountDownTimer that was
         * passed to showCaptchaDialog.
         */
        private static class CodeSentRunnable implements Runnable {

            private final SendCodeCallback owner;

            CodeSentRunnable(SendCodeCallback owner) {
                this.owner = owner;
            }

            @Override
            public void run() {
                ToastUtil.show(owner.host, "验证码发送成功");
                owner.callback.startCountDown();
            }
        }

        private static class ToastRunnable implements Runnable {

            private final SendCodeCallback owner;
            private final String message;

            ToastRunnable(SendCodeCallback owner, String message) {
                this.owner = owner;
                this.message = message;
            }

            @Override
            public void run() {
                ToastUtil.show(owner.host, message);
            }
        }
    }
}
