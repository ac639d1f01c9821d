/*
 * Shows categories as rows with a name, gray when disabled and black otherwise, and an arrow
 * visible only for parent categories. Tapping the arrow sets moreArrow and then fires the
 * ListView's item click for that row, so one item click listener serves both the row and its
 * arrow. That listener can tell an arrow tap by wasMoreArrow and must call clearMoreArrow
 * afterwards, since nothing else here resets the flag.
 */
package co.dordavel.asdk.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.dordavel.asdk.R;
import co.dordavel.asdk.entities.Category;

import java.util.List;

public class CategoryListAdapter extends ArrayAdapter<Category> {

    public boolean clickable;
    private Context context;
    private List<Category> catts;
    /**
     * Set true on every arrow tap and stays true until clearMoreArrow; row taps alone never change
     * it.
     */
    public boolean moreArrow;

    public boolean wasMoreArrow() {
        return moreArrow;
    }

    public void clearMoreArrow() {
        this.moreArrow = false;
    }

    public CategoryListAdapter(Context context, int resource, List<Category> catts) {
        super(context, resource, catts);
        this.context = context;
        this.catts = catts;
        this.moreArrow = false;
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
                    R.layout.list_item_category, parent, false);
        }

        final Category category = catts.get(position);
        TextView categoryOptionTv = convertView.findViewById(R.id.Option);
        ImageView categoryMoreImg = convertView.findViewById(R.id.arrow);

        categoryOptionTv.setText(category.Name);
        if (!category.Enabled) {
            categoryOptionTv.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
            categoryOptionTv.setTextColor(context.getResources().getColor(R.color.black));
        }
        categoryMoreImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                moreArrow = true;
                // The arrow's parent must be the row, and the row's parent the ListView; any other
                // nesting makes these casts fail. The row's adapter position is the list position.
                int p = position;
                // The row's view id, set to the category Id in getView, is what the item click
                // reports as its id.
                int id = ((View)v.getParent()).getId();

                ((ListView)v.getParent().getParent()).performItemClick((View)v.getParent(),p, id);

            }
        });

        // INVISIBLE, unlike GONE, keeps the arrow's space in the row layout.
        if (!category.IsParent)
            categoryMoreImg.setVisibility(View.INVISIBLE);

        else
            categoryMoreImg.setVisibility(View.VISIBLE);

        convertView.setId(category.Id);

        return convertView;
    }

    @Override
    public void setDropDownViewResource(int resource) {
        super.setDropDownViewResource(resource);
    }

    /**
     * Reads from the list held here, the same list passed to super.
     */
    @Override
    public Category getItem(int position) {
        return catts.get(position);
    }

}
