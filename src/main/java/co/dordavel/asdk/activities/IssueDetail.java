/*
 * Shows the full detail of the case currently held in SessionData and lets the user open its
 * sub-screens, vote on it or start editing it. onCreate themes the views, hides buttons the user
 * lacks permissions for, and starts two server tasks at once: ItemDetailTask for the case data and
 * MustVoteTask for the voting check. Both answers come back through onTaskSuccessful, which
 * switches on the task name, fills the views, and sets the isApproved and cannotEdit flags that
 * onCreateOptionsMenu reads when the menu is rebuilt. Editing is a chain of calls: the menu starts
 * ItemCanEditTask, a true answer starts ItemConcurrencyTask, and only an unlocked or failed
 * concurrency check opens EditCaseActivity.
 */
package co.dordavel.asdk.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.app.UserData;
import co.dordavel.asdk.constants.Permissions;
import co.dordavel.asdk.constants.Values;
import co.dordavel.asdk.entities.Item;
import co.dordavel.asdk.entities.ResponseData;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.ItemCanEditTask;
import co.dordavel.asdk.tasks.ItemConcurrencyTask;
import co.dordavel.asdk.tasks.ItemDetailTask;
import co.dordavel.asdk.tasks.MustVoteTask;
import co.dordavel.asdk.utils.Dates;
import co.dordavel.asdk.utils.LocalAuthorization;
import co.dordavel.asdk.utils.LogOut;
import co.dordavel.asdk.utils.ThemeColors;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Gets the results of its background tasks through the OnTaskCompleted callbacks, which identify
 * each task by a name string.
 */
public class IssueDetail extends AppCompatActivity implements OnTaskCompleted {

