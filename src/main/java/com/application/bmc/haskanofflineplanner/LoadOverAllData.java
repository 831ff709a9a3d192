/*
 * Downloads one employee's planner data for a month from a web service in the background, writes
 * it into the local database, and then refreshes the calendar screen. onPreExecute creates the
 * database helper and shows a progress dialog that cannot be cancelled. doInBackground calls
 * LoadData, which caches the XML response in a file and walks the children of the first Data
 * element. A PlanStatus element rewrites the month-level rows and stores the deleted and inserted
 * master ids in fields, which a later PlanActivities element uses to rebuild the activity rows
 * under the new master. Errors are logged through ExtraClass.Log and shown through AlertForReport
 * on the UI thread, and onPostExecute dismisses the dialog and, on a first load, rebuilds the
 * calendar.
 */
package com.application.bmc.haskanofflineplanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.vdesmet.lib.calendar.CalendarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Takes Void parameters because every input arrives through the constructor; the activity it holds
 * must be a MainScreen, since onPostExecute casts it to one.
 */
public class LoadOverAllData extends AsyncTask<Void, Void, Void> {
    Activity activity;
    SharedPreferences sharedPreferences;
    database db;
    String date = "";
    /**
     * Shared date format for database timestamps; each server value is parsed from its 12-hour US
     * form and written here in 24-hour form, so 2:30:00 PM is stored as 14:30:00.000.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * DeletedMasterId and InsertedMasterId are fields so that the PlanActivities branch can see
     * the ids the earlier PlanStatus branch wrote; both stay 0 if PlanStatus is absent or "[]".
     */
    long DeletedMasterId = 0;
    long InsertedMasterId = 0;
    /**
     * isCurrentMonth and isOverAll choose the endpoint; isOverAll also chooses between insert and
     * update for month rows and decides whether activities are stored; isFirstTimeLoad decides
     * whether onPostExecute rebuilds the calendar.
     */
    boolean isOverAll = true,isFirstTimeLoad=true,isCurrentMonth=true;
    Context context;
    Calendar calendar;
    View view;
    /**
     * Holds the CPM_PlanStatus of the last month row processed; the constructor resets it so each
     * task starts from "".
     */
    String PlanStatus = "";
    ProgressDialog progressDialog;

