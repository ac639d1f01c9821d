/*
 * Screen for searching cases by item type, project, state and case number, with the results opened
 * in ListFindedIssue. On creation it binds the views, hides the item-type radio buttons the user
 * may not view, checks the first visible one, and requests the user's projects with
 * UserProjectsTask. Choosing a project or an item type runs ProjectStatesTask with the current
 * project id and item type. Its response fills the state spinner, and the task is replaced by a
 * fresh instance after every response. selectedProjectId, selectedStateId and selectedItemType
 * hold the current filter, which searchIssue copies into the intent.
 */
package co.dordavel.asdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.UserData;
import co.dordavel.asdk.constants.Permissions;
import co.dordavel.asdk.constants.Values;
import co.dordavel.asdk.entities.ComboElement;
import co.dordavel.asdk.entities.Request;
import co.dordavel.asdk.entities.State;
import co.dordavel.asdk.gui.ComboElementListAdapter;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.ProjectStatesTask;
import co.dordavel.asdk.tasks.UserProjectsTask;
import co.dordavel.asdk.utils.LocalAuthorization;
import co.dordavel.asdk.utils.LogOut;
import co.dordavel.asdk.utils.ThemeColors;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Case search screen.
 * The activity keeps:
 * <p>• RadioButton for the item type
 * <p>• SpinnerList states and projects
 * <p>• EditText id del caso
 * <p>• Load the projects Onload the activity and states by selecting a project
 * <p>• Boolean isOffline
 *
 */
public class SearchActivity extends AppCompatActivity implements OnTaskCompleted {

    private EditText idEdt;
    private RadioButton problema, requerimiento, cambio, incidente;
    private Spinner SpnProject, SpnState;

    //Combos
    private ArrayList<ComboElement> projects, states;
    private ComboElementListAdapter projectsAdapter, statesAdapter;
    /**
     * Current filter values; a state id of 0 is the "all" entry and is left out of the search
     * intent.
     */
    private int selectedProjectId, selectedStateId, selectedItemType;
    private String  FindValue;
    /**
     * Read only through isOffline(); while it is true, selectRadioButton and searchIssue do
     * nothing.
     */
    private boolean isOffline;

    private Request request;
    ProjectStatesTask projectStatesTask;
    UserProjectsTask userProjectsTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Toolbar myToolbar = findViewById(R.id.caseToolbarSearch);
        setSupportActionBar(myToolbar);

        //Obtener titulo del toolbar
        TextView toolbarTitle = findViewById(R.id.titleSearchTextView);
        toolbarTitle.setText(" " + UserData.getInstance().getName());

        // Must exist before SetPermissions runs, because checking the default radio button
        // executes this task.
        projectStatesTask = new ProjectStatesTask(this);

        // Views must be bound first, because changeImageColor and SetPermissions use the radio
        // buttons and spinners.
        getLayoutParams();
        changeImageColor();

        // default item type: request, unless SetPermissions picks another that the user sees
        selectedItemType = Values.ITEM_TYPE_SERVICE_CALL;
        SetPermissions();

        selectedProjectId = 0;
        selectedStateId = 0;

        projects = new ArrayList<>();
        projectsAdapter = new ComboElementListAdapter(this, android.R.layout.simple_spinner_item, projects);
        SpnProject.setAdapter(projectsAdapter);
        SpnProject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The project id is taken from the selected row view's id, not from position i,
                // and is sent with the current item type to reload the states.
                selectedProjectId = view.getId();
                projectStatesTask.addParam("id", String.valueOf(selectedProjectId));
                projectStatesTask.addParam("itemType", String.valueOf(selectedItemType));
                projectStatesTask.execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        states = new ArrayList<ComboElement>();
        statesAdapter = new ComboElementListAdapter(this, android.R.layout.simple_spinner_item, states);
        SpnState.setAdapter(statesAdapter);
        SpnState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Like the project, the state id comes from the row view's id.
                selectedStateId = view.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        userProjectsTask = new UserProjectsTask(this);
        userProjectsTask.addParam("id", UserData.getInstance().getId());
        // Projects are requested once on creation; the response fills the project spinner, whose
        // selection listener then reloads the states.
        userProjectsTask.execute();


