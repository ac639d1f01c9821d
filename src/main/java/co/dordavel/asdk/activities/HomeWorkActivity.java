/*
 * Lists the work tasks of the item held in SessionData, under a header that shows its per-project
 * number and state name. onCreate binds the views, fills the header, attaches an adapter to an
 * empty list and runs ItemTasksTask with the item's id and type. A successful result appends the
 * parsed Task objects to the adapter, or shows an empty-list toast. A failure shows the error
 * text. The toolbar's up arrow closes the screen, and the logout menu entry calls LogOut.
 */
package co.dordavel.asdk.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.entities.Task;
import co.dordavel.asdk.gui.HomeWorkAdapter;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.ItemTasksTask;
import co.dordavel.asdk.utils.LogOut;
import co.dordavel.asdk.utils.ThemeColors;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkActivity extends AppCompatActivity implements OnTaskCompleted {

    private TextView NumberTV, StateTV, MessageTv;
    private ListView listHome;
    private List<Task> tasks;
    HomeWorkAdapter taskAdapter;
    ItemTasksTask itemTasksTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeworks);
        // Must run before the setText calls below, which use the views it looks up.
        getLayoutParams();
        changeImageColor();
        Toolbar mytoolbar = findViewById(R.id.caseToolbarHomeWorks);
        setSupportActionBar(mytoolbar);
        // The toolbar was just installed as the action bar, so getSupportActionBar is non-null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The number gets a leading space before it is shown.
        NumberTV.setText(" "+String.valueOf(SessionData.getInstance().getCurrentItem().IdByProject));
        StateTV.setText(SessionData.getInstance().getCurrentItem().StateName);

        tasks = new ArrayList<>();

        // The adapter is attached to an empty list before the request starts, so onTaskSuccessful
        // only needs to append.
        taskAdapter = new HomeWorkAdapter(getApplicationContext(), R.layout.list_item_homework, tasks);

        listHome.setAdapter(taskAdapter);

        itemTasksTask = new ItemTasksTask(HomeWorkActivity.this);
        // Both parameters come from the current item in SessionData, the same source as the
        // header.
        itemTasksTask.addParam("id", String.valueOf(SessionData.getInstance().getCurrentItem().Id));
        itemTasksTask.addParam("itemType", String.valueOf(SessionData.getInstance().getCurrentItem().CaseType));
        itemTasksTask.execute();


    }

    private void changeImageColor() {

        ThemeColors.SetLinearLayout(findViewById(R.id.infoTicket));

        ThemeColors.changeImageLogo(findViewById(R.id.iv_logo_top));

    }

    private void getLayoutParams() {
        NumberTV = findViewById(R.id.numberTv);
        StateTV = findViewById(R.id.stateTv);
        MessageTv = findViewById(R.id.msgTv);
        listHome = findViewById(R.id.list_homeWorks);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_general, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // The up arrow closes this screen and returns to the previous one.
            case android.R.id.home:
                finish();
                return true;
            case R.id.logout:
                new LogOut(HomeWorkActivity.this).logout();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }

    }

    /**
     * No task-specific handling: every failure shows the raw message as a toast.
     */
    @Override
    public void onTaskFailure(String taskName, String message) {
        switch (taskName){
            case "ItemTasksTask":
                break;
        }
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskSuccessful(String taskName) {

        switch (taskName){
            case "ItemTasksTask":

                // Parses the response as an ArrayList of Task through a Gson TypeToken. A
                // non-empty list is appended to the adapter; an empty one shows the empty-homework
                // toast.
                List<Task> itemTasks = itemTasksTask.getResponse(new TypeToken<ArrayList<Task>>(){}.getType());
                if (itemTasks.size() > 0){
                    taskAdapter.addAll(itemTasks);
                }else{
                    Toast.makeText(getApplicationContext(), getText(R.string.empty_homework), Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }
}
