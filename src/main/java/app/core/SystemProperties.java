/*
 * Reads an Android system property by calling the hidden android.os.SystemProperties.get through
 * reflection; if any step throws, it returns an empty string rather than defaultValue.
 */
package app.core;

import java.lang.reflect.Method;

public class SystemProperties {
    public static String getSystemProperty(String key, String defaultValue) {
        String value = "";
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method getMethod = cls.getMethod("get", String.class, String.class);
            value = (String) getMethod.invoke(null, key, defaultValue);
            return value;
        } catch (Exception ignore) {
        }
        return value;
    }
}
