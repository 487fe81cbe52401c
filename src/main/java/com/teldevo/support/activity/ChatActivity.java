package com.teldevo.support.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldevo.support.R;
import com.teldevo.support.config.AppConfig;
import com.teldevo.support.service.Service;
import com.teldevo.support.service.worker.ChatManager;
import com.teldevo.support.util.ImageLoader;
import com.teldevo.support.widget.ChatImageView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the ongoing ticket's messages, which the chat manager of the bound service polls; an image
 * message opens the viewer.
 */
public class ChatActivity extends BaseActivity {

    private LinearLayout messageList;
    private Service service;
    private String ticketId;

    public static void startChatActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ChatActivity.class));
    }

    /**
     * Once bound, the service is pointed at this ticket and polling resumes. Until then, onResume
     * and onPause skip the service.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((Service.ServiceBinder) binder).getService();
            service.selectTicket(ticketId);
            service.resumeChat();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so the lifecycle methods stop calling a service that is gone.
            service = null;
        }
    };

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other tickets are ignored. The "messages" extra holds the whole list
            // as a JSON array.
            if (ticketId.equals(intent.getStringExtra("ticket_id"))) {
                showMessages(intent.getStringExtra("messages"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dk__activity_chat);
        initToolbar();
        messageList = findViewById(R.id.dk__chat_messages);

        // Read before binding and registering, because the connection and the receiver both use
        // it.
        ticketId = AppConfig.getInstance().getString("ticket_id");
        Service.startChat(this, ticketId);
        bindService(new Intent(this, Service.class), connection, Context.BIND_AUTO_CREATE);
        IntentFilter filter = new IntentFilter(ChatManager.ACTION_MESSAGES);
        // RECEIVER_NOT_EXPORTED, available from Android 13, keeps the receiver to broadcasts from
        // this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(messageReceiver, filter);
        }
    }

    /**
     * Redraws the whole list each time. A message with "image" shows as an image, any other as
     * "from: text". A parse error stops drawing at that message, and earlier ones stay.
     */
    private void showMessages(String json) {
        messageList.removeAllViews();
        try {
            JSONArray messages = new JSONArray(json);
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                if (message.has("image")) {
                    addImage(message.getString("image"));
                } else {
                    TextView text = new TextView(this);
                    text.setText(message.getString("from") + ": " + message.getString("text"));
                    messageList.addView(text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addImage(final String url) {
        // Added before loading so the list order matches the messages. The bitmap fills in later,
        // and a failed load leaves the inflated placeholder.
        final ChatImageView image = (ChatImageView) getLayoutInflater()
                .inflate(R.layout.dk__item_chat_image, messageList, false);
        messageList.addView(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageBrowseActivity.start(ChatActivity.this, url);
            }
        });
        ImageLoader.getInstance().load(url, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadFailed() {
            }

            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling runs only while the screen is visible: resumed here, paused in onPause.
        if (service != null) {
            service.resumeChat();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (service != null) {
            service.pauseChat();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration and binding made in onCreate.
        unregisterReceiver(messageReceiver);
        unbindService(connection);
    }

    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }

    @Override
    protected boolean shouldShowBack() {
        return true;
    }
}
