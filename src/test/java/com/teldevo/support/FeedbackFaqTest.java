package com.teldevo.support;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.GameHost;

/** The game's action 101 opens the support library's FAQ home with the server's articles. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFaqTest {

    @Test
    public void action101OpensFaqHome() throws Exception {
        GameHost.start();
        // The article must be on the server before action 101, since the home loads it on start.
        GameHost.support.addFaq("How do I save?", "The game saves by itself.");
        GameHost.step("LorvarioAdp.callCommon {\"action\":101}");
        GameHost.step("type dk__home_search_input save");
        assertTrue(GameHost.front() instanceof com.teldevo.support.activity.HomeActivity);
        // Besides the FAQ home, action 101 also starts the support service.
        assertTrue(GameHost.out.toString().contains("service started: com.teldevo.support.service.ACTION_START"));
        GameHost.step("show");
        assertTrue(GameHost.out.toString().contains("[How do I save?]"));
    }
}
