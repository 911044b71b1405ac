/*
 * Shows a title and message with an again action and an optional close action, and reports which
 * one was tapped to MessageDialogCallback. The constructor only stores the texts and flags.
 * onCreate binds them to the layout, after which each tap calls the callback and then dismisses.
 */
package sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.sdk.core.util.ResUtil;

public class MessageDialog extends Dialog {
    /**
     * closeVisible shows the close button; againText and closeText become the texts of the again
     * and close buttons.
     */
    public MessageDialog(Context context, String title, String message, boolean messageVisible, boolean closeVisible, String againText, String closeText, MessageDialogCallback callback) {
        super(context, ResUtil.getStyleId("SDK7477_Dialog"));
        this.title = title;
        this.message = message;
        this.messageVisible = messageVisible;
        this.closeVisible = closeVisible;
        this.againText = againText;
        this.closeText = closeText;
        this.callback = callback;
    }

    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private String title;
    private String message;
    private boolean messageVisible;
    private boolean closeVisible;
    private String closeText;
    private String againText;

    private TextView againView;
    private TextView titleView;
    private TextView messageView;
    private TextView closeView;
    private MessageDialogCallback callback;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResUtil.getLayoutId("sdk7477_dialog_message"));
        // Back presses and outside touches do not dismiss it, so the dialog ends only through one
        // of its two buttons.
        this.setCancelable(false);
        this.againView = this.findViewById(ResUtil.getId("sdk7477_dialog_message_again"));
        this.titleView = this.findViewById(ResUtil.getId("sdk7477_dialog_message_title"));
        this.messageView = this.findViewById(ResUtil.getId("sdk7477_dialog_message_message"));
        this.closeView = this.findViewById(ResUtil.getId("sdk7477_dialog_message_close"));
        // Only ever makes the message visible; when the flag is false, the layout's own visibility
        // stays in place.
        if (this.messageVisible) {
            this.messageView.setVisibility(View.VISIBLE);
        }

        // True shows the close button and the sdk7477_dialog_message_view element. False hides
        // only that element and leaves closeView as the layout defines it.
        if(this.closeVisible){
            this.closeView.setVisibility(View.VISIBLE);
            this.findViewById(ResUtil.getId("sdk7477_dialog_message_view")).setVisibility(View.VISIBLE);

        }else {
            this.findViewById(ResUtil.getId("sdk7477_dialog_message_view")).setVisibility(View.GONE);

        }
        this.titleView.setText(this.title);
        this.messageView.setText(this.message);
        this.closeView.setText(this.closeText);
        this.againView.setText(this.againText);
        this.closeView.setOnClickListener(new View.OnClickListener() {
            // The callback runs first and dismiss second, so the caller's handler runs while the
            // dialog is still showing.
            public void onClick(View v) {
                callback.onClose();
                dismiss();
            }
        });
        this.againView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callback.onAgain();
                dismiss();
            }
        });
    }

    public void show() {
        super.show();
    }

    public interface MessageDialogCallback {
        void onClose();
        void onAgain();
    }
}
