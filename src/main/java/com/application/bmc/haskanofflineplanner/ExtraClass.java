/*
 * Shared helpers and settings: the preferences file name, service addresses, a raw HTTP request
 * builder, a daily append-only log writer, and a helper that mails files. The methods are static
 * and independent of each other. The path that Log returns can be put into the list given to
 * sendReport to attach that log.
 */
package com.application.bmc.haskanofflineplanner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExtraClass {
    public final static String MyPREFERENCES = "HaskanPharmaPlanner";
    public static  String MyPREFERENCESappsetForICI_BmcService="appsetForICI_BmcService";
    public static String URL ="https://server1.crm-host.example/PlannerCRM/webservice/app_login.asmx?Wsdl";
    public static String url ="https://server1.crm-host.example/PlannerCRM_MobileService/";

    /**
     * Returns a connection that is already connected; reading the response is left to the caller.
     * For any method other than GET, the body is written as UTF-8 and must be non-null. GET sends
     * no body and keeps the connection's default method.
     */
    public static URLConnection Request(String request, String urlpath, String username, String contentType, String body) throws IOException {

        HttpURLConnection connection = (HttpURLConnection) new URL(urlpath).openConnection();

        if (!request.equals("GET")) {
            connection.setDoInput(true);
            connection.setDoOutput(true);

            connection.setRequestMethod(request);
        }

        // Only the connect timeout is set here, at 10 seconds; reads keep the connection's
        // default.
        connection.setConnectTimeout(10000);

        // The value is sent after "Basic " exactly as given, with no encoding done here.
        if (username != null)
            connection.setRequestProperty("Authorization", "Basic " + username);

        connection.setRequestProperty("Connection", "close");
        connection.setRequestProperty("Content-Type", contentType);

        if (!request.equals("GET")) {
            // Getting the output stream already opens the connection, so the later connect()
            // matters only for GET.
            OutputStream out = new BufferedOutputStream(connection.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "utf-8"));
            writer.write(body);

            writer.flush();
            writer.close();
            out.close();
        }

        connection.connect();

        return connection;
    }

    /**
     * Appends errorlog to Logs_<ddMMyyyy>.log under HaskanPlannerLogs in the external cache, so every
     * call on the same day grows one file. Returns that file's path, null when the folder can't be
     * created, or an empty string when writing fails.
     */
    public static String Log(String errorlog, Activity mContext) {

        File mailAttach = new File(mContext.getExternalCacheDir() + "/HaskanPlannerLogs");

        if (!mailAttach.exists()) {
            if (!mailAttach.mkdirs()) {
                return null;
            }
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyy");
        String dateString = simpleDateFormat.format(new Date());
        String fname = "Logs_" + dateString + ".log";

        File mailAttachfile = new File(mailAttach.getPath() + File.separator + fname);

        try {
            FileWriter writer = new FileWriter(mailAttachfile, true);
            writer.append(errorlog);
            writer.flush();
            writer.close();

            return mailAttachfile.toString();

        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

    }
    /**
     * Builds a mail intent with several attachments to a fixed support address and opens a chooser
     * for it. Each entry of al is taken as a file path via toString, and only files that exist are
     * attached. If the target package is missing, the exception is swallowed and nothing is shown.
     * The method returns true in every case that doesn't throw.
     */
    public static boolean sendReport(final Context context, String txt, String emailBody, final List al) throws ActivityNotFoundException
    {
        String[] repto = new String[]{"support@planner.example"};
        try {
            PackageManager pack = context.getPackageManager();
            final Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
            send.setType("message/rfc822");
            // throws NameNotFoundException when Gmail is not installed
            pack.getPackageInfo("com.google.android.gm", PackageManager.GET_META_DATA);
            // Pinning the package limits the chooser to that one app.
            send.setPackage("com.google.android.gm");
            send.putExtra(Intent.EXTRA_EMAIL, repto);
            send.putExtra(Intent.EXTRA_SUBJECT, txt);
            send.putExtra(Intent.EXTRA_TEXT, emailBody);
            if (al != null) {
                ArrayList<Uri> list = new ArrayList<>();
                for (int i = 0; i < al.size(); i++) {
                    final File rawfile = new File(al.get(i).toString());
                    if(rawfile.exists()){
                        list.add(Uri.fromFile(rawfile));
                    }
                }
                send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
            }
            context.startActivity(Intent.createChooser(send, "Send Log File"));

        } catch (PackageManager.NameNotFoundException e) {
        }
        return true;
    }
}
