/*
 * Shows the notes of whichever item or task is current in SessionData, preferring the item when
 * both are set. onCreate binds the views, reads the id and type from the session and starts
 * ItemNotesTask, which reports back through onTaskSuccessful or onTaskFailure. On success the
 * notes fill an expandable list, or a message is shown when there are none. Whether the new-note
 * menu entry is visible depends on the item type and the user's permissions, and picking it
 * replaces this screen with AddNoteActivity.
 */
package co.dordavel.asdk.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.constants.Permissions;
import co.dordavel.asdk.constants.Values;
import co.dordavel.asdk.entities.Note;
import co.dordavel.asdk.gui.NoteExpandListAdapter;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.ItemNotesTask;
import co.dordavel.asdk.utils.LocalAuthorization;
import co.dordavel.asdk.utils.LogOut;
import co.dordavel.asdk.utils.ThemeColors;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ShowNotes extends AppCompatActivity implements OnTaskCompleted {
    private TextView NumberTV;
    private TextView StateTV;
    private TextView MessageTv;
    private ExpandableListView listShow;
    private NoteExpandListAdapter noteAdapter;
    private ArrayList<Note> noteList;
    /**
     * The next four fields are filled only by getValues; they stay null when the session holds
     * neither a current item nor a current task.
     */
    private String projectId;
    private String stateName;
    private String id;
    private String itemType;
    ItemNotesTask itemNotesTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_notes);
        Toolbar myToolbar = findViewById(R.id.caseToolbarShowNote);
        setSupportActionBar(myToolbar);

        // Views must be looked up before the text setters below use them, and getValues must run
        // before projectId and stateName are read.
        getLayautParams();
        getValues();

        NumberTV.setText(" " + projectId);
        StateTV.setText(stateName);
        noteList = new ArrayList<Note>();
        changeImageColor();

        // The callbacks below recognise this task's result by the tag "ItemNotesTask".
        itemNotesTask = new ItemNotesTask(this);
        itemNotesTask.addParam("id", id);
        itemNotesTask.addParam("itemType", itemType);
        itemNotesTask.execute();


    }

    /**
     * The item branch wins when both an item and a task are set. For a task its Id serves as both
     * the displayed number and the request id, and the type is always the fixed string "6".
     */
    private void getValues(){
        if (SessionData.getInstance().hasCurrentItem()){
            projectId = String.valueOf(SessionData.getInstance().getCurrentItem().IdByProject);
            stateName = SessionData.getInstance().getCurrentItem().StateName;
            id = String.valueOf(SessionData.getInstance().getCurrentItem().Id);
            itemType = String.valueOf(SessionData.getInstance().getCurrentItem().CaseType);
        }else if(SessionData.getInstance().hasCurrentTask()){
            projectId = String.valueOf(SessionData.getInstance().getCurrentTask().Id);
            stateName = SessionData.getInstance().getCurrentTask().StatusName;
            id = String.valueOf(SessionData.getInstance().getCurrentTask().Id);
            itemType = "6";
        }
    }

    private void changeImageColor() {
        LinearLayout infoTicket = findViewById(R.id.infoTicket);
        ThemeColors.SetLinearLayout(infoTicket);
        ImageView v = findViewById(R.id.iv_logo_top);
        ThemeColors.changeImageLogo(v);
    }

    private void getLayautParams() {
        listShow = findViewById(R.id.list_showNote);
        NumberTV = findViewById(R.id.numberTv);
        StateTV = findViewById(R.id.stateTv);
        MessageTv = findViewById(R.id.msgTv);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new, menu);
        ThemeColors.SetMenuItem(menu);

        // Requires itemType to have been set by getValues, because parsing a null string throws.
        int CaseType = Integer.parseInt(itemType);
        switch (CaseType) {
            case Values.ITEM_TYPE_INCIDENT:
                if (!LocalAuthorization.HasPermission(Permissions.ADD_NOTE_INCIDENTS)) {
                    // Only the first entry of menu_new is hidden; any other entries stay visible.
                    menu.getItem(0).setVisible(false);
                }
                break;
            case Values.ITEM_TYPE_PROBLEM:
                if (!LocalAuthorization.HasPermission(Permissions.ADD_NOTE_PROBLEMS)) {
                    menu.getItem(0).setVisible(false);
                }
                break;
            case Values.ITEM_TYPE_CHANGE:
                // The change type shows the entry without checking any permission.
                menu.getItem(0).setVisible(true);
                break;
            case Values.ITEM_TYPE_SERVICE_CALL:
                // A service call keeps the entry only when the user holds both the service-call
                // and the task permission, because of the fall-through below.
                if (!LocalAuthorization.HasPermission(Permissions.ADD_NOTE_SERVICE_CALLS)) {
                    menu.getItem(0).setVisible(false);
                }
                // falls through to the task permission check
            case Values.ITEM_TYPE_TASK:
                //tasks
                if (!LocalAuthorization.HasPermission(Permissions.ADD_NOTE_TASKS)) {
                    menu.getItem(0).setVisible(false);
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * The application context launches AddNoteActivity, and finishing removes this screen from the
     * back stack so it is not left beneath the new one.
     */
    public void addNote() {
        Context context = getApplicationContext();
        Intent addNote = new Intent(context, AddNoteActivity.class);
        startActivity(addNote);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.logout:
                new LogOut(this).logout();
                return true;

            case R.id.menuItemNew:
                addNote();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onTaskSuccessful(String tag) {
        switch (tag){
            case "ItemNotesTask":
                Type listTypeType = new TypeToken<ArrayList<Note>>(){}.getType();
                List<Note> notes = itemNotesTask.getResponse(listTypeType);
                // A non-empty list is shown with its first group opened; an empty one leaves the
                // list without an adapter and shows the note_null text instead.
                if(notes.size() > 0){
                    noteAdapter = new NoteExpandListAdapter(notes, getApplicationContext());
                    listShow.setAdapter(noteAdapter);
                    listShow.expandGroup(0);
                }else{
                    MessageTv.setText(getString(R.string.note_null));
                }
                break;
        }
    }

    @Override
    public void onTaskFailure(String tag, String message) {
        switch (tag){
            case "ItemNotesTask":
                break;
        }
        // Every failure, whatever its tag, ends in a short toast with the task's message.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
