/*
 * Fills each row of the case list from one Item, reusing recycled row views.
 */
package co.dordavel.asdk.gui;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.dordavel.asdk.R;
import co.dordavel.asdk.entities.Item;
import co.dordavel.asdk.utils.CaseType;
import co.dordavel.asdk.utils.Dates;
import co.dordavel.asdk.utils.ThemeColors;

import java.util.List;

/**
 * Lists cases with type and number, subject, state and registration date.
 */
public class IssueListAdapter extends ArrayAdapter<Item> {

    private int resource;

    public IssueListAdapter(Context context, int resource, List<Item> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and only a new row is inflated from the layout passed in.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource, parent, false);
        }
        Item item = getItem(position);

        TextView numberTv = convertView.findViewById(R.id.tv_issue_number);
        // The number is styled with the theme colours and labelled with the case type's name, so
        // IdByProject 42 shows as the type name followed by 42.
        ThemeColors.SetTextView(numberTv);
        numberTv.setText(new CaseType().getNameTypeCase(getContext(), item.CaseType) + " " + item.IdByProject);
        ((TextView) convertView.findViewById(R.id.tv_issue_subject)).setText(item.Subject);
        ((TextView) convertView.findViewById(R.id.tv_issue_state)).setText(item.StateName);
        TextView dateTv = convertView.findViewById(R.id.tv_issue_date);
        // The date appears as day/month/year and time only when Dates.isNetDate accepts
        // RegistrationDate; otherwise the field is blanked, which also clears a recycled row's old
        // date.
        dateTv.setText(Dates.isNetDate(item.RegistrationDate) ?
                DateFormat.format("dd/MM/yyyy kk:mm:ss", Dates.fromNetDate(item.RegistrationDate)) : "");

        return convertView;
    }
}
