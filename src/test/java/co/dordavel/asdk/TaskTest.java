/*
 * Checks the user's task list and the task editor against the fake server's tasks. tasks() logs in
 * and opens the list from the menu, openTask() taps a row and returns the editor, and result()
 * writes the result in the RichText editor started for a result and hands that result back.
 * Choices in the editor reuse EditCaseTest.choose(), and saves are checked on the server's task
 * 501. SessionData and SessionAdditional hold the current task and its additional fields between
 * screens.
 */
package co.dordavel.asdk;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import co.dordavel.asdk.activities.AdditionalFields;
import co.dordavel.asdk.activities.EditTask;
import co.dordavel.asdk.activities.ListTaks;
import co.dordavel.asdk.activities.RichText;
import co.dordavel.asdk.activities.ShowNotes;
import co.dordavel.asdk.app.SessionData;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The user's tasks, and working a task. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest extends AppHost {

    private Activity tasks() {
        Activity list = login("jdoe", "secret");
        menu(list, R.id.menu_tasks);
        return next(list);
    }

    private Activity openTask(Activity tasks, int position) {
        ListView list = (ListView) tasks.findViewById(R.id.list_homeWorks);
        // Clicking the row at the given position, with id 0, opens the task, which next() returns.
        list.performItemClick(list.getChildAt(position), position, 0);
        return next(tasks);
    }

    private static void result(Activity task, String text) {
        click(task, R.id.btn_result);
        // forResult() gives the editor started for a result, and deliver() returns its result to
        // the task.
        Activity editor = forResult(task);
        assertTrue(editor instanceof RichText);
        type(editor, R.id.editor, text);
        menu(editor, R.id.menuItemSave);
        deliver(task, editor);
    }

    @Test
    public void theUserTasksAreListedAndATapOpensTheTaskAlone() {
        Activity tasks = tasks();
        assertTrue(tasks instanceof ListTaks);
        // The user has four tasks.
        assertEquals(4, ((ListView) tasks.findViewById(R.id.list_homeWorks)).getCount());
        Activity task = openTask(tasks, 0);
        assertTrue(task instanceof EditTask);
        // A task opens on its own: there is no current case, and the current task is 501.
        assertFalse(SessionData.getInstance().hasCurrentItem());
        assertEquals(501, SessionData.getInstance().getCurrentTask().Id);
        // Replacing the tasks with an empty array shows the empty-list message on the next start.
        server.store.add("tasks", new JsonArray());
        Activity none = start(ListTaks.class);
        assertEquals(none.getString(R.string.empty_homework), text(none, R.id.msgTv));
    }

    @Test
    public void stateReasonSpecialistAndResultAreSavedAndTheListShowsThem() {
        Activity tasks = tasks();
        Activity task = openTask(tasks, 0);
        EditCaseTest.choose(task, R.id.et_state, "Waiting");
        EditCaseTest.choose(task, R.id.et_reason, "Waiting for a provider");
        EditCaseTest.choose(task, R.id.tv_specialist_text, "Mary Smith");
        result(task, "Driver checked");
        assertEquals(task.getString(R.string.the_result_has_been_updated), toast());
        menu(task, R.id.menuItemSave);
        assertTrue(task.isFinishing());
        JsonObject saved = server.byId("tasks", 501);
        // State, reason and specialist are saved as ids: Waiting as 3, the reason as 32 and Mary
        // Smith as the string "10".
        assertEquals(3, saved.get("StatusId").getAsInt());
        assertEquals(32, saved.get("ReasonId").getAsInt());
        assertEquals("10", saved.get("ResponsableId").getAsString());
        assertTrue(saved.get("Result").getAsString().contains("Driver checked"));
        // A fresh list then holds 3 of the 4 tasks.
        assertEquals(3, ((ListView) start(ListTaks.class).findViewById(R.id.list_homeWorks)).getCount());
    }

    @Test
    public void notesAttachmentsAndFieldsOfTheTask() {
        Activity task = openTask(tasks(), 0);
        click(task, R.id.btn_notes);
        Activity notes = next(task);
        assertTrue(notes instanceof ShowNotes);
        menu(notes, R.id.menuItemNew);
        Activity add = next(notes);
        type(add, R.id.descriptionEditText, "Ordered the part");
        menu(add, R.id.menuItemSave);
        // The note becomes the first of task 501's Notes.
        assertEquals("Ordered the part", server.byId("tasks", 501).getAsJsonArray("Notes").get(0).getAsJsonObject().get("Description").getAsString());
        click(task, R.id.btn_attachment);
        Activity files = next(task);
        // The task has no files yet.
        assertEquals(files.getString(R.string.no_files), text(files, R.id.msgTv));
        click(task, R.id.btnAdditionalfields);
        Activity fields = next(task);
        assertTrue(fields instanceof AdditionalFields);
        ExpandableListView list = (ExpandableListView) fields.findViewById(R.id.aditionalElv);
        ((EditText) CreateCaseTest.row(list, "Details").findViewById(R.id.longText)).setText("Part 4711");
        // The fields screen's save returns to the task, and the task's save sends field 2 with it.
        menu(fields, R.id.menuItemSave);
        menu(task, R.id.menuItemSave);
        assertEquals("Part 4711", server.byId("tasks", 501).getAsJsonObject("Fields").get("2").getAsString());
    }

    @Test
    public void closingNeedsAResultAndClosedPredecessors() {
        Activity task = openTask(tasks(), 0);
        EditCaseTest.choose(task, R.id.et_state, "Closed");
        EditCaseTest.choose(task, R.id.et_reason, "Solved");
        menu(task, R.id.menuItemSave);
        // Closing without a result is refused first.
        assertEquals(task.getString(R.string.invalid_result), toast());
        result(task, "Replaced the driver");
        menu(task, R.id.menuItemSave);
        // With a result, the close is still refused because of predecessor tasks, and the status
        // stays 2.
        assertEquals(task.getString(R.string.EditingIsNotPossible) + " " + task.getString(R.string.TaskHasPredecessorTasks), toast());
        assertEquals(2, server.byId("tasks", 501).get("StatusId").getAsInt());
    }

    @Test
    public void aTaskWithoutGroupIsSavedWithTheGroupChosen() {
        // With the group removed from task 501, the specialist group must be chosen in the editor.
        for (String key : new String[]{"GroupId", "GroupName"}) server.byId("tasks", 501).remove(key);
        Activity task = openTask(tasks(), 0);
        EditCaseTest.choose(task, R.id.tv_specialist_group_text, "Field support");
        EditCaseTest.choose(task, R.id.tv_specialist_text, "Mary Smith");
        menu(task, R.id.menuItemSave);
        // The chosen group's id is sent as "2".
        assertEquals("2", server.byId("tasks", 501).get("GroupId").getAsString());
    }

    @Test
    public void taskNameAndReasonAreRequired() {
        Activity task = openTask(tasks(), 0);
        // A blank name counts as missing.
        type(task, R.id.et_task, " ");
        menu(task, R.id.menuItemSave);
        assertEquals(task.getString(R.string.task_titles) + " " + task.getString(R.string.title_required), toast());
        // A fresh editor is opened so only the state change is tested: Waiting needs a reason.
        task = openTask(tasks(), 0);
        EditCaseTest.choose(task, R.id.et_state, "Waiting");
        menu(task, R.id.menuItemSave);
        assertEquals(task.getString(R.string.invalid_reason), toast());
    }

    @Test
    public void leavingATaskLeavesNoFieldsForTheNextFieldsScreen() {
        openTask(tasks(), 0);
        // A second editor is built directly, and after settle() its additional fields fill the
        // shared SessionAdditional.
        org.robolectric.android.controller.ActivityController<EditTask> task = org.robolectric.Robolectric.buildActivity(EditTask.class).setup();
        settle();
        assertFalse(co.dordavel.asdk.app.SessionAdditional.getInstance().getAdditionalFields().isEmpty());
        // Destroying the editor empties those fields, so the next fields screen starts without
        // them.
        task.pause().stop().destroy();
        assertTrue(co.dordavel.asdk.app.SessionAdditional.getInstance().getAdditionalFields().isEmpty());
    }
}
