package com.valvinor.payflow.kms_t3tsa_network;

import static com.valvinor.payflow.kms_t3tsa_network.TestSupport.next;
import static com.valvinor.payflow.kms_t3tsa_network.TestSupport.open;
import static com.valvinor.payflow.kms_t3tsa_network.TestSupport.toast;
import static com.valvinor.payflow.kms_t3tsa_network.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvinor.payflow.kms_t3tsa_network.Kits.AoolcateBatchn;
import com.valvinor.payflow.kms_t3tsa_network.Kits.BatchListn;
import com.valvinor.payflow.kms_t3tsa_network.Kits.MainMyStock;
import com.valvinor.payflow.kms_t3tsa_network.Payments.Orders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;
import backend.StockApi;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class StockTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /** Login, then the menu's "My Stock" row (hub row 3, wholesale row 1). */
    private static MainMyStock myStock(String cell, String password, int row) {
        Activity main = TestSupport.login(cell, password);
        TestSupport.tap(main, row);
        return (MainMyStock) open(next(main));
    }

    private static Activity press(Activity a, int button) {
        a.findViewById(button).performClick();
        return open(next(a));
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Hub's MTN order screen, with the MTN products loaded. */
    private static Orders mtnOrder() {
        Orders orders = (Orders) press(myStock("0820000555", "hub555", 3), R.id.btnOrderStock);
        orders.findViewById(R.id.radio_rep_order).performClick();
        orders.findViewById(R.id.btnMTN).performClick();
        AutoCompleteTextView product = orders.findViewById(R.id.txtProduct);
        waitFor(() -> product.getAdapter().getCount() == 2);
        return orders;
    }

    private static void addLine(Orders orders, String product, String quantity) {
        set(orders, R.id.txtProduct, product);
        set(orders, R.id.txtQuantity, quantity);
        orders.findViewById(R.id.btnsaveOrder).performClick();
    }

    @Test
    public void orderOfTwoLinesShowsBothBatchesInTheList() {
        Orders orders = mtnOrder();
        addLine(orders, "MTN Starter Pack", "10");
        addLine(orders, "MTN Prepaid SIM", "25");
        assertEquals(2, ((RecyclerView) orders.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());

        orders.findViewById(R.id.btnOrder).performClick();
        MainMyStock stock = (MainMyStock) open(next(orders));
        assertEquals("Order ORD501 placed, batches BT10001, BT10002", toast());
        assertEquals(25, StockApi.batches.get("BT10002").size);
        assertEquals("MTN2", StockApi.batches.get("BT10002").productId);

        ListView list = press(stock, R.id.btnViewBatches).findViewById(R.id.listviewbatch);
        waitFor(() -> list.getAdapter() != null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((String) list.getAdapter().getItem(i));
        }
        assertEquals(List.of("B555001", "BT10001", "BT10002"), rows);
    }

    @Test
    public void orderLinesAreRefusedWithoutProductOrTenPacks() {
        Orders orders = mtnOrder();
        addLine(orders, "", "10");
        assertEquals("Please enter Product", toast());
        addLine(orders, "MTN Starter Pack", "");
        assertEquals("Please enter quantity", toast());
        addLine(orders, "MTN Starter Pack", "9");
        assertEquals("Please Enter Quantity of 10", toast());
        assertNull(((RecyclerView) orders.findViewById(R.id.my_recycler_view)).getAdapter());
        assertEquals(View.GONE, orders.findViewById(R.id.btnOrder).getVisibility());

        // A product typed that the network doesn't sell is queued as typed; the backend refuses it.
        addLine(orders, "Gold SIM", "10");
        orders.findViewById(R.id.btnOrder).performClick();
        waitFor(() -> "Unknown product Gold SIM".equals(toast()));
        assertEquals(4, StockApi.batches.size());
    }

    /** Scans through the host scanner app: the test hands back its result. */
    private static void scan(AoolcateBatchn a, String code) {
        a.findViewById(R.id.scan_batch).performClick();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).getNextStartedActivity(); // the same start, also kept in the started list
        assertEquals("com.google.zxing.client.android.SCAN", request.getAction());
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    private static AoolcateBatchn wholesaleAllocation() {
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        MainMyStock stock = myStock("0820000777", "whs777", 1);
        shadowOf(stock.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
        AoolcateBatchn a = (AoolcateBatchn) press(stock, R.id.btnAllocateBatch);
        AutoCompleteTextView merchant = a.findViewById(R.id.txtCellNumber);
        waitFor(() -> merchant.getAdapter().getCount() == 1);
        merchant.setText("MER7771");
        return a;
    }

    @Test
    public void twoValidatedBatchesAreAllocatedToTheMerchantWithTheSplit() {
        AoolcateBatchn a = wholesaleAllocation();
        RecyclerView validated = a.findViewById(R.id.my_recycler_view);
        scan(a, "B777001");
        assertEquals("B777001", ((EditText) a.findViewById(R.id.txtscan_content)).getText().toString());
        a.findViewById(R.id.btnValidateBatch).performClick();
        waitFor(() -> validated.getAdapter() != null && validated.getAdapter().getItemCount() == 1);
        scan(a, "B777002");
        a.findViewById(R.id.btnValidateBatch).performClick();
        waitFor(() -> validated.getAdapter().getItemCount() == 2);

        set(a, R.id.txtSplitActivation, "12");
        set(a, R.id.txtSplitOGR, "5");
        set(a, R.id.txtSplitPorting, "15");
        set(a, R.id.txtSaleprice, "25");
        a.findViewById(R.id.btnAllocate).performClick();
        assertEquals(MainMyStock.class.getName(), next(a).getComponent().getClassName());
        assertEquals("Batch Allocated Complete B777001, B777002 allocated to MER7771", toast());
        for (String number : new String[]{"B777001", "B777002"}) {
            StockApi.Batch b = StockApi.batches.get(number);
            assertEquals(List.of("MER7771", "12", "5", "15", "25"),
                    List.of(b.merchant, b.activation, b.ogr, b.porting, b.salePrice));
        }
    }

    @Test
    public void validationShowsWhyABatchCannotBeAllocated() {
        AoolcateBatchn a = wholesaleAllocation();
        String[][] cases = {
                {"B000000", "Batch B000000 does not exist"},
                {"B777003", "Batch B777003 is already allocated to MER7771"},
                {"B555001", "Batch B555001 is not held by you"}};
        for (String[] c : cases) {
            set(a, R.id.txtscan_content, c[0]);
            a.findViewById(R.id.btnValidateBatch).performClick();
            waitFor(() -> c[1].equals(toast()));
        }
        assertNull(((RecyclerView) a.findViewById(R.id.my_recycler_view)).getAdapter());
    }

    @Test
    public void aSecondOrderPostsOnlyItsOwnLines() {
        Orders orders = mtnOrder();
        addLine(orders, "MTN Starter Pack", "10");
        orders.findViewById(R.id.btnOrder).performClick();
        next(orders);
        assertEquals("Order ORD501 placed, batches BT10001", toast());

        // Back on the order screen: the placed line is gone, and a new line is ordered alone.
        assertEquals(View.GONE, orders.findViewById(R.id.btnOrder).getVisibility());
        addLine(orders, "MTN Prepaid SIM", "25");
        assertEquals(1, ((RecyclerView) orders.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
        orders.findViewById(R.id.btnOrder).performClick();
        next(orders);
        assertEquals("Order ORD502 placed, batches BT10002", toast());
        assertEquals("MTN2", StockApi.batches.get("BT10002").productId);
    }

    @Test
    public void failedValidationOrAllocationIsShownAndNotRepeated() {
        Store store = TestSupport.backend();
        AoolcateBatchn a = wholesaleAllocation();
        RecyclerView validated = a.findViewById(R.id.my_recycler_view);
        set(a, R.id.txtscan_content, "B777001");
        a.findViewById(R.id.btnValidateBatch).performClick();
        waitFor(() -> validated.getAdapter() != null);
        StandInServer.fail("allocatebatchValidation", 500);
        set(a, R.id.txtscan_content, "B777002");
        a.findViewById(R.id.btnValidateBatch).performClick();
        waitFor(() -> "Connection Issue ".equals(toast()));
        assertEquals(1, validated.getAdapter().getItemCount());

        StandInServer.fail("allocatebatch/allocate.php", 500);
        set(a, R.id.txtSplitActivation, "12");
        set(a, R.id.txtSplitOGR, "5");
        set(a, R.id.txtSplitPorting, "15");
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            a.findViewById(R.id.btnAllocate).performClick();
            waitFor(() -> "Connection Issue ".equals(toast()));
        }
        String posted = store.log.get(store.log.size() - 1).body;
        assertEquals(2, posted.split("\"user\"").length - 1);

        // Allocated, then back on this screen: a failed second try is not shown as the first's success.
        TestSupport.backend();
        a.findViewById(R.id.btnAllocate).performClick();
        assertEquals(MainMyStock.class.getName(), next(a).getComponent().getClassName());
        StandInServer.fail("allocatebatch/allocate.php", 500);
        ShadowToast.reset();
        a.findViewById(R.id.btnAllocate).performClick();
        waitFor(() -> "Connection Issue ".equals(toast()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void merchantListFailureIsShownAndLogoutClosesTheScreen() {
        MainMyStock stock = myStock("0820000777", "whs777", 1);
        StandInServer.fail("getmerchant", 500);
        AoolcateBatchn a = (AoolcateBatchn) press(stock, R.id.btnAllocateBatch);
        waitFor(() -> "Please Retry".equals(toast()));
        a.doLogout();
        assertTrue(a.isFinishing());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next(a).getFlags());
    }
}
