package com.teldevo.support.service.task;

import com.teldevo.support.config.AppConfig;

/**
 * Fetches the FAQ list again when the last device login found a newer one, then clears the mark.
 */
public class FaqUpdater {

    public boolean update() throws Exception {
        AppConfig config = AppConfig.getInstance();
        if (!config.getBoolean("faq_need_update")) {
            // Nothing to fetch counts as success.
            return true;
        }
        if (!new FaqLoader(config.getContext(), null, true).load()) {
            // Offline keeps the mark set, so a later call tries again; an exception keeps it too.
            return false;
        }
        config.putBoolean("faq_need_update", false);
        return true;
    }
}
