package co.dordavel.asdk.controls;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Numeric field of the additional fields: a number keyboard, with a decimal point only when the
 * field has decimals, at most that many decimals, and no value above the field's maximum.
 */
public class AutoFormatEditText extends EditText {

    public AutoFormatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateSoftInputKeyboard(boolean showMask, final boolean showDot, final int decimals, final long max) {
        setInputType(InputType.TYPE_CLASS_NUMBER | (showDot ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0));
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String value = (dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length())).replace(",", "");
                if (value.isEmpty()) return null;
                int dot = value.indexOf('.');
                if (dot >= 0 && (!showDot || value.length() - dot - 1 > decimals)) return "";
                try {
                    return Double.parseDouble(value) > max ? "" : null;
                } catch (NumberFormatException e) {
                    return value.equals(".") ? null : "";
                }
            }
        }});
    }
}
