/*
 * Shows the current item's subject, read-only, under a header with the item's project number and
 * state. All work is done in onCreate: the subject string from SessionData is wrapped in an HTML
 * body and loaded into a WebView, with a placeholder text when it is empty. No task is started
 * here. The only menu action handled is logout, and any failure callback just shows its message as
 * a toast.
 */
package co.dordavel.asdk.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.utils.LogOut;
import co.dordavel.asdk.utils.ThemeColors;

public class ShowSubject extends AppCompatActivity implements OnTaskCompleted {
    private TextView numberTv;
    private TextView stateTv;
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_subject);
        Toolbar myToolbar = findViewById(R.id.case_toolbar_show_subject);
        setSupportActionBar(myToolbar);
        getLayoutParams();
        changeImageColor();
        // Requires SessionData to hold a current item; the number and state come from it.
        numberTv.setText(String.valueOf(SessionData.getInstance().getCurrentItem().IdByProject));
        stateTv.setText(SessionData.getInstance().getCurrentItem().StateName);

        WebView viewContent = findViewById(R.id.subject_web);
        // The WebView is display only and does not take focus or clicks.
        viewContent.setFocusable(false);
        viewContent.setClickable(false);
        // On API levels below Jelly Bean the background is set to black with alpha 1 out of 255.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            viewContent.setBackgroundColor(Color.argb(1, 0, 0, 0));
        }
        WebSettings contensettings = viewContent.getSettings();

        String myHtmlcontent = SessionData.getInstance().getCurrentItem().Subject;

        contensettings.setDefaultTextEncodingName("utf-8");

        // A null or empty subject is replaced by the no_value_for_subject text in the same body
        // wrapper.
        if (myHtmlcontent == null || myHtmlcontent.equals("")) {
            myHtmlcontent = String.format("<html><body style=\"text-align:justify;color:#000\"> %s </body></Html>", getString(R.string.no_value_for_subject));
            viewContent.loadDataWithBaseURL(null, myHtmlcontent, "text/html", "utf-8", null);
        }else {
            // Newlines become <br> so the WebView keeps the line breaks, for example
            // "line1\nline2" becomes "line1<br>line2".
            if(myHtmlcontent.contains("\n")){
                myHtmlcontent = String.format("<html><body style=\"text-align:justify;color:#000\"> %s </body></Html>", myHtmlcontent.replace("\n", "<br>"));
            }else{
                myHtmlcontent = String.format("<html><body style=\"text-align:justify;color:#000\"> %s </body></Html>", myHtmlcontent);
            }
            // Loaded with a null base URL as UTF-8 HTML.
            viewContent.loadDataWithBaseURL(null, myHtmlcontent, "text/html", "utf-8", null);
        }
    }

    private void changeImageColor() {
        LinearLayout infoTicket = findViewById(R.id.info_ticket);
        ThemeColors.SetLinearLayout(infoTicket);
        ImageView v = findViewById(R.id.iv_logo_top);
        ThemeColors.changeImageLogo(v);
    }

    private void getLayoutParams() {
        numberTv = findViewById(R.id.number_tv);
        stateTv = findViewById(R.id.state_tv);
        titleTv = findViewById(R.id.title_tv);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_general, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.logout:
                new LogOut(this).logout();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * onCreate starts no task, so there is no result to handle.
     */
    @Override
    public void onTaskSuccessful(String tag) {

    }

    @Override
    public void onTaskFailure(String tag, String message) {
        // The switch has only a default branch, so every failure just shows its message below.
        switch (tag) {
            default:
                break;
        }

        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
