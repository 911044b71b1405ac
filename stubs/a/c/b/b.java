// Stand-in for the Toutiao (ByteDance) attribution SDK's game-event helper, under the names the code gives it: logs only.
package a.c.b;

import android.util.Log;

public class b {

    public static void a(String method, boolean success) {
        Log.i(a_2.TAG, "login " + method + " " + success);
    }

    public static void b(String method, boolean success) {
        Log.i(a_2.TAG, "register " + method + " " + success);
    }

    public static void a(String type, String name, String id, int num, String channel, String currency,
                         boolean success, int amount) {
        Log.i(a_2.TAG, "purchase " + type + " " + name + " " + id + " x" + num + " " + channel + " " + amount
                + " " + currency + " " + success);
    }
}
