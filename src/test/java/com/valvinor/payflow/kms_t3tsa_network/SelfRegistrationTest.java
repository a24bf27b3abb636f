/*
 * Covers sign-up and profile update across Login, TermsOfUse and Register, checking results in the
 * Store's customers, users and request log. A new user goes from Login to the terms page, which
 * loads terms.htm from the assets, and on to Register; a successful submit returns to Login. A
 * user with an incomplete profile reaches Register from main-menu row 0, where the form loads
 * prefilled and its button changes to "Update". Validation is checked one field at a time through
 * the TextInputLayout errors, and backend failures are produced with assertFailuresShown and
 * StandInServer.fail.
 */
package com.valvinor.payflow.kms_t3tsa_network;

import static com.valvinor.payflow.kms_t3tsa_network.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvinor.payflow.kms_t3tsa_network.Agent.Register;
import com.valvinor.payflow.kms_t3tsa_network.Agent.TermsOfUse;
import com.valvinor.payflow.kms_t3tsa_network.General.Login;
import com.valvinor.payflow.kms_t3tsa_network.General.MainActivity;
import com.valvinor.payflow.kms_t3tsa_network.Kits.Rican;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SelfRegistrationTest {
    private Store store;

    @Before
    public void setUp() {
        store = backend();
    }

    @Test
    public void newUserReadsTheTermsAndRegisters_andTheSameDetailsAreThenRefused() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.btnLinkToRegisterScreen).performClick();
        TermsOfUse terms = (TermsOfUse) open(next(login));
        assertEquals("file:///android_asset/terms.htm",
                shadowOf((WebView) terms.findViewById(R.id.termsWeb)).getLastLoadedUrl());
        // The asset must actually open, not merely be named in the loaded URL.
        assertNotNull(terms.getAssets().open("terms.htm"));
        // Back returns to Login, while Next leads on to Register.
        terms.findViewById(R.id.btnBack).performClick();
        assertEquals(Login.class.getName(), next(terms).getComponent().getClassName());
        terms.findViewById(R.id.btnNext).performClick();

        Register register = (Register) open(next(terms));
        fill(register, "Zanele", "Dube", "0831234567", "9501015800088", "zanele@mail.example");
        register.findViewById(R.id.btnRegisters).performClick();
        assertEquals(Login.class.getName(), next(register).getComponent().getClassName());
        assertTrue(toast(), toast().contains("registration was received"));
        // The saved customer is found by cell number under its "amount" section, which also holds
        // the other form fields. The country is "South Africa" although none was typed, and no
        // owner is set.
        Store.Customer saved = store.customers.values().stream()
                .filter(c -> "0831234567".equals(c.sections.get("amount").get("cellnumber"))).findFirst().get();
        assertEquals("Zanele", saved.sections.get("amount").get("firstname"));
        assertEquals("South Africa", saved.sections.get("amount").get("country"));
        assertNull(saved.owner);

        Register again = Robolectric.buildActivity(Register.class).setup().get();
        // Same cell number with a different ID number: the refusal names the cell number, and the
        // form stays where it is.
        fill(again, "Zanele", "Dube", "0831234567", "9901015800089", "zanele@mail.example");
        again.findViewById(R.id.btnRegisters).performClick();
        waitFor(() -> toast().contains("already registered"));
        assertEquals("The cell number 0831234567 is already registered", toast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void eachEmptyOrInvalidFieldStopsTheForm_andPassportAsksForTheCountry() {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        // Idles the main looper so work queued during setup has run before the first press.
        shadowOf(Looper.getMainLooper()).idle();
        int[][] steps = {  // field to fill before the press, the layout that must then show the error
                {0, R.id.input_layout_firstname}, {R.id.txtFirstName, R.id.input_layout_laststname},
                {R.id.txtlastname, R.id.input_layout_cellnumber}, {R.id.txtcellnumber, R.id.input_layout_id},
                {R.id.txtIDNumber, R.id.input_layout_email}};
        // Before press i, values[i] is typed into steps[i][0]. Step 0 types nothing, so the empty
        // first name is flagged; after that, each press moves the error on to the next field.
        String[] values = {"", "Zanele", "Dube", "0831234567", "9501015800088"};
        for (int i = 0; i < steps.length; i++) {
            if (steps[i][0] != 0) {
                ((EditText) register.findViewById(steps[i][0])).setText(values[i]);
            }
            register.findViewById(R.id.btnRegisters).performClick();
            assertNotNull(((TextInputLayout) register.findViewById(steps[i][1])).getError());
        }
        EditText cell = register.findViewById(R.id.txtcellnumber);
        // Nine digits, and ten digits without a leading zero, both give the same error and return
        // focus to the cell field.
        for (String bad : new String[]{"083123456", "8312345678"}) {
            cell.setText(bad);
            register.findViewById(R.id.btnRegisters).performClick();
            assertEquals("Please enter a Valid Cell Number",
                    ((TextInputLayout) register.findViewById(R.id.input_layout_cellnumber)).getError().toString());
            assertTrue(register.findViewById(R.id.txtcellnumber).hasFocus());
        }

        View country = register.findViewById(R.id.input_layout_country);
        // The country field is hidden for the default nationality. Selecting spinner position 1
        // shows it once the looper runs the selection listener.
        assertEquals(View.GONE, country.getVisibility());
        ((Spinner) register.findViewById(R.id.spnationality)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, country.getVisibility());
        cell.setText("0831234567");
        ((EditText) register.findViewById(R.id.txtemail)).setText("zanele@mail.example");
        register.findViewById(R.id.btnRegisters).performClick();
        // With every other field valid, only the empty country is left to stop the form, and
        // nothing is posted.
        assertNotNull(((TextInputLayout) country).getError());
        assertFalse(store.log.stream().anyMatch(r -> r.path.startsWith("register/register.php")));
    }

    @Test
    public void userWhoseProfileIsIncompleteUpdatesItAndThenReachesTheMenu() {
        // This user has wms "0", so row 0 opens Register for completing the profile.
        MainActivity main = login("0820000444", "new444");
        tap(main, 0);
        Register register = (Register) open(next(main));
        TextView button = register.findViewById(R.id.btnRegisters);
        // The stored details load asynchronously, and the button reads "Update" once they are in
        // place.
        waitFor(() -> button.getText().toString().equals("Update"));
        assertEquals("Pieter", text(register, R.id.txtFirstName));
        assertEquals("Botha", text(register, R.id.txtlastname));
        assertEquals("0820000444", text(register, R.id.txtcellnumber));
        assertEquals(store.users.get("0820000444").idNumber, text(register, R.id.txtIDNumber));
        assertEquals("pieter@mail.example", text(register, R.id.txtemail));

        ((EditText) register.findViewById(R.id.txtlastname)).setText("Botha-Smit");
        button.performClick();
        assertEquals(Login.class.getName(), next(register).getComponent().getClassName());
        assertEquals("Botha-Smit", store.users.get("0820000444").surname);
        // Saving sets wms to "1". After that, row 0 leads to Rican instead of Register.
        assertEquals("1", store.users.get("0820000444").wms);

        MainActivity again = login("0820000444", "new444");
        tap(again, 0);
        assertEquals(Rican.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void aFailedRegistrationOrUpdateIsShown_andTheEditsStay() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.btnLinkToRegisterScreen).performClick();
        Activity terms = open(next(login));
        terms.findViewById(R.id.btnNext).performClick();
        Register register = (Register) open(next(terms));
        fill(register, "Zanele", "Dube", "0831234567", "9501015800088", "zanele@mail.example");
        // The form is filled first so that each failure injected on register/register.php is the
        // only thing stopping the submit.
        assertFailuresShown(register, R.id.btnRegisters, "register/register.php",
                "Error with your registration, please try again later", "Error with your registration, please try again later");

        MainActivity main = login("0820000444", "new444");
        tap(main, 0);
        Register update = (Register) open(next(main));
        TextView button = update.findViewById(R.id.btnRegisters);
        waitFor(() -> button.getText().toString().equals("Update"));
        ((EditText) update.findViewById(R.id.txtlastname)).setText("Botha-Smit");
        // The server is set to fail the updatecustomer route before this press.
        StandInServer.fail("updatecustomer", 0);
        // Counting toasts first lets the wait tell the new error toast apart from earlier ones.
        int shown = ShadowToast.shownToastCount();
        button.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("Error with your registration, please try again later", toast());
        // The edited surname stays in the form after the failure, ready to resend.
        assertEquals("Botha-Smit", text(update, R.id.txtlastname));
    }

    private static void fill(Register r, String first, String last, String cell, String id, String email) {
        // Idles the main looper so startup work the form queued has run before the fields are
        // typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) r.findViewById(R.id.txtFirstName)).setText(first);
        ((EditText) r.findViewById(R.id.txtlastname)).setText(last);
        ((EditText) r.findViewById(R.id.txtcellnumber)).setText(cell);
        ((EditText) r.findViewById(R.id.txtIDNumber)).setText(id);
        ((EditText) r.findViewById(R.id.txtemail)).setText(email);
    }

    private static String text(Register r, int id) {
        return ((TextView) r.findViewById(id)).getText().toString();
    }
}