    /**
     * inputDate becomes the month path segment of the URL and the month passed to
     * deletePlannerMonthLevel; view anchors the completion Snackbar; calendar is changed in place
     * in onPostExecute.
     */
    public LoadOverAllData(Calendar calendar,Activity activity, String inputDate, boolean isOverAll,View view,boolean isFirstTimeLoad,boolean isCurrentMonth) {
        this.activity = activity;
        // The preferences supply the employee id ("empid") and the service base URL
        // ("MobileServiceUrl").
        sharedPreferences = activity.getSharedPreferences(ExtraClass.MyPREFERENCES, Context.MODE_PRIVATE);
        this.date = inputDate;
        this.calendar = calendar;
        this.isOverAll = isOverAll;
        this.isFirstTimeLoad = isFirstTimeLoad;
        this.isCurrentMonth=isCurrentMonth;
        this.view=view;
        PlanStatus = "";

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Created on the UI thread before the background work starts; LoadData opens and closes it
        // around each database call.
        db = new database(activity);
        try {

            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // With cancelable set to false, the back key cannot dismiss the dialog while the
            // database is being rewritten.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Data...");
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        //dismiss the progress dialog and, on first load, set up the calendar for the current month
        try {

            // The null check covers the case where creating the dialog threw inside onPreExecute,
            // leaving the field unset.
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        try {
            // Only the first load rebuilds the calendar; later loads leave the existing calendar
            // view as it is.
            if(isFirstTimeLoad ) {
                ((MainScreen)activity).calendar.removeAllViews();

                // All children of MainScreen's calendar container are replaced with a freshly
                // inflated layout; this local view hides the field used for the Snackbar.
                View view = LayoutInflater.from(activity).inflate(R.layout.other, null);
                ((MainScreen)activity).calendar.addView(view);
                CalendarView calendarViewSingleActivated = view.findViewById(R.id.single_calendar);
                // Moves the caller's Calendar to day 1 of its month, so a calendar on the 17th
                // becomes the 1st; that same changed object then goes to SetHeaderStatus and
                // pieChartData.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendarViewSingleActivated.setFirstValidDay(calendar);
                // MainScreen acts as both the click listener and the long-click listener for days.
                calendarViewSingleActivated.setOnDayClickListener((MainScreen)activity);
                calendarViewSingleActivated.setLongOnDayClickListener((MainScreen)activity);
                calendarViewSingleActivated.setDayAdapter(new CustomDayAdapter(activity));
                ((MainScreen)activity).SetHeaderStatus(calendar);
                ((MainScreen)activity).pieChartData(calendar);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // If no empid is stored, the default "" leaves an empty segment in the URL; the catch
            // makes sure the task still returns and onPostExecute runs.
            LoadData(sharedPreferences.getString("empid", ""), date, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void LoadData(String employeeid, String month, final Activity activity) {
        HttpURLConnection urlConnection;
        String Url = "";
        // For the current month the overall endpoint is used whatever isOverAll is; otherwise
        // isOverAll picks it. For example, isCurrentMonth false and isOverAll false gives
        // getPlanMonthData, yet with isCurrentMonth true and isOverAll false the overall data is
        // fetched but stored through the update path, with no activities.
        if (isCurrentMonth) {
            //get Current Month Data as overall
            Url = sharedPreferences.getString("MobileServiceUrl", ExtraClass.url)+ "MobileService.svc/getPlanOverallData/" + employeeid + "/" + month;
        } else {
            if (isOverAll) {
                Url = sharedPreferences.getString("MobileServiceUrl", ExtraClass.url) + "MobileService.svc/getPlanOverallData/" + employeeid + "/" + month;
            } else {
                //Get only month Data
                Url = sharedPreferences.getString("MobileServiceUrl", ExtraClass.url) + "MobileService.svc/getPlanMonthData/" + employeeid + "/" + month;
            }
        }
        try {
            // GET request with no body, built by ExtraClass.Request.
            urlConnection = (HttpURLConnection) ExtraClass.Request("GET", Url, null, "application/octet-stream",null);

            InputStream in;
            // A status of 400 or higher reads the error stream, but only a 200 response is
            // processed below; any other status skips parsing and shows neither the Snackbar nor
            // an alert.
            if (urlConnection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                in = urlConnection.getErrorStream();
            } else {
                in = urlConnection.getInputStream();
            }
            Document doc = null;

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                // The response is written to a file in the external cache dir and parsed from that
                // file; an existing file is deleted first so each run starts from an empty file.
                File cacheDir = activity.getExternalCacheDir();
                File outputFile = new File(cacheDir, "test.txt");

                // Cache the response in a file before parsing it
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                } else {
                    outputFile.delete();
                    outputFile.createNewFile();
                }

                FileOutputStream cache = new FileOutputStream(outputFile);

                int read;
                // Copies the stream in 32 KB chunks until read returns no more bytes.
                byte[] buffer = new byte[32768];
                while ((read = in.read(buffer)) > 0) {
                    cache.write(buffer, 0, read);
                }
                cache.close();
                in.close();
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = dbf.newDocumentBuilder();
                doc = builder.parse(outputFile);
                doc.getDocumentElement().normalize();
                // Only the first Data element is read, and its children are visited in document
                // order, so PlanStatus must come before PlanActivities for activities to attach to
                // the new master id. A response with no Data element makes item(0) null, and the
                // outer catch reports it.
                NodeList nList = doc.getElementsByTagName("Data");

                for (int temp = 0; temp < nList.item(0).getChildNodes().getLength(); temp++) {
                    Node nNode = nList.item(0).getChildNodes().item(temp);

                    if (nNode.getNodeName().equals("PlanStatus")) {
                        // The first child text node holds a JSON array as a string; "[]" means
                        // there is nothing to store, which also skips the delete and keeps the
                        // existing local rows.
                        String PlannerMon = nNode.getChildNodes().item(0).getNodeValue();

                        if (!PlannerMon.equals("[]")) {
                            try {
                                db.open();
                                // The local month rows are deleted before any new row is written,
                                // and the returned id is kept for re-pointing plans.
                                DeletedMasterId = db.deletePlannerMonthLevel(month, isOverAll, sharedPreferences.getString("empid", null));
                                db.close();

                                JSONArray array = new JSONArray(PlannerMon);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    // A bad date throws a ParseException into the inner catch,
                                    // which stops the remaining rows of this array; rows already
                                    // written stay in the database.
                                    Date d = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(jsonObject.getString("CPM_PlanMonth"));
                                    Date d1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(jsonObject.getString("CPM_CreateDateTime"));
                                    Date d2 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(jsonObject.getString("CPM_UpdateDateTime"));
                                    String FormattedDate_mon = formatter.format(d);
                                    String FormattedDate_cre = formatter.format(d1);
                                    String FormattedDate_upd = formatter.format(d2);
                                    PlanStatus = jsonObject.getString("CPM_PlanStatus");
                                    db.open();
                                    if (isOverAll) {

                                        // The insert returns the new local id; an IsEditable value
                                        // of "True" is stored as "1" and any other value as "0".
                                        InsertedMasterId = db.insertCallPlannerMonthLevel(jsonObject.getString("pk_CPM_CallPlannerMonthLevelID"), FormattedDate_mon, jsonObject.getString("CPM_Description"),
                                                jsonObject.getString("CPM_IsEditable").equals("True") ? "1" : "0", sharedPreferences.getString("empid", ""),
                                                jsonObject.getString("CPM_PlanStatus"), jsonObject.getString("CPM_PlanStatusReason"), jsonObject.getString("fk_CPM_EMP_AuthorityEmployeeID"),
                                                FormattedDate_cre, FormattedDate_upd, sharedPreferences.getString("empid", null));
                                        db.open();
                                        // Moves plan rows from the deleted master id to the newly
                                        // inserted one; with several month rows, each one
                                        // re-points from the same DeletedMasterId to the latest
                                        // InsertedMasterId.
                                        db.updatePlanByMasterId(String.valueOf(DeletedMasterId), sharedPreferences.getString("empid", null), String.valueOf(InsertedMasterId));
                                        db.close();
                                    } else {
                                        // In month-only mode the row identified by DeletedMasterId
                                        // is updated rather than inserted, and the result is
                                        // stored as InsertedMasterId for later use.
                                        InsertedMasterId = db.updateCallPlannerMonthLevel(DeletedMasterId, jsonObject.getString("pk_CPM_CallPlannerMonthLevelID"), FormattedDate_mon, jsonObject.getString("CPM_Description"),
                                                jsonObject.getString("CPM_IsEditable").equals("True") ? "1" : "0", sharedPreferences.getString("empid", ""),
                                                jsonObject.getString("CPM_PlanStatus"), jsonObject.getString("CPM_PlanStatusReason"), jsonObject.getString("fk_CPM_EMP_AuthorityEmployeeID"),
                                                FormattedDate_cre, FormattedDate_upd, sharedPreferences.getString("empid", null));
                                    }
                                    db.close();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // The error entry records the time, the message and each stack
                                // frame; the alert is posted to the UI thread because this code
                                // runs in the background. The loop then goes on to the next child
                                // node.
                                SimpleDateFormat date = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                Calendar cal = Calendar.getInstance();
                                String stackTraceElem = loopToStackTrace(e, "");
                                ExtraClass.Log(" <<<" + "DateTime : " + date.format(cal.getTime()) + "\n, Screen : LoadOverAllData\n, Error : " + e.getMessage() + "\n, Line:" + stackTraceElem + "\n, StackTrace : " + e.getStackTrace() + "\n\n" + ">>> ", activity);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertForReport("An unwanted exception has occurred use send button to report the issue");
                                    }
                                });
                            }
                        }
                    }else if(nNode.getNodeName().equals("PlanActivities")) {

                        String PlannerAct = nNode.getChildNodes().item(0).getNodeValue();

                        // Activities are stored only in overall mode; month-only loads ignore
                        // them.
                        if (isOverAll && !PlannerAct.equals("[]")) {
                            try {
                                db.open();
                                // Clears existing activity rows under InsertedMasterId before
                                // re-inserting them; if no month row was written, this id is still
                                // 0.
                                db.deletePlanByMasterId(String.valueOf(InsertedMasterId), sharedPreferences.getString("empid", null));
                                db.close();
                                JSONArray arrayAct = new JSONArray(PlannerAct);
                                for (int j = 0; j < arrayAct.length(); j++) {
                                    JSONObject jsonObject = arrayAct.getJSONObject(j);
                                    Date df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(jsonObject.getString("CPI_PlanDateTimeFrom"));
                                    Date dt = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(jsonObject.getString("CPI_PlanDateTimeTo"));
                                    Date d1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(jsonObject.getString("CPI_CreateDateTime"));
                                    Date d2 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(jsonObject.getString("CPI_UpdateDateTime"));
                                    String formattedDateFrom = formatter.format(df);
                                    String formattedDateTo = formatter.format(dt);
                                    String FormattedDate_cre = formatter.format(d1);
                                    String FormattedDate_upd = formatter.format(d2);

                                    db.open();

                                    if (isOverAll) {
                                        // Each activity row is linked to the local master id and
                                        // also carries the server's own ids for the row and its
                                        // month-level parent.
                                        db.insertCallPlannerMioLevel(String.valueOf(InsertedMasterId), jsonObject.getString("pk_CPI_CallPlannerMIOLevelID"), jsonObject.getString("fk_CPI_CPM_CallPlannerMonthLevelID")
                                                , formattedDateFrom, formattedDateTo,
                                                jsonObject.getString("CPI_IsEditable").equals("True") ? "1" : "0",
                                                jsonObject.getString("fk_CPI_CPA_CallPlannerActivityID"),
                                                jsonObject.getString("fk_CPI_DOC_DoctorID"),
                                                jsonObject.getString("CPI_Description"),
                                                jsonObject.getString("CPI_PlanStatus"),
                                                jsonObject.getString("CPI_PlanStatusReason"),
                                                jsonObject.getString("fk_CPI_EMP_AuthorityEmployeeID"),
                                                FormattedDate_cre,
                                                FormattedDate_upd,
                                                sharedPreferences.getString("empid", null));
                                    }
                                    db.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                SimpleDateFormat date = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                Calendar cal = Calendar.getInstance();
                                String stackTraceElem = loopToStackTrace(e, "");
                                ExtraClass.Log(" <<<" + "DateTime : " + date.format(cal.getTime()) + "\n, Screen : LoadOverAllData\n, Error : " + e.getMessage() + "\n, Line:" + stackTraceElem + "\n, StackTrace : " + e.getStackTrace() + "\n\n" + ">>> ", activity);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertForReport("An unwanted exception has occurred use send button to report the issue");
                                    }
                                });
                            }
                        }
                    }
                }
                // The cached response file is removed once parsing is done.
                if (outputFile.exists()) {
                    outputFile.delete();
                }

                // Shown after every 200 response, even if an inner branch failed, because those
                // failures are caught inside the loop; the anchor is the view passed to the
                // constructor.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Snackbar bar = Snackbar.make(view, "Data Fetching Completed !!!", Snackbar.LENGTH_SHORT);
                        View v = bar.getView();
                        v.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
                        // snackbar_text is the Material Snackbar's own message TextView, looked up
                        // to enlarge its text.
                        TextView sbTextView = v.findViewById(R.id.snackbar_text);
                        sbTextView.setTextSize(15);
                        bar.show();
                    }
                });


            }
        } catch (Exception e) {
            // Handles network, parsing and missing-element failures; here both the logging and the
            // alert run inside the UI-thread runnable, which captures the effectively final e.
            e.printStackTrace();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SimpleDateFormat date = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    Calendar cal = Calendar.getInstance();
                    String stackTraceElem = loopToStackTrace(e, "");
                    ExtraClass.Log(" <<<" + "DateTime : " + date.format(cal.getTime()) + "\n, Screen : LoadOverAllData\n, Error : " + e.getMessage() + "\n, Line:" + stackTraceElem + "\n, StackTrace : " + e.getStackTrace() + "\n\n" + ">>> ", activity);
                    AlertForReport("An unwanted exception has occurred use send button to report the issue");
                }
            });


        }
    }

    /**
     * Must be called on the UI thread. Send attaches today's log file, named Logs_ddMMyyyy.log in
     * HaskanPlannerLogs under the external cache dir, through ExtraClass.sendReport, and Cancel
     * only dismisses the dialog.
     */
    public void AlertForReport(String msg) {
        try {
            new AlertDialog.Builder(activity)
                    .setTitle("Error")
                    .setCancelable(false)
                    .setMessage(msg)

                    .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                File extFile = new File(activity.getExternalCacheDir() + "/HaskanPlannerLogs");

                                if (!extFile.exists()) {
                                    extFile.mkdirs();
                                }
                                SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
                                Date d = new Date();
                                String date = sdf.format(d);
                                String logfileName = "Logs_" + date + ".log";

                                File file = new File(extFile.getPath() + File.separator + logfileName);
                                // If today's log file does not exist yet, ExtraClass.Log is called
                                // with an empty entry before the path is attached.
                                if (!file.exists()) {
                                    ExtraClass.Log("", activity);
                                }
                                List<String> log = new ArrayList<String>();
                                log.add(file.getAbsolutePath());
                                ExtraClass.sendReport(activity, "Haskan Planner Android Application Log of " + (date), "find the attached log file", log);
                            } catch (Exception e) {
                                // Any failure while preparing the report is shown as a Toast,
                                // since this click handler runs on the UI thread.
                                Toast.makeText(activity, "Error to show Report Dialog", Toast.LENGTH_LONG).show();
                            }
                        }
                    })

                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends each stack frame to outPut on its own line, so a start of "" with two frames gives
     * "\nframeA\nframeB".
     */
    public String loopToStackTrace(Exception ex, String outPut) {
        for (int k = 0; k < ex.getStackTrace().length; k++) {
            outPut = outPut + "\n" + ex.getStackTrace()[k];
        }
        return outPut;
    }

}
