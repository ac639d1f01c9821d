/*
 * Builds a project filter from the user's projects and then pages through the matching cases.
 * onCreate starts UserProjectsTask, and its result is turned into an OR clause stored in
 * WhereCriteria. listIssues then sends the first page, 1 to 10, with ListItemTask. Scrolling near
 * the end makes EndlessScrollListener call onLoadMore, which reuses the same Request with the next
 * range. Because an AsyncTask runs only once, each page result or failure replaces listItemTask
 * with a new pending one, and onLoadMore only sends while that task is still pending and the
 * filter has been built.
 */
package co.dordavel.asdk.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.app.UserData;
import co.dordavel.asdk.entities.ComboElement;
import co.dordavel.asdk.entities.Item;
import co.dordavel.asdk.entities.ItemList;
import co.dordavel.asdk.entities.Request;
import co.dordavel.asdk.gui.EndlessScrollListener;
import co.dordavel.asdk.gui.IssueListAdapter;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.ListItemTask;
import co.dordavel.asdk.tasks.UserProjectsTask;
import co.dordavel.asdk.utils.LogOut;
import co.dordavel.asdk.utils.ThemeColors;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's cases in the user's projects, 10 at a time as the list is scrolled. Its
 * menu opens search, pending approvals, a new case, the tasks, the password change and logs out.
 */
public class ListIssue extends AppCompatActivity implements OnTaskCompleted {
    /**
     * Backs issueAdapter; rows are added through the adapter as pages arrive.
     */
    private ArrayList<Item> ticketList;
    ListView lista;
    private IssueListAdapter issueAdapter;
    /**
     * These are the inclusive bounds of the last page asked for; for the first page they are 1 and
     * 10.
     */
    private int pageEnd = 10;
    private int pageStart = 1;
    private TableRow progresRow;
    /**
     * Stays empty until the projects arrive, which keeps onLoadMore from sending a request before
     * the first page.
     */
    private String WhereCriteria = "";

    /**
     * One Request object is shared by the first page and every later page; only its Paging range
     * changes between calls.
     */
    Request request;
    //Tasks
    UserProjectsTask userProjectsTask;
    ListItemTask listItemTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_approvals);
        Toolbar myChildToolbarLv = findViewById(R.id.caseToolbarList);
        setSupportActionBar(myChildToolbarLv);

        ((TextView) findViewById(R.id.textView1)).setText(UserData.getInstance().getName());
        LinearLayout rl = findViewById(R.id.titleRelativeLayout);
        ThemeColors.SetLinearLayout(rl);
        ThemeColors.changeImageLogo(findViewById(R.id.iv_logo_top));

        ticketList = new ArrayList<>();
        progresRow = findViewById(R.id.progresRow);
        progresRow.setVisibility(View.GONE);
        issueAdapter = new IssueListAdapter(this, R.layout.list_item_issue, ticketList);
        lista = findViewById(R.id.list_issue_tikets);
        lista.setAdapter(issueAdapter);
        lista.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Pages follow one another by 10: 1 to 10, then 11 to 20.
                if (listItemTask.getStatus() == AsyncTask.Status.PENDING && !WhereCriteria.isEmpty()) {
                    pageStart = pageEnd + 1;
                    pageEnd = pageEnd + 10;
                    request.Paging.Start = pageStart;
                    request.Paging.End = pageEnd;
                    listItemTask.setContent(request);
                    listItemTask.execute();
                }
            }
        });

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // Stores the tapped case as the session's current item, which screens such as
                // AttachmentsActivity read; IssueDetail opens next.
                SessionData.getInstance().setCurrentItem(issueAdapter.getItem(position));
                startActivity(new Intent(getApplicationContext(), IssueDetail.class));
            }
        });

        // Created here, before the projects request is sent, so the callbacks find a task ready to
        // execute.
        listItemTask = new ListItemTask(this);
        request = new Request();

        userProjectsTask = new UserProjectsTask(this);
        userProjectsTask.addParam("id", UserData.getInstance().getId());
        userProjectsTask.execute();
    }

    /**
     * Starts the list over at page 1 to 10 with the project filter; it runs only after
     * UserProjectsTask succeeds with at least one project.
     */
    private void listIssues() {
        issueAdapter.clear();
        pageStart = 1;
        pageEnd = 10;
        // Adds the project clause to the request's where list; later pages keep it because the
        // same request is reused.
        request.WhereCriteria.add(WhereCriteria);
        request.ProjectId = "0";
        request.Paging.Start = pageStart;
        request.Paging.End = pageEnd;
        listItemTask.setContent(request);
        listItemTask.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list_issue, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu entry opens its screen on top of this one, except logout, which is handled by
        // LogOut.
        switch (item.getItemId()) {
            case R.id.menuItemSearch:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
            case R.id.menu_pending_approved:
                startActivity(new Intent(this, ListApprovals.class));
                return true;
            case R.id.menuItemNew:
                startActivity(new Intent(this, CreateCase.class));
                return true;
            case R.id.menu_tasks:
                startActivity(new Intent(this, ListTaks.class));
                return true;
            case R.id.menu_change_password:
                startActivity(new Intent(this, Security.class));
                return true;
            case R.id.logout:
                new LogOut(this).logout();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onTaskSuccessful(String name) {
        switch (name) {
            case "ListItemTask": {
                // The response is one ItemList object whose Data holds the page's cases.
                Type collectionType = new TypeToken<ItemList>() {}.getType();
                ItemList items = listItemTask.getResponse(collectionType);
                // A null or empty page adds nothing and shows the no-more-data message; a last
                // page with 3 cases adds them, and the next scroll then gets the message.
                if (items != null && items.Data.size() > 0)
                    issueAdapter.addAll(items.Data);
                else
                    Toast.makeText(this.getApplicationContext(), this.getText(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                // Fresh task so that the next page can be executed.
                listItemTask = new ListItemTask(this);
            } break;
            case "UserProjectsTask": {
                Type collectionType = new TypeToken<ArrayList<ComboElement>>() {}.getType();
                // The projects arrive as a JSON list of ComboElement; only each element's Id goes
                // into the filter.
                List<ComboElement> projects = userProjectsTask.getResponse(collectionType);
                // Projects 5 and 9 give "(^project_id^ = 5 OR ^project_id^ = 9)".
                if (projects.size() > 0) {
                    for (int j = 0; j < projects.size(); j++) {
                        // The separator is left off after the last project, so a single project
                        // gives "(^project_id^ = 5)".
                        WhereCriteria += "^project_id^ = " + projects.get(j).Id +
                                (j == projects.size() - 1 ? "" : " OR ");
                    }
                    WhereCriteria = "(" + WhereCriteria + ")";
                    listIssues();
                } else
                    Toast.makeText(this.getApplicationContext(), this.getText(R.string.user_has_no_projects), Toast.LENGTH_SHORT).show();
            } break;
        }
    }

    @Override
    public void onTaskFailure(String name, String description) {
        // Only a failed page is retried; a failed projects request leaves WhereCriteria empty, so
        // nothing loads.
        if ("ListItemTask".equals(name)) {
            // A new pending task lets the next scroll send again.
            listItemTask = new ListItemTask(this);
            pageEnd = pageStart - 1; // the next scroll asks for the same page
        }
        Toast.makeText(this.getApplicationContext(), description, Toast.LENGTH_SHORT).show();
    }
}
