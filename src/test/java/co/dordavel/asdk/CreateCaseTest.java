/*
 * Drives case creation through the real screens, from login and the list's New menu item to the
 * create form, the additional fields screen and the case detail, then checks the last record the
 * server stored under items. Picker helpers click a form field, take the screen it starts for a
 * result, act on it and hand the result back with deliver. Tests cover the three case types,
 * required values per type, re-saving after a refused save, a failed state list, drilling into
 * categories after scrolling, read-only fields from the detail and the CI filters.
 */
package co.dordavel.asdk;

import android.app.Activity;
import android.app.ListActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import co.dordavel.asdk.activities.AdditionalFieldsActivity;
import co.dordavel.asdk.activities.CreateCase;
import co.dordavel.asdk.activities.IssueDetail;
import co.dordavel.asdk.activities.ListCategory;
import co.dordavel.asdk.activities.SearchCIActivity;
import co.dordavel.asdk.activities.SearchCustomer;
import co.dordavel.asdk.entities.AdditionalField;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Creating a case, and the additional fields. */
@RunWith(RobolectricTestRunner.class)
public class CreateCaseTest extends AppHost {

    /**
     * Every call logs in again and opens a new form, so each test and each loop pass starts from
     * its own form.
     */
    static Activity newCase() {
        Activity list = login("jdoe", "secret");
        menu(list, R.id.menuItemNew);
        return next(list);
    }

    /** Picks the first result that the search screen behind field finds for text. */
    static void pickFirstFound(Activity form, int field, Class<? extends ListActivity> screen, String text) {
        click(form, field);
        // forResult gives the screen the click started; the assert checks it is the expected
        // search screen.
        Activity search = forResult(form);
        assertTrue(screen.isInstance(search));
        // Both search screens take their text in a view with the id customerEditText.
        type(search, R.id.customerEditText, text);
        click(search, R.id.btn_search);
        ListView found = ((ListActivity) search).getListView();
        // The first row's view is built from the adapter, so the click does not depend on rows
        // already laid out.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        deliver(form, search);
    }

    /** Picks the customer Carl through the customer search. */
    static void customer(Activity form) {
        pickFirstFound(form, R.id.customerEditText, SearchCustomer.class, "carl");
    }

    /** Picks Hardware, then Laptops, through the category tree. */
    static void category(Activity form) {
        click(form, R.id.categoryEditText);
        ListCategory tree = (ListCategory) forResult(form);
        ListView list = tree.getListView();
        // Child 1 is Hardware; its arrow drills into the category instead of picking it, which the
        // title then shows.
        list.getChildAt(1).findViewById(R.id.arrow).performClick();
        settle();
        assertEquals("Hardware", ((android.widget.TextView) tree.findViewById(R.id.titleSelectedCategoryTv)).getText().toString());
        settle();
        // After settling again, row 1 of the drilled-down level, Laptops, is picked and the tree
        // returns it to the form.
        list.performItemClick(list.getChildAt(1), 1, 5);
        deliver(form, tree);
    }

    /** Picks the first configuration item of the customer's responsibility. */
    static void ci(Activity form) {
        pickFirstFound(form, R.id.ciEditText, SearchCIActivity.class, "LAPTOP");
    }

