/*
 * Builds its two pickers in code, stacked vertically, with the time picker in 24-hour mode.
 * setDate splits a Date into the pickers' fields, and getDate joins them back through Calendar.
 */
package co.dordavel.asdk.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker and a time picker in one view, for the date fields of the additional-fields
 * dialog (dialog_datetime_selector).
 */
public class DateTimeSelector extends LinearLayout {
    private DatePicker datePicker;
    private TimePicker timePicker;

    public DateTimeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        addView(datePicker);
        addView(timePicker);
    }

    public void setMinDate(Date date) {
        datePicker.setMinDate(date.getTime());
    }

    public void setMaxDate(Date date) {
        datePicker.setMaxDate(date.getTime());
    }

    public void setDate(Date date) {
        // A null date leaves both pickers on their current values.
        if (date == null) return;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar months start at 0, as DatePicker's do, so the month passes through unchanged.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        // Seconds are set to 0, since the pickers hold only hour and minute; 5 March at 14:07
        // gives 14:07:00.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        return calendar.getTime();
    }
}
