/*
 * Builds a multi-choice AlertDialog from chained setters that are called before the fragment is
 * shown. onCreateDialog copies each ComboElement's Value into the row labels and into a parallel
 * checked array. Row taps update that array, and the accept button walks it to collect the chosen
 * elements. The accept button is added only when the dialog is enabled, so a disabled dialog
 * offers only the negative button, which calls onCancel.
 */
package co.dordavel.asdk.controls.multiselect;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import co.dordavel.asdk.R;
import co.dordavel.asdk.entities.ComboElement;

import java.util.ArrayList;

/**
 * Dialog of a multi-select additional field: a checked list of the field's values, of which
 * between the minimum and maximum may be chosen; submit hands back the chosen values and their
 * names joined by ", ".
 */
public class MultiSelectDialog extends DialogFragment {
    /**
     * Static, so it is shared by every instance; each accept replaces it with the labels of the
     * checked rows.
     */
    public static ArrayList<String> selectedIdsForCallback = new ArrayList<>();

    private String title;
    private int minSelectionLimit;
    private int maxSelectionLimit;
    private boolean isEnable = true;
    /**
     * Compared with the row labels, which are the ComboElement Values, to decide which rows start
     * checked.
     */
    private ArrayList<String> preSelectIDsList = new ArrayList<>();
    private ArrayList<ComboElement> multiSelectList = new ArrayList<>();
    /**
     * Must be set through onSubmit before either button is pressed; both buttons call it.
     */
    private SubmitCallbackListener submitCallbackListener;

    public interface SubmitCallbackListener {
        void onSelected(ArrayList<ComboElement> dataListSelected, String strDataNames);

        void onCancel();
    }

    public MultiSelectDialog title(String title) { this.title = title; return this; }

    public MultiSelectDialog titleSize(int titleSize) { return this; }

    public MultiSelectDialog setMinSelectionLimit(int limit) { this.minSelectionLimit = limit; return this; }

    public MultiSelectDialog setMaxSelectionLimit(int limit) { this.maxSelectionLimit = limit; return this; }

    public MultiSelectDialog setIsEnable(boolean isEnable) { this.isEnable = isEnable; return this; }

    public MultiSelectDialog preSelectIDsList(ArrayList<String> list) { this.preSelectIDsList = list; return this; }

    public MultiSelectDialog multiSelectList(ArrayList<ComboElement> list) { this.multiSelectList = list; return this; }

    public MultiSelectDialog onSubmit(SubmitCallbackListener listener) { this.submitCallbackListener = listener; return this; }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // names and checked are parallel arrays indexed like multiSelectList; row i is labelled
        // with element i's Value.
        final String[] names = new String[multiSelectList.size()];
        final boolean[] checked = new boolean[names.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = multiSelectList.get(i).Value;
            checked[i] = preSelectIDsList.contains(names[i]);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Keeps checked in step with the list so that accept reads the current
                        // state.
                        checked[which] = isChecked;
                    }
                })
                .setNegativeButton(R.string.no_button_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitCallbackListener.onCancel();
                    }
                });
        if (isEnable) {
            builder.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ArrayList<ComboElement> selected = new ArrayList<>();
                    StringBuilder selectedNames = new StringBuilder();
                    selectedIdsForCallback = new ArrayList<>();
                    for (int i = 0; i < names.length; i++) {
                        if (!checked[i]) continue;
                        selected.add(multiSelectList.get(i));
                        selectedIdsForCallback.add(names[i]);
                        // The separator goes before every name but the first: checking A and C
                        // gives "A, C".
                        selectedNames.append(selectedNames.length() > 0 ? ", " : "").append(names[i]);
                    }
                    // With limits 1 and 2 and three rows checked, neither callback runs, though
                    // the dialog still closes.
                    if (selected.size() >= minSelectionLimit && selected.size() <= maxSelectionLimit)
                        submitCallbackListener.onSelected(selected, selectedNames.toString());
                }
            });
        }
        return builder.create();
    }
}
