/*
 * Edits the session's current case: it shows the case details and lets the user pick a new
 * specialist group, specialist, state and reason, plus a known-error cause for problems. It then
 * saves the changes through a chain of asynchronous server tasks. onCreate locks the item on the
 * server and starts lookups whose results come back through onTaskSuccessful or onTaskFailure,
 * keyed by task name, and many handlers start the next task. The selected* fields hold the user's
 * choices, and validateParams compares them with SessionData's current item to decide what goes
 * into the update. A save runs an accounting check, an optional effort dialog, the effort record,
 * the item update and the additional-field update in that order. It then releases the lock and
 * returns to IssueDetail; Cancel also releases the lock.
 */
package co.dordavel.asdk.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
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
import co.dordavel.asdk.constants.Permissions;
import co.dordavel.asdk.constants.Values;
import co.dordavel.asdk.entities.AdditionalFieldData;
import co.dordavel.asdk.entities.ComboElement;
import co.dordavel.asdk.entities.Item;
import co.dordavel.asdk.entities.ItemDataContainer;
import co.dordavel.asdk.gui.ComboElementListAdapter;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.AddEffortTask;
import co.dordavel.asdk.tasks.CauseListTask;
import co.dordavel.asdk.tasks.FreeItemTask;
import co.dordavel.asdk.tasks.GroupSpecialistsTask;
import co.dordavel.asdk.tasks.HasContractTask;
import co.dordavel.asdk.tasks.ItemRegisterAccountingTask;
import co.dordavel.asdk.tasks.ListStateFromCurrentTask;
import co.dordavel.asdk.tasks.LockItemTask;
import co.dordavel.asdk.tasks.ServiceGroupsTask;
import co.dordavel.asdk.tasks.StateCanRouteTask;
import co.dordavel.asdk.tasks.StateReasonsTask;
import co.dordavel.asdk.tasks.StateRequireKnownErrorTask;
import co.dordavel.asdk.tasks.StateRequireSolutionTask;
import co.dordavel.asdk.tasks.UpdateAdditionalFieldsTask;
import co.dordavel.asdk.tasks.UpdateItemTask;
import co.dordavel.asdk.utils.Dates;
import co.dordavel.asdk.utils.LocalAuthorization;
import co.dordavel.asdk.utils.LogOut;
import co.dordavel.asdk.utils.Strings;
import co.dordavel.asdk.utils.ThemeColors;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Every task is built with this activity as its OnTaskCompleted listener, so all results arrive in
 * the two callbacks below. Each task type has a single field, and the handlers read the response
 * from whichever instance that field holds last.
 */
public class EditCaseActivity extends AppCompatActivity implements OnTaskCompleted {

    private TextView NumberTv;
    private TextView CustomerTv;
    private TextView EnterpriseTv;
    private TextView UrgencyTv;
    private TextView issueTypeTitleTv;
    /**
     * Rebuilt by validateParams on every save attempt with only the entries that differ from the
     * current item. Its data is copied into StorageData, and saveCase reads it from there.
     */
    private ItemDataContainer itemData;
    ListStateFromCurrentTask stateListTask;
    CauseListTask causeListTask;
    StateReasonsTask stateReasonsTask;
    private StateRequireSolutionTask stateRequireSolutionTask;
    private StateRequireKnownErrorTask stateRequireKnownErrorTask;
    private UpdateItemTask updateItemTask;
    private UpdateAdditionalFieldsTask updateAdditionalFieldsTask;
    private FreeItemTask freeItemTask;
    private GroupSpecialistsTask groupSpecialistsTask;
    private ServiceGroupsTask serviceGroupsTask;
    private LockItemTask lockItemTask;
    private HasContractTask hasContractTask;
    private ItemRegisterAccountingTask itemRegisterAccountingTask;
    private StateCanRouteTask stateCanRouteTask;
    private AddEffortTask addEffortTask;
    private TextView projectTv;
    private TextView serviceTv;
    private TextView categoryTv;
    private TextView DateCreationTV;
    private TextView slaTv;
    private TextView knownErrorTextView;
    private TextView ticketCiTextView;
    private TextView causeErrorTextView;
    private CheckBox ticketKnownErrorSwitch;

    /**
     * projectId, itemType and id are copied from the current item in setCaseValues. They feed the
     * additional-field registration and the save tasks; itemType is the case type as a decimal
     * string.
     */
    private String projectId;
    private String itemType;
    private int id;
    private TextView progress;
    private ProgressBar progressBar;
    private TextView specialistGroupText;
    private TextView specialistText;
    private TextView stateText;
    private TextView reasonText;
    private TextView causeErrorText;

    /**
     * The selected ids start from the current item and change only through picker results or task
     * callbacks. validateParams compares each one with the item to decide whether to send it; 0
     * means no specialist or no cause.
     */
    private int selectedGroupId;
    private int selectedSpecialistId;
    private int selectedStateId;
    /**
     * validateParams treats -1 as invalid and stops the save. The StateReasonsTask callback sets
     * -2 when a state has no reasons and the item has no reason name. Because REASONID is only
     * sent for values >= 0, -2 is never sent.
     */
    private int selectedReasonId;
    private int selectedCauseId;
    /**
     * Follows the known-error checkbox; validateParams sends it as HASKNOWNERROR for problems and
     * requires a cause while it is true.
     */
    private boolean isKnownError;

