/*
 * Shows additional fields as an Android expandable list: each group is a key of a map of field
 * lists, and each child row gets one editor picked by the field's type, which can be a lookup
 * spinner, date-time text, numeric box, rich text, multi-select text, short or long text, or a
 * switch. Every control gets its own inner Watcher, which turns user edits into calls to
 * setBasicUpdatedValue or setAdvancedUpdatedValue. Those calls write the value into the shared
 * field objects, and into the SessionAdditional singleton's map when it is non-empty, and stage
 * one AdditionalFieldData per field id. getUpdatedFields then collects the staged entries, and
 * validateRequiredFields walks the same map to find the first field that fails. setIsEditMode and
 * setIsDetailMode must be called before rows are built, because getChildView reads them to attach
 * listeners and to enable controls.
 */
package co.dordavel.asdk.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionAdditional;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.app.StorageData;
import co.dordavel.asdk.constants.Values;
import co.dordavel.asdk.controls.AutoFormatEditText;
import co.dordavel.asdk.controls.RichTextSelector;
import co.dordavel.asdk.controls.multiselect.MultiSelectDialog;
import co.dordavel.asdk.entities.AdditionalField;
import co.dordavel.asdk.entities.AdditionalFieldData;
import co.dordavel.asdk.entities.ComboElement;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.ListAdditionalFieldComboValuesTask;
import co.dordavel.asdk.utils.Dates;
import co.dordavel.asdk.utils.OnFocusChangeListenerMin;
import co.dordavel.asdk.utils.Strings;
import co.dordavel.asdk.utils.ThemeColors;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Group positions are turned into map keys by walking the map in iteration order, and child
 * positions index the list under that key. Watchers keep those positions and look the field up
 * again on each event, so the map must not gain or lose keys while rows are shown.
 */
