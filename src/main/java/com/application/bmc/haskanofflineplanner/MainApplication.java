/*
 * Keeps the application context in a static field for getAppContext and installs a process-wide
 * handler for uncaught throwables. On any such throwable the handler logs its message, restarts
 * the login screen in a fresh task and kills the process. The class also carries a report dialog
 * and stack trace formatter matching those in LoadPlanData. Here the dialog takes the context to
 * show on, and it sends the report through the application context.
 */
package com.application.bmc.haskanofflineplanner;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainApplication extends Application {

    public static String MyPREFERENCESappsetForICI_BmcService = "appsetForICIAgri_BmcService";
    /**
     * Set in onCreate; getAppContext returns null if called before that.
     */
    private static Context context;
    @Override
    public void onCreate() {
        super.onCreate();
        MainApplication.context = getApplicationContext();
        try{
            // Replaces the default handler for every thread, so the platform's own crash handling
            // does not run for uncaught exceptions.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread paramThread, final Throwable paramThrowable) {
                    // The tag includes the stack frame at index 2 of the handler's thread, and
                    // String.valueOf keeps a null message from failing the log call.
                    Log.e("Error" + Thread.currentThread().getStackTrace()[2], String.valueOf(paramThrowable.getLocalizedMessage()));
                    final SimpleDateFormat formate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    final Calendar calendar = Calendar.getInstance();
                    final String lineNo = loopToStackTrace(paramThrowable,"");

                    Intent intent= new Intent(getApplicationContext(),login.class);
                    // NEW_TASK is needed to start an activity from the application context, and
                    // CLEAR_TASK removes the existing back stack so login becomes the only
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    // The crashed process ends here; the system then starts login in a new one.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
        catch (Exception ex){
            ex.printStackTrace();
        }


    }
    /**
     * The dialog needs an activity context to show; the Send handler builds the same dated log
     * path as LoadPlanData but passes the application context to sendReport.
     */
    public void AlertForReport(Context activityContext, String errormessage){
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
            builder.setTitle("Error")
                    .setCancelable(false)
                    .setMessage(errormessage)
                    .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try{
                                File sd =  new File(getExternalCacheDir()+"/HaskanPlannerLogs");
                                if(!sd.exists()){
                                    sd.mkdirs();
                                }
                                SimpleDateFormat formate = new SimpleDateFormat("ddMMyyyy");
                                String date  = formate.format(new Date());
                                String fileName = "Logs_"+date+".log";
                                File source = new File(sd.getPath()+File.separator+fileName);
                                source.exists();
                                List<String> recipients = new ArrayList<>();
                                recipients.add(source.getAbsolutePath());
                                ExtraClass.sendReport(MainApplication.getAppContext(),
                                        "Haskan Planner Android Application Log of "+date,
                                        "find the attached log file",
                                        recipients);

                            }
                            catch (Exception ex){
                                Toast.makeText(MainApplication.getAppContext(),"Error to show Report Dialog", Toast.LENGTH_LONG).show();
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
     * Same frame list as LoadPlanData's version, but it accepts any Throwable, which the uncaught
     * handler needs.
     */
    public String loopToStackTrace(Throwable ex, String lineNo){
        for(int i =0;i < ex.getStackTrace().length;i++ ){
            lineNo = lineNo + "\n" + ex.getStackTrace()[i];
        }
        return  lineNo;
    }
    public static Context getAppContext() {
        return MainApplication.context;
    }

}
