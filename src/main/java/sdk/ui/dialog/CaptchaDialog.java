/*
 * Shows an image captcha, fetches the image and hands the typed code back. onCreate binds the
 * image, the input and the confirm button, then calls loadCaptcha; the change link calls it again
 * for a new image. loadCaptcha builds a URL whose data parameter is the request fields as JSON,
 * AES-encrypted with the first 16 characters of the app key and URL-encoded. It downloads the
 * bytes through AccountApi and posts the decoded bitmap to the main thread. Confirming passes the
 * trimmed input to CaptchaCallback.onCodeEntered and dismisses the dialog.
 */
package sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import net.jalvovia.UrlEncoder;
import app.sdk.core.config.AppInfoProvider;
import app.sdk.core.manager.SdkManager;
import app.sdk.core.util.DeviceUtil;
import app.sdk.core.util.ResUtil;
import com.game.sdk.util.crypto.AesUtil;

/**
 * 图形验证码弹框
 */
public class CaptchaDialog extends Dialog {
    /**
     * Kept because buildParams, getAppKey and buildCaptchaUrl read configuration through this
     * context.
     */
    private Context hostContext;

    /**
     * The callback must not be null here, because both click handlers call it.
     */
    public CaptchaDialog(final Context context, final CaptchaCallback callback) {
        super(context, ResUtil.getStyleId("SDK7477_Dialog"));
        this.hostContext = context;
        this.callback = callback;
    }

    public CaptchaDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.hostContext = context;
    }

    private CaptchaCallback callback;
    private ImageView captchaImage;
    private Button confirmButton;
    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId("sdk7477_dialog_identifys"));
        this.captchaImage = this.findViewById(ResUtil.getId("sdk7477_identify_img"));
        this.codeInput = this.findViewById(ResUtil.getId("sdk7477_identify_code"));
        this.confirmButton = this.findViewById(ResUtil.getId("sdk7477_identify_confirm"));
        this.codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only swaps the background between the active and inactive drawables. The button
                // stays clickable, so an empty input passes an empty string.
                if (s.length() > 0) {
                    confirmButton.setBackgroundResource(ResUtil.getDrawableId("sdk7477_bt_bg_15dp"));
                } else {
                    confirmButton.setBackgroundResource(ResUtil.getDrawableId("sdk7477_bt_bg_15dp_un"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ((TextView) findViewById(ResUtil.getId("sdk_7477_head_title"))).setText("请输入图形验证码");
        // The header close control is hidden, yet it gets the same submit-and-dismiss action as
        // the confirm button.
        findViewById(ResUtil.getId("sdk_7477_head_close")).setVisibility(View.GONE);
        findViewById(ResUtil.getId("sdk_7477_head_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onCodeEntered(codeInput.getText().toString().trim());
                dismiss();
            }
        });
        findViewById(ResUtil.getId("sdk7477_identify_change")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCaptcha();
            }
        });
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCodeEntered(codeInput.getText().toString().trim());
                dismiss();
            }
        });
        // The first image loads only after the views are bound, because the download result is
        // written into captchaImage.
        loadCaptcha();
    }

    public void show() {
        super.show();
    }


    private String buildCaptchaUrl(){
        String strIdentifyCodeUrl = "https://api.example/verify/codeImg?appid=";
        Gson gson = new Gson();
        // A new map on every call, so ts is current and each reload sends a different encrypted
        // data value.
        Map<String, String> params = buildParams(hostContext);
        String jsonStr = gson.toJson(params);
        // 参数经 AES 加密后作为 data 传递
        String encryptedData = AesUtil.encrypt(getAppKey(hostContext),jsonStr);
        // The encrypted text is URL-encoded because it goes into a query parameter and may contain
        // characters a query cannot carry as they are.
        strIdentifyCodeUrl = strIdentifyCodeUrl + AppInfoProvider.getString(hostContext,"7477_appid") + "&data=" + UrlEncoder.encode(encryptedData);
        return strIdentifyCodeUrl;
    }

    private void loadCaptcha() {
        String url = buildCaptchaUrl();
        AccountApi.getInstance().downloadBytes(url, new ResultCallback<byte[]>() {
            @Override
            public void onSuccess(final byte[] result) {
                // 将result转换为Bitmap，并显示到界面
                final Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
                // Views may only be updated on the main looper, so the bitmap is posted there
                // rather than set on the callback's thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        captchaImage.setImageBitmap(bitmap);
                    }
                });
            }

            // A failure is only logged. Any earlier image stays on screen, and tapping change
            // tries again.
            @Override
            public void onFailure(String error) {
                // 请求失败，输出日志
                Log.i("IdentifyCodeDialog", "onFailure: "+ error);
            }
        });
    }


    private Map<String, String> buildParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", AppInfoProvider.getString(context, "7477_appid", ""));
        params.put("version", "3120");
        // Seconds, not milliseconds: 12345678 ms becomes "12345" through integer division before
        // the string is built.
        params.put("ts", System.currentTimeMillis() / 1000 + "");
        // The DeviceUtil id is computed on every call, because it is evaluated as an argument.
        params.put("device", AppInfoProvider.getString(context, "DEVICE_IMEI", DeviceUtil.getDeviceId(context)));
        params.put("platform", "android");
        params.put("uid", SdkManager.getInstance().getUserInfo().getUid());
        params.put("token", SdkManager.getInstance().getToken());
        return params;
    }
    /**
     * Returns the first 16 characters of the configured app key as the AES key. A key shorter than
     * 16 characters makes substring throw StringIndexOutOfBoundsException.
     */
    private String getAppKey(Context context){
        String appkey = AppInfoProvider.getString(context,"7477_appkey","");
        return appkey.substring(0,16);
    }

    /**
     * Receives the trimmed code when the dialog is confirmed; DialogManager uses it to send the
     * SMS request.
     */
    public interface CaptchaCallback {
        void onCodeEntered(String code);
    }
}
