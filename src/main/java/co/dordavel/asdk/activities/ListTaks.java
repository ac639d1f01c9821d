/*
 * Lists the signed-in user's tasks and opens one for editing. Each onResume builds a new Request
 * for rows 0 to 1000 and a new ListTaskTask, since a task runs only once. onTaskSuccessful then
 * replaces the adapter's contents with the response. A tap clears the session's current case
 * before setting the current task, so screens that check for a current case, such as
 * AttachmentsActivity, fall back to the task.
 */
package co.dordavel.asdk.activities;

import android.content.Intent;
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
import co.dordavel.asdk.entities.Request;
import co.dordavel.asdk.entities.Task;
import co.dordavel.asdk.entities.TaskList;
import co.dordavel.asdk.gui.HomeWorkAdapter;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.ListTaskTask;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The signed-in user's tasks. A tap makes the task the current one, with no current case, and
 * opens EditTask.
 */
public class ListTaks extends AppCompatActivity implements OnTaskCompleted {
    private HomeWorkAdapter taskAdapter;
    private ListTaskTask listTaskTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeworks);
        setSupportActionBar(findViewById(R.id.caseToolbarHomeWorks));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.task_titles);
        ((TextView) findViewById(R.id.numberTv)).setText(UserData.getInstance().getName());

        taskAdapter = new HomeWorkAdapter(getApplicationContext(), R.layout.list_item_homework, new ArrayList<Task>());
        ListView list = findViewById(R.id.list_homeWorks);
        list.setAdapter(taskAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SessionData.clearCurrentItem();
                SessionData.getInstance().setCurrentTask(taskAdapter.getItem(position));
                startActivity(new Intent(getApplicationContext(), EditTask.class));
            }
        });
    }

    /** Loads the tasks again each time the list shows, so a saved task shows its change. */
    @Override
    protected void onResume() {
        super.onResume();
        Request request = new Request();
        // One request covers rows 0 to 1000, so the list is loaded in one go with no scrolling
        // pages.
        request.Paging.Start = 0;
        request.Paging.End = 1000;
        listTaskTask = new ListTaskTask(this);
        listTaskTask.setContent(request);
        listTaskTask.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen, returning to the one that opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTaskSuccessful(String taskName) {
        if ("ListTaskTask".equals(taskName)) {
            // The response is one TaskList whose Data holds the tasks.
            TaskList tasks = listTaskTask.getResponse(new TypeToken<TaskList>() {}.getType());
            // Clearing first stops a reload on resume from adding the same tasks twice.
            taskAdapter.clear();
            taskAdapter.addAll(tasks.Data);
            if (tasks.Data.isEmpty())
                ((TextView) findViewById(R.id.msgTv)).setText(getString(R.string.empty_homework));
        }
    }

    @Override
    public void onTaskFailure(String taskName, String description) {
        // A failed load keeps the rows from the previous load and shows the description as a
        // toast.
        Toast.makeText(getApplicationContext(), description, Toast.LENGTH_SHORT).show();
    }
}
