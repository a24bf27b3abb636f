/*
 * Drives the customer registration screens under Robolectric against a backend Store that is
 * created anew for each test, then checks what reached the store: its request log, by route, and
 * each customer's saved sections. A registration passes through a client or business form, a
 * directors step for businesses, then plan, merchant and agent steps, then a photo step and a FICA
 * upload. The helpers keep the needed order: chooseRegister logs in and opens the form, agree
 * posts a step and accepts its terms dialog before opening the next step, and uploaded finishes
 * the upload and fetches the stored customer.
 */
package com.valvinor.payflow.kms_t3tsa_network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.util.Base64;
import android.widget.EditText;
import android.widget.Spinner;

import com.valvinor.payflow.kms_t3tsa_network.Agent.PendingCustomer;
import com.valvinor.payflow.kms_t3tsa_network.Agent.RegisterDeals;
import com.valvinor.payflow.kms_t3tsa_network.Agent.RicaMerchantRegister;
import com.valvinor.payflow.kms_t3tsa_network.General.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import backend.Store;

/** A hub agent registers an individual and a business customer, step by step, up to the FICA upload. */
@RunWith(RobolectricTestRunner.class)
public class CustomerRegistrationTest {
    /**
     * Read after the clicks: store.log holds each post, with its route and fields, and
     * store.customers maps customer ids to saved records.
     */
    private Store store;

    @Before
    public void setUp() {
        // A fresh store per test, so the route counts below start from the store's initial state
        // and no earlier test's posts are counted.
        store = TestSupport.backend();
    }

    @Test
    public void registersAnIndividualWithACameraPhoto() {
        Activity client = chooseRegister(R.id.btnIndividual);
        fillClient(client);
        Activity deals = agree(client);

        // Only some plan fields are filled; the plan section stores them under keys such as
        // MtnCost and VodacomCost, which are checked at the end.
        type(deals, R.id.txtMTN_Cost, "2.50");
        type(deals, R.id.txtMTN_Activation, "10");
        type(deals, R.id.txtMTN_Ogr, "5");
        type(deals, R.id.txtVodacom_Cost, "3.00");
        Activity merchant = agree(deals);

        // The merchant form checks its own fields: a blank one keeps the agent on the step, unposted.
        merchant.findViewById(R.id.btnRegisters).performClick();
        assertEquals("Please enter Trading Name", error(merchant, R.id.input_layout_TradingName));
        // A count of zero for register_rica.php proves the click sent nothing to the server.
        assertEquals(0, store.log.stream().filter(r -> r.route().equals("register/register_rica.php")).count());
        // No next activity was started either, so the agent is still on the merchant step.
        assertNull(shadowOf(merchant).peekNextStartedActivity());
        fillMerchant(merchant, "Zanele Spaza", "Zanele Mthembu");
        // Position 3 is stored as "Gauteng", as the assertion on the amount section later shows
        // for the same position on the client form.
        province(merchant, 3);
        Activity agent = agree(merchant);

        // The agent step starts with what the first step saved.
        assertEquals("Zanele", ((EditText) agent.findViewById(R.id.txtFirstName)).getText().toString());
        type(agent, R.id.txtCompany_name, "Zanele Spaza");
        type(agent, R.id.txtPosition, "Owner");
        type(agent, R.id.txtCompany_Addres, "7 Long Street, Soweto");
        Activity select = agree(agent);

        // Taking a picture leads to the capture screen; uploading one leads to the picker screen
        // used in the business test.
        select.findViewById(R.id.btnTakeaPics).performClick();
        Activity fica = TestSupport.open(TestSupport.next(select));
        fica.findViewById(R.id.btnCapture).performClick();
        // The capture button must start the camera for a result, so the test reads the started
        // intent and answers it with receiveResult.
        Intent camera = shadowOf(fica).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera hands back a thumbnail Bitmap under the "data" extra, and the test supplies
        // that extra here.
        shadowOf(fica).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
        Store.Customer c = uploaded(fica);

        // The sections are keyed by step: amount for the client form, then plan, merchant and
        // agent, and directors for businesses.
        assertEquals("Individual", c.regType);
        assertEquals("0831234567", c.sections.get("amount").get("cellnumber"));
        assertEquals("Gauteng", c.sections.get("amount").get("province"));
        assertEquals("2.50", c.sections.get("plan").get("MtnCost"));
        assertEquals("3.00", c.sections.get("plan").get("VodacomCost"));
        assertEquals("Zanele Spaza", c.sections.get("merchant").get("tradingname"));
        assertEquals("Owner", c.sections.get("agent").get("position"));
    }

