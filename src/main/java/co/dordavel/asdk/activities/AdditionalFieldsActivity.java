/*
 * Shows the extra field values of a case item or task and saves them as part of an add or edit
 * flow. onCreate reads the mode and identifiers through getDataSession, then starts four lookups
 * whose results are gathered in the additionalFields map that backs the expandable list adapter.
 * When all four have succeeded the groups are expanded, or, if none returned fields, saving starts
 * at once. Saving validates the adapter, then chains requests: create or update the item,
 * optionally record effort, then update the changed fields, each next step started from
 * onTaskSuccessful. The chain ends by releasing the item through freeItem and opening the item
 * detail or task list screen.
 */
package co.dordavel.asdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.app.StorageData;
import co.dordavel.asdk.app.UserData;
import co.dordavel.asdk.constants.Values;
import co.dordavel.asdk.entities.AdditionalField;
import co.dordavel.asdk.entities.AdditionalFieldData;
import co.dordavel.asdk.entities.Item;
import co.dordavel.asdk.entities.ItemDataContainer;
import co.dordavel.asdk.entities.ResponseData;
import co.dordavel.asdk.gui.AdditionalFieldsExpandableListAdapter;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.AddEffortTask;
import co.dordavel.asdk.tasks.AddItemTask;
import co.dordavel.asdk.tasks.FreeItemTask;
import co.dordavel.asdk.tasks.ListAdvancedAdditionalFieldsByCategoryTask;
import co.dordavel.asdk.tasks.ListAdvancedAdditionalFieldsByServiceTask;
import co.dordavel.asdk.tasks.ListAdvancedAdditionalFieldsByStateTask;
import co.dordavel.asdk.tasks.ListBasicAdditionalFieldsTask;
import co.dordavel.asdk.tasks.UpdateAdditionalFieldsTask;
import co.dordavel.asdk.tasks.UpdateItemTask;
import co.dordavel.asdk.utils.ThemeColors;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdditionalFieldsActivity extends AppCompatActivity implements OnTaskCompleted {

    private ExpandableListView listExpandable;
    /**
     * Built over the additionalFields map, which is filled only after the adapter exists, as
     * lookup results arrive; the group count read later comes from this adapter.
     */
    AdditionalFieldsExpandableListAdapter additionalFieldsAdapter;
    AddItemTask addItemtask;
    FreeItemTask freeItemTask;
    UpdateAdditionalFieldsTask updateAdditionalFieldsTask;
    AddEffortTask addEffortTask;
    ListBasicAdditionalFieldsTask listBasicAdditionalFieldsTask;
    ListAdvancedAdditionalFieldsByCategoryTask listAdvancedAdditionalFieldsByCategoryTask;
    ListAdvancedAdditionalFieldsByServiceTask listAdvancedAdditionalFieldsByServiceTask;
    ListAdvancedAdditionalFieldsByStateTask listAdvancedAdditionalFieldsByStateTask;
    UpdateItemTask updateItemTask;

    /**
     * Keys are the group names BASIC_ADDITIONAL_FIELDS and the three
     * ADVANCED_ADDITIONAL_FIELDS_BY_ variants; a list is stored only when non-empty, so a size of
     * 0 means no lookup returned any field.
     */
    Map<String, List<AdditionalField>> additionalFields;

    /**
     * Read from the Intent only when StorageData reports a pending temporary effort, and sent as
     * TIME by saveEffort.
     */
    private String effort;
    private int projectId;
    private int itemType;
    private int categoryId;
    private int serviceId;
    private int stateId;
    /**
     * Stays 0 while the item does not exist yet in add mode; the lookups then omit the itemId
     * parameter, and AddItemTask's response sets it before the fields are updated.
     */
    private int itemId;
    /**
     * Counts lookup tasks that reported success; reaching 4 means every lookup has answered and
     * the list can be expanded or saving can start.
     */
    private int completedAdditionalFieldTasks;

    /**
     * When neither isAddMode nor isEditMode is set, the screen is a read-only detail view: no save
     * menu and no save requests.
     */
    private boolean isAddMode;
    private boolean isEditMode;

    private TextView NumberTV;
    private TextView StateTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_fields);

        Toolbar toolbar = findViewById(R.id.caseToolbarAdditionalFields);
        setSupportActionBar(toolbar);

        changeImageColor();

        // The two header views must be found before getDataSession runs, because that method
        // writes the item or task number and state name into them.
        NumberTV = findViewById(R.id.numberTv);
        StateTV = findViewById(R.id.stateTv);

        getDataSession();

        listExpandable = findViewById(R.id.aditionalElv);
        additionalFields = new HashMap<>();

        // Assign the adapter to the ExpandableListView
        additionalFieldsAdapter = new AdditionalFieldsExpandableListAdapter(additionalFields, getApplicationContext(), this);
        listExpandable.setAdapter(additionalFieldsAdapter);

        // Reset before any lookup starts, so the threshold check in additionalFieldsTaskFinished
        // counts only this screen's four answers.
        completedAdditionalFieldTasks = 0;

        // Detail mode for viewing; add and edit both switch the adapter into editing and out of
        // detail mode.
        if (!this.isAddMode && !this.isEditMode) {
            additionalFieldsAdapter.setIsDetailMode(true);
        } else {
            additionalFieldsAdapter.setIsEditMode(true);
            additionalFieldsAdapter.setIsDetailMode(false);
        }


        // All four lookups send projectId and itemType; itemId is added only when positive, so an
        // item still being created sends none.
        this.listBasicAdditionalFieldsTask = new ListBasicAdditionalFieldsTask((Activity) this);
        this.listBasicAdditionalFieldsTask.addParam("projectId", String.valueOf(this.projectId));
        this.listBasicAdditionalFieldsTask.addParam("itemType", String.valueOf(this.itemType));
        if (this.itemId > 0) {
            this.listBasicAdditionalFieldsTask.addParam("itemId", String.valueOf(this.itemId));
        }
        this.listBasicAdditionalFieldsTask.execute();

        this.listAdvancedAdditionalFieldsByCategoryTask = new ListAdvancedAdditionalFieldsByCategoryTask((Activity) this);
        this.listAdvancedAdditionalFieldsByCategoryTask.addParam("projectId", String.valueOf(this.projectId));
        this.listAdvancedAdditionalFieldsByCategoryTask.addParam("itemType", String.valueOf(this.itemType));
        this.listAdvancedAdditionalFieldsByCategoryTask.addParam("categoryId", String.valueOf(this.categoryId));
        this.listAdvancedAdditionalFieldsByCategoryTask.addParam("serviceId", String.valueOf(this.serviceId));
        // The category and service lookups send the real category and service ids with stateId 0,
        // while the state lookup below sends the real stateId with category and service 0.
        this.listAdvancedAdditionalFieldsByCategoryTask.addParam("stateId", String.valueOf(0));
        if (this.itemId > 0) {
            this.listAdvancedAdditionalFieldsByCategoryTask.addParam("itemId", String.valueOf(this.itemId));
        }
        this.listAdvancedAdditionalFieldsByCategoryTask.execute();


        this.listAdvancedAdditionalFieldsByServiceTask = new ListAdvancedAdditionalFieldsByServiceTask((Activity) this);
        this.listAdvancedAdditionalFieldsByServiceTask.addParam("projectId", String.valueOf(this.projectId));
        this.listAdvancedAdditionalFieldsByServiceTask.addParam("itemType", String.valueOf(this.itemType));
        this.listAdvancedAdditionalFieldsByServiceTask.addParam("categoryId", String.valueOf(this.categoryId));
        this.listAdvancedAdditionalFieldsByServiceTask.addParam("serviceId", String.valueOf(this.serviceId));
        this.listAdvancedAdditionalFieldsByServiceTask.addParam("stateId", String.valueOf(0));
        if (this.itemId > 0) {
            this.listAdvancedAdditionalFieldsByServiceTask.addParam("itemId", String.valueOf(this.itemId));
        }
        this.listAdvancedAdditionalFieldsByServiceTask.execute();


        this.listAdvancedAdditionalFieldsByStateTask = new ListAdvancedAdditionalFieldsByStateTask((Activity) this);
        this.listAdvancedAdditionalFieldsByStateTask.addParam("projectId", String.valueOf(this.projectId));
        this.listAdvancedAdditionalFieldsByStateTask.addParam("itemType", String.valueOf(this.itemType));
        this.listAdvancedAdditionalFieldsByStateTask.addParam("categoryId", String.valueOf(0));
        this.listAdvancedAdditionalFieldsByStateTask.addParam("serviceId", String.valueOf(0));
        this.listAdvancedAdditionalFieldsByStateTask.addParam("stateId", String.valueOf(this.stateId));
        if (this.itemId > 0) {
            this.listAdvancedAdditionalFieldsByStateTask.addParam("itemId", String.valueOf(this.itemId));
        }
        this.listAdvancedAdditionalFieldsByStateTask.execute();

        // ListView Group click listener
        listExpandable.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Gets data from the session
     */
    private void getDataSession(){

        Intent intent = getIntent();
        // Both flags default to false, which yields detail mode when the launching Intent sets
        // neither.
        this.isAddMode = intent.getBooleanExtra("ISITEMADD", false);
        this.isEditMode = intent.getBooleanExtra("ISITEMEDIT", false);

        if (StorageData.hasTemporalItemEffort()){
            this.effort = intent.getStringExtra("EFFORT");
        }

        // The item branch runs when there is a current item, or when temporary item data exists
        // without a current task; otherwise a current task selects the task branch, and with
        // neither all ids keep their default 0.
        if ((!SessionData.getInstance().hasCurrentTask() && StorageData.hasTemporalItemData()) || SessionData.getInstance().hasCurrentItem()) {
            if(SessionData.getInstance().getCurrentItem() != null){
                // The leading space separates the number from the label beside it in the header.
                this.NumberTV.setText(" " + String.valueOf(SessionData.getInstance().getCurrentItem().IdByProject));
                this.StateTV.setText(SessionData.getInstance().getCurrentItem().StateName);
            }

            if (this.isAddMode) {

                // In add mode every id comes from the Intent extras, each defaulting to 0 when
                // absent.
                this.projectId = intent.getIntExtra("PROJECTID", 0);
                this.itemType = intent.getIntExtra("TYPEID", 0);
                this.categoryId = intent.getIntExtra("CATEGORYID", 0);
                this.serviceId = intent.getIntExtra("SERVICEID", 0);
                this.stateId = intent.getIntExtra("STATEID", 0);

            } else if (this.isEditMode) {

                // In edit mode stateId comes from the Intent while the item's own ids come from
                // the session item, so the state lookup uses the state chosen on the previous
                // screen.
                this.stateId = intent.getIntExtra("STATEID", 0);
                this.itemId = SessionData.getInstance().getCurrentItem().Id;

                this.projectId = SessionData.getInstance().getCurrentItem().ProjectId;
                this.itemType = SessionData.getInstance().getCurrentItem().CaseType;
                this.categoryId = SessionData.getInstance().getCurrentItem().CategoryId;
                this.serviceId = SessionData.getInstance().getCurrentItem().ServiceId;

            } else {

                // In detail mode every id, including stateId, comes from the session item as it
                // stands.
                this.itemId = SessionData.getInstance().getCurrentItem().Id;

                this.projectId = SessionData.getInstance().getCurrentItem().ProjectId;
                this.itemType = SessionData.getInstance().getCurrentItem().CaseType;
                this.categoryId = SessionData.getInstance().getCurrentItem().CategoryId;
                this.serviceId = SessionData.getInstance().getCurrentItem().ServiceId;
                this.stateId = SessionData.getInstance().getCurrentItem().StateId;

            }
        }else if (SessionData.getInstance().hasCurrentTask()) {
            if(SessionData.getInstance().getCurrentTask() != null){
                this.NumberTV.setText(" " + String.valueOf(SessionData.getInstance().getCurrentTask().Id));
                this.StateTV.setText(SessionData.getInstance().getCurrentTask().StatusName);
            }

            if (this.isEditMode) {
                this.stateId = intent.getIntExtra("STATEID", 0);
                // For a task the task's Id serves as itemId, the type is fixed to
                // Values.ITEM_TYPE_TASK and category and service are 0, so the category and
                // service lookups send 0 for both.
                this.itemId = SessionData.getInstance().getCurrentTask().Id;

                this.projectId = Integer.valueOf(SessionData.getInstance().getCurrentTask().ProjectId);
                this.itemType = Values.ITEM_TYPE_TASK;
                this.categoryId = 0;
                this.serviceId = 0;

            } else {
                this.itemId = SessionData.getInstance().getCurrentTask().Id;

                this.projectId = Integer.valueOf(SessionData.getInstance().getCurrentTask().ProjectId);
                this.itemType = Values.ITEM_TYPE_TASK;
                this.categoryId = 0;
                this.serviceId = 0;
                // Outside edit mode the state lookup uses the task's current StatusId.
                this.stateId = SessionData.getInstance().getCurrentTask().StatusId;

            }
        }
    }

    /**
     * Change the color of the images
     */
    private void changeImageColor() {
        // get the general linear layout
        LinearLayout linearLayoutGeneral = findViewById(R.id.infoTicket);
        // Applies the theme colors to the header layout before the header text is filled in.
        ThemeColors.SetLinearLayout(linearLayoutGeneral);

        // We change the color of the logo
        ImageView iv = findViewById(R.id.iv_logo_top);
        ThemeColors.changeImageLogo(iv);
    }

    @Override
    public void onTaskSuccessful(String tag) {
        // The tag names which task finished, and each case reads that task's own response.
        switch (tag) {
            case "ListBasicAdditionalFieldsTask":
                // The anonymous TypeToken subclass carries the generic List<AdditionalField> type
                // so the response can be read as a typed list.
                List<AdditionalField> basicAdditionalFields = this.listBasicAdditionalFieldsTask.getResponse(new TypeToken<List<AdditionalField>>() {
                }.getType());
                // Empty results add no group, but every lookup still counts towards the four in
                // additionalFieldsTaskFinished.
                if (basicAdditionalFields.size() > 0) {
                    this.additionalFields.put("BASIC_ADDITIONAL_FIELDS", basicAdditionalFields);
                }
                this.additionalFieldsTaskFinished();
                break;
            case "ListAdvancedAdditionalFieldsByCategoryTask":
                List<AdditionalField> advancedAdditionalFieldsByCategory = this.listAdvancedAdditionalFieldsByCategoryTask.getResponse(new TypeToken<List<AdditionalField>>() {
                }.getType());
                if (advancedAdditionalFieldsByCategory.size() > 0) {
                    this.additionalFields.put("ADVANCED_ADDITIONAL_FIELDS_BY_CATEGORY", advancedAdditionalFieldsByCategory);
                }
                this.additionalFieldsTaskFinished();
                break;
            case "ListAdvancedAdditionalFieldsByServiceTask":
                List<AdditionalField> advancedAdditionalFieldsByService = this.listAdvancedAdditionalFieldsByServiceTask.getResponse(new TypeToken<List<AdditionalField>>() {
                }.getType());
                if (advancedAdditionalFieldsByService.size() > 0) {
                    this.additionalFields.put("ADVANCED_ADDITIONAL_FIELDS_BY_SERVICE", advancedAdditionalFieldsByService);
                }
                this.additionalFieldsTaskFinished();
                break;
            case "ListAdvancedAdditionalFieldsByStateTask":
                List<AdditionalField> advancedAdditionalFieldsByState = this.listAdvancedAdditionalFieldsByStateTask.getResponse(new TypeToken<List<AdditionalField>>() {
                }.getType());
                if (advancedAdditionalFieldsByState.size() > 0) {
                    this.additionalFields.put("ADVANCED_ADDITIONAL_FIELDS_BY_STATE", advancedAdditionalFieldsByState);
                }
                this.additionalFieldsTaskFinished();
                break;
            case "AddItemTask":
                Toast.makeText(getApplicationContext(), getText(R.string.item_created), Toast.LENGTH_SHORT).show();
                // The response is a list of Field and Value pairs; only ITEMID is used, matched
                // without regard to case through upper-casing with Locale.ROOT, so "itemId" also
                // matches. Without that pair Id keeps its default value.
                List<ResponseData> responseDatas = this.addItemtask.getResponse(new TypeToken<List<ResponseData>>() { }.getType());
                Item currentItem = new Item();
                for (ResponseData responseData : responseDatas)
                {
                    switch (responseData.Field.toUpperCase(Locale.ROOT))
                    {
                        case "ITEMID":
                            currentItem.Id = Integer.parseInt(responseData.Value);
                            break;
                    }
                }
                // Storing the new item as current makes hasCurrentItem true, so after the field
                // update the flow opens the item detail screen.
                currentItem.CaseType = this.itemType;
                SessionData.getInstance().setCurrentItem(currentItem);
                // itemId must be set before executeUpdateAdditionalFields, which stamps it on
                // every changed field as CaseId.
                this.itemId = currentItem.Id;
                this.executeUpdateAdditionalFields();
                break;
            case "UpdateItemTask":
                // After the item update the chain goes on to effort when one is pending, otherwise
                // straight to the fields.
                if (StorageData.hasTemporalItemEffort()){
                    this.saveEffort();
                }else
                    this.executeUpdateAdditionalFields();
                break;
            case "UpdateAdditionalFieldsTask":
                // Temporary item data is cleared only here, after the last request of the chain
                // has succeeded.
                StorageData.clearTemporalItemData();
                Toast.makeText(getApplicationContext(), getText(R.string.additional_fields_updated), Toast.LENGTH_SHORT).show();
                // freeItem releases the item and finishes the activities of this task before the
                // next screen is started.
                this.freeItem();
                if (SessionData.getInstance().hasCurrentItem()) {
                    Intent itemDetailActivity = new Intent(this, IssueDetail.class);
                    itemDetailActivity.putExtra("IS_NOTIFICATION", true);
                    startActivity(itemDetailActivity);

                } else if (SessionData.getInstance().hasCurrentTask()) {
                    Intent intent = new Intent(this, ListTaks.class);
                    startActivity(intent);
                }
                finish();
                break;
            case "AddEffortTask":
                // Effort is the step before the field update, whichever path led to it.
                this.executeUpdateAdditionalFields();
                break;
            default:
                break;
        }
    }

    /**
     * Called once per successful lookup. At the fourth call it expands every group, or, when all
     * four lists were empty, calls saveAdditionalFields so an add or edit flow goes on without
     * user input; in detail mode that call sends no request when validation passes.
     */
    private void additionalFieldsTaskFinished() {
        this.completedAdditionalFieldTasks++;
        if (this.completedAdditionalFieldTasks >= 4) {
            if (this.additionalFields.size() > 0) {
                for (int i = 0; i < this.additionalFieldsAdapter.getGroupCount(); i++) {
                    this.listExpandable.expandGroup(i);
                }
            }else {
                this.saveAdditionalFields();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Load menu buttons into the interfaces
        if (this.isAddMode || this.isEditMode) {
            getMenuInflater().inflate(R.menu.menu_save, menu);

            ThemeColors.SetMenuItem(menu);
        }
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than save, such as the toolbar home button, is left to the default
        // handling.
        if (item.getItemId() != R.id.menuItemSave) {
            return super.onOptionsItemSelected(item);
        }
        this.saveAdditionalFields();
        return true;
    }

    @Override
    public void onTaskFailure(String tag, String message) {
        // A failure does not advance the save chain, so the user stays on this screen and can
        // press save again.
        switch (tag) {
            case "AddEffortTask":
                // A message containing Values.ERROR_INVALID_TIME is shown as the localized
                // invalid-time text; any other effort error is shown as received.
                if(message.contains(Values.ERROR_INVALID_TIME)){
                    Toast.makeText(getApplicationContext(), R.string.error_time_invalid, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Other failures are matched by substring in this order, except
                // "FailureUpdateTask", which must equal the whole message; unmatched messages are
                // shown as received.
                if (message.contains(Values.UNAUTHORIZED_CASE_CLOSURE)) {
                    Toast.makeText(getApplicationContext(), R.string.message_not_have_permission, Toast.LENGTH_SHORT).show();
                    break;
                } else if (message.contains("CouldNotClosed")) {
                    Toast.makeText(getApplicationContext(), getText(R.string.EditingIsNotPossible) + " " + getText(R.string.TaskHasPredecessorTasks), Toast.LENGTH_SHORT).show();
                } else if (message.contains("InvalidResult")) {
                    Toast.makeText(getApplicationContext(), getText(R.string.invalid_result), Toast.LENGTH_SHORT).show();
                } else if ("FailureUpdateTask".equals(message)) {
                    Toast.makeText(getApplicationContext(), getText(R.string.invalid_result), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Sends the pending effort for the current item or task; on success onTaskSuccessful moves on
     * to executeUpdateAdditionalFields.
     */
    private void saveEffort() {
        ItemDataContainer itemDataContainer = new ItemDataContainer();
        // A task has no current item: its effort goes to the task's group and responsible.
        boolean isItem = SessionData.getInstance().hasCurrentItem();
        itemDataContainer.add("ITEMID", String.valueOf(this.itemId));
        itemDataContainer.add("ITEMTYPE", String.valueOf(this.itemType));
        // An item's GroupId and SpecialistId are converted with String.valueOf, while the task's
        // GroupId and ResponsableId are passed as they are.
        itemDataContainer.add("GROUPID", isItem ? String.valueOf(SessionData.getInstance().getCurrentItem().GroupId) : SessionData.getInstance().getCurrentTask().GroupId);
        itemDataContainer.add("SPECIALISTID", isItem ? String.valueOf(SessionData.getInstance().getCurrentItem().SpecialistId) : SessionData.getInstance().getCurrentTask().ResponsableId);
        itemDataContainer.add("TIME", String.valueOf(effort));
        this.addEffortTask = new AddEffortTask(this);
        this.addEffortTask.setContent(itemDataContainer.flush());
        this.addEffortTask.execute();
    }

    /**
     * Save of the additional fields
     */
    public void saveAdditionalFields() {

        // Nothing is sent unless the adapter reports every required field filled.
        if (this.additionalFieldsAdapter.validateRequiredFields()) {
            // In add mode the item is created first from the temporary item data; its new id is
            // then needed to attach the field values.
            if (this.isAddMode) {
                this.addItemtask = new AddItemTask(this);
                this.addItemtask.addParam("itemType", this.itemType);
                this.addItemtask.setContent(StorageData.getTemporalItemData());
                this.addItemtask.execute();
            } else if (this.isEditMode) {

                // Same test as in getDataSession, so the branch chosen here matches how the ids
                // were loaded.
                if ((!SessionData.getInstance().hasCurrentTask() && StorageData.hasTemporalItemData()) || SessionData.getInstance().hasCurrentItem()) {

                    // The item is updated only when temporary data exists and holds at least one
                    // entry; otherwise the chain starts at effort, or at the field update when no
                    // effort is pending.
                    if (StorageData.hasTemporalItemData() && StorageData.getSizeObject() > 0) {
                        this.updateItemTask = new UpdateItemTask(this);
                        this.updateItemTask.addParam("id", String.valueOf(this.itemId));
                        this.updateItemTask.addParam("itemType", String.valueOf(this.itemType));
                        this.updateItemTask.addParam("userId", UserData.getInstance().getId());
                        // Items send an empty caseType.
                        this.updateItemTask.addParam("caseType", "");
                        this.updateItemTask.setContent(StorageData.getTemporalItemData());
                        this.updateItemTask.execute();
                    }else if (StorageData.hasTemporalItemEffort()){
                        this.saveEffort();
                    } else {
                        this.executeUpdateAdditionalFields();
                    }
                } else if (SessionData.getInstance().hasCurrentTask()) {

                    if (StorageData.hasTemporalItemData() && StorageData.getSizeObject() > 0) {
                        this.updateItemTask = new UpdateItemTask(this);
                        this.updateItemTask.addParam("id", String.valueOf(this.itemId));
                        // The task branch sends itemType 5 and the task's own CaseType, unlike the
                        // item branch, which sends this.itemType and an empty caseType.
                        this.updateItemTask.addParam("itemType", 5);
                        this.updateItemTask.addParam("userId", UserData.getInstance().getId());
                        this.updateItemTask.addParam("caseType", SessionData.getInstance().getCurrentTask().CaseType);
                        this.updateItemTask.setContent(StorageData.getTemporalItemData());
                        this.updateItemTask.execute();
                    } else if (StorageData.hasTemporalItemEffort()){
                        this.saveEffort();
                    }else {
                        this.executeUpdateAdditionalFields();
                    }
                }
            }
        } else {
            // On failed validation the adapter's reported empty group is expanded and its reported
            // child is selected so the missing field is brought into view.
            Toast.makeText(getApplicationContext(), getText(R.string.empty_fields), Toast.LENGTH_SHORT).show();
            this.listExpandable.expandGroup(this.additionalFieldsAdapter.getEmptyGroup());
            this.listExpandable.setSelectedChild(this.additionalFieldsAdapter.getEmptyGroup(), this.additionalFieldsAdapter.getEmptyPosition(), true);
        }
    }

    /**
     * Update additional fields
     */
    private void executeUpdateAdditionalFields() {
        // Validation is repeated here because this method is also reached from the request chain.
        if (this.additionalFieldsAdapter.validateRequiredFields()) {
            // Only the fields the adapter reports as changed are sent, each stamped with the case
            // id, type and user; for a new item CaseId is the id taken from AddItemTask's
            // response.
            List<AdditionalFieldData> updatedFields = this.additionalFieldsAdapter.getUpdatedFields();
            if (updatedFields.size() > 0) {
                for (AdditionalFieldData additionalField : updatedFields) {
                    additionalField.CaseId = this.itemId;
                    additionalField.CaseType = this.itemType;
                    // The user id is converted with Integer.valueOf before it is stored on the
                    // field.
                    additionalField.UserId = Integer.valueOf(UserData.getInstance().getId());
                }

                this.updateAdditionalFieldsTask = new UpdateAdditionalFieldsTask(this);
                this.updateAdditionalFieldsTask.setContent(updatedFields);
                this.updateAdditionalFieldsTask.execute();
            } else {
                this.freeItem();
                if (SessionData.getInstance().hasCurrentItem()) {
                    Intent itemDetailActivity = new Intent(this, IssueDetail.class);
                    itemDetailActivity.putExtra("IS_NOTIFICATION", true);
                    startActivity(itemDetailActivity);

                } else if (SessionData.getInstance().hasCurrentTask()) {
                    Intent intent = new Intent(this, ListTaks.class);
                    startActivity(intent);
                }
                finish();
            }
        } else {
            Toast.makeText(getApplicationContext(), getText(R.string.empty_fields), Toast.LENGTH_SHORT).show();
            this.listExpandable.expandGroup(this.additionalFieldsAdapter.getEmptyGroup());
            this.listExpandable.setSelectedChild(this.additionalFieldsAdapter.getEmptyGroup(), this.additionalFieldsAdapter.getEmptyPosition(), true);
        }
    }

    // Editing is disabled when clicking the back button
    @Override
    public void onBackPressed() {
        // The default back handling runs first; in add and detail mode nothing else happens.
        super.onBackPressed();
        // In edit mode the item is released and the user is sent to the item detail or task list,
        // depending on which the session holds.
        if (this.isEditMode) {
            this.freeItem();
            if (SessionData.getInstance().hasCurrentItem()) {
                Intent itemDetailActivity = new Intent(getBaseContext(), IssueDetail.class);
                itemDetailActivity.putExtra("IS_NOTIFICATION", true);
                startActivity(itemDetailActivity);
            }else if (SessionData.getInstance().hasCurrentTask()) {
                Intent intent = new Intent(getBaseContext(), ListTaks.class);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Finishes this activity together with the activities below it in the same task that share its
     * affinity, then sends a request naming the item by ITEMID and ITEMTYPE.
     */
    private void freeItem() {
        this.freeItemTask = new FreeItemTask(this);

        // On devices with api version 16 or higher, finishes all activities in the task (clean back stack)
        // On devices with lower api versions, uses finishAffinity method from support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.finishAffinity();
        } else {
            ActivityCompat.finishAffinity(this);
        }

        // The content carries only the item id and type, taken from the fields at the moment of
        // the call.
        ItemDataContainer itemDataContainer = new ItemDataContainer();
        itemDataContainer.add("ITEMID", String.valueOf(this.itemId));
        itemDataContainer.add("ITEMTYPE", String.valueOf(this.itemType));
        this.freeItemTask.setContent(itemDataContainer.flush());
        this.freeItemTask.execute();
    }
}
