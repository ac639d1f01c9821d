/*
 * Keeps one shared holder for additional-field definitions that four background list tasks fetch,
 * and for the field values the caller has changed. Each set...Fields method builds its task with
 * query parameters, registers this object as the callback and starts it. Later, onTaskSuccessful
 * parses that task's response into the matching list, but only when the list is non-empty.
 * getAdditionalFields gathers the non-empty lists into a map keyed by group name.
 * validateRequiredFields walks that map to check mandatory values, shows a Toast on failure and
 * appends default entries for unset boolean fields to the updated-values list. Results arrive only
 * after a task finishes, so a read made earlier sees the previous lists or nulls.
 */
package co.dordavel.asdk.app;

import android.content.Context;
import android.widget.Toast;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.Values;
import co.dordavel.asdk.entities.AdditionalField;
import co.dordavel.asdk.entities.AdditionalFieldData;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.ListAdvancedAdditionalFieldsByCategoryTask;
import co.dordavel.asdk.tasks.ListAdvancedAdditionalFieldsByServiceTask;
import co.dordavel.asdk.tasks.ListAdvancedAdditionalFieldsByStateTask;
import co.dordavel.asdk.tasks.ListBasicAdditionalFieldsTask;
import co.dordavel.asdk.utils.Strings;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionAdditional implements OnTaskCompleted {
    /**
     * Created lazily by getInstance. ClearSession drops this reference, so the next getInstance
     * call builds a fresh object whose lists are all null.
     */
    private static SessionAdditional instance;

    private Map<String, List<AdditionalField>> additionalFields;
    /**
     * Each list is filled by onTaskSuccessful from its matching task. Each stays null until a task
     * returns a non-empty list, and a later empty response leaves the earlier list in place.
     */
    private List<AdditionalField> BasicFields, ServiceFields, CategoryFields, StateFields;
    /**
     * Null until setUpdateFields or validateRequiredFields creates or adopts a list.
     * getUpdatedFields hands the same list to callers.
     */
    private List<AdditionalFieldData> updatedFields;

    /**
     * The tasks are kept as fields because onTaskSuccessful reads the response through these
     * references. Each field must still point at the task that reported success when its callback
     * runs.
     */
    private ListBasicAdditionalFieldsTask listBasicAdditionalFieldsTask;
    private ListAdvancedAdditionalFieldsByServiceTask listAdvancedAdditionalFieldsByServiceTask;
    private ListAdvancedAdditionalFieldsByCategoryTask listAdvancedAdditionalFieldsByCategoryTask;
    private ListAdvancedAdditionalFieldsByStateTask listAdvancedAdditionalFieldsByStateTask;


    /**
     * Instances come from getInstance or from subclasses.
     */
    protected SessionAdditional() {}


    /**
     * Builds the shared object on the first call and returns that same object until ClearSession
     * resets the reference.
     */
    public static SessionAdditional getInstance() {
        if(instance == null)
            instance = new SessionAdditional();

        return instance;
    }

    public void ClearSession(){
        // Only the static reference is cleared. An object a caller already holds keeps its lists
        // and is still the callback of any task that is running.
        if (instance != null)
            instance = null;
    }


    /**
     * Obtiene los campos básicos con información adicional
     * @param projectId: Id del proyecto
     * @param itemType: Tipo de elemento
     * @param itemId: Id del item
     */
    public void setBasicFields(String projectId, String itemType, int itemId) {
        try {
            // The task receives this object as its callback, so the result comes back through
            // onTaskSuccessful under the task's name.
            listBasicAdditionalFieldsTask = new ListBasicAdditionalFieldsTask(this);
            listBasicAdditionalFieldsTask.addParam("projectId", projectId);
            listBasicAdditionalFieldsTask.addParam("itemType", itemType);

            // itemId is sent only when positive. For 0 or a negative value the request carries
            // only projectId and itemType.
            if (itemId > 0)
                listBasicAdditionalFieldsTask.addParam("itemId", String.valueOf(itemId));

            // execute starts the request and returns at once; BasicFields is set later, in
            // onTaskSuccessful.
            listBasicAdditionalFieldsTask.execute();

        } catch (Exception ex) {
            // An exception while building or starting the task is swallowed and the message is
            // discarded. BasicFields then keeps its previous value and the caller gets no signal.
            ex.getMessage();
        }
    }

    /**
     * Obtiene los campos avanzados por servicio
     * @param projectId: Id del proyecto
     * @param itemType: Tipo de elemento
     * @param itemId: Id del item
     * @param categoryId: Categoría a la que pertanece el item
     * @param serviceId: Servicio al que pertenece el item
     */
    public void setServiceFields(String projectId, String itemType, int itemId,
                                 String categoryId, String serviceId) {
        try {
            listAdvancedAdditionalFieldsByServiceTask = new ListAdvancedAdditionalFieldsByServiceTask(this);
            // String.valueOf on a String argument turns null into the text "null" rather than
            // passing null on. setCategoryFields passes its strings unchanged instead.
            listAdvancedAdditionalFieldsByServiceTask.addParam("projectId", String.valueOf(projectId));
            listAdvancedAdditionalFieldsByServiceTask.addParam("itemType", String.valueOf(itemType));
            listAdvancedAdditionalFieldsByServiceTask.addParam("categoryId", String.valueOf(categoryId));
            listAdvancedAdditionalFieldsByServiceTask.addParam("serviceId", String.valueOf(serviceId));
            // stateId is fixed at "0" here. setStatusFields does the reverse: it sends categoryId
            // and serviceId as "0" and passes the real stateId.
            listAdvancedAdditionalFieldsByServiceTask.addParam("stateId", "0");

            if (itemId > 0)
                listAdvancedAdditionalFieldsByServiceTask.addParam("itemId", String.valueOf(itemId));

            // The result reaches ServiceFields through onTaskSuccessful under the name
            // "ListAdvancedAdditionalFieldsByServiceTask".
            listAdvancedAdditionalFieldsByServiceTask.execute();

        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Obtiene los campos avanzados por categoría
     * @param projectId: Id del proyecto
     * @param itemType: Tipo de elemento
     * @param itemId: Id del item
     * @param categoryId: Categoría a la que pertanece el item
     * @param serviceId: Servicio al que pertenece el item
     */
    public void setCategoryFields(String projectId, String itemType, int itemId,
                                    String categoryId, String serviceId) {
        try {
            listAdvancedAdditionalFieldsByCategoryTask = new ListAdvancedAdditionalFieldsByCategoryTask(this);
            // These are the same parameters as the service request, but the values go in as given,
            // so a null id reaches addParam as null.
            listAdvancedAdditionalFieldsByCategoryTask.addParam("projectId", projectId);
            listAdvancedAdditionalFieldsByCategoryTask.addParam("itemType", itemType);
            listAdvancedAdditionalFieldsByCategoryTask.addParam("categoryId", categoryId);
            listAdvancedAdditionalFieldsByCategoryTask.addParam("serviceId", serviceId);
            listAdvancedAdditionalFieldsByCategoryTask.addParam("stateId", "0");

            if (itemId > 0)
                listAdvancedAdditionalFieldsByCategoryTask.addParam("itemId", String.valueOf(itemId));

            // The result reaches CategoryFields through onTaskSuccessful.
            listAdvancedAdditionalFieldsByCategoryTask.execute();

        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Obtiene los campos avanzados por estado
     * @param projectId: Id del proyecto
     * @param itemType: Tipo de elemento
     * @param itemId: Id del elemento
     * @param stateId: Estado actual del elemento
     */
    public void setStatusFields(String projectId, String itemType, int itemId, String stateId){
        try {

            listAdvancedAdditionalFieldsByStateTask = new ListAdvancedAdditionalFieldsByStateTask(this);
            listAdvancedAdditionalFieldsByStateTask.addParam("projectId", String.valueOf(projectId));
            listAdvancedAdditionalFieldsByStateTask.addParam("itemType", String.valueOf(itemType));
            // The category and service ids are sent as "0", so only stateId carries a value from
            // the caller.
            listAdvancedAdditionalFieldsByStateTask.addParam("categoryId", "0");
            listAdvancedAdditionalFieldsByStateTask.addParam("serviceId", "0");
            listAdvancedAdditionalFieldsByStateTask.addParam("stateId", String.valueOf(stateId));

            if (itemId > 0)
                listAdvancedAdditionalFieldsByStateTask.addParam("itemId", String.valueOf(itemId));

            // The result reaches StateFields through onTaskSuccessful.
            listAdvancedAdditionalFieldsByStateTask.execute();

        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Recupera los campos adicionales cargados
     * @return diccionario de listados de campos adicionales
     */
    public Map<String, List<AdditionalField>> getAdditionalFields() {
        // A new map is built on every call and stored in additionalFields, which
        // validateRequiredFields then reads. The lists go in by reference, so changes the caller
        // makes to their AdditionalField objects are what validation sees.
        additionalFields = new HashMap<>();
        // Null or empty lists are left out, so a group with no fields has no key. For example, if
        // only BasicFields and StateFields hold items, the map has two keys.
        if (BasicFields != null && BasicFields.size() > 0) {
            additionalFields.put("BASIC_ADDITIONAL_FIELDS", BasicFields);
        }
        if (ServiceFields != null && ServiceFields.size() > 0) {
            additionalFields.put("ADVANCED_ADDITIONAL_FIELDS_BY_SERVICE", ServiceFields);
        }
        if (CategoryFields != null && CategoryFields.size() > 0) {
            additionalFields.put("ADVANCED_ADDITIONAL_FIELDS_BY_CATEGORY", CategoryFields);
        }
        if (StateFields != null && StateFields.size() > 0) {
            additionalFields.put("ADVANCED_ADDITIONAL_FIELDS_BY_STATE", StateFields);
        }

        return additionalFields;
    }

    /** Valida que se hayan ingresado los campos Obligatorios
     * @param context: contexto actual de la aplicación
     * @return true si se validó todo, false en caso contrario
     */
    public boolean validateRequiredFields(Context context){
        // Starts true; the first failing field sets it to false and the method returns after
        // showing a Toast.
        boolean validate = true;
        // Rebuilds this.additionalFields from the current lists. The return value is not used
        // because the loop reads the field directly.
        getAdditionalFields();

        if(this.additionalFields != null ){
            for (Map.Entry<String, List<AdditionalField>> entry : this.additionalFields.entrySet()) {
               if(validate)
                for (AdditionalField field: entry.getValue()) {
                    // An unset boolean field gets a default entry with Value "0" appended to
                    // updatedFields. IsBasic picks which slot to inspect: ValueField for basic
                    // fields, ValueIntField for advanced ones. The entry is appended without a
                    // contains check, so validating twice while the value is still unset adds a
                    // second entry.
                    if(field.Type == Values.ADDITIONAL_FIELD_BOOLEAN) {
                        if((field.IsBasic && field.ValueField == null) || (!field.IsBasic && field.ValueIntField == null)){
                            AdditionalFieldData fieldItem = new AdditionalFieldData();
                            fieldItem.Id = field.Id;
                            fieldItem.IsBasic = field.IsBasic;
                            fieldItem.Value = "0";
                            fieldItem.ValueType = field.Type;

                            // The list is created here if setUpdateFields has not supplied one
                            // yet.
                            if(updatedFields == null)
                                updatedFields= new ArrayList<AdditionalFieldData>();

                            updatedFields.add(fieldItem);
                        }
                    }
                    // Only fields flagged Mandatory, MandatoryEsp or isValueMin are checked. All
                    // other fields pass, as do flagged fields whose Type has no case below.
                    if (field.Mandatory || field.MandatoryEsp || field.isValueMin) {
                        // Validación según el tipo de campo
                        switch (field.Type) {
                            // Text fields fail when ValueField is null or "".
                            case Values.ADDITIONAL_FIELD_SHORT_TEXT:
                            case Values.ADDITIONAL_FIELD_LONG_TEXT:
                                if (field.ValueField == null || field.ValueField.isEmpty()) {
                                    validate = false;
                                }
                                break;
                            // Fails when the selected lookup Id is below zero; an Id of 0 passes.
                            case Values.ADDITIONAL_FIELD_LOOKUP:
                                if (field.ValueLookup.Id < 0) {
                                    validate = false;
                                }
                                break;
                            // A basic date reads ValueField and an advanced date reads
                            // ValueDateField. Only null fails, so an empty string in ValueField
                            // passes.
                            case Values.ADDITIONAL_FIELD_DATETIME:
                                if ((field.IsBasic && field.ValueField == null) ||
                                        (!field.IsBasic && field.ValueDateField == null)) {
                                    validate = false;
                                }
                                break;
                            case Values.ADDITIONAL_FIELD_TEXT_RICH:
                                // Only advanced rich-text fields are checked; a basic rich-text
                                // field passes whatever its value.
                                if (!field.IsBasic && Strings.isNullOrEmpty(field.ValueField)) {
                                    validate = false;
                                }
                                break;
                            case Values.ADDITIONAL_FIELD_NUMERIC:
                                // The minimum check runs before the emptiness check. On failure it
                                // returns false at once with its own Toast naming the field and
                                // its minimum, instead of the generic empty_fields Toast. Example:
                                // ValueField "1,250" becomes 1250.0 once commas are removed, and
                                // MinValue " 2000 " trims to 2000; since 1250 < 2000 the field
                                // fails. MinValue must parse as a whole number for Long.valueOf,
                                // so "2000.5" throws NumberFormatException, and nothing here
                                // catches it.
                                if (field.ValueField != null && field.ValueField.length() > 0 && field.MinValue != null && field.MinValue.length() > 0) {
                                    if (Double.valueOf(field.ValueField.replace(",", "")) < Long.valueOf(field.MinValue.trim())) {
                                        Toast.makeText(context, String.format(context.getString(R.string.value_out_of_min), field.Name, field.MinValue), Toast.LENGTH_LONG).show();
                                        return false;
                                    }
                                }
                                // The same test runs on ValueIntField. Both slots are tested
                                // whatever IsBasic says, so a value in either one can trip the
                                // minimum.
                                if (field.ValueIntField != null && field.ValueIntField.length() > 0 && field.MinValue != null && field.MinValue.length() > 0) {
                                    if (Double.valueOf(field.ValueIntField.replace(",", "")) < Long.valueOf(field.MinValue.trim())) {
                                        Toast.makeText(context, String.format(context.getString(R.string.value_out_of_min), field.Name, field.MinValue), Toast.LENGTH_LONG).show();
                                        return false;
                                    }
                                }

                                // After the minimum checks, an empty value in the slot that
                                // IsBasic selects fails.
                                if ((field.IsBasic && Strings.isNullOrEmpty(field.ValueField)) || (!field.IsBasic && Strings.isNullOrEmpty(field.ValueIntField))) {
                                    validate = false;
                                }
                                break;
                            case Values.ADDITIONAL_FIELD_BOOLEAN:
                                // && binds tighter than ||, so this groups the same way as the
                                // default-entry check above: a null value in the IsBasic slot
                                // fails.
                                if((field.IsBasic && field.ValueField == null || !field.IsBasic && field.ValueIntField == null)){
                                    validate = false;
                                }
                                else
                                   if((field.IsBasic && field.ValueField != null && field.ValueField.contains("0"))
                                           || (!field.IsBasic && field.ValueIntField != null && field.ValueIntField.contains("0"))){
                                       validate = false;
                                }
                                break;
                        }
                    }
                    // The check runs after each field, so the first failure shows the generic
                    // Toast and returns. Fields after it are not visited and get no default
                    // boolean entries.
                    if (!validate) {
                        Toast.makeText(context, context.getText(R.string.empty_fields), Toast.LENGTH_LONG).show();
                        return validate;
                    }
                }
                else{
                    Toast.makeText(context, context.getText(R.string.empty_fields), Toast.LENGTH_LONG).show();
                    break;
                }
            }
        }

        // Reached only when every checked field passed, which includes the case of an empty map.
        return validate;
    }

    /**
     * Establece los valores para un campo actualizado del item
     * @param fields listado de campos con sus valores
     */
    public void setUpdateFields(List<AdditionalFieldData> fields) {
        // The first call adopts the caller's list object itself, so later merges modify that same
        // list.
        if (updatedFields == null)
            updatedFields = fields;
        else {
            // An empty list changes nothing once a list exists. A null argument at this point
            // throws at isEmpty.
            if (!fields.isEmpty()) {
                for (int i = 0; i < fields.size(); i++) {
                    // Matching relies on AdditionalFieldData.equals: an equal entry is replaced at
                    // its position, and anything else is appended.
                    if (!updatedFields.contains(fields.get(i)))
                        updatedFields.add(fields.get(i));
                    else {
                        int pos = updatedFields.indexOf(fields.get(i));
                        if (pos != -1)
                            updatedFields.set(pos, fields.get(i));
                    }
                }
            }
        }
    }

    /**
     * Recupera listado de campos modificados en el elemento
     * @return listado de campos con nuevos valores
     */
    public List<AdditionalFieldData> getUpdatedFields() {
        // Returns the live list, or null if nothing has been recorded yet.
        return updatedFields;
    }

    @Override
    public void onTaskSuccessful(String taskName) {
        try {

            // The name must equal one of these literals; any other name is ignored.
            switch (taskName) {

                case "ListBasicAdditionalFieldsTask": {
                    // The TypeToken carries the generic type List<AdditionalField> for Gson
                    // parsing, which List.class alone cannot express.
                    List<AdditionalField> fields = listBasicAdditionalFieldsTask
                            .getResponse(new TypeToken<List<AdditionalField>>(){}.getType());
                    // Only a non-empty result replaces the list, so an empty response keeps the
                    // previous fields. If getResponse returns null, size() throws, the catch below
                    // absorbs it and the list is left unchanged.
                    if (fields.size() > 0) {
                        BasicFields = fields;
                    }
                }
                break;

                case "ListAdvancedAdditionalFieldsByServiceTask": {
                    List<AdditionalField> fields = listAdvancedAdditionalFieldsByServiceTask
                            .getResponse(new TypeToken<List<AdditionalField>>(){}.getType());
                    if (fields.size() > 0) {
                        ServiceFields = fields;
                    }
                }
                break;

                case "ListAdvancedAdditionalFieldsByCategoryTask": {
                    List<AdditionalField> fields = listAdvancedAdditionalFieldsByCategoryTask
                            .getResponse(new TypeToken<List<AdditionalField>>(){}.getType());
                    if (fields.size() > 0) {
                        CategoryFields = fields;
                    }
                }
                break;
                case "ListAdvancedAdditionalFieldsByStateTask": {
                   List<AdditionalField> fields = listAdvancedAdditionalFieldsByStateTask
                           .getResponse(new TypeToken<List<AdditionalField>>(){}.getType());
                    if (fields.size() > 0) {
                        StateFields = fields;
                    }
                }
                break;
            }

        } catch (Exception ex) {
            // Parsing errors are swallowed, so the affected list keeps its earlier value.
            ex.getMessage();
        }
    }

    @Override
    public void onTaskFailure(String taskName, String error) {
        // Every failure case is empty: the lists keep their previous values and no message is
        // shown.
        switch (taskName) {
            case "ListBasicAdditionalFieldsTask":

                break;

            case "ListAdvancedAdditionalFieldsByServiceTask":

                break;

            case "ListAdvancedAdditionalFieldsByCategoryTask":

                break;
            case "ListAdvancedAdditionalFieldsByStateTask":

                break;

        }
    }
}