    @Test
    public void registersABusinessWithItsDirectorsAndAPickedImage() {
        Activity business = chooseRegister(R.id.btnBusiness);
        type(business, R.id.txtFirstName, "Themba");
        type(business, R.id.txtLastName, "Zulu");
        type(business, R.id.txtcellnumber, "0847654321");
        type(business, R.id.txtemail, "themba@mail.example");
        type(business, R.id.txtSreetNumber, "3");
        type(business, R.id.txtSreetname, "Main Road");
        type(business, R.id.txtSuburb, "Durban Central");
        type(business, R.id.txtPostalCode, "4001");
        type(business, R.id.txtBusinessName, "Zulu Traders");
        type(business, R.id.txtCompanyRegNo, "2019/555555/07");
        type(business, R.id.txtVatNumber, "4555555555");
        type(business, R.id.txtTellPhone, "0311234567");
        // The business form opens the directors step directly, with no terms dialog, so the test
        // uses next instead of agree here.
        business.findViewById(R.id.btnRegisters).performClick();
        Activity directors = TestSupport.open(TestSupport.next(business));

        type(directors, R.id.txtFirstName1, "Themba");
        type(directors, R.id.txtLastName1, "Zulu");
        type(directors, R.id.txtIDNumber1, "8001015800086");
        // Director 1's cell number is checked while it is typed.
        type(directors, R.id.txtcellnumber1, "084765432");
        // Nine digits bring up the error without any click, because setText fires the field's text
        // watcher.
        assertEquals("Please enter a Valid Cell Number",
                ((TextInputLayout) directors.findViewById(R.id.input_layout_cellnumber1)).getError().toString());
        type(directors, R.id.txtcellnumber1, "0847654321");
        // Director 2 gets only names here, and the post still goes through with firstname2 stored.
        type(directors, R.id.txtFirstName2, "Ayanda");
        type(directors, R.id.txtLastName2, "Zulu");
        Activity deals = agree(directors);

        type(deals, R.id.txtMTN_Cost, "1.75");
        Activity merchant = agree(deals);
        fillMerchant(merchant, "Zulu Traders", "Themba Zulu");
        province(merchant, 4);
        Activity agent = agree(merchant);
        type(agent, R.id.txtIDNumber, "8001015800086");
        type(agent, R.id.txtCompany_name, "Zulu Traders");
        Activity select = agree(agent);

        select.findViewById(R.id.btnUploadaPic).performClick();
        Activity upload = TestSupport.open(TestSupport.next(select));
        upload.findViewById(R.id.btnChoose).performClick();
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // The content Uri exists nowhere; registerInputStream makes the shadow ContentResolver
        // return the PNG bytes below when the app opens it.
        Uri image = Uri.parse("content://media.example/images/id-zulu.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The picked file is a PNG, while uploaded checks for JPEG bytes in the store, so this
        // path also shows the image is encoded as JPEG before it is uploaded.
        picture().compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(upload.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));
        Store.Customer c = uploaded(upload);

        assertEquals("Business", c.regType);
        assertEquals("Zulu Traders", c.sections.get("amount").get("business"));
        Map<String, String> d = c.sections.get("directors");
        assertEquals("0847654321", d.get("cellnumber1"));
        assertEquals("Ayanda", d.get("firstname2"));
        assertEquals("1.75", c.sections.get("plan").get("MtnCost"));
        // Merchant province position 4 is stored as "KwaZulu Natal".
        assertEquals("KwaZulu Natal", c.sections.get("merchant").get("province"));
        assertEquals("8001015800086", c.sections.get("agent").get("IDnumber"));
    }

