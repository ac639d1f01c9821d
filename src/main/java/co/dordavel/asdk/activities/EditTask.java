/*
 * Edits one task read from SessionData. onCreate binds and fills the views and loads the task's
 * basic and state additional fields into SessionAdditional. The state, reason, group and
 * specialist labels open DynamicList, and the description and result buttons open RichText, each
 * with a request code that onActivityResult uses to store the choice. A new group or state starts
 * lookups whose answers onTaskSuccessful reads by tag from the matching task field. Saving checks
 * the edits and queues changes in itemData, uploads them with UpdateItemTask, then uploads the
 * changed additional fields with UpdateAdditionalFieldsTask, and finishes the screen.
 */
package co.dordavel.asdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionAdditional;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.app.StorageData;
import co.dordavel.asdk.app.UserData;
import co.dordavel.asdk.constants.Values;
import co.dordavel.asdk.entities.AdditionalFieldData;
import co.dordavel.asdk.entities.ComboElement;
import co.dordavel.asdk.entities.ItemDataContainer;
import co.dordavel.asdk.entities.Task;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.GroupSpecialistsTask;
import co.dordavel.asdk.tasks.StateReasonsTask;
import co.dordavel.asdk.tasks.StateRequireSolutionTask;
import co.dordavel.asdk.tasks.UpdateAdditionalFieldsTask;
import co.dordavel.asdk.tasks.UpdateItemTask;
import co.dordavel.asdk.utils.Dates;
import co.dordavel.asdk.utils.LogOut;
import co.dordavel.asdk.utils.Strings;
import co.dordavel.asdk.utils.ThemeColors;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to each background task it creates, and the outcome is handled by tag in
 * onTaskSuccessful and onTaskFailure.
 */
public class EditTask extends AppCompatActivity implements OnTaskCompleted {

