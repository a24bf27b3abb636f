/*
 * Android screen that assigns scanned stock batches to a merchant through HTTP calls to a portal.
 * onCreate reads the user name and base URL from shared preferences, starts a background fetch of
 * merchant codes for the autocomplete field, and hides the deal controls. Validate sends the
 * scanned batch and merchant to the server; on success the batch is appended to BJList and to the
 * on-screen list, and the deal fields and Allocate button appear. Allocate adds a deal entry
 * holding the split amounts, posts all of BJList as a JSON array, and removes that entry again if
 * the post fails. The tasks pass results through activity fields that are written in
 * doInBackground and read in onPostExecute, while a logout timer restarts on every interaction.
 */
package com.valvinor.payflow.kms_t3tsa_network.Kits;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinor.payflow.kms_t3tsa_network.General.Login;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.valvinor.payflow.kms_t3tsa_network.MyAdapter;
import com.valvinor.payflow.kms_t3tsa_network.R;
import com.valvinor.payflow.kms_t3tsa_network.logout.LogOutTimerUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AoolcateBatchn extends AppCompatActivity implements View.OnClickListener,LogOutTimerUtil.LogOutListener{
    private static final String TAG = "logout";
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Rows for the recycler view, one per successfully validated batch, each formatted as the
     * batch number, two spaces and the server's total.
     */
    ArrayList<String> mDataset = new ArrayList<String>();
    private Button scanBtn;
    private Button scankits;
    private Button btnAllocate;
    private Button btnallocatessims;
    private Button btnCancelallocate;
    private Button btnValidateBatch;
    private EditText txtscan_content;
    private EditText txtscan_kit;
    String Plan_ID;
    String Order;
    /**
     * Set to "batch" or "kits" when a scan starts; onActivityResult routes the scanned text by it,
     * and any value other than "batch" goes to the kit field.
     */
    String scanTarget;
    String Porting;
    String OGR;
    EditText txtSplitActivation;
    EditText txtSplitOGR;
    EditText txtSplitPorting;
    EditText txtSaleprice;
    LinearLayout LNPlan;
    String SplitActivation;
    String SplitPorting;
    String SplitOGR;
    /**
     * Result of JSONTasksim and JSONTask, written in doInBackground and read in onPostExecute; it
     * is reset to "" before each start so a failed request matches neither "SUCCESS" nor "ERROR".
     */
    String Status = "";
    String BatchStatus = "";
    /**
     * Result of JSONTaskValidate, reset to "" before each start for the same reason as Status.
     */
    String StatusValidate = "";
    /**
     * Batch number of the most recent successful validation; the Validate click compares the field
     * against this single value only.
     */
    String check = "";
    /**
     * Filled from the validation response's "batchnumber" and "total" keys and shown in the list
     * on success.
     */
    String batchnumber = "";
    String count = "";
    String saleprice;

    /**
     * Payload posted by JSONTask. It gains one entry with zero amounts per validated batch and one
     * deal entry per Allocate press; e.g. after two validations and one Allocate it holds three
     * entries.
     */
    List<objectBatch> BJList = new ArrayList<objectBatch>();
    /**
     * Merchant codes for the autocomplete field, appended in JSONTaskMerchant.onPostExecute;
     * CustomerID is filled in the same loop, so equal indices refer to the same agent.
     */
    List<String> merchantNumber = new ArrayList<String>();;
    List<String> CustomerID = new ArrayList<String>();;
    LinearLayout lnDeal;
    String username;
    String linkurl;
    /**
     * Set only when the typed text exactly matches a loaded merchant code; otherwise it keeps its
     * previous value, which starts as null.
     */
    String Merchant;
    /**
     * Progress dialog created by the Validate and Allocate clicks and dismissed by the task they
     * start.
     */
    ProgressDialog pd;
    AutoCompleteTextView txtCellNumber;
    TextView txtActivation,txtOGR,txtPorting,txtOrderId,txtPlanId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aoolcate_batchn);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Shared preferences "T3TSA" hold the logged-in user name and the base URL; the URL falls
        // back to the portal address when none is stored.
        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        username = settings.getString("UserName", null);
        linkurl = settings.getString("Linkurl", "https://portal.example/t3tsa/app/");

        // The merchant lookup uses a fixed base address rather than linkurl; its result is applied
        // in onPostExecute on the UI thread, which cannot run before onCreate returns, so the
        // views bound below are ready by then.
        String link = "https://portal.example/t3tsa/app/getmerchant//tester/lastname/" + username + "/mail.example/password/test/";
        new JSONTaskMerchant().execute(link);

        scanBtn = (Button) findViewById(R.id.scan_batch);
        scankits = (Button) findViewById(R.id.btn_scan_kits);
        btnAllocate = (Button) findViewById(R.id.btnAllocate);
        btnCancelallocate = (Button) findViewById(R.id.btnCancelallocate);
        btnValidateBatch = (Button) findViewById(R.id.btnValidateBatch);
        btnallocatessims = (Button) findViewById(R.id.btnallocatessims);
        LNPlan = (LinearLayout) findViewById(R.id.LNPlan);
        lnDeal = (LinearLayout) findViewById(R.id.lnDeal);
        // The deal panels and the Allocate button stay hidden until a batch validates
        // successfully.
        LNPlan.setVisibility(View.GONE);
        lnDeal.setVisibility(View.GONE);
        btnAllocate.setVisibility(View.GONE);

        txtSplitActivation = (EditText) findViewById(R.id.txtSplitActivation);
        txtSplitOGR = (EditText) findViewById(R.id.txtSplitOGR);
        txtSplitPorting = (EditText) findViewById(R.id.txtSplitPorting);
        txtSaleprice = (EditText) findViewById(R.id.txtSaleprice);
        txtscan_kit = (EditText) findViewById(R.id.scan_kit);
        txtscan_content = (EditText) findViewById(R.id.txtscan_content);
        txtCellNumber = (AutoCompleteTextView) findViewById(R.id.txtCellNumber);

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The list is still empty here; JSONTaskMerchant sets a new adapter once the codes arrive.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_item_list,merchantNumber);

        txtCellNumber.setAdapter(adapter);


        // The kit scan button, cancel button, kit field and SIM allocation button start hidden.
        scankits.setVisibility(View.GONE);
        btnCancelallocate.setVisibility(View.GONE);

        txtscan_kit.setVisibility(View.GONE);
        btnallocatessims.setVisibility(View.GONE);

        scanBtn.setOnClickListener(this);
        scankits.setOnClickListener(this);
        btnAllocate.setOnClickListener(this);
        btnallocatessims.setOnClickListener(this);
        btnValidateBatch.setOnClickListener(this);

    }


    /**
     * Dispatches on the clicked view's id, and each branch checks its required fields before
     * starting a request. The branches are separate if statements, but a view has one id, so only
     * one runs per click.
     */
    @Override
    public void onClick(View v) {

        //respond to clicks
        if (v.getId() == R.id.scan_batch) {
            //scan
            IntentIntegrator scanIntegrator = new IntentIntegrator(this);
            scanIntegrator.initiateScan();
            // The scan result arrives later through onActivityResult, so scanTarget is set before
            // it is read.
            scanTarget = "batch";
        }
        if (v.getId() == R.id.btn_scan_kits) {
            //scan
            IntentIntegrator scanIntegrator = new IntentIntegrator(this);
            scanIntegrator.initiateScan();
            scanTarget = "kits";
        }
        if (v.getId() == R.id.btnallocatessims) {
            if (txtCellNumber.getText().toString().equals("")) {
                Toast.makeText(AoolcateBatchn.this, "Please add a Merchant Number...", Toast.LENGTH_LONG).show();

            } else if (txtscan_kit.getText().toString().equals("")) {
                Toast.makeText(AoolcateBatchn.this, "Please add a Batch Number...", Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(AoolcateBatchn.this, "Hold on, we are processing...", Toast.LENGTH_LONG).show();

                // Builds the SIM allocation URL from the user name (twice), the batch field and
                // the kit field; only the kit field and merchant field are checked for emptiness
                // above.
                String urls = linkurl + "allocatesim//" + username + "/" + txtscan_content.getText() + "/"+ username +"/" + txtscan_kit.getText().toString()+ "/12345/test/";
                Status = "";
                new JSONTasksim().execute(urls);
            }
        }
        if (v.getId() == R.id.btnValidateBatch) {

            if (txtCellNumber.getText().toString().equals("")) {
                Toast.makeText(AoolcateBatchn.this, "Please add a Merchant Number...", Toast.LENGTH_LONG).show();

            } else if (txtscan_content.getText().toString().equals("")) {
                Toast.makeText(AoolcateBatchn.this, "Please add a Batch Number...", Toast.LENGTH_LONG).show();

            } else {
                // A batch equal to the last validated one is refused with a toast instead of being
                // sent again.
                if (!check.equals(txtscan_content.getText().toString())) {

                    pd = new ProgressDialog(AoolcateBatchn.this);
                    pd.setTitle("Validate Batching");
                    pd.setMessage("Processing...Please wait");
                    pd.show();

                    // Exact string match against the loaded codes; without a match Merchant keeps
                    // whatever it held before.
                    for (int a = 0; a < merchantNumber.size(); a++) {
                        if (txtCellNumber.getText().toString().equals(merchantNumber.get(a))) {
                            Merchant = merchantNumber.get(a);
                            break;
                        }

                    }


                    // The validation URL carries the typed merchant text directly, not the matched
                    // Merchant value.
                    String urls = linkurl + "allocatebatchValidation//" + username + "/" + txtscan_content.getText() + "/"+ username +"/" + txtCellNumber.getText().toString()+ "/12345/test/";
                    StatusValidate = "";
                    new JSONTaskValidate().execute(urls);


                } else {
                    Toast.makeText(AoolcateBatchn.this, "Batch Number... Already Scanned", Toast.LENGTH_LONG).show();

                }

            }
        }

        if (v.getId() == R.id.btnAllocate) {

            // The sale price is read but not checked, so it may be posted as an empty string.
            SplitActivation = txtSplitActivation.getText().toString();
            SplitOGR = txtSplitOGR.getText().toString();
            SplitPorting = txtSplitPorting.getText().toString();
            saleprice = txtSaleprice.getText().toString();
            if (txtCellNumber.getText().toString().equals("")) {

                Toast.makeText(AoolcateBatchn.this, "Please add a Merchant Number...", Toast.LENGTH_LONG).show();

            } else {
                if (SplitActivation.equals("")) {

                    Toast.makeText(AoolcateBatchn.this, "Please add Activation amount...", Toast.LENGTH_LONG).show();

                } else if (SplitOGR.equals("")) {


                    Toast.makeText(AoolcateBatchn.this, "Please add OGR %...", Toast.LENGTH_LONG).show();

                } else if (SplitPorting.equals("")) {


                    Toast.makeText(AoolcateBatchn.this, "Please add Porting amount...", Toast.LENGTH_LONG).show();

                } else {

                    pd = new ProgressDialog(AoolcateBatchn.this);
                    pd.setTitle("Processing Transaction");
                    pd.setMessage("Processing...Please wait");
                    pd.show();

                    for (int a = 0; a < merchantNumber.size(); a++) {
                        if (txtCellNumber.getText().toString().equals(merchantNumber.get(a))) {
                            Merchant = merchantNumber.get(a);
                            break;
                        }

                    }


                    // The deal entry has an empty batch number and is appended after the batch
                    // entries already in BJList; JSONTask removes it as the last element when the
                    // post fails.
                    objectBatch obj = new objectBatch();
                    obj.setActivation(SplitActivation);
                    obj.setOgr(SplitOGR);
                    obj.setPorting(SplitPorting);
                    obj.setSalePrice(saleprice);
                    obj.setBatchnumbers("");
                    obj.setMerchant(Merchant);
                    obj.setUser(username);
                    BJList.add(obj);

                    String urls = linkurl + "allocatebatch/allocate.php";

                    // This serialised string is only logged; JSONTask serialises BJList again in
                    // its own thread.
                    String gsonn = new Gson().toJson(BJList, new TypeToken<List<objectBatch>>() {
                    }.getType()); //json array
                    Log.d("array", gsonn);
                    Status = "";
                    new JSONTask().execute(urls);


                }
            }
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null when the result does not belong to the scanner's
        // request code, which leads to the "No scan data received" toast.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {

            String scanContent = scanningResult.getContents();
            if (scanTarget.equals("batch")) {
                txtscan_content.setText(scanContent);
            } else {
                txtscan_kit.setText(scanContent);
            }


        } else {
            Toast toast = Toast.makeText(getApplicationContext(),
                    "No scan data received!", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    // Toasts have to be shown from the UI thread, not from doInBackground
    private void showRetryToast() {
        // Called from the catch blocks of the tasks' doInBackground; runOnUiThread posts the toast
        // to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AoolcateBatchn.this, "Please Retry", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * GETs the validation URL and reads the whole body as one JSON object. It stores Status,
     * batchnumber and total in activity fields and returns Description, which onPostExecute
     * receives as s; any failure returns null.
     */
    public class JSONTaskValidate extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();


                InputStream stream = connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                // readLine drops line breaks, so the body is joined into a single line before
                // parsing.
                StringBuffer buffer = new StringBuffer();
                String line = "";

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                String finalJSON = buffer.toString();

                JSONObject parentObject = new JSONObject(finalJSON);
                // Keys are read in this order; a missing key throws JSONException and stops the
                // rest, leaving the keys read so far set.
                StatusValidate = parentObject.getString("Status");
                String StatusDescription = parentObject.getString("Description");
                batchnumber = parentObject.getString("batchnumber");
                count = parentObject.getString("total");

                return StatusDescription;


            } catch (MalformedURLException e) {
                pd.dismiss();
                e.printStackTrace();
                showRetryToast();

            } catch (IOException e) {
                e.printStackTrace();
                pd.dismiss();
            } catch (JSONException e) {
                e.printStackTrace();
                pd.dismiss();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            // On success the batch is recorded with zero amounts in BJList and in the list view,
            // and the deal controls are shown.
            if (StatusValidate.equals("SUCCESS")) {
                objectBatch obj = new objectBatch();
                obj.setUser(username);
                obj.setMerchant(Merchant);
                obj.setBatchnumbers(batchnumber);
                obj.setActivation("0");
                obj.setOgr("0");
                obj.setPorting("0");
                obj.setSalePrice("0");
                BJList.add(obj);
                // Remembering the server's batch number makes an immediate re-validation of the
                // same batch hit the "Already Scanned" branch in onClick.
                check = batchnumber;
                mDataset.add(batchnumber + "  " + count);
                // A new adapter is built over the whole mDataset each time, so the list redraws
                // with every validated batch.
                mAdapter = new MyAdapter(mDataset);
                mRecyclerView.setAdapter(mAdapter);
                btnAllocate.setVisibility(View.VISIBLE);
                LNPlan.setVisibility(View.VISIBLE);
                lnDeal.setVisibility(View.VISIBLE);
                // Clearing the field readies it for the next batch scan.
                txtscan_content.setText("");

            } else if (StatusValidate.equals("ERROR")) {
                pd.dismiss();
                // s is the server's Description, returned by doInBackground.
                Toast.makeText(AoolcateBatchn.this, s, Toast.LENGTH_LONG).show();

            } else {
                pd.dismiss();
                Toast.makeText(AoolcateBatchn.this, "Connection Issue ", Toast.LENGTH_LONG).show();

            }

        }
    }
    /**
     * GETs the SIM allocation URL and stores Status and Description in the shared Status and
     * BatchStatus fields. When the response is neither "SUCCESS" nor "ERROR", onPostExecute shows
     * nothing, and any toast comes from the catch blocks.
     */
    public class JSONTasksim extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();


                InputStream stream = connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                String finalJSON = buffer.toString();

                JSONObject parentObject = new JSONObject(finalJSON);
                Status = parentObject.getString("Status");
                BatchStatus = parentObject.getString("Description");


            } catch (MalformedURLException e) {
                e.printStackTrace();
                showRetryToast();

            } catch (IOException e) {
                e.printStackTrace();
                showRetryToast();
            } catch (JSONException e) {
                e.printStackTrace();
                showRetryToast();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


            if (Status.equals("SUCCESS")) {

                Toast.makeText(AoolcateBatchn.this, "Kit Allocated Complete " + BatchStatus, Toast.LENGTH_LONG).show();
                // Only the batch field is cleared; the kit field keeps its value.
                txtscan_content.setText("");
            }
            if (Status.equals("ERROR")) {

                Toast.makeText(AoolcateBatchn.this, "Processing Issue " + BatchStatus, Toast.LENGTH_LONG).show();
            }


        }
    }
    /**
     * POSTs BJList as a JSON array to the allocate endpoint and parses Status and Description from
     * the reply. onPostExecute either opens the stock screen or removes the deal entry added by
     * the Allocate click.
     */
    public class JSONTask extends AsyncTask<String, String, String>{
        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;


            try {

                // Serialised at run time, so it includes the deal entry the click added just
                // before starting the task.
                String gsonn = new Gson().toJson(BJList, new TypeToken<List<objectBatch>>(){}.getType()); //json array

                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();

                // The body must be written before the response is read; getOutputStream opens the
                // connection itself, so the later connect() call has no further effect.
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");

                OutputStream os = connection.getOutputStream();
                // The body is encoded as UTF-8 explicitly.
                OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");

                osw.write(gsonn);

                osw.flush();
                osw.close();
                os.close();

                connection.connect();


                // The body is read one byte at a time until read returns -1, then decoded with the
                // platform default charset.
                BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                int result = bis.read();
                while(result != -1) {
                    byte b = (byte)result;
                    buf.write(b);
                    result = bis.read();
                }
                String response = buf.toString();
                System.out.println(response);

                JSONObject parentObject = new JSONObject(response);
                // Same shared fields as JSONTasksim, reset to "" by the click before this task
                // starts.
                Status = parentObject.getString("Status");
                BatchStatus = parentObject.getString("Description");


            } catch (MalformedURLException e) {
                pd.dismiss();
                e.printStackTrace();
                showRetryToast();
            } catch (IOException e) {
                e.printStackTrace();
                pd.dismiss();

            } catch (JSONException e) {
                e.printStackTrace();
                pd.dismiss();
            }  finally {
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            super.onPostExecute(s);

            // On success the stock screen is started without finishing this activity, so Back
            // returns here.
            if (Status.equals("SUCCESS")) {

                Toast.makeText(AoolcateBatchn.this, "Batch Allocated Complete " + BatchStatus, Toast.LENGTH_LONG).show();
                pd.dismiss();
                txtscan_content.setText("");

                Intent dashbo = new Intent(AoolcateBatchn.this, MainMyStock.class);
                startActivity(dashbo);
            } else if (Status.equals("ERROR")) {
                pd.dismiss();
                BJList.remove(BJList.size() - 1); // this try's deal entry: the next Allocate adds it anew
                Toast.makeText(AoolcateBatchn.this, "Processing Issue " + BatchStatus, Toast.LENGTH_LONG).show();

            } else {
                pd.dismiss();
                // Removing the last entry, the deal added by this press, keeps the batch entries
                // for a retry; e.g. [batchA, deal] becomes [batchA]. BJList is never empty here
                // because the click added an entry.
                BJList.remove(BJList.size() - 1);
                Toast.makeText(AoolcateBatchn.this, "Connection Issue ", Toast.LENGTH_LONG).show();

            }


        }
    }
    public class JSONTaskMerchant extends AsyncTask<String, String, String> {
        // Filled off the UI thread; the screen's lists and the dropdown take them in onPostExecute
        List<String> numbersRead = new ArrayList<String>(), customersRead = new ArrayList<String>();
        /**
         * GETs the merchant list and reads Merchant_Code and Customer_ID from each element of the
         * "Agents" array. If parsing fails partway, the entries read so far stay in the local
         * lists and are still applied.
         */
        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();


                InputStream stream = connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                String finalJSON = buffer.toString();

                JSONObject parentObject = new JSONObject(finalJSON);
                JSONArray cusArr = parentObject.getJSONArray("Agents");
                for (int i = 0; i < cusArr.length(); i++) {
                    JSONObject ob = cusArr.getJSONObject(i);
                    String numbers = ob.getString("Merchant_Code");
                    String Customer = ob.getString("Customer_ID");

                    numbersRead.add(numbers);
                    customersRead.add(Customer);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                showRetryToast();
            } catch (IOException e) {
                e.printStackTrace();
                showRetryToast();
            } catch (JSONException e) {
                e.printStackTrace();
                showRetryToast();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // addAll appends rather than replaces, so each run of this task adds its codes after
            // any already present.
            merchantNumber.addAll(numbersRead);
            CustomerID.addAll(customersRead);
            // A fresh adapter is set so the dropdown offers the added codes.
            txtCellNumber.setAdapter(new ArrayAdapter<String>(AoolcateBatchn.this, R.layout.simple_item_list, merchantNumber));
        }
    }

    /**
     * Gson serialises this class by its fields, so each JSON object has the keys user, merchant,
     * batchnumbers, Activation, ogr, porting and salePrice, all as strings.
     */
    private class objectBatch {
        private String user;
        private String merchant;
        private String batchnumbers;
        private String Activation;
        private String ogr;
        private String porting;
        private String salePrice;

        public objectBatch() {
        }

        public objectBatch(String user, String merchant,String batchnumbers, String Activation, String ogr, String porting,String salePrice) {
            this.user = user;
            this.merchant = merchant;
            this.batchnumbers = batchnumbers;
            this.Activation = Activation;
            this.ogr = ogr;
            this.porting = porting;
            this.salePrice = salePrice;
        }


        public String getMerchant() {
            return merchant;
        }

        public void setMerchant(String merchant) {
            this.merchant = merchant;
        }

        public String getBatchnumbers() {
            return batchnumbers;
        }

        public void setBatchnumbers(String batchnumbers) {
            this.batchnumbers = batchnumbers;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getActivation() {
            return Activation;
        }

        public void setActivation(String activation) {
            Activation = activation;
        }

        public String getOgr() {
            return ogr;
        }

        public void setOgr(String ogr) {
            this.ogr = ogr;
        }

        public String getPorting() {
            return porting;
        }

        public void setPorting(String porting) {
            this.porting = porting;
        }

        public String getSalePrice() {
            return salePrice;
        }

        public void setSalePrice(String salePrice) {
            this.salePrice = salePrice;
        }

    }


    /**
     * Starting the logout timer whenever the screen becomes visible makes idle time count from
     * here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e("logout", "OnStart () &&& Starting timer");
    }

    /**
     * Restarting the timer on each touch or key press measures idle time from the last
     * interaction.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e("logout", "User interacting with screen");
    }

    @Override
    protected void onPause() {
        // Stores "pause" as "false"; commit writes synchronously before onPause returns.
        super.onPause();
        Log.e("logout", "onPause()");

        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("pause", "false");

        editor.commit();
    }

    /**
     * LogOutListener callback from LogOutTimerUtil. It clears the session keys, marks Login and
     * rica as "No", then starts Login with NEW_TASK and CLEAR_TASK so the back stack is emptied,
     * and finishes this screen.
     */
    @Override
    public void doLogout() {
        Intent in = new Intent(this, Login.class);
        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("Login", "No");
        editor.remove("UserName");
        editor.remove("Name");
        editor.remove("customer_type");
        editor.putString("rica", "No");
        editor.remove("Customer_SubType");
        editor.remove("pause");
        editor.commit();

        Intent loginIntent = new Intent(AoolcateBatchn.this, Login.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(loginIntent);
        finish();
    }
}
