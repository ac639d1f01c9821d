/*
 * Drives editing of existing cases: opening the editor from the detail's edit menu, picking values
 * in list screens, accepting the effort dialog a save opens, then checking the server's stored
 * item. Cases at list positions 0 and 7 are items 101 and 108. Tests cover the editing lock,
 * state, reason, specialist and effort, another specialist's case, invalid effort, the rules for
 * closing, a refused save not carried into the next, and additional fields.
 */
package co.dordavel.asdk;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import co.dordavel.asdk.activities.EditCaseActivity;
import co.dordavel.asdk.activities.IssueDetail;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Editing a case. */
@RunWith(RobolectricTestRunner.class)
public class EditCaseTest extends AppHost {

    private Activity edit(int position) {
        Activity detail = openCase(position);
        menu(detail, R.id.editItem);
        return next(detail);
    }

    /** Opens the list behind a field and taps the row with this text. */
    static void choose(Activity form, int field, String row) {
        click(form, field);
        Activity list = forResult(form);
        ListView rows = (ListView) list.findViewById(R.id.list_dynamic);
        // Only rows on screen are searched, and the child index is passed as the list position, so
        // the row must be visible and the list unscrolled.
        for (int k = 0; k < rows.getChildCount(); k++)
            if (((TextView) rows.getChildAt(k).findViewById(R.id.tv_name)).getText().toString().equals(row)) {
                rows.performItemClick(rows.getChildAt(k), k, 0);
                deliver(form, list);
                return;
            }
        throw new AssertionError(row);
    }

    /** Types the effort into the dialog, in hours or minutes, and accepts it. */
    private static void effort(String value, boolean hours) {
        // The latest dialog is the effort dialog that the save just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.effortEt)).setText(value);
        // The radio sets the unit, hours or minutes, before the value is accepted.
        dialog.findViewById(hours ? R.id.hourRb : R.id.minuteRb).performClick();
        dialog.findViewById(R.id.btnAccept).performClick();
        settle();
    }

    @Test
    public void stateReasonSpecialistAndEffortAreSavedAndShown() {
        Activity form = edit(0);
        assertTrue(form instanceof EditCaseActivity);
        JsonObject item = server.byId("items", 101);
        // Opening the editor is expected to lock item 101 for user 1; the save removes the lock.
        assertEquals(1, item.getAsJsonObject("Lock").get("UserId").getAsInt());
        choose(form, R.id.state_text, "Waiting");
        // Choosing Waiting fills its reason by itself.
        assertEquals("Waiting for the customer", text(form, R.id.reason_text));
        choose(form, R.id.specialist_text, "Mary Smith");
        menu(form, R.id.menuItemSave);
        effort("2", true);
        Activity detail = next(form);
        assertTrue(detail instanceof IssueDetail);
        assertEquals(3, item.get("StateId").getAsInt());
        assertEquals(31, item.get("ReasonId").getAsInt());
        assertEquals(10, item.get("SpecialistId").getAsInt());
        // The stored 90 minutes plus 2 hours, 120 minutes, gives 210.
        assertEquals(90 + 120, item.get("Time").getAsInt());
        assertFalse(item.has("Lock"));
        assertEquals("Waiting", text(detail, R.id.status));
    }

    @Test
    public void caseOfAnotherSpecialistCannotBeEdited() {
        // Case 6 belongs to another specialist, so the edit menu refuses with a toast.
        Activity detail = openCase(6);
        menu(detail, R.id.editItem);
        assertEquals(detail.getString(R.string.item_pertain), toast());
    }

    @Test
    public void invalidEffortIsRefused() {
        Activity form = edit(0);
        choose(form, R.id.specialist_text, "Mary Smith");
        menu(form, R.id.menuItemSave);
        effort("0", false);
        assertEquals(form.getString(R.string.error_time_invalid), toast());
        // The 0-minute effort is refused and nothing is saved, so the specialist is still 1.
        assertEquals(1, server.byId("items", 101).get("SpecialistId").getAsInt());
    }

