package com.teldevo.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.teldevo.support.activity.ChatActivity;
import com.teldevo.support.activity.TicketActivity;
import com.teldevo.support.config.AppConfig;
import com.teldevo.support.dialog.FailureDialog;
import com.teldevo.support.dialog.LoadingDialog;
import com.teldevo.support.service.worker.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;

import host.SupportServer;

/** T2: the ticket form's submit state, album image, loading, failure and chat. */
@RunWith(RobolectricTestRunner.class)
public class TicketActivityTest {

    private SupportServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void submitsTicketWithImage() throws Exception {
        server = SupportServer.start(SupportServer.PORT);
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTask work waits in this executor until runAll, so the loading dialog can be seen
        // before the task ends.
        ShadowPausedAsyncTask.overrideExecutor(background);
        TicketActivity form = Robolectric.buildActivity(TicketActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(form);
        // The submit button is the action view of the first menu item.
        View submit = shadow.getOptionsMenu().getItem(0).getActionView();
        assertEquals(false, submit.isEnabled());
        ((EditText) form.findViewById(R.id.dk__ticket_name_input)).setText("Ann");
        // A name alone is not enough: submit turns on only once the problem text is set too.
        assertEquals(false, submit.isEnabled());
        ((EditText) form.findViewById(R.id.dk__ticket_problem_input)).setText("Lost my sword");
        assertEquals(true, submit.isEnabled());

        // Granting the read permission makes the form open the album picker with request code 101.
        form.onRequestPermissionsResult(102, new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        assertEquals(101, album.requestCode);
        File image = new File(form.getCacheDir(), "shot.png");
        // Three bytes are enough here; the form only needs a file behind the picked URI.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // One picked image brings the grid to two entries.
        assertEquals(2, ((GridView) form.findViewById(R.id.dk__ticket_recycler_view)).getAdapter().getCount());

        // the device never logged in: the server refuses the ticket
        submit.performClick();
        // Lets the dialog fragment commit before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.getFragmentManager().findFragmentByTag("TicketActivity") instanceof LoadingDialog);
        // runAll runs the submit task, and the idle after it delivers the result on the main
        // thread.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.getFragmentManager().findFragmentByTag("TicketActivity") instanceof FailureDialog);

        // The manager runs on its own thread and handles the login requested next. The wait holds
        // until a token is stored.
        LoginManager login = new LoginManager(form);
        new Thread(login).start();
        login.login(null, 0L);
        Wait.until(() -> AppConfig.getInstance().getString("token") != null);
        submit.performClick();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // On success the form opens the chat and finishes itself.
        assertEquals(ChatActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
        // Text and image go out as two messages with ids 1 and 2. This image URL matches only
        // while the server listens on port 18081.
        assertEquals("[{\"id\":1,\"from\":\"Ann\",\"text\":\"Lost my sword\"},{\"id\":2,\"from\":\"Ann\",\"image\":\"http://127.0.0.1:18081/images/1\"}]",
                server.tickets.get("T1").get("messages").toString());
    }
}
