/*
 * Builds the customer-service screen: contact rows, a group entry, a copy-to-clipboard row, a QR
 * code image and a version label. initViews wires the rows and downloads the QR code from the game
 * config. It shows the VIP row only for users at VIP level and sets up a long press that saves the
 * QR image once storage permission is granted. onClick opens SDKActivity with a web URL and title
 * for the two contact rows, opens a chat intent for the group entry, or copies text. A hidden
 * handler on the version label stores a config flag after 18 taps within 5 seconds.
 */
package app.ui.kefu;

import app.sdk.core.config.ConfigReader;
import app.sdk.core.manager.SdkManager;
import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import app.ui.base.TitledFragment;
import app.sdk.core.util.ClipboardUtil;
import app.sdk.core.util.ImageUtil;
import app.sdk.core.util.LogUtil2;
import app.sdk.core.util.ResUtil;
import app.sdk.core.util.ToastUtil;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrenia.sdk.ui.SDKActivity;

public class KefuFragment extends TitledFragment implements View.OnClickListener {

    /**
     * Views set in initViews; the VIP row and its divider are shown or hidden together.
     */
    public ImageView qrCodeView;
    public View dividerView;
    public TextView vipKefuView;

    public KefuFragment() {
    }

    public static KefuFragment newInstance() {

        Bundle args = new Bundle();

        KefuFragment fragment = new KefuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_kefu");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initViews() {
        findView(ResUtil.getId("sdk7477_kefu_kefu")).setOnClickListener(this);
        // getQq_url holds two parts joined by "&&&". Part 0 is shown here and part 1 is used on
        // click, so "A&&&B" shows "A" and opens with "B". A missing part or config only logs an
        // error.
        try {
            ((TextView) findView(ResUtil.getId("sdk7477_kefu_qq_group"))).setText(SdkManager.getInstance().getGameConfig().getQq_url().split("&&&")[0]);
        } catch (Exception e) {
            LogUtil2.error("Q群" + e.getMessage());
        }
        findView(ResUtil.getId("sdk7477_kefu_qq_group")).setOnClickListener(this);
        findView(ResUtil.getId("sdk7477_kefu_gzh")).setOnClickListener(this);
        initHeader();
        setTitle(ResUtil.getString("sdk7477_contact_kefu"));

        qrCodeView = findView(ResUtil.getId("sdk7477_kefu_qrcode"));
        dividerView = findView(ResUtil.getId("sdk7477_view_divider"));
        vipKefuView = findView(ResUtil.getId("sdk7477_vip_kefu"));
        vipKefuView.setOnClickListener(this);

        loadQrCode();
        updateVipVisibility();
        qrCodeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without permission this press only requests both storage permissions and saves
                // nothing. A later long press saves once they are granted. Returning false leaves
                // the long press unconsumed.
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    saveQrCodeToGallery();
                } else {
                    requestRuntimePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
                }
                return false;
            }
        });
        TextView tvVersion = findView(ResUtil.getId("version"));
        tvVersion.setText("当前版本：3.1.20");
        findView(ResUtil.getId("version")).setOnClickListener(new View.OnClickListener() {
            // 记录最近18次点击的时间
            public long[] clickTimes = new long[18];

            @Override
            public void onClick(View v) {
                // 左移一位，丢弃最早的一次点击时间
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                // 每次点击都需要给数组赋值，统计点击次数，这里不是次数，而是毫秒单位
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                // 5秒内连续有效点击
                if (SystemClock.uptimeMillis() - clickTimes[0] <= 5000) {
                    Log.d("KefuFragment", "onClick: 日志开启第二关");
                    ConfigReader.save("IS_OPEN_LOG_2", "zsrun");
                }
            }
        });
    }

    public final void updateVipVisibility() {
        // Only the value 1 shows the VIP row and its divider; any other value hides both.
        if (SdkManager.getInstance().getUserInfo().getIs_reach_vip() == 1) {
            dividerView.setVisibility(View.VISIBLE);
            vipKefuView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
            vipKefuView.setVisibility(View.GONE);
        }
    }

    public final void loadQrCode() {
        LogUtil2.info(SdkManager.getInstance().getGameConfig().getQrcode_url());
        // Skips the download when the config or its QR address is missing. A failed download is
        // ignored, and the image view keeps whatever the layout gave it.
        if (SdkManager.getInstance().getGameConfig() != null && !TextUtils.isEmpty(SdkManager.getInstance().getGameConfig().getQrcode_url())) {
            AccountApi.getInstance().downloadBytes(SdkManager.getInstance().getGameConfig().getQrcode_url(),
                    new ResultCallback<byte[]>() {
                        @Override
                        public void onSuccess(byte[] data) {
                            // The bitmap is decoded in the callback, and only the setImageBitmap
                            // call is posted to the main thread.
                            final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    qrCodeView.setImageBitmap(bitmap);
                                }
                            });
                        }

                        @Override
                        public void onFailure(String message) {
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtil.getId("sdk7477_kefu_kefu")) {// 联系客服
            // The theme number, a non-cancelable flag and the fragment tag go as intent extras.
            // The web URL and title go in a separate bundle merged with putExtras.
            Intent intent = new Intent(activity, SDKActivity.class);
            intent.putExtra("KEY_THEME", 7632642);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_FRAGMENT_TAG", "WebFragment");
            Bundle bundle = new Bundle();
            bundle.putString("KEY_FRAGMENT_WEB_URL", SdkManager.getInstance().getGameConfig().getKf_url());
            bundle.putString("KEY_FRAGMENT_WEB_TITLE", "客服中心");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (view.getId() == ResUtil.getId("sdk7477_vip_kefu")) {// VIP客服中心
            // Same launch as the contact row, but with the VIP URL and title.
            Intent intent = new Intent(activity, SDKActivity.class);
            intent.putExtra("KEY_THEME", 7632642);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_FRAGMENT_TAG", "WebFragment");
            Bundle bundle = new Bundle();
            bundle.putString("KEY_FRAGMENT_WEB_URL", SdkManager.getInstance().getGameConfig().getKf_vip_url());
            bundle.putString("KEY_FRAGMENT_WEB_TITLE", "VIP客服");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (view.getId() == ResUtil.getId("sdk7477_kefu_qq_group")) {// Q群
            try {
                // Reads part 1 of the "&&&"-joined config value; a missing part or null config is
                // caught and logged.
                String qqNumber = SdkManager.getInstance().getGameConfig().getQq_url().split("&&&")[1];
                openQqChat(qqNumber);
            } catch (Exception e) {
                LogUtil2.error("Q群" + e.getMessage());
            }
        } else if (view.getId() == ResUtil.getId("sdk7477_kefu_gzh")) {// 复制公众号
            // The fixed text is copied to the clipboard, and the toast follows with no check of
            // the copy's result.
            ClipboardUtil.copy(activity, "示例手游");
            ToastUtil.show(activity, "公众号复制成功");
        }
    }

    /**
     * Appends the key to a fixed deep-link URI. Returns false and shows a toast when startActivity
     * throws, for example when no installed app handles the URI.
     */
    public final boolean openQqChat(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastUtil.show(activity, "未安装手Q或安装的版本不支持");
            return false;
        }
    }

    public final void saveQrCodeToGallery() {
        // No QR code loaded (none in the config, or not downloaded yet): nothing to save.
        if (qrCodeView.getDrawable() == null) {
            return;
        }
        // The image view's drawable is read as a BitmapDrawable to get the bitmap that is handed
        // to ImageUtil.
        Bitmap bitmap = ((BitmapDrawable) qrCodeView.getDrawable()).getBitmap();
        boolean success = ImageUtil.saveImage(activity, bitmap);
        // The toast reports ImageUtil.saveImage's boolean: a success message on true, otherwise a
        // message asking for the permission.
        ToastUtil.show(activity, success ? "二维码图片保存成功" : "权限获取失败，二维码图片无法保存，请赋予权限后保存图片");
    }
}
