/*
 * Lets the user pick a telco and enter a phone number before buying load. On create it shows the
 * user name and wallet from the intent extras. With no active network it sends the user to Login;
 * otherwise it loads a header ad in a WebView and fetches the telco list in the background. The
 * JSON reply fills three static parallel arrays, which myadapter turns into rows; tapping a row's
 * name or logo hides the list and shows the buyfor panel with that telco. btnnext copies the
 * chosen telco and the typed number into the confirminfo panel, and proceed sends those panel
 * values, with username and wallet, to BuyLoadOptions.
 */
package com.lorbeRix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyLoad extends AppCompatActivity {

    private static final String apiurl = "http://telcopay.example/apps/apps_fetch_telco.php";
    /**
     * Parallel arrays filled in onPostExecute: index i in each holds the same telco's telco field,
     * telco_name and full logo URL. They are static, so every instance of this activity shares
     * them and each fetch replaces them.
     */
    private static String[] telco, telco_name, img;
    ImageButton btnhome1;
    TextView PersonName, wallet, telconame, telcocom, select_telco_title, telco_name_chosen, telco_brand_chosen, phone_number;
    LinearLayout buyfor;
    Button btnnext, btnback, proceed, backno;
    ListView lvtelco;
    EditText phonenumber;
    WebView adsontop;
    RelativeLayout confirminfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getSupportActionBar().hide();
        setContentView(R.layout.activity_buy_load);


        PersonName = (TextView) findViewById(R.id.PersonName);
        wallet = (TextView) findViewById(R.id.wallet);
        btnhome1 = (ImageButton)findViewById(R.id.btnhome1);
        select_telco_title = (TextView)findViewById(R.id.select_telco_title);
        buyfor = (LinearLayout)findViewById(R.id.buyfor);
        telconame = (TextView)findViewById(R.id.telconame);
        telcocom = (TextView)findViewById(R.id.telcocom);
        btnnext = (Button)findViewById(R.id.btnnext);
        btnback = (Button)findViewById(R.id.btnback);
        telco_brand_chosen = (TextView)findViewById(R.id.telco_brand_chosen);
        telco_name_chosen = (TextView)findViewById(R.id.telco_name_chosen);
        phone_number = (TextView)findViewById(R.id.phone_number);
        backno = (Button)findViewById(R.id.backno);
        phonenumber = (EditText)findViewById(R.id.phonenumber);
        proceed = (Button)findViewById(R.id.proceed) ;
        confirminfo = (RelativeLayout)findViewById(R.id.confirminfo);
        // Both panels start hidden, so only the telco list shows until a row is tapped.
        confirminfo.setVisibility(View.GONE);
        buyfor.setVisibility(View.GONE);

        Intent intent = getIntent();
        final String username = intent.getStringExtra("USERNAME");
        // Read under the key "Wallet"; proceed forwards the same value under "WALLET".
        final String walletValue = intent.getStringExtra("Wallet");


        PersonName.setText(username);
        wallet.setText(walletValue);



        // Returns from the telco details panel to the list by swapping the visibility of the two.
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyfor.setVisibility(View.GONE);
                lvtelco.setVisibility(View.VISIBLE);
            }
        });

        // Hides only the confirmation panel, so buyfor and the typed number stay as they were and
        // the user can edit them and press next again.
        backno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirminfo.setVisibility(View.GONE);
            }
        });

        // Goes back to MainFirst with only the user name and closes this screen.
        btnhome1.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                Intent intent1 = new Intent(getApplicationContext(), MainFirst.class);
                intent1.putExtra("USERNAME", username);
                startActivity(intent1);
                finish();

            }

        });

        adsontop = (WebView) findViewById(R.id.adsontop);
        adsontop.setWebViewClient(new WebViewClient());
        // getActiveNetworkInfo returns null when no network is active. In that case the activity
        // opens Login and returns before lvtelco is looked up or any listener below is set.
        ConnectivityManager cn=(ConnectivityManager)getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nf=cn.getActiveNetworkInfo();
        if(nf != null && nf.isConnectedOrConnecting()){
            adsontop.loadUrl("http://adserve.example/apps/ads_header.php");
            adsontop.setVisibility(View.VISIBLE);
        }
        else {
            Intent intent1 = new Intent(getApplicationContext(), Login.class);
            startActivity(intent1);
            finish();
            return;
        }

        lvtelco = (ListView)findViewById(R.id.lvtelco);



        // Starts the fetch without blocking. The adapter is only set later in onPostExecute on the
        // UI thread, so the list stays empty until the reply arrives.
        fetch_data_into_array(lvtelco);


        lvtelco.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter was built over telco_name, so the toast shows that row's telco_name
                // entry.
                String text = lvtelco.getItemAtPosition(i).toString();
                Toast.makeText(getApplicationContext(),text, Toast.LENGTH_LONG).show();
            }
        });



        // Copies the values now in buyfor into confirminfo. telconame holds the telco field and
        // telcocom holds telco_name (see the row click handlers). The typed number is not checked,
        // so an empty one is passed through as is.
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String selectedtelconame = String.valueOf(telconame.getText());
                final String selectedtelcocom = String.valueOf(telcocom.getText());
                final String selectedphonenumber = String.valueOf(phonenumber.getText());

                confirminfo.setVisibility(View.VISIBLE);
                phone_number.setText(selectedphonenumber);
                telco_name_chosen.setText(selectedtelconame);
                telco_brand_chosen.setText(selectedtelcocom);


            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads from the confirmation panel rather than buyfor, so the values sent are the
                // ones the user confirmed. TELCO gets the telco field and TELCO_NAME gets
                // telco_name.
                final String selectedtelconame = String.valueOf(telco_name_chosen.getText());
                final String selectedtelcocom = String.valueOf(telco_brand_chosen.getText());
                final String selectedphonenumber = String.valueOf(phone_number.getText());


                Intent intent1 = new Intent(getApplicationContext(), BuyLoadOptions.class);
                intent1.putExtra("USERNAME", username);
                intent1.putExtra("WALLET", walletValue);
                intent1.putExtra("TELCO", selectedtelconame);
                intent1.putExtra("TELCO_NAME", selectedtelcocom);
                intent1.putExtra("PHONE_NUMBER", selectedphonenumber);
                startActivity(intent1);
                finish();


            }
        });







    }

    /**
     * Runs dbManager on apiurl. doInBackground downloads the reply on a worker thread, and
     * onPostExecute parses it on the UI thread and fills the list.
     */
    public void fetch_data_into_array(View view){

        class dbManager extends AsyncTask<String, Void, String>
        {

            @Override
            protected void onPostExecute(String s) {
                try {

                    // Expects a JSON array of objects, each with telco, telco_name and
                    // telco_logo_filename. If the download failed, s is the exception message,
                    // which does not parse and is shown as a toast. A missing key throws part way
                    // through, leaving the arrays partly filled and the adapter unset.
                    JSONArray ja = new JSONArray(s);
                    JSONObject jo = null;
                    telco_name = new String[ja.length()];
                    telco = new String[ja.length()];
                    img = new String[ja.length()];

                    for (int i=0;i<ja.length();i++){
                        jo = ja.getJSONObject(i);

                        telco[i] = jo.getString("telco");
                        telco_name[i] = jo.getString("telco_name");
                        // The logo filename is appended to a fixed base path as it is, without
                        // encoding.
                        img[i] = "http://telcopay.example/apps/telcos/"+jo.getString("telco_logo_filename");
                    }

                    myadapter objmyadapter = new myadapter(getApplicationContext(),telco,telco_name,img);
                    lvtelco.setAdapter(objmyadapter);

                }catch (Exception e){
                    Toast.makeText(getApplicationContext(), e.getMessage(),Toast.LENGTH_LONG).show();
                }

            }



            @Override
            protected String doInBackground(String... strings) {

                try {
                    // Reads the whole body line by line and adds "\n" after each line, so a
                    // non-empty result always ends with a newline. On any exception it returns the
                    // exception message instead of a body.
                    URL url = new URL(strings[0]);
                    HttpURLConnection objhttp = (HttpURLConnection)url.openConnection();
                    BufferedReader objbuf = new BufferedReader(new InputStreamReader(objhttp.getInputStream()));

                    StringBuffer objstr = new StringBuffer();
                    String line = "";

                    while ((line = objbuf.readLine()) != null){
                        objstr.append(line+"\n");
                    }
                    objbuf.close();

                    return objstr.toString();

                } catch (Exception e) {
                    return e.getMessage();
                }

            }
        }

        dbManager objdb = new dbManager();
        objdb.execute(apiurl);

    }

    /**
     * Passes telco_name to super as the item list, so the item count and getItem come from
     * telco_name. The telco and img arrays must be at least as long. getView builds each row
     * itself.
     */
    class myadapter extends ArrayAdapter<String>{
        Context context;
        String[] tel_name, tel_co, rimg;

        myadapter(Context c, String[] telco, String[] telco_name, String[] img){
            super(c,R.layout.rowlist_telcos,R.id.tv_telco_name,telco_name);
            this.context=c;
            this.tel_co=telco;
            this.tel_name=telco_name;
            this.rimg=img;
        }




        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a new row on every call without reusing convertView, and starts a new logo
            // download each time. Scrolling back to a row therefore downloads its logo again.
            LayoutInflater objL = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = objL.inflate(R.layout.rowlist_telcos,parent,false);
            ImageButton stlogo = (ImageButton)row.findViewById(R.id.telco_logo);
            final Button tv_name = (Button) row.findViewById(R.id.tv_telco_name);
            final TextView tv_company = (TextView)row.findViewById(R.id.tv_telco);

            tv_name.setText(tel_name[position]);
            tv_company.setText(tel_co[position]);

            final String img_link = rimg[position];

            // Captured as finals so the click listeners below can use this row's values.
            final String telco_name = tv_name.getText().toString();
            final String telco = tv_company.getText().toString();


            // The name button and the logo button do the same thing: hide the list and title, then
            // show buyfor with telco in telconame and telco_name in telcocom.
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lvtelco.setVisibility(View.GONE);
                    select_telco_title.setVisibility(View.GONE);
                    buyfor.setVisibility(View.VISIBLE);
                    telconame.setText(telco);
                    telcocom.setText(telco_name);


                }
            });

            stlogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    lvtelco.setVisibility(View.GONE);
                    select_telco_title.setVisibility(View.GONE);
                    buyfor.setVisibility(View.VISIBLE);
                    telconame.setText(telco);
                    telcocom.setText(telco_name);

                }
            });


            // Downloads one logo off the UI thread, scales it to 400 by 400 pixels without keeping
            // the aspect ratio, and sets it on the row's logo button.
            class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

                private String url;
                private ImageView imageView;

                public ImageLoadTask(String url, ImageView imageView) {
                    this.url = url;
                    this.imageView = imageView;
                }

                @Override
                protected Bitmap doInBackground(Void... params) {
                    try {
                        URL urlConnection = new URL(url);
                        InputStream input = urlConnection.openStream();
                        Bitmap myBitmap = BitmapFactory.decodeStream(input);
                        input.close();
                        // If decodeStream returned null for a reply that is not an image, this
                        // call throws and control goes to the catch.
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(myBitmap,400,400,true);
                        return scaledBitmap;
                    } catch (Exception e) {
                        // Copied into a final local so the Runnable below can read it.
                        final String message = e.getMessage();
                        // Toasts must be shown from the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), message,Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                    // On failure it returns null, which onPostExecute passes to setImageBitmap, so
                    // the logo button shows no image.
                    return null;
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    super.onPostExecute(result);
                    imageView.setImageBitmap(result);
                }

            }

            new ImageLoadTask(img_link, stlogo).execute();



            return row;





        }
    }
}