    @Test
    public void formChecksStopThePostAndDisagreeLeadsToPendingCustomer() {
        Activity client = chooseRegister(R.id.btnIndividual);
        fillClient(client);

        // fillClient leaves every field valid, so each check below breaks just one field and
        // repairs it before the next one.
        type(client, R.id.txtFirstName, "");
        client.findViewById(R.id.btnRegisters).performClick();
        assertEquals("Please enter a First Name", error(client, R.id.input_layout_firstname));
        type(client, R.id.txtFirstName, "Zanele");
        // A nine-digit cell number fails on submit, just as the ten-digit one passes.
        type(client, R.id.txtcellnumber, "083123456");
        client.findViewById(R.id.btnRegisters).performClick();
        assertEquals("Please enter a Valid Cell Number", error(client, R.id.input_layout_cellnumber));
        type(client, R.id.txtcellnumber, "0831234567");
        // Position 0 is the spinner's placeholder; its error comes as a toast, not a field error.
        province(client, 0);
        client.findViewById(R.id.btnRegisters).performClick();
        assertEquals("Please Select Province", TestSupport.toast());
        // None of the three rejected clicks posted to registeragent.php.
        assertEquals(0, store.log.stream().filter(r -> r.route().equals("register/registeragent.php")).count());

        province(client, 3);
        // terms posts the client step, so the customer is already saved (the count of 1 below)
        // before the agent answers the terms.
        AlertDialog terms = terms(client);
        terms.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waits for a new dialog, since the negative answer brings up a notice in place of the
        // terms dialog.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != terms);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You cannot continue without accepting our terms and condition",
                shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the notice leads to PendingCustomer, where the saved customer can be taken up
        // later.
        assertEquals(PendingCustomer.class.getName(), TestSupport.next(client).getComponent().getClassName());
        assertEquals(1, store.log.stream().filter(r -> r.route().equals("register/registeragent.php")).count());
    }

    /** Logs the hub agent in, taps "Register Customer" and chooses individual or business. */
    private static Activity chooseRegister(int button) {
        // Logs in as the hub agent; uploaded later checks that this number is stored as the
        // customer's owner.
        Activity main = TestSupport.login("0820000555", "hub555");
        // Index 0 of the main menu opens the screen with the individual and business buttons.
        TestSupport.tap(main, 0);
        Activity choose = TestSupport.open(TestSupport.next(main));
        choose.findViewById(button).performClick();
        return TestSupport.open(TestSupport.next(choose));
    }

    /**
     * Fills every client field with valid values, including a ten-digit cell number and province
     * position 3, which tests then change one at a time.
     */
    private static void fillClient(Activity client) {
        type(client, R.id.txtFirstName, "Zanele");
        type(client, R.id.txtLastName, "Mthembu");
        type(client, R.id.txtBusinessName, "Zanele Spaza");
        type(client, R.id.txtcellnumber, "0831234567");
        type(client, R.id.txtIDNumber, "9201015800087");
        type(client, R.id.txtemail, "zanele@mail.example");
        type(client, R.id.txtSreetNumber, "7");
        type(client, R.id.txtSreetname, "Long Street");
        type(client, R.id.txtSuburb, "Soweto");
        type(client, R.id.txtPostalCode, "1804");
        province(client, 3);
    }

    /** Posts the step, waits for its terms and agrees; returns the next step. */
    private static Activity agree(Activity step) {
        terms(step).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return TestSupport.open(TestSupport.next(step));
    }

