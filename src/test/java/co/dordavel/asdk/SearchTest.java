/*
 * Checks the search screen and the list of approvals pending the user's vote against the fake
 * server's items. fromMenu() logs in and opens a screen from the case list's menu. The search form
 * combines project, case type, state and case number, and its own menu item starts the results
 * list. The case types offered depend on the user's permissions, and approvals load in pages as
 * the list scrolls.
 */
package co.dordavel.asdk;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import co.dordavel.asdk.activities.IssueDetail;
import co.dordavel.asdk.activities.ListApprovals;
import co.dordavel.asdk.activities.ListFindedIssue;
import co.dordavel.asdk.activities.ListIssue;
import co.dordavel.asdk.activities.SearchActivity;
import co.dordavel.asdk.entities.Item;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Searching cases, and the approvals pending the user's vote. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppHost {

    private Activity fromMenu(int item) {
        Activity list = login("jdoe", "secret");
        menu(list, item);
        return next(list);
    }

    @Test
    public void searchByTypeStateAndNumberOpensTheFoundCase() {
        Activity search = fromMenu(R.id.menuItemSearch);
        assertTrue(search instanceof SearchActivity);
        // Two projects are offered.
        assertEquals(2, ((Spinner) search.findViewById(R.id.spnProject)).getCount());
        // After the incident type is chosen, the state spinner holds five entries.
        click(search, R.id.incident);
        Spinner states = (Spinner) search.findViewById(R.id.spnState);
        assertEquals(5, states.getCount());
        // settle() lets the selection's listener run before the number is typed.
        states.setSelection(1);
        settle();
        type(search, R.id.issueEditText, "2");
        menu(search, R.id.menuItemSearch);
        Activity found = next(search);
        assertTrue(found instanceof ListFindedIssue);
        ListView list = (ListView) found.findViewById(R.id.list_issue_find);
        // One incident matches both the state and the number 2.
        assertEquals(1, list.getCount());
        assertEquals("E-mail is slow", ((Item) list.getItemAtPosition(0)).Subject);
        // A null view is enough for the list's click listener, which opens the found case.
        list.performItemClick(null, 0, 0);
        assertTrue(next(found) instanceof IssueDetail);
        // Back from the search returns to the case list.
        search.onBackPressed();
        assertTrue(next(search) instanceof ListIssue);
    }

    @Test
    public void searchThatFindsNothingSaysSo() {
        Activity search = fromMenu(R.id.menuItemSearch);
        type(search, R.id.issueEditText, "99");
        menu(search, R.id.menuItemSearch);
        Activity found = next(search);
        assertEquals(0, ((ListView) found.findViewById(R.id.list_issue_find)).getCount());
        // An empty result still opens the list, and a toast says there is no more data.
        assertEquals(found.getString(R.string.no_more_data), toast());
    }

    @Test
    public void caseTypesFollowThePermissions() {
        // The permissions are removed from the server's user 1 before login, so the session starts
        // without them.
        server.byId("users", 1).getAsJsonArray("Permissions").remove(new JsonPrimitive(81));
        server.byId("users", 1).getAsJsonArray("Permissions").remove(new JsonPrimitive(22));
        Activity search = fromMenu(R.id.menuItemSearch);
        // Two type buttons are hidden and problem is checked instead.
        assertEquals(View.GONE, search.findViewById(R.id.req).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.cambio).getVisibility());
        assertTrue(((android.widget.RadioButton) search.findViewById(R.id.problem)).isChecked());
        menu(search, R.id.menuItemSearch);
        ListView found = (ListView) next(search).findViewById(R.id.list_issue_find);
        assertEquals(1, found.getCount());
        // The one result is of case type 2.
        for (int k = 0; k < found.getCount(); k++) assertEquals(2, ((Item) found.getItemAtPosition(k)).CaseType);
        Activity approvals = start(ListApprovals.class);
        // Without these permissions the approvals list is empty as well.
        assertEquals(0, ((ListView) approvals.findViewById(R.id.list_issue_tikets)).getCount());
    }

    @Test
    public void pendingApprovalsListTheCasesToVoteOnAndGoBackToTheList() {
        Activity approvals = fromMenu(R.id.menu_pending_approved);
        assertTrue(approvals instanceof ListApprovals);
        ListView list = (ListView) approvals.findViewById(R.id.list_issue_tikets);
        // Four cases await the user's vote, and position 1 holds case 105, which the click opens.
        assertEquals(4, list.getCount());
        list.performItemClick(null, 1, 0);
        assertEquals(105, ((Item) list.getItemAtPosition(1)).Id);
        assertTrue(next(approvals) instanceof IssueDetail);
        approvals.onBackPressed();
        assertTrue(next(approvals) instanceof ListIssue);
    }

    @Test
    public void approvalsComeTenAPageWhileScrolling() {
        for (int k = 0; k < 10; k++) {
            // Ten deep copies of item 104 with ids 200 to 209 are appended, making 14 pending
            // approvals.
            JsonObject copy = server.byId("items", 104).deepCopy();
            copy.addProperty("Id", 200 + k);
            server.list("items").add(copy);
        }
        Activity approvals = fromMenu(R.id.menu_pending_approved);
        ListView list = (ListView) approvals.findViewById(R.id.list_issue_tikets);
        // Only the first page of 10 loads at first.
        assertEquals(10, list.getCount());
        // Selecting the last loaded row reaches the end, and settle() loads the next page: 10 plus
        // the remaining 4 gives 14.
        list.setSelection(9);
        settle();
        assertEquals(14, list.getCount());
    }
}
