package co.dordavel.asdk.utils;

import android.content.Context;

/**
 * Text helpers shared by the screens and the web client.
 */
public class Strings {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Drops the double quotes that wrap a JSON string body, e.g. "\"InvalidUserName\"" gives "InvalidUserName".
     */
    public static String removeQuotes(String value) {
        return value == null ? null : value.replace("\"", "");
    }

    /**
     * A switch value is sent as "1" when on ("1" or "true") and "0" otherwise, as untouched switches are.
     */
    public static String formatBooleanForUpdate(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value) ? "1" : "0";
    }

    /**
     * Label of an additional-field group: the string resource named as the group key.
     */
    public static CharSequence getValueFromKey(Context context, String key) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? key : context.getText(id);
    }
}
