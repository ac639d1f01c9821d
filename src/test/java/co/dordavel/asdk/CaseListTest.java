/*
 * Checks paging of jdoe's own cases and opening one of them, against the replacement server's seed
 * data.
 */
package co.dordavel.asdk;

import android.app.Activity;
import android.widget.ListView;

import co.dordavel.asdk.activities.IssueDetail;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.entities.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The case list. */
@RunWith(RobolectricTestRunner.class)
public class CaseListTest extends AppHost {

    @Test
    public void ownCasesComeTenAPageAndATapOpensTheCase() {
        Activity list = login("jdoe", "secret");
        ListView cases = (ListView) list.findViewById(R.id.list_issue_tikets);
        // The first page holds ten cases.
        assertEquals(10, cases.getCount());
        // Selecting the last row of the first page loads the next page. The seed gives fourteen
        // cases in all.
        cases.setSelection(9);
        settle();
        assertEquals(14, cases.getCount());
        Item third = (Item) cases.getItemAtPosition(2);
        assertEquals("VPN drops at night", third.Subject);
        cases.performItemClick(null, 2, 0);
        // Tapping stores the tapped item as the session's current item before the detail screen is
        // started.
        assertEquals(third, SessionData.getInstance().getCurrentItem());
        assertTrue(next(list) instanceof IssueDetail);
    }
}
