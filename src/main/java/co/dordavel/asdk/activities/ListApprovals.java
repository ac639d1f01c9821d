/*
 * Shows the user's pending approvals, limited to changes and service requests they may view, and
 * loads ten at a time as the list scrolls. Creation first fetches the user's projects and joins
 * their ids into one OR filter in WhereCriteria. voting() then requests view 6 through a
 * ListItemTask with that filter. The first load, every scroll page and each reload share one
 * Request, changing only its paging window. onTaskSuccessful filters the results and replaces
 * listItemTask so the next load has an unexecuted task. Returning from a detail with RESULT_OK
 * restarts the list at page one.
 */
package co.dordavel.asdk.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.app.UserData;
import co.dordavel.asdk.constants.Permissions;
import co.dordavel.asdk.constants.Values;
import co.dordavel.asdk.entities.ComboElement;
import co.dordavel.asdk.entities.Item;
import co.dordavel.asdk.entities.ItemList;
import co.dordavel.asdk.entities.Request;
import co.dordavel.asdk.gui.EndlessScrollListener;
import co.dordavel.asdk.gui.IssueListAdapter;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.ListItemTask;
import co.dordavel.asdk.tasks.UserProjectsTask;
import co.dordavel.asdk.utils.LocalAuthorization;
import co.dordavel.asdk.utils.ThemeColors;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Clase que permite obtener un listado de incidentes filtrados. <br>
 * Se utiliza para filtrar los datos por medio de la vista.
 */
public class ListApprovals extends AppCompatActivity implements OnTaskCompleted {
    //Atributos.
    private ArrayList<Item> ticketList;
    ListView lista;
    /**
     * Wraps ticketList. Items are added only through addAll in the success handler and removed
     * only by clear() in voting().
     */
    private IssueListAdapter issueAdapter;
    /**
     * Inclusive paging window sent as Request.Paging. It starts at 1..10, and each scroll load
     * moves both ends up by ten, so 1..10 becomes 11..20.
     */
    private int pageEnd = 10;
    private int pageStart = 1;
    private TableRow progresRow;
    private boolean isChange = false;
    /**
     * Project filter built from the user's projects. It is empty on a fresh activity and stays so
     * until UserProjectsTask succeeds.
     */
    private String WhereCriteria = "";
    private TextView titleTv;

    /**
     * Set by SetPermissions before any load. They decide which case types survive the result
     * filter.
     */
    private Boolean viewChanges, viewRequest;