    /** A row of the named field, as the adapter builds it. */
    static View row(ExpandableListView list, String name) {
        // Walks every child of every group, expanded or not, and builds the matching child's view
        // from the adapter.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++)
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++)
                if (((AdditionalField) list.getExpandableListAdapter().getChild(g, c)).Name.equals(name))
                    return list.getExpandableListAdapter().getChildView(g, c, false, null, list);
        // A missing field fails the test with its name as the message.
        throw new AssertionError(name);
    }

    @Test
    public void eachTypeIsCreatedWithItsFieldsAndOpens() {
        // The index k ties each radio to the CaseType expected in the record: R.id.incident 1,
        // R.id.problem 2, R.id.req 4.
        int[] radios = {R.id.incident, R.id.problem, R.id.req};
        for (int k = 0; k < radios.length; k++) {
            Activity form = newCase();
            assertTrue(form instanceof CreateCase);
            click(form, radios[k]);
            // The problem type hides the customer row, so only the other types pick a customer,
            // and only problem picks a configuration item.
            if (radios[k] == R.id.problem) assertEquals(View.GONE, form.findViewById(R.id.tableRow1).getVisibility());
            else customer(form);
            category(form);
            if (radios[k] == R.id.problem) ci(form);
            EditCaseTest.choose(form, R.id.urgency_text, "High");
            EditCaseTest.choose(form, R.id.specialist_text, "Mary Smith");
            type(form, R.id.etSubject, "Screen broken " + k);
            type(form, R.id.descriptionEditText, "The screen is cracked");
            menu(form, R.id.menuItemSave);
            Activity fields = next(form);
            assertTrue(fields instanceof AdditionalFieldsActivity);
            ExpandableListView list = (ExpandableListView) fields.findViewById(R.id.aditionalElv);
            assertEquals(3, list.getExpandableListAdapter().getGroupCount());
            ((EditText) row(list, "Reference").findViewById(R.id.shortText)).setText("REF-NEW-" + k);
            menu(fields, R.id.menuItemSave);
            assertTrue(next(fields) instanceof IssueDetail);
            // The newest record is the last element of the server's items list.
            JsonObject created = server.list("items").get(server.list("items").size() - 1).getAsJsonObject();
            assertEquals("Screen broken " + k, created.get("Subject").getAsString());
            assertEquals(new int[]{1, 2, 4}[k], created.get("CaseType").getAsInt());
            assertEquals("Laptops", created.get("CategoryName").getAsString());
            assertEquals("High", created.get("UrgencyName").getAsString());
            assertEquals("Mary Smith", created.get("SpecialistName").getAsString());
            assertEquals("REF-NEW-" + k, created.getAsJsonObject("Fields").get("1").getAsString());
            // Field 8 is never typed, yet is expected to be stored as 0.
            assertEquals("0", created.getAsJsonObject("Fields").get("8").getAsString());
        }
        // A new login reloads the list, which is expected to show 10 cases including the three
        // just created.
        Activity list = login("jdoe", "secret");
        assertEquals(10, ((ListView) list.findViewById(R.id.list_issue_tikets)).getCount());
    }

    @Test
    public void requiredValuesDependOnTheType() {
        // Each refused save names one missing value: customer first, then CI once the problem type
        // drops the customer, then category, then the emptied subject.
        Activity form = newCase();
        type(form, R.id.etSubject, "No customer");
        menu(form, R.id.menuItemSave);
        assertEquals(form.getString(R.string.invalid_customer), toast());
        click(form, R.id.problem);
        menu(form, R.id.menuItemSave);
        assertEquals(form.getString(R.string.invalid_ci), toast());
        ci(form);
        menu(form, R.id.menuItemSave);
        assertEquals(form.getString(R.string.invalid_category), toast());
        category(form);
        type(form, R.id.etSubject, "");
        menu(form, R.id.menuItemSave);
        assertEquals(form.getString(R.string.invalid_subject), toast());
    }

    @Test
    public void aSaveAfterARefusedOneTakesTheValuesChangedSince() {
        Activity form = newCase();
        customer(form);
        category(form);
        // This save is refused for the empty subject; the values set after it must still reach the
        // record.
        menu(form, R.id.menuItemSave);
        assertEquals(form.getString(R.string.invalid_subject), toast());
        EditCaseTest.choose(form, R.id.urgency_text, "High");
        EditCaseTest.choose(form, R.id.specialist_text, "Mary Smith");
        type(form, R.id.etSubject, "Mouse stuck");
        type(form, R.id.descriptionEditText, "The mouse does not move");
        menu(form, R.id.menuItemSave);
        next(form); // back from the fields, the group changes and leaves no specialist
        EditCaseTest.choose(form, R.id.specialist_group_text, "Field support");
        menu(form, R.id.menuItemSave);
        Activity fields = next(form);
        ((EditText) row((ExpandableListView) fields.findViewById(R.id.aditionalElv), "Reference").findViewById(R.id.shortText)).setText("REF-M");
        menu(fields, R.id.menuItemSave);
        JsonObject created = server.list("items").get(server.list("items").size() - 1).getAsJsonObject();
        assertEquals("Mouse stuck", created.get("Subject").getAsString());
        assertEquals("High", created.get("UrgencyName").getAsString());
        // SpecialistId 0 shows the group picked after returning cleared Mary Smith, while the
        // urgency set after the refusal was kept.
        assertEquals(0, created.get("SpecialistId").getAsInt());
    }

    @Test
    public void aFailedStateListLeavesTheTypeChoiceWorking() {
        Activity form = newCase();
        // Removing states makes the state request for the incident type fail; remove returns the
        // entry so it can be put back.
        com.google.gson.JsonElement states = server.store.remove("states");
        click(form, R.id.incident);
        server.store.add("states", states);
        click(form, R.id.problem);
        assertTrue(form.findViewById(R.id.state_text).isEnabled());
    }

    @Test
    public void categoryArrowDrillsIntoTheTappedRowAfterScrolling() {
        for (int k = 0; k < 30; k++) {
            // deepCopy keeps the Id and Name changes off category 1 itself.
            JsonObject filler = server.byId("categories", 1).deepCopy();
            filler.addProperty("Id", 100 + k);
            filler.addProperty("Name", "Filler " + k);
            // Each filler goes in at the front, so the thirty of them push Hardware from index 1
            // to 31.
            server.list("categories").asList().add(0, filler);
        }
        Activity form = newCase();
        click(form, R.id.categoryEditText);
        ListCategory tree = (ListCategory) forResult(form);
        ListView list = tree.getListView();
        list.setSelection(31);
        settle();
        // getChildAt counts only rows on screen, so the position is offset by the first visible
        // one.
        View hardware = list.getChildAt(31 - list.getFirstVisiblePosition());
        assertEquals("Hardware", ((android.widget.TextView) hardware.findViewById(R.id.Option)).getText().toString());
        hardware.findViewById(R.id.arrow).performClick();
        settle();
        assertEquals("Hardware", ((android.widget.TextView) tree.findViewById(R.id.titleSelectedCategoryTv)).getText().toString());
        // The title and the two rows of the drilled level show the arrow acted on Hardware, the
        // row tapped after scrolling.
        assertEquals(2, list.getCount());
    }

    @Test
    public void caseFieldsAreShownReadOnlyFromTheDetail() {
        Activity detail = openCase(0);
        click(detail, R.id.btnAdditionalfields);
        Activity fields = next(detail);
        ExpandableListView list = (ExpandableListView) fields.findViewById(R.id.aditionalElv);
        EditText reference = (EditText) row(list, "Reference").findViewById(R.id.shortText);
        assertEquals("REF-1", reference.getText().toString());
        assertFalse(reference.isEnabled());
    }

    @Test
    public void ciFiltersNarrowTheSearchToTheCustomerCompanyOrService() {
        Activity form = newCase();
        customer(form);
        category(form);
        click(form, R.id.ciEditText);
        SearchCIActivity search = (SearchCIActivity) forResult(form);
        // Each triple is a filter radio and the Ids of the two items it should find, in order:
        // responsibility 1 and 3, company 1 and 2, service 2 and 3.
        int[][] filters = {{R.id.rb_responsibility, 1, 3}, {R.id.rb_company, 1, 2}, {R.id.rb_service, 2, 3}};
        for (int[] filter : filters) {
            click(search, filter[0]);
            click(search, R.id.btn_search);
            ListView found = search.getListView();
            assertEquals(2, found.getCount());
            assertEquals(filter[1], ((co.dordavel.asdk.entities.ConfigurationItem) found.getItemAtPosition(0)).Id);
            assertEquals(filter[2], ((co.dordavel.asdk.entities.ConfigurationItem) found.getItemAtPosition(1)).Id);
        }
    }
}
