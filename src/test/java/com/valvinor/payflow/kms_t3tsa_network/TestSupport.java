package com.valvinor.payflow.kms_t3tsa_network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvinor.payflow.kms_t3tsa_network.General.Login;
import com.valvinor.payflow.kms_t3tsa_network.General.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.StandInServer;
import backend.Store;

/** Drives the app as a user would: from Login, against the stand-in backend. */
public final class TestSupport {
    private TestSupport() {}

    /** Starts the stand-in once per JVM and seeds it anew. */
    public static Store backend() {
        try {
            StandInServer.start();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in backend did not start", e);
        }
        return StandInServer.reset();
    }

    /** Runs the main looper until cond holds; the app's requests run on real threads and post back. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 15 s; latest toast: " + toast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static MainActivity login(String cell, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.cellnumber)).setText(cell);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        Intent main = next(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = (MainActivity) open(main);
        TextView balance = activity.findViewById(R.id.txtsellairtimebalance);
        waitFor(() -> balance.getText().toString().startsWith("Balance"));
        return activity;
    }

    /** The next activity that a started, once it has been started. */
    public static Intent next(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a row of the main screen's menu. */
    public static void tap(Activity main, int position) {
        ListView list = main.findViewById(R.id.listviewsimmenu);
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getItemIdAtPosition(position));
    }

    public static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** With no connection, then a server error on route, each tap on button ends with its dialog closed and the message. */
    public static void assertFailuresShown(Activity step, int button, String route, String noConnection, String serverError) {
        StandInServer.fail(route, 0);
        assertTapShows(step, button, noConnection);
        StandInServer.fail(route, 500);
        assertTapShows(step, button, serverError);
    }

    private static void assertTapShows(Activity step, int button, String message) {
        ShadowToast.reset();
        step.findViewById(button).performClick();
        Dialog pd = ShadowDialog.getLatestDialog();
        waitFor(() -> !pd.isShowing());
        assertEquals(message, toast());
    }
}
