/*
 * Lets a signed-in user build a stock order line by line and post it to a server. On creation it
 * fetches the user's merchants in the background into an autocomplete list; tapping a network
 * image hides the other images and fetches that network's products. Product names and IDs go into
 * parallel lists, and so do merchant codes and customer IDs. The save button checks the input and
 * resolves IDs by index in those lists. It then queues an objectProduct and shows the line in the
 * RecyclerView. The send button serializes the queue with Gson and POSTs it through JSONTask,
 * whose reply clears the queue on SUCCESS. The logout timer restarts on start and on every user
 * interaction, and doLogout returns to Login.
 */
package com.valvinor.payflow.kms_t3tsa_network.Payments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.byteshaft.requests.FormData;
import com.byteshaft.requests.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinor.payflow.kms_t3tsa_network.General.Login;
import com.valvinor.payflow.kms_t3tsa_network.Kits.MainMyStock;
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

public class Orders extends AppCompatActivity implements LogOutTimerUtil.LogOutListener,HttpRequest.OnErrorListener,
                                 HttpRequest.OnReadyStateChangeListener {
    /**
     * Replaced with a new MyAdapter on every save. The send button only becomes visible after a
     * save, so this is non-null when JSONTask's success branch calls notifyDataSetChanged on it.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private static final String TAG = "";
    private RecyclerView mRecyclerView;
    /**
     * One display string per queued objectProduct, in the same order as objectProducts; both are
     * cleared together after a successful send.
     */
    ArrayList<String> mDataset = new ArrayList<>();
    AutoCompleteTextView txtCellNumber;
    /**
     * Backs txtCellNumber's suggestions with merchantList, so the codes JSONTaskMerchant appends
     * show up after notifyDataSetChanged.
     */
    ArrayAdapter<String> adapter;
    /**
     * Backs txtProduct's suggestions with productslist, which JSONTaskProduct replaces on every
     * network fetch.
     */
    ArrayAdapter<String> adapters;
    Spinner networkList;
    /**
     * Set by whichever network image was tapped last and null until one is tapped; copied into
     * each saved line and reused in the product reload after a successful send.
     */
    String network;
    EditText txttopamounts,txtcellnumber;
    Button btnSendOrder;
    String username;
    String password;
    String name;
    /**
     * Merchant comes either from CustomerID, at the index of the typed merchant code, or from
     * Customer_ID when the rep-order radio is chosen. When no code matches, it keeps its previous
     * value.
     */
    String Balance,Description,Merchant,Customer_ID,productcode,quantity;
    /**
     * Written by JSONTask from the server reply and read by its onPostExecute to choose the
     * outcome.
     */
    String Status="";
    TextView txtNetwork;
  int count=0;
    ImageView btnVodacom,btnMTN,btnCellC,btnTelkom,btnNoetel;
    EditText txtQuantity;
    AutoCompleteTextView txtProduct;
    TextInputLayout input_layout_merchant;
    Spinner sporder;
    /**
     * productslist[i] and productscodelist[i] describe the same product, and merchantList[i] and
     * CustomerID[i] the same merchant; lookups rely on this index pairing.
     */
    List<String> productslist=new ArrayList<String>();
    List<String> productscodelist=new ArrayList<String>();
    /**
     * The queue of order lines that JSONTask serializes and posts as one JSON array.
     */
    List<objectProduct> objectProducts = new ArrayList<>();
    List<String> merchantList = new ArrayList<String>();
    List<String> CustomerID = new ArrayList<String>();
    String cOrder;
    String[] networks = new String[]{"CELLC", "MTN"};
    String[] Order = new String[] { "Place Order", "Order For Customer" };
    private ProgressDialog pd;
    /**
     * Target of both the JSONTask POST and sendData.
     */
    String RegisterURL="https://portal.example/t3tsa/app/orders/orders.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_orders);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txtNetwork=(TextView) findViewById(R.id.txtNetwork);
        btnVodacom = (ImageView) findViewById(R.id.btnVodacom);
        btnMTN = (ImageView) findViewById(R.id.btnMTN);
        btnCellC = (ImageView) findViewById(R.id.btnCellC);
        btnTelkom = (ImageView) findViewById(R.id.btnTelkom);

        txtNetwork.setVisibility(View.GONE);
        txtQuantity=(EditText) findViewById(R.id.txtQuantity);
        txtCellNumber = (AutoCompleteTextView) findViewById(R.id.txtCellNumber);
        txtProduct = (AutoCompleteTextView) findViewById(R.id.txtProduct);
        input_layout_merchant = (TextInputLayout) findViewById(R.id.input_layout_merchant);

        // The adapter is bound to merchantList before the merchant fetch starts, so the notify in
        // JSONTaskMerchant.onPostExecute refreshes the suggestions already attached.
        adapter = new ArrayAdapter<String>(this, R.layout.simple_item_list, merchantList);
        txtCellNumber.setAdapter(adapter);
        adapters = new ArrayAdapter<String>(this, R.layout.simple_item_list, productslist);
        txtProduct.setAdapter(adapters);
        password="YOUR_PASSWORD";
        // Values written at login. A missing key yields null, and concatenating null into the URL
        // below puts the text "null" in the path.
        SharedPreferences sharedPreferences = getSharedPreferences("T3TSA", MODE_PRIVATE);
        username = sharedPreferences.getString("UserName", null);
        name=sharedPreferences.getString("Name",null);
        Customer_ID=sharedPreferences.getString("Customer_ID",null);
            String url = "https://portal.example/t3tsa/app/getmerchant/" +
                    "/tester/lastname/" + username + "/" + "merchant.example/password/test/";
            // Runs once per onCreate; the merchant list is appended to, never cleared, by this
            // task.
            new JSONTaskMerchant().execute(url);

        // The four network handlers share one pattern: hide the other three images, record the
        // network, start a product fetch for it and show txtNetwork so the choice can be undone.
        btnVodacom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnMTN.setVisibility(View.GONE);
                btnCellC.setVisibility(View.GONE);
                btnTelkom.setVisibility(View.GONE);
                network = "Vodacom";

                String urlbal = "https://portal.example/t3tsa/app/getproducts/" +
                        "/tester/lastname/" + network + "/" + "Vodacom/password/test/";
                // The product lists change only when this task's onPostExecute runs, so until then
                // the suggestions still show the previous network's products.
                new JSONTaskProduct().execute(urlbal);

                txtNetwork.setVisibility(View.VISIBLE);

            }
        });
        btnMTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnVodacom.setVisibility(View.GONE);
                btnCellC.setVisibility(View.GONE);
                btnTelkom.setVisibility(View.GONE);
                network = "MTN";
                String urlbal = "https://portal.example/t3tsa/app/getproducts/" +
                        "/tester/lastname/" + network + "/" + "MTN/password/test/";
                new JSONTaskProduct().execute(urlbal);
                txtNetwork.setVisibility(View.VISIBLE);

            }
        });
        btnCellC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnVodacom.setVisibility(View.GONE);
                btnMTN.setVisibility(View.GONE);
                btnTelkom.setVisibility(View.GONE);
                network = "CellC";
                String urlbal = "https://portal.example/t3tsa/app/getproducts/" +
                        "/tester/lastname/" + network + "/" + "CellC/password/test/";
                new JSONTaskProduct().execute(urlbal);
                txtNetwork.setVisibility(View.VISIBLE);
            }
        });
        btnTelkom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnVodacom.setVisibility(View.GONE);
                btnMTN.setVisibility(View.GONE);
                btnCellC.setVisibility(View.GONE);
                network = "Telkom";
                String urlbal = "https://portal.example/t3tsa/app/getproducts/" +
                        "/tester/lastname/" + network + "/" + "Telkom/password/test/";
                new JSONTaskProduct().execute(urlbal);
                txtNetwork.setVisibility(View.VISIBLE);
            }
        });
        // Restores all four images so another network can be chosen. The queued lines, the product
        // lists and the network field are kept until a new image is tapped.
        txtNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnVodacom.setVisibility(View.VISIBLE);
                btnMTN.setVisibility(View.VISIBLE);
                btnCellC.setVisibility(View.VISIBLE);
                btnTelkom.setVisibility(View.VISIBLE);
                btnTelkom.setVisibility(View.VISIBLE);

                txtNetwork.setVisibility(View.GONE);
            }
        });

        btnSendOrder = (Button) findViewById(R.id.btnOrder);
        // Hidden until the first line is saved, which guarantees the queue and mAdapter exist when
        // a send starts.
        btnSendOrder.setVisibility(View.GONE);
        btnSendOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // This check only shows a toast and does not return, so the product check below
                // alone decides whether the send proceeds.
                if (quantity == ""){
                    Toast.makeText(Orders.this, "Please enter Quantity", Toast.LENGTH_LONG).show();
                }
                // Reached only after a save, and each save assigns productcode a non-null value.
                if (productcode != ""){
                    // Re-resolves Merchant from the current text. Only the field changes; queued
                    // lines keep the merchant captured when they were saved, because JSONTask
                    // posts objectProducts.
                    for(int i=0;i<merchantList.size();i++)
                    {

                        if (txtCellNumber.getText().toString().equals(merchantList.get(i)))
                        {
                            Merchant=CustomerID.get(i);
                            break;
                        }
                    }
                    // As with Merchant, this updates only the productcode field and not the lines
                    // already queued.
                    for(int i=0;i<productslist.size();i++)
                    {

                        if (txtProduct.getText().toString().equals(productslist.get(i)))
                        {
                            // productslist and productscodelist are cleared and refilled together
                            // in JSONTaskProduct, so the i-th name maps to the i-th Product_ID.
                            productcode=productscodelist.get(i);
                            break;
                        }
                    }
                    // Dismissed in JSONTask.onPostExecute on each of its three branches.
                    pd = ProgressDialog.show(Orders.this, "", "Loading...");
                    Gson gsonn = new Gson();
                    // This JSON is only logged; JSONTask serializes the queue again in the
                    // background before posting.
                    String gsons = gsonn.toJson(objectProducts, new TypeToken<List<objectProduct>>(){}.getType());
                    Log.d("array", gsons);
                    new JSONTask().execute(RegisterURL);
                }else{
                    Toast.makeText(Orders.this, "Please enter Product", Toast.LENGTH_LONG).show();
                }
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);


        // Validation runs in order: empty product, then empty quantity, then quantity of at least
        // 10. For example, "9" reaches the final toast and "12" is queued. Text that
        // Integer.parseInt cannot read as a base-10 int throws NumberFormatException, which
        // nothing here catches.
        Button btnSave = (Button) findViewById(R.id.btnsaveOrder);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (txtProduct.getText().toString().equals("")){
                    Toast.makeText(Orders.this, "Please enter Product", Toast.LENGTH_LONG).show();
                }else
                if (txtQuantity.getText().toString().equals("")){
                    Toast.makeText(Orders.this, "Please enter quantity", Toast.LENGTH_LONG).show();
                }else if (!txtQuantity.getText().toString().equals("")&&Integer.parseInt(txtQuantity.getText().toString())>=10){
                    quantity=txtQuantity.getText().toString();
                    // The typed product text is the fallback. If the loop below finds an exact
                    // name in productslist, it is replaced by that entry's Product_ID; otherwise
                    // the typed text itself is queued as the product.
                    productcode=txtProduct.getText().toString();

                    // Exact, case-sensitive match of the typed text against merchant codes. With
                    // no match, Merchant stays null on a first save, or stays Customer_ID after
                    // the rep-order radio was chosen.
                    for(int i=0;i<merchantList.size();i++)
                    {

                        if (txtCellNumber.getText().toString().equals(merchantList.get(i)))
                        {
                            Merchant=CustomerID.get(i);
                            break;
                        }
                    }
                    for(int i=0;i<productslist.size();i++)
                    {

                        if (txtProduct.getText().toString().equals(productslist.get(i)))
                        {
                            productcode=productscodelist.get(i);
                            break;
                        }
                    }
                    // Captures username, network, Merchant, productcode, quantity and name at save
                    // time; later changes to those fields do not alter this line.
                    objectProduct obj = new objectProduct();
                    obj.setUser(username);
                    obj.setOrderNetwork(network);
                    obj.setOrderMerchant(Merchant);
                    obj.setOrderProd(productcode);
                    obj.setOrderQty(quantity);
                    obj.setOrderName(name);
                    objectProducts.add(obj);

                    // Display format is typed name, three spaces, resolved code, six spaces,
                    // quantity. For example, name "A", code "7" and quantity "10" give "A   7
                    // 10".
                    mDataset.add(txtProduct.getText().toString() + "   "+productcode+"      "+txtQuantity.getText().toString());

                    // A fresh adapter over the same mDataset list is attached on each save rather
                    // than notifying the old one.
                    mAdapter = new MyAdapter(mDataset);
                    mRecyclerView.setAdapter(mAdapter);
                    btnSendOrder.setVisibility(View.VISIBLE);
                    // Only product and quantity are cleared, so the merchant and network carry
                    // over to the next line.
                    txtProduct.setText("");
                    txtQuantity.setText("");
                }else{
                    Toast.makeText(Orders.this, "Please Enter Quantity of 10", Toast.LENGTH_LONG).show();
                }

            }
        });
        // Starts MainMyStock without finishing this activity, so the queue stays alive on the back
        // stack.
        Button btnCancelTopup = (Button) findViewById(R.id.btnCancelTopup);
        btnCancelTopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Orders.this, MainMyStock.class);
                startActivity(intent);

            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }
    /**
     * One queued order line. Gson serializes it by field name, so the JSON keys sent to the server
     * are user, orderProd, orderQty, orderNetwork, orderMerchant and orderName. Renaming a field
     * changes the posted data.
     */
    private class objectProduct {
        private String user;
        private String orderProd;
        private String orderQty;
        private String orderNetwork;
        private String orderMerchant;
        private String orderName;

        public objectProduct(){}
        public objectProduct(String user,String orderProd,String orderQty,String orderNetwork,String orderMerchant,
                             String orderName) {
            this.user=user;
            this.orderProd=orderProd;
            this.orderQty=orderQty;
            this.orderNetwork=orderNetwork;
            this.orderMerchant=orderMerchant;
            this.orderName=orderName;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getOrderProd() {
            return orderProd;
        }

        public void setOrderProd(String orderProd) {
            this.orderProd = orderProd;
        }

        public String getOrderQty() {
            return orderQty;
        }

        public void setOrderQty(String orderQty) {
            this.orderQty = orderQty;
        }

        public String getOrderNetwork() {
            return orderNetwork;
        }

        public void setOrderNetwork(String orderNetwork) {
            this.orderNetwork = orderNetwork;
        }

        public String getOrderMerchant() {
            return orderMerchant;
        }

        public void setOrderMerchant(String orderMerchant) {
            this.orderMerchant = orderMerchant;
        }

        public String getOrderName() {
            return orderName;
        }

        public void setOrderName(String orderName) {
            this.orderName = orderName;
        }
    }

    /**
     * Posts the given JSON as the form field "dataarry" to RegisterURL through HttpRequest, with
     * this activity receiving the state and error callbacks.
     */
    private void sendData(String gsonn) {
        FormData formData = new FormData();
        formData.append(2, "dataarry", gsonn);
        HttpRequest request = new HttpRequest(getApplicationContext());
        request.setOnReadyStateChangeListener(this);
        request.setOnErrorListener(this);
        request.open("POST", RegisterURL);
        request.send(formData);
    }

    @Override
    public void onError(HttpRequest request, int readyState, short error, Exception exception) {

    }

    @Override
    public void onReadyStateChange(HttpRequest request, int readyState) {
        switch (readyState) {

            // Only STATE_DONE is handled. Earlier states do nothing.
            case HttpRequest.STATE_DONE:

                    // Only an HTTP 200 reply is parsed; any other status falls through without a
                    // toast or dismissing pd.
                    switch (request.getStatus()) {
                        case HttpURLConnection.HTTP_OK:
                        Log.i("TAG", request.getResponseText());

                        try {
                            JSONObject jsonObject = new JSONObject(request.getResponseText());
                            // getString throws JSONException when "Status" or "Description" is
                            // absent; the catch below reports a generic failure.
                            String code = jsonObject.getString("Status");
                            String messagedetails=jsonObject.getString("Description");

                            // Only the exact value "ERROR" is treated as a failure; any other
                            // status string counts as a placed order.
                            if (code.equals("ERROR"))
                            {
                                pd.dismiss();
                                Toast.makeText(Orders.this, "Error with Placing your Order "+messagedetails, Toast.LENGTH_LONG).show();

                            }
                            else
                            {
                                pd.dismiss();
                                Toast.makeText(Orders.this, "Order Placed Successfully", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pd.dismiss();
                            Toast.makeText(Orders.this, "Error with placing order, please try again later", Toast.LENGTH_LONG).show();
                        }
                }

                break;
        }
    }



    /**
     * Customer order clears the field when checked and re-attaches the merchant suggestions. Rep
     * order fills in the user's own name, hides the merchant input and uses the stored Customer_ID
     * as Merchant. A later save overwrites that only if the name equals one of the merchant codes.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.radio_customer_order:
                if (checked) {
                    txtCellNumber.setText("");
                }
                txtCellNumber.requestFocus();
                input_layout_merchant.setVisibility(View.VISIBLE);
                txtCellNumber.setAdapter(adapter);
                break;
            case R.id.radio_rep_order:
                if (checked) {
                    txtCellNumber.setText(username);
                }
                input_layout_merchant.setVisibility(View.GONE);
                Merchant = Customer_ID;
                break;
        }
    }

    /**
     * The parsed codes and IDs are collected in task-local lists in the background and handed to
     * the UI-bound lists only in onPostExecute, which runs on the main thread.
     */
    public class JSONTaskMerchant extends AsyncTask<String, String, String> {
        List<String> codes = new ArrayList<String>(), ids = new ArrayList<String>();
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

                // readLine drops the line breaks, which JSON parsing does not need.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                String finalJSON = buffer.toString();
                JSONObject parentObject = new JSONObject(finalJSON);
                JSONArray cusArr = parentObject.getJSONArray("Agents");
                for (int i = 0; i < cusArr.length(); i++) {
                    JSONObject ob = cusArr.getJSONObject(i);
                    String numbers=ob.getString("Merchant_Code");
                    String Customer=ob.getString("Customer_ID");
                    // Merchant_Code and Customer_ID are read before either add, so an entry
                    // missing one of them throws before anything is appended and the two lists
                    // stay the same length. onPostExecute appends them to merchantList and CustomerID.
                    codes.add(numbers);
                    ids.add(Customer);

                }
                // The body is returned only as a success signal; any exception leads to the null
                // at the end.
                return finalJSON;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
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
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // Entries parsed before an exception are still appended even when result is null. For
            // example, if the third agent lacks a key, the first two are added and "Connection
            // Issues" is also shown.
            merchantList.addAll(codes);
            CustomerID.addAll(ids);
            adapter.notifyDataSetChanged();
            if (result == null) {
                Toast.makeText(Orders.this, "Connection Issues", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * names stays null unless the body parses as a JSON object. doInBackground always returns
     * null, so onPostExecute decides from names alone.
     */
    public class JSONTaskProduct extends AsyncTask<String, String, String> {
        List<String> names, codes;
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
                // Both lists are replaced (in onPostExecute) only after the body parses as a JSON
                // object. An unreadable response keeps the previous network's products, while a
                // parsed body without a "Product" array leaves both lists empty.
                codes = new ArrayList<String>();
                names = new ArrayList<String>();
                // If an entry lacks Product_Name or Product_ID, the entries before it are kept and
                // still replace the lists, because names is already non-null.
                JSONArray cusProd = parentObject.getJSONArray("Product");
                for (int i = 0; i < cusProd.length(); i++) {
                    JSONObject op = cusProd.getJSONObject(i);
                    String prodName=op.getString("Product_Name");
                    String prodId=op.getString("Product_ID");
                    names.add(prodName);
                    codes.add(prodId);

                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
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
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
                // Runs on the UI thread, so the lists change together and the product suggestions
                // pick up the new entries.
                if (names != null) {
                    productslist.clear();
                    productslist.addAll(names);
                    productscodelist.clear();
                    productscodelist.addAll(codes);
                }
                // Runs even when the lists were left unchanged, which is harmless.
                adapters.notifyDataSetChanged();
        }
    }

    /**
     * Serializes the queue to a JSON array and writes it as the raw UTF-8 request body. It then
     * parses Status and Description from the reply into the activity fields that onPostExecute
     * reads.
     */
    public class JSONTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;

            // Reset for each send, so a failed request or parse is not taken for an earlier reply.
            Status = "";
            try {
                Gson gsonn = new Gson();
                // The TypeToken gives Gson the element type, so each objectProduct becomes a JSON
                // object inside the array.
                String gsons = gsonn.toJson(objectProducts, new TypeToken<List<objectProduct>>() {
                }.getType());

                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);


                connection.setRequestMethod("POST");

                OutputStream os = connection.getOutputStream();
                OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
                osw.write(gsons);
                osw.flush();
                osw.close();
                os.close();  //don't forget to close the OutputStream
                connection.connect();
                //BufferedInputStream to read response
                BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                // Reads the reply one byte at a time into memory. buf.toString() decodes it with
                // the platform default charset.
                int result2 = bis.read();
                while (result2 != -1) {
                    byte b = (byte) result2;
                    buf.write(b);
                    result2 = bis.read();
                }
                String result = buf.toString();
                System.out.println(result);
                JSONObject parentObject = new JSONObject(result);
                // Status was reset to "" above, so a send whose request or parse fails reaches
                // the "Connection Issues" branch in onPostExecute.
                Status=parentObject.getString("Status");
                Description=parentObject.getString("Description");

                // The returned value goes unused; onPostExecute reads the Status and Description
                // fields instead.
                return Description;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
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
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // Three outcomes. SUCCESS clears the queue and moves on. ERROR shows the server's
            // Description and keeps the queue for a retry. Any other value, including "" after a
            // failed request or parse, shows "Connection Issues" and also keeps the queue.
            if (Status.equals("SUCCESS"))
            {
                pd.dismiss();
                txtProduct.setText("");
                txtQuantity.setText("");
                // The placed lines leave the queue, so a later send posts only lines saved after it.
                objectProducts.clear();
                mDataset.clear();
                mAdapter.notifyDataSetChanged();
                btnSendOrder.setVisibility(View.GONE);

                // Reloads the chosen network's product lists before moving on to MainMyStock.
                String urlbal = "https://portal.example/t3tsa/app/getproducts/" +
                        "/tester/lastname/" + network + "/" + network + "/password/test/";
                new JSONTaskProduct().execute(urlbal);


                Toast.makeText(Orders.this, Description, Toast.LENGTH_LONG).show();

                // Started without finishing this activity, so Back returns to the now empty order
                // screen.
                startActivity(new Intent(Orders.this, MainMyStock.class));

            }
            else
            if(Status.equals("ERROR"))
            {
                pd.dismiss();
                Toast.makeText(Orders.this, Description, Toast.LENGTH_LONG).show();
            }
            else
            {
                pd.dismiss();
                Toast.makeText(Orders.this, "Connection Issues", Toast.LENGTH_LONG).show();
            }


        }
    }


    /**
     * Passes this activity as the LogOutListener, so doLogout is the callback the timer invokes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e("", "OnStart () &&& Starting timer");
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key restarts the timer, so logout only follows a period without
        // interaction.
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e("","User interacting with screen");
    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.e("", "onPause()");

        // Sets "pause" to "false" on each pause; doLogout removes the key. commit writes
        // synchronously before returning.
        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("pause", "false");
        editor.commit();

    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("","onResume()");
    }

    @Override
    public void doLogout() {
        Intent i = new Intent(Orders.this, Login.class);
        SharedPreferences prfs = getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = prfs.edit();
        editor.remove("pause");
        editor.putString("Login","No");
        editor.commit();

        startActivity(new Intent(Orders.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
