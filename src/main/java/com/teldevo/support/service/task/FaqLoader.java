package com.teldevo.support.service.task;

import android.content.Context;
import android.net.Uri;

import com.teldevo.support.config.AppConfig;
import com.teldevo.support.util.NetworkUtil;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Loads the whole FAQ list of a language (null: the device's) from the server and stores it, with
 * its version in "stored_faq_version" when asked to.
 */
public class FaqLoader {

    private final Context context;
    private final String language;
    private final boolean storeVersion;

    public FaqLoader(Context context, String language, boolean storeVersion) {
        this.context = context;
        // Null means the device's language at construction, e.g. "en".
        this.language = language != null ? language : Locale.getDefault().getLanguage();
        this.storeVersion = storeVersion;
    }

    /**
     * Returns false when offline; a server failure is an exception.
     */
    public boolean load() throws Exception {
        if (!NetworkUtil.isConnected(context)) {
            return false;
        }
        // A null body makes this a GET.
        JSONObject answer = NetworkUtil.request("/faqs?lang=" + Uri.encode(language), null);
        AppConfig config = AppConfig.getInstance();
        // The new list replaces the stored one whole. It is stored before "version" is read, so an
        // answer without a version still replaces the list and then throws.
        config.putString("stored_faq", answer.getJSONArray("faqs").toString());
        if (storeVersion) {
            config.putInt("stored_faq_version", answer.getInt("version"));
        }
        return true;
    }
}
