package co.dordavel.asdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the server's JSON dates ("/Date(1500000000000)/", optionally with an offset such as
 * "/Date(1500000000000-0500)/") and the screens' display form "dd/MM/yyyy kk:mm:ss".
 */
public class Dates {
    private static final Pattern NET_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");
    private static final String DISPLAY_FORMAT = "dd/MM/yyyy kk:mm:ss";

    public static boolean isNetDate(String value) {
        return value != null && NET_DATE.matcher(value.trim()).matches();
    }

    /**
     * Epoch milliseconds of a JSON date, or 0 when the text is not one.
     */
    public static long getDateLongFromJsonFormat(String value) {
        if (!isNetDate(value)) return 0;
        Matcher matcher = NET_DATE.matcher(value.trim());
        matcher.matches();
        return Long.parseLong(matcher.group(1));
    }

    public static Date fromNetDate(String value) {
        return isNetDate(value) ? new Date(getDateLongFromJsonFormat(value)) : null;
    }

    public static Date fromString(String value) {
        try {
            return new SimpleDateFormat(DISPLAY_FORMAT, Locale.US).parse(value);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * A date bound of a date field: a JSON date, a displayed date, or a number of days from now
     * such as "+5" or "-3".
     */
    public static Date fromStringAdd(String bound) {
        if (isNetDate(bound)) return fromNetDate(bound);
        Date date = fromString(bound);
        if (date != null) return date;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(bound.trim().replace("+", "")));
            return calendar.getTime();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A displayed date as the server takes it: a JSON date. Text that is no date is sent as it is.
     */
    public static String formatDateForUpdate(String displayDate) {
        Date date = fromString(displayDate);
        return date == null ? displayDate : "/Date(" + date.getTime() + ")/";
    }
}
