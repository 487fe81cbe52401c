/*
 * Runs the support back end as an Android service that other components drive by sending it start
 * intents or by binding to it. The static helpers each send an explicit intent carrying one action
 * string. onStartCommand hands the intent to handleIntent, which routes it to the login manager or
 * the chat manager. onCreate records the network state, builds both managers, runs each on its own
 * thread and subscribes to app lifecycle callbacks. Those callbacks register or unregister the
 * connectivity receiver and start a login or a disconnect. Bound clients reach the same instance
 * through ServiceBinder and the delegating public methods.
 */
package com.teldevo.support.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.teldevo.support.lifecycle.AppLifecycle;
import com.teldevo.support.model.LoginData;
import com.teldevo.support.receiver.ConnectivityReceiver;
import com.teldevo.support.service.task.DisconnectTask;
import com.teldevo.support.service.worker.ChatManager;
import com.teldevo.support.service.worker.LoginManager;
import com.teldevo.support.service.worker.TaskRunner;
import com.teldevo.support.event.EventTracker;
import com.teldevo.support.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Service extends android.app.Service implements AppLifecycle.ServiceLifecycle {

    private LoginManager loginManager;
    private ChatManager chatManager;
    private ThreadHelper threadHelper = new ThreadHelper();
    private ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    /**
     * Last known network state. It is set in onCreate and changed only by onConnectivityChanged.
     * isOnline, isReady and both lifecycle callbacks read it.
     */
    private boolean connected = false;
    /**
     * Guards against registering or unregistering the receiver twice. It changes only while the
     * service's monitor is held: the two synchronized callbacks and the synchronized block in
     * onDestroy.
     */
    private boolean receiverRegistered = false;
    private final IBinder binder = new ServiceBinder();

    /**
     * The action strings in these helpers must match the cases in handleIntent exactly.
     * ACTION_START does nothing when handled, but sending it still creates the service, which
     * makes onCreate run.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, Service.class)
                .setAction("com.teldevo.support.service.ACTION_START");
        context.startService(intent);
    }

    public static void startChat(Context context, String ticketId) {
        Intent intent = new Intent(context, Service.class)
                .setAction("com.teldevo.support.service.ACTION_START_CHAT")
                .putExtra("ticket_id", ticketId);
        context.startService(intent);
    }

    public static void stopChat(Context context) {
        Intent intent = new Intent(context, Service.class)
                .setAction("com.teldevo.support.service.ACTION_STOP_CHAT");
        context.startService(intent);
    }

    public static void notifyConnectivityChange(Context context) {
        Intent intent = new Intent(context, Service.class)
                .setAction("com.teldevo.support.service.ACTION_CONNECTIVITY_CHANGE");
        context.startService(intent);
    }

    /**
     * The LoginData goes under the key "data" and is read back with getParcelableExtra. The JSON
     * part is null here, while startDeviceLoginWithData leaves the three string fields null
     * instead.
     */
    public static void startDeviceLogin(Context context, String uid, String email, String tags) {
        LoginData data = new LoginData(uid, email, tags, null);
        Intent intent = new Intent(context, Service.class)
                .setAction("com.teldevo.support.service.ACTION_DEVICE_LOGIN")
                .putExtra("data", data);
        context.startService(intent);
    }

    public static void startDeviceLoginWithData(Context context, JSONObject data) {
        LoginData loginData = new LoginData(null, null, null, data);
        Intent intent = new Intent(context, Service.class)
                .setAction("com.teldevo.support.service.ACTION_DEVICE_LOGIN")
                .putExtra("data", loginData);
        context.startService(intent);
    }

    /**
     * Sends the login action with no extra, so loginDevice receives null, the same as the
     * reconnect and app-start paths.
     */
    public static void requestLogin(Context context) {
        Intent intent = new Intent(context, Service.class)
                .setAction("com.teldevo.support.service.ACTION_DEVICE_LOGIN");
        context.startService(intent);
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        // An action that matches no case falls through and nothing happens.
        switch (action) {
            case "com.teldevo.support.service.ACTION_START":
                break;
            case "com.teldevo.support.service.ACTION_START_CHAT":
                startChatTicket(intent.getStringExtra("ticket_id"));
                break;
            case "com.teldevo.support.service.ACTION_STOP_CHAT":
                stopChatSession();
                break;
            case "com.teldevo.support.service.ACTION_CONNECTIVITY_CHANGE":
                onConnectivityChanged();
                break;
            case "com.teldevo.support.service.ACTION_DEVICE_LOGIN":
                loginDevice(intent.getParcelableExtra("data"));
                break;
        }
    }

    private void startChatTicket(String ticketId) {
        chatManager.startChat(ticketId);
    }

    private void stopChatSession() {
        chatManager.stopChat();
    }

    // Acts only when the connectivity state actually flips.
    private void onConnectivityChanged() {
        boolean connected;
        // The assignment inside the condition copies the stored state before comparing it. For
        // example, stored false and now connected: the values differ, the state flips to true and
        // a login starts. Stored true and now disconnected: the chat stops. Equal values do
        // nothing, so repeated broadcasts do not repeat a login.
        if (NetworkUtil.isConnected(this) != (connected = this.connected)) {
            connected = !connected;
            this.connected = connected;
            if (!connected) {
                chatManager.stopChat();
            } else {
                loginDevice(null);
            }
        }
    }

    private void loginDevice(LoginData data) {
        // Every login request from this class passes 0L as the second argument.
        loginManager.login(data, 0L);
    }

    @Override
    public synchronized void onAppStarted() {
        // A JSONException can only come from put. It is printed and the method goes on, so the
        // receiver still gets registered.
        try {
            EventTracker.getInstance().track(new JSONObject().put("name", "app.started"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!receiverRegistered) {
            receiverRegistered = true;
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        if (connected) {
            loginDevice(null);
        }
    }

    @Override
    public synchronized void onAppStopped() {
        // The disconnect runs only if the service last saw the network as up.
        if (connected) {
            TaskRunner.of(new DisconnectTask()).execute();
        }
        if (receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(connectivityReceiver);
        }
    }

    public void setPollInterval(long pollInterval) {
        chatManager.setPollInterval(pollInterval);
    }

    public void setRetryDelay(long retryDelay) {
        chatManager.setRetryDelay(retryDelay);
    }

    public void selectTicket(String ticketId) {
        chatManager.selectTicket(ticketId);
    }

    public String getTicketId() {
        return chatManager.getTicketId();
    }

    public void pauseChat() {
        chatManager.pause();
    }

    public void resumeChat() {
        chatManager.resume();
    }

    public boolean isReady() {
        // Both conditions must hold: the service must see a connection and the chat manager must
        // report ready.
        return connected && chatManager.isReady();
    }

    public boolean isOnline() {
        return connected;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same binder instance.
        return binder;
    }

    public class ServiceBinder extends Binder {
        public Service getService() {
            return Service.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The state is read before the listener is added, so the first onAppStarted call already
        // uses a real value.
        connected = NetworkUtil.isConnected(this);
        loginManager = new LoginManager(this);
        chatManager = new ChatManager(this);
        // Each manager runs on its own thread from threadHelper, and onDestroy interrupts those
        // threads through interruptAll.
        threadHelper.newThread(loginManager).start();
        threadHelper.newThread(chatManager).start();
        // The listener is added last because its callbacks use loginManager, which must already
        // exist.
        AppLifecycle.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // What onCreate and onAppStarted took is this service's only while it lives.
        AppLifecycle.getInstance().removeListener(this);
        synchronized (this) {
            if (receiverRegistered) {
                receiverRegistered = false;
                unregisterReceiver(connectivityReceiver);
            }
        }
        // The worker threads are interrupted only after the receiver is removed.
        threadHelper.interruptAll();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // With START_NOT_STICKY the system does not restart a killed service unless start requests
        // are pending, so handleIntent is not given a redelivered null intent.
        return START_NOT_STICKY;
    }
}
