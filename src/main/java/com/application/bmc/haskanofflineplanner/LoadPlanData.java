/*
 * Downloads the planning data for one employee and date on a background thread and replaces the
 * matching doctor classes, bricks and doctors rows in the local database. onPreExecute creates the
 * database helper and shows a blocking progress dialog, and onPostExecute dismisses it. In
 * between, LoadData fetches the response, spools it to a cache file and parses it as XML. It reads
 * JSON array text from the DoctorClasses, DoctorBricks and DoctorsData children of the Data
 * element. Failures are written through ExtraClass.Log and followed by an error dialog that can
 * send the day's log file.
 */
package com.application.bmc.haskanofflineplanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LoadPlanData extends AsyncTask<Void,Void,Void> {
    /**
     * Created in onPreExecute, so LoadData only has a usable database helper when the task is
     * started with execute, not when LoadData is called on its own.
     */
    database db;
    SharedPreferences sharedPreferences;
    Activity activity;
    ProgressDialog progressDialog;
    View view;
    String date=  "";
    /**
     * When true, the completion snackbar is skipped; it is unboxed on the UI thread, so it must
     * not be null.
     */
    Boolean isLoadFromPreviousMonth;
    /**
     * Preferences are bound here, but the employee id and service URL are read from them only when
     * the background work runs.
     */
    public LoadPlanData(Activity activity,String date,View view,Boolean isLoadFromPreviousMonth){
        this.activity = activity;
        this.sharedPreferences = activity.getSharedPreferences(ExtraClass.MyPREFERENCES, Context.MODE_PRIVATE);
        this.date = date;
        this.view = view;
        this.isLoadFromPreviousMonth = isLoadFromPreviousMonth;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.db= new database(activity);
        try {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Data...");
            progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        try {
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try{
           this.LoadData(sharedPreferences.getString("empid",""),date,activity);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on the worker thread; each section commits its own deletes and inserts, so a failure
     * inside one section's JSON handling keeps the rows written by earlier sections, and later
     * sections still run.
     */
    public void LoadData(final String empcode, final String date, final Activity activity){
        String serviceUrl = "MobileService.svc/";
        // The stored base URL is joined with no separator, so it must end with a slash; with base
        // B the request is B + "MobileService.svc/getPlanData/" + empcode + "/" + date.
        String url =sharedPreferences.getString("MobileServiceUrl",ExtraClass.url)+serviceUrl+  "getPlanData/"+empcode  +"/"+ date;
        InputStream responses;
        File cacheFile =null;
        try{
            HttpURLConnection jsonWebRequest =  (HttpURLConnection) ExtraClass.Request("GET",url,null,"application/octet-stream",null);

            // Statuses below 400 are read from the normal stream and others from the error stream,
            // but only 200 goes on to be parsed; any other status ends the method without storing
            // data or showing a message.
            if(jsonWebRequest.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST)
                responses = jsonWebRequest.getInputStream();
            else
                responses = jsonWebRequest.getErrorStream();
            if(jsonWebRequest.getResponseCode() == HttpURLConnection.HTTP_OK){
                // The body is spooled to a fixed-name file in the external cache, recreated on
                // each run, so the DOM parser reads from disk rather than from the network stream.
                cacheFile = new File(activity.getExternalCacheDir(), "test.txt");
                if (!cacheFile.exists()) {
                    cacheFile.createNewFile();
                } else {
                    cacheFile.delete();
                    cacheFile.createNewFile();
                }
                FileOutputStream out = new FileOutputStream(cacheFile);
                // Copies in 32 KB chunks until read returns 0 or -1 at end of stream.
                byte[] buffer = new byte[32768];
                int read;
                while ((read = responses.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                out.close();

                responses.close();

                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.parse(cacheFile);

                // Normalizing merges adjacent text nodes, so item(0) of each section element below
                // holds the whole JSON text rather than a fragment.
                doc.getDocumentElement().normalize();
                NodeList nList = doc.getElementsByTagName("Data");

                // Walks the children of the first Data element only; whitespace text nodes are
                // named #text and match no branch, and if no Data element exists item(0) is null
                // and the outer catch handles the exception.
                for (int i = 0; i < nList.item(0).getChildNodes().getLength(); i++) {
                    Node nNode = nList.item(0).getChildNodes().item(i);
                    if(nNode.getNodeName().equals("DoctorClasses")){
                        // This read is outside the section's try, so an element with no text child
                        // throws to the outer catch and skips every remaining section.
                        String doctorClasses = nNode.getChildNodes().item(0).getNodeValue();
                        // An empty array leaves the rows already stored for this date untouched;
                        // otherwise they are deleted first, so a refetch replaces them instead of
                        // adding duplicates.
                        if(!doctorClasses.equals("[]")){
                            try{
                                db.open();
                                // Rows are keyed by the employee id read again from preferences,
                                // not by the empcode parameter.
                                db.deleteDoctorClasses(date,sharedPreferences.getString("empid",null));
                                db.close();
                                final JSONArray jsonArray = new JSONArray(doctorClasses);
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                    String doctorClsId = jsonObject.getString("Classid");
                                    // Single-character ids stay as they are, longer ones become first character + "+"
                                    char[] charArray = doctorClsId.toCharArray();
                                    // With Classid "A1" the stored id is "A+"; an empty Classid
                                    // has no first character and throws, which the catch below
                                    // reports.
                                    if (charArray.length == 1) {
                                        doctorClsId = "" + charArray[0];
                                    } else {
                                        doctorClsId = "" + charArray[0] + "+";
                                    }
                                    // The database is opened and closed around every insert, so
                                    // each row is written separately and rows inserted before a
                                    // failure remain.
                                    db.open();
                                    // Numeric fields arrive as strings; a non-numeric value throws
                                    // NumberFormatException and ends this section at that row.
                                    db.InsertDoctorClasses(Integer.valueOf(jsonObject.getString("Class")),
                                            doctorClsId,
                                            date,
                                            sharedPreferences.getString("empid",null));
                                    db.close();

                                }
                            }
                            catch (Exception ex){
                                ex.printStackTrace();
                                SimpleDateFormat formate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                Calendar calendar = Calendar.getInstance();
                                // Builds a newline-separated list of every stack frame for the log
                                // entry.
                                String lineNo = loopToStackTrace(ex,"");
                                ExtraClass.Log(" <<<DateTime : "+formate.format(calendar.getTime()) +"\n"+
                                        ", Screen : LoadPlanData"+ "\n"+
                                        ", Error : "+ex.getMessage() + "\n"+
                                        ", Line:"+lineNo +"\n"+
                                        ", StackTrace : "+ex.getStackTrace()+
                                        "\n\n>>> ",activity);
                                // The dialog must be built on the UI thread because this code runs
                                // on the AsyncTask worker thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertForReport("An unwanted exception has occurred use send button to report the issue");
                                    }
                                });
                            }
                        }

                    }
                    else if(nNode.getNodeName().equals("DoctorBricks")){
                        String doctorBricks = nNode.getChildNodes().item(0).getNodeValue();
                        // Same replace rule as the class section: a non-empty array deletes this
                        // date's bricks before inserting each Brickid and Brick pair.
                        if(!doctorBricks.equals("[]")) {
                            try{
                                db.open();
                                db.deleteDoctorBricks(date,sharedPreferences.getString("empid",null));
                                db.close();
                                final JSONArray jsonArray = new JSONArray(doctorBricks);
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                    db.open();
                                    db.InsertDoctorBricks(Integer.valueOf(jsonObject.getString("Brickid")),
                                            jsonObject.getString("Brick"),
                                            date,
                                            sharedPreferences.getString("empid",null));
                                    db.close();
                                }
                            }
                            catch (Exception ex){
                                ex.printStackTrace();
                                SimpleDateFormat formate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                Calendar calendar = Calendar.getInstance();
                                String lineNo = loopToStackTrace(ex,"");
                                ExtraClass.Log(" <<<DateTime : "+formate.format(calendar.getTime()) +"\n"+
                                        ", Screen : LoadPlanData"+ "\n"+
                                        ", Error : "+ex.getMessage() + "\n"+
                                        ", Line:"+lineNo +"\n"+
                                        ", StackTrace : "+ex.getStackTrace()+
                                        "\n\n>>> ",activity);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertForReport("An unwanted exception has occurred use send button to report the issue");
                                    }
                                });
                            }
                        }
                    }
                    else if(nNode.getNodeName().equals("DoctorsData")){
                        String doctors = nNode.getChildNodes().item(0).getNodeValue();
                        if(!doctors.equals("[]")){
                            try{
                                db.open();
                                db.deleteDoctors(date,sharedPreferences.getString("empid",null));
                                db.close();
                                final JSONArray jsonArray = new JSONArray(doctors);
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                    db.open();
                                    // DoctorClass and DoctorBrick are stored as integer ids,
                                    // parsed from strings like every numeric field here.
                                    db.InsertDoctors(Integer.valueOf(jsonObject.getString("DoctorId")),
                                            Integer.valueOf(jsonObject.getString("DoctorCode")),
                                            jsonObject.getString("DoctorName"),
                                            Integer.valueOf(jsonObject.getString("DoctorClass")),
                                            Integer.valueOf(jsonObject.getString("DoctorBrick")),
                                            Integer.valueOf(jsonObject.getString("DoctorFrequency")),
                                            date,
                                            sharedPreferences.getString("empid",null));
                                    db.close();
                                }
                            }
                            catch (Exception ex){
                                ex.printStackTrace();
                                SimpleDateFormat formate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                Calendar calendar = Calendar.getInstance();
                                String lineNo = loopToStackTrace(ex,"");
                                ExtraClass.Log(" <<<DateTime : "+formate.format(calendar.getTime()) +"\n"+
                                        ", Screen : LoadPlanData"+ "\n"+
                                        ", Error : "+ex.getMessage() + "\n"+
                                        ", Line:"+lineNo +"\n"+
                                        ", StackTrace : "+ex.getStackTrace()+
                                        "\n\n>>> ",activity);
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
                // The cache file is removed on this path only; if parsing throws, the outer catch
                // runs and the file stays until the next run recreates it.
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Suppressed for previous-month loads; the snackbar attaches to the view
                        // given to the constructor.
                        if (!isLoadFromPreviousMonth) {
                            Snackbar snackbar = Snackbar.make(view, "Data Fetching Completed !!!", Snackbar.LENGTH_SHORT);
                            View snackbarView = snackbar.getView();
                            snackbarView.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
                            ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setTextSize(15.0F);
                            snackbar.show();
                        }
                    }
                });


            }


        } catch (Exception ex) {
            ex.printStackTrace();
            // Logging and the alert both run inside this UI-thread runnable, so the log entry is
            // written only once the UI thread runs it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SimpleDateFormat formate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    Calendar calendar = Calendar.getInstance();
                    String lineNo = loopToStackTrace(ex,"");
                    ExtraClass.Log(" <<<DateTime : "+formate.format(calendar.getTime()) +"\n"+
                            ", Screen : LoadPlanData"+ "\n"+
                            ", Error : "+ex.getMessage() + "\n"+
                            ", Line:"+lineNo +"\n"+
                            ", StackTrace : "+ex.getStackTrace()+
                            "\n\n>>> ",activity);
                    AlertForReport("An unwanted exception has occurred use send button to report the issue");
                }
            });

        }
    }
    /**
     * Shows a non-cancelable error dialog on the activity; Send attaches today's log file, named
     * Logs_ plus the ddMMyyyy date, from the HaskanPlannerLogs folder in the external cache, and a
     * failure there shows a toast instead.
     */
    public void AlertForReport(String errormessage){
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Error")
                    .setCancelable(false)
                    .setMessage(errormessage)
                    .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try{
                                File sd =  new File(activity.getExternalCacheDir()+"/HaskanPlannerLogs");
                                if(!sd.exists()){
                                    sd.mkdirs();
                                }
                                SimpleDateFormat formate = new SimpleDateFormat("ddMMyyyy");
                                String date  = formate.format(new Date());
                                String fileName = "Logs_"+date+".log";
                                File source = new File(sd.getPath()+File.separator+fileName);
                                // When today's file does not exist yet, an empty entry is logged
                                // before the path is handed to the report.
                                if(!source.exists()){
                                    ExtraClass.Log("",activity);
                                }
                                List<String> recipients = new ArrayList<>();
                                // The list given to sendReport holds the log file's absolute path.
                                recipients.add(source.getAbsolutePath());
                                ExtraClass.sendReport(activity,
                                        "Haskan Planner Android Application Log of "+date,
                                        "find the attached log file",
                                        recipients);

                            }
                            catch (Exception ex){
                                Toast.makeText(activity,"Error to show Report Dialog", Toast.LENGTH_LONG).show();
                            }
                        }
                    }) .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }
    /**
     * Appends each frame to lineNo with a leading newline; with an empty prefix and two frames f0
     * and f1 the result is "\nf0\nf1", and an empty trace returns the prefix unchanged.
     */
    public String loopToStackTrace(Exception ex,String lineNo){
        for(int i =0;i < ex.getStackTrace().length;i++ ){
            lineNo = lineNo + "\n" + ex.getStackTrace()[i];
        }
        return  lineNo;
    }
}
