/*
 * Lists a record's attached files with their sizes and lets the user delete one through a
 * FileDeleteTask. getView fills each row and decides whether its delete button shows. A tap asks
 * for confirmation in click_delete, and a yes runs executeFileDelete, which sends the record id,
 * file name, type and user id to the task. The task reports back through the OnTaskCompleted
 * callbacks: success reopens AttachmentsActivity and finishes the caller, and failure shows the
 * description in a toast. The record comes from the shared SessionData, where a current item wins
 * over a current task.
 */
package co.dordavel.asdk.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import co.dordavel.asdk.R;
import co.dordavel.asdk.activities.AttachmentsActivity;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.app.UserData;
import co.dordavel.asdk.constants.Permissions;
import co.dordavel.asdk.constants.Values;
import co.dordavel.asdk.entities.FileElement;
import co.dordavel.asdk.entities.ItemData;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.FileDeleteTask;
import co.dordavel.asdk.utils.LocalAuthorization;

import java.util.ArrayList;
import java.util.List;

public class AttachmentsAdapter extends ArrayAdapter<FileElement> implements OnTaskCompleted {

    /**
     * Kept apart from the context given to super: getContext returns this one, so setContext
     * changes the context used for inflating rows, dialogs, toasts and the activity start after
     * deletion.
     */
    private Context context;
    private List<FileElement> files;
    /**
     * Activity finished after a successful delete, once the new AttachmentsActivity has been
     * started.
     */
    private Activity caller;
    /**
     * Replaced by a new task on every confirmed delete.
     */
    FileDeleteTask fileDeleteTask;

    public AttachmentsAdapter(Context context, int resource,
                              List<FileElement> files, Activity caller) {
        super(context, resource, files);
        this.context = context;
        this.files = files;
        this.caller = caller;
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
                    R.layout.list_item_attachments, parent, false);
        }

        final FileElement fileElement = files.get(position);

        TextView NameImageTv = convertView.findViewById(R.id.NameImageTv);
        TextView SizeImageTV = convertView.findViewById(R.id.SizeTV);

        // Sizes from 1024 bytes up are shown in whole kilobytes by integer division: 1536 gives "
        // (1 KB)", 1023 gives " (1023 B)".
        if (fileElement.Size >= 1024)
            SizeImageTV.setText(" (" + String.valueOf(fileElement.Size / 1024) + " KB)");
        else SizeImageTV.setText(" (" + String.valueOf(fileElement.Size) + " B)");

        NameImageTv.setText(fileElement.Name);

        ImageView btnImagenDeleteFile = convertView.findViewById(R.id.btnImagenDeleteFile);
        final int id = fileElement.Id;
        final String name = fileElement.Name;

        // 77: permission to delete attachments
        if (SessionData.getInstance().hasCurrentItem()) {
            // With a current item, the button hides when the permission is missing or the item's
            // case type is ITEM_TYPE_CHANGE; without one, only the permission decides.
            if (!LocalAuthorization.HasPermission(Permissions.UNATTACHED_FILES) || SessionData.getInstance().getCurrentItem().CaseType == Values.ITEM_TYPE_CHANGE)
                btnImagenDeleteFile.setVisibility(View.GONE);
        } else if (!LocalAuthorization.HasPermission(Permissions.UNATTACHED_FILES))
            btnImagenDeleteFile.setVisibility(View.GONE);


        btnImagenDeleteFile.setTag(new Integer(position));
        btnImagenDeleteFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_delete(v, id, name);
            }
        });


        return convertView;
    }

    /**
     * Shows a yes/no dialog on the adapter's context; only the yes button starts the deletion, and
     * both buttons dismiss the dialog.
     */
    protected void click_delete(View v, final int id, final String name) {

        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.confirmation)
                .setMessage(R.string.confirmation_close_file)
                .setPositiveButton(R.string.yes_button_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        executeFileDelete(String.valueOf(id), name);
                    }
                })
                .setNegativeButton(R.string.no_button_label, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * A current item is sent with its own id and case type, and a current task with the fixed type
     * "5". With neither, nothing is sent and no callback follows.
     */
    private void executeFileDelete(String id, String name) {
        List<ItemData> content = new ArrayList<ItemData>();
        fileDeleteTask = new FileDeleteTask(this);

        if (SessionData.getInstance().hasCurrentItem()) {
            content.add(new ItemData("ITEMID", String.valueOf(SessionData.getInstance().getCurrentItem().Id)));
            content.add(new ItemData("FILENAME", name));
            content.add(new ItemData("ITEMTYPE", String.valueOf(SessionData.getInstance().getCurrentItem().CaseType)));
            content.add(new ItemData("USERID", UserData.getInstance().getId()));

            fileDeleteTask.setContent(content);
            fileDeleteTask.execute();
        } else if (SessionData.getInstance().hasCurrentTask()) {

            content.add(new ItemData("ITEMID", String.valueOf(SessionData.getInstance().getCurrentTask().Id)));
            content.add(new ItemData("FILENAME", name));
            content.add(new ItemData("ITEMTYPE", "5"));

            content.add(new ItemData("USERID", UserData.getInstance().getId()));

            fileDeleteTask.setContent(content);
            fileDeleteTask.execute();
        }

    }

    /**
     * Only a "FileDeleteTask" name is acted on: starting a new AttachmentsActivity and finishing
     * the caller shows the list anew.
     */
    @Override
    public void onTaskSuccessful(String taskName) {

        switch (taskName) {
            case "FileDeleteTask": {
                Toast.makeText(context, context.getString(R.string.attach_successful), Toast.LENGTH_SHORT).show();
                Intent attachmentsActivity = new Intent(context, AttachmentsActivity.class);
                context.startActivity(attachmentsActivity);
                caller.finish();

                break;
            }

            default:
                break;
        }
    }

    /**
     * The toast with the description is shown whatever the task name.
     */
    @Override
    public void onTaskFailure(String taskName, String description) {
        switch (taskName) {
            case "FileDeleteTask": {
                break;
            }

            default:
                break;
        }

        Toast.makeText(context, description, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the Url of the file at the given list position; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public String getUrlByPosition(int position) {
        return files.get(position).Url;
    }

    @Override
    public void setDropDownViewResource(int resource) {
        super.setDropDownViewResource(resource);
    }

}
