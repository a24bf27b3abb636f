/*
 * Checks sales and transfers paid from the hub agent's balance. Each test drives the forms opened
 * from MainActivity rows, then uses reflects to confirm both the refreshed balance line and the
 * newest statement row. The hub starts at R1000.00 and each sale is debited in turn, so every
 * expected balance depends on the sales made before it in the same test. choose opens a menu row,
 * waits for its product list and taps a named product; submit clicks and waits for one exact
 * toast.
 */
package com.valvinor.payflow.kms_t3tsa_network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvinor.payflow.kms_t3tsa_network.General.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

/** Airtime, bundles, electricity, statement and transfers, paid from the hub agent's balance. */
@RunWith(RobolectricTestRunner.class)
public class SalesTest {
    private Store store;

    @Before
    public void setUp() {
        store = TestSupport.backend();
    }

    @Test
    public void sellsAirtimeAndABundleChosenFromTheirLists() {
        MainActivity main = TestSupport.login("0820000555", "hub555");

        // Menu rows used here: 4 is airtime, 5 bundles, 6 electricity, 7 statement and 8 transfer.
        Activity airtime = choose(main, 4, R.id.listviewairtime, "MTN Airtime");
        type(airtime, R.id.txtAirtimeCell, "0831234567");
        type(airtime, R.id.txtAirtimeAmount, "20");
        submit(airtime, R.id.btnSellAirtime, "MTN Airtime R20.00 sold to 0831234567");
        // 1000.00 − 20 = 980.00; the bundle below then takes it to 980.00 − 99.00 = 881.00.
        reflects(main, "980.00", "MTN Airtime 0831234567");

        Activity bundle = choose(main, 5, R.id.listviewbundles, "1GB 30 Days R99.00");
        type(bundle, R.id.txtBundleCell, "0721234567");
        submit(bundle, R.id.btnBuyBundle, "Vodacom 1GB 30 Days R99.00 sold to 0721234567");
        reflects(main, "881.00", "Vodacom 1GB 30 Days R99.00 0721234567");
    }

    @Test
    public void sellsElectricityWithATokenOfItsOwnPerSale() {
        MainActivity main = TestSupport.login("0820000555", "hub555");
        TestSupport.tap(main, 6);
        Activity electricity = TestSupport.open(TestSupport.next(main));
        TextView token = electricity.findViewById(R.id.txtToken);
        type(electricity, R.id.txtMeterNumber, "04123456784");
        type(electricity, R.id.txtElectricityAmount, "150");
        submit(electricity, R.id.btnBuyElectricity, "Electricity R150.00 for meter 04123456784");
        String first = token.getText().toString();
        // The token is five groups of four digits after "Token: ". substring(7) drops that
        // seven-character prefix so the statement entry can be matched.
        assertTrue(first, first.matches("Token: \\d{4}( \\d{4}){4}"));
        reflects(main, "850.00", "Meter 04123456784 Token " + first.substring(7));

        // A repeat sale for the same meter and amount must give a different token and take another
        // 150.00: 850.00 − 150 = 700.00.
        electricity.findViewById(R.id.btnBuyElectricity).performClick();
        TestSupport.waitFor(() -> token.getText().length() > 0);
        assertNotEquals(first, token.getText().toString());
        reflects(main, "700.00", "Meter 04123456784 Token " + token.getText().toString().substring(7));
    }

    @Test
    public void transfersFundsToAnotherCustomer() {
        MainActivity main = TestSupport.login("0820000555", "hub555");
        TestSupport.tap(main, 8);
        Activity transfer = TestSupport.open(TestSupport.next(main));
        type(transfer, R.id.txtTransferCell, "0820000333");
        type(transfer, R.id.txtTransferAmount, "100");
        submit(transfer, R.id.btnTransfer, "R100.00 transferred to 0820000333 (Sipho Nkosi)");
        reflects(main, "900.00", "To 0820000333");
        // The receiver is credited with what the hub paid: the consumer's 250.00 plus 100 gives
        // 350.00.
        assertEquals("350.00", store.users.get("0820000333").balance.toPlainString());
    }

