/*
 * Spinner adapter for ComboElement values, using the platform's simple spinner layouts for the
 * closed view and for the drop-down rows. Both views treat the inflated root as the TextView and
 * set its view id to the element's Id. getPositionById maps an Id back to a list position so the
 * element can be selected.
 */
package co.dordavel.asdk.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.dordavel.asdk.entities.ComboElement;

import java.util.List;

public class ComboElementListAdapter extends ArrayAdapter<ComboElement> {

    private Context context;
    private List<ComboElement> items;

    public ComboElementListAdapter(Context context, int resource, List<ComboElement> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    android.R.layout.simple_spinner_item, parent, false);
        }

        final ComboElement comboElement = items.get(position);
        // The platform spinner item layouts have a TextView as root, so the row itself takes the
        // text.
        TextView itemName = (TextView) convertView;
        convertView.setId(comboElement.Id);
        itemName.setText(comboElement.Value);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    android.R.layout.simple_spinner_dropdown_item, parent, false);
        }

        final ComboElement comboElement = items.get(position);
        TextView itemName = (TextView) convertView;
        convertView.setId(comboElement.Id);
        itemName.setText(comboElement.Value);
        return convertView;
    }

    /**
     * Linear search for the first element with the Id; a missing Id gives 0, the same as the first
     * element. For Ids [7, 3, 9], id 3 gives 1 and id 5 gives 0.
     */
    public int getPositionById(int id) {
        int position = 0;
        int i = 0;

        for (ComboElement item : items) {
            if (item.Id == id) {
                position = i;
                break;
            }
            i++;
        }

        return position;
    }

}
