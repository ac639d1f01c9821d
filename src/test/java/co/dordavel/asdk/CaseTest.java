/*
 * Robolectric tests that log in as jdoe against the replacement server, open a case by its list
 * position and drive the screens reached from its detail. Each test edits the server's JSON store
 * before the screens that read it are started. Some tests instead change SessionData's current
 * item and start a screen again to see another case without a new login. Helpers read a WebView's
 * last loaded HTML, find toolbar menu items and read text inside a list row.
 */
package co.dordavel.asdk;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import co.dordavel.asdk.activities.AddNoteActivity;
import co.dordavel.asdk.activities.AddSignature;
import co.dordavel.asdk.activities.AttachmentsActivity;
import co.dordavel.asdk.activities.DetailTimes;
import co.dordavel.asdk.activities.EditCaseActivity;
import co.dordavel.asdk.activities.HomeWorkActivity;
import co.dordavel.asdk.activities.IssueDetail;
import co.dordavel.asdk.activities.ShowNotes;
import co.dordavel.asdk.activities.VotingActivity;
import co.dordavel.asdk.app.SessionData;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A case and what opens from it. */
@RunWith(RobolectricTestRunner.class)
public class CaseTest extends AppHost {

    /**
     * Returns the HTML last given to the WebView through loadDataWithBaseURL, which is how the
     * text screens opened from the detail show their content.
     */
    private static String page(Activity screen, int webViewId) {
        return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void detailShowsTheCaseAndItsEditEntryOpensTheEditor() {
        // Position 0 of jdoe's list is case 101, the case the tests below edit on the server.
        Activity detail = openCase(0);
        assertTrue(detail instanceof IssueDetail);
        assertEquals("1", text(detail, R.id.Number));
        assertEquals("In progress", text(detail, R.id.status));
        assertEquals("Carl Customer", text(detail, R.id.Customer));
        assertEquals(detail.getString(R.string.incident), text(detail, R.id.issueType));
        // The vote button stays hidden for this case, unlike the case at position 3 below.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_vote).getVisibility());
        menu(detail, R.id.editItem);
        // Only the start request is checked here; the editor itself is not launched.
        assertEquals(EditCaseActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void caseLockedByAnotherUserNamesTheHolder() {
        // The lock object is made by copying the settings object and then setting fields, so it
        // also carries the settings' keys. UserId 10 differs from jdoe's id 1.
        server.byId("items", 101).add("Lock", server.store.getAsJsonObject("settings").deepCopy());
        server.byId("items", 101).getAsJsonObject("Lock").addProperty("UserId", 10);
        server.byId("items", 101).getAsJsonObject("Lock").addProperty("UserName", "Mary Smith");
        server.byId("items", 101).getAsJsonObject("Lock").addProperty("Date", "17/12/2026 10:00");
        Activity detail = openCase(0);
        menu(detail, R.id.editItem);
        // The toast text is passed as the assertion message, so a failure shows what appeared.
        assertTrue(toast(), toast().contains("Mary Smith") && toast().contains("17/12/2026 10:00"));
    }

    @Test
    public void buttonsAndEditEntryFollowThePermissions() {
        openCase(0);
        // Restarting IssueDetail with the current item's Id set to 112, a closed case, shows that
        // the edit entry is hidden for it even with every permission.
        SessionData.getInstance().getCurrentItem().Id = 112; // closed
        assertFalse(menuItem(start(IssueDetail.class), R.id.caseToolbarIssueDetail, R.id.editItem).isVisible());
        // Removing these ids from user 1's permissions takes effect at the next login, which
        // openCase performs. The three buttons and the edit entry are then hidden.
        JsonArray permissions = server.byId("users", 1).getAsJsonArray("Permissions");
        for (int id : new int[]{40, 76, 58, 5}) permissions.remove(new JsonPrimitive(id));
        Activity detail = openCase(0);
        for (int button : new int[]{R.id.btnSolution, R.id.btnAtachment, R.id.btnHomeWork})
            assertEquals(View.GONE, detail.findViewById(button).getVisibility());
        assertFalse(menuItem(detail, R.id.caseToolbarIssueDetail, R.id.editItem).isVisible());
    }

    @Test
    public void runningVoteShowsTheVoteButtonThatLoadsThePage() {
        Activity detail = openCase(3);
        // For a case in a running vote, the type field shows the vote message instead of the case
        // type name.
        assertEquals(detail.getString(R.string.message_vote_process), text(detail, R.id.issueType));
        // The vote button's fill stays on it: the buttons that share button_shape keep their white.
        assertEquals(android.graphics.Color.WHITE, ((android.graphics.drawable.GradientDrawable) detail.findViewById(R.id.btnSolution)
                .getBackground()).getColor().getDefaultColor());
        // The vote button asks for a result, so its intent is read from the for-result queue and
        // started by hand.
        click(detail, R.id.btn_vote);
        Activity vote = start(VotingActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        WebView web = (WebView) vote.findViewById(R.id.wv_voting);
        // The page URL joins the server host, the case id 104 and the signed-in user's id 1.
        assertEquals(server.host() + "/pages/voting/104?userId=1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void subjectDescriptionAndSolutionAreShownOrTheirPlaceholder() {
        Activity detail = openCase(0);
        // Each button starts a screen whose WebView receives the field's HTML. next starts that
        // screen so its page can be read.
        click(detail, R.id.btnSubject);
        assertTrue(page(next(detail), R.id.subject_web).contains("Printer does not print"));
        click(detail, R.id.btnDescription);
        assertTrue(page(next(detail), R.id.descriptionweb).contains("reported by the customer"));
        click(detail, R.id.btnSolution);
        // Case 101 has no solution, so the placeholder text is shown.
        assertTrue(page(next(detail), R.id.solutionweb).contains(detail.getString(R.string.no_value_for_solution)));
        // After the description is emptied on the server, the next opening shows the placeholder.
        // The text is therefore read from the server again, not from what the detail loaded first.
        server.byId("items", 101).addProperty("Description", "");
        click(detail, R.id.btnDescription);
        assertTrue(page(next(detail), R.id.descriptionweb).contains(detail.getString(R.string.no_value_for_description)));
    }

    @Test
    public void timesShowDatesDurationsAndTheStagesOfAChange() {
        Activity detail = openCase(4);
        click(detail, R.id.btnTimes);
        Activity times = next(detail);
        assertTrue(times instanceof DetailTimes);
        // The duration is written with two leading spaces, then hours and minutes. Seven and a
        // half hours reads "  7h : 30 m".
        assertEquals("  7h : 30 m", text(times, R.id.tv_time_value));
        // The case at position 4 is a change, so its stage block is shown.
        assertEquals(View.VISIBLE, times.findViewById(R.id.rl_state_of_change).getVisibility());
        // Only the date's shape is checked, so the test does not depend on the clock or the time
        // zone.
        assertTrue(text(times, R.id.tv_rfc_date).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void notesAreListedAndANewNoteIsAdded() {
        Activity detail = openCase(0);
        click(detail, R.id.btnNote);
        Activity notes = next(detail);
        // Case 101 starts with one note.
        assertEquals(1, ((ExpandableListView) notes.findViewById(R.id.list_showNote)).getExpandableListAdapter().getGroupCount());
        menu(notes, R.id.menuItemNew);
        Activity add = next(notes);
        assertTrue(add instanceof AddNoteActivity);
        // Saving with an empty description is refused with the empty-fields message. The later
        // count of two groups shows it added nothing.
        menu(add, R.id.menuItemSave);
        assertEquals(add.getString(R.string.empty_fields_general), toast());
        type(add, R.id.descriptionEditText, "Customer confirmed the fix");
        menu(add, R.id.menuItemSave);
        assertEquals(add.getString(R.string.note_created), toast());
        // A successful save finishes the add screen.
        assertTrue(add.isFinishing());
        // A fresh notes screen loads again from the server and shows the new note as a second
        // group.
        Activity again = start(ShowNotes.class);
        assertEquals(2, ((ExpandableListView) again.findViewById(R.id.list_showNote)).getExpandableListAdapter().getGroupCount());
        // The new note is stored second and is marked private.
        assertTrue(server.byId("items", 101).getAsJsonArray("Notes").get(1).getAsJsonObject().get("IsPrivate").getAsBoolean());
    }

    @Test
    public void noteMenuFollowsThePermissionOfTheCaseType() {
        // Without permission 140, the new-note entry is hidden for case 101, an incident. With the
        // type set to 3 it shows again, so the check depends on the case type.
        server.byId("users", 1).getAsJsonArray("Permissions").remove(new JsonPrimitive(140));
        Activity detail = openCase(0);
        click(detail, R.id.btnNote);
        assertFalse(menuItem(next(detail), R.id.caseToolbarShowNote, R.id.menuItemNew).isVisible());
        SessionData.getInstance().getCurrentItem().CaseType = 3;
        assertTrue(menuItem(start(ShowNotes.class), R.id.caseToolbarShowNote, R.id.menuItemNew).isVisible());
    }

    @Test
    public void attachmentsOpenAndAreDeleted() {
        Activity detail = openCase(0);
        click(detail, R.id.btnAtachment);
        Activity files = next(detail);
        assertTrue(files instanceof AttachmentsActivity);
        // The attachments screen lists its files in a view with the same id as the tasks list.
        ListView list = (ListView) files.findViewById(R.id.list_homeWorks);
        assertEquals(1, list.getCount());
        // The row is built straight from the adapter, so its views can be read and clicked without
        // a layout pass.
        View row = list.getAdapter().getView(0, null, list);
        // The size is shown in KB, in parentheses, after a leading space.
        assertEquals(" (2 KB)", text(row, R.id.SizeTV));
        // Tapping a file starts an intent whose data is the file's URL under the server's files
        // path.
        list.performItemClick(row, 0, 0);
        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals(server.host() + "/files/101/screenshot.txt", open.getDataString());
        // Deleting asks for confirmation first, and confirm taps the positive button.
        row.findViewById(R.id.btnImagenDeleteFile).performClick();
        confirm();
        assertEquals(files.getString(R.string.attach_successful), toast());
        // After the delete the screen starts itself again, and the new instance's list is empty.
        assertEquals(0, ((ListView) next(files).findViewById(R.id.list_homeWorks)).getCount());
    }

    /** Opens case 101's signature screen from its detail and draws a stroke on the pad. */
    private static Activity drawnSignature() {
        Activity detail = openCase(0);
        click(detail, R.id.btn_signature);
        Activity sign = next(detail);
        assertTrue(sign instanceof AddSignature);
        // The pad is the first child of the signature container.
        View pad = ((ViewGroup) sign.findViewById(R.id.rl_content_signature)).getChildAt(0);
        // A down and then a move give the pad one segment, from (10,10) to (100,80).
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 80, 0));
        return sign;
    }

    @Test
    public void signatureIsDrawnUploadedAndShownAgain() {
        Activity sign = drawnSignature();
        // Saving from the menu asks for confirmation before the upload.
        menu(sign, R.id.menuItemSave);
        confirm();
        assertTrue(ShadowToast.showedToast(sign.getString(R.string.file_upload_was_successful)));
        // The stored name is checked exactly, and it begins with the case id and "signature".
        assertTrue(server.files.containsKey("/files/101/101_signature_11.png"));
        Activity again = start(AddSignature.class);
        // When the screen opens again, it hides the pad and shows the stored signature image
        // instead.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.rl_content_signature).getVisibility());
        assertNotNull(((ImageView) again.findViewById(R.id.iv_signature)).getDrawable());
    }

    @Test
    public void signatureButtonUploadsTheDrawing() {
        // A maximum file size of 0 MB makes the server refuse the signature. The screen shows this
        // as the toast "Error InvalidFile".
        server.store.getAsJsonObject("settings").addProperty("maxFileSizeMB", "0");
        click(drawnSignature(), R.id.btn_convert_signature);
        assertEquals("Error InvalidFile", toast());
        // The refused signature is not kept: the pad comes back to sign again.
        assertEquals(View.VISIBLE, start(AddSignature.class).findViewById(R.id.rl_content_signature).getVisibility());
        // With 10 MB restored, the same drawing uploads through the button, and this path needs no
        // confirmation dialog.
        server.store.getAsJsonObject("settings").addProperty("maxFileSizeMB", "10");
        Activity sign = drawnSignature();
        click(sign, R.id.btn_convert_signature);
        assertTrue(ShadowToast.showedToast(sign.getString(R.string.file_upload_was_successful)));
        assertTrue(server.files.containsKey("/files/101/101_signature_11.png"));
    }

    @Test
    public void tasksOfTheCaseAreListedOrReportedMissing() {
        Activity detail = openCase(0);
        click(detail, R.id.btnHomeWork);
        Activity tasks = next(detail);
        assertTrue(tasks instanceof HomeWorkActivity);
        // Case 101 has two tasks.
        assertEquals(2, ((ListView) tasks.findViewById(R.id.list_homeWorks)).getCount());
        // Case 104 has no tasks, so starting the screen again shows the empty-tasks toast.
        SessionData.getInstance().getCurrentItem().Id = 104;
        start(HomeWorkActivity.class);
        assertEquals(tasks.getString(R.string.empty_homework), toast());
    }

    /**
     * Finds an item in the menu of the screen's toolbar, whose visibility the screens set from the
     * permissions.
     */
    private static android.view.MenuItem menuItem(Activity screen, int toolbar, int item) {
        return ((androidx.appcompat.widget.Toolbar) screen.findViewById(toolbar)).getMenu().findItem(item);
    }

    /**
     * Reads text inside any view, such as a list row, where AppHost's text helper takes a whole
     * activity.
     */
    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