    /**
     * Bound once in setControls. State, reason, group and specialist also act as buttons that open
     * pickers, and validateParams copies their text into the session task.
     */
    private TextView number,state, reason, time, startDate, endDate, startDateEstimate, endDateEstimate, groupSpecialist, specialist,
            author;
    private EditText name;
    /**
     * The user's current choices, compared with the task's stored ids when saving. The reason id
     * uses two markers. -2 means the task has no reason yet (label reason_new, picker disabled)
     * and is never queued while the task has no stored reason. -1 means a choice is still owed,
     * and validateParams refuses it.
     */
    private int selectedStateId, selectedReasonId, selectedGroupId, selectedSpecialistId;
    /**
     * Read from SessionData in onCreate; its values are the baseline that every edit is compared
     * against.
     */
    private Task task;
    /**
     * Kept in fields because onTaskSuccessful reads each answer from the instance that produced
     * it; starting a new lookup replaces the instance.
     */
    private StateReasonsTask stateReasonsTask;
    private GroupSpecialistsTask groupSpecialistsTask;
    private StateRequireSolutionTask stateRequireSolutionTask;
    private UpdateItemTask updateItemTask;
    private UpdateAdditionalFieldsTask updateAdditionalFieldsTask;
    /**
     * Edited description and result text; null until the task has a non-empty value or RichText
     * returns one.
     */
    private String description, result;
    /**
     * Whether the selected state needs a result before saving. It stays false until a
     * StateRequireSolutionTask answer arrives, and that lookup runs only after the user picks a
     * different state.
     */
    private boolean stateRequireSolution;
    /**
     * Collects changed values keyed by field name during validateParams. It is created once in
     * onCreate and never reset, so it persists across repeated save attempts.
     */
    private ItemDataContainer itemData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_task_complete);

        androidx.appcompat.widget.Toolbar toolbarEdit = findViewById(R.id.caseToolbarEditTask);
        setSupportActionBar(toolbarEdit);

        // Read first because every following step reads from the task.
        task = SessionData.getInstance().getCurrentTask();
        changeImageColor();
        // Order matters here: views must be bound before setData fills them, and setData must run
        // before getStatusFields because it sets selectedStateId from the task.
        setControls();
        setData();


        itemData = new ItemDataContainer();

        getBasics();

        // Uses the state id set by setData, or 0 when the task has no valid state.
        getStatusFields();


        //show State list
        state.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The state list is filtered by the stored state, project, item type and task id;
                // a null stored state is sent as 0.
                Intent intent = new Intent(EditTask.this, DynamicList.class);
                intent.putExtra("SEARCHTYPE", 10);
                intent.putExtra("VALUETYPE", task.StatusId == null ? 0 : task.StatusId);
                intent.putExtra("PROJECTID", Integer.valueOf(task.ProjectId));
                intent.putExtra("ITEMTYPE", Values.ITEM_TYPE_TASK);
                intent.putExtra("ITEMID", task.Id);
                startActivityForResult(intent, 10);
            }
        });

        //show Reason list
        reason.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditTask.this, DynamicList.class);
                // Reasons are listed for the selected state, not the stored one, so they follow a
                // state picked earlier on this screen.
                intent.putExtra("SEARCHTYPE", 11);
                intent.putExtra("VALUETYPE", selectedStateId);
                intent.putExtra("ITEMID", task.Id);
                startActivityForResult(intent, 11);
            }
        });

        // Starts disabled; only executeState, on a different state, or a returned reason lookup
        // turns it on.
        reason.setEnabled(false);

        //show groups
        groupSpecialist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditTask.this, DynamicList.class);
                // Groups are listed for the task's category.
                intent.putExtra("SEARCHTYPE", 8);
                intent.putExtra("VALUETYPE", task.IdCategory);
                startActivityForResult(intent, 8);
            }
        });

        //show specialists
        specialist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditTask.this, DynamicList.class);
                // Specialists are listed for the currently selected group, so they follow a group
                // changed on this screen.
                intent.putExtra("SEARCHTYPE", 9);
                intent.putExtra("VALUETYPE", selectedGroupId);
                intent.putExtra("PROJECTID", Integer.valueOf(task.ProjectId));
                startActivityForResult(intent, 9);
            }
        });
    }

    /**
     * set the variables and match them with an ui component
     */
    private void setControls() {
        number = findViewById(R.id.Number);
        name = findViewById(R.id.et_task);
        state = findViewById(R.id.et_state);
        reason = findViewById(R.id.et_reason);
        time = findViewById(R.id.tv_time_content);
        startDate = findViewById(R.id.tv_date_real_content);
        endDate = findViewById(R.id.tv_date_real_final_content);
        startDateEstimate = findViewById(R.id.tv_date_estimate_content);
        endDateEstimate = findViewById(R.id.tv_date_estimate_final_content);
        author = findViewById(R.id.tv_author_content);
        groupSpecialist = findViewById(R.id.tv_specialist_group_text);
        specialist = findViewById(R.id.tv_specialist_text);
    }

    /**
     * set information of the task selected for the user
     */
    private void setData() {
        name.setText(task.Name);
        number.setText(String.valueOf(task.Id));
        // A state is shown only when its id is positive and a name is present; otherwise
        // selectedStateId stays 0.
        if (task.StatusId != null && task.StatusId > 0 && task.StatusName != null) {
            state.setText(task.StatusName);
            selectedStateId = task.StatusId;
        }

        // Without a valid stored reason the -2 marker is set, so saving does not treat the missing
        // reason as a change.
        if (task.ReasonId != null && task.ReasonId > 0 && task.ReasonName != null) {
            selectedReasonId = task.ReasonId;
            reason.setText(task.ReasonName);
        } else {
            reason.setText(getString(R.string.reason_new));
            selectedReasonId = -2;
            reason.setEnabled(false);
        }

        time.setText(String.valueOf(task.Duration));

        // Real dates are shown only when they parse to a positive time; a date that parses to zero
        // or less is shown blank.
        if (task.StartDateReal != null && task.StartDateReal.length() > 0) {
            if (Dates.getDateLongFromJsonFormat(task.StartDateReal) > 0)
                startDate.setText(DateFormat.format("dd/MM/yyyy kk:mm:ss", Dates.fromNetDate(task.StartDateReal)));
            else startDate.setText("");
        }

        if (task.EndDateReal != null && task.EndDateReal.length() > 0) {
            if (Dates.getDateLongFromJsonFormat(task.EndDateReal) > 0)
                endDate.setText(DateFormat.format("dd/MM/yyyy kk:mm:ss", Dates.fromNetDate(task.EndDateReal)));
            else endDate.setText("");
        }

        // Estimated dates skip the positivity check and are formatted as given.
        if (task.StartDate != null && task.StartDate.length() > 0) {
            startDateEstimate.setText(DateFormat.format("dd/MM/yyyy kk:mm:ss", Dates.fromNetDate(task.StartDate)));
        }

        if (task.EndDate != null && task.EndDate.length() > 0) {
            endDateEstimate.setText(DateFormat.format("dd/MM/yyyy kk:mm:ss", Dates.fromNetDate(task.EndDate)));
        }

        // Must run before executeGroupSpecialists below. The specialist lookup's answer is matched
        // against selectedSpecialistId to show the stored specialist's name.
        if (task.ResponsableId != null && !task.ResponsableId.isEmpty()) {
            selectedSpecialistId = Integer.valueOf(task.ResponsableId);
        }
        if (task.GroupName != null && !task.GroupName.isEmpty()) {
            groupSpecialist.setText(task.GroupName);
            // GroupId is parsed only when a group name is present, and a set GroupId must be
            // numeric.
            selectedGroupId = Integer.valueOf(task.GroupId);
            executeGroupSpecialists();
        }

        if (task.AuthorName != null && !task.AuthorName.isEmpty()) {
            author.setText(task.AuthorName);
        }

        // Kept only if non-empty, so an empty stored text leaves the field null.
        if (!Strings.isNullOrEmpty(task.Description)) {
            description = task.Description;
        }

        if (!Strings.isNullOrEmpty(task.Result)) {
            result = task.Result;
        }

    }

    /**
     * get basics additional fields
     */
    private void getBasics() {
        // The basic and state additional fields are requested with the same task type that
        // saveUpdateAdditionalFields writes into CaseType.
        SessionAdditional.getInstance().setBasicFields(task.ProjectId, String.valueOf(Values.ITEM_TYPE_TASK), task.Id);
    }

    /**
     * get state additional fields
     */
    private void getStatusFields() {
        // Called again from executeState whenever the state changes, so the state-specific fields
        // follow selectedStateId.
        SessionAdditional.getInstance().setStatusFields(task.ProjectId, String.valueOf(Values.ITEM_TYPE_TASK), task.Id, String.valueOf(selectedStateId));
    }

    /**
     * change the color of the icon and text of buttons
     */
    private void changeImageColor()
    {
        // Applies the theme colours to the header, logo, labels and action buttons; only
        // appearance changes.
        RelativeLayout relativeLayout = findViewById(R.id.titleRelativeLayout);
        ThemeColors.SetRelativeLayout(relativeLayout);
        final ImageView imageView = findViewById(R.id.iv_logo_top);
        ThemeColors.changeImageLogo(imageView);

        ThemeColors.SetTextView(findViewById(R.id.tv_task));
        ThemeColors.SetTextView(findViewById(R.id.tv_state));
        ThemeColors.SetTextView(findViewById(R.id.tv_reason));
        ThemeColors.SetTextView(findViewById(R.id.tv_time));
        ThemeColors.SetTextView(findViewById(R.id.tv_date_estimate));
        ThemeColors.SetTextView(findViewById(R.id.tv_date_estimate_final));
        ThemeColors.SetTextView(findViewById(R.id.tv_date_real));
        ThemeColors.SetTextView(findViewById(R.id.tv_date_real_final));
        ThemeColors.SetTextView(findViewById(R.id.tv_specialist_group));
        ThemeColors.SetTextView(findViewById(R.id.tv_specialist));
        ThemeColors.SetTextView(findViewById(R.id.tv_author));

        ThemeColors.SetButtonView(findViewById(R.id.btn_description));
        ThemeColors.SetButtonView(findViewById(R.id.btn_result));
        ThemeColors.SetButtonView(findViewById(R.id.btn_attachment));
        ThemeColors.SetButtonView(findViewById(R.id.btn_notes));
        ThemeColors.SetButtonView(findViewById(R.id.btnAdditionalfields));
    }

    /**
     * fill the information of a case in a RichText control
     *
     * @param view current control.
     */
    public void showDescription(View view) {
        // The id is sent as the displayed number text. Request code 12 routes the edited text back
        // to description in onActivityResult.
        Intent intent = new Intent(getApplicationContext(), RichText.class);
        intent.putExtra("DESCRIPTION", description);
        intent.putExtra("SEARCHTYPE", 12);
        intent.putExtra("ITEMID", number.getText());
        startActivityForResult(intent, 12);
    }

    /**
     * get description or result of the case
     *
     * @param view current control.
     */
    public void showResult(View view) {
        // The result text uses the same DESCRIPTION extra in both directions as the description
        // does; request code 13 routes it to result.
        Intent intent = new Intent(getApplicationContext(), RichText.class);
        intent.putExtra("DESCRIPTION", result);
        intent.putExtra("ITEMID", number.getText());
        intent.putExtra("SEARCHTYPE", 13);
        startActivityForResult(intent, 13);
    }

    /**
     * display the additional fields for this task
     *
     * @param view
     */
    public void showAdditionalFields(View view) {
        // Started without a request code, so onActivityResult receives nothing from it. Changes
        // made there reach saving only through SessionAdditional.getUpdatedFields.
        Intent intent = new Intent(this, AdditionalFields.class);
        startActivity(intent);
    }

    /**
     * Display all information of an attach
     *
     * @param view current control.
     */
    public void showAttachment(View view) {
        // Opened without a request code; nothing returns to this screen.
        Intent intent = new Intent(this, AttachmentsActivity.class);
        startActivity(intent);
    }

    public void showNotes(View view) {
        Intent intent = new Intent(this, ShowNotes.class);
        startActivity(intent);
    }

    /**
     * load the specialists of the selected group
     */
    private void executeGroupSpecialists() {
        // Clears the old name first. onTaskSuccessful fills it again when the new list contains
        // the selected specialist, or with undefined when none is selected.
        specialist.setText("");
        groupSpecialistsTask = new GroupSpecialistsTask(this);
        groupSpecialistsTask.addParam("id", String.valueOf(selectedGroupId));
        groupSpecialistsTask.addParam("projectId", task.ProjectId);
        groupSpecialistsTask.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch stores the picked value only when it differs from the current one, so
        // re-picking the same entry triggers no reload. Example: with group 4 selected, picking
        // group 7 sets selectedGroupId to 7, shows the new name and reloads the specialists;
        // picking 4 again does nothing.
        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                // A missing extra reads as 0.
                int _selectGroupId = data.getIntExtra("GROUPID", 0);
                if (_selectGroupId != selectedGroupId) {
                    selectedGroupId = _selectGroupId;
                    groupSpecialist.setText(data.getStringExtra("GROUPNAME"));
                    // selectedSpecialistId is not reset here, so the old specialist's name
                    // reappears if the new group's list contains it.
                    executeGroupSpecialists();
                }
            }
        } else if (requestCode == 9) {
            if (resultCode == RESULT_OK) {
                int _selectSpecialistId = data.getIntExtra("SPECIALISTID", 0);
                if (_selectSpecialistId != selectedSpecialistId) {
                    selectedSpecialistId = _selectSpecialistId;
                    specialist.setText(data.getStringExtra("SPECIALISTNAME"));
                }
            }
        } else if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                int _selectedStateId = data.getIntExtra("STATEID", 0);
                if (_selectedStateId != selectedStateId) {
                    selectedStateId = _selectedStateId;
                    state.setText(data.getStringExtra("STATENAME"));
                    // A new state reloads its additional fields, its reasons and whether it needs
                    // a result.
                    executeState();
                }
            }
        } else if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                int _reasonId = data.getIntExtra("REASONID", 0);
                if (_reasonId != selectedReasonId) {
                    selectedReasonId = _reasonId;
                    reason.setText(data.getStringExtra("REASONNAME"));
                }
            }
        } else if (requestCode == 12) {
            // Both editors return their text under DESCRIPTION. A change only updates the field
            // and shows a toast; the text is sent when saving.
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("DESCRIPTION");
                if (!result.equals(description)) {
                    description = result;
                    Toast.makeText(getApplicationContext(), getString(R.string.the_description_has_been_updated), Toast.LENGTH_SHORT).show();
                }
            }


        } else if (requestCode == 13) {
            if (resultCode == RESULT_OK) {
                String newResult = data.getStringExtra("DESCRIPTION");
                if (!newResult.equals(result)) {
                    result = newResult;
                    Toast.makeText(getApplicationContext(), getString(R.string.the_result_has_been_updated), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * array download according the selected state
     */
    private void executeState() {

        // Refreshes the state's additional fields in SessionAdditional before the lookups start.
        getStatusFields();

        stateReasonsTask = new StateReasonsTask(this);

        // Picking a state other than the stored one asks for its reasons, with the stored state as
        // currentStateId. Picking the stored state back restores the stored reason and locks the
        // picker. A null stored state always counts as different, because equals with a null
        // argument is false.
        if (!Integer.valueOf(selectedStateId).equals(task.StatusId)) {
            reason.setEnabled(true);
            stateReasonsTask.addParam("id", String.valueOf(selectedStateId));
            stateReasonsTask.addParam("itemId", String.valueOf(task.Id));
            stateReasonsTask.addParam("currentStateId", String.valueOf(task.StatusId));
            stateReasonsTask.execute();
        } else {
            reason.setEnabled(false);
            if (task.ReasonId != null && task.ReasonId > 0 && task.ReasonName != null) {
                selectedReasonId = task.ReasonId;
                reason.setText(task.ReasonName);
            } else {
                reason.setText(getString(R.string.reason_new));
                selectedReasonId = -2;
            }
        }

        // The else branch runs only when the selected and stored ids are equal, so both branches
        // send the same number; the answer sets stateRequireSolution.
        stateRequireSolutionTask = new StateRequireSolutionTask(this);
        if (!Integer.valueOf(selectedStateId).equals(task.StatusId)) {
            stateRequireSolutionTask.addParam("id", String.valueOf(selectedStateId));
        } else {
            stateRequireSolutionTask.addParam("id", task.StatusId);
        }
        stateRequireSolutionTask.execute();
    }

    @Override
    public void onBackPressed() {
        // Leaving by the back key goes through back(), like Cancel.
        back();
    }

    /**
     * The task's additional fields end with this screen, as a case's end with its editor; left in the
     * session, the next additional-fields screen would write into them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SessionAdditional.getInstance().ClearSession();
    }

    /**
     * Return to activity of tasks
     */
    public void back() {
        // Cancel and back clear the session task and reopen ListTaks. The save path ends with
        // finish() alone and leaves the session task set.
        SessionData.getInstance().clearCurrentTask();
        Intent intent = new Intent(getBaseContext(), ListTaks.class);
        startActivity(intent);
        finish();
    }

    /**
     * Check access and entries
     */
    private void saveTask() {

        // Own fields are checked first, then required additional fields.
        if (validateParams()) {
            if (SessionAdditional.getInstance().validateRequiredFields(this)) {
                // Copied only after both checks pass, so a failed check sends nothing.
                StorageData.setTemporalItemData(itemData.getData());

                // When the chosen state needs a result, either the edited result or the stored one
                // must be non-empty; otherwise a toast stops the save.
                if (stateRequireSolution) {
                    if (Strings.isNullOrEmpty(result)) {
                        if (Strings.isNullOrEmpty(task.Result)) {
                            Toast.makeText(getApplicationContext(), getString(R.string.invalid_result), Toast.LENGTH_SHORT).show();
                        } else {
                            updateTask();
                        }
                    } else {
                        updateTask();
                    }
                } else {
                    updateTask();
                }
            }
        }
    }

    /**
     * Update all information
     */
    private void updateTask() {
        // Item changes are sent first, and only their success continues to the additional fields
        // through onTaskSuccessful. With nothing queued, the item update is skipped. The item type
        // is sent as the literal 5, and caseType is taken from the task.
        if (StorageData.getSizeObject() > 0) {
            updateItemTask = new UpdateItemTask(this);
            updateItemTask.addParam("id", String.valueOf(task.Id));
            updateItemTask.addParam("itemType", 5);
            updateItemTask.addParam("userId", UserData.getInstance().getId());
            updateItemTask.addParam("caseType", task.CaseType);
            updateItemTask.setContent(StorageData.getTemporalItemData());
            updateItemTask.execute();
        } else {
            saveUpdateAdditionalFields();
        }
    }

    /**
     * Update additional information
     */
    private void saveUpdateAdditionalFields() {
        // Each changed field is stamped with this task's id, the task type and the current user
        // before upload. With no changes the screen simply closes.
        List<AdditionalFieldData> additionalFields = SessionAdditional.getInstance().getUpdatedFields();
        if (additionalFields != null && additionalFields.size() > 0) {
            for (AdditionalFieldData field : additionalFields) {
                field.CaseId = task.Id;
                field.CaseType = Values.ITEM_TYPE_TASK;
                field.UserId = Integer.valueOf(UserData.getInstance().getId());
            }

            updateAdditionalFieldsTask = new UpdateAdditionalFieldsTask(this);
            updateAdditionalFieldsTask.setContent(additionalFields);
            updateAdditionalFieldsTask.execute();
        } else {
            finish();
        }
    }

    /**
     * verified the selection of status,reason and specialist group
     */
    private boolean validateParams() {

        // A state counts as changed when the stored state is null and a positive state is
        // selected, or when the ids differ. Example: stored 3 and selected 5 queues STATEID 5 and
        // writes the id and label into the session task.
        if (task.StatusId == null ? selectedStateId > 0 : selectedStateId != task.StatusId) {
            itemData.add("STATEID", String.valueOf(selectedStateId));
            SessionData.getInstance().getCurrentTask().StatusId = selectedStateId;
            SessionData.getInstance().getCurrentTask().StatusName = state.getText().toString();
        }

        // -1 comes from a state with several reasons where none was chosen, so the save stops
        // until a reason is picked. Otherwise a reason is queued when a non-negative one was
        // picked for a task without a reason, or any different one for a task with a reason. -2 on
        // a task without a reason queues nothing.
        if (selectedReasonId == -1) {
            Toast.makeText(getApplicationContext(), getString(R.string.invalid_reason), Toast.LENGTH_SHORT).show();
            return false;
        } else if ((selectedReasonId >= 0 && task.ReasonId == null) || (task.ReasonId != null && selectedReasonId != task.ReasonId)) {
            SessionData.getInstance().getCurrentTask().ReasonId = selectedReasonId;
            SessionData.getInstance().getCurrentTask().ReasonName = reason.getText().toString();
            itemData.add("REASONID", String.valueOf(selectedReasonId));
        }

        // An unchanged group passes only if it is positive. An unchanged group of 0 or less blocks
        // saving. A task without a group counts as group 0.
        if (selectedGroupId >= 0 && selectedGroupId != (Strings.isNullOrEmpty(task.GroupId) ? 0 : Integer.valueOf(task.GroupId))) {
            // Example: stored GroupId 4 and group 7 picked; 7 differs from 4, so the id and name
            // go into the session task and GROUPID 7 is queued.
            SessionData.getInstance().getCurrentTask().GroupId = String.valueOf(selectedGroupId);
            SessionData.getInstance().getCurrentTask().GroupName = groupSpecialist.getText().toString();
            itemData.add("GROUPID", String.valueOf(selectedGroupId));
        } else {
            if (selectedGroupId <= 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.invalid_specialist_group), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // The specialist follows the same rule as the group. A set ResponsableId must be numeric.
        if (selectedSpecialistId >= 0 && selectedSpecialistId != (Strings.isNullOrEmpty(task.ResponsableId) ? 0 : Integer.valueOf(task.ResponsableId))) {
            // Only the id is written back; no specialist name is stored on the session task.
            SessionData.getInstance().getCurrentTask().ResponsableId = String.valueOf(selectedSpecialistId);
            itemData.add("SPECIALISTID", String.valueOf(selectedSpecialistId));
        } else {
            if (selectedSpecialistId <= 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.invalid_specialist), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // The name is compared trimmed, so added spaces alone are not a change. The session task
        // gets the untrimmed text while the trimmed text is queued, and a blank name stops the
        // save.
        if (!Strings.isNullOrEmpty(name.getText().toString().trim()) && !name.getText().toString().trim().equals(task.Name.trim())) {
            SessionData.getInstance().getCurrentTask().Name = name.getText().toString();
            itemData.add("NAME", name.getText().toString().trim());
        } else {
            if (Strings.isNullOrEmpty(name.getText().toString().trim())) {
                Toast.makeText(getApplicationContext(), getString(R.string.task_titles) + " " + getString(R.string.title_required), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // Description and result are queued only when non-empty and different from the stored
        // text, so clearing either in the editor sends nothing.
        if (!Strings.isNullOrEmpty(description)) {
            if (!description.equals(task.Description)) {
                SessionData.getInstance().getCurrentTask().Description = description;
                itemData.add("DESCRIPTION", description);
            }
        }
        if (!Strings.isNullOrEmpty(result)) {
            if (!result.equals(task.Result)) {
                SessionData.getInstance().getCurrentTask().Result = result;
                itemData.add("RESULT", result);
            }
        }

        // TASKTYPEID 0 is added only when at least one other value is queued, so an unchanged task
        // leaves itemData empty.
        if (itemData.getData().size() > 0)
            itemData.add("TASKTYPEID", "0");

        return true;
    }
    // region region menu options


    /**the following instructions are executed to charge the item in the toolbar */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the save and cancel menu and colours its items with the theme.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_save_cancel, menu);
        ThemeColors.SetMenuItem(menu);

        return true;
    }

    /**
     * when the toolbar option is selected
     *
     * @param item selected item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Save starts the whole validate-and-upload chain; Cancel leaves through back() without
        // sending anything.
        int itemId = item.getItemId();
        if (itemId == R.id.logout_item) {
            new LogOut(this).logout();
            return true;
        } else if (itemId == R.id.menuItemSave) {
            saveTask();
            return true;
        } else if (itemId == R.id.menuItemCancel) {
            back();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    // end region menu options


    //region task executions

    @Override
    public void onTaskSuccessful(String tag) {
        // Dispatches by the tag of the finished task and reads the answer from the field that
        // holds that task.
        switch (tag) {
            case "GroupSpecialistsTask":
                List<ComboElement> specialists = groupSpecialistsTask.getResponse(new TypeToken<ArrayList<ComboElement>>() {
                }.getType());
                // A non-empty list enables the specialist picker. When selectedSpecialistId is
                // positive, its name is looked up in the list; when it is zero or less, it is set
                // to 0 and labelled undefined.
                if (specialists.size() > 0) {
                    specialist.setEnabled(true);
                    if (selectedSpecialistId > 0) {
                        for (ComboElement currentSpecialist : specialists) {
                            if (currentSpecialist.Id == selectedSpecialistId) {
                                specialist.setText(currentSpecialist.Value);
                                break;
                            }
                        }
                    } else {
                        selectedSpecialistId = 0;
                        specialist.setText(getString(R.string.undefined));
                    }

                } else {
                    // An empty group clears the specialist and warns the user.
                    Toast.makeText(getApplicationContext(), getText(R.string.group_has_no_specialists), Toast.LENGTH_SHORT).show();
                    selectedSpecialistId = 0;
                    specialist.setText("");
                }
                break;
            case "StateReasonsTask":
                List<ComboElement> reasons = stateReasonsTask.getResponse(new TypeToken<ArrayList<ComboElement>>() {
                }.getType());
                // Any answer re-enables the reason picker, though an empty list may lock it again
                // below.
                reason.setEnabled(true);
                if (reasons.size() > 0) {
                    // With several reasons, the stored reason is looked up first. When a reason
                    // was already selected or the stored one is listed, the first reason in the
                    // list is taken. Otherwise the id becomes -1 and the label undefined, which
                    // validateParams rejects until the user picks one.
                    if (reasons.size() > 1) {

                        Boolean itemReason = false;

                        if (task.ReasonId != null && task.ReasonId > 0) {
                            for (ComboElement item : reasons) {
                                if (item.Id == task.ReasonId) {
                                    selectedReasonId = task.ReasonId;
                                    reason.setText(item.Value);
                                    itemReason = true;
                                    break;
                                }
                            }
                        }
                        if (selectedReasonId > 0 || itemReason) {
                            reason.setText(reasons.get(0).Value);
                            selectedReasonId = reasons.get(0).Id;
                        } else {
                            selectedReasonId = -1;
                            reason.setText(getString(R.string.undefined));
                        }
                    } else {
                        // A single reason is taken automatically, so the user need not open the
                        // picker.
                        if (selectedReasonId > 0) {
                            reason.setText(reasons.get(0).Value);
                            selectedReasonId = reasons.get(0).Id;
                        } else {
                            reason.setText(reasons.get(0).Value);
                            selectedReasonId = reasons.get(0).Id;
                        }
                    }
                } else {
                    // With no reasons for the state, a task that never had a reason returns to the
                    // -2 marker and a locked picker, and a task with a stored reason keeps it.
                    if (task.ReasonName == null) {
                        reason.setText(getString(R.string.reason_new));
                        selectedReasonId = -2;
                        reason.setEnabled(false);
                    } else if (task.ReasonName != null && task.ReasonId > 0) {
                        reason.setText(task.ReasonName);
                        selectedReasonId = task.ReasonId;
                    } else {
                        Toast.makeText(getApplicationContext(), getText(R.string.state_has_no_reasons), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case "StateRequireSolutionTask":
                String response = stateRequireSolutionTask.getResponse(new TypeToken<String>() {
                }.getType());
                // Any answer other than true, in any letter case, counts as not requiring a
                // result.
                stateRequireSolution = response.equalsIgnoreCase("true");
                break;
            case "UpdateItemTask":
                // A successful item update continues to the additional fields, and that step ends
                // the chain by finishing the screen.
                saveUpdateAdditionalFields();
                break;
            case "UpdateAdditionalFieldsTask":
                // Last step of the save chain; the toast appears only when additional fields were
                // uploaded.
                Toast.makeText(getApplicationContext(), getText(R.string.additional_fields_updated), Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    @Override
    public void onTaskFailure(String tag, String errorMessage) {

        // Failures are told apart by text in the message, not by tag, so the same toast appears
        // whichever task failed. Only FailureUpdateTask must match exactly, and unknown messages
        // are shown as received.
        if (errorMessage.contains(Values.UNAUTHORIZED_CASE_CLOSURE)) {
            Toast.makeText(getApplicationContext(), R.string.message_not_have_permission, Toast.LENGTH_SHORT).show();
        } else if (errorMessage.contains("CouldNotClosed")) {
            Toast.makeText(getApplicationContext(), getText(R.string.EditingIsNotPossible) + " " + getText(R.string.TaskHasPredecessorTasks), Toast.LENGTH_SHORT).show();
        } else if (errorMessage.contains("InvalidResult")) {
            Toast.makeText(getApplicationContext(), getText(R.string.invalid_result), Toast.LENGTH_SHORT).show();
        } else if (errorMessage.equals("FailureUpdateTask")) {
            Toast.makeText(getApplicationContext(), getText(R.string.invalid_result), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }
    //endregion
}
