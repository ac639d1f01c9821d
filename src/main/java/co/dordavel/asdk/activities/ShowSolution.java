/*
 * Shows the solution text of the current item, and edits it when the intent carries ISITEMEDIT set
 * to true. ItemSolutionTask fetches the text. In read mode it is wrapped in an HTML body and
 * rendered in a WebView. In edit mode it is turned into styled text in an EditText, and the save
 * menu converts it back with Html.toHtml. An UpdateItemTask is sent only when that HTML differs
 * from originalSolution. A successful update copies the new text into the session item and closes
 * the screen.
 */
package co.dordavel.asdk.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.app.UserData;
import co.dordavel.asdk.entities.ItemDataContainer;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.ItemSolutionTask;
import co.dordavel.asdk.tasks.UpdateItemTask;
import co.dordavel.asdk.utils.ThemeColors;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ShowSolution extends AppCompatActivity implements OnTaskCompleted{

    private EditText editor;
    private WebView solutionweb;
    private TextView numberTv;
    private TextView stateTv;
    private TextView titleTv;
    ItemSolutionTask itemSolutionTask;
    Button btnSaveSolution;
    UpdateItemTask updateItemTask;
    /**
     * Collects the fields sent in an update; saveSolution puts only COMMENTARY in it.
     */
    private ItemDataContainer itemData;
    /**
     * Read once in onCreate; it decides which view is visible, whether the save menu exists, and
     * how the fetched solution is shown.
     */
    private boolean isEditMode;
    private String newSolution;
    /**
     * Starts empty, is set to the fetched text, and in edit mode is then replaced by the editor's
     * own HTML form, so it can be compared with what saveSolution produces.
     */
    private String originalSolution;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_solution);
        Toolbar myToolbar = findViewById(R.id.caseToolbarshowSolution);
        setSupportActionBar(myToolbar);
        getLayoutParams();
        changeImageColor();
        itemData = new ItemDataContainer();
        originalSolution = "";

        // Without the extra the screen is read-only.
        isEditMode = getIntent().getBooleanExtra("ISITEMEDIT", false);

        if(isEditMode){

            // In read mode these views keep whatever visibility the layout gives them.
            editor.setVisibility(View.VISIBLE);
            solutionweb.setVisibility(View.GONE);
        }
        // Requires SessionData to hold a current item; its Id and CaseType are also the parameters
        // of both tasks.
        numberTv.setText(String.valueOf(SessionData.getInstance().getCurrentItem().IdByProject));
        stateTv.setText(SessionData.getInstance().getCurrentItem().StateName);

        //set params for solution task
        itemSolutionTask = new ItemSolutionTask(ShowSolution.this);
        itemSolutionTask.addParam("id", String.valueOf(SessionData.getInstance().getCurrentItem().Id));
        itemSolutionTask.addParam("itemType", String.valueOf(SessionData.getInstance().getCurrentItem().CaseType));
        itemSolutionTask.execute();
    }

    private void changeImageColor() {
        LinearLayout infoTicket = findViewById(R.id.infoTicket);
        ThemeColors.SetLinearLayout(infoTicket);
        ImageView v = findViewById(R.id.iv_logo_top);
        ThemeColors.changeImageLogo(v);
    }

    private void getLayoutParams() {
        numberTv = findViewById(R.id.numberTv);
        stateTv = findViewById(R.id.stateTv);
        titleTv = findViewById(R.id.titleTv);
        editor = findViewById(R.id.editor);
        solutionweb = findViewById(R.id.solutionweb);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Read mode inflates no menu, so menuItemSave can only be chosen while editing.
        if (isEditMode) {
            getMenuInflater().inflate(R.menu.menu_save, menu);
            ThemeColors.SetMenuItem(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.menuItemSave:
                saveSolution();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onTaskSuccessful(String tag) {
        switch (tag) {
            case "ItemSolutionTask":
                // The response is parsed as one plain string, not a list.
                Type listTypeType = new TypeToken<String>(){}.getType();
                String solution = itemSolutionTask.getResponse(listTypeType);
                originalSolution = solution;

                if(isEditMode){
                    // An empty or null solution leaves the editor blank with a hint, and
                    // originalSolution keeps that raw null or empty value.
                    if (solution == null || solution.equals("")) {
                        editor.setHint(getString(R.string.no_value_for_solution));
                        break;
                    }
                    String myHtmlString = String.format("<html><body style=\"text-align:justify;color:#000\"> %s </body></Html>", solution);
                    // Html.fromHtml treats a newline as ordinary whitespace, so "a\nb" becomes
                    // "a<br>b" to keep the line break in the editor.
                    if(solution.contains("\n")){
                        myHtmlString = String.format("<html><body style=\"text-align:justify;color:#000\"> %s </body></Html>", solution.replace("\n", "<br>"));
                    }
                    editor.setText(Html.fromHtml(myHtmlString));
                    // Saved in the form saveSolution compares, so unchanged text sends nothing.
                    originalSolution = Html.toHtml(editor.getText());
                }else{
                    solutionweb.setFocusable(false);
                    solutionweb.setClickable(false);
                    // On API levels below Jelly Bean the WebView background is set to black with
                    // alpha 1 out of 255.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        solutionweb.setBackgroundColor(Color.argb(1, 0, 0, 0));
                    }
                    WebSettings solutionSettings = solutionweb.getSettings();

                    solutionSettings.setDefaultTextEncodingName("utf-8");

                    String myHtmlString;
                    // Both branches use the same body wrapper; an empty solution shows the
                    // no_value_for_solution text instead. Newlines are not converted here, so the
                    // WebView renders them as spaces.
                    if (solution == null || solution.equals("")) {
                        myHtmlString = String.format("<html><body style=\"text-align:justify;color:#000\"> %s </body></Html>", getString(R.string.no_value_for_solution));
                        // A null base URL loads the markup as an inline UTF-8 page.
                        solutionweb.loadDataWithBaseURL(null, myHtmlString, "text/html", "utf-8", null);
                    } else {
                        myHtmlString = String.format("<html><body style=\"text-align:justify;color:#000\"> %s </body></Html>", solution);
                        solutionweb.loadDataWithBaseURL(null, myHtmlString, "text/html", "utf-8", null);
                    }
                }


                break;
            case "UpdateItemTask":
                // Keeps the session copy of the item in line with the HTML that was just sent.
                SessionData.getInstance().getCurrentItem().Commentary = newSolution;
                Context context = getApplicationContext();
                CharSequence text = getText(R.string.solution_has_been_updated);
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
                finish();
                break;
                // Any other tag only shows a generic toast.
                default:
                Toast.makeText(getApplicationContext(), "completed", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onTaskFailure(String tag, String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing outside edit mode. A blank editor gives a toast and sends nothing, and so does
     * text whose HTML equals originalSolution. Only a changed, non-blank solution starts an
     * update, whose success is handled under the "UpdateItemTask" tag.
     */
    public void saveSolution(){
        if(isEditMode){
            newSolution = Html.toHtml(editor.getText());
            if (newSolution.toString().trim().isEmpty()) {
                Toast.makeText(getApplicationContext(), R.string.solution_empty, Toast.LENGTH_SHORT).show();
                return;
            }else{
                if(!newSolution.equals(originalSolution)){
                    // The request body is whatever itemData.flush() returns after this COMMENTARY
                    // entry is added.
                    itemData.add("COMMENTARY",newSolution);

                    updateItemTask = new UpdateItemTask(ShowSolution.this);
                    updateItemTask.addParam("id", String.valueOf(SessionData.getInstance().getCurrentItem().Id));
                    updateItemTask.addParam("itemType", String.valueOf(SessionData.getInstance().getCurrentItem().CaseType));
                    // The update carries the logged-in user's id from UserData along with the
                    // item's id and type.
                    updateItemTask.addParam("userId", UserData.getInstance().getId());
                    updateItemTask.addParam("caseType", "");
                    updateItemTask.setContent(itemData.flush());
                    updateItemTask.execute();
                }
            }
        }
    }
}
