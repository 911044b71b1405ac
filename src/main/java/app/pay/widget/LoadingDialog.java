package app.pay.widget;

/**
 * The loading dialog the pay screens show while a request runs.
 */
public interface LoadingDialog {

    void setMessage(String message);

    void show();

    void dismiss();
}
