/*
 * Uploads one month of plans for "save as draft" and "submit": the month's status row, carrying
 * the status to send, and every plan under it, in the field names and date format of the
 * download. Once the server has accepted them, the month is loaded again through LoadOverAllData,
 * so the screen shows the server's state. A failure is logged and offered as a report, as the
 * loaders do.
 */
package com.application.bmc.haskanofflineplanner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs as a one-shot AsyncTask. onPreExecute shows a blocking progress dialog on the UI thread.
 * doInBackground reads the month and its plans from the local database and posts them.
 * onPostExecute closes the dialog and then either runs reload or shows its report dialog. Android
 * lets an AsyncTask instance execute only once, so each upload needs a new SyncData, and each
 * SyncData builds its own reload.
 */
public class SyncData extends AsyncTask<Void, Void, Boolean> {
    Activity activity;
    SharedPreferences sharedPreferences;
    /**
     * Key handed to getPlanStatusByDate; only the first row it returns is uploaded.
     */
    String planStatusDate;
    /**
     * Sent in place of the stored status, both on the month row and on every plan.
     */
    String status;
    /**
     * Only picks the success toast; the request body is the same for drafts and submissions.
     */
    boolean isDraft;
    ProgressDialog progressDialog;
    /**
     * The reload of the month after a successful upload; its report dialog also serves failures.
     */
    LoadOverAllData reload;
    SimpleDateFormat localFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * Pattern the server expects; Locale.US keeps the AM/PM marker in English whatever the device
     * locale.
     */
    SimpleDateFormat serverFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);

    public SyncData(String planStatusDate, Activity activity, Calendar calendar, String status, boolean isDraft) {
        this.planStatusDate = planStatusDate;
        this.activity = activity;
        this.status = status;
        this.isDraft = isDraft;
        sharedPreferences = activity.getSharedPreferences(ExtraClass.MyPREFERENCES, Context.MODE_PRIVATE);
        // Formats whatever day the calendar holds, so the caller's calendar decides which day
        // names the month.
        String month = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());
        // Built before the upload because the failure path needs it too: doInBackground calls its
        // loopToStackTrace for the log, and onPostExecute uses its report dialog.
        reload = new LoadOverAllData(calendar, activity, month, true, activity.getWindow().getDecorView(), true, true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A failure to show the dialog is printed and the upload still runs; progressDialog may
        // then be null, which onPostExecute checks.
        try {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            // Android requires window features to be requested before the dialog is shown.
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Uploading Data...");
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            String empid = sharedPreferences.getString("empid", null);
            database db = new database(activity);
            db.open();
            // If no status row matches, get(0) throws, and the catch below turns that into a false
            // result and the report dialog.
            ArrayList<String> month = db.getPlanStatusByDate(planStatusDate, empid).get(0);
            // Column 0 of the month row is the local id that links plans to their month; columns 1
            // to 10 are copied below, except 6, which status replaces.
            ArrayList<ArrayList<String>> plans = db.getPlanByMasterId(month.get(0), empid);
            // Closed before the network call; every value needed is already held in month and
            // plans.
            db.close();

            JSONObject planStatus = new JSONObject();
            planStatus.put("pk_CPM_CallPlannerMonthLevelID", month.get(1));
            planStatus.put("CPM_PlanMonth", toServerDate(month.get(2)));
            planStatus.put("CPM_Description", month.get(3));
            // Only the string "0" maps to False; any other value, including an empty one, is sent
            // as True.
            planStatus.put("CPM_IsEditable", month.get(4).equals("0") ? "False" : "True");
            planStatus.put("fk_CPM_EMP_EmployeeID", month.get(5));
            planStatus.put("CPM_PlanStatus", status);
            planStatus.put("CPM_PlanStatusReason", month.get(7));
            planStatus.put("fk_CPM_EMP_AuthorityEmployeeID", month.get(8));
            planStatus.put("CPM_CreateDateTime", toServerDate(month.get(9)));
            planStatus.put("CPM_UpdateDateTime", toServerDate(month.get(10)));

            // A month with no plans still uploads, with an empty array.
            JSONArray planActivities = new JSONArray();
            for (ArrayList<String> plan : plans) {
                JSONObject planActivity = new JSONObject();
                planActivity.put("pk_CPI_CallPlannerMIOLevelID", plan.get(1));
                planActivity.put("fk_CPI_CPM_CallPlannerMonthLevelID", plan.get(2));
                planActivity.put("CPI_PlanDateTimeFrom", toServerDate(plan.get(3)));
                planActivity.put("CPI_PlanDateTimeTo", toServerDate(plan.get(4)));
                planActivity.put("CPI_IsEditable", plan.get(5).equals("0") ? "False" : "True");
                planActivity.put("fk_CPI_CPA_CallPlannerActivityID", plan.get(6));
                planActivity.put("fk_CPI_DOC_DoctorID", plan.get(7));
                planActivity.put("CPI_Description", plan.get(8));
                // Column 9, the plan's own stored status, is not sent.
                planActivity.put("CPI_PlanStatus", status);
                planActivity.put("CPI_PlanStatusReason", plan.get(10));
                planActivity.put("fk_CPI_EMP_AuthorityEmployeeID", plan.get(11));
                planActivity.put("CPI_CreateDateTime", toServerDate(plan.get(12)));
                planActivity.put("CPI_UpdateDateTime", toServerDate(plan.get(13)));
                planActivities.put(planActivity);
            }

            JSONObject body = new JSONObject();
            body.put("EmployeeID", empid);
            body.put("PlanStatus", planStatus);
            body.put("PlanActivities", planActivities);

            // The stored service URL is used as a prefix, so it needs its trailing slash;
            // ExtraClass.url is used when none is stored.
            String url = sharedPreferences.getString("MobileServiceUrl", ExtraClass.url) + "MobileService.svc/savePlanData";
            HttpURLConnection connection = (HttpURLConnection) ExtraClass.Request("POST", url, null, "application/json", body.toString());
            // Any code but 200 counts as refused, even another 2xx code.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Upload refused with HTTP " + connection.getResponseCode());
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            SimpleDateFormat date = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            String stackTraceElem = reload.loopToStackTrace(e, "");
            ExtraClass.Log(" <<<" + "DateTime : " + date.format(cal.getTime()) + "\n, Screen : SyncData\n, Error : " + e.getMessage() + "\n, Line:" + stackTraceElem + "\n, StackTrace : " + e.getStackTrace() + "\n\n" + ">>> ", activity);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean uploaded) {
        try {
            // Checks both null and showing, since onPreExecute may have failed to create or show
            // the dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uploaded) {
            Toast.makeText(activity, isDraft ? "Plan Saved Successfully !!!" : "Plan Submitted Successfully !!!", Toast.LENGTH_SHORT).show();
            // Loads the month again so the screen shows what the server now holds.
            reload.execute();
        } else {
            reload.AlertForReport("An unwanted exception has occurred use send button to report the issue");
        }
    }

    /**
     * Reorders the date to month/day/year, switches to a 12-hour clock with a marker and drops
     * milliseconds: a stored time of 14:05:30.000 becomes 02:05:30 PM. A string not matching
     * localFormat throws ParseException, which doInBackground catches.
     */
    private String toServerDate(String localDate) throws ParseException {
        return serverFormat.format(localFormat.parse(localDate));
    }
}
