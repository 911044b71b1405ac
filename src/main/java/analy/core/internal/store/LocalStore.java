package analy.core.internal.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values kept for the running process only (the role-update counter "level_flag").
 */
public class LocalStore {

    private static final Map<String, Object> values = new ConcurrentHashMap<>();

    public static void put(String key, Object value) {
        values.put(key, value);
    }

    public static Object get(String key) {
        return values.get(key);
    }

    public static void clear() {
        values.clear();
    }
}
