package app.pay.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The pay screens' own loading dialog: a spinner with a message.
 */
public class DefaultLoadingDialog extends ProgressDialog implements LoadingDialog {

    public DefaultLoadingDialog(Context context) {
        super(context);
    }

    @Override
    public void setMessage(String message) {
        super.setMessage(message);
    }
}
