/*
 * Decides, at launch, whether to go to the main screen or to login, refreshing the current plan
 * month record first when a login is remembered or fresh. It shows the app version and resets
 * stored service URLs once per version. It also checks storage permissions and, on devices with a
 * phone radio, that automatic date and time zone are on; a failed check stops it with a dialog.
 * Otherwise it records today's date and starts a worker that may refresh the plan month from a
 * JSON service into the local database at most once per 24 hours. The worker then sends one tick a
 * second to a UI-thread handler that moves the progress bar 25 points and, at 100, routes on the
 * isLoginChecked and isft flags that login writes.
 */
package com.application.bmc.haskanofflineplanner;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class splash extends Activity {
    ProgressBar myProgressBar;
    /**
     * Set on the UI thread by the handler and read by the worker's loop; 25 points per tick means
     * four ticks reach 100.
     */
    int myProgress = 0;
    SharedPreferences settings;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    database db;
    Calendar c;
    private static final int REQUEST_PERMISSIONS = 20;
    TextView version;
    DateFormat sdf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Turns off HTTP keep-alive for HttpURLConnection across the whole process, including the
        // request in LoadDate.
        System.setProperty("http.keepAlive", "false");
        c = Calendar.getInstance(); // get object of calendar class for get system date /time

        db = new database(this);
        settings = getSharedPreferences(ExtraClass.MyPREFERENCES, MODE_PRIVATE);

        //get version
        version = findViewById(R.id.version);
        String versionName = "";
        Context context = getApplicationContext();
        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            PackageInfo info = manager.getPackageInfo(
                    packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "not available";
        }
        version.setText("Version " + versionName);
        SharedPreferences.Editor prefsEditor = settings
                .edit();
        // Runs before the permission and clock checks, so the URL reset happens on every launch,
        // even one that stops early.
        updateUrls(versionName, prefsEditor);
        //*******************************Permission to Read Storage
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}
                    , REQUEST_PERMISSIONS);
            return;
        } else {
            //*******************************************************************
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Devices without a phone radio skip the date and time check.
            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
                // After Jelly Bean the flags are read from Settings.Global, otherwise from
                // Settings.System; a missing value defaults to 0 and so counts as off.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    if ((android.provider.Settings.Global.getInt(getContentResolver(),
                            Settings.Global.AUTO_TIME, 0) != 1) || (Settings.Global.getInt(getContentResolver(),
                            Settings.Global.AUTO_TIME_ZONE, 0) != 1)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("Unable to execute call, please check automatic date and time in settings")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                        // Returning here never starts the worker; opening date settings pauses the
                        // activity, and onPause finishes it.
                        return;
                    }
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                    if ((android.provider.Settings.System.getInt(getContentResolver(),
                            Settings.System.AUTO_TIME, 0) != 1) || (Settings.System.getInt(getContentResolver(),
                            Settings.System.AUTO_TIME_ZONE, 0) != 1)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("Unable to execute call, please check automatic date and time in settings")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                        return;
                    }
                }
            }
            SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            // Stores the device date as yyyy-MM-dd; a successful LoadDate later replaces it with
            // the server's currentDate.
            settings.edit().putString("currentDate", postFormater.format(calendar.getTime())).commit();
            myProgressBar = findViewById(R.id.progressbar_Horizontal);
            new Thread(myThread).start();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause means that leaving the screen, for settings or otherwise, ends
        // this launch.
        finish();
    }

    /**
     * LoadData runs synchronously on this worker before any tick is sent, so a slow request
     * lengthens the splash. Data loads when isft is true, or when isLoginChecked is true. Without
     * an isLoginChecked key nothing loads, and any exception is swallowed so the progress ticks
     * still run.
     */
    private Runnable myThread = new Runnable() {

        @Override
        public void run() {
            try {

                if (settings.contains("isLoginChecked")) {
                    if (settings.contains("isft")) {
                        if (settings.getBoolean("isft", false)) {
                            LoadData(); // Call MasterData Method
                        } else {
                            if (settings.getBoolean("isLoginChecked", false)) {
                                LoadData();
                            }
                        }

                    } else {
                        if (settings.getBoolean("isLoginChecked", false)) {
                            LoadData(); // Call MasterData Method
                        }
                    }
                }
            } catch (Exception ex) {

            }
            // Sends a tick, then sleeps one second, and stops once it reads myProgress as 100 or
            // more.
            while (myProgress < 100) {
                try {

                    myHandle.sendMessage(myHandle.obtainMessage());
                        Thread.sleep(1000);
                } catch (Throwable t) {

                }
            }
        }

        // Built during construction of the Runnable, a field of the activity, so it is bound to
        // the UI thread's looper. At 100 it opens login when isLoginChecked is absent. It removes
        // isft and opens MainScreen when isft is true. Otherwise it follows isLoginChecked.
        // Example: logging in without remember saves isLoginChecked false and isft true, so this
        // launch reaches MainScreen and the next one opens login.
        Handler myHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                myProgress+=25;
                myProgressBar.setProgress(myProgress);
                if (myProgress == 100) {


                    if (settings.contains("isLoginChecked")) {
                        if (settings.contains("isft")) {
                            if (settings.getBoolean("isft", false)) {
                                settings.edit().remove("isft").commit();
                                Intent intent = new Intent(splash.this, MainScreen.class);
                                startActivity(intent);
                                finish();
                            } else {
                                if (settings.getBoolean("isLoginChecked", false)) {
                                    Intent intent = new Intent(splash.this, MainScreen.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(splash.this, login.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }

                        } else {
                            if (settings.getBoolean("isLoginChecked", false)) {
                                Intent intent = new Intent(splash.this, MainScreen.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(splash.this, login.class);
                                startActivity(intent);
                                finish();
                            }
                        }

                    } else {
                        Intent intent = new Intent(splash.this, login.class);
                        startActivity(intent);
                        finish();
                    }
                }

            }

        };
    };

    /**
     * Requires connectivity. historyOfUpdate is stored as MM/dd/yyyy HH:mm:ss and parsed with the
     * Date(String) constructor. The millisecond gap divided by 3600000 must reach 24, so a stamp
     * 23 h 59 min old gives 23 and skips the refresh, while one 24 h old refreshes. A missing or
     * empty stamp always refreshes.
     */
    public void LoadData() {
        // to call follwing method  plan status load method
        cd = new ConnectionDetector(this);
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            if (settings.contains("historyOfUpdate")) {
                String strDate = settings.getString("historyOfUpdate", null);
                if (!strDate.equals("")) {
                    Date date = new Date(strDate);
                    long date1 = date.getTime();
                    Date date2 = new Date();
                    long date3 = date2.getTime();
                    long diff = date3 - date1;
                    if (diff / (60 * 60 * 1000) >= 24) {
                        LoadDate();
                    }
                } else {
                    LoadDate();
                }
            } else {
                LoadDate();
            }
        }
    }

    /**
     * The version name itself is the marker key, so the first launch of each new version resets
     * both URLs to the ExtraClass defaults. On the very first run isUpdatedUrl is added as true,
     * and the last block then resets the URLs and sets it false, so later runs skip that block.
     * URLs chosen in login's settings dialog therefore last until the version name changes. All
     * four blocks share one editor, and each commit writes whatever is pending.
     */
    public void updateUrls(String versionName, SharedPreferences.Editor prefsEditor) {

        if (!settings.contains(versionName)) {
            prefsEditor.putString(versionName, versionName);
            prefsEditor.putString("BaseUrl", ExtraClass.URL);
            prefsEditor.putString("MobileServiceUrl", ExtraClass.url);
            prefsEditor.commit();
        }

        if (!settings.contains("isUpdatedUrl")) {
            prefsEditor.putBoolean("isUpdatedUrl", true);
            prefsEditor.commit();
        }

        if (!settings.contains("BaseUrl")) {
            prefsEditor.putString("BaseUrl", ExtraClass.URL);
            prefsEditor.putString("MobileServiceUrl", ExtraClass.url);
            prefsEditor.commit();
        }

        if (settings.getBoolean("isUpdatedUrl", false)) {
            prefsEditor.putBoolean("isUpdatedUrl", false);
            prefsEditor.putString("BaseUrl", ExtraClass.URL);
            prefsEditor.putString("MobileServiceUrl", ExtraClass.url);
            prefsEditor.commit();
        }
    }

    /**
     * Called from LoadData on the worker thread. A missing MobileNumber makes trim throw before
     * the try, and the worker's catch absorbs that exception.
     */
    public void LoadDate() {
        // downloads the current plan month status and stores it locally
        SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        Calendar calendar = Calendar.getInstance();

        String user_id = settings.getString("MobileNumber", null).trim();
        String main_user_id = settings.getString("empid", null);

        HttpURLConnection urlConnection;
        InputStream is;
        JSONArray jsonarray;
        JSONObject jsonobject;
        String json = "";
        int responceStatusCode;

        // The request path ends with the stored empid, and the base comes from MobileServiceUrl or
        // the ExtraClass default.
        String requestURL = settings.getString("MobileServiceUrl", ExtraClass.url) + "MobileService.svc/getCurrentDate/" + main_user_id;
        try {
            urlConnection = (HttpURLConnection) ExtraClass.Request("GET", requestURL, null, "application/json", null);
            responceStatusCode = urlConnection.getResponseCode();
            // Below 400 the normal stream is read, otherwise the error stream, but only a 200
            // reply is parsed.
            if (responceStatusCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                is = urlConnection.getInputStream();
            } else {
                is = urlConnection.getErrorStream();
            }
            if (responceStatusCode == HttpURLConnection.HTTP_OK) {

                BufferedReader in = new BufferedReader(new InputStreamReader(is));
                String inputLine;
                String body = "";
                while ((inputLine = in.readLine()) != null) {
                    body += inputLine;
                }
                in.close();
                urlConnection.disconnect();
                // The body is a JSON array wrapped in quotes, so the first and last characters are
                // cut and each escaped quote \" becomes '. A body of "[{\"A\":1}]" turns into
                // [{'A':1}], which org.json accepts once it is URL-decoded.
                json = body.substring(1, body.length() - 1).replace("\\\"", "'").toString();

                jsonarray = new JSONArray(URLDecoder.decode(json, "UTF-8"));
                // Only the first array element is used, and an empty array leaves the database and
                // both stamps unchanged.
                if (jsonarray.length() != 0) {
                    jsonobject = jsonarray.getJSONObject(0);

                    String cpm_planmonth = jsonobject.getString("CPM_PlanMonth");
                    String createDateTime = jsonobject.getString("CPM_CreateDateTime");
                    String updateDateTime = jsonobject.getString("CPM_UpdateDateTime");

                    // Server dates use the US-locale 12-hour pattern and are rewritten as
                    // yyyy-MM-dd HH:mm:ss.SSS, the form used for the database lookup and row
                    // values.
                    Date planmonth = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(cpm_planmonth);
                    Date createDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(createDateTime);
                    Date updateDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(updateDateTime);


                    String strPlanMonth = postFormater.format(planmonth);
                    String strcreateDate = postFormater.format(createDate);
                    String strUpdateDate = postFormater.format(updateDate);
                    db.open();

                    // Looks up the row for this plan month and empid. With none a row is inserted;
                    // otherwise the first result's first column is parsed as the row id and
                    // updated. CPM_IsEditable becomes "1" only for the exact string "True".
                    ArrayList<ArrayList<String>> getplanStatusByDate = db.getPlanStatusByDate(strPlanMonth, settings.getString("empid", null));
                    db.close();
                    if (getplanStatusByDate.size() == 0) {
                        db.open();
                        db.insertCallPlannerMonthLevel(jsonobject.getString("pk_CPM_CallPlannerMonthLevelID"),
                                strPlanMonth,
                                jsonobject.getString("CPM_Description"),
                                (jsonobject.getString("CPM_IsEditable").equals("True") ? "1" : "0"),
                                settings.getString("empid", ""),
                                jsonobject.getString("CPM_PlanStatus"),
                                jsonobject.getString("CPM_PlanStatusReason"),
                                jsonobject.getString("fk_CPM_EMP_AuthorityEmployeeID"),
                                strcreateDate,
                                strUpdateDate,
                                settings.getString("empid", null));
                        db.close();
                    } else {
                        db.open();
                        db.updateCallPlannerMonthLevel(Long.valueOf(getplanStatusByDate.get(0).get(0)),
                                jsonobject.getString("pk_CPM_CallPlannerMonthLevelID"),
                                strPlanMonth,
                                jsonobject.getString("CPM_Description"),
                                (jsonobject.getString("CPM_IsEditable").equals("True") ? "1" : "0"),
                                settings.getString("empid", ""),
                                jsonobject.getString("CPM_PlanStatus"),
                                jsonobject.getString("CPM_PlanStatusReason"),
                                jsonobject.getString("fk_CPM_EMP_AuthorityEmployeeID"),
                                strcreateDate,
                                strUpdateDate,
                                settings.getString("empid", null));
                        db.close();
                    }
                    // The server's currentDate replaces the device date, and historyOfUpdate is
                    // saved in the pattern LoadData parses, which starts the next 24-hour window.
                    settings.edit().putString("currentDate", jsonobject.getString("currentDate")).commit();
                    SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    Calendar c = Calendar.getInstance();
                    settings.edit().putString("historyOfUpdate", df.format(c.getTime())).commit();
                }
            }

        } catch (Exception ex) {
            // Any failure is printed and leaves historyOfUpdate untouched, so the next launch with
            // connectivity tries again.
            ex.printStackTrace();
        }
    }
}
