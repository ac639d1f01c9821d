/*
 * Drives the additional-fields screen of a new case through Robolectric and checks each field
 * type's rules against what the fake server stores. Each test starts with fields(), which fills
 * and saves a case form to reach the fields screen. It then finds rows by their label with row()
 * and edits the widgets inside them. Lookups load their values only after a touch, so pick() sends
 * a touch-down and settles before selecting. After the screen's save, saved() reads the Fields
 * object of the last stored item, keyed by the field id as a string.
 */
package co.dordavel.asdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import co.dordavel.asdk.controls.RichTextSelector;
import co.dordavel.asdk.gui.DateTimeSelector;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The additional fields' rules per type, and the values that their screen sends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class FieldRulesTest extends AppHost {

    /** The additional fields of a new service call in Laptops. */
    private static Activity fields() {
        // The case form needs a customer, category, subject and description before its save opens
        // the fields screen, which next() returns.
        Activity form = CreateCaseTest.newCase();
        CreateCaseTest.customer(form);
        CreateCaseTest.category(form);
        type(form, R.id.etSubject, "Keyboard");
        type(form, R.id.descriptionEditText, "Keys stick");
        menu(form, R.id.menuItemSave);
        return next(form);
    }

    /** The row on screen of the named field. */
    private static View row(Activity fields, String name) {
        // Only rows currently laid out are children of the list, so a row off screen would not be
        // found; the tall screen set in @Config gives room for the rows.
        ExpandableListView list = (ExpandableListView) fields.findViewById(R.id.aditionalElv);
        for (int k = 0; k < list.getChildCount(); k++) {
            TextView label = (TextView) list.getChildAt(k).findViewById(R.id.fieldName);
            // Mandatory labels end in " (*)", which is stripped so tests can name the field
            // plainly; rows without a fieldName view are skipped.
            if (label != null && label.getText().toString().replace(" (*)", "").equals(name)) return list.getChildAt(k);
        }
        // Failing with the field name makes a mistyped or missing label show in the test report.
        throw new AssertionError(name);
    }

    private JsonObject saved() {
        // Returns the Fields object of the last item in the server's items list, which is the one
        // the latest save appended; it fails if the list is empty.
        return server.list("items").get(server.list("items").size() - 1).getAsJsonObject().getAsJsonObject("Fields");
    }

    /** Touches the lookup (its view id is the field's id) so that it loads its values, then chooses one. */
    private static void pick(Activity fields, String name, int fieldId, int position) {
        Spinner spinner = (Spinner) row(fields, name).findViewById(fieldId);
        // A touch-down at (1, 1) with zero times starts the lookup's load, and settle() runs the
        // queued work before the selection is made.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        settle();
        spinner.setSelection(position);
        settle();
    }

    @Test
    public void mandatoryAndNumericBoundsHoldTheSaveUntilMet() {
        Activity fields = fields();
        // Counting items first lets the test prove that refused saves add nothing.
        int before = server.list("items").size();
        menu(fields, R.id.menuItemSave);
        // Reference is mandatory and still empty, so the save is held with the empty-fields
        // message.
        assertEquals(fields.getString(R.string.empty_fields), toast());
        ((EditText) row(fields, "Reference").findViewById(R.id.shortText)).setText("REF-9");
        EditText copies = (EditText) row(fields, "Copies").findViewById(R.id.numericField);
        // 600 is above the upper bound of 500, so the field refuses the text and stays empty.
        copies.setText("600");
        assertEquals("", copies.getText().toString());
        // 0 is below the lower bound of 1, which is reported with both bounds, "1" and "500",
        // filled into the range message.
        copies.setText("0");
        assertEquals(String.format(fields.getString(R.string.value_out_of_range), "1", "500"), toast());
        // While Copies is out of range the save adds no item.
        menu(fields, R.id.menuItemSave);
        assertEquals(before, server.list("items").size());
        copies.setText("5");
        EditText cost = (EditText) row(fields, "Cost").findViewById(R.id.numericField);
        // Three decimals are refused and clear the field, while 1234.34 with two decimals is kept.
        cost.setText("12.345");
        assertEquals("", cost.getText().toString());
        cost.setText("1234.34");
        assertEquals("1,234.34", cost.getText().toString()); // its mask groups the digits
        menu(fields, R.id.menuItemSave);
        assertEquals(before + 1, server.list("items").size());
        // Values are keyed by field id: Reference is 1, Copies 6 and Cost 7, and Cost is sent
        // without the mask's grouping comma.
        assertEquals("REF-9", saved().get("1").getAsString());
        assertEquals("5", saved().get("6").getAsString());
        assertEquals("1234.34", saved().get("7").getAsString());
    }

    @Test
    public void dateIsBoundByTheRegistrationDateAndSentAsServerDate() {
        Activity fields = fields();
        ((EditText) row(fields, "Reference").findViewById(R.id.shortText)).setText("REF-9");
        // The date field's dateTime view opens a dialog holding a DateTimeSelector whose first
        // child is the DatePicker.
        row(fields, "Due date").findViewById(R.id.dateTime).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker picker = (DatePicker) ((DateTimeSelector) dialog.findViewById(R.id.dateTimeSelector)).getChildAt(0);
        // A day is 86,400,000 ms (24 × 60 × 60 × 1000), and the bounds below are compared with now
        // within one or two days.
        long day = 86400000L, now = System.currentTimeMillis();
        // A new case has no registration date yet: the bound without days falls back to two years ago.
        assertTrue(Math.abs(picker.getMinDate() - (now - 730 * day)) < 2 * day);
        // The latest date allowed is about 30 days ahead of now.
        assertTrue(Math.abs(picker.getMaxDate() - (now + 30 * day)) < day);
        // Accepting without moving the picker puts its date into the field before the save.
        dialog.findViewById(R.id.btnAccept).performClick();
        menu(fields, R.id.menuItemSave);
        // The stored value must be in the server's date format, as Dates.isNetDate checks.
        assertTrue(co.dordavel.asdk.utils.Dates.isNetDate(saved().get("3").getAsString()));
    }

    @Test
    public void dependentLookupOffersTheValuesOfTheChosenParent() {
        Activity fields = fields();
        ((EditText) row(fields, "Reference").findViewById(R.id.shortText)).setText("REF-9");
        // Removing the Values of field 4 makes its first load fail; the removed element is kept so
        // it can be put back.
        com.google.gson.JsonElement countries = server.byId("additionalFields", 4).remove("Values");
        // The Country lookup's view id is its field id, 4, and this touch starts the load that
        // fails.
        row(fields, "Country").findViewById(4).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        settle(); // the values fail to load once
        server.byId("additionalFields", 4).add("Values", countries);
        // Country is chosen at position 1, then City, field 5, at position 2 among the values
        // loaded for that country.
        pick(fields, "Country", 4, 1);
        pick(fields, "City", 5, 2);
        Spinner city = (Spinner) row(fields, "City").findViewById(5);
        // Once its parent is chosen, City offers three entries.
        assertEquals(3, city.getCount());
        menu(fields, R.id.menuItemSave);
        // Lookups send the chosen text, not its position.
        assertEquals("Colombia", saved().get("4").getAsString());
        assertEquals("Medellin", saved().get("5").getAsString());
    }

    @Test
    public void switchMultiSelectAndRichTextSendTheirValues() {
        Activity fields = fields();
        ((EditText) row(fields, "Reference").findViewById(R.id.shortText)).setText("REF-9");
        ((Switch) row(fields, "Under warranty").findViewById(R.id.switchField)).setChecked(true);
        // The multi-select field opens through its dateTime view, and settle() lets its choice
        // dialog appear.
        row(fields, "Affected areas").findViewById(R.id.dateTime).performClick();
        settle();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Items 0 and 2 are checked before the positive button confirms them.
        choose.getListView().performItemClick(choose.getListView().getChildAt(0), 0, 0);
        choose.getListView().performItemClick(choose.getListView().getChildAt(2), 2, 2);
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        row(fields, "Notes for the provider").findViewById(R.id.dateTime).performClick();
        Dialog rich = ShadowDialog.getLatestDialog();
        ((EditText) ((RichTextSelector) rich.findViewById(R.id.rt_selector)).getChildAt(0)).setText("Call first");
        rich.findViewById(R.id.btnAccept).performClick();
        menu(fields, R.id.menuItemSave);
        // The switch sends "1" when on, and the chosen items are joined with a comma and a space;
        // the rich text is only checked to contain the typed words, so any markup around them does
        // not matter.
        assertEquals("1", saved().get("8").getAsString());
        assertEquals("Sales, Support", saved().get("10").getAsString());
        assertTrue(saved().get("9").getAsString().contains("Call first"));
    }
}
