/*
 * Collects the fields for a new case (item type, project, customer, CI, category, service, state,
 * SLA, urgency, specialist group, specialist, subject and description) and passes them to
 * AdditionalFieldsActivity. Picker screens launched with request codes return choices through
 * onActivityResult, and async tasks report by tag to onTaskSuccessful, which mostly pre-selects
 * the first returned entry. The choices form a chain: project and item type drive states, category
 * drives services, service drives SLAs and groups, and group drives specialists. The clearSelected
 * methods walk that chain down, and validateParams builds itemData only when Save is pressed.
 */
package co.dordavel.asdk.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.app.StorageData;
import co.dordavel.asdk.app.UserData;
import co.dordavel.asdk.constants.Permissions;
import co.dordavel.asdk.constants.Values;
import co.dordavel.asdk.entities.ComboElement;
import co.dordavel.asdk.entities.Item;
import co.dordavel.asdk.entities.ItemDataContainer;
import co.dordavel.asdk.entities.ResponseData;
import co.dordavel.asdk.gui.ComboElementListAdapter;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.AddItemTask;
import co.dordavel.asdk.tasks.CategoryServicesTask;
import co.dordavel.asdk.tasks.GroupSpecialistsTask;
import co.dordavel.asdk.tasks.ServiceGroupsTask;
import co.dordavel.asdk.tasks.ServiceSLAsTask;
import co.dordavel.asdk.tasks.StateListTask;
import co.dordavel.asdk.tasks.UrgencyListTask;
import co.dordavel.asdk.tasks.UserProjectsTask;
import co.dordavel.asdk.utils.LocalAuthorization;
import co.dordavel.asdk.utils.LogOut;
import co.dordavel.asdk.utils.ThemeColors;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Passes itself to every task it builds, so all task results arrive in onTaskSuccessful and
 * onTaskFailure and are told apart by tag.
 */
public class CreateCase extends AppCompatActivity implements OnTaskCompleted {

    //Params
    private int selectedProjectId;
    /**
     * Every selected id uses 0 for "nothing chosen": the clear methods reset to 0, getIntExtra
     * falls back to 0, and validateParams only accepts values above 0.
     */
    private int selectedCustomerId;
    private int selectedCategoryId;
    private int selectedServiceId;
    private int selectedItemType;
    private int selectedCIId;
    private int selectedStateId;
    private int selectedSLAId;
    private int selectedGroupId;
    private int selectedUrgencyId;
    private int selectedSpecialistId;

    //Controls
    private Spinner SpnProject;
    private EditText subjectEdt;
    private EditText customerEdt;
    private EditText descriptionEdt;
    private EditText categoryEdt;
    private EditText ciEdt;
    private TextView serviceText;
    private TextView slaText;
    private TextView stateText;
    private TextView specialistText;
    private TextView urgencyText;
    private TextView specialistGroupText;
    /**
     * toggleCustomer hides both rows for problems and shows them again for incidents and service
     * calls.
     */
    TableRow tableRow1;
    TableRow tableRow2;
    private RadioButton RadioIncident;
    private RadioButton RadioProblem;
    private RadioButton RadioReq;


    //Services Parameters
    private ItemDataContainer itemData;
    /**
     * Backing list of projectsAdapter; UserProjectsTask results reach the spinner through the
     * adapter's clear and addAll, not by assigning this field.
     */
    private ArrayList<ComboElement> projects;
    private ComboElementListAdapter projectsAdapter;

