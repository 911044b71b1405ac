/*
 * Shows a claimed gift code with a copy action. It closes only through its close control or the
 * back key: setCancelable(false) blocks the default cancel, and onKeyDown dismisses explicitly on
 * back.
 */
package sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.sdk.core.util.ClipboardUtil;
import app.sdk.core.util.ResUtil;
import app.sdk.core.util.ToastUtil;

public class GiftCodeDialog extends Dialog {
    private Context hostContext;
    private String giftCode;

    public GiftCodeDialog(final Context context, String giftCode) {
        super(context, ResUtil.getStyleId("SDK7477_Dialog"));
        this.hostContext = context;
        this.giftCode = giftCode;
    }

    public GiftCodeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.hostContext = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResUtil.getLayoutId("sdk7477_dialog_gift_get_success"));
        this.setCancelable(false);
        ((TextView) findViewById(ResUtil.getId("sdk7477_dialog_gift_code"))).setText("礼包兑换码：" + giftCode);
        ((TextView) findViewById(ResUtil.getId("sdk_7477_head_title"))).setText(ResUtil.getString("sdk7477_tip_gift_success"));
        // Copying does not dismiss the dialog, so the code can be copied again; the toast confirms
        // each copy.
        this.findViewById(ResUtil.getId("sdk7477_dialog_gift_get_ok")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardUtil.copy(hostContext, giftCode);
                ToastUtil.show(hostContext, "已复制到剪贴板");
            }
        });
        this.findViewById(ResUtil.getId("sdk_7477_head_close")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Dismisses on back here because setCancelable(false) stops Dialog's own back handling.
        // The event, like every other key, still goes on to super.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void show() {
        super.show();
    }
}
