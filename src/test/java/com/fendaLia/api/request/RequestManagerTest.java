/*
 * Drives RequestManager against the stub server, and directly through handleError, to check how
 * failures reach the user. Error answers must produce one alert at a time, and a bare error falls
 * back to the app name and generic text. An alert stranded on a destroyed screen must not block
 * the next one, and a refused connection only hides the progress dialog. Each test hosts its
 * requests in TermsActivity and presses the alert's neutral button at the end.
 */
package com.fendaLia.api.request;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.WindowManagerGlobal;

import com.fendaLia.R;
import com.fendaLia.ServerTestBase;
import com.fendaLia.api.model.BaseFendaLiaResponse;
import com.fendaLia.api.request.post.RecoverRequest;
import com.fendaLia.ui.activity.TermsActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

/** How answers that are not successful reach the user. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest extends ServerTestBase {

    /**
     * Counts answers delivered to the success listener; every request here fails, so it must stay
     * 0.
     */
    private final AtomicInteger delivered = new AtomicInteger();

    private void recover(TermsActivity activity, String email) {
        // Sends a password recovery request for the address, with "t" as the third argument; the
        // listener only counts deliveries.
        RequestManager.sendServerRequest(activity, R.string.password_recover, "t", new RecoverRequest(activity, email, null),
                response -> delivered.incrementAndGet());
    }

    private static long alertsShown() {
        // Of all dialogs ever shown, counts those that are alerts and are still showing.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof AlertDialog && dialog.isShowing()).count();
    }

    @Test
    public void oneAlertAtATimeAndTheListenerHearsNoError() throws Exception {
        TermsActivity activity = Robolectric.setupActivity(TermsActivity.class);
        recover(activity, "nobody@example.com");
        recover(activity, "nobody.else@example.com");
        // Waits until the fragment tagged with the empty string, present while a request runs, is
        // gone and exactly one alert is up.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("") == null && alertsShown() == 1);
        // The pause and the extra idle give the second error answer time to arrive; it must not
        // add a second alert.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, alertsShown());
        // Dismissing through the neutral button lets the next error show an alert again, as the
        // third request then proves.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        recover(activity, "nobody@example.com");
        waitFor(() -> alertsShown() == 1);
        // None of the three error answers reached the success listener.
        assertEquals(0, delivered.get());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anErrorWithoutTextShowsTheAppNameAndAGenericMessage() {
        TermsActivity activity = Robolectric.setupActivity(TermsActivity.class);
        // Has only a status and an error code, so there is no server text for the alert to show.
        BaseFendaLiaResponse bare = new Gson().fromJson("{\"status\":\"error\",\"error_code\":9}", BaseFendaLiaResponse.class);
        assertTrue(RequestManager.handleError(activity, bare));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.app_name), shadowOf(alert).getTitle());
        assertEquals(activity.getString(R.string.GENERIC_WEBSERVICE_ERROR), shadowOf(alert).getMessage());
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAlertLeftOnADestroyedScreenHoldsBackNoLaterAlert() {
        ActivityController<TermsActivity> first = Robolectric.buildActivity(TermsActivity.class).setup();
        BaseFendaLiaResponse error = new Gson().fromJson("{\"status\":\"error\",\"error_code\":9}", BaseFendaLiaResponse.class);
        RequestManager.handleError(first.get(), error);
        AlertDialog left = ShadowAlertDialog.getLatestAlertDialog();
        // Destroys the first screen while its alert is still counted as shown.
        first.pause().stop().destroy();
        // The system then removes the destroyed screen's windows, its alert's too; Robolectric leaves that out.
        WindowManagerGlobal.getInstance().closeAll(left.getWindow().getAttributes().token, "TermsActivity", "Activity");
        TermsActivity second = Robolectric.setupActivity(TermsActivity.class);
        assertTrue(RequestManager.handleError(second, error));
        // A new alert object shows that the stranded one did not block this one.
        assertNotSame(left, ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noAnswerOnlyHidesTheProgress() throws Exception {
        TermsActivity activity = Robolectric.setupActivity(TermsActivity.class);
        int closed;
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // request cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Only the URL changes; the override flag set by pointAppAtServer stays on.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("prefs_debug_url", "http://127.0.0.1:" + closed + "/").commit();
        recover(activity, "bruno@example.com");
        // Runs the pending fragment transaction so the progress fragment can be found at once.
        activity.getFragmentManager().executePendingTransactions();
        assertNotNull(activity.getFragmentManager().findFragmentByTag(""));
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("") == null);
        // A refused connection brings up no alert and delivers no answer.
        assertEquals(0, alertsShown());
        assertEquals(0, delivered.get());
    }
}
