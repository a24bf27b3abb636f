/*
 * Drives the Rican SIM registration form in Robolectric against the Store returned by
 * TestSupport.backend(). It checks a camera-scanned registration, a typed one, refusals from the
 * backend, the order of the form's own input checks, error display and logout. Each test logs in
 * as the hub user and opens the form from main-menu row 2. The scan test feeds a drawn Code 128
 * frame into the scanner activity's camera and hands the scanner's result back to the form, so the
 * two activities are tested together. Results are read back from RicaApi.holders and from the
 * requests recorded in store.log.
 */
package com.valvinor.payflow.kms_t3tsa_network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.valvinor.payflow.kms_t3tsa_network.BarCodeScanner.BarCodeScannerActivity;
import com.valvinor.payflow.kms_t3tsa_network.Kits.Rican;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import backend.Request;
import backend.RicaApi;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class RicaTest {
    /**
     * MTN_SIM is the number drawn into the scanned frame and is registered under MTN. VODACOM_SIM
     * is typed under Vodacom in the first test. In the refusal test it is also sent with MTN
     * selected, as a pack that network does not know.
     */
    private static final String MTN_SIM = "8927000000000001";
    private static final String VODACOM_SIM = "8927010000000002";
    private Store store;

    @Before
    public void setUp() {
        store = TestSupport.backend();
        // The camera permission is granted before any form opens, so the scanner activity started
        // from the form passes its permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void registersAScannedAndATypedSim() {
        Rican rican = openRican();
        click(rican, R.id.btnMTN);
        click(rican, R.id.scan_rica_button);
        ShadowActivity.IntentForResult scan = shadowOf(rican).getNextStartedActivityForResult();
        assertEquals(BarCodeScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Pins the request code the form uses to start the scanner, which is also the code the
        // result is later handed back with.
        assertEquals(49374, scan.requestCode);
        BarCodeScannerActivity scanner = Robolectric.buildActivity(BarCodeScannerActivity.class, scan.intent).setup().get();
        // The scanner keeps its Camera in a private field named camera. It is read by reflection
        // so the shadow camera can invoke the preview callback directly.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        // One frame with a readable code is enough: the scanner decodes it, sets RESULT_OK and
        // finishes, as the next two assertions check.
        shadowOf(camera).invokePreviewCallback(frameWithBarcode(MTN_SIM));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // Robolectric does not pass results between activities by itself, so the scanner's result
        // intent is delivered to the form together with the original scan intent.
        shadowOf(rican).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals(MTN_SIM, text(rican, R.id.txtSimNumber));

        fillHolder(rican, "8001015009087", "Thabo", "Mokoena", "0821234567");
        // Typing "Pine" narrows the suggestions to the single entry Pinetown, and choosing it
        // fills the postal code 3610.
        chooseSuburb(rican, "Pine", "Pinetown");
        assertEquals("3610", text(rican, R.id.txtPostalCode));
        // The checkbox group shows once Agree is ticked, but Address stays hidden at that point.
        // With only Agree and ID ticked, the submit button is still gone.
        click(rican, R.id.cboxAgree);
        assertEquals(View.VISIBLE, rican.findViewById(R.id.linearCheckBox).getVisibility());
        assertEquals(View.GONE, rican.findViewById(R.id.cboxAddress).getVisibility());
        click(rican, R.id.cboxId);
        assertEquals(View.GONE, rican.findViewById(R.id.btnMainRICA).getVisibility());
        click(rican, R.id.cboxAddress);
        submitAndWait(rican);
        // The success toast starts with "Rica:", which is the prefix submitAndWait waits for. It
        // echoes the SIM number, the ID number and both names.
        assertEquals("Rica: Starter pack " + MTN_SIM + " registered to 8001015009087 Thabo Mokoena Registered",
                TestSupport.toast());
        // A successful registration clears the SIM field, ready for the next pack.
        assertEquals("", text(rican, R.id.txtSimNumber));
        Request posted = lastRica();
        // The area code comes from the alternative number: "0821234567" gives "82" here, and
        // "0731234567" gives "73" in the second registration.
        assertEquals("82", posted.field("areaCode"));
        assertEquals("3610", posted.field("individualPostalCode"));
        assertEquals("MTN", posted.field("network"));

        // Cancel, then Vodacom, starts a second registration on the same form. This time the SIM
        // is typed rather than scanned, and the boxes are not ticked again.
        click(rican, R.id.txtCancel);
        click(rican, R.id.btnVodacom);
        ((TextView) rican.findViewById(R.id.txtSimNumber)).setText(VODACOM_SIM);
        fillHolder(rican, "9202204720083", "Lerato", "Dlamini", "0731234567");
        submitAndWait(rican);
        assertEquals("73", lastRica().field("areaCode"));
        // holders maps each SIM number to "ID first last". Both registrations are kept side by
        // side.
        assertEquals("9202204720083 Lerato Dlamini", RicaApi.holders.get(VODACOM_SIM));
        assertEquals("8001015009087 Thabo Mokoena", RicaApi.holders.get(MTN_SIM));
    }

    @Test
    public void registeredOrUnknownSimFailsAndKeepsTheForm() {
        Rican rican = openRican();
        tickAll(rican);
        click(rican, R.id.btnMTN);
        ((TextView) rican.findViewById(R.id.txtSimNumber)).setText(MTN_SIM);
        fillHolder(rican, "8001015009087", "Thabo", "Mokoena", "0821234567");
        submitAndWait(rican);
        ((TextView) rican.findViewById(R.id.txtSimNumber)).setText(MTN_SIM);
        fillHolder(rican, "9202204720083", "Lerato", "Dlamini", "0731234567");
        // This second submit reuses MTN_SIM for a different holder. It must be refused in txtFill,
        // the typed fields must stay, and the first holder must be kept.
        submitAndWait(rican);
        assertEquals("Starter pack " + MTN_SIM + " is already registered", text(rican, R.id.txtFill));
        assertEquals(MTN_SIM, text(rican, R.id.txtSimNumber));
        assertEquals("Lerato", text(rican, R.id.txtFirstName));
        assertEquals("0731234567", text(rican, R.id.txtPhoneNumber));
        assertEquals("8001015009087 Thabo Mokoena", RicaApi.holders.get(MTN_SIM));

        ((TextView) rican.findViewById(R.id.txtSimNumber)).setText(VODACOM_SIM);
        // MTN is still selected, so the Vodacom number counts as unknown for that network rather
        // than as already registered.
        submitAndWait(rican);
        assertEquals("Unknown starter pack " + VODACOM_SIM + " for MTN", text(rican, R.id.txtFill));
        assertEquals(VODACOM_SIM, text(rican, R.id.txtSimNumber));
    }

    @Test
    public void refusesEachMissingInput() {
        Rican rican = openRican();
        tickAll(rican);
        // The checks run in a fixed order: network, SIM present, SIM length, ID, name, alternative
        // number present, alternative number valid. Each step supplies only the input the last
        // refusal named, so every message proves the next check in line. For example, "892" is too
        // short and "082123456" has nine digits.
        submitRefused(rican, "Please Select Sim Network");
        click(rican, R.id.btnTelkom);
        submitRefused(rican, "Please enter an Sim Number");
        ((TextView) rican.findViewById(R.id.txtSimNumber)).setText("892");
        submitRefused(rican, "Please enter a Valid Sim Number");
        ((TextView) rican.findViewById(R.id.txtSimNumber)).setText("8927030000000001");
        submitRefused(rican, "Please enter an ID/Passport");
        ((TextView) rican.findViewById(R.id.txtIDNumber)).setText("8001015009087");
        submitRefused(rican, "Please enter a valid Name");
        ((TextView) rican.findViewById(R.id.txtFirstName)).setText("Thabo");
        submitRefused(rican, "Please enter a  Alternative Number");
        ((TextView) rican.findViewById(R.id.txtPhoneNumber)).setText("082123456");
        submitRefused(rican, "Please enter a Valid Alternative Number");
        // None of the refusals reached the backend, because no register request was recorded.
        assertTrue(store.log.stream().noneMatch(r -> r.route().equals("rica/register.php")));
    }

    @Test
    public void registrationErrorsAreShownAndLogoutClosesTheForm() {
        Rican rican = openRican();
        tickAll(rican);
        click(rican, R.id.btnMTN);
        ((TextView) rican.findViewById(R.id.txtSimNumber)).setText(MTN_SIM);
        fillHolder(rican, "8001015009087", "Thabo", "Mokoena", "0821234567");
        TestSupport.assertFailuresShown(rican, R.id.btnMainRICA, "rica/register.php",
                "Error with your registration, please try again later", "Error with your registration, please try again later");
        rican.doLogout();
        assertTrue(rican.isFinishing());
        // Logout restarts with a new, cleared task, so Back cannot return to the form.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, TestSupport.next(rican).getFlags());
    }

    /**
     * Logs in as the hub user and taps row 2. The cast relies on that row of the hub menu starting
     * Rican.
     */
    private static Rican openRican() {
        Activity main = TestSupport.login("0820000555", "hub555");
        TestSupport.tap(main, 2);
        return (Rican) TestSupport.open(TestSupport.next(main));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tickAll(Rican rican) {
        click(rican, R.id.cboxAgree);
        click(rican, R.id.cboxId);
        click(rican, R.id.cboxAddress);
    }

    /**
     * Every holder gets the same street address; the four other values vary per call.
     */
    private static void fillHolder(Rican rican, String id, String name, String surname, String phone) {
        ((TextView) rican.findViewById(R.id.txtIDNumber)).setText(id);
        ((TextView) rican.findViewById(R.id.txtFirstName)).setText(name);
        ((TextView) rican.findViewById(R.id.txtlastname)).setText(surname);
        ((TextView) rican.findViewById(R.id.txtPhoneNumber)).setText(phone);
        ((TextView) rican.findViewById(R.id.txtaddress)).setText("12 Main Road");
    }

    /** Types the start of a suburb and picks the first entry of the filtered drop-down. */
    private static void chooseSuburb(Rican rican, String typed, String suburb) {
        AutoCompleteTextView field = rican.findViewById(R.id.txtSuburb);
        field.setText(typed);
        // Suggestions are filtered off the main thread, so the wait runs until exactly one entry
        // remains before the drop-down opens.
        TestSupport.waitFor(() -> field.getAdapter().getCount() == 1);
        field.showDropDown();
        // AutoCompleteTextView keeps its popup in the private field mPopup. Clicking a row of its
        // list goes through the real item-click path that writes the suburb into the field.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getItemIdAtPosition(0));
        assertEquals(suburb, field.getText().toString());
    }

    private static void submitAndWait(Rican rican) {
        // The toast count is taken before the click, so an earlier "Rica:" toast cannot end the
        // wait. The prefix check skips unrelated toasts shown in between.
        int before = ShadowToast.shownToastCount();
        click(rican, R.id.btnMainRICA);
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > before && TestSupport.toast().startsWith("Rica:"));
    }

    private static void submitRefused(Rican rican, String message) {
        // There is no wait here, so a refusal must show its toast during the click itself.
        click(rican, R.id.btnMainRICA);
        assertEquals(message, TestSupport.toast());
    }

    private Request lastRica() {
        // The log is locked while streamed because requests may be appended from the server
        // thread. reduce keeps the last matching request, and get() throws if no registration was
        // posted.
        synchronized (store.log) {
            return store.log.stream().filter(r -> r.route().equals("rica/register.php"))
                    .reduce((a, b) -> b).get();
        }
    }

    /** An NV21 preview frame of the shadow camera's size (640x480) with the code drawn in its Y plane. */
    private static byte[] frameWithBarcode(String contents) {
        int width = 640, height = 480;
        // NV21 is a full Y plane followed by a half-size interleaved chroma plane: 640 × 480 × 3 /
        // 2 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        BitMatrix code = new Code128Writer().encode(contents, BarcodeFormat.CODE_128, 600, 160);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // The 600 × 160 code is offset 20 columns and 160 rows, so it covers columns
                    // 20 to 619 and rows 160 to 319 on a white Y plane. Dark modules get luminance
                    // 0.
                    frame[(160 + y) * width + 20 + x] = 0;
                }
            }
        }
        return frame;
    }
}
