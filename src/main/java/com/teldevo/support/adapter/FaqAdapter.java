package com.teldevo.support.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldevo.support.R;
import com.teldevo.support.config.AppConfig;
import com.teldevo.support.widget.DKWebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The stored FAQ entries that hold every searched word; a tapped question shows its answer.
 */
public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqHolder> {

    private final Context context;
    /**
     * volatile, and only ever replaced as a whole list, never edited in place.
     */
    private volatile List<JSONObject> items = Collections.emptyList();

    public FaqAdapter(Context context) {
        this.context = context;
    }

    public void filter(String words) {
        List<JSONObject> found = new ArrayList<>();
        // Locale.ROOT keeps case folding independent of the device language. "  Reset  Password"
        // gives ["reset", "password"]. An empty search gives [""], which every entry contains.
        String[] parts = words.toLowerCase(Locale.ROOT).trim().split("\\s+");
        try {
            // With no stored FAQ, the list reads as empty. Bad JSON keeps the matches found before
            // the error.
            JSONArray faqs = new JSONArray(AppConfig.getInstance().getString("stored_faq") != null
                    ? AppConfig.getInstance().getString("stored_faq") : "[]");
            for (int i = 0; i < faqs.length(); i++) {
                JSONObject faq = faqs.getJSONObject(i);
                // Content is searched as stored, so words inside its markup match as well.
                String text = (faq.optString("title") + " " + faq.optString("content")).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String part : parts) {
                    // Every word must appear, in any order, as a substring, so "pass" matches
                    // "password".
                    all &= text.contains(part);
                }
                if (all) {
                    found.add(faq);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        items = found;
    }

    public void clear() {
        items = Collections.emptyList();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FaqHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FaqHolder(LayoutInflater.from(context).inflate(R.layout.dk__item_faq, parent, false));
    }

    @Override
    public void onBindViewHolder(final FaqHolder holder, int position) {
        final JSONObject faq = items.get(position);
        holder.title.setText(faq.optString("title"));
        // Each bound row starts collapsed, since a recycled holder may still show another answer.
        holder.content.setVisibility(View.GONE);
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.content.getVisibility() == View.GONE) {
                    // The answer is loaded each time the row is expanded.
                    holder.content.loadHtmlWithStyle(faq.optString("content"));
                    holder.content.setVisibility(View.VISIBLE);
                } else {
                    holder.content.setVisibility(View.GONE);
                }
            }
        });
    }

    static class FaqHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final DKWebView content;

        FaqHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.dk__faq_title);
            content = itemView.findViewById(R.id.dk__faq_content);
        }
    }
}