        request = new Request();
    }

    /**
     * Hides the item type radio buttons the user has no permission for
     * and selects the first visible one
     */
    private void SetPermissions() {
        // Each item type the user may not view is hidden, so only permitted types can be checked
        // below.
        if(!LocalAuthorization.HasPermission(Permissions.VIEW_INCIDENTS)) incidente.setVisibility(View.GONE);
        if(!LocalAuthorization.HasPermission(Permissions.VIEW_CHANGES)) cambio.setVisibility(View.GONE);
        if(!LocalAuthorization.HasPermission(Permissions.VIEW_PROBLEMS)) problema.setVisibility(View.GONE);
        if(!LocalAuthorization.HasPermission(Permissions.VIEW_SERVICE_REQUESTS)) requerimiento.setVisibility(View.GONE);

        //We prepare the comb and radio according to the selected filter
        if ( requerimiento.getVisibility() == View.VISIBLE) {
            // The priority order is request, problem, incident, change; if none is visible,
            // nothing is checked and selectedItemType keeps the value set in onCreate.
            requerimiento.setChecked(true);
            selectRadioButton(requerimiento);
        } else if(problema.getVisibility() == View.VISIBLE) {
            problema.setChecked(true);
            selectRadioButton(problema);
        } else  if (incidente.getVisibility() == View.VISIBLE) {
            incidente.setChecked(true);
            selectRadioButton(incidente);
        } else if (cambio.getVisibility() == View.VISIBLE) {
            cambio.setChecked(true);
            selectRadioButton(cambio);
        }

    }

    private void changeImageColor() {
        //Cambiar color de fondo TOOLBAR

        RelativeLayout TopRelativeLayout = findViewById(R.id.titleRelativeLayout);
        ThemeColors.SetRelativeLayout(TopRelativeLayout);

        //Cambiar Color de imagen TOOLBAR
        ImageView logoTopImageView = findViewById(R.id.iv_logo_top);
        ThemeColors.changeImageLogo(logoTopImageView);

        //Cambiar Color de RadioButtons
        ThemeColors.SetRadioButton(cambio);
        ThemeColors.SetRadioButton(requerimiento);
        ThemeColors.SetRadioButton(incidente);
        ThemeColors.SetRadioButton(problema);
    }

    /**
     * We obtain the view-items id
     * <p>RadioButton problema, requerimiento, cambio, incidente
     * <p>SpnProject
     * <p>SpnState
     */
    private void getLayoutParams(){


        SpnProject = findViewById(R.id.spnProject);
        SpnState = findViewById(R.id.spnState);
        problema = findViewById(R.id.problem);
        requerimiento = findViewById(R.id.req);
        cambio = findViewById(R.id.cambio);
        incidente = findViewById(R.id.incident);

        idEdt = findViewById(R.id.issueEditText);
    }

    /**
     * Updates the selected item type from the checked radio button and reloads the project states
     * @param btn : view
     */
    public void selectRadioButton(View btn){

        // The type comes from whichever radio is checked, tested in the order change, request,
        // incident, problem; the others are unchecked explicitly so only one stays checked.
        if(!isOffline()){
            if(cambio.isChecked()){
                selectedItemType = Values.ITEM_TYPE_CHANGE;
                cambio.setChecked(true);
                requerimiento.setChecked(false);
                incidente.setChecked(false);
                problema.setChecked(false);

            }
            else if(requerimiento.isChecked()){
                selectedItemType = Values.ITEM_TYPE_SERVICE_CALL;
                requerimiento.setChecked(true);
                cambio.setChecked(false);
                incidente.setChecked(false);
                problema.setChecked(false);

            }
            else if(incidente.isChecked()){
                selectedItemType = Values.ITEM_TYPE_INCIDENT;
                incidente.setChecked(true);
                cambio.setChecked(false);
                requerimiento.setChecked(false);
                problema.setChecked(false);
            }
            else if(problema.isChecked()){
                selectedItemType = Values.ITEM_TYPE_PROBLEM;
                problema.setChecked(true);
                cambio.setChecked(false);
                incidente.setChecked(false);
                requerimiento.setChecked(false);
            }

            // States reload with the current project id, which is still 0 when called from
            // SetPermissions before any project is chosen.
            projectStatesTask.addParam("id", String.valueOf(selectedProjectId));
            projectStatesTask.addParam("itemType", String.valueOf(selectedItemType));
            projectStatesTask.execute();

        }
    }

    /**
     * We pass the parameters of project, item type, state and case id
     * <p> ProjectId
     * <p> ItemType
     * <p> StateId
     * <p> IdByProject
     */
    public void searchIssue() {
        if(!isOffline()) {
            Intent intent = new Intent(getBaseContext(), ListFindedIssue.class);
            intent.putExtra("ProjectId", selectedProjectId);
            intent.putExtra("ItemType", selectedItemType);
            // State 0, the "all" entry, is omitted, so the results screen gets no StateId extra.
            if (selectedStateId > 0)
                intent.putExtra("StateId", selectedStateId);
            // The case number is passed as text, and only when something was typed.
            if (!idEdt.getText().toString().isEmpty())
                intent.putExtra("IdByProject", idEdt.getText().toString());
            startActivity(intent);
        }
    }

    //Options Menu Toolbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search, menu);

        // The menu items are recolored to the current theme after inflation.
        ThemeColors.SetMenuItem(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem opc) {

        int itemId = opc.getItemId();
        if (itemId == R.id.menuItemSearch) {
            this.searchIssue();
            return true;
        } else if (itemId == R.id.logout) {
            new LogOut(this).logout();
            return true;
        } else {
            return super.onOptionsItemSelected(opc);
        }

    }

    @Override
    public void onBackPressed() {
        // After the default back handling, ListIssue is started; this activity is not finished
        // explicitly.
        super.onBackPressed();
        startActivity(new Intent(this, ListIssue.class));
    }

    public boolean isOffline() {
        return isOffline;
    }


    @Override
    public void onTaskSuccessful(String task) {
        switch (task) {
            case "UserProjectsTask":{
                List<ComboElement> projectList = userProjectsTask.getResponse(new TypeToken<ArrayList<ComboElement>>(){}.getType());
                // Cleared first so that a repeated response replaces the projects instead of
                // appending to them.
                projectsAdapter.clear();
                if (projectList.size() > 0) {
                    projectsAdapter.addAll(projectList);
                }else
                    Toast.makeText(getApplicationContext(), getText(R.string.user_has_no_projects), Toast.LENGTH_SHORT).show();
                break;
            }
            case "ProjectStatesTask":{
                List<State> statesList = projectStatesTask.getResponse(new TypeToken<ArrayList<State>>(){}.getType());
                List<ComboElement> ceList = new ArrayList<>();
                ComboElement ce = null;

                // Each State becomes a ComboElement with its Id and Name, the shape the spinner
                // adapter uses.
                for (State state : statesList) {
                    ce = new ComboElement();
                    ce.Id = state.Id;
                    ce.Value = state.Name;
                    ceList.add(ce);
                }

                statesAdapter.clear();
                // An "all" entry with id 0 is appended after the real states and selected. For
                // example, states 3 and 5 give [3, 5, all], the selection moves to position 2, and
                // selectedStateId becomes 0.
                if (ceList.size() > 0) {
                    ce = new ComboElement();
                    ce.Id = 0;
                    ce.Value = getString(R.string.all);
                    ceList.add(ce);
                    statesAdapter.addAll(ceList);
                    selectedStateId = 0;
                    SpnState.setSelection(statesAdapter.getPositionById(selectedStateId));
                }else
                    Toast.makeText(getApplicationContext(), getText(R.string.no_status_available), Toast.LENGTH_SHORT).show();

                // A new instance replaces the finished task, so the next project or type change
                // starts with an unused task and fresh params.
                projectStatesTask = new ProjectStatesTask(this);
                break;
            }
        }
    }

    @Override
    public void onTaskFailure(String task, String result) {
        switch (task) {
            case "ProjectStatesTask":{
                // The task is recreated on failure too, so a later selection can still reload the
                // states.
                projectStatesTask = new ProjectStatesTask(this);
                break;
            }

        }
        // The failure text is shown for every task, including UserProjectsTask, which is not
        // recreated.
        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
    }
}