    //Tasks
    StateListTask stateListTask;
    /**
     * Each task field holds the most recently started task of its kind, and onTaskSuccessful reads
     * the response from that field by tag, so starting a new run replaces the instance whose
     * response gets read.
     */
    AddItemTask addItemtask;
    CategoryServicesTask categoryServicesTask;
    ServiceGroupsTask serviceGroupsTask;
    ServiceSLAsTask serviceSLAsTask;
    GroupSpecialistsTask groupSpecialistsTask;
    UrgencyListTask urgencyListTask;
    UserProjectsTask userProjectsTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_case);
        Toolbar myToolbar = findViewById(R.id.caseToolbarCreateCase);
        setSupportActionBar(myToolbar);

        //binding controls
        getLayoutParameters();

        //Change logo to current theme color
        changeImageColor();

        //Set user name to header
        ((TextView) findViewById(R.id.textView1)).setText(UserData.getInstance().getName());

        // The current item is cleared on entry and set again only after AddItemTask succeeds, so
        // IssueDetail opens the item created here.
        SessionData.getInstance().clearCurrentItem();

        //Set the default item type to request
        selectedItemType = Values.ITEM_TYPE_SERVICE_CALL;

        //Initializing objects to get data
        itemData = new ItemDataContainer();
        // These two entries are the fixed head that validateParams keeps with subList(2, size), so
        // they must be added first and there must be exactly two of them.
        itemData.add("REGISTRYTYPEID", "1");
        itemData.add("AUTHORID", UserData.getInstance().getId());

        projects = new ArrayList<>();
        // The adapter wraps the projects list, so it starts empty and stays empty until
        // UserProjectsTask returns.
        projectsAdapter = new ComboElementListAdapter(this, android.R.layout.simple_spinner_dropdown_item, projects);
        projectsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpnProject.setAdapter(projectsAdapter);
        SpnProject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The project id is taken from the id of the row view the spinner passes in, not
                // looked up in the projects list by position.
                selectedProjectId = view.getId();
                // Customer, category and state belong to the old project, so they are cleared
                // before the new state list loads and pre-selects its first entry.
                projectIdChanged();
                // Both params are read at selection time, so the item type chosen by
                // SetPermissions at the end of onCreate is already in place when the first
                // selection arrives. A fresh task runs each time, whatever became of the last one.
                stateListTask = new StateListTask(CreateCase.this);
                stateListTask.addParam("itemType", String.valueOf(selectedItemType));
                stateListTask.addParam("projectId", String.valueOf(selectedProjectId));
                stateListTask.execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Executing async tasks
        userProjectsTask = new UserProjectsTask(this);
        // Projects load asynchronously; until UserProjectsTask succeeds the spinner has no rows
        // and selectedProjectId stays 0.
        userProjectsTask.addParam("id", UserData.getInstance().getId());
        userProjectsTask.execute();

        stateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateCase.this, DynamicList.class);
                // Every DynamicList launch uses the same number for SEARCHTYPE and request code (4
                // to 9), so onActivityResult can tell which list answered from the request code
                // alone.
                intent.putExtra("SEARCHTYPE", 6);
                // States depend on both project and item type, which is why the project listener
                // and itemTypeChanged both clear the state and reload it.
                intent.putExtra("VALUETYPE", selectedProjectId);
                intent.putExtra("ITEMTYPE", selectedItemType);
                startActivityForResult(intent, 6);
            }
        });

        urgencyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateCase.this, DynamicList.class);
                intent.putExtra("SEARCHTYPE", 7);
                startActivityForResult(intent, 7);
            }
        });
        // Urgency depends on no other choice, so it loads once here and its first entry becomes
        // the default.
        urgencyListTask = new UrgencyListTask(this);
        urgencyListTask.execute();

        //Set listener to manage the click on buttons
        serviceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateCase.this, DynamicList.class);
                intent.putExtra("SEARCHTYPE", 4);
                // Services are listed for the current category; with no category chosen this sends
                // 0.
                intent.putExtra("VALUETYPE", selectedCategoryId);
                startActivityForResult(intent, 4);
            }
        });

        slaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateCase.this, DynamicList.class);
                intent.putExtra("SEARCHTYPE", 5);
                intent.putExtra("VALUETYPE", selectedServiceId);
                intent.putExtra("ITEMTYPE", selectedItemType);
                startActivityForResult(intent, 5);
            }
        });

        // The group picker stays disabled until ServiceGroupsTask returns groups for a service.
        specialistGroupText.setEnabled(false);
        specialistGroupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateCase.this, DynamicList.class);
                intent.putExtra("SEARCHTYPE", 8);
                intent.putExtra("VALUETYPE", selectedServiceId);
                startActivityForResult(intent, 8);
            }
        });

        specialistText.setEnabled(false);
        specialistText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateCase.this, DynamicList.class);
                intent.putExtra("SEARCHTYPE", 9);
                intent.putExtra("VALUETYPE", selectedGroupId);
                // Specialists are listed by group and project, matching the parameters
                // GroupSpecialistsTask receives.
                intent.putExtra("PROJECTID", selectedProjectId);
                startActivityForResult(intent, 9);
            }
        });
        // Runs after every listener is attached and may change selectedItemType and hide the
        // customer rows before the projects arrive.
        SetPermissions();
    }

    //Method that shows or hides the item types according to the user permissions
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void SetPermissions() {
        // Each missing permission hides its radio button; the branches below then pick a type that
        // is still visible, and the service-call default from onCreate stands only when the
        // request button stays visible.
        if(!LocalAuthorization.HasPermission(Permissions.NEW_INCIDENT)){
            this.RadioIncident.setVisibility(View.GONE);
        }
        if(!LocalAuthorization.HasPermission(Permissions.NEW_PROBLEM)){
            this.RadioProblem.setVisibility(View.GONE);
        }
        if(!LocalAuthorization.HasPermission(Permissions.NEW_SERVICE_REQUEST)) {
            this.RadioReq.setVisibility(View.GONE);
        }
        // Only problem is left. Problems take no customer, so toggleCustomer(false) hides the rows
        // and clears any customer id.
        if(this.RadioReq.getVisibility() == View.GONE && this.RadioIncident.getVisibility() == View.GONE){
            this.RadioProblem.setChecked(true);
            this.selectedItemType = Values.ITEM_TYPE_PROBLEM;
            this.toggleCustomer(false);
        } else if(this.RadioReq.getVisibility() == View.GONE && this.RadioProblem.getVisibility() == View.GONE) {
            this.RadioIncident.setChecked(true);
            this.selectedItemType = Values.ITEM_TYPE_INCIDENT;
            this.toggleCustomer(true);
        } else if(this.RadioReq.getVisibility() == View.GONE) {
            this.RadioIncident.setChecked(true);
            this.selectedItemType = Values.ITEM_TYPE_INCIDENT;
            this.toggleCustomer(true);
        }
    }
    //Method - change color for LOGO when theme is changed
    private void changeImageColor(){
        ThemeColors.SetRelativeLayout(findViewById(R.id.titleRelativeLayout));
        ThemeColors.changeImageLogo(findViewById(R.id.iv_logo_top));
        // Uses the radio button fields, so getLayoutParameters must run first, as it does in
        // onCreate.
        ThemeColors.SetRadioButton(this.RadioIncident);
        ThemeColors.SetRadioButton(this.RadioProblem);
        ThemeColors.SetRadioButton(this.RadioReq);
    }

    //Method - find controls inside UI
    private void getLayoutParameters(){
        // Must run before any other setup step, because every later step in onCreate reads these
        // fields.
        SpnProject = findViewById(R.id.projectSpinner);
        serviceText = findViewById(R.id.service_text);
        slaText = findViewById(R.id.sla_text);
        stateText = findViewById(R.id.state_text);
        specialistText = findViewById(R.id.specialist_text);
        specialistGroupText = findViewById(R.id.specialist_group_text);
        urgencyText = findViewById(R.id.urgency_text);
        descriptionEdt = findViewById(R.id.descriptionEditText);
        customerEdt = findViewById(R.id.customerEditText);
        ciEdt = findViewById(R.id.ciEditText);
        categoryEdt = findViewById(R.id.categoryEditText);
        subjectEdt = findViewById(R.id.etSubject);
        RadioIncident = findViewById(R.id.incident);
        RadioProblem = findViewById(R.id.problem);
        RadioReq = findViewById(R.id.req);
        tableRow1 = findViewById(R.id.tableRow1);
        tableRow2 = findViewById(R.id.tableRow2);
    }

    //Back to previous Activity
    public void back() {
        // Closes the screen without storing itemData; only create passes the collected data on.
        finish();
    }

    //Validate form and check if all required data is defined
    private boolean validateParams() {
        // Each save sends the values chosen at that save: only the registry type and author stay.
        itemData.getData().subList(2, itemData.getData().size()).clear();
        // Checks run in a fixed order and stop at the first gap with its message. Entries already
        // added stay until the next call trims them. Example: an incident with project 3 and no
        // customer adds TYPEID and PROJECTID, then shows invalid_customer and returns false.
        if (selectedItemType > 0) {
            itemData.add("TYPEID", String.valueOf(selectedItemType));
            if (selectedProjectId > 0) {
                itemData.add("PROJECTID", String.valueOf(selectedProjectId));
                if (selectedCustomerId > 0) {
                    itemData.add("CUSTOMERID", String.valueOf(selectedCustomerId));
                } else if (selectedItemType != Values.ITEM_TYPE_PROBLEM) {
                    //For problem, customer is optional
                    Toast.makeText(getApplicationContext(), getString(R.string.invalid_customer), Toast.LENGTH_SHORT).show();
                    return false;
                }
                // This reverses the customer rule: the CI is optional for incidents and service
                // calls and required for problems.
                if (selectedCIId > 0) {
                    itemData.add("CIID", String.valueOf(selectedCIId));
                } else if (selectedItemType == Values.ITEM_TYPE_PROBLEM) {
                    //For problem, CI is required
                    Toast.makeText(getApplicationContext(), getString(R.string.invalid_ci), Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (selectedCategoryId > 0) {
                    itemData.add("CATEGORYID", String.valueOf(selectedCategoryId));
                    if (selectedServiceId > 0) {
                        itemData.add("SERVICEID", String.valueOf(selectedServiceId));
                        if (selectedStateId > 0) {
                            itemData.add("STATEID", String.valueOf(selectedStateId));
                            if (selectedSLAId > 0) {
                                itemData.add("SLAID", String.valueOf(selectedSLAId));
                                if (selectedUrgencyId > 0) {
                                    itemData.add("URGENCYID", String.valueOf(selectedUrgencyId));
                                    if (selectedGroupId > 0) {
                                        itemData.add("GROUPID", String.valueOf(selectedGroupId));
                                        // Specialist is the only optional step in this chain. An
                                        // id of 0, which GroupSpecialistsTask leaves as
                                        // "undefined", simply omits SPECIALISTID.
                                        if (selectedSpecialistId > 0)
                                            itemData.add("SPECIALISTID", String.valueOf(selectedSpecialistId));
                                        // isEmpty only rejects zero-length text, so a subject made
                                        // of spaces passes; the same holds for the description.
                                        if (!subjectEdt.getText().toString().isEmpty()) {
                                            itemData.add("SUBJECT", subjectEdt.getText().toString());
                                        } else {
                                            Toast.makeText(getApplicationContext(), getString(R.string.invalid_subject), Toast.LENGTH_SHORT).show();
                                            return false;
                                        }

                                        if (!descriptionEdt.getText().toString().isEmpty()) {
                                            itemData.add("DESCRIPTION", descriptionEdt.getText().toString());
                                        } else {
                                            Toast.makeText(getApplicationContext(), getString(R.string.invalid_description), Toast.LENGTH_SHORT).show();
                                            return false;
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.invalid_specialist_group), Toast.LENGTH_SHORT).show();
                                        return false;
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), getString(R.string.invalid_urgency), Toast.LENGTH_SHORT).show();
                                    return false;
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.invalid_sla), Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.invalid_state), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.invalid_service), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.invalid_category), Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.invalid_project), Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.invalid_item_type), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Reached only when every required check passed and itemData holds the full list.
        return true;
    }

    //Go to additionalFields Activity if params are ok
    public void create() {
        if (validateParams()) {
            // The validated list goes to StorageData for the next screen, and the ids also travel
            // as extras. This screen is not finished, so it stays underneath.
            StorageData.setTemporalItemData(itemData.getData());
            Intent additionalFields = new Intent(this, AdditionalFieldsActivity.class);
            additionalFields.putExtra("TYPEID", selectedItemType);
            additionalFields.putExtra("PROJECTID", selectedProjectId);
            additionalFields.putExtra("CATEGORYID", selectedCategoryId);
            additionalFields.putExtra("SERVICEID", selectedServiceId);
            additionalFields.putExtra("STATEID", selectedStateId);
            additionalFields.putExtra("ISITEMADD", true);
            startActivity(additionalFields);
        }
    }

    //Method - get results from the selection activities
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so backing out of a picker keeps the earlier
        // choice. The CI is the exception, because searchCI clears it before opening.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                selectedCustomerId = data.getIntExtra("CUSTOMERID", 0);
                this.customerEdt.setText(data.getStringExtra("NAME"));
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                selectedCategoryId = data.getIntExtra("CATEGORYID", 0);
                this.categoryEdt.setText(data.getStringExtra("CATEGORYNAME"));

                // A category result always reloads services, even when the same category is picked
                // again, and the first returned service replaces the one chosen before.
                categoryServicesTask = new CategoryServicesTask(this);
                categoryServicesTask.addParam("id", String.valueOf(selectedCategoryId));
                categoryServicesTask.execute();
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                selectedCIId = data.getIntExtra("CIID", 0);
                this.ciEdt.setText(data.getStringExtra("CINAME"));
            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                int temporalServiceId = data.getIntExtra("SERVICEID", 0);
                // Only a different service reruns the SLA and group loads. Picking the same one
                // again keeps the SLA, group and specialist already chosen.
                if (selectedServiceId != temporalServiceId) {
                    selectedServiceId = temporalServiceId;
                    this.serviceText.setText(data.getStringExtra("SERVICENAME"));
                    executeService();
                }
            }
        } else if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                int temporal = data.getIntExtra("SLAID", 0);
                if (selectedSLAId != temporal) {
                    selectedSLAId = temporal;
                    this.slaText.setText(data.getStringExtra("SLANAME"));
                }
            }
        } else if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                int temporal = data.getIntExtra("STATEID", 0);
                if (temporal != selectedStateId) {
                    selectedStateId = temporal;
                    this.stateText.setText(data.getStringExtra("STATENAME"));
                }
            }
        } else if (requestCode == 7) {
            if (resultCode == RESULT_OK) {
                int temporal = data.getIntExtra("URGENCYID", 0);
                if (temporal != selectedUrgencyId) {
                    selectedUrgencyId = temporal;
                    this.urgencyText.setText(data.getStringExtra("URGENCYNAME"));
                }
            }
        } else if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                int temporal = data.getIntExtra("GROUPID", 0);
                if (temporal != selectedGroupId) {
                    selectedGroupId = temporal;
                    this.specialistGroupText.setText(data.getStringExtra("GROUPNAME"));
                    // A new group reloads its specialists, which resets the specialist to
                    // "undefined" with id 0.
                    executeGroupSpecialists();
                }
            }
        } else if (requestCode == 9) {
            if (resultCode == RESULT_OK) {
                int temporal = data.getIntExtra("SPECIALISTID", 0);
                if (temporal != selectedSpecialistId) {
                    selectedSpecialistId = temporal;
                    this.specialistText.setText(data.getStringExtra("SPECIALISTNAME"));
                }
            }
        }
    }

    //Method that open the Search customer activity
    public void searchCustomer(View view) {
        Intent intent = new Intent(CreateCase.this, SearchCustomer.class);
        // Customers are searched within the current project; projectIdChanged clears the customer
        // when the project changes.
        intent.putExtra("PROJECTID", selectedProjectId);
        startActivityForResult(intent, 1);
    }

    //Method that open the listCategory activity
    public void listCategory(View view) {
        Intent intent = new Intent(CreateCase.this, ListCategory.class);
        // Categories depend on project and item type, so both are sent. A change to either clears
        // the category.
        intent.putExtra("PROJECTID", selectedProjectId);
        intent.putExtra("TYPEID", selectedItemType);
        startActivityForResult(intent, 2);
    }

    //Method that open the search Ci activity
    public void searchCI(View view) {
        // The CI is cleared before the search opens, so a cancelled search leaves no CI selected.
        selectedCIId = 0;
        ciEdt.setText("");
        Intent intent = new Intent(CreateCase.this, SearchCIActivity.class);
        intent.putExtra("PROJECTID", selectedProjectId);
        intent.putExtra("SERVICEID", selectedServiceId);
        intent.putExtra("CUSTOMERID", selectedCustomerId);
        intent.putExtra("ITEMTYPE", selectedItemType);
        startActivityForResult(intent, 3);
    }

    //Method - on change to perform custom actions
    public void itemTypeChanged(View view){
        // Reads whichever radio button is checked. If none is, the type stays as it was, but
        // states and categories are still cleared and reloaded.
        if(RadioIncident.isChecked()){
            selectedItemType = Values.ITEM_TYPE_INCIDENT;
            toggleCustomer(true);
        }else if(RadioProblem.isChecked()){
            selectedItemType = Values.ITEM_TYPE_PROBLEM;
            toggleCustomer(false);
        }else if(RadioReq.isChecked()){
            selectedItemType = Values.ITEM_TYPE_SERVICE_CALL;
            toggleCustomer(true);
        }
        // States and categories are listed per item type, so both are cleared. Clearing the
        // category also clears service, SLA, group and specialist, while the CI is kept.
        clearSelectedState();
        clearSelectedCategory();
        // A fresh stateListTask runs each time, whatever became of the last one.
        stateListTask = new StateListTask(this);
        stateListTask.addParam("itemType", String.valueOf(selectedItemType));
        stateListTask.addParam("projectId", String.valueOf(selectedProjectId));
        stateListTask.execute();
    }

    //MEthod to show or hide the customer section
    private void toggleCustomer(boolean toggle){
        if(toggle){
            tableRow1.setVisibility(View.VISIBLE);
            tableRow2.setVisibility(View.VISIBLE);
        }else{
            // Hiding clears the customer first. validateParams adds CUSTOMERID whenever the id is
            // above 0, so a customer picked under another type would otherwise still be sent.
            clearSelectedCustomer();
            tableRow1.setVisibility(View.GONE);
            tableRow2.setVisibility(View.GONE);
        }
    }

    //Method to load the specialists when group is modified
    private void executeGroupSpecialists() {
        // The returned list is only checked for entries and enables the specialist picker; the
        // actual choice comes from DynamicList with request code 9.
        groupSpecialistsTask = new GroupSpecialistsTask(this);
        groupSpecialistsTask.addParam("id", String.valueOf(selectedGroupId));
        groupSpecialistsTask.addParam("projectId", String.valueOf(selectedProjectId));
        groupSpecialistsTask.execute();
    }

    //Method to execute all the task when service is modified
    private void executeService() {
        // Starts two independent loads for the current service: SLAs filtered by item type, and
        // specialist groups. Their results can arrive in either order because they touch separate
        // fields.
        serviceSLAsTask = new ServiceSLAsTask(this);
        serviceSLAsTask.addParam("id", String.valueOf(selectedServiceId));
        serviceSLAsTask.addParam("itemType", String.valueOf(selectedItemType));
        serviceSLAsTask.execute();
        serviceGroupsTask = new ServiceGroupsTask(this);
        serviceGroupsTask.addParam("id", String.valueOf(selectedServiceId));
        serviceGroupsTask.execute();
    }

    //Clear customer, category and state when project is changed
    private void projectIdChanged() {
        // These three depend on the project. The CI and urgency are kept.
        clearSelectedCustomer();
        clearSelectedCategory();
        clearSelectedState();
    }

    //Method to put the default value to customer
    private void clearSelectedCustomer() {
        selectedCustomerId = 0;
        this.customerEdt.setText("");
    }

    //Method to put the default value to Category
    private void clearSelectedCategory() {
        selectedCategoryId = 0;
        this.categoryEdt.setText("");
        // Clearing reaches downward from category to service, from service to SLA and group, and
        // from group to specialist, so one call leaves every dependent id at 0 and its picker
        // disabled.
        clearSelectedService();
    }

    //Method to put the default value to States
    private void clearSelectedState() {
        selectedStateId = 0;
        stateText.setText("");
        // The state picker stays disabled until a StateListTask result enables it again.
        stateText.setEnabled(false);
    }

    //Method to put the default value to service
    private void clearSelectedService() {
        selectedServiceId = 0;
        serviceText.setEnabled(false);
        serviceText.setText("");
        clearSelectedSLA();
        clearSelectedGroup();
    }

    //Method to put the default value to SLA
    private void clearSelectedSLA() {
        selectedSLAId = 0;
        slaText.setText("");
        slaText.setEnabled(false);
    }

    //Method to put the default value to Group
    private void clearSelectedGroup() {
        selectedGroupId = 0;
        specialistGroupText.setText("");
        specialistGroupText.setEnabled(false);
        clearSelectedSpecialist();
    }

    //Method to put the default value to specialist
    private void clearSelectedSpecialist() {
        selectedSpecialistId = 0;
        specialistText.setText("");
        specialistText.setEnabled(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // ThemeColors tints the inflated items after inflation, so the tint applies to the Save,
        // Cancel and logout entries handled below.
        getMenuInflater().inflate(R.menu.menu_save_cancel, menu);
        ThemeColors.SetMenuItem(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menuItemCancel:
                this.back();
                return true;
            // Save only validates and moves on to AdditionalFieldsActivity; nothing is sent from
            // this screen.
            case R.id.menuItemSave:
                //validate text and fields
                this.create();
                return true;
            case R.id.logout_item:
                new LogOut(this).logout();
                return true;
            default:

                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }

    //Method - handle task successful to apply business logic
    @Override
    public void onTaskSuccessful(String tag) {

        // Most loads pre-select the first returned entry by its Id and Value. Specialists are the
        // exception and stay "undefined". An empty list shows a message, and for most tags it also
        // clears that field and its dependants.
        List<ComboElement> serviceSpecialistList;
        List<ComboElement> groupList;
        List<ComboElement> stateList;
        ComboElement element;
        switch (tag) {
            case "CategoryServicesTask":
                serviceSpecialistList = categoryServicesTask.getResponse(new TypeToken<ArrayList<ComboElement>>() {
                }.getType());
                // Auto-picking the first service sets off a chain: executeService loads SLAs and
                // groups, and the first group then loads specialists. Example: a category whose
                // services come back as ids 7 and 9 ends with service 7 chosen without opening the
                // service list.
                if (serviceSpecialistList.size() > 0) {
                    this.serviceText.setEnabled(true);
                    element = serviceSpecialistList.get(0);
                    this.serviceText.setText(element.Value);
                    selectedServiceId = element.Id;
                    executeService();
                } else {
                    Toast.makeText(getApplicationContext(), getText(R.string.category_has_no_services), Toast.LENGTH_SHORT).show();
                    clearSelectedService();
                }
                break;
            case "ServiceGroupsTask":
                groupList = serviceGroupsTask.getResponse(new TypeToken<ArrayList<ComboElement>>() {
                }.getType());
                if (groupList.size() > 0) {
                    this.specialistGroupText.setEnabled(true);
                    element = groupList.get(0);
                    this.specialistGroupText.setText(element.Value);
                    selectedGroupId = element.Id;
                    // The first group is chosen automatically, so its specialists load without the
                    // user opening the group picker.
                    executeGroupSpecialists();
                } else {
                    Toast.makeText(getApplicationContext(), getText(R.string.service_has_no_groups), Toast.LENGTH_SHORT).show();
                    clearSelectedGroup();
                }
                break;
            case "ServiceSLAsTask":
                List<ComboElement> SLAList = serviceSLAsTask.getResponse(new TypeToken<ArrayList<ComboElement>>() {
                }.getType());
                if (SLAList.size() > 0) {
                    element = SLAList.get(0);
                    this.slaText.setText(element.Value);
                    selectedSLAId = element.Id;
                    this.slaText.setEnabled(true);
                } else {
                    Toast.makeText(getApplicationContext(), getText(R.string.service_has_no_slas), Toast.LENGTH_SHORT).show();
                    clearSelectedSLA();
                }
                break;
            case "StateListTask":
                stateList = stateListTask.getResponse(new TypeToken<ArrayList<ComboElement>>() {
                }.getType());
                if (stateList.size() > 0) {
                    element = stateList.get(0);
                    this.stateText.setText(element.Value);
                    selectedStateId = element.Id;
                    this.stateText.setEnabled(true);
                } else {
                    Toast.makeText(getApplicationContext(), getText(R.string.project_has_no_states), Toast.LENGTH_SHORT).show();
                    clearSelectedState();
                }
                break;
            case "GroupSpecialistsTask":
                serviceSpecialistList = groupSpecialistsTask.getResponse(new TypeToken<ArrayList<ComboElement>>() {
                }.getType());
                // Only the list's emptiness matters here. The specialist stays at id 0, which
                // validateParams accepts as no specialist.
                if (serviceSpecialistList.size() > 0) {
                    this.specialistText.setEnabled(true);
                    this.specialistText.setText(R.string.undefined);
                    selectedSpecialistId = 0;
                } else {
                    Toast.makeText(getApplicationContext(), getText(R.string.group_has_no_specialists), Toast.LENGTH_SHORT).show();
                    clearSelectedSpecialist();
                }
                break;
            case "UrgencyListTask":
                List<ComboElement> urgencyList = urgencyListTask.getResponse(new TypeToken<ArrayList<ComboElement>>() {
                }.getType());
                if (urgencyList.size() > 0) {
                    element = urgencyList.get(0);
                    this.urgencyText.setText(element.Value);
                    selectedUrgencyId = element.Id;
                    this.urgencyText.setEnabled(true);
                } else {
                    Toast.makeText(getApplicationContext(), getText(R.string.urgency_list_is_empty), Toast.LENGTH_SHORT).show();
                }
                break;
            case "UserProjectsTask":
                List<ComboElement> projects = userProjectsTask.getResponse(new TypeToken<ArrayList<ComboElement>>() {
                }.getType());
                // The adapter is cleared first so a repeated load does not stack duplicate rows.
                // selectedProjectId is set from the first project directly; once the spinner
                // reports a selection, its listener sets it again from the row and loads the
                // states.
                projectsAdapter.clear();
                if (projects.size() > 0) {
                    selectedProjectId = projects.get(0).Id;
                    projectsAdapter.addAll(projects);
                } else {
                    //current user does not have any related project
                    Toast.makeText(getApplicationContext(), getText(R.string.user_has_no_projects), Toast.LENGTH_SHORT).show();
                    // With no projects the project id keeps its old value, which is still 0 on a
                    // first load, so validateParams stops at invalid_project.
                    clearSelectedState();
                    clearSelectedCategory();
                }
                break;
            case "AddItemTask":
                Toast.makeText(getApplicationContext(), getText(R.string.item_created), Toast.LENGTH_SHORT).show();
                List<ResponseData> response = addItemtask.getResponse(new TypeToken<List<ResponseData>>() {
                }.getType());
                Item newItem = new Item();
                for (ResponseData responseData : response) {
                    //compare in upper case to ignore the field name casing
                    switch (responseData.Field.toUpperCase(Locale.ROOT)) {
                        case "ITEMID":
                            // Integer.parseInt throws NumberFormatException for a non-numeric
                            // value. If no field is ITEMID, newItem.Id is never assigned here.
                            newItem.Id = Integer.parseInt(responseData.Value);
                            break;
                        default:
                            break;
                    }

                }
                // The case type comes from the type selected on this form. finish() then removes
                // the form, so Back from IssueDetail does not return to it.
                newItem.CaseType = selectedItemType;
                SessionData.getInstance().setCurrentItem(newItem);
                startActivity(new Intent(this, IssueDetail.class));
                finish();
                break;
        }

    }

    //Method - when a task fails, show its error message
    @Override
    public void onTaskFailure(String tag, String errorMessage) {
        // The UserProjectsTask case does nothing. Every failure, whatever its tag, ends in the
        // same toast with the task's message, and no field is cleared.
        switch (tag) {
            case "UserProjectsTask":
                break;
        }
        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

}