    @Test
    public void refusesWhatTheBackendOrTheFormCannotTake() {
        MainActivity main = TestSupport.login("0820000555", "hub555");

        Activity airtime = choose(main, 4, R.id.listviewairtime, "Vodacom Airtime");
        type(airtime, R.id.txtAirtimeCell, "082123456");
        type(airtime, R.id.txtAirtimeAmount, "10");
        // Nine digits and "10x" are refused by the form itself. The next assertion shows neither
        // attempt sent a sellairtime request.
        submit(airtime, R.id.btnSellAirtime, "Please enter a ten digit cell number");
        type(airtime, R.id.txtAirtimeCell, "0821234567");
        type(airtime, R.id.txtAirtimeAmount, "10x");
        submit(airtime, R.id.btnSellAirtime, "Please enter a valid amount");
        assertEquals(0, store.log.stream().filter(r -> r.route().equals("sellairtime")).count());
        type(airtime, R.id.txtAirtimeAmount, "1000.01");
        // 1000.01 is one cent above the 1000.00 balance, so this refusal comes back from the
        // backend.
        submit(airtime, R.id.btnSellAirtime, "Insufficient balance");

        TestSupport.tap(main, 6);
        Activity electricity = TestSupport.open(TestSupport.next(main));
        type(electricity, R.id.txtMeterNumber, "04123456785");
        type(electricity, R.id.txtElectricityAmount, "10");
        // Only the last digit differs from the meter that sells successfully, and the backend does
        // not know this one.
        submit(electricity, R.id.btnBuyElectricity, "Unknown meter number 04123456785");

        TestSupport.tap(main, 8);
        Activity transfer = TestSupport.open(TestSupport.next(main));
        type(transfer, R.id.txtTransferCell, "0829999999");
        type(transfer, R.id.txtTransferAmount, "10");
        submit(transfer, R.id.btnTransfer, "Unknown receiver 0829999999");

        // None of the refused attempts wrote a ledger entry or moved the hub balance.
        assertTrue(store.ledger.isEmpty());
        assertEquals("1000.00", store.users.get("0820000555").balance.toPlainString());
    }

    /** Opens a menu row, waits for its product list and taps the product named; returns the sale form. */
    private static Activity choose(MainActivity main, int menu, int listId, String product) {
        TestSupport.tap(main, menu);
        Activity list = TestSupport.open(TestSupport.next(main));
        ListView lv = list.findViewById(listId);
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        // Rows are matched by the text in propellantTxts. Each row is built with getView and
        // clicked directly, so its own click handler must start the sale form.
        for (int i = 0; i < lv.getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (((TextView) row.findViewById(R.id.propellantTxts)).getText().toString().equals(product)) {
                row.performClick();
                return TestSupport.open(TestSupport.next(list));
            }
        }
        // Reaching the end of the list means the named product is missing, and the test fails
        // naming it.
        throw new AssertionError(product + " is not listed");
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void submit(Activity a, int button, String toast) {
        a.findViewById(button).performClick();
        // Waits for this exact text; any other toast keeps the wait going.
        TestSupport.waitFor(() -> toast.equals(TestSupport.toast()));
    }

    /** The refreshed main screen shows the balance, and the statement's newest row the entry and balance. */
    private static void reflects(MainActivity main, String balance, String entry) {
        main.findViewById(R.id.btnRefresh).performClick();
        TextView line = main.findViewById(R.id.txtsellairtimebalance);
        // Refresh reloads the balance asynchronously, so the wait runs until the expected line
        // appears.
        TestSupport.waitFor(() -> line.getText().toString().equals("Balance: R " + balance));
        TestSupport.tap(main, 7);
        Activity statement = TestSupport.open(TestSupport.next(main));
        ListView lv = statement.findViewById(R.id.listviewstatement);
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        // Item 0 is the newest row. It must contain the entry and end with the running balance
        // after that sale.
        String newest = lv.getAdapter().getItem(0).toString();
        assertTrue(newest, newest.contains(entry) && newest.endsWith("Balance: R " + balance));
    }
}
