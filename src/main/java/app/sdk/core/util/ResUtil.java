package app.sdk.core.util;

import android.content.Context;

/**
 * Looks resource ids up by name in the host app's package, so the SDK needs no R class. init also
 * keeps the application context for the helpers that take none.
 */
public class ResUtil {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    private static int get(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(String name) {
        return get(name, "id");
    }

    public static int getLayoutId(String name) {
        return get(name, "layout");
    }

    public static int getDrawableId(String name) {
        return get(name, "drawable");
    }

    public static int getString(String name) {
        return get(name, "string");
    }

    public static int getColor(String name) {
        return get(name, "color");
    }

    public static int getAnim(String name) {
        return get(name, "anim");
    }

    public static int getStyleId(String name) {
        return get(name, "style");
    }
}
