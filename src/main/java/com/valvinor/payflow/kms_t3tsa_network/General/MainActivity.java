/*
 * Serves as the signed-in home screen. It reads the user's profile from the "T3TSA" shared
 * preferences, builds a list menu whose entries depend on customer_type, and maps each tapped
 * position to a feature screen. Two AsyncTask inner classes call the portal over
 * HttpURLConnection: one fetches the balance shown in the header and one sends a logout request.
 * Both write the shared Status field in the background and read it back in onPostExecute. Logout
 * can start from the drawer, the options menu, the inactivity listener or a "pause" flag left by
 * onPause, and each of these clears preference keys and restarts Login with a cleared task stack.
 */
package com.valvinor.payflow.kms_t3tsa_network.General;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvinor.payflow.kms_t3tsa_network.Agent.ChooseRegister;
import com.valvinor.payflow.kms_t3tsa_network.Agent.PendingCustomer;
import com.valvinor.payflow.kms_t3tsa_network.Airtime.AirtimeStatement;
import com.valvinor.payflow.kms_t3tsa_network.Airtime.BuyBundle;
import com.valvinor.payflow.kms_t3tsa_network.Airtime.BuyElectricityn;
import com.valvinor.payflow.kms_t3tsa_network.Airtime.SellAirtime;
import com.valvinor.payflow.kms_t3tsa_network.CustomListViewAdapter;
import com.valvinor.payflow.kms_t3tsa_network.Kits.MainMyStock;
import com.valvinor.payflow.kms_t3tsa_network.Kits.Rican;
import com.valvinor.payflow.kms_t3tsa_network.MyService;
import com.valvinor.payflow.kms_t3tsa_network.Payments.CashTransfer;
import com.valvinor.payflow.kms_t3tsa_network.R;
import com.valvinor.payflow.kms_t3tsa_network.RowItem;
import com.valvinor.payflow.kms_t3tsa_network.logout.LogOutTimerUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles drawer selections, list taps and LogOutTimerUtil's logout callback, so all
 * three paths share the fields below.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, AdapterView.OnItemClickListener, LogOutTimerUtil.LogOutListener {

    private static final String TAG = "Logout";

    /**
     * Titles, descriptions and icons form parallel arrays that onCreate reads at the same index i,
     * so each group's arrays must keep the same length and order. This nine-entry hub menu is
     * built for customer_type "555", and its indexes are the positions onItemClick tests in that
     * branch.
     */
    public static final String titlesHub[] = {"Register Customer", "My Agents", "Rica", "My Stock", "Airtime", "Bundles", "Electricity", "My Statement","Transfer Funds"};
    public static final String descriptionsHub[] = {"Register new Customer", "View pending Customer", "Rica a Stater Pack", "My Warehouse", "Sell Airtime", "Sell Data Bundles", "Sell Electricity", "View My Statement", "Transfer Funds to another customer"};
    public static final Integer[] imagesHub = {R.drawable.register_agent, R.drawable.users, R.drawable.rica, R.drawable.warehouse1, R.drawable.sell_airtime_icon, R.drawable.bundles_icon, R.drawable.sell_electricity, R.drawable.statement_icon,R.drawable.funds_transfer_icon};

    /**
     * Six-entry menu built when customer_type is "333" or "444"; onItemClick handles positions 0
     * to 5 for it in the same order.
     */
    public static final String consumerRica[] = {"Rica", "Airtime", "Bundles", "Electricity", "Statement", "Transfer Funds"};
    public static final String descriptionsconsumerRica[] = {"Rica a Stater Pack", "Sell Airtime", "Sell Data Bundles", "Sell Electricity", "View My Statement", "Transfer Funds to another customer"};
    public static final Integer[] imagesconsumerRica = {R.drawable.rica, R.drawable.sell_airtime_icon, R.drawable.bundles_icon, R.drawable.sell_electricity, R.drawable.statement_icon, R.drawable.funds_transfer_icon};

    /**
     * Seven-entry menu used for every other customer_type, including the "1" default read when the
     * key is missing.
     */
    public static final String titlesWholesale[] = {"Rica", "My Stock", "Airtime", "Bundles", "Electricity", "My Statement","Transfer Funds"};
    public static final String descriptionsWholesale[] = {"Rica a Stater Pack", "My Warehouse", "Sell Airtime", "Sell Data Bundles", "Sell Electricity", "View My Statement", "Transfer Funds to another customer"};
    public static final Integer[] imagesWholesale = {R.drawable.rica, R.drawable.warehouse1, R.drawable.sell_airtime_icon, R.drawable.bundles_icon, R.drawable.sell_electricity, R.drawable.statement_icon, R.drawable.funds_transfer_icon};

    public static final String titlesSpoke[] = {"Rica"};
    public static final String descriptionsSpoke[] = {"Rica a Stater Pack"};
    public static final Integer[] imagesSpoke = {R.drawable.rica};

    ListView listView;
    /**
     * The order of items in this list fixes the click positions, so onItemClick's position tests
     * depend on the order in which onCreate adds them.
     */
    List<RowItem> rowItems;
    /**
     * rica must be "Yes" for the Rica entry to open, wms must be "1" for the menu entries to open,
     * and customer_type picks which menu is built.
     */
    String rica, wms,customer_type;
    String linkurl;
    String urls="";
    String logId;
    String username;
    String password;

    /**
     * Status starts out as the stored "Login" flag and is later overwritten with the server's
     * "Status" field by whichever task finishes last. Both onPostExecute methods compare against
     * this single value.
     */
    String Status="";
    /**
     * Holds the balance string from the server, or "0.00" after any response that is not SUCCESS.
     */
    String Balance;
    String Discount;

    String session;
    String customer_subtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        rowItems = new ArrayList<RowItem>();

        // Called on every onCreate. If MyService is already running, Android delivers another
        // start request to the same service instead of creating a second one.
        startService(new Intent(getBaseContext(), MyService.class));

        //Get the users details from the local storage
        SharedPreferences sharedPreferences = getSharedPreferences("T3TSA", Context.MODE_PRIVATE);
        rica = sharedPreferences.getString("rica", "No");
        wms = sharedPreferences.getString("wms", "1");
        customer_subtype = sharedPreferences.getString("Customer_SubType", "Consumer");
        logId = sharedPreferences.getString("logId", null);
        customer_type = sharedPreferences.getString("customer_type", "1");
        username = sharedPreferences.getString("UserName", null);
        // The password segment of every portal URL in this class is this fixed string, not a
        // stored credential.
        password = "12345";
        Status =  sharedPreferences.getString("Login", "No");

        // The username is concatenated into the path. If "UserName" is missing from preferences,
        // username is null and Java string concatenation inserts the text "null".
        urls = "https://portal.example/t3tsa/app/account//tester/lastname/"+username+"/mail.example/"+password+"/test/";
        // The request runs off the UI thread. The result arrives in JSONTaskBalance.onPostExecute,
        // which updates txtsellairtimebalance.
        new MainActivity.JSONTaskBalance().execute(urls);

        ImageView btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
        // The refresh button rebuilds the same balance URL in a local variable, so it leaves the
        // urls field untouched.
        btnRefresh.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String urls = "https://portal.example/t3tsa/app/account//tester/lastname/"+username+"/mail.example/"+password+"/test/";
                new MainActivity.JSONTaskBalance().execute(urls);
            }
        });

        //Check if Logged out, if yes the redirect to Login page
        if (Status.equals("No")) {
            // Login is started but this activity is not finished, so the rest of onCreate still
            // runs and this screen stays on the back stack beneath Login.
            Intent x = new Intent(this, Login.class);
            startActivity(x);
        }

        //Creation of the Menu List depending the logged in Users
        linkurl = sharedPreferences.getString("Linkurl", "https://portal.example/t3tsa/app/");

    // Picks the menu. For example, customer_type "444" gives the six consumer entries, "555" gives
    // the nine hub entries, and "1" or any other value gives the seven wholesale entries.
    if(customer_type.equals("333") || customer_type.equals("444"))
        {
            for( int i = 0; i<consumerRica.length;i++){
                RowItem item = new RowItem(imagesconsumerRica[i], consumerRica[i],  descriptionsconsumerRica[i]);
                rowItems.add(item);
            }
        }
        else if(customer_type.equals("555"))
        {
            for( int i = 0; i<titlesHub.length;i++){
                RowItem item = new RowItem(imagesHub[i], titlesHub[i],  descriptionsHub[i]);
                rowItems.add(item);
            }
        }
        else
        {
            for( int i = 0; i<titlesWholesale.length;i++){
                RowItem item = new RowItem(imagesWholesale[i], titlesWholesale[i],  descriptionsWholesale[i]);
                rowItems.add(item);
            }
        }

        listView = (ListView) findViewById(R.id.listviewsimmenu);
        // The adapter receives the same rowItems list that onItemClick indexes, so the displayed
        // order and the click mapping stay tied together.
        CustomListViewAdapter adapter = new CustomListViewAdapter(this, R.layout.list_item,rowItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // onPause writes "true" when the activity is left for a reason other than a configuration
        // change. If the activity is then recreated, this check logs the user out at once. A plain
        // resume does not pass through onCreate and does not hit this check.
        String pause =  sharedPreferences.getString("pause", "false");
        if (pause.equals("true"))
        {
            doLogout();
        }
    }

    /**
     * Chooses the target screen from three keys in turn: wms, then customer_type (which menu is
     * shown), then rica. It then selects by the raw position, which must match the array order
     * used when the menu was built.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String selectedItem = rowItems.get(position).toString();

        // Any wms value other than "1" skips the menus entirely, and every tap opens the agent
        // Register screen shown at the end of this method.
        if (wms.equals("1"))
        {
            // Consumer menu: positions 0 to 5 follow consumerRica.
            if(customer_type.equals("333") || customer_type.equals("444"))
            {
                // Only the value "Yes" enables Rica here, because rica comes from getString with a
                // "No" default and equals(null) returns false for any non-null string.
                if (rica.equals("Yes") || rica.equals(null))
                {
                    if (position == 0)
                    {
                        Intent i = new Intent(this, Rican.class);
                        startActivity(i);
                    }
                    else if (position == 1)
                    {
                        Intent i = new Intent(this, SellAirtime.class);
                        startActivity(i);
                    }
                    else if (position == 2)
                    {
                        Intent i = new Intent(this, BuyBundle.class);
                        // The extras are the literal strings "data" and "null", not Java null, so
                        // BuyBundle receives real string values.
                        i.putExtra("bundles", "data");
                        i.putExtra("product_id", "null");
                        i.putExtra("network", "null");
                        startActivity(i);
                    }
                    else if (position == 3)
                    {
                        Intent i = new Intent(this, BuyElectricityn.class);
                        startActivity(i);
                    }
                    else if (position == 4)
                    {
                        Intent i = new Intent(this, AirtimeStatement.class);
                        startActivity(i);
                    }
                    else if (position == 5)
                    {
                        Intent i = new Intent(this, CashTransfer.class);
                        startActivity(i);
                    }
                }
                else
                {
                    // Users not registered for Rica see a toast at the Rica position. Every other
                    // position opens the same screens as in the branch above.
                    if (position == 0)
                    {
                        Toast.makeText(getApplicationContext(),
                                "Not Registered for Rica",
                                Toast.LENGTH_SHORT).show();
                    }
                    else if (position == 1)
                    {
                        Intent i = new Intent(this, SellAirtime.class);
                        startActivity(i);
                    }
                    else if (position == 2)
                    {
                        Intent i = new Intent(this, BuyBundle.class);
                        i.putExtra("bundles", "data");
                        i.putExtra("product_id", "null");
                        i.putExtra("network", "null");
                        startActivity(i);
                    }
                    else if (position == 3)
                    {
                        Intent i = new Intent(this, BuyElectricityn.class);
                        startActivity(i);
                    }
                    else if (position == 4)
                    {
                        Intent i = new Intent(this, AirtimeStatement.class);
                        startActivity(i);
                    }
                    else if (position == 5)
                    {
                        Intent i = new Intent(this, CashTransfer.class);
                        startActivity(i);
                    }
                }
            }
            else if(customer_type.equals("555"))
            {
                if (rica.equals("Yes") || rica.equals(null))
                {
                    if (position == 0)
                    {
                        Intent i = new Intent(this, ChooseRegister.class);
                        startActivity(i);
                    }
                    else if (position == 1)
                    {
                        Intent i = new Intent(this, PendingCustomer.class);
                        startActivity(i);
                    }
                    else if (position == 2)
                    {
                        Intent i = new Intent(this, Rican.class);
                        startActivity(i);
                    }
                    else if (position == 3)
                    {
                        Intent i = new Intent(this, MainMyStock.class);
                        startActivity(i);
                    }
                    else if (position == 4)
                    {
                        Intent i = new Intent(this, SellAirtime.class);
                        startActivity(i);
                    }
                    else if (position == 5)
                    {
                        Intent i = new Intent(this, BuyBundle.class);
                        i.putExtra("bundles", "data");
                        i.putExtra("product_id", "null");
                        i.putExtra("network", "null");
                        startActivity(i);
                    }
                    else if (position == 6)
                    {
                        Intent i = new Intent(this, BuyElectricityn.class);
                        startActivity(i);
                    }
                    else if (position == 7)
                    {
                        Intent i = new Intent(this, AirtimeStatement.class);
                        startActivity(i);
                    }
                    else if (position == 8)
                    {
                        Intent i = new Intent(this, CashTransfer.class);
                        startActivity(i);
                    }
                }
                else
                {
                    // Without Rica, position 2 (Rica) shows a toast, while the agent entries at 0
                    // and 1 still open.
                    if (position == 0)
                    {
                        Intent i = new Intent(this, ChooseRegister.class);
                        startActivity(i);
                    }
                    else if (position == 1)
                    {
                        Intent i = new Intent(this, PendingCustomer.class);
                        startActivity(i);
                    }
                    else if (position == 2)
                    {
                        Toast.makeText(getApplicationContext(),
                                "Not Registered for Rica",
                                Toast.LENGTH_SHORT).show();
                    }
                    else if (position == 3)
                    {
                        Intent i = new Intent(this, MainMyStock.class);
                        startActivity(i);
                    }
                    else if (position == 4)
                    {
                        Intent i = new Intent(this, SellAirtime.class);
                        startActivity(i);
                    }
                    else if (position == 5)
                    {
                        Intent i = new Intent(this, BuyBundle.class);
                        i.putExtra("bundles", "data");
                        i.putExtra("product_id", "null");
                        i.putExtra("network", "null");
                        startActivity(i);
                    }
                    else if (position == 6)
                    {
                        Intent i = new Intent(this, BuyElectricityn.class);
                        startActivity(i);
                    }
                    else if (position == 7)
                    {
                        Intent i = new Intent(this, AirtimeStatement.class);
                        startActivity(i);
                    }
                    else if (position == 8)
                    {
                        Intent i = new Intent(this, CashTransfer.class);
                        startActivity(i);
                    }
                }
            }
            else
            {
                if (rica.equals("Yes") || rica.equals(null))
                {
                    if (position == 0)
                    {
                        Intent i = new Intent(this, Rican.class);
                        startActivity(i);
                    }
                    else if (position == 1)
                    {
                        Intent i = new Intent(this, MainMyStock.class);
                        startActivity(i);
                    }
                    else if (position == 2)
                    {
                        Intent i = new Intent(this, SellAirtime.class);
                        startActivity(i);
                    }
                    else if (position == 3)
                    {
                        Intent i = new Intent(this, BuyBundle.class);
                        i.putExtra("bundles", "data");
                        i.putExtra("product_id", "null");
                        i.putExtra("network", "null");
                        startActivity(i);
                    }
                    else if (position == 4)
                    {
                        Intent i = new Intent(this, BuyElectricityn.class);
                        startActivity(i);
                    }
                    else if (position == 5)
                    {
                        Intent i = new Intent(this, AirtimeStatement.class);
                        startActivity(i);
                    }
                    else if (position == 6)
                    {
                        Intent i = new Intent(this, CashTransfer.class);
                        startActivity(i);
                    }
                }
                else
                {
                    // Without Rica, position 0 shows a toast, and positions 1 to 6 open the same
                    // screens as the Rica-enabled branch.
                    if (position == 0)
                    {
                        Toast.makeText(getApplicationContext(),
                                "Not Registered for Rica",
                                Toast.LENGTH_SHORT).show();
                    }
                    else if (position == 1)
                    {
                        Intent i = new Intent(this, MainMyStock.class);
                        startActivity(i);
                    }
                    else if (position == 2)
                    {
                        Intent i = new Intent(this, SellAirtime.class);
                        startActivity(i);
                    }
                    else if (position == 3)
                    {
                        Intent i = new Intent(this, BuyBundle.class);
                        i.putExtra("bundles", "data");
                        i.putExtra("product_id", "null");
                        i.putExtra("network", "null");
                        startActivity(i);
                    }
                    else if (position == 4)
                    {
                        Intent i = new Intent(this, BuyElectricityn.class);
                        startActivity(i);
                    }
                    else if (position == 5)
                    {
                        Intent i = new Intent(this, AirtimeStatement.class);
                        startActivity(i);
                    }
                    else if (position == 6)
                    {
                        Intent i = new Intent(this, CashTransfer.class);
                        startActivity(i);
                    }
                }
            }
        }
        else
            {
                // Opened for any position whenever wms is not "1".
                Intent i = new Intent(this, com.valvinor.payflow.kms_t3tsa_network.Agent.Register.class);
                startActivity(i);
        }
     }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // The logout URL uses logId where the balance URL uses username, and it is stored in
            // the urls field that refresh() also reads.
            urls = "https://portal.example/t3tsa/app/logout//tester/lastname/"+logId+"/mail.example/"+password+"/test/";
            new JSONTaskLogout().execute(urls);
            GenericNavigationActions.executeOnBackPressed(MainActivity.this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item acts as a logout: it notifies the server, clears the session keys and
        // returns to Login.
        if (id == R.id.action_settings) {
            urls = "https://portal.example/t3tsa/app/logout//tester/lastname/"+logId+"/mail.example/"+password+"/test/";
            new JSONTaskLogout().execute(urls);

            SharedPreferences settings = getSharedPreferences("T3TSA", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Setting "Login" to "No" makes the next onCreate redirect to Login. "UserName", "wms"
            // and "customer_type" are removed, so later reads fall back to their defaults.
            editor.putString("Login", "No");
            editor.remove("UserName");
            editor.remove("Name");
            editor.remove("wms");
            editor.remove("customer_type");
            editor.remove("Email");
            editor.remove("pause");
            editor.commit();
            Intent i = new Intent(this, Login.class);
            // NEW_TASK together with CLEAR_TASK empties the back stack, so back from Login cannot
            // return to this screen. finish() also ends this instance.
            startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Only About and Logout are handled. Any other drawer item just closes the drawer below.
        if (id == R.id.nav_about)
        {
            Intent i = new Intent(this, AboutApp.class);
            startActivity(i);
        }
        else if (id == R.id.nav_logout)
        {
            // Performs the same server call and preference clearing as the settings logout in
            // onOptionsItemSelected, so a change to one should be made to both.
            urls = "https://portal.example/t3tsa/app/logout//tester/lastname/"+logId+"/mail.example/"+password+"/test/";
            new JSONTaskLogout().execute(urls);

            SharedPreferences settings = getSharedPreferences("T3TSA", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("Login", "No");
            editor.remove("UserName");
            editor.remove("Name");
            editor.remove("wms");
            editor.remove("customer_type");
            editor.remove("Email");
            editor.remove("pause");
            editor.commit();
            Intent i = new Intent(this, Login.class);
            startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer is closed after every selection. Returning true marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Sends the logout request and reports a connection problem when the server does not answer
     * with SUCCESS.
     */
    public class JSONTaskLogout extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {


            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                // Only the first argument is used, so each execute call passes exactly one URL.
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();


                InputStream stream = connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";

                // readLine drops line terminators, so the body is joined into one string before
                // being parsed as a single JSON object.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                String finalJSON = buffer.toString();

                JSONObject parentObject = new JSONObject(finalJSON);

                // Runs on the background thread and sets the shared Status field. getString throws
                // JSONException if the key is missing, which lands in the catch below.
                Status = parentObject.getString("Status");
                String Description = parentObject.getString("Description");

                // onPostExecute ignores this value and checks only Status.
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
            // Reached only after an exception. Unlike the balance task, Status is not reset here,
            // so onPostExecute sees whatever value it held before.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Any value other than "SUCCESS", including a leftover "Login" flag such as "Yes",
            // produces the toast.
            if (!Status.equals("SUCCESS")) {
                Toast.makeText(MainActivity.this, "Connection Issue", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Fetches Status, Balance and discount from the account endpoint, stores the balance in
     * preferences and shows it in txtsellairtimebalance.
     */
    public class JSONTaskBalance extends AsyncTask<String, String, String> {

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

                // The three getString calls run in order. If "Status" parses but "Balance" or
                // "discount" is missing, the JSONException path below resets Status to "".
                Status = parentObject.getString("Status");
                Balance = parentObject.getString("Balance");
                Discount = parentObject.getString("discount");


                // Returning here skips the Status reset that follows the try block.
                return Balance;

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
            // Runs only after an exception, for example a network failure or a malformed body.
            // Status becomes "" so onPostExecute takes the non-success branch and shows a zero
            // balance.
            Status = "";
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // An ERROR response stores "0.00" under "Balance" and displays "R 0.00".
            if (Status.equals("ERROR")) {
                SharedPreferences sharedPreferences = getSharedPreferences("T3TSA", MainActivity.this.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove("Balance");
                editor.putString("Balance", "0.00");
                editor.commit();

                Balance = "0.00";
               TextView txtBalance = (TextView) findViewById(R.id.txtsellairtimebalance);
               txtBalance.setText("R 0.00");


            }
            // On SUCCESS the server balance is saved and the username is stored under the
            // lowercase key "username", which is separate from the "UserName" key read in
            // onCreate.
            if (Status.equals("SUCCESS")) {

                SharedPreferences sharedPreferences = getSharedPreferences("T3TSA", MainActivity.this.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove("Balance");
                editor.putString("username",username);
                editor.putString("Balance", Balance);
                editor.commit();

                TextView txtBalance =(TextView)findViewById(R.id.txtsellairtimebalance);
                // A server balance of "150.00" is shown as "Balance: R 150.00".
                txtBalance.setText( "Balance: R " + Balance.toString());

            }
            else
        {
            SharedPreferences sharedPreferences = getSharedPreferences("T3TSA", MainActivity.this.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove("Balance");
            editor.putString("Balance", "0.00");
            editor.commit();

            Balance = "0.00";
                TextView txtBalance =(TextView)findViewById(R.id.txtsellairtimebalance);
                txtBalance.setText( "Balance: R" + Balance);
        }

        }
    }

    @Override
    protected void onStart () {
        super.onStart ();
        // Only logs. The logout timer is started from onUserInteraction, not here.
        Log.e (TAG, "OnStart () &&& Starting timer");
    }

    //When user interact with the user interface
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each touch or key event restarts the inactivity timer with this activity as the
        // listener, so the timer measures time since the last interaction.
        LogOutTimerUtil.startLogoutTimer(this, this);
        Log.e(TAG, "User interacting with screen");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences settings = getSharedPreferences("T3TSA",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // isChangingConfigurations() is true during a rotation or similar recreation, so "false"
        // is written and the recreated onCreate does not log out. Leaving the screen for any other
        // reason writes "true".
        editor.putString("pause", isChangingConfigurations() ? "false" : "true");
        editor.commit();
        Log.e(TAG, "onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume()");

    }

    //When the timer has elapsed without user interaction logging out of the application
    @Override
    public void doLogout() {
        // Sends the server logout with logId and then clears the local session, whether or not the
        // request succeeds.
        urls = "https://portal.example/t3tsa/app/logout//tester/lastname/"+logId+"/mail.example/"+password+"/test/";
        new JSONTaskLogout().execute(urls);
        Intent Logout = new Intent(this, Login.class);
        SharedPreferences settings = getSharedPreferences("T3TSA", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Login", "No");
        editor.remove("UserName");
        editor.remove("Name");
        editor.remove("customer_type");
        // This logout path differs from the menu logouts: it resets rica to "No" and removes
        // Customer_SubType, but keeps "wms" and "Email". Removing "pause" stops the next onCreate
        // from logging out again.
        editor.putString("rica", "No");
        editor.remove("Customer_SubType");
        editor.remove("pause");
        editor.commit();
        Intent k = new Intent(this, Login.class);
        // Clears the task stack and finishes this activity, so back from Login cannot return to
        // the menu.
        startActivity(k.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    /**
     * Runs the balance task with the current urls field, so it requests whichever URL was last
     * stored there: the balance URL from onCreate or a logout URL written by a later logout path.
     */
    private void refresh() {

        new JSONTaskBalance().execute(urls);

    }

    }
