/*
 * Shows a description as justified HTML in an editable field. On save, it returns the edited text
 * to the caller under DESCRIPTION with RESULT_OK. The intent extras DESCRIPTION, ITEMID and
 * SEARCHTYPE fill the screen in onCreate, and the menu offers save, cancel and logout.
 */
package co.dordavel.asdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.dordavel.asdk.R;
import co.dordavel.asdk.utils.LogOut;
import co.dordavel.asdk.utils.ThemeColors;

public class RichText extends AppCompatActivity {

    private TextView numberTv;
    private TextView stateTv;
    private TextView titleTv;
    private EditText editor;
    private int searchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_text);
        Toolbar toolbar = findViewById(R.id.caseToolbarshowDescription);
        setSupportActionBar(toolbar);

        // Has to run before setDescription and the ITEMID line, which use the views it looks up.
        getLayoutParams();
        changeImageColor();

        // SEARCHTYPE defaults to 0, and only the value 13 changes the title.
        this.searchType = getIntent().getIntExtra("SEARCHTYPE", 0);
        setDescription(getIntent().getStringExtra("DESCRIPTION"));
        // A missing ITEMID shows the text "null", because String.valueOf turns a null reference
        // into that string.
        numberTv.setText(String.valueOf(getIntent().getStringExtra("ITEMID")));
        if (searchType == 13) {
            this.setTitle(getString(R.string.title_result));
        }

    }

    private void changeImageColor() {
        ThemeColors.SetLinearLayout(findViewById(R.id.infoTicket));
        ThemeColors.changeImageLogo(findViewById(R.id.iv_logo_top));
    }

    private void getLayoutParams() {
        this.numberTv = findViewById(R.id.numberTv);
        this.stateTv = findViewById(R.id.stateTv);
        this.titleTv = findViewById(R.id.titleTv);
        this.editor = findViewById(R.id.editor);
    }

    private void setDescription(String description) {
        this.editor.setVisibility(View.VISIBLE);
        // Null or empty input leaves the field blank, with a hint in place of text.
        if (description == null || description.equals("")) {
            this.editor.setHint(getString(R.string.no_value_for_solution));

        } else {
            String value = description;

            // HTML ignores raw line breaks, so each newline becomes <br>: "a\nb" turns into
            // "a<br>b".
            if (description.contains("\n")) {
                value = description.replace("\n", "<br>");
            }

            String myHtml = String.format("<html><body style=\"text-align:justify;color:#000\"> %s </body></Html>", value);
            editor.setText(Html.fromHtml(myHtml));
        }
    }

    private void update() {
        Intent intent = new Intent();
        // Html.toHtml turns the styled text back into markup, so the caller receives HTML rather
        // than plain text.
        intent.putExtra("DESCRIPTION", Html.toHtml(this.editor.getText()));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save_cancel, menu);
        ThemeColors.SetMenuItem(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.menuItemSave) {
            update();
            return true;
        } else if (itemId == R.id.menuItemCancel) {
            // Cancel goes through onBackPressed without calling setResult, so the caller gets
            // RESULT_CANCELED.
            onBackPressed();
            return true;
        } else if (itemId == R.id.logout_item) {
            new LogOut(this).logout();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
