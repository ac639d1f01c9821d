/*
 * Shows the current case's additional fields from SessionAdditional in an expandable list and lets
 * the user edit and save them. onCreate builds the adapter over those fields, expands every group
 * and blocks collapsing so all fields stay visible, then turns on edit mode. The save menu item
 * checks required fields through the adapter. Valid values are handed back to SessionAdditional
 * via setUpdateFields and the screen closes. Otherwise a toast appears and the list jumps to the
 * empty field the adapter reports.
 */
package co.dordavel.asdk.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionAdditional;
import co.dordavel.asdk.gui.AdditionalFieldsExpandableListAdapter;
import co.dordavel.asdk.utils.ThemeColors;

/**
 * Activity para mostrar los campos adicionales de un caso
 */
public class AdditionalFields extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_fields);

        Toolbar toolbar = findViewById(R.id.caseToolbarAdditionalFields);
        setSupportActionBar(toolbar);

        //cambia color de las imagenes
        changeImageColor();

        // Obtiene los campos
        NumberTV = findViewById(R.id.numberTv);
        StateTV = findViewById(R.id.stateTv);
        listExpandable = findViewById(R.id.aditionalElv);

        //Crea el adapter
        additionalFieldsAdapter = new AdditionalFieldsExpandableListAdapter(SessionAdditional.getInstance().getAdditionalFields(),
                getApplicationContext(), this);
        listExpandable.setAdapter(additionalFieldsAdapter);
        listExpandable.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Consume el click para que los grupos no se colapsen
                return true;
            }
        });

        //expande todos los grupos para que la información se vea
        if(SessionAdditional.getInstance().getAdditionalFields().size() > 0){
            // Uses the adapter's group count; with no fields the size check skips the loop
            // altogether.
            for(int i=0; i<additionalFieldsAdapter.getGroupCount(); i++){
                listExpandable.expandGroup(i);
            }
        }

        // habilita modo editar campos
        additionalFieldsAdapter.setIsEditMode(true);
    }

    private void changeImageColor(){

        LinearLayout ll = findViewById(R.id.infoTicket);
        ThemeColors.SetLinearLayout(ll);

        ImageView i = findViewById(R.id.iv_logo_top);
        ThemeColors.changeImageLogo(i);
    }
    /**
     * Closes without saving, so unsaved edits are never passed to SessionAdditional.
     */
    public void onBackPressed(){
        //boton regresar del celular
        finish();
    }

    public boolean onCreateOptionsMenu(Menu menu){
        //Inicializa el menú con la opción "Guardar"
        getMenuInflater().inflate(R.menu.menu_save, menu);
        ThemeColors.SetMenuItem(menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem){
        switch (menuItem.getItemId()){

            // Only the save item is handled here; every other item goes to the default handling.
            case R.id.menuItemSave:
                saveAdditionalFields();
                return true;

        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Updated fields reach the session only when validation passes; otherwise the screen stays
     * open for correction.
     */
    public void saveAdditionalFields(){
        //guarda los cambios

        if(additionalFieldsAdapter.validateRequiredFields()){
            SessionAdditional.getInstance().setUpdateFields(additionalFieldsAdapter.getUpdatedFields());
            finish();
        }else{
            Toast.makeText(getApplicationContext(), getText(R.string.empty_fields),
                    Toast.LENGTH_SHORT).show();

            //Obtener el grupo con campo vacío
            listExpandable.expandGroup(additionalFieldsAdapter.getEmptyGroup());
            // With shouldExpandGroup set to true, setSelectedChild scrolls to the row given by
            // getEmptyGroup and getEmptyPosition.
            listExpandable.setSelectedChild(additionalFieldsAdapter.getEmptyGroup(), additionalFieldsAdapter.getEmptyPosition(), true);
        }
    }

    /**
     * Holds the edited values until saveAdditionalFields reads them with getUpdatedFields.
     */
    private AdditionalFieldsExpandableListAdapter additionalFieldsAdapter;
    private ExpandableListView listExpandable;
    private TextView NumberTV;
    private TextView StateTV;
}
