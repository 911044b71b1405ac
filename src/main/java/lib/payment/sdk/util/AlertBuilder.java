/*
 * Fluent builder for the pay engine's alert dialogs: each setter stores its value and returns the
 * builder for chaining, and build creates the dialog without showing it.
 */
package lib.payment.sdk.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * The pay engine's alerts. Style 1: a message with one button that closes it.
 */
public class AlertBuilder {
    private final Context context;
    private String message;
    private int style;

    public AlertBuilder(Context context) {
        this.context = context;
    }

    public AlertBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertBuilder setStyle(int style) {
        this.style = style;
        return this;
    }

    public Dialog build() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        // Any other style, including the default 0, gives a dialog with no button at all.
        if (style == 1) {
            // A null listener makes the button simply dismiss the dialog.
            builder.setPositiveButton("确定", null);
        }
        return builder.create();
    }
}
