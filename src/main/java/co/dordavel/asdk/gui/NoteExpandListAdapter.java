/*
 * Backs an ExpandableListView with the note list it is given, which it stores and reads in each
 * call. Group rows use the platform's simple expandable item layout and child rows its simple list
 * item layout; both are TextViews, so the inflated view is cast directly.
 */
package co.dordavel.asdk.gui;

import android.content.Context;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import co.dordavel.asdk.entities.Note;
import co.dordavel.asdk.utils.Dates;

import java.util.List;

/**
 * Lists notes: each note is a group headed by its author and date, whose one child is its text.
 */
public class NoteExpandListAdapter extends BaseExpandableListAdapter {

    private List<Note> notes;
    private Context context;

    public NoteExpandListAdapter(List<Note> notes, Context context) {
        this.notes = notes;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return notes.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every note has exactly one child, its Description.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return notes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return notes.get(groupPosition).Description;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // With stable ids declared, the list relies on each note's Id being distinct.
        return notes.get(groupPosition).Id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0, since each group has one child.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        Note note = notes.get(groupPosition);
        // The date is shown only when Dates.isNetDate accepts CreationDate; otherwise the header
        // ends in " - " with nothing after it.
        String date = Dates.isNetDate(note.CreationDate) ?
                DateFormat.format("dd/MM/yyyy kk:mm:ss", Dates.fromNetDate(note.CreationDate)).toString() : "";
        ((TextView) convertView).setText(note.AuthorName + " - " + date);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        String description = notes.get(groupPosition).Description;
        ((TextView) convertView).setText(Html.fromHtml(description == null ? "" : description));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable, so taps on a note's text produce no child click.
        return false;
    }
}
