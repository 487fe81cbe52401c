package com.teldevo.support.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.teldevo.support.R;

/**
 * Tells the user a request failed; a null message shows the default one.
 */
public class FailureDialog extends DialogFragment {

    public static FailureDialog newInstance(String message) {
        FailureDialog dialog = new FailureDialog();
        Bundle args = new Bundle();
        // Kept in the arguments so the message survives recreation of the fragment.
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = getArguments().getString("message");
        // OK only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage(message != null ? message : getString(R.string.dk__failed_to_submit))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
