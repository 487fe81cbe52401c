package com.teldevo.support.service.task;

import android.content.Context;
import android.net.Uri;

import com.teldevo.support.config.AppConfig;
import com.teldevo.support.util.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Uploads the ticket's images, then the ticket; the new ticket is kept for the chat and the name
 * and email for the next form.
 */
public class TicketSubmitter {

    private final Context context;
    private final String name;
    private final String email;
    private final String problem;
    private final List<Uri> images;

    public TicketSubmitter(Context context, String name, String email, String problem, List<Uri> images) {
        this.context = context;
        this.name = name;
        this.email = email;
        this.problem = problem;
        this.images = images;
    }

    public boolean submit() throws Exception {
        AppConfig config = AppConfig.getInstance();
        String token = config.getString("token");
        JSONArray imageUrls = new JSONArray();
        // Images go up one by one before the ticket; any failure throws before the ticket request
        // is sent.
        for (Uri image : images) {
            byte[] bytes = NetworkUtil.read(context.getContentResolver().openInputStream(image));
            // Each upload answers with its URL; the URLs keep the order of the images.
            imageUrls.put(NetworkUtil.request("/images?token=" + Uri.encode(token), bytes).getString("url"));
        }
        JSONObject answer = NetworkUtil.request("/tickets", new JSONObject()
                .put("token", token)
                .put("name", name)
                .put("email", email)
                .put("problem", problem)
                .put("images", imageUrls));
        // Stored only once the ticket succeeded, so a failed submit keeps the previous ticket,
        // name and email.
        config.putString("ticket_id", answer.getString("ticket_id"));
        config.putString("name", name);
        config.putString("email", email);
        // Always true; every failure is an exception.
        return true;
    }
}
