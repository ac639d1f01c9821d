/*
 * Lets the user look up customers of one project by name, email or user name and returns the
 * picked one to the calling screen. onCreate binds the views, tints them, attaches an empty list
 * to the adapter and reads the project id. search builds a Request with one or two Criteria and
 * runs the shared UserListTask, whose callbacks refill the list. An AsyncTask instance can be
 * executed only once, so both callbacks swap in a fresh task; a new search becomes possible only
 * after the previous one has reported back. Tapping a row sets RESULT_OK with the customer id and
 * name and finishes.
 */
package co.dordavel.asdk.activities;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.constants.Values;
import co.dordavel.asdk.entities.Criteria;
import co.dordavel.asdk.entities.Request;
import co.dordavel.asdk.entities.User;
import co.dordavel.asdk.entities.UserList;
import co.dordavel.asdk.gui.CustomersListAdapter;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.UserListTask;
import co.dordavel.asdk.utils.LogOut;
import co.dordavel.asdk.utils.ThemeColors;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SearchCustomer extends ListActivity implements OnTaskCompleted {

    /**
     * Rebuilt from scratch on every accepted search, so criteria never pile up across searches.
     */
    Request request;
    CustomersListAdapter usersAdapter;
    /**
     * One-shot task: created in onCreate, run by search, and replaced in both callbacks.
     */
    UserListTask userListTask;
    /**
     * Backing list handed to the adapter at creation; results reach the screen through the
     * adapter's clear and addAll.
     */
    private List<User> users;
    private EditText searchEdt;
    private RadioButton alias;
    private RadioButton correo;
    private RadioButton nombre;
    /**
     * Taken from the PROJECTID extra; 0 when the extra is absent.
     */
    private int projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_customer);
        // Must run before changeImageColor, which tints the radio buttons stored here; in the
        // other order it would receive null buttons.
        getParamsLocal();
        changeImageColor();
        users = new ArrayList<>();
        usersAdapter = new CustomersListAdapter(getApplicationContext(),
                R.layout.list_item_customers, users);
        getListView().setAdapter(usersAdapter);
        projectId = getIntent().getIntExtra("PROJECTID", 0);
        userListTask = new UserListTask(this);
    }

    private void changeImageColor() {
        RelativeLayout titleBar = findViewById(R.id.titleRelativeLayout);
        ThemeColors.SetRelativeLayout(titleBar);
        ThemeColors.changeImageLogo(findViewById(R.id.iv_logo_top));
        ThemeColors.SetButtonDrawable(findViewById(R.id.btn_search));
        ThemeColors.SetRadioButton(alias);
        ThemeColors.SetRadioButton(correo);
        ThemeColors.SetRadioButton(nombre);

    }

    private void getParamsLocal() {
        searchEdt = findViewById(R.id.customerEditText);
        alias = findViewById(R.id.aliasRadio);
        correo = findViewById(R.id.corroeRadio);
        nombre = findViewById(R.id.NombreRadio);

    }

    public void search(View button) {
        // A search still running keeps its task; this tap is ignored.
        if (userListTask.getStatus() == AsyncTask.Status.RUNNING) return;
        String text = searchEdt.getText().toString().trim();

        // The text is trimmed first, so input made only of spaces counts as empty and shows the
        // toast.
        if (!text.equalsIgnoreCase("")) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);

            // "Name" is the fallback when no radio button is checked.
            String tipoBusqueda = "Name";

            if (nombre.isChecked()) {
                tipoBusqueda = "Name";
            } else if (correo.isChecked()) {
                tipoBusqueda = "Email";
            } else if (alias.isChecked()) {
                tipoBusqueda = "UserName";
            }

            request = new Request();
            request.ProjectId = String.valueOf(projectId);

            Criteria criteria = new Criteria();
            criteria.FieldName = tipoBusqueda;
            // The numeric operator ids are sent to the server as they stand; this first criterion
            // matches the chosen field against the typed text.
            criteria.ComparisonOperatorId = 13;
            criteria.Value = text;
            criteria.LogicOperatorId = 1;
            request.Criteria.add(criteria);

            // From database version VERSION_DB_85 on, a second criterion adds a filter on
            // user_active with value "1"; on older versions only the search criterion is sent.
            if(SessionData.getInstance().getVersion() >= Values.VERSION_DB_85){
                Criteria criteria2 = new Criteria();
                criteria2.FieldName = "user_active";
                criteria2.ComparisonOperatorId = 5;
                criteria2.Value = "1";
                criteria2.LogicOperatorId = 1;
                request.Criteria.add(criteria2);
            }

            userListTask.setContent(request);
            userListTask.execute();
        } else {
            Toast.makeText(this, getString(R.string.empty_fields_general),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position,
                                   long id) {
        super.onListItemClick(listView, view, position, id);
        Intent intent = new Intent();
        // CUSTOMERID is the clicked row view's id, not a field of the User, so it depends on the
        // id the adapter gives each row view.
        intent.putExtra("CUSTOMERID", view.getId());
        intent.putExtra("NAME", ((User) usersAdapter.getItem(position)).Name);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_general, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.logout) {
            new LogOut(this).logout();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTaskSuccessful(String taskName) {
        switch (taskName) {
            case "UserListTask":
                UserList usersList = userListTask.getResponse(new TypeToken<UserList>() {
                }.getType());

                // Cleared before adding, so results of an earlier search never mix with the new
                // ones; an empty Data leaves the list empty and shows no_more_data.
                usersAdapter.clear();
                if (usersList.Data.size() > 0) {
                    usersAdapter.addAll(usersList.Data);
                } else {
                    Toast.makeText(getApplicationContext(),
                            getText(R.string.no_more_data),
                            Toast.LENGTH_SHORT).show();
                }
                userListTask = new UserListTask(this);
                break;
        }

    }

    @Override
    public void onTaskFailure(String taskName, String message) {
        switch (taskName) {
            case "UserListTask":
                userListTask = new UserListTask(this);
                break;
        }
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
                .show();
    }
}
