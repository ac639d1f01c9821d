/*
 * Shows the issues matching a search, fetched in one ListItemTask call for view 1 with a fixed
 * paging window. The caller's extras narrow the request. ProjectId and ItemType are set only when
 * above 0, and StateId or IdByProject each add a Criteria with comparison operator 5 and logic
 * operator 1. Tapping a row opens its details only if the user holds the detail permission for its
 * case type. Back, home and goToSearch all just finish the activity.
 */
package co.dordavel.asdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.app.UserData;
import co.dordavel.asdk.constants.Permissions;
import co.dordavel.asdk.constants.Values;
import co.dordavel.asdk.entities.Criteria;
import co.dordavel.asdk.entities.Item;
import co.dordavel.asdk.entities.ItemList;
import co.dordavel.asdk.entities.Request;
import co.dordavel.asdk.gui.IssueListAdapter;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.ListItemTask;
import co.dordavel.asdk.utils.LocalAuthorization;
import co.dordavel.asdk.utils.ThemeColors;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Clase que muestra el listado de incidentes encontrados.
 */
public class ListFindedIssue extends AppCompatActivity  implements OnTaskCompleted{
    private ArrayList<Item> ticketList;
    private ListView listFindedIssue;
    private IssueListAdapter issueAdapter;
    private TextView titleTv;

    Request request;
    ListItemTask listItemTask;

    /**
     * One fixed window, 0..1000, is sent once; no later page is requested.
     */
    private int pageEnd = 1000;
    private int pageStart = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_issue_find);
        Toolbar myChildToolbarLv = findViewById(R.id.caseToolbarListIssueFind);
        setSupportActionBar(myChildToolbarLv);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        changeImageColor();
        listFindedIssue = findViewById(R.id.list_issue_find);

        titleTv = findViewById(R.id.textView1);
        titleTv.setText(" " + UserData.getInstance().getName());
        ticketList = new ArrayList<Item>();
        issueAdapter = new IssueListAdapter(this,R.layout.list_item_issue, ticketList);
        listFindedIssue.setAdapter(issueAdapter);

        Intent intent = getIntent();
        request = new Request();
        request.ViewId = 1;
        request.Paging.Start = pageStart;
        request.Paging.End = pageEnd;

        // Absent extras read as 0, so only positive ids narrow the request. ProjectId and ItemType
        // are sent as strings.
        if(intent.getIntExtra("ProjectId",0) > 0) request.ProjectId = String.valueOf(intent.getIntExtra("ProjectId",0));
        if(intent.getIntExtra("ItemType",0) > 0) request.ItemType = String.valueOf(intent.getIntExtra("ItemType",0));

        // A positive StateId adds a criteria row on the StateId field with the number as text, so
        // StateId 4 gives Value "4".
        if(intent.getIntExtra("StateId",0) > 0){
            Criteria criteria = new Criteria();
            criteria.FieldName = "StateId";
            criteria.ComparisonOperatorId = 5;
            criteria.Value = String.valueOf(intent.getIntExtra("StateId",0));
            criteria.LogicOperatorId = 1;
            request.Criteria.add(criteria);
        }

        // IdByProject is a string extra tested for null rather than for a positive value, so any
        // non-null string becomes the criteria value as given.
        if(intent.getStringExtra("IdByProject") != null) {
            Criteria criteria = new Criteria();
            criteria.FieldName = "IdByProject";
            criteria.ComparisonOperatorId = 5;
            criteria.Value = intent.getStringExtra("IdByProject");
            criteria.LogicOperatorId = 1;
            request.Criteria.add(criteria);

        }

        // Listener que responde al clic sobre un ítem.
        listFindedIssue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {

                Item nextItem = issueAdapter.getItem(position);
                // Starts true, so a case type outside the four listed opens without a permission
                // check.
                boolean hasPermission = true;
                switch (nextItem.CaseType){
                    case Values.ITEM_TYPE_INCIDENT:
                        hasPermission = LocalAuthorization.HasPermission(Permissions.VIEW_DETAILS_INCIDENTS);
                        break;
                    case Values.ITEM_TYPE_PROBLEM:
                        hasPermission = LocalAuthorization.HasPermission(Permissions.VIEW_DETAILS_PROBLEMS);
                        break;
                    case Values.ITEM_TYPE_CHANGE:
                        hasPermission = LocalAuthorization.HasPermission(Permissions.VIEW_DETAILS_CHANGES);
                        break;
                    case Values.ITEM_TYPE_SERVICE_CALL:
                        hasPermission = LocalAuthorization.HasPermission(Permissions.VIEW_DETAILS_SERVICE_REQUESTS);
                        break;
                }

                // Without permission only a toast is shown, and the item is not stored in
                // SessionData.
                if(hasPermission) {
                    Intent intent = new Intent(getBaseContext(), IssueDetail.class);
                    // The selected item reaches IssueDetail through SessionData. The detail is
                    // started without a result, so returning from it does not reload this list.
                    SessionData.getInstance().setCurrentItem(issueAdapter.getItem(position));
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.message_not_have_permission), Toast.LENGTH_SHORT).show();
                }

            }

        });

        // The single load runs only after the request is fully built and the click listener is
        // set.
        listItemTask = new ListItemTask(this);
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
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Home finishes the activity directly, the same as back.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Método que permite volver a la búsqueda terminando este activity.
     *
     * @param view vista que lanzó el evento
     */
    public void goToSearch(View view) {
        // The view argument is not read; the activity simply ends, as with back.
        finish();
    }

    /**
     * Método que se utiliza para terminar el activity cuando el botón de regresar es
     * presionado.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onTaskSuccessful(String name) {
        switch(name){
            case "ListItemTask":
                {
                    Type collectionType = new TypeToken<ItemList>() {}.getType();
                    ItemList items = listItemTask.getResponse(collectionType);
                    // An empty result only shows the toast, and the list stays empty.
                    if(items.Data.size() > 0)
                        issueAdapter.addAll(items.Data);
                    else
                        Toast.makeText(this.getApplicationContext(), this.getText(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                    // A fresh task replaces the finished one, as it also does on failure.
                    listItemTask = new ListItemTask(this);
                }break;
        }
    }

    @Override
    public void onTaskFailure(String name, String description) {
        switch(name){
            case "ListItemTask":
                {
                    listItemTask = new ListItemTask(this);
                }break;
        }
        // Every failure shows the task's description, whatever the task name.
        Toast.makeText(this.getApplicationContext(), description, Toast.LENGTH_SHORT).show();
    }
}
