/*
 * Form for sending a support request with a problem text, name, optional email and images picked
 * into a grid. The text watchers and onStart call updateSubmitState, which enables submitting only
 * when problem and name are non-blank. submit posts the trimmed fields through TicketSubmitter in
 * an AsyncTask behind a loading dialog, and on success sets ticket flags in AppConfig, opens
 * ChatActivity and closes the form. Picked images and the storage permission result reach the
 * image adapter through the activity's result callbacks.
 */
package com.teldevo.support.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.teldevo.support.R;
import com.teldevo.support.adapter.ImageSelectAdapter;
import com.teldevo.support.event.EventTracker;
import com.teldevo.support.dialog.FailureDialog;
import com.teldevo.support.dialog.LoadingDialog;
import com.teldevo.support.config.AppConfig;
import com.teldevo.support.listener.ActivityKeyListener;
import com.teldevo.support.service.task.TicketSubmitter;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketActivity extends BaseActivity {

    private EditText problemInput;
    private EditText emailInput;
    private EditText nameInput;
    private RecyclerView imageList;
    private ImageSelectAdapter imageAdapter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TicketActivity.class));
    }

    private void initViews() {
        problemInput = findViewById(R.id.dk__ticket_problem_input);
        emailInput = findViewById(R.id.dk__ticket_email_input);
        nameInput = findViewById(R.id.dk__ticket_name_input);
        imageList = findViewById(R.id.dk__ticket_recycler_view);

        // Each input gets its own ActivityKeyListener bound to this activity.
        problemInput.setOnKeyListener(new ActivityKeyListener(this));
        emailInput.setOnKeyListener(new ActivityKeyListener(this));
        nameInput.setOnKeyListener(new ActivityKeyListener(this));
        // Only the problem and name fields are watched, because email is not required for
        // submitting.
        problemInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        imageAdapter = new ImageSelectAdapter(this);
        imageList.setAdapter(imageAdapter);
        // The picked images are shown three to a row.
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
    }

    private void updateSubmitState() {
        // submitMenuItem and submitButton are not set in this class; while either is null the
        // check is skipped, so it is repeated from onStart.
        if (submitMenuItem != null && submitButton != null) {
            String problem = problemInput.getText().toString().trim();
            String name = nameInput.getText().toString().trim();

            // Both values are trimmed first, so a name of only spaces still counts as empty and
            // keeps submitting disabled.
            if (!TextUtils.isEmpty(problem) && !TextUtils.isEmpty(name)) {
                submitButton.setImageResource(R.drawable.dk__btn_commit_enabled);
                submitMenuItem.getActionView().setEnabled(true);
            } else {
                submitButton.setImageResource(R.drawable.dk__btn_commit_disabled);
                submitMenuItem.getActionView().setEnabled(false);
            }
        }
    }

    @Override
    protected boolean shouldShowToolbar() {
        return false;
    }

    @Override
    protected boolean shouldShowBack() {
        return true;
    }

    @Override
    protected void submit() {
        new AsyncTask<String, Void, Boolean>() {

            // Held as a field of the task so onPreExecute and onPostExecute show and dismiss the
            // same dialog.
            final LoadingDialog loadingDialog = LoadingDialog.newInstance(null);

            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    EventTracker.getInstance().track(new JSONObject()
                            .put("name", "user.clicked.start_new_chat_after_form_completion"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // params follow the execute order name, email, problem; an empty field falls back
                // to the value read from AppConfig in onStart. For example, a blank email field
                // sends the stored email, and if that is null too, null is passed on.
                String name = params[0].length() > 0 ? params[0] : userName;
                String email = params[1].length() > 0 ? params[1] : userEmail;
                String problem = params[2];

                TicketSubmitter submitter = new TicketSubmitter(getApplicationContext(),
                        name, email, problem, imageAdapter.getImages());

                // Any exception from the submitter is reported as false, which shows the failure
                // dialog instead of crashing the task.
                try {
                    return submitter.submit();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPreExecute() {
                loadingDialog.show(getSupportFragmentManager(), TicketActivity.class.getSimpleName());
            }

            @Override
            protected void onPostExecute(Boolean submitted) {
                loadingDialog.dismiss();
                // On success both ticket flags are stored before the chat opens, and finish
                // removes the form so back does not return to it.
                if (submitted) {
                    AppConfig.getInstance().putBoolean("has_tickets", true);
                    AppConfig.getInstance().putBoolean("has_ongoing_ticket", true);
                    ChatActivity.startChatActivity(TicketActivity.this);
                    finish();
                } else {
                    FailureDialog.newInstance(null).show(getSupportFragmentManager(),
                            TicketActivity.class.getSimpleName());
                }
            }
        }.execute(
                nameInput.getText().toString().trim(),
                emailInput.getText().toString().trim(),
                problemInput.getText().toString().trim());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 101 adds an image, using the returned data URI.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                imageAdapter.addImage(data.getData());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dk__activity_ticket);

        initToolbar();
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 102) {
            // An empty grantResults array is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imageAdapter.openAlbum();
            } else {
                Toast.makeText(this, R.string.dk__failed_to_open_album, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Filled from AppConfig on each onStart and used by submit as fallbacks for empty fields.
     */
    private String userName;
    private String userEmail;

    @Override
    protected void onStart() {
        super.onStart();

        AppConfig config = AppConfig.getInstance();
        userName = config.getString("name");
        // Prefilling happens only when the field is empty, so text the user typed survives a
        // return to this screen.
        if (TextUtils.isEmpty(nameInput.getText().toString()) && !TextUtils.isEmpty(userName)) {
            nameInput.setText(userName);
        }
        userEmail = config.getString("email");
        if (TextUtils.isEmpty(emailInput.getText().toString()) && !TextUtils.isEmpty(userEmail)) {
            emailInput.setText(userEmail);
        }

        try {
            // The view event is sent on every onStart, including returns from the image picker.
            EventTracker.getInstance().track(new JSONObject()
                    .put("name", "user.viewed.ticket_form"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Called last so the state reflects the prefilled name even when the watcher ran before
        // the submit controls existed.
        updateSubmitState();
    }
}