public class AdditionalFieldsExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Group key to ordered field list; this is a HashMap in the default case, so group order
     * follows the map's iteration order and not insertion order.
     */
    Map<String, List<AdditionalField>> additionalFields = new HashMap<>();
    /**
     * The constructor assigns the same map object as additionalFields, so this holds no separate
     * snapshot of the values.
     */
    Map<String, List<AdditionalField>> originalAdditionalFields = new HashMap<>();

    private Context context;
    private Activity caller;
    /**
     * When true, getChildView attaches Watcher listeners to the editable controls; without it the
     * controls show values but stage nothing.
     */
    private boolean isEditMode;
    /**
     * When true, every control that checks it is disabled after all other enabling rules have run.
     */
    private boolean isDetailMode;
    /**
     * Grows by appending: getUpdatedFields moves staged entries in and validateRequiredFields adds
     * default entries, and nothing here ever clears it.
     */
    private List<AdditionalFieldData> updatedFields;
    /**
     * Staged edits for basic fields, keyed by the field id as a string, so a later edit of the
     * same field replaces the earlier one.
     */
    private Map<String, AdditionalFieldData> updatedBasicFields;
    /**
     * Same as the basic map but for advanced fields; the two are kept apart so one id can be
     * staged in each.
     */
    private Map<String, AdditionalFieldData> updatedAdvancedFields;
    /**
     * Field id (as a string) to the currently selected lookup id (as a string); child lookups read
     * their parent's entry here when they fetch values.
     */
    private Map<String, String> valuesLookup;
    /**
     * Spinner by view id; getChildView sets each lookup spinner's id to its field id, so this is
     * effectively keyed by field id.
     */
    private Map<Integer, Spinner> ListChildValues;
    /**
     * Parent field id to the id of the child spinner that depends on it; each parent maps to one
     * child.
     */
    private Map<Integer, Integer> ListParendChilds;

    /**
     * Keeps references rather than copies, so edits made through this adapter change the caller's
     * AdditionalField objects directly.
     */
    public AdditionalFieldsExpandableListAdapter(Map<String, List<AdditionalField>> fieldsList, Context context, Activity activity) {

        this.additionalFields = fieldsList;
        this.originalAdditionalFields = fieldsList;
        this.context = context;
        caller = activity;
        isEditMode = false;
        isDetailMode = false;
        updatedFields = new ArrayList<>();
        updatedBasicFields = new HashMap<>();
        updatedAdvancedFields = new HashMap<>();
        valuesLookup = new HashMap<>();
        ListChildValues = new HashMap<>();
        ListParendChilds = new HashMap<>();
    }

    /**
     * Records an edit of a basic field: it drops any staged entry for the id, writes the value
     * into the field at the given group and child position (and into the SessionAdditional copy
     * when that map has entries), and stages a new AdditionalFieldData. The stored field keeps the
     * value as the user entered it; only the staged Value is converted for the update where the
     * type needs it. valueId matters only for lookups.
     */
    public void setBasicUpdatedValue(int id, int valueType, String value, int groupPosition, int childPosition, int valueId) {

        if (updatedBasicFields.containsKey(String.valueOf(id)))
            updatedBasicFields.remove(String.valueOf(id));

        AdditionalFieldData fieldData = new AdditionalFieldData();
        fieldData.Id = id;
        fieldData.IsBasic = true;
        fieldData.ValueType = valueType;

        // The value type alone picks which field member is written and how the staged value is
        // converted.
        switch (valueType) {
            //String enviado está en formato local
            case Values.ADDITIONAL_FIELD_LOOKUP:
            {
                // A lookup keeps both the display text and the selected id on the field, but the
                // staged Value is the display text, not the id.
                additionalFields.get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueLookup.Value = value;
                additionalFields.get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueLookup.Id = valueId;
                // The session copy is indexed with this adapter's key and child position, so it
                // must hold the same keys and the same list order as additionalFields.
                if (SessionAdditional.getInstance().getAdditionalFields().size() > 0) {
                    SessionAdditional.getInstance().getAdditionalFields().get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueLookup.Value = value;
                    SessionAdditional.getInstance().getAdditionalFields().get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueLookup.Id = valueId;
                }
                fieldData.Value = value;
            }
            break;
            case Values.ADDITIONAL_FIELD_DATETIME:
                additionalFields.get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueField = value;
                if (SessionAdditional.getInstance().getAdditionalFields().size() > 0)
                    SessionAdditional.getInstance().getAdditionalFields().get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueField = value;
                // Only the staged value is reformatted by Dates.formatDateForUpdate; ValueField
                // keeps the local dd/MM/yyyy text that the picker produced.
                fieldData.Value = Dates.formatDateForUpdate(value);
                break;
            case Values.ADDITIONAL_FIELD_NUMERIC:
                // Commas are treated as thousands separators and stripped, for example "1,234.5"
                // becomes "1234.5", and that stripped form is stored on the field as well as
                // staged.
                fieldData.Value = value.replace(",", "");
                additionalFields.get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueField = fieldData.Value;
                if (SessionAdditional.getInstance().getAdditionalFields().size() > 0)
                    SessionAdditional.getInstance().getAdditionalFields().get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueField = fieldData.Value;
                break;
            case Values.ADDITIONAL_FIELD_BOOLEAN:
                additionalFields.get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueField = value;
                if (SessionAdditional.getInstance().getAdditionalFields().size() > 0)
                    SessionAdditional.getInstance().getAdditionalFields().get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueField = value;
                // The field keeps the raw "1" or "0" from the switch, while the staged value goes
                // through Strings.formatBooleanForUpdate.
                fieldData.Value = Strings.formatBooleanForUpdate(value);
                break;
            case Values.ADDITIONAL_FIELD_MULTI_SELECT:
                // Multi-select stores and stages the joined display names exactly as the dialog
                // returned them.
                fieldData.Value = value;
                additionalFields.get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueField = value;
                if (SessionAdditional.getInstance().getAdditionalFields().size() > 0)
                    SessionAdditional.getInstance().getAdditionalFields().get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueField = fieldData.Value;
                break;
            default:
                additionalFields.get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueField = value;
                if (SessionAdditional.getInstance().getAdditionalFields().size() > 0)
                    SessionAdditional.getInstance().getAdditionalFields().get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueField = value;
                fieldData.Value = value;
                break;
        }

        updatedBasicFields.put(String.valueOf(id), fieldData);
    }

    /**
     * Advanced counterpart of setBasicUpdatedValue, with the same drop-then-stage steps, but it
     * writes into other members: dates go to ValueDateField, numbers and booleans go to
     * ValueIntField, and all other types, multi-select included, go to ValueField. Calls that
     * stage IsBasic false entries end up in updatedAdvancedFields.
     */
    public void setAdvancedUpdatedValue(int id, int valueType, String value, int groupPosition, int childPosition, int valueId) {

        if (updatedAdvancedFields.containsKey(String.valueOf(id)))
            updatedAdvancedFields.remove(String.valueOf(id));

        AdditionalFieldData fieldData = new AdditionalFieldData();
        fieldData.Id = id;
        fieldData.IsBasic = false;
        fieldData.ValueType = valueType;

        switch (valueType) {
            case Values.ADDITIONAL_FIELD_LOOKUP:
            {
                additionalFields.get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueLookup.Value = value;
                additionalFields.get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueLookup.Id = valueId;
                fieldData.Value = value;
                if (SessionAdditional.getInstance().getAdditionalFields().size() > 0) {
                    SessionAdditional.getInstance().getAdditionalFields().get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueLookup.Value = value;
                    SessionAdditional.getInstance().getAdditionalFields().get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueLookup.Id = valueId;
                }
            }
            break;
            case Values.ADDITIONAL_FIELD_DATETIME:
                // Advanced dates live in ValueDateField, which is also what getChildView and
                // validateRequiredFields read for non-basic fields.
                additionalFields.get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueDateField = value;
                fieldData.Value = Dates.formatDateForUpdate(value);
                if (SessionAdditional.getInstance().getAdditionalFields().size() > 0)
                    SessionAdditional.getInstance().getAdditionalFields().get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueDateField = value;
                break;
            case Values.ADDITIONAL_FIELD_NUMERIC:
                // Same comma stripping as the basic path, so "2,000" is staged and stored as
                // "2000" in ValueIntField.
                fieldData.Value = value.replace(",", "");
                additionalFields.get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueIntField = fieldData.Value;
                if (SessionAdditional.getInstance().getAdditionalFields().size() > 0)
                    SessionAdditional.getInstance().getAdditionalFields().get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueIntField = fieldData.Value;
                break;
            case Values.ADDITIONAL_FIELD_BOOLEAN:
                // Advanced booleans use ValueIntField, which is the member onCheckedChanged
                // compares against for non-basic fields.
                additionalFields.get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueIntField = value;
                fieldData.Value = Strings.formatBooleanForUpdate(value);
                if (SessionAdditional.getInstance().getAdditionalFields().size() > 0)
                    SessionAdditional.getInstance().getAdditionalFields().get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueIntField = value;
                break;
            // The default case also covers multi-select and rich text for advanced fields, storing
            // the value unchanged in ValueField.
            default:
                additionalFields.get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueField = value;
                fieldData.Value = value;
                if (SessionAdditional.getInstance().getAdditionalFields().size() > 0)
                    SessionAdditional.getInstance().getAdditionalFields().get(getKeyFromGroupPosition(groupPosition)).get(childPosition).ValueField = value;
                break;
        }

        updatedAdvancedFields.put(String.valueOf(id), fieldData);
    }

    /**
     * Moves every staged basic entry and then every staged advanced entry into updatedFields and
     * empties both staging maps, so an edit is returned once. Because updatedFields itself is
     * never cleared, a second call returns the same list with any new entries appended after the
     * earlier ones. Within each map the order is the HashMap's iteration order.
     */
    public List<AdditionalFieldData> getUpdatedFields() {

        updatedFields.addAll(updatedBasicFields.values());
        updatedFields.addAll(updatedAdvancedFields.values());

        updatedBasicFields.clear();
        updatedAdvancedFields.clear();

        return this.updatedFields;
    }

    /**
     * One selection per field id; a new value replaces the old one.
     */
    public void setValuesLookup(int id, String value){
        String id_es = String.valueOf(id);

        if(valuesLookup.containsKey(id_es)) valuesLookup.remove(id_es);

        valuesLookup.put(id_es, value);
    }
    /**
     * Returns "0" when the field has no recorded selection, which executingTask treats as "no
     * parent value chosen".
     */
    public String getValuesLookup(int id){

        String id_es = String.valueOf(id);

        return valuesLookup.containsKey(id_es) ? valuesLookup.get(id_es) : "0";
    }

    /**
     * Keyed by the spinner's view id, which is the field id; put leaves the most recently rendered
     * spinner for that id.
     */
    public void setListChildValues(Spinner cmbBox){

        if(!ListChildValues.containsKey(cmbBox.getId()))
            ListChildValues.remove(cmbBox.getId());

        ListChildValues.put(cmbBox.getId(), cmbBox);
    }
    /**
     * Returns null when no spinner was registered for the id, and enableOrDisableChildCombo checks
     * for that.
     */
    public Spinner getListChildValues(Integer idKey){

        Spinner spn = null;
        if(ListChildValues.containsKey(idKey)){
            spn = ListChildValues.get(idKey);
        }

        return spn;
    }

    /**
     * The later registration wins, so a parent with several dependent lookups keeps only the child
     * rendered last.
     */
    public void setListParendChildsValues(Integer idParend, Integer idChild){

        if(!ListParendChilds.containsKey(idParend))
            ListParendChilds.remove(idParend);

        ListParendChilds.put(idParend, idChild);
    }
    /**
     * Returns null when the field has no registered child.
     */
    public Integer getListParendChildsValues(Integer idKey){

        Integer _id = null;
        if(ListParendChilds.containsKey(idKey)){
            _id = ListParendChilds.get(idKey);
        }

        return _id;
    }

    /**
     * Called after a parent lookup changes. It resets the dependent spinner to position 0, the
     * blank entry, and enables it only for a positive selected id. For example, picking id 7
     * enables the child, while picking the blank entry with id -1 or a value with id 0 disables
     * it.
     */
    public void enableOrDisableChildCombo(Integer idParend, int _valueSelected) {

        Integer idCombo = this.getListParendChildsValues(idParend);
        if (idCombo != null) {
            Spinner spn = this.getListChildValues(idCombo);
            if (spn != null) {
                spn.setSelection(0);

                if (_valueSelected > 0) spn.setEnabled(true);
                else  spn.setEnabled(false);
            }
        }
    }

    public void setIsEditMode(boolean value){
        this.isEditMode = value;
    }

    public void setIsDetailMode(boolean value) {
        this.isDetailMode = value;
    }

    /**
     * One group per map key.
     */
    @Override
    public int getGroupCount() {

        return additionalFields.size();
    }

    /**
     * Resolves the key from the position each time, so it costs a walk over the map's keys per
     * call.
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        return additionalFields.get(getKeyFromGroupPosition(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return additionalFields.get(getKeyFromGroupPosition(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return additionalFields.get(getKeyFromGroupPosition(groupPosition)).get(childPosition);
    }

    /**
     * All ids are 0 and hasStableIds returns false, so the list cannot tie rows to ids across data
     * changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Walks the entries and returns the key at the given index, for example with keys iterated as
     * A, B, C, position 1 gives B. A position at or past the end returns "", and callers then look
     * up that key. Positions and keys agree only while the map's iteration order does not change.
     */
    private String getKeyFromGroupPosition(int position) {

        String key = ""; int i = 0;
        for (Map.Entry<String, List<AdditionalField>> entry : additionalFields.entrySet()) {
            if (i == position){
                key = entry.getKey();
                break;
            }

            i++;
        }

        return key;
    }

    /**
     * Reuses convertView when given. Theming and the label are each wrapped in their own try block
     * that ignores exceptions, so a failure there leaves the row unstyled or unlabeled instead of
     * stopping the list.
     */
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_group_additional_field, null);
        }

        TextView groupName = convertView.findViewById(R.id.row_group);

        try {
            // Reports the collapse to the base adapter whenever the group is drawn collapsed.
            if (!isExpanded)
                onGroupCollapsed(groupPosition);

            ImageView img = convertView.findViewById(R.id.iv_group);
            ThemeColors.SetImageIcon(img);

            ThemeColors.SetTextView(groupName);

        } catch (Exception ex) {
        }

        try {
            String key = getKeyFromGroupPosition(groupPosition);
            // The label is resolved from the group key through Strings.getValueFromKey instead of
            // showing the raw key.
            groupName.setText(Strings.getValueFromKey(context, key));
        } catch (Exception ex) {
        }

        return convertView;
    }

    /**
     * Group index of the first field that failed the last validateRequiredFields call.
     */
    private int emptyGroup;
    public int getEmptyGroup(){return  this.emptyGroup; }

    /**
     * Child index of that failing field within its group.
     */
    private int emptyPosition;
    public int getEmptyPosition() { return  this.emptyPosition; }

    /**
     * Returns true when every field passes and false at the first one that fails. On failure,
     * emptyGroup and emptyPosition point at that field, counted in map iteration order. As a side
     * effect, each boolean field with no stored value gets a "0" entry appended to updatedFields
     * on every call.
     */
    public boolean validateRequiredFields() {

        boolean emptyFields = true;
        emptyGroup = 0;
        emptyPosition = 0;

        for (Map.Entry<String, List<AdditionalField>> entry : additionalFields.entrySet()) {
            // Reset per group so the index counts only children of the current group.
            emptyPosition = 0;

            if(!emptyFields) return emptyFields;

            for(AdditionalField af : entry.getValue()){
                // A switch the user never touched has no stored value, so a "0" entry is added to
                // make sure the field is still sent as off.
                if (af.Type == Values.ADDITIONAL_FIELD_BOOLEAN && ( (af.IsBasic && af.ValueField == null) || (!af.IsBasic && af.ValueIntField == null) )) {
                    AdditionalFieldData fl = new AdditionalFieldData();
                    fl.Id = af.Id;
                    fl.IsBasic = af.IsBasic;
                    fl.Value = "0";
                    fl.ValueType = af.Type;

                    if (updatedFields == null) updatedFields = new ArrayList<>();

                    updatedFields.add(fl);
                }

                //Validando campos requeridos obligatorios.
                if (af.Mandatory || af.MandatoryEsp || af.isValueMin) {

                    switch (af.Type) {
                        case Values.ADDITIONAL_FIELD_SHORT_TEXT:
                        case Values.ADDITIONAL_FIELD_LONG_TEXT:
                            if (af.ValueField == null || af.ValueField.isEmpty())
                                emptyFields = false;
                            break;
                        case Values.ADDITIONAL_FIELD_BOOLEAN:
                            // A required switch passes only when it is on: a null value or any
                            // value containing "0" fails, so "1" passes and "0" fails; basic
                            // fields are read from ValueField and advanced ones from
                            // ValueIntField.
                            if ((af.IsBasic && af.ValueField == null) || (!af.IsBasic && af.ValueIntField == null) ||
                                    (af.IsBasic && af.ValueField != null && af.ValueField.contains("0")) ||
                                    (!af.IsBasic && af.ValueIntField != null && af.ValueIntField.contains("0"))) {
                                emptyFields = false;
                            }
                            break;
                        case Values.ADDITIONAL_FIELD_LOOKUP:
                            // Both the blank entry (-1) and -2 are negative, so both count as no
                            // selection.
                            if (af.ValueLookup.Id < 0) {
                                emptyFields = false;
                            }
                            break;
                        // Rich text is checked only for advanced fields; a required basic rich
                        // text field always passes.
                        case Values.ADDITIONAL_FIELD_TEXT_RICH:
                            if (!af.IsBasic && Strings.isNullOrEmpty(af.ValueField))
                                emptyFields = false;
                            break;
                        case Values.ADDITIONAL_FIELD_DATETIME:
                            if ((af.IsBasic && af.ValueField == null) || (!af.IsBasic && af.ValueDateField == null)) {
                                emptyFields = false;
                            }
                            break;
                        // Fails when the member for the field's kind is empty, or when either
                        // stored value, with commas stripped, is below MinValue. For example,
                        // ValueField "1,500" with MinValue "2000" gives 1500 < 2000 and fails.
                        // MinValue must parse as a whole number through Long.valueOf.
                        case Values.ADDITIONAL_FIELD_NUMERIC:
                            if ((af.ValueField != null && af.ValueField.length() > 0 && af.MinValue != null && af.MinValue.length() > 0 && (Double.valueOf(af.ValueField.replace(",", "")) < Long.valueOf(af.MinValue.trim()))) ||
                                    (af.ValueIntField != null && af.ValueIntField.length() > 0 && af.MinValue != null && af.MinValue.length() > 0 &&
                                            (Double.valueOf(af.ValueIntField.replace(",", "")) < Long.valueOf(af.MinValue.trim()))) ||
                                    (af.IsBasic && Strings.isNullOrEmpty(af.ValueField)) || (!af.IsBasic && Strings.isNullOrEmpty(af.ValueIntField))) {
                                emptyFields = false;
                            }
                            break;
                        case Values.ADDITIONAL_FIELD_MULTI_SELECT:
                            if(Strings.isNullOrEmpty(af.ValueField))
                                emptyFields = false;
                            break;
                    }
                }

                // Because the index goes up only after a field passes, on failure it equals the
                // failing child's index; for example, the third child fails with emptyPosition 2.
                if(emptyFields) emptyPosition++;
                else return emptyFields;
            }

            // Counts only groups that passed completely, since a failure returns before reaching
            // here.
            emptyGroup++;
        }

        return emptyFields;
    }

    /**
     * Inflates a new row on every call and ignores convertView, so each row gets new controls and
     * new Watchers and no listeners carry over from a recycled view. The visible control, its
     * value, and its enabled state all come from the field's Type, IsBasic, EditableEsp, and the
     * two mode flags.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView = infalInflater.inflate(R.layout.item_child_additional_field, parent, false);

        // While a task is current, every rendered field is turned into an editable advanced field.
        // This changes the shared objects, so staging, validation, and later renders all treat it
        // as advanced.
        if (SessionData.getInstance().hasCurrentTask()) {
            additionalFields.get(getKeyFromGroupPosition(groupPosition)).get(childPosition).IsBasic = false;
            additionalFields.get(getKeyFromGroupPosition(groupPosition)).get(childPosition).EditableEsp = true;
        }

        AdditionalField additionalField = additionalFields.get(getKeyFromGroupPosition(groupPosition)).get(childPosition);
        TextView fieldNameTextBox = rowView.findViewById(R.id.fieldName);
        fieldNameTextBox.setText(additionalField.Name);

        // Both kinds of mandatory flag get the " (*)" marker; isValueMin does not.
        if (additionalField.Mandatory || additionalField.MandatoryEsp)
            fieldNameTextBox.append(" (*)");

        ImageView imageField = rowView.findViewById(R.id.imageFieldType);
        TextView dateTimeTextBox;
        EditText fieldTextBox;
        Spinner fieldListBox;
        Switch fieldSwitchBox;
        AutoFormatEditText numericTextBox;

        // Each case reveals one control and wires a Watcher to it; a type not listed here shows
        // only the name.
        switch (additionalField.Type) {
            case Values.ADDITIONAL_FIELD_LOOKUP:
                fieldListBox = rowView.findViewById(R.id.lookupField);
                imageField.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_fieldtype3_salmon));
                ThemeColors.SetImageIcon(imageField);

                fieldListBox.setVisibility(View.VISIBLE);
                fieldListBox.setEnabled(isEditMode);

                // The spinner starts with only the current value, after a blank entry at index 0,
                // for example [(-1,""), current]. The full list is fetched when the user touches
                // it. With no current value the spinner starts empty.
                List<ComboElement> items = new ArrayList<>();
                if (additionalField.ValueLookup.Id > -1 || additionalField.ValueLookup.Id == -2) {
                    items.add(additionalField.ValueLookup);

                    items.add(0, new ComboElement(-1, ""));
                }

                ComboElementListAdapter spinnerArrayAdapter = new ComboElementListAdapter(caller, android.R.layout.simple_spinner_dropdown_item, items);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                fieldListBox.setAdapter(spinnerArrayAdapter);
                // The view id must become the field id before registration below, because the
                // child and parent maps are keyed by that id.
                fieldListBox.setId(additionalField.Id);

                if (additionalField.ValueLookup.Id > -1 || additionalField.ValueLookup.Id == -2) {
                    int position = spinnerArrayAdapter.getPositionById(additionalField.ValueLookup.Id);
                    fieldListBox.setSelection(position);
                    // Records the initial selection so that dependent lookups fetch with this
                    // parent's value even before the user changes it.
                    setValuesLookup(additionalField.Id, String.valueOf(additionalField.ValueLookup.Id));
                }

                if (isEditMode) {
                    fieldListBox.setPrompt(additionalField.Name);
                    Watcher listItemWatcher = new Watcher(additionalField, groupPosition, childPosition);
                    // The touch listener starts the value fetch, because the spinner opened
                    // without a loaded list.
                    fieldListBox.setOnTouchListener(listItemWatcher);// Para controlar el evento de cuando hagan click.
                    fieldListBox.setOnItemSelectedListener(listItemWatcher);
                    listItemWatcher.setSpinner(fieldListBox);
                    listItemWatcher.setAdapter(spinnerArrayAdapter);

                    //Evaluando si tiene padre q lo activen.
                    if (additionalField.IdParentField != null && additionalField.IdParentField > 0) {
                        setListChildValues(fieldListBox);
                        setListParendChildsValues(additionalField.IdParentField, fieldListBox.getId());
                    }
                }

                // This block decides the final enabled state: detail mode disables, otherwise the
                // control is enabled only for EditableEsp or basic fields, overriding the
                // isEditMode setting above. Listeners are still attached only in edit mode.
                if (isDetailMode) {
                    fieldListBox.setEnabled(false);
                } else {
                    if (additionalField.EditableEsp || additionalField.IsBasic)
                        fieldListBox.setEnabled(true);
                    else
                        fieldListBox.setEnabled(false);
                }
                break;
            case Values.ADDITIONAL_FIELD_DATETIME:
                dateTimeTextBox = rowView.findViewById(R.id.dateTime);
                imageField.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_fieldtype4_salmon));
                ThemeColors.SetImageIcon(imageField);

                dateTimeTextBox.setVisibility(View.VISIBLE);

                // Basic fields read ValueField and advanced fields read ValueDateField; an
                // advanced field with no ValueDateField falls back to a non-empty ValueField.
                // .NET-style date strings are shown as dd/MM/yyyy kk:mm:ss, and anything else is
                // shown as stored.
                if (additionalField.IsBasic && additionalField.ValueField != null) {
                    if (Dates.isNetDate(additionalField.ValueField)) {
                        Date date = Dates.fromNetDate(additionalField.ValueField);
                        dateTimeTextBox.setText(DateFormat.format("dd/MM/yyyy kk:mm:ss", date));
                    } else
                        dateTimeTextBox.setText(additionalField.ValueField);
                } else if (!additionalField.IsBasic && additionalField.ValueDateField != null) {
                    if (Dates.isNetDate(additionalField.ValueDateField)) {
                        Date date = Dates.fromNetDate(additionalField.ValueDateField);
                        dateTimeTextBox.setText(DateFormat.format("dd/MM/yyyy kk:mm:ss", date));
                    } else
                        dateTimeTextBox.setText(additionalField.ValueDateField);
                } else if (!Strings.isNullOrEmpty(additionalField.ValueField)) {
                    if (Dates.isNetDate(additionalField.ValueField)) {
                        Date date = Dates.fromNetDate(additionalField.ValueField);
                        dateTimeTextBox.setText(DateFormat.format("dd/MM/yyyy kk:mm:ss", date));
                    } else
                        dateTimeTextBox.setText(additionalField.ValueField);
                }

                if (isEditMode) {
                    //Set DateTime
                    Watcher watcher = new Watcher(additionalField, groupPosition, childPosition);
                    watcher.setDateTimeTextView(dateTimeTextBox);
                    dateTimeTextBox.setOnClickListener(watcher);
                }

                if (isDetailMode) dateTimeTextBox.setEnabled(false);
                else {
                    if (additionalField.EditableEsp || additionalField.IsBasic)
                        dateTimeTextBox.setEnabled(true);
                    else dateTimeTextBox.setEnabled(false);
                }
                break;
            case Values.ADDITIONAL_FIELD_NUMERIC:
                numericTextBox = rowView.findViewById(R.id.numericField);
                imageField.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_fieldtype2_salmon));
                ThemeColors.SetImageIcon(imageField);

                numericTextBox.setVisibility(View.VISIBLE);
                numericTextBox.setTextColor(context.getResources().getColor(R.color.black));

                // Decimals and the mask come from the field's settings. Bounds are used only when
                // the string is all digits; otherwise they fall back to the Long extremes. For
                // example, MaxValue "500" limits input to 500, while "-5" or "10.5" fail
                // isNumericArray and give no bound.
                boolean showdot = additionalField.NumberOfDecimals > 0 ? true : false;
                boolean showMask = !Strings.isNullOrEmpty(additionalField.PatternMask);
                long max = additionalField.MaxValue != null && additionalField.MaxValue.trim().length() > 0 && isNumericArray(additionalField.MaxValue) ?
                        Long.valueOf(additionalField.MaxValue.trim()) : Long.MAX_VALUE;
                long min = additionalField.MinValue != null && additionalField.MinValue.trim().length() > 0 && isNumericArray(additionalField.MinValue) ?
                        Long.valueOf(additionalField.MinValue.trim()) : Long.MIN_VALUE;

                // Configures the keyboard and input limits from the mask, decimal, and max
                // settings just computed.
                numericTextBox.updateSoftInputKeyboard(showMask, showdot, additionalField.NumberOfDecimals, max);

                //Para validar el valor mínimo
                numericTextBox.setOnFocusChangeListener(new OnFocusChangeListenerMin(context, min));

                // Normalizes the stored advanced number in place: a comma becomes the decimal
                // point, then an all-zero fraction is dropped and other fractions lose trailing
                // zeros. For example, "12,500" becomes "12.500" and then "12.5", and "7.00"
                // becomes "7".
                if (!additionalField.IsBasic && !Strings.isNullOrEmpty(additionalField.ValueIntField)) {

                    if (additionalField.ValueIntField.contains(","))//Definitivamente tienen q ser separadores decimales y no de millares
                        additionalField.ValueIntField = additionalField.ValueIntField.replace(",", ".");

                    if (additionalField.ValueIntField.contains(".") && !Strings.isNullOrEmpty(additionalField.ValueIntField.substring(additionalField.ValueIntField.lastIndexOf(".") + 1)) && Long.valueOf(additionalField.ValueIntField.substring(additionalField.ValueIntField.lastIndexOf(".") + 1)) <= 0) {
                        additionalField.ValueIntField = additionalField.ValueIntField.substring(0, additionalField.ValueIntField.lastIndexOf("."));
                    } else if (additionalField.ValueIntField.contains(".") && !Strings.isNullOrEmpty(additionalField.ValueIntField.substring(additionalField.ValueIntField.lastIndexOf(".") + 1)) && Long.valueOf(additionalField.ValueIntField.substring(additionalField.ValueIntField.lastIndexOf(".") + 1)) > 0) {
                        additionalField.ValueIntField = additionalField.ValueIntField.replaceAll("[0]*$", "");
                    }

                    numericTextBox.setText(additionalField.ValueIntField);
                } else if (additionalField.IsBasic && !Strings.isNullOrEmpty(additionalField.ValueField)) {

                    if (additionalField.ValueField.contains(",")) //Definitivamente tienen q ser separadores decimales y no de millares
                        additionalField.ValueField = additionalField.ValueField.replace(",", ".");

                    if (additionalField.ValueField.contains(".") && !Strings.isNullOrEmpty(additionalField.ValueField.substring(additionalField.ValueField.lastIndexOf(".") + 1)) && Long.valueOf(additionalField.ValueField.substring(additionalField.ValueField.lastIndexOf(".") + 1)) <= 0) {
                        additionalField.ValueField = additionalField.ValueField.substring(0, additionalField.ValueField.lastIndexOf("."));
                    } else if (additionalField.ValueField.contains(".") && !Strings.isNullOrEmpty(additionalField.ValueField.substring(additionalField.ValueField.lastIndexOf(".") + 1)) && Long.valueOf(additionalField.ValueField.substring(additionalField.ValueField.lastIndexOf(".") + 1)) > 0) {
                        additionalField.ValueField = additionalField.ValueField.replaceAll("[0]*$", "");
                    }

                    numericTextBox.setText(additionalField.ValueField);
                }

                // Only edit mode attaches the TextWatcher, so text typed in other modes is not
                // staged.
                if (isEditMode) {
                    numericTextBox.setEnabled(true);
                    Watcher txtWatch = new Watcher(additionalField, groupPosition, childPosition);
                    numericTextBox.addTextChangedListener(txtWatch);
                }

                if (isDetailMode) numericTextBox.setEnabled(false);
                else {
                    if (additionalField.EditableEsp || additionalField.IsBasic)
                        numericTextBox.setEnabled(true);
                    else numericTextBox.setEnabled(false);
                }
                break;
            // Rich text reuses the dateTime TextView to show the stored HTML. The click listener
            // is attached in every mode; setTextRich decides whether the dialog can be edited.
            case Values.ADDITIONAL_FIELD_TEXT_RICH:
                dateTimeTextBox = rowView.findViewById(R.id.dateTime);
                imageField.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_fieldtype1_salmon));
                ThemeColors.SetImageIcon(imageField);

                dateTimeTextBox.setVisibility(View.VISIBLE);

                if (additionalField.ValueField != null && !additionalField.ValueField.isEmpty()) {
                    dateTimeTextBox.setText(Html.fromHtml(additionalField.ValueField));
                    dateTimeTextBox.setTextColor(context.getResources().getColor(R.color.black));
                } else {
                    dateTimeTextBox.setHint(context.getResources().getString(R.string.selectDatePicker));
                    dateTimeTextBox.setTextColor(context.getResources().getColor(R.color.black));
                }

                // Without this listener the rich text could not be opened at all, because the
                // TextView is not an editor.
                Watcher watchHtml = new Watcher(additionalField, groupPosition, childPosition);
                watchHtml.setDateTimeTextView(dateTimeTextBox);
                dateTimeTextBox.setOnClickListener(watchHtml);
                break;
            // Multi-select also reuses the dateTime TextView, showing the joined names or the same
            // hint as the date picker when the value is empty.
            case Values.ADDITIONAL_FIELD_MULTI_SELECT:
                dateTimeTextBox = rowView.findViewById(R.id.dateTime);
                imageField.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_fieldtype3_salmon));
                ThemeColors.SetImageIcon(imageField);

                dateTimeTextBox.setVisibility(View.VISIBLE);

                if (additionalField.ValueField != null && !additionalField.ValueField.isEmpty()) {
                    dateTimeTextBox.setText(additionalField.ValueField);
                    dateTimeTextBox.setTextColor(context.getResources().getColor(R.color.black));
                } else {
                    dateTimeTextBox.setHint(context.getResources().getString(R.string.selectDatePicker));
                    dateTimeTextBox.setTextColor(context.getResources().getColor(R.color.black));
                }

                // The click fetches the options on first use and then opens the dialog; the dialog
                // itself applies the detail-mode and editable rules.
                Watcher dyListFieldwatcher = new Watcher(additionalField, groupPosition, childPosition);
                dyListFieldwatcher.setMultiSelectTextView(dateTimeTextBox);
                dateTimeTextBox.setOnClickListener(dyListFieldwatcher);//No se habilita lo usamos en OnClick
                break;
            case Values.ADDITIONAL_FIELD_SHORT_TEXT:
                fieldTextBox = rowView.findViewById(R.id.shortText);
                imageField.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_fieldtype1_salmon));
                ThemeColors.SetImageIcon(imageField);

                fieldTextBox.setVisibility(View.VISIBLE);
                // Short text is shown as stored, with no conversion.
                fieldTextBox.setText(additionalField.ValueField);
                fieldTextBox.setTextColor(context.getResources().getColor(R.color.black));

                if (isEditMode) {
                    fieldTextBox.setEnabled(true);
                    Watcher txtWatcher = new Watcher(additionalField, groupPosition, childPosition);
                    fieldTextBox.addTextChangedListener(txtWatcher);
                }

                if (isDetailMode) fieldTextBox.setEnabled(false);
                else {
                    if (additionalField.EditableEsp || additionalField.IsBasic)
                        fieldTextBox.setEnabled(true);
                    else fieldTextBox.setEnabled(false);
                }

                break;
            case Values.ADDITIONAL_FIELD_LONG_TEXT:
                fieldTextBox = rowView.findViewById(R.id.longText);
                imageField.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_fieldtype1_salmon));
                ThemeColors.SetImageIcon(imageField);

                fieldTextBox.setVisibility(View.VISIBLE);
                fieldTextBox.setText(additionalField.ValueField);
                fieldTextBox.setTextColor(context.getResources().getColor(R.color.black));

                if (isEditMode) {
                    // Long text becomes a six-line, multi-line editor only in edit mode; otherwise
                    // it keeps the layout's defaults.
                    fieldTextBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    fieldTextBox.setMaxLines(6);
                    fieldTextBox.setLines(6);
                    fieldTextBox.setVerticalScrollBarEnabled(true);
                    fieldTextBox.setEnabled(true);
                    Watcher txtWatcher = new Watcher(additionalField, groupPosition, childPosition);
                    fieldTextBox.addTextChangedListener(txtWatcher);
                }

                if (isDetailMode) fieldTextBox.setEnabled(false);
                else {
                    if (additionalField.EditableEsp || additionalField.IsBasic)
                        fieldTextBox.setEnabled(true);
                    else fieldTextBox.setEnabled(false);
                }
                break;
            case Values.ADDITIONAL_FIELD_BOOLEAN:
                fieldSwitchBox = rowView.findViewById(R.id.switchField);
                imageField.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_fieldtype5_salmon));
                ThemeColors.SetImageIcon(imageField);

                fieldSwitchBox.setVisibility(View.VISIBLE);

                // These four steps cut any decimal part from both members, so "1.0" or "1,00"
                // becomes "1" and matches the "1" comparisons below.
                if (!Strings.isNullOrEmpty(additionalField.ValueField) && additionalField.ValueField.contains(",")) { //Trunca parte decimal del valor
                    additionalField.ValueField = additionalField.ValueField.substring(0, additionalField.ValueField.indexOf(","));
                }
                if (!Strings.isNullOrEmpty(additionalField.ValueField) && additionalField.ValueField.contains(".")) { //Trunca parte decimal del valor
                    additionalField.ValueField = additionalField.ValueField.substring(0, additionalField.ValueField.indexOf("."));
                }
                if (!Strings.isNullOrEmpty(additionalField.ValueIntField) && additionalField.ValueIntField.contains(",")) { //Trunca parte decimal del valor
                    additionalField.ValueIntField = additionalField.ValueIntField.substring(0, additionalField.ValueIntField.indexOf(","));
                }
                if (!Strings.isNullOrEmpty(additionalField.ValueIntField) && additionalField.ValueIntField.contains(".")) { //Trunca parte decimal del valor
                    additionalField.ValueIntField = additionalField.ValueIntField.substring(0, additionalField.ValueIntField.indexOf("."));
                }

                if (isEditMode) {
                    fieldSwitchBox.setEnabled(true);
                    // The listener is attached before setChecked below, so checking a stored "1"
                    // also passes through onCheckedChanged, which stages only a changed value.
                    fieldSwitchBox.setOnCheckedChangeListener(new Watcher(additionalField, groupPosition, childPosition));
                }

                // The switch is checked when the member that matches the field's kind is "1";
                // otherwise either member being "1" is enough. It stays unchecked otherwise,
                // because the row is newly inflated.
                if (additionalField.IsBasic && additionalField.ValueField != null && additionalField.ValueField.equalsIgnoreCase("1") ||
                        (!additionalField.IsBasic && additionalField.ValueIntField != null && additionalField.ValueIntField.equalsIgnoreCase("1")))
                    fieldSwitchBox.setChecked(true);
                else if (additionalField.ValueField != null && additionalField.ValueField.equalsIgnoreCase("1") ||
                        (additionalField.ValueIntField != null && additionalField.ValueIntField.equalsIgnoreCase("1")))
                    fieldSwitchBox.setChecked(true);

                if (isDetailMode) fieldSwitchBox.setEnabled(false);
                else {
                    if (additionalField.EditableEsp || additionalField.IsBasic)
                        fieldSwitchBox.setEnabled(true);
                    else fieldSwitchBox.setEnabled(false);
                }
                break;
        }

        return rowView;
    }

    /**
     * Accepts only characters 0 to 9: "100" passes, while "-5", "10.5" and " 5" fail. An empty
     * string passes because there is nothing to reject, so callers check the length first.
     */
    public static boolean isNumericArray(String cadena) {

        if (cadena == null) return false;

        char[] caracteres = cadena.toCharArray();

        for (char caracter : caracteres) {
            if (caracter < 48 || caracter > 57)
                return false;
        }

        return true;

    }

    /**
     * Rows are not selectable themselves; interaction happens through the controls inside them.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    //region Listeners TextWacher, OnCheckedChange
    private class Watcher implements TextWatcher, CompoundButton.OnCheckedChangeListener,
            AdapterView.OnItemSelectedListener, View.OnClickListener, OnTaskCompleted, View.OnTouchListener {

        /**
         * Group and child positions are stored so each callback can look up the current field from
         * additionalFields, rather than relying only on watchedField.
         */
        private int group;
        private int child;
        private AdditionalField watchedField;
        private Spinner spinner;
        private TextView dateTime;
        private TextView multiSelect;
        /**
         * Built on the first date click and kept, so the min/max bounds are computed once per
         * Watcher, that is, once per rendered row.
         */
        private Dialog datePickerDialog = null;
        /**
         * Starts as an adapter over values; for lookups setAdapter replaces it with the spinner's
         * own adapter so that fetched items show in the spinner.
         */
        ComboElementListAdapter comboAdapter;
        /**
         * Holds the multi-select options after a fetch; while it is empty, each click fetches
         * again.
         */
        private ArrayList<ComboElement> values;
        /**
         * Ids that are preselected in the multi-select dialog, rebuilt from the field's
         * ValueLookups on each open.
         */
        private ArrayList<String> valuesSelects;
        private ListAdditionalFieldComboValuesTask listAdditionalFieldComboValuesTask = null;
        /**
         * Blocks a second fetch while one is running; it is cleared on success and on failure.
         */
        private boolean executingTask = false;

        public void setSpinner(Spinner value) {
            this.spinner = value;
        }

        public void setDateTimeTextView(TextView value) {
            this.dateTime = value;
        }

        public void setMultiSelectTextView(TextView value){
            this.multiSelect = value;
        }

        public void setAdapter(ComboElementListAdapter value) {
            this.comboAdapter = value;
        }

        /**
         * Handles every control kind and picks its behavior from watchedField.Type, so one class
         * can serve a switch, spinner, text box or click target.
         */
        public Watcher(AdditionalField wField, int groupPosition, int childPosition) {
            group = groupPosition;
            child = childPosition;
            watchedField = wField;

            values = new ArrayList<>();

            comboAdapter = new ComboElementListAdapter(caller, android.R.layout.simple_spinner_dropdown_item, values);
        }

        /**
         * Turns the switch state into "1" or "0" and stages it only when that differs from the
         * member for the field's kind. This is what stops the initial setChecked(true) on a stored
         * "1" from staging anything.
         */
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean value) {// SWITCH
            if (watchedField.Type == Values.ADDITIONAL_FIELD_BOOLEAN) {

                String newValue = value ? "1" : "0";
                AdditionalField field = additionalFields.get(getKeyFromGroupPosition(group)).get(child);

                if (field.IsBasic && !newValue.equals(field.ValueField)) {
                    field.ValueField = newValue;
                    setBasicUpdatedValue(field.Id, field.Type, newValue, group, child, 0);
                } else if (!field.IsBasic && !newValue.equals(field.ValueIntField)) {
                    field.ValueIntField = newValue;
                    setAdvancedUpdatedValue(field.Id, field.Type, newValue, group, child, 0);
                }
            }
        }

        /**
         * Reacts only when the selected id differs from the stored lookup id. The id comes from
         * the row view's id, and the text comes from the adapter item, whether it is a plain
         * String or a ComboElement's Value.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // ON ITEM SELECTED SPINNER
            if (watchedField.Type == Values.ADDITIONAL_FIELD_LOOKUP) {
                if (view == null) return;

                final int valueId = view.getId();
                AdditionalField field = additionalFields.get(getKeyFromGroupPosition(group)).get(child);

                if (field.ValueLookup.Id != valueId) {
                    String idValue;
                    if (spinner.getAdapter().getItem(position).getClass().equals(String.class)) {
                        idValue = spinner.getAdapter().getItem(position).toString();
                    } else {
                        ComboElement e = (ComboElement) spinner.getAdapter().getItem(position);
                        idValue = e.Value;
                    }

                    //Activando o desactivando los combos hijos.
                    setValuesLookup(field.Id, String.valueOf(valueId));
                    enableOrDisableChildCombo(field.Id, valueId);

                    if (field.IsBasic) setBasicUpdatedValue(field.Id, field.Type, idValue, group, child, valueId);
                    else setAdvancedUpdatedValue(field.Id, field.Type, idValue, group, child, valueId);

                }
            }
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            if (watchedField.Type == Values.ADDITIONAL_FIELD_SHORT_TEXT || watchedField.Type == Values.ADDITIONAL_FIELD_LONG_TEXT) {

                String newValue = editable.toString();

                AdditionalField field = additionalFields.get(getKeyFromGroupPosition(group)).get(child);
                if (field.ValueField != newValue) {
                    if (field.IsBasic)
                        setBasicUpdatedValue(field.Id, field.Type, newValue, group, child, 0);
                    else
                        setAdvancedUpdatedValue(field.Id, field.Type, newValue, group, child, 0);
                }

            } else if (watchedField.Type == Values.ADDITIONAL_FIELD_NUMERIC) {
                String newValue = editable.toString();
                AdditionalField field = additionalFields.get(getKeyFromGroupPosition(group)).get(child);
                //Validar el valor minino.
                String rngMsj = String.format(context.getString(R.string.value_out_of_range), field.MinValue != null && field.MinValue.length() > 0 ? field.MinValue : "", field.MaxValue != null && field.MaxValue.length() > 0 ? field.MaxValue : "");
                // Commas are stripped before parsing, so typing "1,000" with MinValue "5000"
                // compares 1000 < 5000 and flags the field.
                if (field.MinValue != null && newValue.trim().length() > 0 && field.MinValue.trim().length() > 0 &&
                        Double.valueOf(newValue.replace(",", "")) < Long.valueOf(field.MinValue.trim())) {
                    Toast.makeText(context, rngMsj, Toast.LENGTH_SHORT).show();
                    field.isValueMin = true;
                    if (SessionAdditional.getInstance().getAdditionalFields().size() > 0)
                        SessionAdditional.getInstance().getAdditionalFields().get(getKeyFromGroupPosition(group)).get(child).isValueMin = true;
                } else {
                    field.isValueMin = false;
                    if (SessionAdditional.getInstance().getAdditionalFields().size() > 0)
                        SessionAdditional.getInstance().getAdditionalFields().get(getKeyFromGroupPosition(group)).get(child).isValueMin = false;
                }

                if (field.IsBasic && field.ValueField != newValue)
                    setBasicUpdatedValue(field.Id, field.Type, newValue, group, child, 0);
                else if (!field.IsBasic && field.ValueIntField != newValue)
                    setAdvancedUpdatedValue(field.Id, field.Type, newValue, group, child, 0);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        /**
         * Date fields open a picker dialog; rich text and multi-select delegate to their own
         * helpers.
         */
        @Override
        public void onClick(View v) {

            switch (watchedField.Type){
                case Values.ADDITIONAL_FIELD_DATETIME:
                    if(datePickerDialog == null) {

                        datePickerDialog = new Dialog(caller, R.style.NoBackgroundTitleDialogTheme);
                        datePickerDialog.setContentView(R.layout.dialog_datetime_selector);

                        final Button btnAccept = datePickerDialog.findViewById(R.id.btnAccept);
                        final Button btnCancel = datePickerDialog.findViewById(R.id.btnCancel);
                        ThemeColors.SetButtonDrawable(btnAccept);
                        ThemeColors.SetButtonDrawable(btnCancel);
                        final DateTimeSelector dateSelect = datePickerDialog.findViewById(R.id.dateTimeSelector);

                        final String maxValue = additionalFields.get(getKeyFromGroupPosition(group)).get(child).MaxValue;
                        final String minValue = additionalFields.get(getKeyFromGroupPosition(group)).get(child).MinValue;

                        Date fecha_maxima = null, fecha_minima = null;

                        // A max containing "{{RegistrationDate}}" is taken from the current item's
                        // registration date, or the current task's start date, or else now. A "+N"
                        // suffix adds N days, for example "{{RegistrationDate}}+30" gives that
                        // date plus 30 days. Any other string is parsed by Dates.fromStringAdd.
                        if (maxValue != null && maxValue.trim().length() > 0){
                            if(maxValue.contains("{{RegistrationDate}}")){
                                if(maxValue.contains("+")){
                                    // The text after "+" must be a whole number; it is trimmed and
                                    // parsed as the number of days.
                                    int valor = maxValue.split("\\+")[1] != null ? Integer.valueOf(maxValue.split("\\+")[1].trim()) : 0;

                                    Date registerDate = null;

                                    if(SessionData.getInstance().hasCurrentItem())
                                        registerDate = SessionData.getInstance().getCurrentItem() != null && SessionData.getInstance().getCurrentItem().RegistrationDate != null &&
                                                SessionData.getInstance().getCurrentItem().RegistrationDate.length() > 0 ? Dates.fromNetDate(SessionData.getInstance().getCurrentItem().RegistrationDate) : new Date();
                                    else if(SessionData.getInstance().hasCurrentTask())
                                        registerDate = SessionData.getInstance().getCurrentTask() != null && SessionData.getInstance().getCurrentTask().StartDate != null &&
                                                SessionData.getInstance().getCurrentTask().StartDate.length() > 0 ? Dates.fromNetDate(SessionData.getInstance().getCurrentTask().StartDate) : new Date();
                                    else registerDate = new Date();

                                    Calendar cal2 = Calendar.getInstance();
                                    cal2.setTime(registerDate);
                                    cal2.add(Calendar.DAY_OF_MONTH, valor);
                                    fecha_maxima = cal2.getTime();
                                }
                                else{
                                    if(SessionData.getInstance().hasCurrentItem()){
                                        if(SessionData.getInstance().getCurrentItem() != null && SessionData.getInstance().getCurrentItem().RegistrationDate != null &&
                                                SessionData.getInstance().getCurrentItem().RegistrationDate.length() > 0)
                                            fecha_maxima = Dates.fromNetDate(SessionData.getInstance().getCurrentItem().RegistrationDate);
                                        else fecha_maxima = new Date();
                                    }
                                    else if(SessionData.getInstance().hasCurrentTask()){
                                        if(SessionData.getInstance().getCurrentTask() != null && SessionData.getInstance().getCurrentTask().StartDate != null &&
                                                SessionData.getInstance().getCurrentTask().StartDate.length() > 0) {
                                            fecha_maxima = Dates.fromNetDate(SessionData.getInstance().getCurrentTask().StartDate);
                                        }
                                        else fecha_maxima = new Date();
                                    }
                                    else fecha_maxima = new Date();
                                }
                            }
                            else { fecha_maxima = Dates.fromStringAdd(maxValue); }
                        }

                        // Same placeholder rules as the max, but wherever no date is available the
                        // fallback is two years before now, not now.
                        if (minValue != null && minValue.trim().length() > 0) {
                            if(minValue.contains("{{RegistrationDate}}")){
                                if(minValue.contains("+")){
                                    int valor = minValue.split("\\+")[1] != null ? Integer.valueOf(minValue.split("\\+")[1].trim()) : 0;
                                    Date registerDate = null;

                                    if(SessionData.getInstance().hasCurrentItem()) {
                                        if (SessionData.getInstance().getCurrentItem() != null && SessionData.getInstance().getCurrentItem().RegistrationDate != null
                                                && SessionData.getInstance().getCurrentItem().RegistrationDate.length() > 0)
                                            registerDate = Dates.fromNetDate(SessionData.getInstance().getCurrentItem().RegistrationDate);
                                        else {
                                            Calendar cal = Calendar.getInstance();
                                            cal.add(Calendar.YEAR, -2);
                                            registerDate = cal.getTime();
                                        }
                                    }
                                    else if(SessionData.getInstance().hasCurrentTask()) {
                                        if (SessionData.getInstance().getCurrentTask() != null && SessionData.getInstance().getCurrentTask().StartDate != null
                                                && SessionData.getInstance().getCurrentTask().StartDate.length() > 0)
                                            registerDate = Dates.fromNetDate(SessionData.getInstance().getCurrentTask().StartDate);
                                        else {
                                            Calendar cal = Calendar.getInstance();
                                            cal.add(Calendar.YEAR, -2);
                                            registerDate = cal.getTime();
                                        }
                                    }
                                    else {
                                        Calendar cal = Calendar.getInstance();
                                        cal.add(Calendar.YEAR, -2);
                                        registerDate = cal.getTime();
                                    }

                                    Calendar cal2 = Calendar.getInstance();
                                    cal2.setTime(registerDate);
                                    cal2.add(Calendar.DAY_OF_MONTH, valor);
                                    fecha_minima = cal2.getTime();
                                }
                                else{
                                    if(SessionData.getInstance().hasCurrentItem()){
                                        if(SessionData.getInstance().getCurrentItem() != null && SessionData.getInstance().getCurrentItem().RegistrationDate != null &&
                                                SessionData.getInstance().getCurrentItem().RegistrationDate.length() > 0)
                                            fecha_minima = Dates.fromNetDate(SessionData.getInstance().getCurrentItem().RegistrationDate);
                                        else {
                                            Calendar cal = Calendar.getInstance();
                                            cal.add(Calendar.YEAR, -2);
                                            fecha_minima = cal.getTime();
                                        }
                                    }
                                    else if(SessionData.getInstance().hasCurrentTask()){
                                        if(SessionData.getInstance().getCurrentTask() != null && SessionData.getInstance().getCurrentTask().StartDate != null &&
                                                SessionData.getInstance().getCurrentTask().StartDate.length() > 0)
                                            fecha_minima = Dates.fromNetDate(SessionData.getInstance().getCurrentTask().StartDate);
                                        else {
                                            Calendar cal = Calendar.getInstance();
                                            cal.add(Calendar.YEAR, -2);
                                            fecha_minima = cal.getTime();
                                        }
                                    }
                                    else {
                                        Calendar cal = Calendar.getInstance();
                                        cal.add(Calendar.YEAR, -2);
                                        fecha_minima = cal.getTime();
                                    }
                                }
                            }
                            else { fecha_minima = Dates.fromStringAdd(minValue); }
                        }

                        // When both bounds exist and max is after min, min is set first. Otherwise
                        // max is set before min, each one only if present.
                        if (fecha_maxima != null && fecha_minima != null && fecha_maxima.after(fecha_minima)) {
                            dateSelect.setMinDate(fecha_minima);
                            dateSelect.setMaxDate(fecha_maxima);
                        } else {
                            if (fecha_maxima != null) dateSelect.setMaxDate(fecha_maxima);
                            if (fecha_minima != null) dateSelect.setMinDate(fecha_minima);
                        }

                        // The picker opens on the stored date for the field's kind, parsing
                        // .NET-style strings with fromNetDate and any other text with fromString.
                        if (watchedField.IsBasic) {
                            if (additionalFields.get(getKeyFromGroupPosition(group)).get(child).ValueField != null){
                                if (Dates.isNetDate(additionalFields.get(getKeyFromGroupPosition(group)).get(child).ValueField)) {
                                    Date value = Dates.fromNetDate(additionalFields.get(getKeyFromGroupPosition(group)).get(child).ValueField);
                                    dateSelect.setDate(value);
                                } else
                                    dateSelect.setDate(Dates.fromString(additionalFields.get(getKeyFromGroupPosition(group)).get(child).ValueField));
                            }

                        } else {
                            if (additionalFields.get(getKeyFromGroupPosition(group)).get(child).ValueDateField != null) {
                                if (Dates.isNetDate(additionalFields.get(getKeyFromGroupPosition(group)).get(child).ValueDateField)) {
                                    Date value = Dates.fromNetDate(additionalFields.get(getKeyFromGroupPosition(group)).get(child).ValueDateField);
                                    dateSelect.setDate(value);
                                } else
                                    dateSelect.setDate(Dates.fromString(additionalFields.get(getKeyFromGroupPosition(group)).get(child).ValueDateField));
                            }
                        }

                        btnAccept.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Date d = dateSelect.getDate();

                                // The picker's date is formatted in the same dd/MM/yyyy kk:mm:ss
                                // text that getChildView shows and that the update path stores.
                                String data_string = DateFormat.format("dd/MM/yyyy kk:mm:ss", d).toString();

                                AdditionalField field = additionalFields.get(getKeyFromGroupPosition(group)).get(child);

                                // Stages through the basic or advanced path depending on the
                                // field, then updates the visible text to match.
                                if (field.IsBasic && field.ValueField != data_string){
                                    setBasicUpdatedValue(field.Id, field.Type, DateFormat.format("dd/MM/yyyy kk:mm:ss", d).toString(), group, child, 0);
                                    dateTime.setText(DateFormat.format("dd/MM/yyyy kk:mm:ss", d));
                                } else if (!field.IsBasic && field.ValueDateField != data_string){
                                    setAdvancedUpdatedValue(field.Id, field.Type, DateFormat.format("dd/MM/yyyy kk:mm:ss", d).toString(), group, child, 0);
                                    dateTime.setText(DateFormat.format("dd/MM/yyyy kk:mm:ss", d));
                                }
                                datePickerDialog.dismiss();
                            }
                        });

                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                datePickerDialog.dismiss();
                            }
                        });
                    }

                    // Shows the dialog on every click, built or reused.
                    datePickerDialog.show();
                    break;
                case Values.ADDITIONAL_FIELD_TEXT_RICH:
                    setTextRich();
                    break;
                case Values.ADDITIONAL_FIELD_MULTI_SELECT:
                    getMultiSelect();
                    break;
            }
        }

        /**
         * The first click fetches the options and opens the dialog once they arrive; later clicks
         * open it straight away with the list already loaded.
         */
        private void getMultiSelect(){

            if (values.size() <= 0)
                executingTask();
            else setMultiSelect();
        }

        /**
         * Builds a new dialog on each click, starting from the stored HTML. It is read-only unless
         * the adapter is in edit mode and the field is EditableEsp.
         */
        private void setTextRich() {

            final Dialog richdialog = new Dialog(caller, R.style.NoBackgroundTitleDialogTheme);
            richdialog.setContentView(R.layout.dialog_rich_text);

            final Button btnAccept = richdialog.findViewById(R.id.btnAccept);
            final Button btnCancel = richdialog.findViewById(R.id.btnCancel);
            ThemeColors.SetButtonDrawable(btnAccept);
            ThemeColors.SetButtonDrawable(btnCancel);
            final String richTxt = additionalFields.get(getKeyFromGroupPosition(group)).get(child).ValueField;
            final RichTextSelector etRichText = richdialog.findViewById(R.id.rt_selector);

            if (!Strings.isNullOrEmpty(richTxt)) etRichText.setText(richTxt);

            // When read-only, Accept is hidden so the only way out is Cancel.
            if (!isEditMode || !additionalFields.get(getKeyFromGroupPosition(group)).get(child).EditableEsp) {
                etRichText.setDisableControl();
                btnAccept.setVisibility(View.INVISIBLE);
            }

            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String result = etRichText.getText();
                    AdditionalField field = additionalFields.get(getKeyFromGroupPosition(group)).get(child);

                    // Only advanced fields are staged, either when the text changed or when an
                    // empty field gets non-empty text. The visible text is still updated for basic
                    // fields.
                    if (!field.IsBasic && field.ValueField != null && !field.ValueField.equals(result)){
                        setAdvancedUpdatedValue(field.Id, field.Type, result, group, child, 0);
                    }
                    else if (!field.IsBasic && field.ValueField == null && !Strings.isNullOrEmpty(result)){
                        setAdvancedUpdatedValue(field.Id, field.Type, result, group, child, 0);
                    }

                    dateTime.setText(Html.fromHtml(result));

                    richdialog.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    richdialog.dismiss();
                }
            });

            richdialog.show();
        }

        /**
         * Opens the multi-select dialog over the fetched values, preselecting the field's current
         * ValueLookups. On submit it shows the names, stages them, and stores the new selection on
         * the field. The caller activity is cast to FragmentActivity to show the dialog.
         */
        private void setMultiSelect() {

            // Also clears the selection list kept on MultiSelectDialog, which is a static field
            // shared by every dialog.
            valuesSelects = new ArrayList<>();  MultiSelectDialog.selectedIdsForCallback = new ArrayList<>();

            if (watchedField.ValueLookups.size() > 0) {
                for (ComboElement ev : watchedField.ValueLookups)
                    valuesSelects.add(ev.Value);
            }

            MultiSelectDialog multiSelectDialog = new MultiSelectDialog()
                    .title(watchedField.Name) //setting title for dialog
                    .titleSize(20)
                    .setMinSelectionLimit(0)
                    .setMaxSelectionLimit(values.size() + 1)
                    .setIsEnable(!(isDetailMode) && (watchedField.EditableEsp || watchedField.IsBasic))
                    .preSelectIDsList(this.valuesSelects) //List of ids that you need to be selected
                    .multiSelectList(values)// the multi select model list with ids and name
                    .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                        @Override
                        public void onSelected(ArrayList<ComboElement> dataListSelected, String strDataNames) {

                            // An empty selection shows the hint text instead of blank.
                            if(Strings.isNullOrEmpty(strDataNames))
                                multiSelect.setText(caller.getResources().getString(R.string.selectDatePicker));
                            else multiSelect.setText(strDataNames);

                            AdditionalField field = additionalFields.get(getKeyFromGroupPosition(group)).get(child);

                            if (field.IsBasic && field.ValueField != strDataNames)
                                setBasicUpdatedValue(field.Id, field.Type, strDataNames, group, child, 0);
                            else if (!field.IsBasic && field.ValueField != strDataNames){
                                setAdvancedUpdatedValue(field.Id, field.Type, strDataNames, group, child, 0);
                            }

                            // Keeps the chosen elements so the next open preselects them.
                            watchedField.ValueLookups = dataListSelected;

                            if(dataListSelected.size() > 0){
                                for(int i = 0; i < dataListSelected.size(); i++){
                                    valuesSelects.add(dataListSelected.get(i).Value);
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
            multiSelectDialog.show(((FragmentActivity)caller).getSupportFragmentManager(), "multiSelectDialog");
        }

        /**
         * Handles fetched combo values. A lookup puts a blank entry first, replaces the spinner
         * adapter's contents, shows a toast when the list is empty, and then reselects the stored
         * value. A multi-select keeps the list and opens the dialog.
         */
        @Override
        public void onTaskSuccessful(String taskName) {
            switch (taskName) {

                case "ListAdditionalFieldComboValuesTask":
                    if (watchedField.Type == Values.ADDITIONAL_FIELD_LOOKUP) {
                        java.lang.reflect.Type cType = new TypeToken<ArrayList<ComboElement>>() {
                        }.getType();
                        List<ComboElement> list = listAdditionalFieldComboValuesTask.getResponse(cType);
                        if (list.size() > 0) {
                            list.add(0, new ComboElement(-1, ""));
                            comboAdapter.clear();
                            comboAdapter.addAll(list);
                        } else {
                            Toast.makeText(context, context.getText(R.string.field_has_no_lookup_values), Toast.LENGTH_SHORT).show();
                            list.add(0, new ComboElement(-1, ""));
                            comboAdapter.clear();
                            comboAdapter.addAll(list);
                        }

                        // A positive stored id is reselected by id. For -2, which marks a value
                        // known only by text, every option whose text contains the stored text is
                        // selected in turn, so the last match wins.
                        if ((watchedField.ValueLookup != null) && (watchedField.ValueLookup.Id > 0)) {
                            int position = comboAdapter.getPositionById(watchedField.ValueLookup.Id);
                            spinner.setSelection(position);
                        } else if ((watchedField.ValueLookup != null) && (watchedField.ValueLookup.Id == -2)) {
                            for (ComboElement valuesLookup : list) {
                                if (valuesLookup.Value.contains(watchedField.ValueLookup.Value)) {
                                    int position = comboAdapter.getPositionById(valuesLookup.Id);
                                    spinner.setSelection(position);
                                }
                            }
                        }

                        // Clearing the flag means the next touch on the spinner fetches the list
                        // again, so each touch reloads the values.
                        listAdditionalFieldComboValuesTask = null;
                        executingTask = false;
                    }
                    else if(watchedField.Type == Values.ADDITIONAL_FIELD_MULTI_SELECT){
                        java.lang.reflect.Type cType = new TypeToken<ArrayList<ComboElement>>() {
                        }.getType();
                        values = listAdditionalFieldComboValuesTask.getResponse(cType);
                        executingTask = false; // an empty answer is asked for again on the next click
                        setMultiSelect();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onTaskFailure(String taskName, String error) {
            switch (taskName) {
                // This case falls through to default, so the error toast shows for every failure.
                case "ListAdditionalFieldComboValuesTask":
                    listAdditionalFieldComboValuesTask = null;
                    executingTask = false; // the next touch fetches again
                default:
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        /**
         * Returns the client from StorageData when temporal item data exists, otherwise the
         * current item's CustomerId when it is positive, and otherwise "".
         */
        private String getUserCase(){

            String user = "";

            if(StorageData.hasTemporalItemData()){
                if(StorageData.getTemporalItemData() != null)
                    user = StorageData.getClient();
            }
            else if(SessionData.getInstance().hasCurrentItem()){
                if(SessionData.getInstance().getCurrentItem().CustomerId > 0)
                    user = String.valueOf(SessionData.getInstance().getCurrentItem().CustomerId);
            }

            return user;
        }

        /**
         * Starts one combo-value fetch unless one is already running. It sends the field id, the
         * parent's selected value, whether the field is basic, and the user. It returns false in
         * both branches.
         */
        private boolean executingTask(){
            if (!executingTask) {
                String parentValue = "0", fieldId = String.valueOf(watchedField.Id);
                executingTask = true;

                //Ejecutando
                if(watchedField.IdParentField != null && watchedField.IdParentField > 0) {
                    parentValue = getValuesLookup(watchedField.IdParentField);
                    if(Integer.valueOf(parentValue) <= 0) fieldId = "0";
                }

                listAdditionalFieldComboValuesTask = new ListAdditionalFieldComboValuesTask(this);
                listAdditionalFieldComboValuesTask.addParam("id", fieldId);
                listAdditionalFieldComboValuesTask.addParam("parentSelectedValue", parentValue);
                listAdditionalFieldComboValuesTask.addParam("isBasic", String.valueOf(watchedField.IsBasic));
                listAdditionalFieldComboValuesTask.addParam("userid", getUserCase());
                listAdditionalFieldComboValuesTask.execute();

                return false;
            }

            return false;
        }
        /**
         * Returning false leaves the touch unconsumed, so the spinner still opens. Touch events
         * arrive several times per gesture, but the executingTask flag lets only one fetch run at
         * a time.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return executingTask();
        }
    }
    //endregion

}
