/*
 * Signs a user in against a SOAP service, then hands off to splash. The screen takes a login id
 * and password, checks connectivity through ConnectionDetector, and sends both on a worker thread
 * to the base URL stored in shared preferences, falling back to ExtraClass.URL. The reply is
 * either one of three rejection codes, which go to mHandler and show a failure dialog, or a
 * "~"-separated record whose fields are saved to preferences before splash starts and this
 * activity finishes. Any exception goes to mHandlerError instead. A settings dialog, opened by
 * tapping a label ten times, overwrites the stored service URLs that both this activity and splash
 * read.
 */
package com.application.bmc.haskanofflineplanner;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class login extends AppCompatActivity implements View.OnClickListener
{
    EditText loginid, pass;
    Button subl;
    ConnectionDetector cd;
    /**
     * iskeepLogin follows the remember checkbox and is saved as isLoginChecked after a successful
     * login; it stays false when the checkbox listener was never attached.
     */
    Boolean iskeepLogin = false, isInternetPresent = false;
    CheckBox remember;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor; // for write data into sharedpreference file
    private static final int REQUEST_PERMISSIONS = 20;
    TextView tex_tap;
    /**
     * Counts taps on tex_tap; it never exceeds 10 and returns to 0 each time the settings dialog
     * opens.
     */
    int count = 0;

    private static String NAMESPACE = "http://www.pharmacrm.com.pk/";
    private static String METHOD_NAME = "AllowLoginForPlan";
    /**
     * Concatenates the namespace and the method name into the action that ksoap2 sends with the
     * call.
     */
    private static String SOAP_ACTION = NAMESPACE + METHOD_NAME;
    /**
     * Created during field initialisation on the thread that builds the activity, so handleMessage
     * runs on the UI thread and showDialog can touch views; only what == 1 is handled, and it
     * reads the "error" string from the message bundle.
     */
    Handler mHandlerError = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                showDialog(bundle.getString("error"));
            }


        }

    };
    /**
     * Maps the what codes sent by checkForLogin: 0 means bad credentials and 1 a role rejection;
     * every other value, in practice 2, shows the inactive-user message.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                showDialog("Invalid UserId or Password");
            } else if (msg.what == 1) {
                showDialog("Only TM Allowed");

            } else {
                showDialog("UserId is not Active Contact Administrator");
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        setTitle("ICI-SFE-Planner" + " # " + "Login");
        // On versions after Gingerbread this lifts every StrictMode thread check for the UI
        // thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        tex_tap = findViewById(R.id.tex_tap);
        // tapping the label ten times opens the service settings dialog
        tex_tap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The counter stops at 10, so taps 1 to 9 only count, the tenth opens the dialog
                // and resets it, and a further ten taps are needed to open it again.
                if (count < 10) {
                    count++;
                }
                if (count == 10) {
                    count = 0;
                    LayoutInflater li = LayoutInflater.from(login.this);
                    View promptsView = li.inflate(
                            R.layout.dialog_settings, null);

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            login.this);

                    alertDialogBuilder.setView(promptsView);
                    alertDialogBuilder.setTitle("Setting");

                    final EditText userInput = promptsView
                            .findViewById(R.id.serviceUrl);
                    final EditText userInputMobile = promptsView
                            .findViewById(R.id.mobileServiceUrl);
                    final EditText userInputTimer = promptsView
                            .findViewById(R.id.serviceTimer);
                    final EditText userInputPdfTimer = promptsView
                            .findViewById(R.id.pdfTimer);

                    // sharedpreferences is assigned further down in onCreate, but this code runs
                    // only after a tap, by which time it is set; the fields show the stored URLs
                    // or the ExtraClass defaults.
                    userInput.setText(sharedpreferences.getString("BaseUrl", ExtraClass.URL));
                    userInputMobile.setText(sharedpreferences.getString("MobileServiceUrl", ExtraClass.url));
                    // set dialog message
                    alertDialogBuilder
                            .setCancelable(false)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            // An empty field leaves its stored URL unchanged; each
                                            // non-empty one is committed on its own, and
                                            // checkForLogin and splash read the new value on their
                                            // next use.
                                            if (!userInput.getText().toString().equals("")) {
                                                SharedPreferences.Editor prefsEditor = sharedpreferences
                                                        .edit();
                                                prefsEditor.putString("BaseUrl",
                                                        userInput.getText().toString());
                                                prefsEditor.commit();

                                            }

                                            if (!userInputMobile.getText().toString().equals("")) {
                                                SharedPreferences.Editor prefsEditor1 = sharedpreferences
                                                        .edit();
                                                prefsEditor1.putString("MobileServiceUrl",
                                                        userInputMobile.getText().toString());
                                                prefsEditor1.commit();
                                            }


                                        }
                                    })
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.cancel();
                                        }
                                    });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    // show it
                    alertDialog.show();
                }
            }
        });

        // This preferences file, named by ExtraClass.MyPREFERENCES, is the same one splash reads
        // for the login flags, the user fields and the service URLs.
        sharedpreferences = getSharedPreferences(ExtraClass.MyPREFERENCES, MODE_PRIVATE);

        loginid = findViewById(R.id.loginid);
        pass = findViewById(R.id.password);
        subl = findViewById(R.id.loginb); // make login button
        remember = findViewById(R.id.remember);
        LinearLayout lm = findViewById(R.id.icilogo);
        //******************************* Permission to Read Storage only on createtime

        subl.setOnClickListener(this);
        // The request is made only when neither storage permission is held; location is asked for
        // along with them but is not checked here or in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}
                    , REQUEST_PERMISSIONS);
            // Returning here skips the remember listener; onRequestPermissionsResult recreates the
            // activity once both permissions are granted, and the listener is attached then.
            return;
        } else {
            remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Reads the checkbox itself rather than the isChecked argument; both give the
                    // same state.
                    if (remember.isChecked()) {
                        iskeepLogin = true;
                    } else {
                        iskeepLogin = false;
                    }

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Checks the id before the password, so an empty id gets its own toast first; connectivity is
     * checked only once both fields are filled.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loginb) {
            if (!loginid.getText().toString().equals("")) {
                if (!pass.getText().toString().equals("")) {
                    cd = new ConnectionDetector(this);
                    isInternetPresent = cd.isConnectingToInternet(); // to check net connectivity
                    if (isInternetPresent) {
                        checkForLogin();
                    } else {
                        showDialog("Internet Connection Required");
                    }
                } else
                    Toast.makeText(login.this, " Enter your Password ", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(login.this, " Enter your Login ID ", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The progress dialog is shown on the UI thread before the worker starts; the worker reads the
     * EditText contents directly and reaches the UI only through the two handlers or by starting
     * splash.
     */
    private void checkForLogin() {
//show dailog box
        final ProgressDialog progDailog = new ProgressDialog(this);
        progDailog.setMessage("Checking Please wait...");
        progDailog.setIndeterminate(true);
        progDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progDailog.show();
        progDailog.setCanceledOnTouchOutside(false);

        // start Thread
        new Thread() {
            public void run() {
                try {

                    SoapObject request = new SoapObject(NAMESPACE,
                            METHOD_NAME);

                    request.addProperty("userName", loginid.getText().toString());
                    request.addProperty("Password", pass.getText().toString());

                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                            SoapEnvelope.VER11);
                    // Switches ksoap2 into its .NET compatibility mode for serialising the
                    // request.
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);

                    HttpTransportSE androidHttpTransport = new HttpTransportSE(
                            sharedpreferences.getString("BaseUrl", ExtraClass.URL), 1000 * 120);
                    List<HeaderProperty> headerPropertyArrayList = new ArrayList<HeaderProperty>();
                    headerPropertyArrayList.add(new HeaderProperty("Connection", "close"));


                    androidHttpTransport.call(SOAP_ACTION, envelope,
                            headerPropertyArrayList);
                    // A reply that is not a SoapPrimitive throws ClassCastException and lands in
                    // the catch; a null reply falls through with no dialog, and only the progress
                    // dialog is dismissed.
                    SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

                    if (response != null) {

                        String res = response.toString(); // get values from response

                        // The three rejection codes are compared exactly and case-sensitively; any
                        // other string is treated as a success record.
                        if (res.equals("NotAllowed") || res.equals("onlyrole6allowed") || res.equals("notactive")) {
                            if (res.equals("NotAllowed")) {
                                mHandler.sendEmptyMessage(0); // invalid user id or password
                            } else if (res.equals("onlyrole6allowed")) {
                                mHandler.sendEmptyMessage(1); // role not allowed
                            } else
                                mHandler.sendEmptyMessage(2); // user not active
                        } else {

                            database dbhandler = new database(login.this);

                            editor = sharedpreferences.edit();
                            // MobileNumber holds the typed login id, and splash later trims it
                            // before its data refresh.
                            editor.putBoolean("isLoginChecked", iskeepLogin);
                            editor.putString("MobileNumber", loginid.getText().toString());
                            // Field 1 of the record is not stored. For "E1~x~H~Ann~Rep~G" this
                            // saves empid E1, hrchy H and username Ann. A record with fewer than
                            // four fields throws here before commit, so nothing is saved and the
                            // generic error dialog appears.
                            editor.putString("empid", res.split("~")[0]); //userid
                            editor.putString("hrchy", res.split("~")[2]); //Hirarchy
                            editor.putString("username", res.split("~")[3]); // name
                            // isft marks the first launch after a login; splash refreshes data for
                            // it and removes it before opening MainScreen.
                            editor.putBoolean("isft", true);
                            try {
                                // Fields 4 and 5 are optional. String.split drops trailing empty
                                // strings, so "E1~x~H~Ann~~" yields four parts and both
                                // designation and group are stored as "".
                                editor.putString("designation", res.split("~")[4]); // designation
                            } catch (Exception e) {
                                editor.putString("designation", "");
                            }

                            try {
                                editor.putString("group", res.split("~")[5]); // group value
                            } catch (Exception e) {
                                editor.putString("group", "");
                            }
                            editor.commit();

                            //Invoke Splash Activity
                            Intent intent = new Intent(login.this,
                                    splash.class);
                            // Splash is started straight from the worker thread, and finish()
                            // removes the login screen from the back stack.
                            startActivity(intent);
                            finish();
                        }
                    }
                } catch (Exception e) {

                    // The error path dismisses the progress dialog and posts what = 1 with the
                    // text under "error"; the dismiss after the try then runs on every path.
                    progDailog.dismiss();
                    Message msg = Message.obtain();
                    Bundle b = new Bundle();
                    b.putString("error", "Error Occurred");
                    msg.setData(b);
                    msg.what = 1;
                    mHandlerError.sendMessage(msg);
                }
                progDailog.dismiss();
            }
        }.start();

    }

    /**
     * Every failure message ends here, whether from the handlers or from the no-connection case in
     * onClick. It inflates the dialog layout, puts the text in its content view and titles it
     * "Login Failed"; the button only closes it, and any exception while building it is printed
     * and swallowed.
     */
    void showDialog(String s) {
        try {
            LayoutInflater li = LayoutInflater.from(this);
            View promptsView = li.inflate(
                    R.layout.dialog, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    this);
            alertDialogBuilder.setTitle("Login Failed");
            alertDialogBuilder.setView(promptsView);
            TextView t = promptsView
                    .findViewById(R.id.content);
            t.setText(s);
            // set dialog message
            alertDialogBuilder.setPositiveButton("Try Again",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored.
        switch (requestCode) {
            case REQUEST_PERMISSIONS: {
                // Only the current grant state is checked, not grantResults, and location is not
                // checked. Missing either storage permission sends the user to settings; with both,
                // the activity is rebuilt.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    recreate();
                } else {
                    AlertBox();
                }
                break;
            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled; its only button opens this app's details page in
     * system settings with the same request code, so the user can grant the storage permissions
     * there.
     */
    public void AlertBox() {
        new android.app.AlertDialog.Builder(this).setTitle("Permission Should be Granted").setCancelable(false).setMessage("Please allow permissions to continue")
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, REQUEST_PERMISSIONS);
                    }
                }).show();
    }
}