    /**
     * One request reused for every load. voting() fills in its view, filter and project, and
     * scroll loads change only Paging.
     */
    Request request;
    //Tasks
    UserProjectsTask userProjectsTask;
    /**
     * Replaced after each success or failure, so a fresh, unexecuted instance is ready for the
     * next load.
     */
    ListItemTask listItemTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_approvals);
        Toolbar myChildToolbarLv = findViewById(R.id.caseToolbarList);
        setSupportActionBar(myChildToolbarLv);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titleTv = findViewById(R.id.textView1);
        titleTv.setText( UserData.getInstance().getName());

        // Must run before any result arrives, since onTaskSuccessful reads viewChanges and
        // viewRequest.
        SetPermissions();

        ticketList = new ArrayList<>();
        progresRow = findViewById(R.id.progresRow);
        progresRow.setVisibility(View.GONE);
        issueAdapter = new IssueListAdapter(this,R.layout.list_item_issue, ticketList);
        lista = findViewById(R.id.list_issue_tikets);
        lista.setAdapter(issueAdapter);
        lista.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // While a load is still running, further scroll events request nothing, so one
                // page is never fetched twice at once.
                if (listItemTask.getStatus() != AsyncTask.Status.RUNNING) {
                    // With pageEnd 10 this gives Start 11 and End 20.
                    pageStart = pageEnd + 1;
                    pageEnd  = pageEnd + 10;
                    request.Paging.Start = pageStart;
                    request.Paging.End = pageEnd;
                    listItemTask.setContent(request);
                    listItemTask.execute();
                }
            }
        });

        //Listener que responde al click sobre un ítem.
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), IssueDetail.class);
                // The tapped item is handed to IssueDetail through SessionData, not through the
                // intent.
                SessionData.getInstance().setCurrentItem(issueAdapter.getItem(position));
                // Request code 1 is the one onActivityResult checks; only RESULT_OK with it
                // reloads the list.
                startActivityForResult(intent, 1);
            }
        });

        listItemTask = new ListItemTask(this);

        request = new Request();

        // WhereCriteria is empty on a fresh activity, so the user's projects are fetched first and
        // voting() runs from their result.
        if (WhereCriteria.isEmpty()){
            userProjectsTask = new UserProjectsTask(this);
            userProjectsTask.addParam("id", UserData.getInstance().getId());
            userProjectsTask.execute();
        }else{
            voting();
        }
    }

    /**
     * Both flags start true, and each is cleared when its LocalAuthorization permission is
     * missing.
     */
    private void SetPermissions(){
        viewChanges = true; viewRequest = true;

        if (!LocalAuthorization.HasPermission(Permissions.VIEW_SERVICE_REQUESTS)) viewRequest = false;
        if (!LocalAuthorization.HasPermission(Permissions.VIEW_CHANGES)) viewChanges = false;

    }

    /**
     * Restarts the list. It clears the shown items, resets the window to 1..10 and points the
     * shared request at view 6 with ProjectId "0" and the project filter. Then it runs the current
     * listItemTask.
     */
    private void voting() {
        issueAdapter.clear();
        isChange = true;
        pageStart = 1;
        pageEnd  = 10;
        changeImageColor();
        request.ViewId = 6;
        request.WhereCriteria.add(WhereCriteria);
        request.ProjectId = "0";
        request.Paging.Start = pageStart;
        request.Paging.End = pageEnd;
        listItemTask.setContent(request);
        listItemTask.execute();
    }

    /** Cambia el color del título y del logo, en las vistas. */
    private void changeImageColor(){
        LinearLayout rl = findViewById(R.id.titleRelativeLayout);
        ThemeColors.SetLinearLayout(rl);
        ImageView iv = findViewById(R.id.iv_logo_top);
        ThemeColors.changeImageLogo(iv);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1){
            if(resultCode==RESULT_OK){
                voting();
            }
        }
    }

    /**
     * Método que se utiliza para volver al listado de casos y terminar el activity
     * cuando el botón de regresar es presionado.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), ListIssue.class);
        startActivity(intent);
        finish();
    }

    /**
     * The pending/approved entry clears isChange and then falls through to the default case, so
     * the superclass still handles it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_pending_approved:
                isChange = false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Dispatches on the finished task's name. Each branch reads that task's response with a Gson
     * TypeToken for the expected type.
     */
    @Override
    public void onTaskSuccessful(String name) {
        switch(name){
            case "ListItemTask":
                {
                    Type collectionType = new TypeToken<ItemList>() {}.getType();
                    ItemList items = listItemTask.getResponse(collectionType);
                    ItemList tmpItems = new ItemList();
                    // A null or empty page only shows the no-more-data toast. A page whose items
                    // are all filtered out adds nothing and shows no toast.
                    if(items != null && items.Data.size() > 0){
                        // Keeps only changes and service requests the user may view, and marks
                        // each kept item as having a current voting. Other case types are dropped.
                        for (Item item : items.Data){
                            switch(item.CaseType){
                                case Values.ITEM_TYPE_CHANGE: if(viewChanges){ item.HasCurrentVoting = true; tmpItems.Data.add(item);} break;
                                case Values.ITEM_TYPE_SERVICE_CALL: if(viewRequest){ item.HasCurrentVoting = true; tmpItems.Data.add(item);} break;
                            }
                        }
                        issueAdapter.addAll(tmpItems.Data);
                    }else
                        Toast.makeText(this.getApplicationContext(), this.getText(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                    progresRow.setVisibility(View.GONE);
                    listItemTask = new ListItemTask(this);
                }break;
            case "UserProjectsTask":
                {
                    Type collectionType = new TypeToken<ArrayList<ComboElement>>() {}.getType();
                    List<ComboElement> projects = userProjectsTask.getResponse(collectionType);
                    if (projects.size() > 0){
                        // Adds one clause per project, with " OR " between clauses but not after
                        // the last. Ids 3 and 7 give (^project_id^ = 3 OR ^project_id^ = 7) once
                        // wrapped below.
                        for (int j = 0; j < projects.size(); j++){
                            WhereCriteria += "^project_id^ = "+projects.get(j).Id +
                                    (j == projects.size() - 1 ? "" : " OR ");
                        }
                        WhereCriteria = "("+WhereCriteria+")";
                        // The approval list is requested only when the user has at least one
                        // project; otherwise a toast shows and the list stays empty.
                        voting();
                    }else
                        Toast.makeText(this.getApplicationContext(),this.getText(R.string.user_has_no_projects),Toast.LENGTH_SHORT).show();
                }break;
        }
    }

    @Override
    public void onTaskFailure(String name, String description) {
        switch(name){
            case "ListItemTask":
                {
                    // The failed task is replaced and the window set back, so that scrolling can
                    // try the same page again.
                    listItemTask = new ListItemTask(this);
                    // For example, a failed page 11..20 leaves pageStart at 11 and sets pageEnd to
                    // 10, so the next scroll computes 11..20 again.
                    pageEnd = pageStart - 1;
                }break;
            // A failed logout task sends the user to the login screen and closes this one.
            case "LogoutTask":
                {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    finish();
                    startActivity(intent);
                }break;
        }
        // Every failure, whatever the task name, also shows the task's description.
        Toast.makeText(this.getApplicationContext(), description, Toast.LENGTH_SHORT).show();
    }
}
