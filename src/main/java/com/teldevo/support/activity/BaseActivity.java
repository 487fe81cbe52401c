package com.teldevo.support.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.teldevo.support.R;
import com.teldevo.support.config.AppConfig;
import com.teldevo.support.lifecycle.AppLifecycle;
import com.teldevo.support.service.Service;

/**
 * Base of the support screens: the title bar, the submit action of the form screens, opening the
 * chat, and the app lifecycle the background service follows.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected MenuItem submitMenuItem;
    protected ImageView submitButton;

    protected abstract boolean shouldShowToolbar();

    protected abstract boolean shouldShowBack();

    protected void submit() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are initialised before the service starts, because the service reads them.
        AppConfig.init(this);
        Service.start(this);
    }

    /**
     * The bar shows the title when shouldShowToolbar(), the back arrow when shouldShowBack(); a
     * screen with neither is shown without a bar.
     */
    protected void initToolbar() {
        ActionBar actionBar = getActionBar();
        // Without an action bar, nothing is changed.
        if (actionBar == null) {
            return;
        }
        if (shouldShowToolbar() || shouldShowBack()) {
            actionBar.setDisplayShowTitleEnabled(shouldShowToolbar());
            actionBar.setDisplayHomeAsUpEnabled(shouldShowBack());
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    /**
     * A screen with the back arrow and no title is a form: its bar carries the submit action,
     * disabled until the form enables it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (shouldShowBack() && !shouldShowToolbar()) {
            submitButton = new ImageView(this);
            submitButton.setImageResource(R.drawable.dk__btn_commit_disabled);
            submitButton.setContentDescription(getString(R.string.dk__submit));
            // Starts disabled. A subclass enables submitButton and changes its image when the form
            // is valid.
            submitButton.setEnabled(false);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit();
                }
            });
            submitMenuItem = menu.add(R.string.dk__submit);
            submitMenuItem.setActionView(submitButton);
            // ALWAYS keeps the submit button in the bar rather than in the overflow menu.
            submitMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void openChat() {
        // An ongoing ticket opens its chat, otherwise a new ticket is started. The key reads false
        // when neither the preferences nor the assets file holds it.
        if (AppConfig.getInstance().getBoolean("has_ongoing_ticket")) {
            ChatActivity.startChatActivity(this);
        } else {
            TicketActivity.start(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onActivityStopped in onStop, so every start is matched by a stop.
        AppLifecycle.getInstance().onActivityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLifecycle.getInstance().onActivityStopped();
    }
}
