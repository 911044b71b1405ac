/*
 * Stores the accounts as one newline-joined string and each password under "PWD_" plus the name,
 * in a private preferences file opened through ResUtil's context.
 */
package app.sdk.core.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.sdk.core.util.ResUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Accounts logged in on this device, newest first, with their saved passwords ("" when not saved).
 */
public class AccountCache {

    private static SharedPreferences prefs() {
        return ResUtil.getContext().getSharedPreferences("sdk7477_accounts", Context.MODE_PRIVATE);
    }

    public static List<String> getAccountList() {
        String joined = prefs().getString("ACCOUNTS", "");
        // An empty store gives a new empty list; the split result is copied so saveAccount can
        // remove and insert entries.
        return TextUtils.isEmpty(joined) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(joined.split("\n")));
    }

    public static String getPassword(String account) {
        return prefs().getString("PWD_" + account, "");
    }

    public static String getLastAccount() {
        List<String> accounts = getAccountList();
        return accounts.isEmpty() ? "" : accounts.get(0);
    }

    public static void saveAccount(String username, String password) {
        List<String> accounts = getAccountList();
        // Removing first keeps each name once and moves a repeat login to the front, e.g. [b, a]
        // plus a gives [a, b].
        accounts.remove(username);
        accounts.add(0, username);
        prefs().edit().putString("ACCOUNTS", TextUtils.join("\n", accounts))
                .putString("PWD_" + username, password == null ? "" : password).apply();
    }
}
