/*
 * Shows a pick-list screen that loads one kind of choice (services, SLAs, states, urgencies,
 * groups, specialists, reasons or causes) and returns the tapped entry to the activity that
 * started it. onCreate reads the launch extras, and getData uses searchType to pick and run one
 * background task, sending it ids taken from the extras or from SessionData. When that task
 * reports success, onTaskSuccessful parses its response into ComboElement entries and appends them
 * to the shared adapter, or shows a toast when the list is empty. A row tap goes through onClick,
 * which puts a name/id pair under keys chosen by the same searchType, sets RESULT_OK and finishes.
 */
package co.dordavel.asdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.entities.ComboElement;
import co.dordavel.asdk.gui.DynamicListAdapter;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.CategoryServicesTask;
import co.dordavel.asdk.tasks.CauseListTask;
import co.dordavel.asdk.tasks.GroupSpecialistsTask;
import co.dordavel.asdk.tasks.ListStateFromCurrentTask;
import co.dordavel.asdk.tasks.ServiceGroupsTask;
import co.dordavel.asdk.tasks.ServiceSLAsTask;
import co.dordavel.asdk.tasks.StateListTask;
import co.dordavel.asdk.tasks.StateReasonsTask;
import co.dordavel.asdk.tasks.UrgencyListTask;
import co.dordavel.asdk.utils.ThemeColors;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DynamicList extends AppCompatActivity implements OnTaskCompleted {

    private TextView titleDynamic;
    private ListView listViewDynamic;
    private List<ComboElement> listDynamic;
    /**
     * Chooses both the request made in getData and the result keys used in onClick. The handled
     * values are 4 to 12; any other value, including the default 0, leaves the title unset and the
     * list empty, and row taps do nothing.
     */
    private int searchType;
    /**
     * Its meaning depends on searchType: the parent id for services, SLAs, groups and specialists,
     * the project id for 6 and 12, the current state id for 10, and the target state for 11.
     */
    private int valueType;
    private int itemType;
    private int project;
    /**
     * A positive value makes searchType 10 send an itemId, and makes 11 compare against the
     * current task instead of the current item.
     */
    private int itemId;
    DynamicListAdapter dynamicListAdapter;
    /**
     * Each task is held in a field so that onTaskSuccessful can read the response from the same
     * instance that was executed.
     */
    CategoryServicesTask categoryServicesTask;
    ServiceSLAsTask serviceSLAsTask;
    StateListTask stateListTask;
    UrgencyListTask urgencyListTask;
    ServiceGroupsTask serviceGroupsTask;
    GroupSpecialistsTask groupSpecialistsTask;
    CauseListTask causeListTask;
    ListStateFromCurrentTask listStateFromCurrentTask;
    StateReasonsTask stateReasonsTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_list);
        changeImageColor();
        // This must run before the extras are read, because it zeroes searchType, valueType and
        // itemType. It must also run before getData, because it assigns titleDynamic, which
        // getData writes to.
        getLayoutParams();

        Intent intent = getIntent();
        // Any missing extra defaults to 0.
        searchType = intent.getIntExtra("SEARCHTYPE", 0);
        itemType = intent.getIntExtra("ITEMTYPE", 0);
        valueType = intent.getIntExtra("VALUETYPE", 0);
        project = intent.getIntExtra("PROJECTID", 0);
        itemId = intent.getIntExtra("ITEMID", 0);

        // Starts at most one request; the result arrives later in onTaskSuccessful or
        // onTaskFailure.
        getData();

    }

    private void changeImageColor() {
        ThemeColors.SetLinearLayout(findViewById(R.id.title_dynamic));
        ThemeColors.changeImageLogo(findViewById(R.id.iv_logo_top));

    }

    private void getLayoutParams() {

        searchType = 0;
        valueType = 0;
        itemType = 0;
        listViewDynamic = findViewById(R.id.list_dynamic);
        listDynamic = new ArrayList<>();
        // The adapter is built over an empty list. Results are appended through
        // dynamicListAdapter.addAll instead of by changing this list directly.
        dynamicListAdapter = new DynamicListAdapter(DynamicList.this, R.layout.dynamic_list, listDynamic);
        listViewDynamic.setAdapter(dynamicListAdapter);

        listViewDynamic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The name is looked up by row position, but the id sent back is the id of the
                // clicked row's view.
                String name = dynamicListAdapter.getName(i);
                onClick(name, view.getId());
            }
        });
        titleDynamic = findViewById(R.id.tv_title_dynamic);


    }

    /**
     * Returns the selection as RESULT_OK with a pair of extras specific to the type. Cases 10 and
     * 6 share the STATE keys, so a caller reads either state list the same way. An unmatched
     * searchType returns nothing and the screen stays open.
     */
    private void onClick(String name, int id) {
        Intent intent = new Intent();
        switch (searchType) {
            case 4:
                intent.putExtra("SERVICENAME", name);
                intent.putExtra("SERVICEID", id);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 5:
                intent.putExtra("SLANAME", name);
                intent.putExtra("SLAID", id);
                setResult(RESULT_OK, intent);
                finish();
                break;

            case 10:
            case 6:
                intent.putExtra("STATENAME", name);
                intent.putExtra("STATEID", id);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 7:
                intent.putExtra("URGENCYNAME", name);
                intent.putExtra("URGENCYID", id);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 8:
                intent.putExtra("GROUPNAME", name);
                intent.putExtra("GROUPID", id);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 9:
                intent.putExtra("SPECIALISTNAME", name);
                intent.putExtra("SPECIALISTID", id);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 11:
                intent.putExtra("REASONNAME", name);
                intent.putExtra("REASONID", id);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 12:
                intent.putExtra("CAUSENAME", name);
                intent.putExtra("CAUSEID", id);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

   

    private void getData() {

        switch (searchType) {
            case 4:
                titleDynamic.setText(getResources().getText(R.string.title_service));
                categoryServicesTask = new CategoryServicesTask(DynamicList.this);
                // For services, valueType goes out as the "id" parameter.
                categoryServicesTask.addParam("id",String.valueOf(valueType));
                categoryServicesTask.execute();
                break;
            case 5:
                titleDynamic.setText(getResources().getText(R.string.title_sla));
                serviceSLAsTask = new ServiceSLAsTask(DynamicList.this);
                serviceSLAsTask.addParam("id",String.valueOf(valueType));
                serviceSLAsTask.addParam("itemType", String.valueOf(itemType));
                serviceSLAsTask.execute();
                break;
            case 6:
                titleDynamic.setText(getResources().getText(R.string.title_state));
                stateListTask = new StateListTask(DynamicList.this);
                stateListTask.addParam("itemType", String.valueOf(itemType));
                // For the plain state list, valueType is sent as projectId and the project extra
                // is not used.
                stateListTask.addParam("projectId", String.valueOf(valueType));
                stateListTask.execute();
                break;
            case 7:
                titleDynamic.setText(getResources().getText(R.string.title_urgency));
                urgencyListTask = new UrgencyListTask(DynamicList.this);
                // Urgencies are requested with no parameters.
                urgencyListTask.execute();
                break;
            case 8:
                titleDynamic.setText(getResources().getText(R.string.title_group));
                serviceGroupsTask = new ServiceGroupsTask(DynamicList.this);
                serviceGroupsTask.addParam("id",String.valueOf(valueType));
                serviceGroupsTask.execute();
                break;
            case 9:
                titleDynamic.setText(getResources().getText(R.string.title_specialists));
                groupSpecialistsTask = new GroupSpecialistsTask(DynamicList.this);
                groupSpecialistsTask.addParam("id",String.valueOf(valueType));
                groupSpecialistsTask.addParam("projectId",String.valueOf(project));
                groupSpecialistsTask.execute();
                break;
            case 10:
                titleDynamic.setText(getResources().getText(R.string.title_state));
                listStateFromCurrentTask = new ListStateFromCurrentTask(DynamicList.this);
                listStateFromCurrentTask.addParam("itemType", String.valueOf(itemType));
                listStateFromCurrentTask.addParam("currentStateId", String.valueOf(valueType));
                listStateFromCurrentTask.addParam("projectId", String.valueOf(project));
                // itemId is added only when it is positive, so an absent extra (0) leaves the
                // parameter out.
                if (itemId > 0){
                    listStateFromCurrentTask.addParam("itemId",String.valueOf(itemId));
                }
                listStateFromCurrentTask.execute();
                break;
            case 11:
                titleDynamic.setText(getResources().getText(R.string.prompt_select_reason));
                stateReasonsTask = new StateReasonsTask(DynamicList.this);
                if (itemId > 0){
                    stateReasonsTask.addParam("itemId",String.valueOf(itemId));
                    // Example: valueType 5 with current StatusId 3 sends id=5 and
                    // currentStateId=3. If valueType is also 3, only id=3 is sent. The else branch
                    // applies the same rule to the current item's StateId.
                    if (valueType != SessionData.getInstance().getCurrentTask().StatusId){
                        stateReasonsTask.addParam("id", String.valueOf(valueType));
                        stateReasonsTask.addParam("currentStateId", String.valueOf(SessionData.getInstance().getCurrentTask().StatusId));
                    }else {
                        stateReasonsTask.addParam("id", String.valueOf(SessionData.getInstance().getCurrentTask().StatusId));
                    }
                }else {
                    if (valueType != SessionData.getInstance().getCurrentItem().StateId){
                        stateReasonsTask.addParam("id", String.valueOf(valueType));
                        stateReasonsTask.addParam("currentStateId", String.valueOf(SessionData.getInstance().getCurrentItem().StateId));
                    }else {
                        stateReasonsTask.addParam("id", String.valueOf(SessionData.getInstance().getCurrentItem().StateId));
                    }
                }

                stateReasonsTask.execute();
                break;
            case 12:
                titleDynamic.setText(getResources().getText(R.string.prompt_select_cause));
                causeListTask = new CauseListTask(DynamicList.this);
                // Unlike the other calls, valueType is passed as an int rather than converted to a
                // String.
                causeListTask.addParam("projectId", valueType);
                causeListTask.execute();
                break;
        }
    }

    @Override
    public void onTaskFailure(String TaskName, String Error) {

    }

    @Override
    public void onTaskSuccessful(String TaskName) {


        // Dispatches on the task's name. Each case parses its task's response as an ArrayList of
        // ComboElement, using a Gson TypeToken subclass so the generic type is kept at runtime. A
        // non-empty result is appended to the adapter; an empty one shows a toast specific to the
        // type.
        switch (TaskName) {
            case "CategoryServicesTask":
                listDynamic = categoryServicesTask.getResponse(new TypeToken<ArrayList<ComboElement>>() {
                }.getType());
                if (listDynamic.size() > 0) {
                    dynamicListAdapter.addAll(listDynamic);
                } else {
                    Toast.makeText(getApplicationContext(), getText(R.string.category_has_no_services), Toast.LENGTH_SHORT).show();
                }
                break;
            case "ServiceSLAsTask":
                listDynamic = serviceSLAsTask.getResponse(new TypeToken<ArrayList<ComboElement>>() {
                }.getType());
                if (listDynamic.size() > 0) {
                    dynamicListAdapter.addAll(listDynamic);
                } else {
                    Toast.makeText(getApplicationContext(), getText(R.string.service_has_no_slas), Toast.LENGTH_SHORT).show();
                }
                break;
            case "StateListTask":
                listDynamic = stateListTask.getResponse(new TypeToken<ArrayList<ComboElement>>() {
                }.getType());
                if (listDynamic.size() > 0) {
                    dynamicListAdapter.addAll(listDynamic);
                } else {
                    Toast.makeText(getApplicationContext(), getText(R.string.project_has_no_states), Toast.LENGTH_SHORT).show();
                }
                // Only the state-list task is replaced with a new, unexecuted instance after its
                // result is read.
                stateListTask = new StateListTask(DynamicList.this);
                break;
            case "UrgencyListTask":
                listDynamic = urgencyListTask.getResponse(new TypeToken<ArrayList<ComboElement>>() {
                }.getType());
                if (listDynamic.size() > 0) {
                    dynamicListAdapter.addAll(listDynamic);
                } else {
                    Toast.makeText(getApplicationContext(), getText(R.string.urgency_list_is_empty), Toast.LENGTH_SHORT).show();
                }
                break;
            case "ServiceGroupsTask":
                listDynamic = serviceGroupsTask.getResponse(new TypeToken<ArrayList<ComboElement>>() {
                }.getType());
                if (listDynamic.size() > 0) {
                    dynamicListAdapter.addAll(listDynamic);
                } else {
                    Toast.makeText(getApplicationContext(), getText(R.string.service_has_no_groups), Toast.LENGTH_SHORT).show();
                }
                break;
            case "GroupSpecialistsTask":
                listDynamic = groupSpecialistsTask.getResponse(new TypeToken<ArrayList<ComboElement>>() {
                }.getType());
                if (listDynamic.size() > 0) {
                    dynamicListAdapter.addAll(listDynamic);
                } else {
                    Toast.makeText(getApplicationContext(), getText(R.string.group_has_no_specialists), Toast.LENGTH_SHORT).show();
                }
                break;
            case "ListStateFromCurrentTask":
                listDynamic = listStateFromCurrentTask.getResponse(new TypeToken<ArrayList<ComboElement>>() {
                }.getType());
                if (listDynamic.size() > 0) {
                    dynamicListAdapter.addAll(listDynamic);
                } else {
                    // ListStateFromCurrentTask reuses the empty-states message from StateListTask.
                    Toast.makeText(getApplicationContext(), getText(R.string.project_has_no_states), Toast.LENGTH_SHORT).show();
                }
                break;
            case "StateReasonsTask":
                listDynamic = stateReasonsTask.getResponse(new TypeToken<ArrayList<ComboElement>>() {
                }.getType());
                if (listDynamic.size() > 0) {
                    dynamicListAdapter.addAll(listDynamic);
                } else {
                    Toast.makeText(getApplicationContext(), getText(R.string.state_has_no_reasons), Toast.LENGTH_SHORT).show();
                }
                break;
            case "CauseListTask":
                listDynamic = causeListTask.getResponse(new TypeToken<ArrayList<ComboElement>>() {
                }.getType());
                if (listDynamic.size() > 0) {
                    dynamicListAdapter.addAll(listDynamic);
                } else {
                    Toast.makeText(getApplicationContext(), getText(R.string.project_has_no_known_error_reasons), Toast.LENGTH_SHORT).show();
                }

                break;



        }
    }


}
