package com.teldevo.support.service.worker;

import android.content.Context;
import android.content.Intent;

import com.teldevo.support.config.AppConfig;
import com.teldevo.support.util.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Worker that polls the server for the selected ticket's messages while the chat is started and
 * not paused, and broadcasts all messages so far to the chat screen. A failed poll is retried
 * after the retry delay.
 */
public class ChatManager implements Runnable {

    public static final String ACTION_MESSAGES = "com.teldevo.support.ACTION_CHAT_MESSAGES";

    private final Context context;
    private String ticketId;
    private boolean started;
    private boolean paused;
    private boolean ready;
    private long pollInterval = 3000L;
    private long retryDelay = 10000L;
    private JSONArray messages = new JSONArray();

    public ChatManager(Context context) {
        this.context = context;
        AppConfig.init(context);
    }

    /**
     * A null ticket starts the chat of the ticket kept by the last submission.
     */
    public synchronized void startChat(String ticketId) {
        // A null with no kept ticket leaves the earlier ticket, or none, and the worker keeps
        // waiting.
        selectTicket(ticketId != null ? ticketId : AppConfig.getInstance().getString("ticket_id"));
        started = true;
        notifyAll();
    }

    public synchronized void stopChat() {
        started = false;
        ready = false;
        notifyAll();
    }

    public synchronized void selectTicket(String ticketId) {
        if (ticketId != null && !ticketId.equals(this.ticketId)) {
            this.ticketId = ticketId;
            // A different ticket starts from an empty list; the same ticket keeps its messages.
            messages = new JSONArray();
            ready = false;
        }
        notifyAll();
    }

    public synchronized String getTicketId() {
        return ticketId;
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        notifyAll();
    }

    public synchronized boolean isReady() {
        return ready;
    }

    public synchronized void setPollInterval(long pollInterval) {
        this.pollInterval = pollInterval;
    }

    public synchronized void setRetryDelay(long retryDelay) {
        this.retryDelay = retryDelay;
    }

    @Override
    public void run() {
        while (true) {
            String polledTicketId;
            int known;
            long delay;
            try {
                synchronized (this) {
                    // Sleeps until the chat is started, not paused and has a ticket.
                    while (!started || paused || ticketId == null) {
                        wait();
                    }
                    // Ticket and count are copied under the lock; the request runs without it, so
                    // callers are not held up by the network.
                    polledTicketId = ticketId;
                    known = messages.length();
                }
                delay = poll(polledTicketId, known);
                synchronized (this) {
                    // Woken early by startChat, stopChat, selectTicket and resume; pause only
                    // takes effect at the next check. A delay of 0 waits until woken.
                    wait(delay);
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private long poll(String polledTicketId, int known) {
        JSONArray all;
        try {
            // "after" asks only for messages past the ones held, e.g. 5 held gives after=5.
            JSONArray received = NetworkUtil.request("/messages?ticket_id=" + polledTicketId + "&after=" + known
                    + "&token=" + AppConfig.getInstance().getString("token"), null).getJSONArray("messages");
            synchronized (this) {
                // If the ticket changed or the chat stopped during the request, the answer is
                // dropped and the loop checks again after 1 ms.
                if (!polledTicketId.equals(ticketId) || !started) {
                    return 1L;
                }
                for (int i = 0; i < received.length(); i++) {
                    messages.put(received.get(i));
                }
                ready = true;
                all = messages;
                // Nothing new since the last poll means no broadcast. With no messages at all, the
                // empty list is broadcast on every poll.
                if (received.length() == 0 && known > 0) {
                    return pollInterval;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            synchronized (this) {
                // A failed poll clears ready until a later poll succeeds.
                ready = false;
                return retryDelay;
            }
        }
        context.sendBroadcast(new Intent(ACTION_MESSAGES).setPackage(context.getPackageName())
                .putExtra("ticket_id", polledTicketId).putExtra("messages", all.toString()));
        return pollInterval;
    }
}
