package co.dordavel.asdk.controls;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Numeric field of the additional fields: a number keyboard, with a decimal point only when the
 * field has decimals, at most that many decimals, and no value above the field's maximum; with a
 * mask, the whole part is shown with grouping commas as it is typed.
 */
public class AutoFormatEditText extends EditText {

    private final TextWatcher grouping = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            String plain = text.toString().replace(",", "");
            int dot = plain.indexOf('.') >= 0 ? plain.indexOf('.') : plain.length();
            String grouped = plain.substring(0, dot).replaceAll("(\\d)(?=(\\d{3})+$)", "$1,") + plain.substring(dot);
            if (grouped.equals(text.toString())) return;
            InputFilter[] filters = text.getFilters(); // the number keyboard's filter takes no commas
            text.setFilters(new InputFilter[0]);
            text.replace(0, text.length(), grouped);
            text.setFilters(filters);
        }
    };

    public AutoFormatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateSoftInputKeyboard(boolean showMask, final boolean showDot, final int decimals, final long max) {
        setInputType(InputType.TYPE_CLASS_NUMBER | (showDot ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0));
        removeTextChangedListener(grouping);
        if (showMask) addTextChangedListener(grouping);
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
