package co.dordavel.asdk.utils;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import co.dordavel.asdk.R;

/**
 * When a numeric field loses the focus with a value under its minimum, the value is cleared and a
 * message tells the range.
 */
public class OnFocusChangeListenerMin implements View.OnFocusChangeListener {
    private Context context;
    private long min;

    public OnFocusChangeListenerMin(Context context, long min) {
        this.context = context;
        this.min = min;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) return;
        EditText editText = (EditText) view;
        String value = editText.getText().toString().replace(",", "");
        try {
            if (!value.isEmpty() && Double.parseDouble(value) < min) {
                editText.setText("");
                Toast.makeText(context, String.format(context.getString(R.string.value_out_of_range), String.valueOf(min), ""), Toast.LENGTH_LONG).show();
            }
        } catch (NumberFormatException e) {
            editText.setText("");
        }
    }
}