    /**
     * Both flags stay false until the matching state task answers. update refuses to save while a
     * required solution is missing or a required known-error cause is not chosen.
     */
    private boolean stateRequireSolution;
    private boolean stateRequireKnownError;
    private ComboElementListAdapter reasonsAdapter;
    private ArrayList<ComboElement> reasons;
    private String serviceId;
    private String categoryId;
    /**
     * Reused for two purposes: the accounting task's answer, which decides whether the effort
     * dialog appears, and in update whether an effort value is pending.
     */
    private boolean enableEffort;
    /**
     * Effort text from the dialog, already converted to minutes when hours were chosen. An empty
     * string means no effort record is sent; it is reset after AddEffortTask succeeds.
     */
    private String effort;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_case);
        // Must run first because changeImageColor, setCaseValues and SetPermissions all
        // dereference the view fields it assigns.
        getLayoutParams();
        setSupportActionBar((Toolbar) findViewById(R.id.caseToolbarEditCase));

        /** Set theme colors and logo */
        changeImageColor();
        // Runs before the known-error listener is attached further down, so its setChecked(true)
        // does not fire that listener. It calls toggleKnownErrorCauses itself instead.
        setCaseValues();

        /** Set permissions views */
        SetPermissions();

        // The requirement flags are cleared here and only set by the state callbacks that follow
        // executeState.
        itemData = new ItemDataContainer();
        stateRequireSolution = false;
        stateRequireKnownError = false;
        // Locks the item under its id and case type. back() and both exits after a completed save
        // call freeItem with the same two keys to release it.
        lockItemTask = new LockItemTask(this);
        ItemDataContainer temporalItemDataContainer = new ItemDataContainer();
        temporalItemDataContainer.add("ITEMID", String.valueOf(SessionData.getInstance().getCurrentItem().Id));
        temporalItemDataContainer.add("ITEMTYPE", String.valueOf(SessionData.getInstance().getCurrentItem().CaseType));
        lockItemTask.setContent(temporalItemDataContainer.flush());
        lockItemTask.execute();
        // These assignments overwrite the values setCaseValues chose, so every id starts equal to
        // the item's stored value even when a name was missing. An untouched form therefore
        // produces no STATEID, CAUSEID, SPECIALISTID or GROUPID entries.
        selectedStateId = SessionData.getInstance().getCurrentItem().StateId;
        selectedCauseId = SessionData.getInstance().getCurrentItem().CauseId;
        selectedSpecialistId = SessionData.getInstance().getCurrentItem().SpecialistId;
        selectedGroupId = SessionData.getInstance().getCurrentItem().GroupId;
        // Fetches the groups for the item's service. Its callback enables the group field, picks a
        // default group if none is set and chains the specialist lookup.
        serviceGroupsTask = new ServiceGroupsTask(this);
        serviceGroupsTask.addParam("id", String.valueOf(SessionData.getInstance().getCurrentItem().ServiceId));
        serviceGroupsTask.execute();
        // The group and specialist fields stay disabled until their lookups return a non-empty
        // list. The routing and permission checks can disable them again later.
        specialistGroupText.setEnabled(false);
        specialistGroupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every picker uses the same number as SEARCHTYPE and as request code (8 group, 9
                // specialist, 10 state, 11 reason, 12 cause), and onActivityResult dispatches on
                // that code.
                Intent intent = new Intent(EditCaseActivity.this, DynamicList.class);
                intent.putExtra("SEARCHTYPE", 8);
                intent.putExtra("VALUETYPE", SessionData.getInstance().getCurrentItem().ServiceId);
                startActivityForResult(intent, 8);
            }
        });

        specialistText.setEnabled(false);
        specialistText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditCaseActivity.this, DynamicList.class);
                intent.putExtra("SEARCHTYPE", 9);
                // The specialist list is filtered by the currently selected group, not the item's
                // original one, so it follows a newly chosen group.
                intent.putExtra("VALUETYPE", selectedGroupId);
                intent.putExtra("PROJECTID", SessionData.getInstance().getCurrentItem().ProjectId);
                startActivityForResult(intent, 9);
            }
        });

        stateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditCaseActivity.this, DynamicList.class);
                intent.putExtra("SEARCHTYPE", 10);
                // The state picker is keyed by the item's stored state rather than
                // selectedStateId, so it always offers the states reachable from the saved state.
                intent.putExtra("VALUETYPE", SessionData.getInstance().getCurrentItem().StateId);
                intent.putExtra("PROJECTID", SessionData.getInstance().getCurrentItem().ProjectId);
                intent.putExtra("ITEMTYPE", SessionData.getInstance().getCurrentItem().CaseType);
                startActivityForResult(intent, 10);
            }
        });

        selectedReasonId = SessionData.getInstance().getCurrentItem().ReasonId;
        reasonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditCaseActivity.this, DynamicList.class);
                intent.putExtra("SEARCHTYPE", 11);
                // Reasons are listed for selectedStateId, so after a new state is picked the
                // reason list matches that state.
                intent.putExtra("VALUETYPE", selectedStateId);
                startActivityForResult(intent, 11);
            }
        });
        // Loads the states reachable from the item's current state. On success, if any exist and a
        // state is selected, executeState loads reasons, requirements and routing for it.
        stateListTask = new ListStateFromCurrentTask(this);
        stateListTask.addParam("itemType", String.valueOf(SessionData.getInstance().getCurrentItem().CaseType));
        stateListTask.addParam("currentStateId", String.valueOf(SessionData.getInstance().getCurrentItem().StateId));
        stateListTask.addParam("projectId", String.valueOf(SessionData.getInstance().getCurrentItem().ProjectId));
        stateListTask.execute();

        // Checking shows the cause picker and loads causes; unchecking hides it and clears
        // selectedCauseId, so no CAUSEID is sent.
        ticketKnownErrorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isKnownError = b;
                toggleKnownErrorCauses(isKnownError);
            }
        });

        causeErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditCaseActivity.this, DynamicList.class);
                intent.putExtra("SEARCHTYPE", 12);
                // Causes are looked up per project, not per state.
                intent.putExtra("VALUETYPE", SessionData.getInstance().getCurrentItem().ProjectId);
                startActivityForResult(intent, 12);
            }
        });

        // Only produces a warning toast when the case has no current contract; it does not block
        // editing.
        getHasContract();
        // While the item has a current voting, state and reason stay locked. The StateReasonsTask
        // callback re-enables the reason field only when there is no voting.
        if(SessionData.getInstance().getCurrentItem().HasCurrentVoting) {
            stateText.setEnabled(false);
            reasonText.setEnabled(false);
        }
    }

    /**
     * Set permissions views
     */
    private void SetPermissions() {
        // Also called after every StateCanRouteTask result. That callback enables the group and
        // specialist fields, and this call disables them again when the user lacks REASSIGN_CASES.
        if (!LocalAuthorization.HasPermission(Permissions.VIEW_SOLUTIONS))
            findViewById(R.id.btnSolution).setVisibility(View.GONE);

        if (!LocalAuthorization.HasPermission(Permissions.REASSIGN_CASES)) {
            specialistText.setEnabled(false);
            specialistGroupText.setEnabled(false);
        }
    }

    /**
     * Applies theme colours to the title bar, logo, section labels and buttons. Locals such as
     * ticketCiTextView, knownErrorTextView and causeErrorTextView only live here and do not touch
     * the fields of the same names.
     */
    private void changeImageColor() {
        RelativeLayout relativeLayout = findViewById(R.id.titleRelativeLayout);
        ThemeColors.SetRelativeLayout(relativeLayout);

        ImageView ivLogo = findViewById(R.id.iv_logo_top);
        ThemeColors.changeImageLogo(ivLogo);

        TextView tvProgress = findViewById(R.id.progress);
        ThemeColors.SetTextView(tvProgress);

        TextView tvProject = findViewById(R.id.projectTextView);
        ThemeColors.SetTextView(tvProject);

        TextView ticketCiTextView = findViewById(R.id.ciTextView);
        ThemeColors.SetTextView(ticketCiTextView);

        TextView ticketProjectTextView = findViewById(R.id.serviceTextView);
        ThemeColors.SetTextView(ticketProjectTextView);

        TextView urgencyTextView = findViewById(R.id.urgencyTextView);
        ThemeColors.SetTextView(urgencyTextView);

        TextView specialistGroup = findViewById(R.id.specialistGroupTextView);
        ThemeColors.SetTextView(specialistGroup);

        TextView specialistTextView = findViewById(R.id.specialistTextView);
        ThemeColors.SetTextView(specialistTextView);

        TextView categoryTextView = findViewById(R.id.categoryTextView);
        ThemeColors.SetTextView(categoryTextView);

        TextView tvStatusTextView = findViewById(R.id.statusTextView);
        ThemeColors.SetTextView(tvStatusTextView);

        TextView reasonTextView = findViewById(R.id.reasonTextView);
        ThemeColors.SetTextView(reasonTextView);

        TextView slaTextView = findViewById(R.id.slaTextView);
        ThemeColors.SetTextView(slaTextView);

        TextView knownErrorTextView = findViewById(R.id.knownErrorTextView);
        ThemeColors.SetTextView(knownErrorTextView);

        TextView causeErrorTextView = findViewById(R.id.causeErrorTextView);
        ThemeColors.SetTextView(causeErrorTextView);

        Button btnSubject = findViewById(R.id.btnSubject);
        ThemeColors.SetButtonView(btnSubject);

        Button btnDecription = findViewById(R.id.btnDescription);
        ThemeColors.SetButtonView(btnDecription);

        Button btnSolution = findViewById(R.id.btnSolution);
        ThemeColors.SetButtonView(btnSolution);

        Button btnSignature = findViewById(R.id.btn_signature);
        ThemeColors.SetButtonView(btnSignature);

        Button btnAdditionalFields = findViewById(R.id.btnAdditionalfields);
        ThemeColors.SetButtonView(btnAdditionalFields);
    }

    /**
     * Asks for the effort spent on the case. Accepting with text stores it in effort and calls
     * update; an empty field only shows a toast and keeps the dialog open. The dialog is opened
     * from the accounting callback when effort can be recorded and the specialist changed.
     */
    private void showDialog() {
        dialog = new Dialog(this, R.style.NoBackgroundTitleDialogTheme);
        dialog.setContentView(R.layout.dialog_effort);
        dialog.show();
        Button buttonCancel = dialog.findViewById(R.id.btnCancel);
        Button buttonAccept = dialog.findViewById(R.id.btnAccept);
        ThemeColors.SetButtonDrawable(buttonAccept);
        ThemeColors.SetButtonDrawable(buttonCancel);

        TextView tvTitleEffort = dialog.findViewById(R.id.tvTitleEffort);
        ThemeColors.SetTextView(tvTitleEffort);

        final RadioGroup time = dialog.findViewById(R.id.groupRg);
        final EditText effortEt = dialog.findViewById(R.id.effortEt);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                effort = effortEt.getText().toString();
                if (effort.length() != 0) {
                    // Effort is always kept in minutes. For example, "2" with the hour option
                    // checked gives 2 * 60L = 120, so effort becomes "120"; with the other option,
                    // "2" is kept as is.
                    if (time.getCheckedRadioButtonId() == R.id.hourRb) {
                        int hours = Integer.parseInt(effort);
                        // The long literal makes the multiplication long, so a large hour count
                        // cannot overflow int arithmetic.
                        long mins = hours * 60L;
                        effort = String.valueOf(mins);
                    }
                    // update sees a non-empty effort and records the effort before saving the
                    // case.
                    update();
                    dialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.empty_fields_general), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fills the header and the editable fields from the current item. It also records the project,
     * type, id, service and category used to register additional fields. Nothing happens when
     * there is no current item.
     */
    private void setCaseValues() {
        Item item = SessionData.getInstance().getCurrentItem();
        if (item != null) {
            if (item.CustomerName != null)
                CustomerTv.setText(item.CustomerName.trim());
            if (item.CompanyName != null)
                EnterpriseTv.setText(item.CompanyName);
            NumberTv.setText(String.valueOf(item.IdByProject));
            LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
            ClipDrawable clipDrawable = (ClipDrawable) layerDrawable.findDrawableByLayerId(R.id.progress);
            // Progress colours: 80 to 99 turns the bar and text yellow, 100 and above red, and 1
            // to 79 colours only the text green. Zero or less keeps the layout colours; for
            // example 85 gives yellow, 100 red and 40 green.
            if (item.Progress > 79 && item.Progress < 100) {
                clipDrawable.setColorFilter(getResources().getColor(R.color.yellow), PorterDuff.Mode.SRC_ATOP);
                progressBar.setProgressDrawable(layerDrawable);
                progress.setTextColor(getResources().getColor(R.color.yellow));
            } else if (item.Progress >= 100) {
                clipDrawable.setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                progressBar.setProgressDrawable(layerDrawable);
                progress.setTextColor(getResources().getColor(R.color.red));
            } else if (item.Progress > 0) {
                progress.setTextColor(getResources().getColor(R.color.green));
            }

            // A selected id is taken here only when its name is present, and for specialist, state
            // and reason only when the id is positive.
            if (item.GroupName != null) {
                specialistGroupText.setText(item.GroupName);
                selectedGroupId = item.GroupId;
            }
            if (item.SpecialistId > 0 && item.SpecialistName != null) {
                specialistText.setText(item.SpecialistName);
                selectedSpecialistId = item.SpecialistId;
            }
            if (item.StateId > 0 && item.StateName != null) {
                stateText.setText(item.StateName);
                selectedStateId = item.StateId;
            }
            if (item.ReasonId > 0 && item.ReasonName != null) {
                reasonText.setText(item.ReasonName);
                selectedReasonId = item.ReasonId;
            }
            progressBar.setProgress(item.Progress);
            // The percentage text shows the raw value, so values over 100 are shown as they are,
            // e.g. "120%".
            progress.setText(String.valueOf(item.Progress) + "%");
            // The server date is converted with Dates.fromNetDate before formatting; when
            // RegistrationDate is null, the layout text stays.
            if (item.RegistrationDate != null) DateCreationTV.setText(DateFormat.format("dd/MM/yyyy kk:mm:ss",
                    Dates.fromNetDate(item.RegistrationDate)));
            if (item.UrgencyName != null) UrgencyTv.setText(item.UrgencyName);
            if (item.ProjectName != null) projectTv.setText(item.ProjectName);
            if (item.CiName != null) ticketCiTextView.setText(item.CiName);
            if (item.ServiceName != null) serviceTv.setText(item.ServiceName);
            if (item.SlaName != null) slaTv.setText(item.SlaName);
            if (item.CategoryName != null) categoryTv.setText(item.CategoryName);
            // The case type selects the title and icon. Only problems show the known-error switch,
            // and unknown types get a blank title and no icon.
            switch (item.CaseType) {
                case Values.ITEM_TYPE_PROBLEM:
                    issueTypeTitleTv.setText(getString(R.string.problem));
                    Drawable problemIcon = getResources().getDrawable(R.drawable.estado_abierto_blanco);
                    issueTypeTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, problemIcon, null);
                    knownErrorTextView.setVisibility(View.VISIBLE);
                    ticketKnownErrorSwitch.setVisibility(View.VISIBLE);
                    // A known error is restored only when the flag and the cause name are both
                    // present. toggleKnownErrorCauses then loads causes, and the cause callback
                    // keeps selectedCauseId because it is already positive.
                    if (item.HasKnownError && item.CauseName != null) {
                        isKnownError = item.HasKnownError;
                        ticketKnownErrorSwitch.setChecked(true);
                        selectedCauseId = item.CauseId;
                        causeErrorText.setText(item.CauseName);
                        toggleKnownErrorCauses(true);
                    }
                    break;
                case Values.ITEM_TYPE_INCIDENT:
                    issueTypeTitleTv.setText(getString(R.string.incident));
                    Drawable incidentIcon = getResources().getDrawable(R.drawable.estado_progreso_blanco);
                    issueTypeTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, incidentIcon, null);
                    break;
                case Values.ITEM_TYPE_CHANGE:
                    issueTypeTitleTv.setText(getString(R.string.change));
                    Drawable changeIcon = getResources().getDrawable(R.drawable.estado_cerrado_blanco);
                    issueTypeTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, changeIcon, null);
                    break;
                case Values.ITEM_TYPE_SERVICE_CALL:
                    issueTypeTitleTv.setText(getString(R.string.service_call));
                    Drawable incidentServiceIcon = getResources().getDrawable(R.drawable.estado_progreso_blanco);
                    issueTypeTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, incidentServiceIcon, null);
                    break;
                default:
                    issueTypeTitleTv.setText(" ");
                    issueTypeTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    break;
            }
            // register the additional fields of the current item
            projectId = String.valueOf(item.ProjectId);
            itemType = String.valueOf(item.CaseType);
            id = item.Id;
            serviceId = String.valueOf(item.ServiceId);
            categoryId = String.valueOf(item.CategoryId);
            // These three calls read projectId, itemType, id, categoryId and serviceId, so the
            // assignments above must come first. Status fields are registered later, from
            // executeState, once a state is known.
            this.getBasics();
            this.getCategoryFields();
            this.getServiceFields();
        }
    }

    /**
     * Each check creates a new CauseListTask in causeListTask. Its callback fills in the first
     * cause only when selectedCauseId is not positive.
     */
    private void toggleKnownErrorCauses(boolean isKnownError) {
        if (isKnownError) {
            causeErrorTextView.setVisibility(View.VISIBLE);
            causeErrorText.setVisibility(View.VISIBLE);
            causeListTask = new CauseListTask(this);
            causeListTask.addParam("projectId", SessionData.getInstance().getCurrentItem().ProjectId);
            causeListTask.execute();
        } else {
            // Zeroing the cause means validateParams will not send CAUSEID, and it no longer
            // blocks on a missing cause once isKnownError is false.
            selectedCauseId = 0;
            causeErrorTextView.setVisibility(View.GONE);
            causeErrorText.setVisibility(View.GONE);
        }
    }

    private void getLayoutParams() {
        // The effort state starts empty, so a save without the dialog sends no effort record.
        enableEffort = true;
        effort = "";

        serviceTv = findViewById(R.id.ticketServiceTextView);
        projectTv = findViewById(R.id.ticketProjectTextView);
        ticketCiTextView = findViewById(R.id.ticketCiTextView);
        categoryTv = findViewById(R.id.ticketCategoryTextView);
        DateCreationTV = findViewById(R.id.dateCreation);
        slaTv = findViewById(R.id.ticketSLATextView);
        knownErrorTextView = findViewById(R.id.knownErrorTextView);
        ticketKnownErrorSwitch = findViewById(R.id.ticketKnownErrorSwitch);
        causeErrorTextView = findViewById(R.id.causeErrorTextView);
        NumberTv = findViewById(R.id.Number);
        issueTypeTitleTv = findViewById(R.id.issueType);
        CustomerTv = findViewById(R.id.Customer);
        EnterpriseTv = findViewById(R.id.Enterprise);
        UrgencyTv = findViewById(R.id.UrgencyTextView);
        progress = findViewById(R.id.tvProgress);
        progressBar = findViewById(R.id.progressBar1);
        specialistGroupText = findViewById(R.id.specialist_group_text);
        specialistText = findViewById(R.id.specialist_text);
        stateText = findViewById(R.id.state_text);
        reasonText = findViewById(R.id.reason_text);
        causeErrorText = findViewById(R.id.cause_error_text);
        // Any exception in this check is ignored, and the signature controls then keep their
        // layout visibility.
        try {
            // signatures need server version 81810 or later and are not offered for problems
            if (SessionData.getInstance().getVersion() < Values.VA_VERSION_DB_86 || SessionData.getInstance().getCurrentItem().CaseType == Values.ITEM_TYPE_PROBLEM) {
                findViewById(R.id.btn_signature).setVisibility(View.GONE);
                // The extra signature view is looked up with a null check, so its absence from the
                // layout is tolerated.
                if (findViewById(R.id.vw_add_signature) != null)
                    findViewById(R.id.vw_add_signature).setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                int id = data.getIntExtra("GROUPID", 0);
                if (id != selectedGroupId) {
                    selectedGroupId = id;
                    specialistGroupText.setText(data.getStringExtra("GROUPNAME"));
                    // A new group clears the specialist to 0 and reloads the specialists for that
                    // group.
                    executeGroupSpecialists();
                }
            }
        } else if (requestCode == 9) {
            if (resultCode == RESULT_OK) {
                int id = data.getIntExtra("SPECIALISTID", 0);
                if (id != selectedSpecialistId) {
                    selectedSpecialistId = id;
                    specialistText.setText(data.getStringExtra("SPECIALISTNAME"));
                }

            }
        } else if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                int id = data.getIntExtra("STATEID", 0);
                if (id != selectedStateId) {
                    selectedStateId = id;
                    stateText.setText(data.getStringExtra("STATENAME"));
                    // A new state reloads its reasons, its solution and known-error requirements
                    // and its routing rule.
                    executeState();
                }
            }
        } else if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                int id = data.getIntExtra("REASONID", 0);
                if (id != selectedReasonId) {
                    selectedReasonId = id;
                    reasonText.setText(data.getStringExtra("REASONNAME"));
                }
            }
        } else if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                int id = data.getIntExtra("CAUSEID", 0);
                if (id != selectedCauseId) {
                    selectedCauseId = id;
                    causeErrorText.setText(data.getStringExtra("CAUSENAME"));
                }
            }
        }
    }

    /**
     * The result only triggers a toast in onTaskSuccessful; failures are ignored in onTaskFailure.
     */
    private void getHasContract() {
        hasContractTask = new HasContractTask(this);
        hasContractTask.addParam("id", String.valueOf(SessionData.getInstance().getCurrentItem().Id));
        hasContractTask.addParam("itemType", String.valueOf(SessionData.getInstance().getCurrentItem().CaseType));
        hasContractTask.execute();
    }

    /**
     * Registers the status-dependent additional fields, then starts the reason,
     * solution-requirement, known-error-requirement and routing tasks for selectedStateId. In each
     * if, both branches send the same id, because the else branch runs only when selectedStateId
     * equals the item's StateId. The one real difference is that StateReasonsTask also receives
     * currentStateId when the state changed.
     */
    private void executeState() {
        stateReasonsTask = new StateReasonsTask(this);
        getStatusFields();
        if (selectedStateId != SessionData.getInstance().getCurrentItem().StateId) {
            stateReasonsTask.addParam("id", String.valueOf(selectedStateId));
            stateReasonsTask.addParam("currentStateId", String.valueOf(SessionData.getInstance().getCurrentItem().StateId));
        } else {
            stateReasonsTask.addParam("id", String.valueOf(SessionData.getInstance().getCurrentItem().StateId));
        }
        stateReasonsTask.execute();

        stateRequireSolutionTask = new StateRequireSolutionTask(this);
        if (selectedStateId != SessionData.getInstance().getCurrentItem().StateId) {
            stateRequireSolutionTask.addParam("id", String.valueOf(selectedStateId));
        } else {
            stateRequireSolutionTask.addParam("id", String.valueOf(SessionData.getInstance().getCurrentItem().StateId));
        }
        stateRequireSolutionTask.execute();

        // The known-error requirement is only asked for problems, so stateRequireKnownError stays
        // false for the other case types.
        if (SessionData.getInstance().getCurrentItem().CaseType == Values.ITEM_TYPE_PROBLEM) {
            stateRequireKnownErrorTask = new StateRequireKnownErrorTask(this);
            if (selectedStateId != SessionData.getInstance().getCurrentItem().StateId) {
                stateRequireKnownErrorTask.addParam("id", String.valueOf(selectedStateId));
            } else {
                stateRequireKnownErrorTask.addParam("id", String.valueOf(SessionData.getInstance().getCurrentItem().StateId));
            }
            stateRequireKnownErrorTask.execute();
        }
        checkRoutingState();
    }

    /**
     * Clearing the specialist to 0 lets the GroupSpecialistsTask callback show the undefined
     * label. A save then sends SPECIALISTID 0 if the item had a specialist.
     */
    private void executeGroupSpecialists() {
        specialistText.setText("");
        selectedSpecialistId = 0;
        groupSpecialistsTask = new GroupSpecialistsTask(this);
        groupSpecialistsTask.addParam("id", String.valueOf(selectedGroupId));
        groupSpecialistsTask.addParam("projectId", String.valueOf(SessionData.getInstance().getCurrentItem().ProjectId));
        groupSpecialistsTask.execute();
    }

    /**
     * Cancel path: releases the lock and returns to IssueDetail without saving anything.
     */
    public void back() {
        freeItem();
        startActivity(new Intent(getBaseContext(), IssueDetail.class));
        finish();
    }

    private void freeItem() {
        // Clears the additional-field session before releasing the lock, so unsaved
        // additional-field edits are dropped on every exit.
        SessionAdditional.getInstance().ClearSession();
        freeItemTask = new FreeItemTask(this);
        ItemDataContainer temporalItemDataContainer = new ItemDataContainer();
        temporalItemDataContainer.add("ITEMID", String.valueOf(SessionData.getInstance().getCurrentItem().Id));
        temporalItemDataContainer.add("ITEMTYPE", String.valueOf(SessionData.getInstance().getCurrentItem().CaseType));
        freeItemTask.setContent(temporalItemDataContainer.flush());
        freeItemTask.execute();
    }

    /**
     * Builds the change set and returns false, after a toast, when the reason or cause is invalid.
     * For example, item reason 5 with selected 7 adds REASONID 7; selected -2 adds nothing;
     * selected -1 stops the save.
     */
    private boolean validateParams() {
        itemData = new ItemDataContainer(); // each save sends what differs at that save
        if (selectedStateId != SessionData.getInstance().getCurrentItem().StateId) {
            itemData.add("STATEID", String.valueOf(selectedStateId));
        }
        if (selectedReasonId == -1) {
            Toast.makeText(getApplicationContext(), getString(R.string.invalid_reason), Toast.LENGTH_SHORT).show();
            return false;
        } else if (selectedReasonId >= 0 && selectedReasonId != SessionData.getInstance().getCurrentItem().ReasonId) {
            itemData.add("REASONID", String.valueOf(selectedReasonId));
        }
        // For problems HASKNOWNERROR is always sent, even when it is unchanged.
        if (SessionData.getInstance().getCurrentItem().CaseType == Values.ITEM_TYPE_PROBLEM) {
            itemData.add("HASKNOWNERROR", String.valueOf(isKnownError));
        }
        // A known error needs a positive cause. Otherwise CAUSEID is sent only when it is positive
        // and differs from the item's cause.
        if (isKnownError && selectedCauseId <= 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.invalid_cause), Toast.LENGTH_SHORT).show();
            return false;
        } else if (selectedCauseId > 0 && selectedCauseId != SessionData.getInstance().getCurrentItem().CauseId)
            itemData.add("CAUSEID", String.valueOf(selectedCauseId));

        if (selectedGroupId >= 0 && selectedGroupId != SessionData.getInstance().getCurrentItem().GroupId) {
            itemData.add("GROUPID", String.valueOf(selectedGroupId));
        }
        // The specialist is sent whenever it differs, including 0. For example, an item with
        // specialist 12 whose group was changed sends SPECIALISTID 0.
        if (selectedSpecialistId != SessionData.getInstance().getCurrentItem().SpecialistId) {
            itemData.add("SPECIALISTID", String.valueOf(selectedSpecialistId));

        }
        return true;

    }

    /**
     * Entry point for saving, reached from the accounting callback or the effort dialog. The order
     * is: local validation, required additional fields, storing the change set, then the solution
     * and known-error requirements, each stopping with a toast.
     */
    public void update() {
        if (!validateParams())
            return;

        if (!SessionAdditional.getInstance().validateRequiredFields(EditCaseActivity.this))
            return;
        // The change set is stored before the requirement checks, so a blocked save leaves it in
        // StorageData until the next attempt overwrites it.
        StorageData.setTemporalItemData(itemData.getData());

        // A required solution counts as present when the current item's Commentary is not null or
        // empty.
        if (stateRequireSolution && Strings.isNullOrEmpty(SessionData.getInstance().getCurrentItem().Commentary))
            Toast.makeText(getApplicationContext(), getString(R.string.solution_is_required), Toast.LENGTH_SHORT).show();
        else if (stateRequireKnownError && selectedCauseId <= 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.known_error_and_cause_are_required), Toast.LENGTH_SHORT).show();
        } else {
            // With pending effort, saveEffort runs first and its success handler calls saveCase.
            // Without effort, saveCase runs directly.
            enableEffort = effort.length() > 0;
            if (enableEffort) {
                saveEffort();
            } else {
                saveCase();
            }
        }
    }

    /**
     * Last save step: stamps each updated additional field with the case id, case type and user
     * id, and sends them in one task. When there are none, it finishes the save here the same way
     * the UpdateAdditionalFieldsTask handler does, minus its toast.
     */
    private void saveUpdateAdditionalFields() {
        List<AdditionalFieldData> updatedFields = SessionAdditional.getInstance().getUpdatedFields();

        if (updatedFields != null && updatedFields.size() > 0) {
            for (AdditionalFieldData field : updatedFields) {
                field.CaseId = id;
                // itemType holds the case type as a decimal string, so it parses back to the
                // original number.
                field.CaseType = Integer.valueOf(itemType);
                field.UserId = Integer.valueOf(UserData.getInstance().getId());
            }
            updateAdditionalFieldsTask = new UpdateAdditionalFieldsTask(this);
            updateAdditionalFieldsTask.setContent(updatedFields);
            updateAdditionalFieldsTask.execute();
        } else {
            freeItem();
            StorageData.clearTemporalItemData();
            startActivity(new Intent(EditCaseActivity.this, IssueDetail.class));
            finish();
        }
    }

    /**
     * Sends the item update only when StorageData reports stored data; otherwise it moves straight
     * on to the additional fields. On success the UpdateItemTask handler continues with
     * saveUpdateAdditionalFields.
     */
    public void saveCase() {
        if (StorageData.getSizeObject() > 0) {
            updateItemTask = new UpdateItemTask(this);
            updateItemTask.addParam("id", String.valueOf(id));
            updateItemTask.addParam("itemType", String.valueOf(itemType));
            updateItemTask.addParam("userId", UserData.getInstance().getId());
            updateItemTask.addParam("caseType", "");
            updateItemTask.setContent(StorageData.getTemporalItemData());
            updateItemTask.execute();
        } else {
            saveUpdateAdditionalFields();
        }
    }

    /**
     * Records the effort in minutes against the currently selected group and specialist, which may
     * be the newly chosen ones. On success the AddEffortTask handler clears effort and calls
     * saveCase.
     */
    private void saveEffort() {
        ItemDataContainer temporalItemDataContainer = new ItemDataContainer();
        temporalItemDataContainer.add("ITEMID", String.valueOf(id));
        temporalItemDataContainer.add("ITEMTYPE", itemType);
        temporalItemDataContainer.add("GROUPID", String.valueOf(selectedGroupId));
        temporalItemDataContainer.add("SPECIALISTID", String.valueOf(selectedSpecialistId));
        temporalItemDataContainer.add("TIME", String.valueOf(effort));
        addEffortTask = new AddEffortTask(this);
        addEffortTask.setContent(temporalItemDataContainer.flush());
        addEffortTask.execute();
    }

    public void showDescription(View view) {
        startActivity(new Intent(getApplicationContext(), ShowDescription.class));
    }

    public void showSolution(View view) {
        Intent intent = new Intent(getApplicationContext(), ShowSolution.class);
        intent.putExtra("ISITEMEDIT", true);
        startActivity(intent);
    }

    public void showSubject(View view) {
        startActivity(new Intent(getApplicationContext(), ShowSubject.class));
    }

    public void showAdditionalFields(View view) {
        startActivity(new Intent(EditCaseActivity.this, AdditionalFields.class));
    }

    public void showSignature(View view) {
        startActivity(new Intent(getApplicationContext(), AddSignature.class));
    }

    @Override
    public void onTaskSuccessful(String taskName) {
        switch (taskName) {
            case "ListStateFromCurrentTask":
                List<ComboElement> estados = stateListTask.getResponse(new TypeToken<ArrayList<ComboElement>>() {
                }.getType());
                // With a non-empty state list and a positive selected state, executeState loads
                // that state's reasons, requirements and routing. An empty list only shows a
                // toast.
                if (estados.size() > 0) {
                    if (selectedStateId > 0) {
                        executeState();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getText(R.string.project_has_no_states), Toast.LENGTH_SHORT).show();
                }
                break;
            case "StateReasonsTask":
                List<ComboElement> reasonsList = stateReasonsTask.getResponse(new TypeToken<ArrayList<ComboElement>>() {
                }.getType());
                // Re-enables the reason field that onCreate disabled during a voting, but only
                // when there is no voting.
                if (!SessionData.getInstance().getCurrentItem().HasCurrentVoting)
                    reasonText.setEnabled(true);
                if (reasonsList.size() > 0) {
                    // With several reasons, the item's own reason is kept if it is in the list,
                    // otherwise the first one is used; a single reason is always taken. For
                    // example, reasons [3, 9] with item reason 9 keep 9, and with item reason 4
                    // select 3.
                    if (reasonsList.size() > 1) {
                        Boolean valueMatched = false;
                        for (ComboElement reason : reasonsList) {
                            if (reason.Id == SessionData.getInstance().getCurrentItem().ReasonId) {
                                selectedReasonId = SessionData.getInstance().getCurrentItem().ReasonId;
                                reasonText.setText(reason.Value);
                                valueMatched = true;
                                break;
                            }
                        }
                        if (!valueMatched) {
                            reasonText.setText(reasonsList.get(0).Value);
                            selectedReasonId = reasonsList.get(0).Id;
                        }
                    } else {
                        if (selectedReasonId > 0) {
                            reasonText.setText(reasonsList.get(0).Value);
                            selectedReasonId = reasonsList.get(0).Id;
                        } else {
                            reasonText.setText(reasonsList.get(0).Value);
                            selectedReasonId = reasonsList.get(0).Id;
                        }
                    }
                } else {
                    // With no reasons, an item without a reason name gets the "new" label, -2 and
                    // a locked field. An item with a named positive reason keeps it; any other
                    // case only shows a toast.
                    if (SessionData.getInstance().getCurrentItem().ReasonName == null) {
                        reasonText.setText(getString(R.string.reason_new));
                        selectedReasonId = -2;
                        reasonText.setEnabled(false);
                    } else if (SessionData.getInstance().getCurrentItem().ReasonName != null && SessionData.getInstance().getCurrentItem().ReasonId > 0) {
                        reasonText.setText(SessionData.getInstance().getCurrentItem().ReasonName);
                        selectedReasonId = SessionData.getInstance().getCurrentItem().ReasonId;
                    } else
                        Toast.makeText(getApplicationContext(), getText(R.string.state_has_no_reasons), Toast.LENGTH_SHORT).show();
                }
                break;
            case "CauseListTask":
                List<ComboElement> causes = causeListTask.getResponse(new TypeToken<ArrayList<ComboElement>>() {
                }.getType());
                // The first cause becomes the default only when no positive cause is chosen. An
                // empty list blanks the cause text but leaves selectedCauseId unchanged.
                if (causes.size() > 0) {
                    if (selectedCauseId <= 0) {
                        selectedCauseId = causes.get(0).Id;
                        causeErrorText.setText(causes.get(0).Value);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getText(R.string.project_has_no_known_error_reasons), Toast.LENGTH_SHORT).show();
                    causeErrorText.setText("");
                }
                break;
            case "StateRequireSolutionTask":
                // The response is read as a string and compared with "true" case-insensitively;
                // any other text means not required.
                stateRequireSolution = ((String) stateRequireSolutionTask.getResponse(new TypeToken<String>() {
                }.getType())).equalsIgnoreCase("true");
                break;
            case "StateRequireKnownErrorTask":
                stateRequireKnownError = ((String) stateRequireKnownErrorTask.getResponse(new TypeToken<String>() {
                }.getType())).equalsIgnoreCase("true");
                break;
            case "ServiceGroupsTask":
                List<ComboElement> groupsList = serviceGroupsTask.getResponse(new TypeToken<ArrayList<ComboElement>>() {
                }.getType());
                // Enables the group picker, defaults to the first group when none is selected, and
                // always reloads the specialists of the selected group.
                if (groupsList.size() > 0) {
                    specialistGroupText.setEnabled(true);
                    if (selectedGroupId <= 0) {
                        selectedGroupId = groupsList.get(0).Id;
                        specialistGroupText.setText(groupsList.get(0).Value);
                    }
                    groupSpecialistsTask = new GroupSpecialistsTask(this);
                    groupSpecialistsTask.addParam("id", String.valueOf(selectedGroupId));
                    groupSpecialistsTask.addParam("projectId", String.valueOf(SessionData.getInstance().getCurrentItem().ProjectId));
                    groupSpecialistsTask.execute();
                } else {
                    Toast.makeText(getApplicationContext(), getText(R.string.service_has_no_groups), Toast.LENGTH_SHORT).show();
                    specialistGroupText.setText("");
                }
                break;
            case "GroupSpecialistsTask":
                List<ComboElement> specialistsList = groupSpecialistsTask.getResponse(new TypeToken<ArrayList<ComboElement>>() {
                }.getType());
                // An existing positive specialist is kept. A specialist of 0 or less shows the
                // undefined label, and an empty list clears the specialist to 0.
                if (specialistsList.size() > 0) {
                    specialistText.setEnabled(true);
                    if (selectedSpecialistId <= 0) {
                        selectedSpecialistId = 0;
                        specialistText.setText(getString(R.string.undefined));
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getText(R.string.group_has_no_specialists), Toast.LENGTH_SHORT).show();
                    selectedSpecialistId = 0;
                    specialistText.setText("");
                }
                // A routing check follows every specialist load, and it can reset the group and
                // specialist to the item's values.
                checkRoutingState();
                break;
            case "ItemRegisterAccountingTask":
                // The effort dialog appears only when effort can be recorded and the specialist
                // differs from the item's. Otherwise update runs at once with whatever effort is
                // pending.
                enableEffort = itemRegisterAccountingTask.getResponse(new TypeToken<Boolean>() {
                }.getType());
                if (enableEffort && selectedSpecialistId != SessionData.getInstance().getCurrentItem().SpecialistId) {
                    showDialog();
                } else {
                    update();
                }
                break;
            case "StateCanRouteTask":
                // If the response cannot be read, stateCanRoute stays false and the state is
                // treated as not routable.
                boolean stateCanRoute = false;
                try {
                    stateCanRoute = stateCanRouteTask.getResponse(new TypeToken<Boolean>() {
                    }.getType());
                } catch (Exception e) {
                }
                // A non-routable state restores the item's original group and specialist and locks
                // both pickers. SetPermissions then re-applies the reassignment permission either
                // way.
                if (!stateCanRoute) {
                    selectedSpecialistId = SessionData.getInstance().getCurrentItem().SpecialistId;
                    selectedGroupId = SessionData.getInstance().getCurrentItem().GroupId;
                    specialistText.setText(SessionData.getInstance().getCurrentItem().SpecialistName);
                    specialistGroupText.setText(SessionData.getInstance().getCurrentItem().GroupName);
                    specialistText.setEnabled(false);
                    specialistGroupText.setEnabled(false);
                } else {
                    specialistText.setEnabled(true);
                    specialistGroupText.setEnabled(true);
                }
                SetPermissions();
                break;
            case "HasContractTask":
                // The response is a Boolean; false only warns and does not stop editing.
                if (!(Boolean) hasContractTask.getResponse(new TypeToken<Boolean>() {
                }.getType())) {
                    Toast.makeText(getApplicationContext(), getText(R.string.no_current_contract), Toast.LENGTH_SHORT).show();
                }
                break;
            case "AddEffortTask":
                effort = ""; // recorded: a later save does not send it again
                // Continues the save chain after the effort is recorded.
                saveCase();
                break;
            case "UpdateItemTask":
                // Continues the save chain after the item update succeeds.
                this.saveUpdateAdditionalFields();
                break;
            case "UpdateAdditionalFieldsTask":
                // Final save step: clears the stored change set, releases the lock and returns to
                // IssueDetail.
                StorageData.clearTemporalItemData();
                Toast.makeText(getApplicationContext(), getText(R.string.additional_fields_updated), Toast.LENGTH_SHORT).show();
                freeItem();
                startActivity(new Intent(EditCaseActivity.this, IssueDetail.class));
                finish();
                break;
        }
    }

    @Override
    public void onTaskFailure(String taskName, String failureMessage) {
        switch (taskName) {
            // Failures of these two lookups are silent.
            case "ListStateFromCurrentTask":
            case "HasContractTask":
                break;
            case "AddEffortTask":
                // A message containing the invalid-time marker gets a translated toast; anything
                // else is shown as the raw server message.
                if (failureMessage.contains(Values.ERROR_INVALID_TIME)) {
                    Toast.makeText(getApplicationContext(), R.string.error_time_invalid, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), failureMessage, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Known failure markers are mapped to translated messages, checked in this order;
                // unrecognised messages are shown as they are.
                if (failureMessage.contains(Values.UNAUTHORIZED_CASE_CLOSURE)) {
                    Toast.makeText(getApplicationContext(), R.string.message_not_have_permission, Toast.LENGTH_SHORT).show();
                } else if (failureMessage.contains("CouldNotClosed")) {
                    Toast.makeText(getApplicationContext(), getText(R.string.EditingIsNotPossible) + " " + getText(R.string.TaskHasPredecessorTasks), Toast.LENGTH_SHORT).show();
                } else if (failureMessage.contains("InvalidResult")) {
                    Toast.makeText(getApplicationContext(), getText(R.string.invalid_result), Toast.LENGTH_SHORT).show();
                } else if ("FailureUpdateTask".equals(failureMessage)) {
                    Toast.makeText(getApplicationContext(), getText(R.string.invalid_result), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), failureMessage, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_save_cancel, menu);
        ThemeColors.SetMenuItem(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menuItemSave) {
            itemRegisterAccountingTask = new ItemRegisterAccountingTask(this);
            itemRegisterAccountingTask.addParam("itemType", String.valueOf(SessionData.getInstance().getCurrentItem().CaseType));
            itemRegisterAccountingTask.addParam("projectId", String.valueOf(SessionData.getInstance().getCurrentItem().ProjectId));
            itemRegisterAccountingTask.execute();
            return true;
        } else if (itemId == R.id.menuItemCancel) {
            back();
            return true;
        } else if (itemId == R.id.logout_item) {
            new LogOut(this).logout();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Asks whether selectedStateId allows routing. The callback enables or locks the group and
     * specialist pickers and re-applies permissions.
     */
    private void checkRoutingState() {
        stateCanRouteTask = new StateCanRouteTask(this);
        stateCanRouteTask.addParam("id", String.valueOf(selectedStateId));
        stateCanRouteTask.execute();
    }

    /**
     * Passes the basic project, type and id values to SessionAdditional so it can set up the
     * additional fields.
     */
    private void getBasics() {

        SessionAdditional.getInstance().setBasicFields(projectId, itemType, id);
    }

    private void getServiceFields() {

        SessionAdditional.getInstance().setServiceFields(projectId, itemType, id, categoryId, serviceId);
    }

    /**
     * Uses selectedStateId, so it registers the status fields of the state being chosen, not the
     * item's stored state.
     */
    private void getStatusFields() {

        SessionAdditional.getInstance().setStatusFields(projectId, itemType, id, String.valueOf(selectedStateId));
    }

    private void getCategoryFields() {

        SessionAdditional.getInstance().setCategoryFields(projectId, itemType, id, categoryId, serviceId);
    }

}
