/*
 * Exercises login, the main screen, every way a session ends, the server-link setting and About.
 * Results are checked in the app's "T3TSA" shared preferences and in the Store's sessions and
 * request log. A successful login writes Login "Yes" and a logId that keys store.sessions to the
 * cell number. The exit paths (options item, drawer item, Back, idle timeout and task removal) set
 * Login to "No", remove that session, or both, as each test checks. Four demo users are used, each
 * with its own MainActivity menu array: hub, wholesale, a consumer without rica and a consumer
 * with an incomplete profile.
 */
package com.valvinor.payflow.kms_t3tsa_network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvinor.payflow.kms_t3tsa_network.General.AboutApp;
import com.valvinor.payflow.kms_t3tsa_network.General.Login;
import com.valvinor.payflow.kms_t3tsa_network.General.MainActivity;
import com.valvinor.payflow.kms_t3tsa_network.General.SettingsLogin;
import com.valvinor.payflow.kms_t3tsa_network.General.Settingspro;
import com.valvinor.payflow.kms_t3tsa_network.logout.LogOutTimerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.time.Duration;

import backend.Request;
import backend.Store;

/** Log in, the main screen, each way out, the server link and About. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {
    private Store store;

    @Before
    public void setUp() {
        store = TestSupport.backend();
    }

    /**
     * Every test reads and writes session state in this one preferences file.
     */
    private static SharedPreferences prefs(Activity a) {
        return a.getSharedPreferences("T3TSA", Context.MODE_PRIVATE);
    }

    private static String[] menu(MainActivity main) {
        // Reads each row's title through RowItem, so the whole menu can be compared with
        // MainActivity's arrays in one assertion.
        ListAdapter adapter = ((ListView) main.findViewById(R.id.listviewsimmenu)).getAdapter();
        String[] titles = new String[adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((RowItem) adapter.getItem(i)).getTitle();
        }
        return titles;
    }

    private static String balance(MainActivity main) {
        return ((TextView) main.findViewById(R.id.txtsellairtimebalance)).getText().toString();
    }

    private static void assertLeadsToLogin(Activity from) {
        assertEquals(Login.class.getName(), TestSupport.next(from).getComponent().getClassName());
    }

    @Test
    public void eachDemoUserSeesOwnMenuAndBalance() {
        MainActivity hub = TestSupport.login("0820000555", "hub555");
        assertArrayEquals(MainActivity.titlesHub, menu(hub));
        assertEquals("Balance: R 1000.00", balance(hub));
        assertEquals("Yes", prefs(hub).getString("Login", null));
        // The stored logId is the key of this login's entry in store.sessions, and it maps to the
        // cell number.
        assertEquals("0820000555", store.sessions.get(prefs(hub).getString("logId", null)));

        MainActivity wholesale = TestSupport.login("0820000777", "whs777");
        assertArrayEquals(MainActivity.titlesWholesale, menu(wholesale));
        assertEquals("Balance: R 5000.00", balance(wholesale));

        // Consumer without rica: its menu, and the Rica row is refused.
        MainActivity consumer = TestSupport.login("0820000333", "con333");
        assertArrayEquals(MainActivity.consumerRica, menu(consumer));
        assertEquals("Balance: R 250.00", balance(consumer));
        // Row 0 of the consumer menu is Rica. It is refused with a toast and starts nothing.
        TestSupport.tap(consumer, 0);
        assertEquals("Not Registered for Rica", TestSupport.toast());
        assertNull(shadowOf(consumer).getNextStartedActivity());

        // wms "0": any row sends the user to complete the profile.
        MainActivity incomplete = TestSupport.login("0820000444", "new444");
        assertArrayEquals(MainActivity.consumerRica, menu(incomplete));
        TestSupport.tap(incomplete, 1);
        assertEquals("com.valvinor.payflow.kms_t3tsa_network.Agent.Register",
                shadowOf(incomplete).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRefusesWrongPasswordAndEmptyField() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.cellnumber)).setText("0820000555");
        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        TestSupport.waitFor(() -> "Incorrect cell number or password".equals(TestSupport.toast()));

        ((EditText) login.findViewById(R.id.password)).setText("");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter your cell number and password", TestSupport.toast());
        // Only the wrong-password attempt reached the backend. The empty password was refused in
        // the form, so the log holds one request and no session exists.
        assertEquals(1, store.log.size());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(store.sessions.isEmpty());
    }

    @Test
    public void refreshShowsBalanceChangedMeanwhile() {
        MainActivity main = TestSupport.login("0820000555", "hub555");
        // The debit is made directly in the store, so only a refresh can show it: 1000.00 − 125.50
        // = 874.50.
        store.debit("0820000555", new BigDecimal("125.50"), "Airtime", "REF1");
        main.findViewById(R.id.btnRefresh).performClick();
        TestSupport.waitFor(() -> balance(main).equals("Balance: R 874.50"));
    }

    @Test
    public void optionsItemAndDrawerItemEndSessionAndLeadToLogin() {
        MainActivity main = TestSupport.login("0820000555", "hub555");
        String logId = prefs(main).getString("logId", null);
        // In this app the action_settings item logs out, as the assertions that follow show.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals("No", prefs(main).getString("Login", null));
        assertLeadsToLogin(main);
        assertTrue(main.isFinishing());
        // The logout request completes asynchronously, so the wait runs until the session is gone.
        TestSupport.waitFor(() -> !store.sessions.containsKey(logId));

        MainActivity again = TestSupport.login("0820000555", "hub555");
        String againId = prefs(again).getString("logId", null);
        ((DrawerLayout) again.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ((NavigationView) again.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertEquals("No", prefs(again).getString("Login", null));
        // The drawer logout also removes the saved UserName.
        assertNull(prefs(again).getString("UserName", null));
        assertLeadsToLogin(again);
        assertTrue(again.isFinishing());
        TestSupport.waitFor(() -> !store.sessions.containsKey(againId));
    }

    @Test
    public void rotationAfterLeavingAndReturningKeepsUserLoggedIn() {
        TestSupport.login("0820000555", "hub555");
        // A second MainActivity is built after login, so its resume and rotation run against an
        // already saved session. Neither may start another activity or reset Login.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop().restart().start().resume();
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals("Yes", prefs(controller.get()).getString("Login", null));
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
    }

    @Test
    public void backSendsLogoutThenLeavesApp() {
        MainActivity main = TestSupport.login("0820000777", "whs777");
        String logId = prefs(main).getString("logId", null);
        main.onBackPressed();
        Intent home = TestSupport.next(main);
        // Back sends the user to the home screen rather than to Login, and also ends the server
        // session.
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(main.isFinishing());
        TestSupport.waitFor(() -> !store.sessions.containsKey(logId));
        // The last logged request is the logout, and its path carries the logId.
        assertTrue(store.log.get(store.log.size() - 1).path.startsWith("logout//tester/lastname/" + logId + "/"));
    }

    @Test
    public void idleTimeoutEndsSessionOnlyAfterFullIdleTime() {
        MainActivity main = TestSupport.login("0820000333", "con333");
        String logId = prefs(main).getString("logId", null);
        // "almost" is one second short of LOGOUT_TIME. Two such waits split by an interaction add
        // up to nearly twice the timeout without a logout. The extra second below then completes a
        // full idle period after the last interaction.
        Duration almost = Duration.ofMillis(LogOutTimerUtil.LOGOUT_TIME - 1000);

        main.onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(almost);
        main.onUserInteraction();   // restarts the countdown
        shadowOf(Looper.getMainLooper()).idleFor(almost);
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertEquals("Yes", prefs(main).getString("Login", null));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("No", prefs(main).getString("Login", null));
        Intent login = TestSupport.next(main);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // CLEAR_TASK is tested with a mask, because the intent may carry other flags as well.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && main.isFinishing());
        TestSupport.waitFor(() -> !store.sessions.containsKey(logId));
    }

    @Test
    public void serviceClearsSessionWhenTaskRemoved() {
        MainActivity main = TestSupport.login("0820000555", "hub555");
        // Logging in starts MyService, which is then created and started by hand from the same
        // intent.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        MyService service = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1).get();

        // Removing the task clears Login, UserName and customer_type, and sends the user to Login.
        service.onTaskRemoved(new Intent());
        SharedPreferences prefs = prefs(main);
        assertEquals("No", prefs.getString("Login", null));
        assertNull(prefs.getString("UserName", null));
        assertNull(prefs.getString("customer_type", null));
        assertEquals(Login.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linkSavedInSettingsIsBaseOfNextLogin() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.btnSettings).performClick();
        // Settingspro is reached only through the SettingsLogin guard screen.
        SettingsLogin guard = (SettingsLogin) TestSupport.open(TestSupport.next(login));
        ((EditText) guard.findViewById(R.id.cellnumber)).setText("USERNAME_PLACEHOLDER");
        ((EditText) guard.findViewById(R.id.password)).setText("PASSWORD_PLACEHOLDER");
        guard.findViewById(R.id.btnLogin).performClick();
        Settingspro settings = (Settingspro) TestSupport.open(TestSupport.next(guard));

        ((EditText) settings.findViewById(R.id.link)).setText("https://portal-test.example/t3tsa/app/");
        // The saved link becomes the base of later requests: the next login's host starts with its
        // domain, and the full link is stored as Linkurl.
        settings.findViewById(R.id.btnUpdate).performClick();
        assertEquals("URL updated", TestSupport.toast());
        assertLeadsToLogin(settings);

        MainActivity main = TestSupport.login("0820000777", "whs777");
        Request sent = store.log.stream().filter(r -> r.path.startsWith("login/")).findFirst().get();
        assertTrue(sent.host, sent.host.startsWith("portal-test.example"));
        assertEquals("https://portal-test.example/t3tsa/app/", prefs(main).getString("Linkurl", null));
    }

    @Test
    public void aboutShowsVersion() {
        MainActivity main = TestSupport.login("0820000555", "hub555");
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_about, 0);
        AboutApp about = (AboutApp) TestSupport.open(TestSupport.next(main));
        assertEquals("Version: T3TSA QA 3", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());
        // Opening About keeps the session, and the About screen stays open.
        assertEquals("Yes", prefs(about).getString("Login", null));
        assertFalse(about.isFinishing());
    }
}
