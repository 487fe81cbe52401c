package com.teldevo.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.teldevo.support.activity.HomeActivity;
import com.teldevo.support.activity.TicketActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import host.SupportServer;

/** T1: the FAQ home loads, refreshes, searches and starts the chat. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Stopped after each test so the fixed port is free for the next one.
     */
    private SupportServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private static boolean shown(HomeActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void refreshWhenNothingStoredAndServerDown() throws Exception {
        SupportServer.start(SupportServer.PORT).stop(); // whatever an earlier test left up is down
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTask work waits on the paused executor until runAll, so the loading state can be
        // seen before the load ends.
        ShadowPausedAsyncTask.overrideExecutor(background);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(true, shown(home, R.id.dk__home_loading_container));
        background.runAll();
        // Load results are posted to the main looper, and idle delivers them.
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing stored and no server, the refresh view replaces loading.
        assertEquals(true, shown(home, R.id.dk__home_refresh_container));

        server = SupportServer.start(SupportServer.PORT);
        server.addFaq("How to reset", "<html><head></head><body>Tap reset</body></html>");
        // The refresh loads again through the same paused executor.
        home.onRefreshClicked(null);
        assertEquals(true, shown(home, R.id.dk__home_loading_container));
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, shown(home, R.id.dk__home_faq_container));
        assertEquals(false, shown(home, R.id.dk__home_refresh_container));
    }

    @Test
    public void loadsSearchesClearsAndStartsChat() throws Exception {
        server = SupportServer.start(SupportServer.PORT);
        server.addFaq("How to reset the game", "<html><head></head><body>Tap reset</body></html>");
        server.addFaq("Lost purchase", "<html><head></head><body>Restore it</body></html>");
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, shown(home, R.id.dk__home_faq_container));

        EditText search = home.findViewById(R.id.dk__home_search_input);
        GridView list = home.findViewById(R.id.dk__home_faq_list);
        // Matching ignores case and does not need the words to be adjacent: "RESET game" matches
        // "How to reset the game" only.
        search.setText("RESET game");
        Wait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals(true, shown(home, R.id.dk__home_search_clear));

        // With no match, the no-result view shows and the list is hidden.
        search.setText("dragon");
        Wait.until(() -> shown(home, R.id.dk__home_search_no_result_container));
        assertEquals(View.GONE, list.getVisibility());

        // Clearing hides the no-result view and the clear button, and leaves the list empty rather
        // than showing all articles.
        home.findViewById(R.id.dk__home_search_clear).performClick();
        assertEquals(false, shown(home, R.id.dk__home_search_no_result_container));
        assertEquals(false, shown(home, R.id.dk__home_search_clear));
        assertEquals(0, list.getAdapter().getCount());

        // Starting the chat opens TicketActivity.
        home.startChatActivity(null);
        assertEquals(TicketActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
