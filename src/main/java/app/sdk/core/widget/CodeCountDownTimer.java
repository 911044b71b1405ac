package app.sdk.core.widget;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;

/**
 * The "get code" button's countdown after an SMS code was sent: the button is disabled and shows
 * the seconds left, then comes back with its own text. Started on the main thread.
 */
public class CodeCountDownTimer extends CountDownTimer {

    private EditText codeInput;
    private Button button;
    private CharSequence buttonText;

    public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void attach(Activity activity, EditText phoneInput, EditText codeInput, Button button) {
        this.codeInput = codeInput;
        this.button = button;
        this.buttonText = button.getText();
    }

    public void startCountDown() {
        button.setEnabled(false);
        codeInput.requestFocus();
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setText((millisUntilFinished / 1000) + "s");
    }

    @Override
    public void onFinish() {
        button.setText(buttonText);
        button.setEnabled(true);
    }
}
