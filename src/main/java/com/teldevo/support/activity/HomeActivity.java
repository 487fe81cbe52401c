/*
 * Drives the FAQ home screen, where the list of questions is fetched, shown and searched. Each
 * resume clears the search box and starts refreshFaqList, which runs an update or reload in the
 * background and then switches among three panels: FAQ list, loading and refresh. Typing in the
 * search box filters the adapter on the TaskExecutor thread and posts the view changes back to the
 * UI thread. Focus on the search box and the no-result chat button each send an EventTracker
 * event.
 */
package com.teldevo.support.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldevo.support.R;
import com.teldevo.support.adapter.FaqAdapter;
import com.teldevo.support.event.EventTracker;
import com.teldevo.support.config.AppConfig;
import com.teldevo.support.listener.ActivityKeyListener;
import com.teldevo.support.util.KeyboardUtils;
import com.teldevo.support.util.TaskExecutor;
import com.teldevo.support.service.task.FaqLoader;
import com.teldevo.support.service.task.FaqUpdater;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

    private View faqContainer;
    private View loadingContainer;
    private View refreshContainer;
    private RecyclerView faqList;
    private View searchClearButton;
    private View noResultContainer;
    private EditText searchInput;

    /**
     * Created in onCreate after initViews, so the search watcher must not run a non-empty search
     * before onCreate finishes.
     */
    private TaskExecutor taskExecutor;
    private FaqAdapter faqAdapter;

    private void initViews() {
        faqContainer = findViewById(R.id.dk__home_faq_container);
        loadingContainer = findViewById(R.id.dk__home_loading_container);
        refreshContainer = findViewById(R.id.dk__home_refresh_container);

        searchInput = findViewById(R.id.dk__home_search_input);
        searchClearButton = findViewById(R.id.dk__home_search_clear);
        noResultContainer = findViewById(R.id.dk__home_search_no_result_container);
        initSearch();

        faqList = findViewById(R.id.dk__home_faq_list);
        faqAdapter = new FaqAdapter(this);
        faqList.setAdapter(faqAdapter);
        faqList.setLayoutManager(new LinearLayoutManager(this));
        // Touching the list hides the keyboard; returning false leaves the touch unconsumed so the
        // list still scrolls.
        faqList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                KeyboardUtils.hideKeyboard(HomeActivity.this);
                return false;
            }
        });
    }

    private void initSearch() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text runs a filter; empty text, including the setText("") in onResume
                // and onClearClicked, takes the reset branch below.
                if (searchInput.getText().length() > 0) {
                    searchClearButton.setVisibility(View.VISIBLE);

                    // The text is copied to a final String now, so the background task filters
                    // what was typed at this moment even if the box changes later.
                    final String words = searchInput.getText().toString();

                    // Filtering runs off the UI thread, and notifyDataSetChanged plus the
                    // visibility changes are posted back with runOnUiThread, because views may
                    // only be touched on the UI thread.
                    taskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            faqAdapter.filter(words);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    faqAdapter.notifyDataSetChanged();
                                    // For example, a search that leaves zero items hides the list
                                    // and shows the no-result panel, while one or more items does
                                    // the reverse.
                                    if (faqAdapter.getItemCount() > 0) {
                                        faqList.setVisibility(View.VISIBLE);
                                        noResultContainer.setVisibility(View.GONE);
                                    } else {
                                        faqList.setVisibility(View.GONE);
                                        noResultContainer.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // clear list
                    faqAdapter.clear();
                    // The list is shown and the no-result panel hidden even if the last search
                    // found nothing, so clearing the box always returns to the plain list.
                    faqList.setVisibility(View.VISIBLE);
                    searchClearButton.setVisibility(View.GONE);
                    noResultContainer.setVisibility(View.GONE);
                }
            }
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only gaining focus is tracked; losing focus sends nothing.
                if (hasFocus) {
                    try {
                        EventTracker.getInstance().track(new JSONObject()
                                .put("name", "user.clicked.search"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Returning true consumes every editor action, so the keyboard's action key only hides the
        // keyboard.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                KeyboardUtils.hideKeyboard(HomeActivity.this, searchInput);
                return true;
            }
        });
        searchInput.setOnKeyListener(new ActivityKeyListener(this));
    }

    /**
     * The AsyncTask shows loading first, works out a success flag in the background, then picks
     * the panel on the UI thread.
     */
    private void refreshFaqList() {
        final AppConfig config = AppConfig.getInstance();

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // A pending update short-circuits and its result decides success, with no
                    // reload attempted.
                    if (config.getBoolean("faq_need_update")) {
                        return new FaqUpdater().update();
                    }
                    // A reload runs only when start_with_reloading is set, and a failed reload
                    // ends with false before any update check.
                    if (config.getBoolean("start_with_reloading")
                            && !(new FaqLoader(HomeActivity.this, null, true).load())) {
                        return false;
                    }
                    // the update flag is checked again after a reload
                    if (config.getBoolean("faq_need_update")) {
                        return new FaqUpdater().update();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                // With neither flag set, nothing is fetched and the existing list counts as a
                // success.
                return true;
            }

            @Override
            protected void onPreExecute() {
                showLoading();
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // On success start_with_reloading is cleared, so later resumes skip the reload
                // until something sets it again.
                if (success) {
                    config.putBoolean("start_with_reloading", false);
                    showFaqList();
                } else {
                    // On failure the stored version decides the panel: for example, version 3
                    // keeps the old list on screen, while 0 shows the refresh panel.
                    int version = config.getInt("stored_faq_version");
                    if (version > 0) {
                        // we still have faq list
                        showFaqList();
                    } else {
                        // we have no faq list now
                        // show refresh view
                        showRefresh();
                    }
                }
            }
        }.execute();
    }

    /**
     * Besides swapping panels, this calls faqAdapter.clear(), the same call the empty-search
     * branch makes.
     */
    private void showFaqList() {
        faqContainer.setVisibility(View.VISIBLE);
        faqAdapter.clear();

        loadingContainer.setVisibility(View.GONE);
        refreshContainer.setVisibility(View.GONE);
    }

    private void showLoading() {
        faqContainer.setVisibility(View.GONE);

        loadingContainer.setVisibility(View.VISIBLE);
        refreshContainer.setVisibility(View.GONE);
    }

    private void showRefresh() {
        faqContainer.setVisibility(View.GONE);

        loadingContainer.setVisibility(View.GONE);
        refreshContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }

    @Override
    protected boolean shouldShowBack() {
        return false;
    }

    /**
     * Clearing the text also triggers the watcher's empty branch; focus is dropped afterwards so
     * the focus listener does not fire again here.
     */
    public void onClearClicked(View view) {
        searchInput.setText("");
        KeyboardUtils.hideKeyboard(this, searchInput);
        searchInput.clearFocus();
        faqAdapter.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dk__activity_home);

        initToolbar();
        initViews();

        taskExecutor = new TaskExecutor();
    }

    /**
     * Bound from the refresh panel, this runs the same update logic as a resume.
     */
    public void onRefreshClicked(View view) {
        // refresh faq list
        refreshFaqList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing the search before refreshing makes every return to this screen start with an
        // unfiltered list.
        searchInput.setText("");
        refreshFaqList();
    }

    /**
     * The tracked event carries the current search text, so it records which words found no result
     * before the chat is opened.
     */
    public void startChatActivity(View view) {
        try {
            EventTracker.getInstance().track(new JSONObject()
                    .put("name", "user.clicked.start_new_chat_with_no_search_result")
                    .put("words", searchInput.getText().toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        openChat();
    }
}
