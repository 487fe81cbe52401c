package com.teldevo.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.teldevo.support.config.AppConfig;
import com.teldevo.support.lifecycle.AppLifecycle;
import com.teldevo.support.event.EventTracker;
import com.teldevo.support.service.Service;
import com.teldevo.support.service.task.TicketSubmitter;
import com.teldevo.support.service.worker.ChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import host.SupportServer;

import org.json.JSONObject;

/** T4: the background service's start, device login, chat, connectivity changes and app start/stop. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    @Test
    public void logsInChatsFollowsConnectivityAndAppLifecycle() throws Exception {
        SupportServer server = SupportServer.start(SupportServer.PORT);
        // Threads alive before the test, so the join check at the end waits only on worker threads
        // this test started.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        try {
            server.addFaq("Q", "A");
            Application app = RuntimeEnvironment.getApplication();
            ServiceController<Service> controller = Robolectric.buildService(Service.class);
            Service service = controller.create().get();
            // Under Robolectric a started service only records its intent. Each Service call is
            // therefore followed by startCommand, which hands that intent to this controller's
            // instance.
            Service.start(app);
            controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 0);

            service.onAppStarted();
            String deviceId = AppConfig.getInstance().getString("device_id");
            // the server's FAQ version is newer than the stored one (none)
            Wait.until(() -> AppConfig.getInstance().getBoolean("faq_need_update"));
            assertTrue(server.online.contains(deviceId));
            assertTrue(AppConfig.getInstance().getString("token") != null);

            // The first ticket on this server gets the id T1, which the reply and the ticket id
            // check rely on.
            new TicketSubmitter(app, "Ann", "", "Lost my sword", Collections.emptyList()).submit();
            server.reply("T1", "We found it");
            // A short poll interval so the reply arrives within the wait below.
            service.setPollInterval(20L);
            Service.startChat(app, AppConfig.getInstance().getString("ticket_id"));
            controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 0);
            Wait.until(service::isReady);
            assertEquals("T1", service.getTicketId());
            Wait.until(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                    ChatManager.ACTION_MESSAGES.equals(i.getAction()) && i.getStringExtra("messages").contains("We found it")));
            Service.stopChat(app);
            controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 0);
            assertEquals(false, service.isReady());

            // offline: the registered receiver asks the service to look at the network
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Kept so the same network can be restored when going online again.
            android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
            shadowOf(connectivity).setActiveNetworkInfo(null);
            app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            // Runs the receiver, which starts the service. The next line delivers that intent.
            shadowOf(Looper.getMainLooper()).idle();
            controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 0);
            assertEquals(false, service.isOnline());
            // online again: the device logs in again
            String token = AppConfig.getInstance().getString("token");
            shadowOf(connectivity).setActiveNetworkInfo(network);
            Service.notifyConnectivityChange(app);
            controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 0);
            assertEquals(true, service.isOnline());
            Wait.until(() -> !token.equals(AppConfig.getInstance().getString("token")));

            service.onAppStopped();
            Wait.until(() -> !server.online.contains(deviceId));

            // destroyed: it hears no more of the app's lifecycle, and its worker threads end
            Supplier<String> events = () -> {
                synchronized (server) { // the server adds to it as events come
                    return server.events.toString();
                }
            };
            // A marker: only events after it are checked once the service is destroyed.
            EventTracker.getInstance().track(new JSONObject().put("name", "before"));
            Wait.until(() -> events.get().contains("\"before\""));
            controller.destroy();
            AppLifecycle.getInstance().onActivityStarted(); // a support screen starts afterwards
            AppLifecycle.getInstance().onActivityStopped();
            EventTracker.getInstance().track(new JSONObject().put("name", "after"));
            // Waiting for the later marker means any app.started sent after destroy would already
            // have reached the server before the check.
            Wait.until(() -> events.get().contains("\"after\""));
            // Drops everything up to the before marker, leaving only what was sent after destroy.
            assertFalse(events.get().replaceAll(".*\"before\"", "").contains("app.started"));
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().matches("dk__(Chat|Login)Manager-.*") && !before.contains(t)) {
                    // Waits up to 30 seconds for each new worker thread to end.
                    t.join(30000);
                    assertFalse(t.getName(), t.isAlive());
                }
            }
        } finally {
            server.stop();
        }
    }
}
