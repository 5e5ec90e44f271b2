/*
 * Stand-in for the MultiSelectDialog library (not served by any registry reachable here), written
 * from the app's calls only: a dialog listing the models with check boxes, ticked from
 * preSelectIDsList. Done checks the selection limits and hands back the chosen ids, their names and
 * the names joined; Cancel calls onCancel. A submitted choice stays ticked for the next opening.
 */
package com.abdeveloper.library;

import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

public class MultiSelectDialog extends DialogFragment {

    public interface SubmitCallbackListener {
        void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString);

        void onCancel();
    }

    private String title, positiveText, negativeText;
    private int minSelectionLimit = 1;
    private int maxSelectionLimit = Integer.MAX_VALUE;
    private ArrayList<MultiSelectModel> models = new ArrayList<>();
    private ArrayList<Integer> preSelectedIds = new ArrayList<>();
    private SubmitCallbackListener submitCallbackListener;

    public MultiSelectDialog title(String title) {
        this.title = title;
        return this;
    }

    public MultiSelectDialog positiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public MultiSelectDialog negativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public MultiSelectDialog setMinSelectionLimit(int minSelectionLimit) {
        this.minSelectionLimit = minSelectionLimit;
        return this;
    }

    public MultiSelectDialog setMaxSelectionLimit(int maxSelectionLimit) {
        this.maxSelectionLimit = maxSelectionLimit;
        return this;
    }

    public MultiSelectDialog multiSelectList(ArrayList<MultiSelectModel> models) {
        this.models = models;
        return this;
    }

    public MultiSelectDialog preSelectIDsList(ArrayList<Integer> preSelectedIds) {
        this.preSelectedIds = preSelectedIds;
        return this;
    }

    public MultiSelectDialog onSubmit(SubmitCallbackListener submitCallbackListener) {
        this.submitCallbackListener = submitCallbackListener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[models.size()];
        boolean[] checked = new boolean[models.size()];
        for (int i = 0; i < models.size(); i++) {
            names[i] = models.get(i).name;
            checked[i] = preSelectedIds.contains(models.get(i).id);
        }
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMultiChoiceItems(names, checked, null)
                .setPositiveButton(positiveText, null)
                .setNegativeButton(negativeText, (d, which) -> submitCallbackListener.onCancel())
                .create();
        // Done is wired after showing, so that a selection out of the limits keeps the dialog open.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> submit(dialog)));
        return dialog;
    }

    private void submit(AlertDialog dialog) {
        ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        SparseBooleanArray checked = dialog.getListView().getCheckedItemPositions();
        for (int i = 0; i < models.size(); i++) {
            if (checked.get(i)) {
                ids.add(models.get(i).id);
                names.add(models.get(i).name);
            }
        }
        if (ids.size() < minSelectionLimit) {
            Toast.makeText(requireContext(), "Select at least " + minSelectionLimit, Toast.LENGTH_SHORT).show();
        } else if (ids.size() > maxSelectionLimit) {
            Toast.makeText(requireContext(), "Select at most " + maxSelectionLimit, Toast.LENGTH_SHORT).show();
        } else {
            preSelectedIds = ids;
            submitCallbackListener.onSelected(ids, names, String.join(", ", names));
            dismiss();
        }
    }
}
