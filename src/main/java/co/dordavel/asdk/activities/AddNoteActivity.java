/*
 * Lets the user write a note for the item or task held in SessionData and send it to the server.
 * onCreate binds the views, then reads the current item, or failing that the current task, for its
 * number, state, id and type. The Save menu entry builds a Note from the text and the public
 * switch. It then runs AddNoteTask with the id and type as parameters. Success shows a toast and
 * closes the screen; failures show the returned message.
 */
package co.dordavel.asdk.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.constants.Values;
import co.dordavel.asdk.entities.Note;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.AddNoteTask;
import co.dordavel.asdk.utils.LogOut;
import co.dordavel.asdk.utils.ThemeColors;

public class AddNoteActivity extends AppCompatActivity implements OnTaskCompleted {
	
    private TextView NumberTV;
    private TextView StateTV;
    private EditText DescriptionEdt;
    private String projectId;
    private String stateName;
    private String id;
    private String itemType;
    private Switch chkNoteIsPublic;
    
    AddNoteTask addNoteTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);
		Toolbar toolbarTitle = findViewById(R.id.caseToolbarAddNote);
		setSupportActionBar(toolbarTitle);
		// Views must be bound before getValues runs, because getValues may hide chkNoteIsPublic.
		getLayautParams();
        getValues();
        NumberTV.setText(" " + projectId);
        StateTV.setText(stateName);
        changeImageColor();
    }
    
    /**
     * A current item takes priority over a current task. For a task the type is fixed to
     * Values.ITEM_TYPE_TASK and the public switch is hidden, so the user cannot change it for task
     * notes. If neither is present, all four fields stay null.
     */
    private void getValues(){
    	if(SessionData.getInstance().hasCurrentItem()){
            projectId = String.valueOf(SessionData.getInstance().getCurrentItem().IdByProject);
            stateName = SessionData.getInstance().getCurrentItem().StateName;
            id = String.valueOf(SessionData.getInstance().getCurrentItem().Id);
            itemType = String.valueOf(SessionData.getInstance().getCurrentItem().CaseType);
    	} else if (SessionData.getInstance().hasCurrentTask()){
            projectId = String.valueOf(SessionData.getInstance().getCurrentTask().ProjectId);
            stateName = SessionData.getInstance().getCurrentTask().StatusName;
            id = String.valueOf(SessionData.getInstance().getCurrentTask().Id);
            itemType = String.valueOf(Values.ITEM_TYPE_TASK);
            chkNoteIsPublic.setVisibility(View.GONE);
    	}
    }
    
    private void changeImageColor(){
		RelativeLayout relativeToolbar = findViewById(R.id.infoTicket);
		ThemeColors.SetRelativeLayout(relativeToolbar);
		ImageView logo = findViewById(R.id.iv_logo_top);
		ThemeColors.changeImageLogo(logo);
    }
    
    private void getLayautParams(){
        NumberTV = findViewById(R.id.numberTv);
        StateTV = findViewById(R.id.stateTv);
        DescriptionEdt = findViewById(R.id.descriptionEditText);
        chkNoteIsPublic = findViewById(R.id.chkNoteIsPublic);
    }

    private void goBack(){
    	finish();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save_cancel, menu);
		ThemeColors.SetMenuItem(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{
			case R.id.menuItemCancel:
				goBack();
				return true;
				
			case R.id.menuItemSave:
				DescriptionEdt = findViewById(R.id.descriptionEditText);
				// The check trims the text, so whitespace-only input counts as empty. The saved
				// description keeps the untrimmed text.
				if (!DescriptionEdt.getText().toString().trim().equals("")){
					Note note = new Note();
					note.Description = DescriptionEdt.getText().toString();
					// The switch is worded as public, while Note stores the inverse flag
					// IsPrivate.
					note.IsPrivate = !chkNoteIsPublic.isChecked();
					addNoteTask = new AddNoteTask(this);
					// id and itemType were set by getValues and are sent as request parameters
					// alongside the note content.
					addNoteTask.addParam("id", this.id);
					addNoteTask.addParam("itemType", this.itemType);
					addNoteTask.setContent(note);
					addNoteTask.execute();
				} else {
					Toast.makeText(getApplicationContext(),R.string.empty_fields_general,Toast.LENGTH_LONG).show();
				}
				return true;
			case R.id.logout_item:
                // Logging out is delegated to LogOut, with this activity as its context.
                new LogOut(this).logout();
                return true;
		}
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
    	super.onBackPressed();
    	goBack();
    }
	/**
	 * Only the AddNoteTask tag is handled. Finishing returns to the previous screen after the
	 * confirmation toast.
	 */
	public void onTaskSuccessful(String tag)
	{
		switch (tag)
		{
			case "AddNoteTask":
				Toast.makeText(getApplicationContext(),getText(R.string.note_created),Toast.LENGTH_SHORT).show();
				finish();
				break;
		}
	}
	
	/**
	 * Both branches show the same toast, so every failing task reports its message the same way.
	 */
	public void onTaskFailure(String tag, String message)
	{
		switch (tag)
		{
			case "AddNoteTask":
		        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
				break;
			default:
		            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
