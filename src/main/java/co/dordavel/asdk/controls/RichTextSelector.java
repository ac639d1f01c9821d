package co.dordavel.asdk.controls;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Editor of a rich-text additional field: shows the field's HTML as styled text and gives it back
 * as HTML.
 */
public class RichTextSelector extends LinearLayout {
    private EditText editor;

    public RichTextSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        editor = new EditText(context);
        addView(editor, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String html) {
        editor.setText(Html.fromHtml(html));
    }

    public String getText() {
        return Html.toHtml(editor.getText());
    }

    public void setDisableControl() {
        editor.setEnabled(false);
    }
}
