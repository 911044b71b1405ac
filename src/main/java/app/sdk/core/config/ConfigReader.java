package app.sdk.core.config;

import android.content.Context;

import app.sdk.core.util.ResUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A global key to object store. Values are Serializable and kept in one file of the app's files
 * folder (found through the context ResUtil.init keeps), so they outlive the process.
 */
public class ConfigReader {

    private static final HashMap<String, Object> values = new HashMap<>();
    private static boolean loaded;

    private static File file() {
        Context context = ResUtil.getContext();
        return context == null ? null : new File(context.getFilesDir(), "sdk7477_config");
    }

    /**
     * Loads the file once the context is known; values saved before that are kept.
     */
    @SuppressWarnings("unchecked")
    private static synchronized HashMap<String, Object> values() {
        File file = loaded ? null : file();
        if (file != null) {
            loaded = true;
            if (file.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    for (Map.Entry<String, Object> e : ((HashMap<String, Object>) in.readObject()).entrySet()) {
                        values.putIfAbsent(e.getKey(), e.getValue());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return values;
    }

    public static synchronized void save(String key, Object value) {
        values().put(key, value);
        File file = file();
        if (file == null) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getConfig(String key) {
        Object value = getValue(key);
        return value == null ? null : value.toString();
    }

    public static synchronized Object getValue(String key) {
        return values().get(key);
    }
}
