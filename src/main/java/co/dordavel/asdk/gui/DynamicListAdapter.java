/*
 * Shows ComboElement values in dynamic_list rows, inflating a new view on every call because
 * convertView is never reused. Each row's view id is the element's Id, while getItemId returns the
 * position, so the two differ unless Ids match positions. getName gives the Value text at a
 * position.
 */
package co.dordavel.asdk.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.dordavel.asdk.R;
import co.dordavel.asdk.entities.ComboElement;

import java.util.List;

public class DynamicListAdapter extends ArrayAdapter<ComboElement> {

    Context context;
    List<ComboElement> data;

    /**
     * Constructor
     *
     * @param context Context
     */
    public DynamicListAdapter(Context context, int resource, List<ComboElement> data) {
        super(context, resource, data);
        this.context = context;
        this.data = data;
    }

    /**
     * Number of Items
     */
    @Override
    public int getCount() {
        // The count comes from the list held here, the same list the superclass holds.
        return data.size();
    }

    /**
     * Return View
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = new View(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        vi = inflater.inflate(R.layout.dynamic_list, parent, false);
        ComboElement conf = getItem(position);
        vi.setId(Integer.valueOf(conf.Id));
        TextView txt = vi.findViewById(R.id.tv_name);
        txt.setText(conf.Value);
        return vi;
    }


    /**
     * return name
     *
     * @param position Position
     */
    public String getName(int position) {
        return data.get(position).Value;
    }


    /**
     * return identifier
     */
    @Override
    public long getItemId(int position) {
        // For positions 0, 1, 2 this gives 0, 1, 2 whatever the elements' Ids; the Id is on the
        // row view instead.
        return position;
    }
}
