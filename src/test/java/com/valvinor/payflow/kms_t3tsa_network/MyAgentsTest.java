/*
 * Drives the agent's customer list, the detail screen and the re-registration of declined
 * customers under Robolectric, against a backend Store created anew for each test. openList and
 * details move from the main menu to a customer's details, and register opens the first
 * registration step, which fills itself from the stored record. expect waits for that prefill and
 * compares each field with the stored section, while press and agreeAndNext post a step and accept
 * its terms. The final checks read the store: the re-registration posts and the customers'
 * statuses.
 */
package com.valvinor.payflow.kms_t3tsa_network;

import static com.valvinor.payflow.kms_t3tsa_network.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvinor.payflow.kms_t3tsa_network.Agent.Customer_Details;
import com.valvinor.payflow.kms_t3tsa_network.Agent.PendingCustomer;
import com.valvinor.payflow.kms_t3tsa_network.General.MainActivity;
import com.valvinor.payflow.kms_t3tsa_network.mDataObject.customerdata;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Request;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MyAgentsTest {
    private Store store;

    @Before
    public void setUp() {
        store = backend();
    }

    @Test
    public void listHoldsThisAgentsCustomers_andOnlyDeclinedShowReasonAndOnlyDeclinedOrIncompleteRegister() {
        // The hub agent's own customers fill the list; their order and statuses come from the
        // store.
        MainActivity main = login("0820000555", "hub555");
        PendingCustomer list = openList(main);
        // Each row reads as nameTxt, a space, then descTxt, as built by rows, for example "Bongani
        // Khumalo DECLINED".
        assertEquals(List.of("Thandi Mokoena PENDING", "Bongani Khumalo DECLINED", "Naledi Mahlangu DECLINED",
                "Kagiso Molefe INCOMPLETE"), rows(list));

        Customer_Details declined = details(list, "Bongani");
        assertEquals("Status : DECLINED", text(declined, R.id.txtstatus));
        // The decline reason is shown only for a DECLINED customer.
        assertEquals("Decline Reason: ID copy is not readable", text(declined, R.id.txtdeclinereason));
        assertEquals(View.VISIBLE, declined.findViewById(R.id.txtdeclinereason).getVisibility());
        // The register button appears for DECLINED and INCOMPLETE customers and is hidden for
        // PENDING ones, as the next two cases check.
        assertEquals(View.VISIBLE, declined.findViewById(R.id.btnRegister).getVisibility());

        Customer_Details pending = details(list, "Thandi");
        assertEquals("Status : PENDING", text(pending, R.id.txtstatus));
        assertEquals(View.GONE, pending.findViewById(R.id.txtdeclinereason).getVisibility());
        assertEquals(View.GONE, pending.findViewById(R.id.btnRegister).getVisibility());

        Customer_Details incomplete = details(list, "Kagiso");
        assertEquals(View.GONE, incomplete.findViewById(R.id.txtdeclinereason).getVisibility());
        assertEquals(View.VISIBLE, incomplete.findViewById(R.id.btnRegister).getVisibility());
    }

    @Test
    public void unknownCustomerDetailsShowConnectionIssue() {
        // The store has no customer with code 999999, so the screen's lookup shows "Connection
        // Issue" and the register button stays hidden.
        Intent intent = new Intent().putExtra("Merchant_Code", "999999").putExtra("Reg_type", "Individual");
        Customer_Details d = Robolectric.buildActivity(Customer_Details.class, intent).setup().get();
        waitFor(() -> "Connection Issue".equals(toast()));
        assertEquals(View.GONE, d.findViewById(R.id.btnRegister).getVisibility());
    }

    @Test
    public void reRegisteringDeclinedCustomersWalksEveryStepFilled_andLeavesThemPending() {
        MainActivity main = login("0820000555", "hub555");
        PendingCustomer list = openList(main);

        Activity step = register(details(list, "Bongani"));
        // The step's Merchant_Code extra is the key of the customer's record in store.customers.
        Store.Customer individual = store.customers.get(step.getIntent().getStringExtra("Merchant_Code"));
        // The pairs list a field id, then its key in the amount section; the last pair is the one
        // expect waits on.
        expect(step, individual, "amount", R.id.txtFirstName, "firstname", R.id.txtLastName, "lastname",
                R.id.txtemail, "email", R.id.txtcellnumber, "cellnumber", R.id.txtIDNumber, "IDnumber",
                R.id.txtSreetNumber, "streetnumber", R.id.txtSreetname, "streetname", R.id.txtSuburb, "suburb",
                R.id.txtPostalCode, "postal", R.id.txtBusinessName, "business");
        ((Spinner) step.findViewById(R.id.SpProvince)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        // press posts the client step, agreeAndNext accepts its terms, and finishWalk covers the
        // remaining steps.
        finishWalk(agreeAndNext(press(step)), individual);

        step = register(details(list, "Naledi"));
        Store.Customer business = store.customers.get(step.getIntent().getStringExtra("Merchant_Code"));
        expect(step, business, "amount", R.id.txtFirstName, "firstname", R.id.txtLastName, "lastname",
                R.id.txtemail, "email", R.id.txtcellnumber, "cellnumber", R.id.txtBusinessName, "business",
                R.id.txtSreetNumber, "streetnumber", R.id.txtSreetname, "streetname", R.id.txtSuburb, "suburb",
                R.id.txtPostalCode, "postal", R.id.txtVatNumber, "vatnumber", R.id.txtCompanyRegNo, "companyregnumber");
        // The business form opens the directors step without a terms dialog.
        step = open(next(press(step)));
        expect(step, business, "directors", R.id.txtFirstName1, "firstname1", R.id.txtLastName1, "lastname1",
                R.id.txtcellnumber1, "cellnumber1", R.id.txtIDNumber1, "IDNumber1", R.id.txtAddress1, "Address1",
                R.id.txtFirstName2, "firstname2", R.id.txtIDNumber2, "IDNumber2");
        finishWalk(agreeAndNext(press(step)), business);

        int posts = 0;
        // FICA uploads are left out; every other post under register/ has to carry Query_Type
        // DECLINED.
        for (Request r : store.log) {
            if (r.path.startsWith("register/") && !r.path.contains("uploadfica")) {
                assertEquals(r.path, "DECLINED", r.field("Query_Type"));
                posts++;
            }
        }
        // Nine posts: client, plan, merchant and agent for the individual (4), plus business,
        // directors, plan, merchant and agent for the business (5).
        assertEquals(9, posts);
        // Only the two re-registered customers changed status, now PENDING; the others are as
        // before.
        assertEquals(List.of("Thandi Mokoena PENDING", "Bongani Khumalo PENDING", "Naledi Mahlangu PENDING",
                "Kagiso Molefe INCOMPLETE"), rows(openList(main)));
    }

    /** Plan, merchant and agent steps (each checked against the stored section), then the ID photo. */
    private void finishWalk(Activity deals, Store.Customer c) {
        expect(deals, c, "plan", R.id.txtMTN_Cost, "MtnCost", R.id.txtMTN_Activation, "MtnActivation",
                R.id.txtMTN_Ogr, "MtnOgr", R.id.txtCellC_Cost, "CellCCost", R.id.txtCellC_Ogr, "CellCOgr",
                R.id.txtVodacom_Cost, "VodacomCost", R.id.txtVodacom_OGR, "VodacomOgr",
                R.id.txtTelkom_Activation, "TelkomActivation", R.id.txtTelkom_Ogr, "TelkomOgr");
        // A type other than the form's first, so only a prefill that sets it keeps it.
        Map<String, String> merchantSaved = c.sections.get("merchant");
        // Changing the stored map before the merchant step loads means the prefill delivers
        // "Company".
        merchantSaved.put("businesstype", "Company");
        Activity merchant = agreeAndNext(press(deals));
        expect(merchant, c, "merchant", R.id.txtTradingName, "tradingname", R.id.txtRegisterdName, "RegisterdName",
                R.id.txtCompanyRegNo, "CompanyRegNo", R.id.txtVatNumber, "VatNumber", R.id.txtOwnerName, "OwnerName",
                R.id.txtSreetname, "streetname", R.id.txtPostalCode, "postalcode");
        Activity agent = agreeAndNext(press(merchant));
        // Resubmitting the prefilled step keeps the record: province, type and date included.
        assertEquals(merchantSaved, c.sections.get("merchant"));
        expect(agent, c, "agent", R.id.txtCompany_name, "companyname", R.id.txtPosition, "position",
                R.id.txtCompany_Addres, "address", R.id.txtFirstName, "firstname", R.id.txtIDNumber, "IDnumber",
                R.id.txtemail, "email");
        Activity select = agreeAndNext(press(agent));
        select.findViewById(R.id.btnTakeaPics).performClick();
        Activity fica = open(next(select));
        fica.findViewById(R.id.btnCapture).performClick();
        // The started intent is answered with a bitmap in "data", standing for the camera's
        // result.
        Intent camera = shadowOf(fica).getNextStartedActivity();
        shadowOf(fica).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        fica.findViewById(R.id.btnUploadFica).performClick();
        // Waits on the stored record itself, since the upload finishes asynchronously and sets the
        // status to PENDING.
        waitFor(() -> "PENDING".equals(c.status));
        assertNotNull(c.fica);
    }

    /**
     * Index 1 of the main menu opens the customer list; the adapter is set only once the customers
     * have loaded, hence the wait.
     */
    private static PendingCustomer openList(MainActivity main) {
        tap(main, 1);
        PendingCustomer list = (PendingCustomer) open(next(main));
        ListView lv = list.findViewById(R.id.listviewpending);
        waitFor(() -> lv.getAdapter() != null);
        return list;
    }

    private static List<String> rows(PendingCustomer list) {
        ListView lv = list.findViewById(R.id.listviewpending);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Builds each row with a null convertView, so the text is read from a fresh view for
            // every position.
            View row = lv.getAdapter().getView(i, null, lv);
            rows.add(((TextView) row.findViewById(R.id.nameTxt)).getText() + " "
                    + ((TextView) row.findViewById(R.id.descTxt)).getText());
        }
        return rows;
    }

    /**
     * Clicks every row whose customerdata name matches and opens the started details screen, then
     * waits until the status text has loaded.
     */
    private static Customer_Details details(PendingCustomer list, String name) {
        ListView lv = list.findViewById(R.id.listviewpending);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((customerdata) lv.getAdapter().getItem(i)).getName().equals(name)) {
                lv.getAdapter().getView(i, null, lv).performClick();
            }
        }
        Customer_Details d = (Customer_Details) open(next(list));
        waitFor(() -> text(d, R.id.txtstatus).startsWith("Status"));
        return d;
    }

    private static Activity register(Customer_Details d) {
        d.findViewById(R.id.btnRegister).performClick();
        return open(next(d));
    }

    /** Waits until the step's fields hold the stored section's values (the prefill has arrived). */
    private static void expect(Activity a, Store.Customer c, String section, Object... idsAndKeys) {
        int last = (Integer) idsAndKeys[idsAndKeys.length - 2];
        String lastValue = c.sections.get(section).get((String) idsAndKeys[idsAndKeys.length - 1]);
        waitFor(() -> text(a, last).equals(lastValue));
        for (int i = 0; i < idsAndKeys.length; i += 2) {
            // The assertion message names the section and key, so a failure shows which field
            // differs.
            assertEquals(section + " " + idsAndKeys[i + 1], c.sections.get(section).get((String) idsAndKeys[i + 1]),
                    text(a, (Integer) idsAndKeys[i]));
        }
    }

    /**
     * Returns the same activity so a post can be chained into agreeAndNext or next.
     */
    private static Activity press(Activity a) {
        a.findViewById(R.id.btnRegisters).performClick();
        return a;
    }

    /** Agrees to the terms dialog that a successful step shows, and opens the next step. */
    private static Activity agreeAndNext(Activity a) {
        // Waits until the latest dialog is showing and is not the ProgressDialog shown while the
        // post runs.
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return open(next(a));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
