/*
 * Lets the user search configuration items by name, optionally narrowed by responsibility, company
 * or service, and returns the chosen item to the caller. Project, service, customer and item type
 * arrive as intent extras that default to 0. The radio click handlers turn the customer or service
 * id into filterType and filterValue. search builds a Request with a name criterion and sends it
 * with those filters through CIListTask, and the response replaces the list contents. Tapping a
 * row ends the activity with RESULT_OK, returning the item's id and name.
 */
package co.dordavel.asdk.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.Values;
import co.dordavel.asdk.entities.ConfigurationItem;
import co.dordavel.asdk.entities.ConfigurationItemList;
import co.dordavel.asdk.entities.Criteria;
import co.dordavel.asdk.entities.Request;
import co.dordavel.asdk.gui.CIListAdapter;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.CIListTask;
import co.dordavel.asdk.utils.ThemeColors;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration items Search
 *
 * <ul>
 *     <li>Responsibility</li>
 *     <li>Company</li>
 *     <li>Service</li>
 * </ul>
 *
 */
public class SearchCIActivity extends ListActivity implements OnTaskCompleted {

    /**
     * Holds "", "0", "1" or "2", set by the radio click handlers; filterValue holds the matching
     * customer or service id, or is empty.
     */
    private String filterType;
    private String filterValue;
    private int ServiceFilter;
    private int CustomerFilter;
    private int projectId;
    private EditText searchEdt;
    private int itemType;
    private RadioButton Responsibility , Company, Service;

    CIListTask ciListTask;
    CIListAdapter cisAdapter;
    private List<ConfigurationItem> cis;
    Request request;
    /**
     * A single fixed page is requested, from record 0 to 1000, with no further paging on this
     * screen.
     */
    private int pageEnd = 1000;
    private int pageStart = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_ci);

        cis = new ArrayList<>();
        // The cis list backs the adapter, which is filled and cleared in onTaskSuccessful.
        cisAdapter = new CIListAdapter(getApplicationContext(), R.layout.list_item_customers, cis);
        getListView().setAdapter(cisAdapter);

        changeImageColor();

        Intent intent = getIntent();
        projectId = intent.getIntExtra("PROJECTID", 0);
        ServiceFilter = intent.getIntExtra("SERVICEID", 0);
        CustomerFilter = intent.getIntExtra("CUSTOMERID", 0);
        itemType = intent.getIntExtra("ITEMTYPE",0);

        searchEdt = findViewById(R.id.customerEditText);
        // Replaced after each response, so every search runs on a new instance.
        ciListTask = new CIListTask(this);

        Responsibility = findViewById(R.id.rb_responsibility);
        Company = findViewById(R.id.rb_company);
        Service = findViewById(R.id.rb_service);

        // Company filter is not available for problems
        if(itemType == Values.ITEM_TYPE_PROBLEM)
            Company.setEnabled(false);

        filterType = "";
        filterValue = "";

    }

    private void changeImageColor() {
        //Cambiar color de fondo TOOLBAR
        RelativeLayout TopRelativeLayout = findViewById(R.id.titleRelativeLayout);
        ThemeColors.SetRelativeLayout(TopRelativeLayout);

        //Cambiar Color de imagen TOOLBAR
        ImageView logoTopImageView = findViewById(R.id.iv_logo_top);
        ThemeColors.changeImageLogo(logoTopImageView);

        //Cambiar Color de Botones
        Button btncancelar = findViewById(R.id.btn_search);
        ThemeColors.SetButtonDrawable(btncancelar);
    }

    /**
     * Method to search the requested item in editText
     * @param btn Search button
     */
    public void search(View btn) {
        String searchValue = searchEdt.getText().toString().trim();

        // A search runs when there is text or when any radio filter is set. For example, empty
        // text after a Responsibility click gives filterType "0" and is sent with an empty name
        // value.
        if( (!searchValue.equalsIgnoreCase(""))
            || (filterType.contains("0")|| filterType.contains("1") || filterType.contains("2")) ) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);

            request = new Request();
            request.ViewId = 4;
            request.Paging.Start = pageStart;
            request.Paging.End = pageEnd;
            request.ProjectId = String.valueOf(projectId);

            // The typed text, possibly empty, is matched against the Name field; the operator ids
            // are passed as given.
            Criteria criteria = new Criteria();
            criteria.FieldName = "Name";
            criteria.ComparisonOperatorId = 13;
            criteria.Value = searchValue;
            criteria.LogicOperatorId = 2;
            request.Criteria.add(criteria);

            // The request goes in as the content, while the filter type and value go as separate
            // params.
            ciListTask.setContent(request);

            ciListTask.addParam("filterType",filterType);
            ciListTask.addParam("filterValue",filterValue);

            ciListTask.execute();
        }else{
            Toast.makeText(this, getString(R.string.empty_fields_general), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Intent result = new Intent();
        // CIID comes from the row view's id, while CINAME comes from the adapter item at the
        // tapped position.
        result.putExtra("CIID", v.getId());
        ConfigurationItem selectedCI = cisAdapter.getItem(position);
        result.putExtra("CINAME",selectedCI.Name);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onTaskSuccessful(String task) {
        switch (task) {
            case "CIListTask":{
                ConfigurationItemList result = ciListTask.getResponse(new TypeToken<ConfigurationItemList>(){}.getType());
                // Cleared before adding, so each search replaces the previous results.
                cisAdapter.clear();
                if(result.Data.size() > 0){
                    cisAdapter.addAll(result.Data);
                } else {
                    // With no results the list stays empty and a message is shown.
                    Toast.makeText(getApplicationContext(), getText(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                }
                ciListTask = new CIListTask(this);
                break;
            }
        }
    }

    @Override
    public void onTaskFailure(String task, String result) {
        switch (task) {
            case "CIListTask":{
                ciListTask = new CIListTask(this);
                break;
            }

        }
        // The failure text is shown for any task that fails.
        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
    }

    /**
     * Method to click on the radio button Responsibility
     * @param button Responsibility buton
     */
    public void ResponsibilityClick(View button)
    {
        // Responsibility can always be chosen: filterType becomes "0", with the customer id when
        // one was passed and an empty value otherwise.
        if(CustomerFilter > 0)
        {
           filterType = "0";
            filterValue = String.valueOf(CustomerFilter);
        } else {
            filterType = "0";
            filterValue = "";
        }
    }

    /**
     * Method to click on the radio button Company
     * @param button Company buton
     */
    public void CompanyClick(View button)
    {
        // Company needs a customer id above 0; without one, the radio is unchecked, the filter is
        // cleared and the user is asked to pick a customer.
        if(CustomerFilter > 0)
        {
            filterType = "1";
            filterValue = String.valueOf(CustomerFilter);
        } else {
            Company.setChecked(false);
            filterType = "";
            filterValue = "";
            Toast.makeText(this, getString(R.string.message_select_customer), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Method to click on the radio button Service
     * @param button Service buton
     */
    public void ServiceClick(View button)
    {
        // Service needs a service id above 0; without one, the filter is cleared, the radio is
        // unchecked and the user is asked to pick a service.
        if(ServiceFilter > 0)
        {
            filterType = "2";
            filterValue = String.valueOf(ServiceFilter);
        } else {
            filterType = "";
            filterValue = "";
            Service.setChecked(false);
            Toast.makeText(this, getString(R.string.message_select_service), Toast.LENGTH_LONG).show();
        }
    }
}
