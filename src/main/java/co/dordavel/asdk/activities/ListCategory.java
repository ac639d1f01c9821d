/*
 * Lets the user pick a category for the project and item type passed in the PROJECTID and TYPEID
 * extras, and returns the choice to the caller. Creation loads the top level with
 * ProjectCategoriesTask. Tapping a parent while the adapter's wasMoreArrow flag is set loads that
 * parent's children with ListCategoriesTask and extends a breadcrumb bar. Either task's result
 * replaces the whole list. Tapping an enabled category instead finishes with RESULT_OK and the
 * CATEGORYID and CATEGORYNAME extras.
 */
package co.dordavel.asdk.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.dordavel.asdk.R;
import co.dordavel.asdk.entities.Category;
import co.dordavel.asdk.gui.CategoryListAdapter;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.ListCategoriesTask;
import co.dordavel.asdk.tasks.ProjectCategoriesTask;
import co.dordavel.asdk.utils.LogOut;
import co.dordavel.asdk.utils.ThemeColors;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Built on the platform ListActivity, so taps arrive through onListItemClick and the layout must
 * hold the list that getListView() returns.
 */
public class ListCategory extends ListActivity implements OnTaskCompleted {

    private TextView titleSelectedTV;
    private LinearLayout titleSelectedLV;
    private CategoryListAdapter categoryAdapter;
    private List<Category> categories;
    /**
     * Both read as 0 when the extra is absent. They are sent as strings with every category
     * request.
     */
    private int projectId;
    private int itemTypeId;

    ProjectCategoriesTask projectCategoriesTask;
    ListCategoriesTask listCategoriesTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        changeImageColor();
        categories = new ArrayList<>();
        categoryAdapter = new CategoryListAdapter(this, R.layout.list_item_category, categories);
        getListView().setAdapter(categoryAdapter);

        Intent intent = getIntent();
        projectId = intent.getIntExtra("PROJECTID", 0);
        itemTypeId = intent.getIntExtra("TYPEID", 0);

        projectCategoriesTask = new ProjectCategoriesTask(this);
        projectCategoriesTask.addParam("id", String.valueOf(projectId));
        projectCategoriesTask.addParam("itemType", String.valueOf(itemTypeId));
        projectCategoriesTask.execute();

        // Finds the breadcrumb views and hides the bar until the first drill-down.
        getLayoutParams();
    }

    /**
     * Cambia el color a los elementos principales.
     */
    private void changeImageColor(){
        ThemeColors.SetLinearLayout(findViewById(R.id.titleCategory));
        ThemeColors.changeImageLogo(findViewById(R.id.iv_logo_top));
    }

    private void getLayoutParams(){
        titleSelectedTV = findViewById(R.id.titleSelectedCategoryTv);
        titleSelectedLV = findViewById(R.id.selectedCategory);
        titleSelectedLV.setVisibility(View.GONE);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // A tap on a parent while the adapter's more-arrow flag is set drills down. Any other tap
        // selects the category, but only if it is enabled; a disabled row does nothing.
        if(categoryAdapter.wasMoreArrow() && categoryAdapter.getItem(position).IsParent){
            // The flag is cleared before the children are loaded.
            categoryAdapter.clearMoreArrow();
            // The first drill-down only reveals the bar, and later ones add a " > " separator.
            // Drilling into A and then B appends "A" and then " > B".
            if(titleSelectedLV.getVisibility()==View.GONE)
                titleSelectedLV.setVisibility(View.VISIBLE);
            else
                titleSelectedTV.append(" > ");

            titleSelectedTV.append(categoryAdapter.getItem(position).Name);

            listCategoriesTask = new ListCategoriesTask(this);
            // The parent's id comes from the tapped row view's id, not from the Category object.
            listCategoriesTask.addParam("id", v.getId());
            listCategoriesTask.addParam("projectId", String.valueOf(projectId));
            listCategoriesTask.addParam("itemType", String.valueOf(itemTypeId));
            listCategoriesTask.execute();
        }else if(categoryAdapter.getItem(position).Enabled) {
            Intent intent = new Intent();
            // As with drill-down, the returned id is the row view's id.
            intent.putExtra("CATEGORYID", v.getId());
            intent.putExtra("CATEGORYNAME", categoryAdapter.getItem(position).Name);
            this.setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_general, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Logout is the only menu entry handled here; every other entry goes to the superclass.
        if(id == R.id.logout){
            new LogOut(this).logout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTaskSuccessful(String name) {
        switch(name){
            case "ProjectCategoriesTask":
                {
                    Type collectionType = new TypeToken<ArrayList<Category>>() {}.getType();
                    List<Category> cat = projectCategoriesTask.getResponse(collectionType);
                    // The list is cleared before the size check, so an empty answer leaves an
                    // empty list plus the toast.
                    categoryAdapter.clear();
                    if (cat.size() > 0){
                        categoryAdapter.addAll(cat);
                    }else
                        Toast.makeText(this.getApplicationContext(),this.getText(R.string.user_has_no_projects),Toast.LENGTH_SHORT).show();
                }break;
            case "ListCategoriesTask":
                {
                    Type collectionType = new TypeToken<ArrayList<Category>>() {}.getType();
                    List<Category> cat = listCategoriesTask.getResponse(collectionType);
                    // Same rule as the top-level load: the children replace the whole list, and an
                    // empty answer clears it.
                    categoryAdapter.clear();
                    if (cat.size() > 0)
                        categoryAdapter.addAll(cat);
                    else
                        Toast.makeText(this.getApplicationContext(),this.getText(R.string.user_has_no_projects),Toast.LENGTH_SHORT).show();
                }break;
        }
    }

    @Override
    public void onTaskFailure(String name, String description) {
        switch(name){
            // A failed category load needs no extra step; the description toast below covers it,
            // as it does for every failure.
            case "ProjectCategoriesTask":
                {

                }break;
        }
        Toast.makeText(this.getApplicationContext(), description, Toast.LENGTH_SHORT).show();
    }


}