    /**
     * Views that getLayoutParams looks up once and the ItemDetailTask result writes into; they
     * stay null until getLayoutParams has run.
     */
    private TextView serviceTv, specialistTv, categoryTv, CustomerTv, EnterpriseTv, NumberTv, statustitleTv, UrgencyTitle,
            statusTv, reasonTv, issueTypeTitleTv, progress, UrgencyTv, causeErrorTextView, knownErrorTextView, ticketKnownErrorTextView,
            ticketCauseErrorTextView, slaTv, projectTv, ticketCiTextView, DateCreationTV;
    private ProgressBar progressBar;
    private Menu menu;
    /**
     * isApproved holds the item's HasCurrentVoting flag. isResult is set when the voting screen
     * returns RESULT_OK. isNotification is set when the screen was opened with IS_NOTIFICATION.
     * cannotEdit is set after the detail loads and is applied to the menu whenever it is rebuilt.
     */
    private boolean isApproved, isResult, isNotification, cannotEdit;
    private boolean isMustVote = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_issue_detail);

        Toolbar caseToolbar = findViewById(R.id.caseToolbarIssueDetail);
        setSupportActionBar(caseToolbar);

        // Any exception in setup, such as a missing current item in SessionData, is shown as a
        // short toast, and every step after the failing one is skipped.
        try {
            changeImageColor();

            // Runs before the tasks start so that the view fields exist by the time their result
            // callbacks write to them.
            getLayoutParams();

            SetPermissions();

            // onBackPressed reads this to send the user to ListIssue rather than to whatever
            // screen lies behind.
            isNotification = getIntent().getBooleanExtra("IS_NOTIFICATION", false);

            // The request is keyed by the Id and CaseType of the item already in SessionData, so
            // the caller must set that item before starting this screen.
            itemDetailtask = new ItemDetailTask(this);
            itemDetailtask.addParam("id", String.valueOf(SessionData.getInstance().getCurrentItem().Id));
            itemDetailtask.addParam("itemType", String.valueOf(SessionData.getInstance().getCurrentItem().CaseType));
            itemDetailtask.addParam("userId", UserData.getInstance().getId());
            // Asks for the high detail level, so the answer carries the names, progress and flags
            // the ItemDetailTask branch of onTaskSuccessful reads.
            itemDetailtask.addParam("level", String.valueOf(Values.DETAIL_LEVEL_HIGH));
            itemDetailtask.execute();

            // Runs alongside the detail request, and the two may finish in either order; its
            // branch in onTaskSuccessful depends on isApproved, which the detail result sets.
            mustVoteTask = new MustVoteTask(this);
            mustVoteTask.addParam("id", String.valueOf(SessionData.getInstance().getCurrentItem().Id));
            mustVoteTask.addParam("itemType", String.valueOf(SessionData.getInstance().getCurrentItem().CaseType));
            mustVoteTask.addParam("userId", UserData.getInstance().getId());
            mustVoteTask.execute();

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the solution, attachment and task buttons one by one when the matching permission is
     * missing; each check stands alone, so any mix of them can be hidden.
     */
    private void SetPermissions() {
        if (!LocalAuthorization.HasPermission(Permissions.VIEW_SOLUTIONS)) {
            findViewById(R.id.btnSolution).setVisibility(View.GONE);
        }
        if (!LocalAuthorization.HasPermission(Permissions.VIEW_ATTACHED_FILES)) {
            findViewById(R.id.btnAtachment).setVisibility(View.GONE);
        }
        if (!LocalAuthorization.HasPermission(Permissions.VIEW_TASKS)) {
            findViewById(R.id.btnHomeWork).setVisibility(View.GONE);
        }
    }

    /**
     * Applies the theme colours from ThemeColors to the header layout, logo, field labels and
     * sub-screen buttons; the vote button gets its own detail drawable treatment.
     */
    private void changeImageColor() {
        RelativeLayout relative = findViewById(R.id.titleRelativeLayout);
        ThemeColors.SetRelativeLayout(relative);

        ImageView iconLogo = findViewById(R.id.iv_logo_top);
        ThemeColors.changeImageLogo(iconLogo);

        ThemeColors.SetTextView(findViewById(R.id.progress));
        ThemeColors.SetTextView(findViewById(R.id.projectTextView));
        ThemeColors.SetTextView(findViewById(R.id.ciTextView));
        ThemeColors.SetTextView(findViewById(R.id.serviceTextView));
        ThemeColors.SetTextView(findViewById(R.id.urgencyTextView));
        ThemeColors.SetTextView(findViewById(R.id.specialistTextView));
        ThemeColors.SetTextView(findViewById(R.id.categoryTextView));
        ThemeColors.SetTextView(findViewById(R.id.statusTextView));
        ThemeColors.SetTextView(findViewById(R.id.reasonTextView));
        ThemeColors.SetTextView(findViewById(R.id.slaTextView));
        ThemeColors.SetTextView(findViewById(R.id.knownErrorTextView));
        ThemeColors.SetTextView(findViewById(R.id.causeErrorTextView));

        ThemeColors.SetButtonView(findViewById(R.id.btnSubject));
        ThemeColors.SetButtonView(findViewById(R.id.btnDescription));
        ThemeColors.SetButtonView(findViewById(R.id.btnSolution));
        ThemeColors.SetButtonView(findViewById(R.id.btn_signature));
        ThemeColors.SetButtonView(findViewById(R.id.btnNote));
        ThemeColors.SetButtonView(findViewById(R.id.btnAdditionalfields));
        ThemeColors.SetButtonView(findViewById(R.id.btnTimes));
        ThemeColors.SetButtonView(findViewById(R.id.btnAtachment));
        ThemeColors.SetButtonView(findViewById(R.id.btnHomeWork));

        TextView btn_vote = findViewById(R.id.btn_vote);
        ThemeColors.SetTextViewDrawableDetail(btn_vote);
    }

    /**
     * Looks up the value views that the detail result fills, then drops the signature button and
     * its view when either of the two conditions in the existing comment holds.
     */
    private void getLayoutParams() {
        serviceTv = findViewById(R.id.ticketServiceTextView);
        projectTv = findViewById(R.id.ticketProjectTextView);
        ticketCiTextView = findViewById(R.id.ticketCiTextView);
        specialistTv = findViewById(R.id.ticketSpecialistTextView);
        DateCreationTV = findViewById(R.id.dateCreation);
        categoryTv = findViewById(R.id.ticketCategoryTextView);
        statusTv = findViewById(R.id.ticketStatusTimeTextView);
        reasonTv = findViewById(R.id.ticketReasonTextView);
        slaTv = findViewById(R.id.ticketSLATextView);

        knownErrorTextView = findViewById(R.id.knownErrorTextView);
        ticketKnownErrorTextView = findViewById(R.id.ticketKnownErrorTextView);
        causeErrorTextView = findViewById(R.id.causeErrorTextView);
        ticketCauseErrorTextView = findViewById(R.id.ticketCauseErrorTextView);

        TextView numberTitle = findViewById(R.id.textView1);

        NumberTv = findViewById(R.id.Number);
        issueTypeTitleTv = findViewById(R.id.issueType);
        statustitleTv = findViewById(R.id.status);
        CustomerTv = findViewById(R.id.Customer);
        EnterpriseTv = findViewById(R.id.Enterprise);
        UrgencyTv = findViewById(R.id.UrgencyTextView);
        UrgencyTitle = findViewById(R.id.urgencyTextView);
        progress = findViewById(R.id.tvProgress);
        progressBar = findViewById(R.id.progressBar1);

        // Signature needs server version 81810 or later and is not available for problems
        if (SessionData.getInstance().getVersion() < Values.VA_VERSION_DB_86 || SessionData.getInstance().getCurrentItem().CaseType == Values.ITEM_TYPE_PROBLEM) {
            findViewById(R.id.btn_signature).setVisibility(View.GONE);
            findViewById(R.id.vw_add_signature).setVisibility(View.GONE);
        }
    }

    /**
     * Reads the boolean isSearch extra, and returns false when the intent carries no extras at
     * all.
     */
    @SuppressWarnings("unused")
    private boolean isSearch() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            return extras.getBoolean("isSearch");
        } else {
            return false;
        }
    }


    /**
     * A vote result takes priority: when isResult is set, the caller gets RESULT_OK and no list is
     * opened. Otherwise, a screen opened from a notification starts ListIssue so that back leads
     * to the case list.
     */
    @Override
    public void onBackPressed() {
        if (isResult) {
            setResult(Activity.RESULT_OK, new Intent());
        } else if (isNotification) {
            Intent intent = new Intent(this, ListIssue.class);
            startActivity(intent);
        }
        // The super call already finishes the activity; the extra finish call leaves that result
        // unchanged.
        super.onBackPressed();
        finish();
    }



    /**
     * The show methods that follow are public void methods taking a View, the signature a layout
     * onClick attribute needs. Each starts its screen without extras.
     */
    @SuppressLint("DefaultLocale")
    public void showDescription(View view) {
        startActivity(new Intent(getApplicationContext(), ShowDescription.class));
    }

    public void showSubject(View view) {
        startActivity(new Intent(getApplicationContext(), ShowSubject.class));
    }

    public void showNotes(View view) {
        startActivity(new Intent(this, ShowNotes.class));
    }

    public void showAdditionalFields(View view) {
        startActivity(new Intent(this, AdditionalFieldsActivity.class));
    }

    public void showTimes(View view) {
        startActivity(new Intent(this, DetailTimes.class));
    }

    public void showAttachment(View view) {
        startActivity(new Intent(this, AttachmentsActivity.class));
    }

    public void showHomeWorks(View view) {
        startActivity(new Intent(this, HomeWorkActivity.class));
    }

    public void showSolution(View view) {
        startActivity(new Intent(getApplicationContext(), ShowSolution.class));
    }

    public void showSignature(View view) {
        startActivity(new Intent(getApplicationContext(), AddSignature.class));
    }

    /**
     * Finishes straight away, skipping the result and notification handling in onBackPressed.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Inflates menu_item and treats item 0 as the edit entry. It hides that entry when the user
     * lacks the permission checked for the case type, and for changes and service calls also when
     * a vote is in progress. Case types outside the four listed leave the entry visible unless
     * cannotEdit is set.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_item, menu);
        switch (SessionData.getInstance().getCurrentItem().CaseType) {
            case Values.ITEM_TYPE_INCIDENT:
                if (!LocalAuthorization.HasPermission(Permissions.EDIT_INCIDENT))
                    menu.getItem(0).setVisible(false);
                break;
            case Values.ITEM_TYPE_PROBLEM:
                if (!LocalAuthorization.HasPermission(Permissions.EDIT_PROBLEM))
                    menu.getItem(0).setVisible(false);
                break;
            case Values.ITEM_TYPE_CHANGE:
                if (!LocalAuthorization.HasPermission(Permissions.EDIT_INCIDENT))
                    menu.getItem(0).setVisible(false);
                else if (isApproved) {
                    menu.getItem(0).setVisible(false);
                }
                break;
            case Values.ITEM_TYPE_SERVICE_CALL:
                if (!LocalAuthorization.HasPermission(Permissions.EDIT_SERVICE_REQUEST))
                    menu.getItem(0).setVisible(false);
                else if (isApproved) {
                    menu.getItem(0).setVisible(false);
                }
                break;
        }
        // A rebuilt menu keeps the edit entry hidden for a case that ItemDetailTask found not editable.
        if (cannotEdit) {
            menu.getItem(0).setVisible(false);
            menu.getItem(0).setEnabled(false);
        }
        // Kept so that the detail result can hide the edit entry when it arrives after the menu
        // was built.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int itemId = item.getItemId();
        if (itemId == R.id.editItem) {
            itemCanEditTask = new ItemCanEditTask(this);
            itemCanEditTask.addParam("id", String.valueOf(SessionData.getInstance().getCurrentItem().Id));
            itemCanEditTask.addParam("itemType", String.valueOf(SessionData.getInstance().getCurrentItem().CaseType));
            itemCanEditTask.addParam("userId", UserData.getInstance().getId());
            itemCanEditTask.execute();
        } else if (itemId == R.id.logout) {
            // Logout consumes the event, so the super call is skipped for it.
            new LogOut(this).logout();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    isResult = true;
                }
                break;
        }
    }

    // region Rest
    ItemCanEditTask itemCanEditTask;
    /**
     * Kept as fields because onTaskSuccessful reads each task's response from the instance that
     * was started.
     */
    ItemConcurrencyTask itemConcurrencyTask;
    ItemDetailTask itemDetailtask;
    private MustVoteTask mustVoteTask;

    @Override
    public void onTaskSuccessful(String taskName) {

        switch (taskName) {
            case "ItemCanEditTask":
                // A null or false answer both lead to the item_pertain toast; only Boolean.TRUE
                // moves on to the lock check.
                Boolean canWrite = itemCanEditTask.getResponse(new TypeToken<Boolean>() {
                }.getType());
                if (Boolean.TRUE.equals(canWrite)) {
                    itemConcurrencyTask = new ItemConcurrencyTask(this);
                    itemConcurrencyTask.addParam("id", String.valueOf(SessionData.getInstance().getCurrentItem().Id));
                    itemConcurrencyTask.addParam("itemType", String.valueOf(SessionData.getInstance().getCurrentItem().CaseType));
                    itemConcurrencyTask.execute();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.item_pertain, Toast.LENGTH_SHORT).show();
                }
                break;
            case "ItemConcurrencyTask":
                // Empty defaults mean a missing USERNAME or DATELOGIN field leaves a blank in the
                // locked message.
                String date = "", user = "";
                boolean lock = false;
                List<ResponseData> concurrencyReponses = itemConcurrencyTask.getResponse(new TypeToken<ArrayList<ResponseData>>() {
                }.getType());
                for (ResponseData concurrency : concurrencyReponses) {
                    // Field names are upper-cased with Locale.ROOT, so Userid and USERID match
                    // alike regardless of device language. For example, a USERID of 7 while the
                    // current user id is 12 sets lock; a USERID of 12 leaves it false. The
                    // comparison ignores case.
                    switch (concurrency.Field.toUpperCase(Locale.ROOT)) {
                        case "USERID":
                            if (!concurrency.Value.equalsIgnoreCase(UserData.getInstance().getId()))
                                lock = true;
                            break;
                        case "USERNAME":
                            user = concurrency.Value;
                            break;
                        case "DATELOGIN":
                            date = concurrency.Value;
                            break;
                    }
                }
                // The lock message is the two string resources joined by spaces with the holder's
                // user name and login date, shown in that order. With no other user holding the
                // case, the editor opens instead.
                if (lock) {
                    String msg = getText(R.string.case_locked_by).toString() + " " + user + " " + getText(R.string.case_locked_since).toString() + " " + date;
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                } else {
                    // Finishing here removes the detail screen, so leaving the editor does not
                    // return to it.
                    startActivity(new Intent(this, EditCaseActivity.class));
                    finish();
                }

                break;
            case "ItemDetailTask":
                // The full item replaces the one in SessionData, so later edit, concurrency and
                // vote calls and the sub-screens use the loaded data.
                Item item = itemDetailtask.getResponse(new TypeToken<Item>() {
                }.getType());
                SessionData.getInstance().setCurrentItem(item);

                // Each text field is written only when its value is non-null, so a missing value
                // keeps the layout's default text.
                if (item.CustomerName != null) {
                    CustomerTv.setText(item.CustomerName.trim());
                }
                if (item.CompanyName != null) {
                    EnterpriseTv.setText(item.CompanyName);
                }
                if (item.StateName != null) {
                    statustitleTv.setText(item.StateName);
                    statusTv.setText(item.StateName);
                }
                if (item.ReasonName != null) {
                    reasonTv.setText(item.ReasonName);
                }

                // Shows IdByProject, the number within the project, rather than the Id used in
                // requests.
                NumberTv.setText(String.valueOf(item.IdByProject));

                // Colours only the clip layer with id progress inside the bar's layer drawable, so
                // the bar's background keeps its own colour.
                LayerDrawable progressDrawabledetail = (LayerDrawable) progressBar.getProgressDrawable();
                ClipDrawable clipDrawable = (ClipDrawable) progressDrawabledetail.findDrawableByLayerId(R.id.progress);

                // The ranges are exclusive of 79 and inclusive of 100. A Progress of 85 tints the
                // bar and label yellow, 100 or 130 tints both red, and 40 turns only the label
                // green. A Progress of 0 or less leaves both colours as they are.
                if (item.Progress > 79 && item.Progress < 100) {
                    clipDrawable.setColorFilter(getResources().getColor(R.color.yellow), PorterDuff.Mode.SRC_ATOP);
                    progressBar.setProgressDrawable(progressDrawabledetail);
                    progress.setTextColor(getResources().getColor(R.color.yellow));
                } else if (item.Progress >= 100) {
                    clipDrawable.setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                    progressBar.setProgressDrawable(progressDrawabledetail);
                    progress.setTextColor(getResources().getColor(R.color.red));
                } else if (item.Progress > 0) {
                    progress.setTextColor(getResources().getColor(R.color.green));
                }

                // The label always shows the raw value with a percent sign, for example 130%, even
                // where the bar may stop at its maximum.
                progressBar.setProgress(item.Progress);
                progress.setText(String.valueOf(item.Progress) + '%');

                if (item.RegistrationDate != null) {
                    // The server date is converted by Dates.fromNetDate and shown as
                    // day/month/year with a 24-hour time.
                    DateCreationTV.setText(DateFormat.format("dd/MM/yyyy kk:mm:ss", Dates.fromNetDate(item.RegistrationDate)));
                }

                if (item.UrgencyName != null) {
                    UrgencyTv.setText(item.UrgencyName);
                }

                if (item.ProjectName != null) {
                    projectTv.setText(item.ProjectName);
                }

                if (item.CiName != null) {
                    ticketCiTextView.setText(item.CiName);
                }

                if (item.ServiceName != null) {
                    serviceTv.setText(item.ServiceName);
                }

                if (item.SlaName != null) {
                    slaTv.setText(item.SlaName);
                }

                if (item.CategoryName != null) {
                    categoryTv.setText(item.CategoryName);
                }

                if (item.SpecialistName != null) {
                    specialistTv.setText(item.SpecialistName);
                }

                // Read by onCreateOptionsMenu and the MustVoteTask branch. While a vote is in
                // progress, the title shows the voting message with no icon instead of the case
                // type.
                isApproved = item.HasCurrentVoting;

                if (isApproved) {
                    issueTypeTitleTv.setText(getString(R.string.message_vote_process));
                    issueTypeTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    // Each known case type sets its title string and right-hand status icon. An
                    // unknown type gets a single space and no icon, which keeps the title line's
                    // height.
                    switch (item.CaseType) {
                        case Values.ITEM_TYPE_INCIDENT:
                            issueTypeTitleTv.setText(getString(R.string.incident));
                            Drawable pause = getResources().getDrawable(R.drawable.estado_progreso_blanco);
                            issueTypeTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, pause, null
                            );
                            break;
                        case Values.ITEM_TYPE_PROBLEM:
                            issueTypeTitleTv.setText(getString(R.string.problem));
                            pause = getResources().getDrawable(R.drawable.estado_abierto_blanco);
                            issueTypeTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, pause, null);

                            // The known-error row is shown for every problem. The cause row is
                            // only filled when the problem is a known error and a cause name
                            // exists, so it otherwise keeps the layout's visibility.
                            knownErrorTextView.setVisibility(View.VISIBLE);
                            ticketKnownErrorTextView.setVisibility(View.VISIBLE);

                            if (item.HasKnownError && item.CauseName != null) {
                                ticketKnownErrorTextView.setText(getText(R.string.ticket_is_known_error));
                                causeErrorTextView.setVisibility(View.VISIBLE);
                                ticketCauseErrorTextView.setVisibility(View.VISIBLE);
                                ticketCauseErrorTextView.setText(item.CauseName);
                            }
                            break;
                        case Values.ITEM_TYPE_CHANGE:
                            issueTypeTitleTv.setText(getString(R.string.change));
                            pause = getResources().getDrawable(R.drawable.estado_cerrado_blanco);
                            issueTypeTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, pause, null);
                            break;
                        case Values.ITEM_TYPE_SERVICE_CALL:
                            issueTypeTitleTv.setText(getString(R.string.service_call));
                            pause = getResources().getDrawable(R.drawable.estado_progreso_blanco);
                            issueTypeTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, pause, null);
                            break;
                        default:
                            issueTypeTitleTv.setText(" ");
                            issueTypeTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            break;
                    }
                }
                // menu is null until onCreateOptionsMenu has run, which then hides it itself. The
                // edit item is hidden and disabled for closed items, for items the user cannot
                // edit, and when the assigned specialist is not the current user. Integer.valueOf
                // throws if the stored user id is not numeric.
                cannotEdit = item.IsClosed || !item.UserCanEdit || item.SpecialistId != Integer.valueOf(UserData.getInstance().getId());
                if (cannotEdit && menu != null) {
                    menu.getItem(0).setVisible(false);
                    menu.getItem(0).setEnabled(false);
                }
                break;
            case "MustVoteTask":
                // A null answer counts as false. The vote button appears only when isApproved is
                // already true at the moment this result arrives.
                Boolean mustVote = mustVoteTask.getResponse(new TypeToken<Boolean>() {
                }.getType());
                if (isApproved) {
                    if (Boolean.TRUE.equals(mustVote)) {
                        //Solo para cambios o llamadas de servicio
                        if (SessionData.getInstance().getCurrentItem().CaseType == Values.ITEM_TYPE_SERVICE_CALL ||
                                SessionData.getInstance().getCurrentItem().CaseType == Values.ITEM_TYPE_CHANGE) {
                            findViewById(R.id.btn_vote).setVisibility(View.VISIBLE);
                            findViewById(R.id.btn_vote).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent itemVote = new Intent(getBaseContext(), VotingActivity.class);
                                    itemVote.putExtra("ITEMID", String.valueOf(SessionData.getInstance().getCurrentItem().Id));
                                    itemVote.putExtra("TYPEID", String.valueOf(SessionData.getInstance().getCurrentItem().CaseType));
                                    // Request code 1 ties the voting result back to
                                    // onActivityResult.
                                    startActivityForResult(itemVote, 1);
                                }
                            });
                        }
                    }
                }
                // Rebuilds the menu so that onCreateOptionsMenu applies isApproved and cannotEdit;
                // this runs whether or not the vote button was shown.
                invalidateOptionsMenu();
                break;
        }
    }

    @Override
    public void onTaskFailure(String taskName, String message) {
        switch (taskName) {
            case "ItemConcurrencyTask":
                startActivity(new Intent(this, EditCaseActivity.class));
                finish();
                break;
        }
    }


}
// endregion
