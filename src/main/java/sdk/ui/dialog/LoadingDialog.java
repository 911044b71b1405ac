/*
 * Shows a progress spinner with a message; DialogManager keeps the instance so it can dismiss it
 * later.
 */
package sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.sdk.core.util.ResUtil;

public class LoadingDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView messageView;
    /**
     * Applies only with the theme constructor; the message constructor always overwrites it, even
     * with null.
     */
    private String message = "正在加载";

    public LoadingDialog(Context context, String message) {
        super(context, ResUtil.getStyleId("SDK7477_Dialog"));
        this.message = message;
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Forces the progress bar visible whatever the layout's default is. There is no setCancelable
     * call, so Dialog's default lets back dismiss it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResUtil.getLayoutId("sdk7477_dialog_tip"));
        this.progressBar = this.findViewById(ResUtil.getId("sdk7477_tip_progress"));
        this.progressBar.setVisibility(View.VISIBLE);
        this.messageView = this.findViewById(ResUtil.getId("sdk7477_tip_msg"));
        this.messageView.setText(this.message);
    }
}
