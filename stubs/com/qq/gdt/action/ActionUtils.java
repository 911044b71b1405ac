// Stand-in for the Tencent GDT user-action SDK's event helpers (not served publicly): logs what it is told.
package com.qq.gdt.action;

import android.util.Log;

public class ActionUtils {

    public static void onUpdateLevel(int level) {
        Log.i(GDTAction.TAG, "onUpdateLevel " + level);
    }

    public static void onLogin(String method, boolean success) {
        Log.i(GDTAction.TAG, "onLogin " + method + " " + success);
    }

    public static void onRegister(String method, boolean success) {
        Log.i(GDTAction.TAG, "onRegister " + method + " " + success);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel, String currency,
                                  int value, boolean success) {
        Log.i(GDTAction.TAG, "onPurchase " + type + " " + name + " " + id + " x" + num + " " + channel + " "
                + value + " " + currency + " " + success);
    }
}