    @Test
    public void closingNeedsTheSolutionThePermissionAndNoOpenTasks() {
        Activity form = edit(7);
        choose(form, R.id.state_text, "Closed");
        menu(form, R.id.menuItemSave);
        assertEquals(form.getString(R.string.solution_is_required), toast());

        click(form, R.id.btnSolution);
        Activity solution = next(form);
        // The solution editor opens in edit mode and saves its text to the item at once.
        assertTrue(solution.getIntent().getBooleanExtra("ISITEMEDIT", false));
        type(solution, R.id.editor, "Replaced the cable");
        menu(solution, R.id.menuItemSave);
        assertEquals(form.getString(R.string.solution_has_been_updated), toast());
        assertTrue(server.byId("items", 108).get("Commentary").getAsString().contains("Replaced the cable"));
        // Without permission 107 the close is refused even with a solution.
        server.byId("users", 1).getAsJsonArray("Permissions").remove(new JsonPrimitive(107));
        menu(form, R.id.menuItemSave);
        assertEquals(form.getString(R.string.message_not_have_permission), toast());

        // With a solution already stored, saving it unchanged leaves the editor open and the text
        // as it was.
        server.byId("items", 101).addProperty("Commentary", "<p>Driver reinstalled.</p>");
        form = edit(0);
        click(form, R.id.btnSolution);
        solution = next(form);
        menu(solution, R.id.menuItemSave);
        assertFalse(solution.isFinishing());
        assertEquals("<p>Driver reinstalled.</p>", server.byId("items", 101).get("Commentary").getAsString());
        choose(form, R.id.state_text, "Closed");
        choose(form, R.id.specialist_text, "Mary Smith");
        menu(form, R.id.menuItemSave);
        effort("30", false);
        // The server refuses the close because of predecessor tasks, and the state stays 2.
        assertEquals(form.getString(R.string.EditingIsNotPossible) + " " + form.getString(R.string.TaskHasPredecessorTasks), toast());
        assertEquals(2, server.byId("items", 101).get("StateId").getAsInt());
        // The effort went in before the refusal; a save back to the saved specialist does not send it again.
        choose(form, R.id.state_text, "In progress");
        choose(form, R.id.specialist_text, "John Doe");
        menu(form, R.id.menuItemSave);
        // 90 stored plus the 30 minutes sent once gives 120.
        assertEquals(90 + 30, server.byId("items", 101).get("Time").getAsInt());
    }

    @Test
    public void aRefusedSaveIsNotSentWithTheNextOne() {
        Activity form = edit(7);
        choose(form, R.id.state_text, "Closed");
        menu(form, R.id.menuItemSave);
        assertEquals(form.getString(R.string.solution_is_required), toast());
        choose(form, R.id.state_text, "In progress");
        choose(form, R.id.specialist_text, "Mary Smith");
        menu(form, R.id.menuItemSave);
        effort("45", false);
        // Item 108 holds the second save only: state 2, no reason from the Closed choice, and
        // specialist 10.
        JsonObject item = server.byId("items", 108);
        assertEquals(2, item.get("StateId").getAsInt());
        assertEquals(0, item.get("ReasonId").getAsInt());
        assertEquals(10, item.get("SpecialistId").getAsInt());
    }

    @Test
    public void effortInMinutesIsSentAsTyped() {
        Activity form = edit(0);
        choose(form, R.id.specialist_text, "Mary Smith");
        menu(form, R.id.menuItemSave);
        effort("45", false);
        // Minutes are added as typed: 90 plus 45 gives 135.
        assertEquals(90 + 45, server.byId("items", 101).get("Time").getAsInt());
    }

    @Test
    public void additionalFieldsChangedInTheEditorAreSaved() {
        Activity form = edit(0);
        click(form, R.id.btnAdditionalfields);
        Activity fields = next(form);
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) fields.findViewById(R.id.aditionalElv);
        ((EditText) CreateCaseTest.row(list, "Details").findViewById(R.id.longText)).setText("Toner low");
        menu(fields, R.id.menuItemSave);
        // The values changed in the editor's fields screen reach the server with the case save.
        menu(form, R.id.menuItemSave);
        assertEquals(form.getString(R.string.additional_fields_updated), toast());
        assertEquals("Toner low", server.byId("items", 101).getAsJsonObject("Fields").get("2").getAsString());
    }
}
