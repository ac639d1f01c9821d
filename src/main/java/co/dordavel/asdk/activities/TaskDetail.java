/*
 * Lets the user edit the session's current task, meaning its state, the reason for that state and
 * a result text, and then sends the changes to the server. State and reason are picked in
 * DynamicList, which answers through onActivityResult. Each state change reruns the
 * required-additional-fields check and, when the new state differs from the stored one, fetches
 * the reasons allowed for it. Background task replies come back to onTaskSuccessful or
 * onTaskFailure by tag. isRequired sets isSave, which saveTask checks before building the update,
 * and a successful save or a cancel clears the current task and returns to the task list.
 */
package co.dordavel.asdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.constants.Values;
import co.dordavel.asdk.entities.ComboElement;
import co.dordavel.asdk.entities.Task;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.AdditionalFieldsRequired;
import co.dordavel.asdk.tasks.StateReasonsTask;
import co.dordavel.asdk.tasks.UpdateTaskTask;
import co.dordavel.asdk.utils.LogOut;
import co.dordavel.asdk.utils.ThemeColors;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class TaskDetail extends AppCompatActivity
        implements OnTaskCompleted {

    /**
     * These hold the picks that saveTask sends. For the reason, -2 stands for the "new reason"
     * text shown when the task has none, and -1 for the undefined text shown when several reasons
     * exist and none can be chosen.
     */
    private int selectedStateId, selectedReasonId;
    private Task task;
    private EditText resultEditText;
    /**
     * The task objects are kept in fields so onTaskSuccessful can read each one's parsed response
     * when its tag arrives.
     */
    AdditionalFieldsRequired additionalFieldsRequired;
    StateReasonsTask stateReasonsTask;
    UpdateTaskTask updateTaskTask;

    private TextView numberText, stateText,
            reasonText;
    /**
     * isSave is set only by isRequired, so saving does nothing until the first required-fields
     * answer arrives. isLoad stays true until the user first changes the state, and while it is
     * true a "required" answer also locks the state picker.
     */
    private boolean isSave, isLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_task);

        getLayoutParams();

        Toolbar toolbar = findViewById(R.id.caseToolbarEditTask);
        setSupportActionBar(toolbar);

        // The task is dereferenced right away, so SessionData must hold a current task before this
        // screen starts.
        task = SessionData.getInstance().getCurrentTask();

        changeImageColor();
        numberText.setText(String.valueOf(task.Id));

        // The state is preselected only when the task has a positive state id and a name;
        // otherwise selectedStateId keeps its default of 0.
        if (task.StatusId != null && task.StatusId > 0 && task.StatusName != null) {
            stateText.setText(task.StatusName);
            selectedStateId = task.StatusId;
        }

        isLoad = true;

        // The check runs with the loaded state, and its Boolean answer reaches isRequired through
        // onTaskSuccessful.
        getRequiredAdditionalFields();

        stateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TaskDetail.this, DynamicList.class);
                // Request code 10 and search type 10 mark the state picker, and onActivityResult
                // matches on code 10. The stored state is sent, not the current pick.
                i.putExtra("SEARCHTYPE", 10);
                i.putExtra("VALUETYPE", task.StatusId);
                i.putExtra("PROJECTID", Integer.valueOf(task.ProjectId));
                i.putExtra("ITEMTYPE", Values.ITEM_TYPE_TASK);
                i.putExtra("ITEMID", task.Id);
                startActivityForResult(i, 10);
            }
        });

        if (task.ReasonId != null && task.ReasonId > 0 && task.ReasonName != null) {
            selectedReasonId = task.ReasonId;
            reasonText.setText(task.ReasonName);
        } else {
            reasonText.setText(getString(R.string.reason_new));
            // A task with no usable reason shows the "new reason" text with id -2, the same rule
            // executeState and the empty-reasons case use.
            selectedReasonId = -2;
            reasonText.setEnabled(false);
        }

        if (task.Result != null && task.Result.length() > 0) {
            resultEditText.setText(task.Result);
        }

        reasonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TaskDetail.this, DynamicList.class);
                // Search type 11 lists reasons for selectedStateId, the current pick, so after a
                // state change the list follows the new state.
                i.putExtra("SEARCHTYPE", 11);
                i.putExtra("VALUETYPE", selectedStateId);
                i.putExtra("ITEMID", task.Id);
                startActivityForResult(i, 11);
            }
        });

        // The reason field starts locked in every case, overriding both branches above. Only
        // isRequired or executeState unlocks it, and only once the picked state differs from the
        // stored one.
        reasonText.setEnabled(false);
    }

    private void changeImageColor() {

        ThemeColors.SetRelativeLayout(findViewById(R.id.titleRelativeLayout));
        ThemeColors.changeImageLogo(findViewById(R.id.iv_logo_top));
        ThemeColors.SetTextView(findViewById(R.id.statusTextView));
        ThemeColors.SetTextView(findViewById(R.id.reasonTextView));
        ThemeColors.SetTextView(findViewById(R.id.descriptionTextView));
    }

    /**
     * selectedStateId is read at call time, so a call from executeState checks the newly picked
     * state.
     */
    private void getRequiredAdditionalFields() {
        additionalFieldsRequired = new AdditionalFieldsRequired(this);
        additionalFieldsRequired.addParam("itemType", Values.ITEM_TYPE_TASK);
        additionalFieldsRequired.addParam("itemId", String.valueOf(task.Id));
        additionalFieldsRequired.addParam("projectId", String.valueOf(task.ProjectId));
        additionalFieldsRequired.addParam("stateId", String.valueOf(selectedStateId));
        additionalFieldsRequired.execute();
    }

    /**
     * A true answer locks editing and blocks saving; false unlocks the result text and allows
     * saving.
     */
    private void isRequired(Boolean required) {

        if (required) {  //Si es campo obligatorio
            Toast.makeText(getApplicationContext(), getText(R.string.EditingIsNotPossible) + " " + getText(R.string.TaskAdditionalFieldsRequired), Toast.LENGTH_SHORT).show();
            resultEditText.setEnabled(false);
            reasonText.setEnabled(false);
            // The state picker is locked only during the initial load; after a user change it
            // stays usable so another state can be tried.
            if (isLoad) stateText.setEnabled(false);
            isSave = false;
        } else {
            resultEditText.setEnabled(true);

            // The values are compared, and a task without a state counts as changed. Keeping the
            // original state leaves the reason locked.
            if (!Integer.valueOf(selectedStateId).equals(task.StatusId))
                reasonText.setEnabled(true);

            isSave = true;
        }
    }

    private void getLayoutParams() {
        stateText = findViewById(R.id.state_text);
        numberText = findViewById(R.id.Number);
        reasonText = findViewById(R.id.reason_text);
        resultEditText = findViewById(R.id.resultEditText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {

            if (resultCode == RESULT_OK) {
                // A missing extra gives 0. Picking the already selected state returns early, so
                // neither the check nor the reason lookup is rerun.
                int stateTmp = data.getIntExtra("STATEID", 0);
                if (stateTmp != selectedStateId) {
                    selectedStateId = stateTmp;
                    stateText.setText(data.getStringExtra("STATENAME"));

                    executeState();
                }

            }
        } else if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                // The reason is only recorded here; picking a reason triggers no server call.
                int reasonTmp = data.getIntExtra("REASONID", 0);
                if (reasonTmp != selectedReasonId) {
                    selectedReasonId = reasonTmp;
                    reasonText.setText(data.getStringExtra("REASONNAME"));
                }
            }
        }
    }

    private void executeState() {
        // isLoad is cleared before the check so that a "required" answer for the new state does
        // not lock the state picker.
        isLoad = false;
        getRequiredAdditionalFields();

        stateReasonsTask = new StateReasonsTask(this);

        // The Integer comparison treats a task with no stored state as changed, and then
        // currentStateId is sent as the text "null".
        if (!Integer.valueOf(selectedStateId).equals(task.StatusId)) {
            reasonText.setEnabled(true);
            stateReasonsTask.addParam("id", String.valueOf(selectedStateId));
            stateReasonsTask.addParam("itemId", String.valueOf(task.Id));
            stateReasonsTask.addParam("currentStateId", String.valueOf(task.StatusId));
            stateReasonsTask.execute();
        } else {
            reasonText.setEnabled(false);

            // Returning to the stored state restores the stored reason with the same rule onCreate
            // uses, and the field is locked again.
            if (task.ReasonId != null && task.ReasonId > 0 && task.ReasonName != null) {
                selectedReasonId = task.ReasonId;
                reasonText.setText(task.ReasonName);
            } else {
                reasonText.setText(getString(R.string.reason_new));
                selectedReasonId = -2;
            }
        }
    }

    private void saveTask() {
        if (isSave) {
            // A fresh Task carries only the fields the update needs, and TypeId is filled from the
            // task's CaseType.
            Task taskTmp = new Task();

            taskTmp.TypeId = task.CaseType;
            taskTmp.Id = task.Id;
            taskTmp.ResponsableId = task.ResponsableId;
            taskTmp.StatusId = selectedStateId;
            taskTmp.ReasonId = selectedReasonId;
            taskTmp.Result = resultEditText.getText().toString().trim();

            updateTaskTask = new UpdateTaskTask(this);
            updateTaskTask.setContent(taskTmp);
            updateTaskTask.execute();
        }
    }

    public void back() {
        SessionData.getInstance().clearCurrentTask(); //Limpiar la tarea

        Intent intent = new Intent(getBaseContext(), ListTaks.class);
        startActivity(intent);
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
        int itemSelected = item.getItemId();

        switch (itemSelected) {
            case R.id.menuItemSave:
                saveTask();
                return true;
            case R.id.logout_item:
                new LogOut(this).logout();
                return true;
            case R.id.menuItemCancel:
                back();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onTaskSuccessful(String tag) {
        switch (tag) {

            case "AdditionalFieldsRequired":
                // getResponse parses the reply into the type given by the Gson TypeToken.
                Boolean isRequiredAdditional = additionalFieldsRequired.getResponse(new TypeToken<Boolean>() {
                }.getType());
                isRequired(isRequiredAdditional);
                break;

            case "StateReasonsTask":
                List<ComboElement> comboElements = stateReasonsTask.getResponse(new TypeToken<ArrayList<ComboElement>>() {
                }.getType());

                reasonText.setEnabled(true);

                Boolean reason = false;

                // Exactly one reason is always selected. With several, the stored reason wins if
                // present; otherwise the first is taken when a positive reason was already picked,
                // else -1. With no reasons, a task without a reason name shows "new reason" (-2,
                // locked), a named positive reason is restored, and anything else only shows a
                // toast.
                if (comboElements.size() > 0) {

                    if (comboElements.size() <= 1) {
                        if (selectedReasonId > 0) {
                            reasonText.setText(comboElements.get(0).Value);
                            selectedReasonId = comboElements.get(0).Id;

                        } else {
                            reasonText.setText(comboElements.get(0).Value);
                            selectedReasonId = comboElements.get(0).Id;
                        }
                    } else {
                        if (task.ReasonId != null && task.ReasonId > 0) {

                            for (ComboElement combo : comboElements) {
                                if (combo.Id == task.ReasonId) {
                                    selectedReasonId = task.ReasonId;
                                    reasonText.setText(combo.Value);
                                    reason = true;
                                    break;
                                }
                            }
                        }

                        if (!reason && selectedReasonId > 0) {
                            reasonText.setText(comboElements.get(0).Value);
                            selectedReasonId = comboElements.get(0).Id;

                        } else if (!reason) {
                            selectedReasonId = -1;
                            reasonText.setText(getString(R.string.undefined));
                        }
                    }
                } else {

                    if (task.ReasonName == null) {
                        reasonText.setText(getString(R.string.reason_new));
                        selectedReasonId = -2;
                        reasonText.setEnabled(false);
                    } else if (task.ReasonName != null && task.ReasonId > 0) {
                        reasonText.setText(task.ReasonName);
                        selectedReasonId = task.ReasonId;
                    } else
                        Toast.makeText(getApplicationContext(), getText(R.string.state_has_no_reasons), Toast.LENGTH_SHORT).show();
                }
                break;

            case "UpdateTaskTask":
                Boolean result = updateTaskTask.getResponse(new TypeToken<Boolean>() {
                }.getType());
                // Only a true reply leaves the screen; false keeps the user here with their edits.
                if (result) back();
                break;
        }
    }

    @Override
    public void onTaskFailure(String tag, String errorMessage) {
        switch (tag) {
            case "UpdateTaskTask": {

                // These are substring tests on the server message, so any message containing the
                // key shows the matching toast.
                if (errorMessage.contains("CouldNotClosed"))
                    Toast.makeText(getApplicationContext(), getText(R.string.EditingIsNotPossible) + " " + getText(R.string.TaskHasPredecessorTasks), Toast.LENGTH_SHORT).show();
                else if (errorMessage.contains("InvalidResult"))
                    Toast.makeText(getApplicationContext(), getText(R.string.invalid_result), Toast.LENGTH_SHORT).show();

                // An exact "FailureUpdateTask" message shows the same invalid-result toast.
                if ("FailureUpdateTask".equals(errorMessage))
                    Toast.makeText(getApplicationContext(), getText(R.string.invalid_result), Toast.LENGTH_SHORT).show();
            }
            break;

            // For every other tag, the raw error message is shown as is.
            default:
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