    private static AlertDialog terms(Activity step) {
        // Remembers the latest dialog before the click, so the wait cannot match a dialog left
        // from an earlier step.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        step.findViewById(R.id.btnRegisters).performClick();
        TestSupport.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The wait skips the ProgressDialog shown while the post runs (ProgressDialog is an
            // AlertDialog) and waits for the showing dialog that follows it.
            return d != before && !(d instanceof ProgressDialog) && d.isShowing();
        });
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the title makes sure the dialog found is the terms dialog and not an error
        // notice.
        assertEquals("Terms And Conditions", shadowOf(terms).getTitle().toString());
        return terms;
    }

    /** Uploads the image shown and returns the customer, now PENDING with the image stored. */
    private Store.Customer uploaded(Activity fica) {
        fica.findViewById(R.id.btnUploadFica).performClick();
        // The upload runs asynchronously, so the test waits on the toast's prefix, then checks the
        // whole message once the id is known.
        TestSupport.waitFor(() -> TestSupport.toast() != null && TestSupport.toast().startsWith("ID document uploaded"));
        // The registration steps keep the customer id in the "T3TSA" preferences under "Cust"; the
        // same id keys store.customers.
        String id = fica.getSharedPreferences("T3TSA", 0).getString("Cust", null);
        assertEquals("ID document uploaded for customer " + id + ", status PENDING", TestSupport.toast());
        Store.Customer c = store.customers.get(id);
        assertEquals("0820000555", c.owner);
        assertEquals("PENDING", c.status);
        assertNotNull(c.fica);
        byte[] jpeg = Base64.decode(c.fica, Base64.DEFAULT);
        // A JPEG starts with the bytes FF D8; masking with 0xff is needed because Java bytes are
        // signed, so 0xFF would otherwise read as -1.
        assertTrue(jpeg.length > 2 && (jpeg[0] & 0xff) == 0xFF && (jpeg[1] & 0xff) == 0xD8);
        return c;
    }

    /**
     * An 8 by 8 bitmap of one colour is enough to encode, and it stays small.
     */
    private static Bitmap picture() {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(30, 90, 160));
        return b;
    }

    /**
     * setSelection alone does not run the spinner's listener; idling the main looper runs it
     * before the next click.
     */
    private static void province(Activity a, int position) {
        ((Spinner) a.findViewById(R.id.SpProvince)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * If the layout shows no error, getError returns null and toString throws, so the test fails
     * here.
     */
    private static String error(Activity a, int layout) {
        return ((TextInputLayout) a.findViewById(layout)).getError().toString();
    }

    /**
     * setText fires the EditText's text watchers, which the cell-number check on the directors
     * step relies on.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The message both steps show when a registration post fails.
     */
    private static final String FAILED = "Error with your registration, please try again later";

    /** Fills the merchant step's required fields. */
    private static void fillMerchant(Activity merchant, String trading, String owner) {
        // The registered name is built from the trading name, for example "Zanele Spaza (Pty)
        // Ltd".
        type(merchant, R.id.txtTradingName, trading);
        type(merchant, R.id.txtRegisterdName, trading + " (Pty) Ltd");
        type(merchant, R.id.txtVatNumber, "4555555555");
        type(merchant, R.id.txtFranchiseName, "None");
        type(merchant, R.id.txtOwnerName, owner);
        type(merchant, R.id.txtSreetNumber, "7");
        type(merchant, R.id.txtSreetname, "Long Street");
        type(merchant, R.id.txtSuburb, "Soweto");
        type(merchant, R.id.txtPostalCode, "1804");
    }

    @Test
    public void clientStepPostsTheT3PaymentAndShowsNetworkAndServerErrors() {
        Activity client = chooseRegister(R.id.btnIndividual);
        fillClient(client);
        // Choosing the T3 radio button makes the client post carry paymenttype "T3 Agent", read
        // from the first logged registeragent.php request.
        client.findViewById(R.id.radio_t3).performClick();
        terms(client);
        assertEquals("T3 Agent", store.log.stream().filter(r -> r.route().equals("register/registeragent.php"))
                .findFirst().get().field("paymenttype"));
        // The two messages are the ones expected for failures of this route: "Connection Issue"
        // first, then FAILED.
        TestSupport.assertFailuresShown(client, R.id.btnRegisters, "register/registeragent.php", "Connection Issue", FAILED);
    }

    @Test
    public void planMerchantAndAgentStepsShowFailedPosts_agentChecksItsFields_andLogoutClosesTheSteps() {
        Activity client = chooseRegister(R.id.btnIndividual);
        fillClient(client);
        Activity deals = agree(client);
        type(deals, R.id.txtMTN_Cost, "2.50");
        Activity merchant = agree(deals);
        fillMerchant(merchant, "Zanele Spaza", "Zanele Mthembu");
        Activity agent = agree(merchant);

        // The company name is still blank at this point, so submitting shows the field error and
        // does not post.
        agent.findViewById(R.id.btnRegisters).performClick();
        assertEquals("Please Enter Company Name", error(agent, R.id.input_layout_Company_name));
        type(agent, R.id.txtCompany_name, "Zanele Spaza");
        TestSupport.assertFailuresShown(agent, R.id.btnRegisters, "register/register_rica.php", "Connection Issue", FAILED);
        // The merchant and plan steps show FAILED for both failures, unlike the client and agent
        // steps.
        TestSupport.assertFailuresShown(merchant, R.id.btnRegisters, "register/register_rica.php", FAILED, FAILED);
        TestSupport.assertFailuresShown(deals, R.id.btnRegisters, "register/registerplan.php", FAILED, FAILED);

        ((RegisterDeals) deals).doLogout();
        ((RicaMerchantRegister) merchant).doLogout();
        // Each doLogout finishes its step and starts Login with NEW_TASK and CLEAR_TASK, which
        // clears the earlier registration steps from the back stack.
        for (Activity step : new Activity[]{deals, merchant}) {
            assertTrue(step.isFinishing());
            Intent login = TestSupport.next(step);
            assertEquals(Login.class.getName(), login.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        }
    }

    @Test
    public void anEmptyStatusRegistersANewBusiness_andFailedBusinessOrDirectorsPostsAreShown() {
        Activity chosen = chooseRegister(R.id.btnBusiness);
        // Reopens the business form with the same intent plus an empty Status extra; in that case
        // the form registers a new business.
        Activity business = TestSupport.open(new Intent(chosen.getIntent()).putExtra("Status", ""));
        // Every text field gets "Zulu"; only the cell number needs digits, so it is set apart.
        for (int id : new int[]{R.id.txtFirstName, R.id.txtLastName, R.id.txtemail, R.id.txtSreetNumber, R.id.txtSreetname,
                R.id.txtSuburb, R.id.txtPostalCode, R.id.txtBusinessName, R.id.txtCompanyRegNo, R.id.txtVatNumber}) {
            type(business, id, "Zulu");
        }
        type(business, R.id.txtcellnumber, "0847654321");
        business.findViewById(R.id.btnRegisters).performClick();
        Activity directors = TestSupport.open(TestSupport.next(business));
        type(directors, R.id.txtFirstName1, "Themba");
        type(directors, R.id.txtLastName1, "Zulu");
        type(directors, R.id.txtcellnumber1, "0847654321");
        type(directors, R.id.txtIDNumber1, "8001015800086");

        // The directors route is checked first, while that step is still open, and then the
        // business route on the earlier form.
        TestSupport.assertFailuresShown(directors, R.id.btnRegisters, "register/registerdirectors.php", FAILED, FAILED);
        TestSupport.assertFailuresShown(business, R.id.btnRegisters, "register/registerbusiness.php", FAILED, FAILED);
    }
}
