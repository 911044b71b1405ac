/*
 * Receives broadcasts and, for the coin-change action only, asks the fragment given at
 * construction to reload its coin balance; a null fragment turns every broadcast into a no-op.
 */
package app.pay;

import app.sdk.fragment.PersonalCenterFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到金币变化广播后刷新余额
 */
public class CoinChangeReceiver extends BroadcastReceiver {

    public PersonalCenterFragment coinListener;

    public CoinChangeReceiver(PersonalCenterFragment listener) {
        coinListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.lanrenia.action.COIN_CHANGE".equals(intent.getAction())) {
            if (coinListener != null) {
                coinListener.loadCoinBalance();
            }
        }
    }
}
