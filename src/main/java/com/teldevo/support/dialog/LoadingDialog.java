package com.teldevo.support.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.teldevo.support.R;

/**
 * Modal progress dialog shown while a request runs; a null message shows the default one.
 */
public class LoadingDialog extends DialogFragment {

    public static LoadingDialog newInstance(String message) {
        LoadingDialog dialog = new LoadingDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        // Not cancelable by back or an outside tap. The caller must dismiss it when the request
        // ends.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = getArguments().getString("message");
        // Built on each creation from the stored message, so a recreated fragment shows the same
        // text.
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(message != null ? message : getString(R.string.dk__loading));
        return dialog;
    }
}
