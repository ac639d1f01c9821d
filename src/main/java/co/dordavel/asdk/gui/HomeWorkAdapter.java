/*
 * Binds tasks to list_item_homework rows showing id, status, name, start and end dates, group and
 * specialist. Each bind first applies ThemeColors to the two date icons and the two date labels,
 * then writes the task's fields. Both dates are converted by Dates.fromNetDate and formatted by
 * DateFormat. Every field is written on each call, so recycled rows carry no text from an earlier
 * task.
 */
package co.dordavel.asdk.gui;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.dordavel.asdk.R;
import co.dordavel.asdk.entities.Task;
import co.dordavel.asdk.utils.Dates;
import co.dordavel.asdk.utils.ThemeColors;

import java.util.List;

public class HomeWorkAdapter extends ArrayAdapter<Task> {

    /**
     * Returned by getContext in place of the one given to super; setContext swaps the context used
     * to inflate later rows.
     */
    private Context context;
    private List<Task> tasks;

    public HomeWorkAdapter(Context context, int resource, List<Task> tasks) {
        super(context, resource, tasks);
        this.context = context;
        this.tasks = tasks;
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
                    R.layout.list_item_homework, parent, false);
        }

        // Theming runs on every bind, recycled rows included, so the icons and labels follow
        // ThemeColors as it stands at bind time.
        ImageView imEnd  = convertView.findViewById(R.id.iv_date_end);
        ImageView imStart  = convertView.findViewById(R.id.iv_date_start);
        ThemeColors.SetImageIcon(imEnd);
        ThemeColors.SetImageIcon(imStart);

        TextView dStart = convertView.findViewById(R.id.tv_date_start);
        ThemeColors.SetTextView(dStart);
        TextView dEnd = convertView.findViewById(R.id.tv_date_end);
        ThemeColors.SetTextView(dEnd);

        Task task = tasks.get(position);

        TextView workIdTv = convertView.findViewById(R.id.taskId);
        TextView statusTv = convertView.findViewById(R.id.status);
        TextView descriptionTv = convertView.findViewById(R.id.description);
        TextView startDateTv = convertView.findViewById(R.id.startDate);
        TextView endDateTv = convertView.findViewById(R.id.endDate);
        TextView groupSpecialistTv = convertView.findViewById(R.id.groupSpecialist);
        TextView specialistTv = convertView.findViewById(R.id.specialist);

        // The numeric Id is turned into text with String.valueOf; passing the int directly would
        // make setText look it up as a string resource id.
        workIdTv.setText(String.valueOf(task.Id));
        statusTv.setText(task.StatusName);
        descriptionTv.setText(task.Name);

        // A null or empty date is shown blank. The format puts the day first: "dd/MM/yyyy".
        if (task.StartDate != null && !task.StartDate.isEmpty())
            startDateTv.setText(DateFormat.format("dd/MM/yyyy kk:mm:ss", Dates.fromNetDate(task.StartDate)));
        else startDateTv.setText("");
        // The end date is handled like the start date: blank when null or empty, else parsed and
        // formatted the same way.
        if (task.EndDate != null && !task.EndDate.isEmpty())
            endDateTv.setText(DateFormat.format("dd/MM/yyyy kk:mm:ss", Dates.fromNetDate(task.EndDate)));
        else endDateTv.setText("");

        groupSpecialistTv.setText(task.GroupName);
        specialistTv.setText(task.UserName);

        return convertView;
    }

    @Override
    public void setDropDownViewResource(int resource) {
        super.setDropDownViewResource(resource);
    }

}
