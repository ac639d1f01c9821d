/*
 * Binds users to list_item_customers rows showing name, user name and email, reusing a recycled
 * row when given one. The row's view id is set to the user's Id.
 */
package co.dordavel.asdk.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.dordavel.asdk.R;
import co.dordavel.asdk.entities.User;

import java.util.List;

public class CustomersListAdapter extends ArrayAdapter<User> {

    /**
     * Returned by getContext instead of the context given to super; setContext swaps it for rows
     * inflated later.
     */
    private Context context;
    private List<User> users;

    public CustomersListAdapter(Context context, int resource, List<User> users) {
        super(context, resource, users);
        this.context = context;
        this.users = users;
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
                    R.layout.list_item_customers, parent, false);
        }

        final User user = users.get(position);

        TextView nameTv = convertView.findViewById(R.id.nombreTv);
        TextView aliasTv = convertView.findViewById(R.id.aliasTv);
        TextView emailTv = convertView.findViewById(R.id.correoTv);

        // Each bind overwrites the id and all three texts, so a recycled row keeps nothing of its
        // earlier user.
        convertView.setId(user.Id);

        nameTv.setText(user.Name);
        aliasTv.setText(user.UserName);
        emailTv.setText(user.Email);

        return convertView;
    }

}
