/*
 * Shows the file list of whichever item the session holds: a case when SessionData has a current
 * item, otherwise the current task. onCreate fills the header, sets up an empty adapter and starts
 * two requests at once, one for the upload size limit and one for the files. Their results come
 * back through onTaskSuccessful, told apart by task name, and any failure comes back through
 * onTaskFailure as a short toast. The task fields are kept so the callbacks can read each task's
 * response.
 */
package co.dordavel.asdk.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.app.UserData;
import co.dordavel.asdk.entities.FileElement;
import co.dordavel.asdk.entities.ResponseData;
import co.dordavel.asdk.gui.AttachmentsAdapter;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.FileMaxInfoTask;
import co.dordavel.asdk.tasks.ItemFilesTask;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachments of the current case or, with none, of the current task. A tap opens the file;
 * the adapter deletes a file where the user may.
 */
public class AttachmentsActivity extends AppCompatActivity implements OnTaskCompleted {
    /**
     * Starts empty and is filled once, when the file list arrives; it is also given this activity
     * as its OnTaskCompleted listener.
     */
    private AttachmentsAdapter adapter;
    private ItemFilesTask itemFilesTask;
    private FileMaxInfoTask fileMaxInfoTask;
    /**
     * Shows the empty-list message; it stays as laid out when files exist.
     */
    private TextView MessageTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeworks);
        setSupportActionBar(findViewById(R.id.caseToolbarHomeWorks));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MessageTv = findViewById(R.id.msgTv);

        // The case branch sends the case's type and shows its per-project number; the task branch
        // shows the task id as its number.
        String id, itemType, number, state;
        if (SessionData.getInstance().hasCurrentItem()) {
            id = String.valueOf(SessionData.getInstance().getCurrentItem().Id);
            itemType = String.valueOf(SessionData.getInstance().getCurrentItem().CaseType);
            number = String.valueOf(SessionData.getInstance().getCurrentItem().IdByProject);
            state = SessionData.getInstance().getCurrentItem().StateName;
        } else {
            // A task's files are asked for as item type 6, as its notes are.
            id = String.valueOf(SessionData.getInstance().getCurrentTask().Id);
            itemType = "6";
            number = id;
            state = SessionData.getInstance().getCurrentTask().StatusName;
        }
        ((TextView) findViewById(R.id.numberTv)).setText(" " + number);
        ((TextView) findViewById(R.id.stateTv)).setText(state);

        adapter = new AttachmentsAdapter(this, R.layout.list_item_attachments, new ArrayList<FileElement>(), this);
        ListView list = findViewById(R.id.list_homeWorks);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // The adapter supplies the file URL for the tapped row, and ACTION_VIEW lets the
                // system choose an app to open it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adapter.getUrlByPosition(position))));
            }
        });

        // Both tasks run independently and either callback may come first, since each one writes
        // to a different view.
        fileMaxInfoTask = new FileMaxInfoTask(this);
        fileMaxInfoTask.execute();
        itemFilesTask = new ItemFilesTask(this);
        itemFilesTask.addParam("id", id);
        itemFilesTask.addParam("itemType", itemType);
        // The signed-in user's id goes with the request, alongside the item id and type.
        itemFilesTask.addParam("userId", UserData.getInstance().getId());
        itemFilesTask.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTaskSuccessful(String taskName) {
        switch (taskName) {
            case "ItemFilesTask":
                // The response is parsed as a JSON list of FileElement through the Gson type
                // token.
                List<FileElement> files = itemFilesTask.getResponse(new TypeToken<ArrayList<FileElement>>() {}.getType());
                adapter.addAll(files);
                if (files.isEmpty()) MessageTv.setText(getString(R.string.no_files));
                break;
            case "FileMaxInfoTask":
                List<ResponseData> info = fileMaxInfoTask.getResponse(new TypeToken<ArrayList<ResponseData>>() {}.getType());
                // Only an entry whose Field equals MaxFileSizeMB, ignoring case, changes the
                // subtitle; a Value of 10 shows the max-file-size label followed by "10 MB".
                for (ResponseData data : info)
                    if ("MaxFileSizeMB".equalsIgnoreCase(data.Field))
                        getSupportActionBar().setSubtitle(getString(R.string.max_file_size) + " " + data.Value + " MB");
                break;
        }
    }

    @Override
    public void onTaskFailure(String taskName, String description) {
        // Reports a failure from either task with its description; the list stays as it was.
        Toast.makeText(getApplicationContext(), description, Toast.LENGTH_SHORT).show();
    }
}
