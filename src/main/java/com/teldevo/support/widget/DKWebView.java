/*
 * A WebView that every constructor sets up the same way: no scrollbars, no zoom, single-column
 * layout, UTF-8 text and cache-first loading. In the layout editor these settings are skipped.
 * loadHtmlWithStyle puts a stylesheet link, with its URL read from app config, into the given HTML
 * and loads the result as data.
 */
package com.teldevo.support.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.teldevo.support.config.AppConfig;

public class DKWebView extends WebView {

    public DKWebView(Context context) {
        super(context);
        configure();
    }

    public DKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public DKWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure();
    }

    private void configure() {
        if (!isInEditMode()) {
            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);
            getSettings().setDefaultTextEncodingName("UTF-8");
            getSettings().setSupportZoom(false);
            getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // LOAD_CACHE_ELSE_NETWORK uses cached resources even when they have expired, and goes
            // to the network only when nothing is cached.
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    public void loadHtmlWithStyle(String data) {
        // With null or empty data nothing is loaded and the view keeps what it showed before.
        if (!TextUtils.isEmpty(data)) {
            String stylesheetLink = "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + AppConfig.getInstance().getString("faq_css_url") + "\">";
            // The match is exact and case-sensitive, so "<HEAD>" or "<head lang=...>" gives -1.
            // For "<html><head>" the position is 6, and adding the 6 characters of "<head>" puts
            // the insertion at 12.
            int position = data.indexOf("<head>");
            StringBuilder html = new StringBuilder(data);
            // Insert the stylesheet link right after the opening <head> tag, or in front of a page
            // that has no plain one.
            html.insert(position < 0 ? 0 : position + 6, stylesheetLink);
            loadDataWithBaseURL("https://", html.toString(), "text/html", "UTF-8", null);
        }
    }
}
