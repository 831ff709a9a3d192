/*
 * Stand-in for the planner's two back-end services, which cannot be had here: the SOAP login
 * service (AllowLoginForPlan) and the mobile plan service (MobileService.svc). It listens on
 * 127.0.0.1, loads users, doctors, bricks, classes and month plans from stubs/seed.json, keeps the
 * months in memory and updates them from the app's uploads. Months are keyed by employee and
 * yyyy-MM; dates go out as "MM/dd/yyyy hh:mm:ss aa" (Locale.US), as the app parses them.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class PlannerServer {
    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String SERVICE = "/MobileService.svc/";

    private final HttpServer http;
    private final JSONObject seed;
    /** Month records by "empid|yyyy-MM", and their plans under the same key. */
    private final Map<String, JSONObject> months = new HashMap<>();
    private final Map<String, JSONArray> plans = new HashMap<>();
    private int nextId = 1000;

    public PlannerServer(int port) throws IOException, JSONException {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "seed.json")), StandardCharsets.UTF_8));
        JSONArray seededMonths = seed.getJSONArray("months");
        for (int i = 0; i < seededMonths.length(); i++) {
            JSONObject month = seededMonths.getJSONObject(i);
            Calendar first = firstOfMonth(new Date());
            first.add(Calendar.MONTH, month.getInt("monthsFromNow"));
            JSONObject record = newMonth(first.getTime(), month.getString("status"), month.getString("reason"), month.getBoolean("editable"));
            JSONArray list = new JSONArray();
            JSONArray seededPlans = month.getJSONArray("plans");
            for (int j = 0; j < seededPlans.length(); j++) {
                JSONObject plan = seededPlans.getJSONObject(j);
                JSONObject activity = new JSONObject()
                        .put("CPI_PlanDateTimeFrom", toServerDate(at(first, plan.getInt("day"), plan.getString("from"))))
                        .put("CPI_PlanDateTimeTo", toServerDate(at(first, plan.getInt("day"), plan.getString("to"))))
                        .put("fk_CPI_CPA_CallPlannerActivityID", plan.getInt("activity"))
                        .put("fk_CPI_DOC_DoctorID", plan.getInt("doctor"))
                        .put("CPI_Description", plan.getString("description"));
                list.put(activity);
            }
            store(month.getString("empid"), record, list);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The SOAP endpoint, the app's "BaseUrl" setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/app_login.asmx";
    }

    /** The plan service root, the app's "MobileServiceUrl" setting. */
    public String mobileServiceUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The stored month record of an employee, or null. */
    public synchronized JSONObject month(String empid, Date inMonth) {
        return months.get(key(empid, inMonth));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] request = readAll(exchange.getRequestBody());
        try {
            if (path.equals("/app_login.asmx") && exchange.getRequestMethod().equals("POST")) {
                reply(exchange, 200, "text/xml; charset=utf-8", login(request));
            } else if (path.startsWith(SERVICE)) {
                String[] parts = path.substring(SERVICE.length()).split("/");
                switch (parts[0]) {
                    case "getCurrentDate":
                        reply(exchange, 200, "application/json", currentDate(parts[1]));
                        break;
                    case "getPlanData":
                        reply(exchange, 200, "application/xml", planData());
                        break;
                    case "getPlanOverallData":
                    case "getPlanMonthData":
                        Date month = new SimpleDateFormat("MM-dd-yyyy", Locale.US).parse(parts[2]);
                        reply(exchange, 200, "application/xml", overallData(parts[1], month, parts[0].equals("getPlanOverallData")));
                        break;
                    case "savePlanData":
                        int status = save(new JSONObject(new String(request, StandardCharsets.UTF_8)));
                        reply(exchange, status, "application/json", status == 200 ? "true" : "false");
                        break;
                    default:
                        reply(exchange, 404, "text/plain", "Unknown method " + parts[0]);
                }
            } else {
                reply(exchange, 404, "text/plain", "Not found");
            }
        } catch (Exception e) {
            reply(exchange, 400, "text/plain", "Bad request: " + e);
        }
    }

    /** AllowLoginForPlan: a refusal word, or "empid~login~hierarchy~name[~designation~group]". */
    private String login(byte[] request) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request));
        String userName = doc.getElementsByTagNameNS("*", "userName").item(0).getTextContent();
        String password = doc.getElementsByTagNameNS("*", "Password").item(0).getTextContent();
        String result = "NotAllowed";
        JSONArray users = seed.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (!user.getString("login").equalsIgnoreCase(userName) || !user.getString("password").equals(password)) {
                continue;
            }
            if (user.getInt("role") != 6) {
                result = "onlyrole6allowed";
            } else if (!user.getBoolean("active")) {
                result = "notactive";
            } else {
                result = user.getString("empid") + "~" + user.getString("login") + "~" + user.getString("hierarchy") + "~" + user.getString("name");
                if (user.has("designation")) {
                    result += "~" + user.getString("designation") + "~" + user.getString("group");
                }
            }
        }
        String method = doc.getElementsByTagNameNS("*", "userName").item(0).getParentNode().getLocalName();
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body>"
                + "<" + method + "Response xmlns=\"http://www.pharmacrm.com.pk/\"><" + method + "Result>" + escape(result)
                + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
    }

    /** A JSON string literal holding the current month's record with "currentDate"; a Draft month is opened when none is stored. */
    private String currentDate(String empid) throws JSONException {
        Date now = new Date();
        JSONObject record = months.get(key(empid, now));
        if (record == null) {
            record = newMonth(firstOfMonth(now).getTime(), "Draft", "", true);
            store(empid, record, new JSONArray());
        }
        JSONObject reply = new JSONObject(record.toString()).put("currentDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now));
        return JSONObject.quote(new JSONArray().put(reply).toString().replace("\\/", "/"));
    }

    private String planData() throws JSONException {
        return "<Data><DoctorClasses>" + escape(seed.getJSONArray("classes").toString()) + "</DoctorClasses>"
                + "<DoctorBricks>" + escape(seed.getJSONArray("bricks").toString()) + "</DoctorBricks>"
                + "<DoctorsData>" + escape(seed.getJSONArray("doctors").toString()) + "</DoctorsData></Data>";
    }

    private String overallData(String empid, Date month, boolean withPlans) {
        JSONObject record = months.get(key(empid, month));
        String status = record == null ? "[]" : new JSONArray().put(record).toString();
        String xml = "<Data><PlanStatus>" + escape(status) + "</PlanStatus>";
        if (withPlans) {
            JSONArray list = plans.get(key(empid, month));
            xml += "<PlanActivities>" + escape(list == null ? "[]" : list.toString()) + "</PlanActivities>";
        }
        return xml + "</Data>";
    }

    /**
     * Stores an uploaded month and its plans. A month that is no longer editable is refused (409).
     * "ReSubmitted" is stored as "Resubmitted"; a submitted month is locked.
     */
    private int save(JSONObject upload) throws JSONException, ParseException {
        String empid = upload.getString("EmployeeID");
        JSONObject sent = upload.getJSONObject("PlanStatus");
        Date month = fromServerDate(sent.getString("CPM_PlanMonth"));
        JSONObject stored = months.get(key(empid, month));
        if (stored != null && !stored.getString("CPM_IsEditable").equals("True")) {
            return 409;
        }
        String status = sent.getString("CPM_PlanStatus").equals("ReSubmitted") ? "Resubmitted" : sent.getString("CPM_PlanStatus");
        boolean editable = !(status.equals("Submitted") || status.equals("Resubmitted"));
        JSONObject record = newMonth(firstOfMonth(month).getTime(), status, sent.optString("CPM_PlanStatusReason"), editable)
                .put("CPM_Description", sent.optString("CPM_Description"));
        if (stored != null) {
            record.put("pk_CPM_CallPlannerMonthLevelID", stored.getInt("pk_CPM_CallPlannerMonthLevelID"))
                    .put("CPM_CreateDateTime", stored.getString("CPM_CreateDateTime"));
        }
        store(empid, record, upload.getJSONArray("PlanActivities"));
        return 200;
    }

    /** Gives the month and its new plans their ids and the month's status, then keeps them. */
    private void store(String empid, JSONObject record, JSONArray list) throws JSONException {
        String now = toServerDate(new Date());
        for (int i = 0; i < list.length(); i++) {
            JSONObject plan = list.getJSONObject(i);
            if (plan.optInt("pk_CPI_CallPlannerMIOLevelID") <= 0) {
                plan.put("pk_CPI_CallPlannerMIOLevelID", nextId++).put("CPI_CreateDateTime", now);
            }
            plan.put("fk_CPI_CPM_CallPlannerMonthLevelID", record.getInt("pk_CPM_CallPlannerMonthLevelID"))
                    .put("CPI_IsEditable", record.getString("CPM_IsEditable"))
                    .put("CPI_PlanStatus", record.getString("CPM_PlanStatus"))
                    .put("CPI_PlanStatusReason", record.getString("CPM_PlanStatusReason"))
                    .put("fk_CPI_EMP_AuthorityEmployeeID", seed.getString("authority"))
                    .put("CPI_UpdateDateTime", now);
            if (!plan.has("CPI_CreateDateTime")) {
                plan.put("CPI_CreateDateTime", now);
            }
            if (!plan.has("CPI_Description")) {
                plan.put("CPI_Description", "");
            }
        }
        try {
            Date month = fromServerDate(record.getString("CPM_PlanMonth"));
            months.put(key(empid, month), record);
            plans.put(key(empid, month), list);
        } catch (ParseException e) {
            throw new JSONException("Bad CPM_PlanMonth " + record.getString("CPM_PlanMonth"));
        }
    }

    private JSONObject newMonth(Date first, String status, String reason, boolean editable) throws JSONException {
        String now = toServerDate(new Date());
        return new JSONObject()
                .put("pk_CPM_CallPlannerMonthLevelID", nextId++)
                .put("CPM_PlanMonth", toServerDate(first))
                .put("CPM_Description", "")
                .put("CPM_IsEditable", editable ? "True" : "False")
                .put("CPM_PlanStatus", status)
                .put("CPM_PlanStatusReason", reason)
                .put("fk_CPM_EMP_AuthorityEmployeeID", seed.getString("authority"))
                .put("CPM_CreateDateTime", now)
                .put("CPM_UpdateDateTime", now);
    }

    /** The day of the month of first at the time "HH:mm". */
    private static Date at(Calendar first, int day, String time) {
        Calendar at = (Calendar) first.clone();
        at.set(Calendar.DAY_OF_MONTH, day);
        at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.split(":")[0]));
        at.set(Calendar.MINUTE, Integer.parseInt(time.split(":")[1]));
        return at.getTime();
    }

    private static String key(String empid, Date inMonth) {
        return empid + "|" + new SimpleDateFormat("yyyy-MM", Locale.US).format(inMonth);
    }

    private static Calendar firstOfMonth(Date date) {
        Calendar first = Calendar.getInstance();
        first.setTime(date);
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.set(Calendar.HOUR_OF_DAY, 0);
        first.set(Calendar.MINUTE, 0);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        return first;
    }

    private static String toServerDate(Date date) {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).format(date);
    }

    private static Date fromServerDate(String text) throws ParseException {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(text);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
