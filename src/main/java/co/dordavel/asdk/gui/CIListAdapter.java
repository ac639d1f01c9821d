/*
 * Binds configuration items to list_item_ci rows showing name, category and serial. getView
 * inflates a row only when no recycled one is given and sets the row's view id to the item's Id.
 * It writes an empty string for a null category or serial, so a reused row shows no earlier item's
 * text.
 */
package co.dordavel.asdk.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.dordavel.asdk.R;
import co.dordavel.asdk.entities.ConfigurationItem;

import java.util.List;

public class CIListAdapter extends ArrayAdapter<ConfigurationItem> {

    /**
     * Returned by getContext in place of the one given to super, so setContext changes the context
     * that inflates later rows.
     */
    private Context context;
    private List<ConfigurationItem> configurationItems;

    public CIListAdapter(Context context, int resource, List<ConfigurationItem> configurationItems) {
        super(context, resource, configurationItems);
        this.context = context;
        this.configurationItems = configurationItems;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.list_item_ci, parent, false);
        }

        final ConfigurationItem configurationItem = configurationItems.get(position);

        TextView nameTv = convertView.findViewById(R.id.ciNameTv);
        TextView categoryTv = convertView.findViewById(R.id.ciCategoryTv);
        TextView serialTv = convertView.findViewById(R.id.ciSerialTv);

        // The row's id is the item Id, so the item can be identified from the view alone.
        convertView.setId(configurationItem.Id);

        nameTv.setText(configurationItem.Name);
        if (configurationItem.CategoryName != null)
            categoryTv.setText(configurationItem.CategoryName);
        else categoryTv.setText("");

        if (configurationItem.Serial != null)
            serialTv.setText(configurationItem.Serial);
        else serialTv.setText("");

        return convertView;
    }

}
