/*
 * STAND-IN, not part of the app: the vendor's CSC (customer/carrier configuration) feature table,
 * which CscFeatureHelper reads by reflection on phones without SEM_INT. Here it holds only the
 * features it is told with set(); others read as unset (false, the default, or ""), as on a phone
 * whose CSC does not name them.
 */
package com.sec.android.app;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CscFeature {
    private static final CscFeature INSTANCE = new CscFeature();
    private final Map<String, String> features = new ConcurrentHashMap<>();

    public static CscFeature getInstance() {
        return INSTANCE;
    }

    public void set(String key, String value) {
        features.put(key, value);
    }

    public boolean getEnableStatus(String key) {
        return getEnableStatus(key, false);
    }

    public boolean getEnableStatus(String key, boolean def) {
        String value = features.get(key);
        return value == null ? def : Boolean.parseBoolean(value);
    }

    public int getInteger(String key) {
        return getInteger(key, -1);
    }

    public int getInteger(String key, int def) {
        String value = features.get(key);
        return value == null ? def : Integer.parseInt(value);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        String value = features.get(key);
        return value == null ? def : value;
    }
}
