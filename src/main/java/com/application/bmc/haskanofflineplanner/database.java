/*
 * Keeps a local SQLite store of monthly call plans, the dated plan entries under them, and
 * per-month lists of doctor classes, bricks and doctors. Every insert stores an EmployeeID, and
 * every query, update and delete filters on it. Callers build the wrapper with a Context, call
 * open() to get the writable connection held in db, use the data methods, and then call close().
 * Query methods turn each cursor row into an ArrayList of Strings in a fixed column order, so
 * callers read fields by position rather than by name. The nested Helper creates the five tables
 * on first use and drops and rebuilds them when the schema version rises.
 */
package com.application.bmc.haskanofflineplanner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Data-access wrapper shared by the planner screens. It holds one open connection between open()
 * and close(), and each method runs a single statement or query on it and closes any cursor it
 * opened before returning.
 */
public class database {

    //region vars

    public static final String db_name="CCLPharmaPlanner",
            db_table1="CallPlannerMonthLevel",
            db_table2="CallPlannerMioLevel",
            db_table3="DoctorClasses",
            db_table4="DoctorBricks",
            db_table5="Doctors";
    /**
     * Passed to the Helper; raising this number makes SQLiteOpenHelper run onUpgrade on existing
     * installs, which discards every stored row and rebuilds the schema.
     */
    public static final int db_version=5;
    /**
     * Created by open() and closed by close(); it stays null until open() runs, so calling close()
     * first throws a NullPointerException.
     */
    private Helper helper;
    /**
     * Writable connection that every data method uses; it is null until open() has run.
     */
    private SQLiteDatabase db;
    /**
     * Context kept for open(), which needs it to build the Helper.
     */
    private final Context con;

    //endregion

    public database(Context c) {
        con = c;
    }

    /**
     * Creates the Helper and asks it for a writable database, which creates the tables or runs an
     * upgrade on first access. It returns this so construction and opening can be chained. Each
     * call replaces the previous helper and connection without closing them.
     */
    public database open() throws SQLException {
        helper = new Helper(con);
        db = helper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the helper and, through it, the database returned by getWritableDatabase; db must not
     * be used after this call until open() runs again.
     */
    public void close() {
        helper.close();
    }

    //-------------------------------------
    // Call Planner Month Level functions
    //-------------------------------------

    public long insertCallPlannerMonthLevel(String pk_CPM_CallPlannerMonthLevelID,String CPM_PlanMonth,String CPM_Description,String CPM_IsEditable,String fk_CPM_EMP_EmployeeID,String CPM_PlanStatus,String CPM_PlanStatusReason,String fk_CPM_EMP_AuthorityEmployeeID,String CPM_CreateDateTime,String CPM_UpdateDateTime,String EmployeeID ){
        // Inserts one month-level plan row, copying every argument into a column of the same name.
        // The AUTOINCREMENT id column is left for SQLite to assign.
        ContentValues cv = new ContentValues();

        cv.put("pk_CPM_CallPlannerMonthLevelID", pk_CPM_CallPlannerMonthLevelID);
        cv.put("CPM_PlanMonth", CPM_PlanMonth);
        cv.put("CPM_Description", CPM_Description);
        cv.put("CPM_IsEditable", CPM_IsEditable);
        cv.put("fk_CPM_EMP_EmployeeID", fk_CPM_EMP_EmployeeID);
        cv.put("CPM_PlanStatus", CPM_PlanStatus);
        cv.put("CPM_PlanStatusReason", CPM_PlanStatusReason);
        cv.put("fk_CPM_EMP_AuthorityEmployeeID", fk_CPM_EMP_AuthorityEmployeeID);
        cv.put("CPM_CreateDateTime", CPM_CreateDateTime);
        cv.put("CPM_UpdateDateTime", CPM_UpdateDateTime);
        cv.put("EmployeeID", EmployeeID);


            // Returns the new row's id, or -1 if SQLiteDatabase.insert could not add the row.
            return db.insert(db_table1, null, cv);
    }

    /**
     * Rewrites the month-level row whose local id is mainID for this employee. EmployeeID is used
     * only in the WHERE clause and is not put into the values, so the row's owner never changes.
     * The int row count from update is widened to long, so 0 means no row matched.
     */
    public long updateCallPlannerMonthLevel(long mainID, String pk_CPM_CallPlannerMonthLevelID,String CPM_PlanMonth,String CPM_Description,String CPM_IsEditable,String fk_CPM_EMP_EmployeeID,String CPM_PlanStatus,String CPM_PlanStatusReason,String fk_CPM_EMP_AuthorityEmployeeID,String CPM_CreateDateTime,String CPM_UpdateDateTime,String EmployeeID ){
        ContentValues cv = new ContentValues();

        cv.put("pk_CPM_CallPlannerMonthLevelID", pk_CPM_CallPlannerMonthLevelID);
        cv.put("CPM_PlanMonth", CPM_PlanMonth);
        cv.put("CPM_Description", CPM_Description);
        cv.put("CPM_IsEditable", CPM_IsEditable);
        cv.put("fk_CPM_EMP_EmployeeID", fk_CPM_EMP_EmployeeID);
        cv.put("CPM_PlanStatus", CPM_PlanStatus);
        cv.put("CPM_PlanStatusReason", CPM_PlanStatusReason);
        cv.put("fk_CPM_EMP_AuthorityEmployeeID", fk_CPM_EMP_AuthorityEmployeeID);
        cv.put("CPM_CreateDateTime", CPM_CreateDateTime);
        cv.put("CPM_UpdateDateTime", CPM_UpdateDateTime);


        // The row is matched by the local id column, not by the pk_CPM_CallPlannerMonthLevelID
        // value that is also stored.
        return db.update(db_table1, cv, "id=? and EmployeeID=?", new String[] {String.valueOf(mainID), EmployeeID});
    }

    //get plan status by CPM_PlanMonth
    public ArrayList<ArrayList<String>> getPlanStatusByDate(String startDate,String EmployeeID ){

        // Holds our results
        ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();

        // Returns every month-level row whose CPM_PlanMonth text equals startDate exactly, so
        // startDate must use the same stored format; an unmatched date gives an empty outer list.
        Cursor cursor = db.query(db_table1, null, "CPM_PlanMonth = ? and EmployeeID = ?", new String[]{startDate,EmployeeID}, null, null, null);

        // Get the indexes of the result columns we need
        int idColumnIndex = cursor.getColumnIndex("id");
        int mainIDColumnIndex = cursor.getColumnIndex("pk_CPM_CallPlannerMonthLevelID");
        int planMonthColumnIndex = cursor.getColumnIndex("CPM_PlanMonth");
        int descColumnIndex = cursor.getColumnIndex("CPM_Description");
        int isEditableColumnIndex = cursor.getColumnIndex("CPM_IsEditable");
        int employeeIDColumnIndex = cursor.getColumnIndex("fk_CPM_EMP_EmployeeID");
        int planStatusColumnIndex = cursor.getColumnIndex("CPM_PlanStatus");
        int planStatusReasonColumnIndex = cursor.getColumnIndex("CPM_PlanStatusReason");
        int authorityEmployeeIDColumnIndex = cursor.getColumnIndex("fk_CPM_EMP_AuthorityEmployeeID");
        int createDateColumnIndex = cursor.getColumnIndex("CPM_CreateDateTime");
        int updateDateColumnIndex = cursor.getColumnIndex("CPM_UpdateDateTime");



        // Add our results to the ArrayList one row at a time
        if(cursor.moveToFirst()) {
            do {
                ArrayList<String> columns = new ArrayList<String>();

                // Each inner list holds 11 fields in this order: id,
                // pk_CPM_CallPlannerMonthLevelID, CPM_PlanMonth, CPM_Description, CPM_IsEditable,
                // fk_CPM_EMP_EmployeeID, CPM_PlanStatus, CPM_PlanStatusReason,
                // fk_CPM_EMP_AuthorityEmployeeID, CPM_CreateDateTime, CPM_UpdateDateTime.
                columns.add(cursor.getString(idColumnIndex));
                columns.add(cursor.getString(mainIDColumnIndex));
                columns.add(cursor.getString(planMonthColumnIndex));
                columns.add(cursor.getString(descColumnIndex));
                columns.add(cursor.getString(isEditableColumnIndex));
                columns.add(cursor.getString(employeeIDColumnIndex));
                columns.add(cursor.getString(planStatusColumnIndex));
                columns.add(cursor.getString(planStatusReasonColumnIndex));
                columns.add(cursor.getString(authorityEmployeeIDColumnIndex));
                columns.add(cursor.getString(createDateColumnIndex));
                columns.add(cursor.getString(updateDateColumnIndex));



                result.add(columns);
            } while((cursor.moveToNext()));
        }
        // The cursor is closed before returning; the lists already hold copies of the string
        // values.
        cursor.close();
        return result;
    }

    /**
     * Finds the month-level rows for a month and employee, returns the local id of the last one
     * read, and deletes all of them when delete is true. It returns 0 when nothing matches, so a
     * caller can call it with delete false just to look up the id.
     */
    public long deletePlannerMonthLevel(String month, boolean delete,String EmployeeID ) throws SQLException {
        long mainID=0;
        // strftime reformats the stored CPM_PlanMonth as MM-DD-YYYY before comparing, so month
        // must be given in that form. A stored value SQLite cannot parse as a date yields NULL and
        // never matches.
        String whereClause = "strftime('%m-%d-%Y', CPM_PlanMonth)=? and EmployeeID=?";
        String[] whereArgs = new String[]{month, EmployeeID};
        Cursor cursor = db.query(db_table1, null, whereClause, whereArgs, null, null, null);
        int mainIDColumnIndex = cursor.getColumnIndex("id");


        if(cursor.moveToFirst())
        {
            do
            {
                // Each pass overwrites mainID, so with several matching rows only the id of the
                // last row in cursor order survives. The value is parsed through Integer, which
                // limits it to the int range.
                mainID = Integer.valueOf(cursor.getString(mainIDColumnIndex));
            }
            while((cursor.moveToNext()));
        }
        cursor.close();
        // The delete runs after the cursor is closed and reuses the same clause and arguments, so
        // it removes every row that was counted, not just the one whose id is returned.
        if(delete){db.delete(db_table1, whereClause, whereArgs);}

        // The id is returned even after a delete, so the caller can still find child rows tied to
        // the removed month.
        return mainID;
    }

    //-------------------------------------
    // Call Planner Mio Level fuctions
    //-------------------------------------

    public ArrayList<String> getPlanByID (long rowID,String EmployeeID){
        // Loads one plan entry by its local id and employee and returns its 14 fields as a flat
        // list, or an empty list if nothing matches.
        ArrayList<String> result = new ArrayList<String>();
        String whereClause = "id = ? and EmployeeID = ?";
        // id is the INTEGER PRIMARY KEY, so at most one row can match.
        Cursor cursor = db.query(db_table2, null, whereClause, new String[]{String.valueOf(rowID), EmployeeID}, null, null, null);

        int idColumnIndex = cursor.getColumnIndex("id");
        int mainIDColumnIndex = cursor.getColumnIndex("pk_CPI_CallPlannerMIOLevelID");
        int MonthLevelIDColumnIndex = cursor.getColumnIndex("fk_CPI_CPM_CallPlannerMonthLevelID");
        int datefromColumnIndex = cursor.getColumnIndex("CPI_PlanDateTimeFrom");
        int datetoColumnIndex = cursor.getColumnIndex("CPI_PlanDateTimeTo");
        int isEditableColumnIndex = cursor.getColumnIndex("CPI_IsEditable");
        int ActvityColumnIndex = cursor.getColumnIndex("fk_CPI_CPA_CallPlannerActivityID");
        int DoctorIDColumnIndex = cursor.getColumnIndex("fk_CPI_DOC_DoctorID");
        int probDescColumnIndex = cursor.getColumnIndex("CPI_Description");
        int probStatusColumnIndex = cursor.getColumnIndex("CPI_PlanStatus");
        int probReasonColumnIndex = cursor.getColumnIndex("CPI_PlanStatusReason");
        int AuthorityColumnIndex = cursor.getColumnIndex("fk_CPI_EMP_AuthorityEmployeeID");
        int CreateColumnIndex = cursor.getColumnIndex("CPI_CreateDateTime");
        int UpdateColumnIndex = cursor.getColumnIndex("CPI_UpdateDateTime");

        if(cursor.moveToFirst()) {
            do {
                // A new list is started for each row, so if several rows came back only the last
                // would be returned.
                result = new ArrayList<String>();
                // Field order: id, pk_CPI_CallPlannerMIOLevelID,
                // fk_CPI_CPM_CallPlannerMonthLevelID, CPI_PlanDateTimeFrom, CPI_PlanDateTimeTo,
                // CPI_IsEditable, fk_CPI_CPA_CallPlannerActivityID, fk_CPI_DOC_DoctorID,
                // CPI_Description, CPI_PlanStatus, CPI_PlanStatusReason,
                // fk_CPI_EMP_AuthorityEmployeeID, CPI_CreateDateTime, CPI_UpdateDateTime.
                result.add(cursor.getString(idColumnIndex));
                result.add(cursor.getString(mainIDColumnIndex));
                result.add(cursor.getString(MonthLevelIDColumnIndex));
                result.add(cursor.getString(datefromColumnIndex));
                result.add(cursor.getString(datetoColumnIndex));
                result.add(cursor.getString(isEditableColumnIndex));
                result.add(cursor.getString(ActvityColumnIndex));
                result.add(cursor.getString(DoctorIDColumnIndex));
                result.add(cursor.getString(probDescColumnIndex));
                result.add(cursor.getString(probStatusColumnIndex));
                result.add(cursor.getString(probReasonColumnIndex));
                result.add(cursor.getString(AuthorityColumnIndex));
                result.add(cursor.getString(CreateColumnIndex));
                result.add(cursor.getString(UpdateColumnIndex));



            } while((cursor.moveToNext()));
        }
        cursor.close();
        return result;
    }

    /**
     * Counts an employee's plan entries per calendar day in a range and returns one two-item list
     * per day: the date, then the count. Days with no entries get no list, so an empty range gives
     * an empty result.
     */
    public ArrayList<ArrayList<String>> getPlanByStartandEndTimeANDNULLIFNOTFOUND (String startDate, String endDate,String EmployeeID ) {
        // Holds our results
        ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
        String whereClause = "((CPI_PlanDateTimeFrom > ? and CPI_PlanDateTimeTo < ?) or (CPI_PlanDateTimeTo > ? and CPI_PlanDateTimeFrom < ?)) and EmployeeID=?";
        // BETWEEN compares the stored CPI_PlanDateTimeFrom text against startDate and endDate
        // inclusively and by text order, so both bounds must use the stored timestamp format.
        // date() strips the time part, so all entries on one day fall into one group.
        Cursor cursor = db.rawQuery("Select date(first.CPI_PlanDateTimeFrom),count(*) callcountstats from CallPlannerMioLevel as first WHERE first.EmployeeID = ? AND first.CPI_PlanDateTimeFrom BETWEEN ? AND ? group by date(first.CPI_PlanDateTimeFrom)", new String[]{EmployeeID, startDate, endDate});


        // Get the indexes of the result columns we need
        int idColumnIndex = cursor.getColumnIndex("id");
        int mainIDColumnIndex = cursor.getColumnIndex("pk_CPI_CallPlannerMIOLevelID");
        int MonthLevelIDColumnIndex = cursor.getColumnIndex("fk_CPI_CPM_CallPlannerMonthLevelID");
        int datefromColumnIndex = cursor.getColumnIndex("CPI_PlanDateTimeFrom");
        int datetoColumnIndex = cursor.getColumnIndex("CPI_PlanDateTimeTo");
        int isEditableColumnIndex = cursor.getColumnIndex("CPI_IsEditable");
        int ActvityColumnIndex = cursor.getColumnIndex("fk_CPI_CPA_CallPlannerActivityID");
        int DoctorIDColumnIndex = cursor.getColumnIndex("fk_CPI_DOC_DoctorID");
        int probDescColumnIndex = cursor.getColumnIndex("CPI_Description");
        int probStatusColumnIndex = cursor.getColumnIndex("CPI_PlanStatus");
        int probReasonColumnIndex = cursor.getColumnIndex("CPI_PlanStatusReason");
        int AuthorityColumnIndex = cursor.getColumnIndex("fk_CPI_EMP_AuthorityEmployeeID");
        int CreateColumnIndex = cursor.getColumnIndex("CPI_CreateDateTime");
        int UpdateColumnIndex = cursor.getColumnIndex("CPI_UpdateDateTime");


        // Add our results to the ArrayList one row at a time (day, call count)
        if(cursor.moveToFirst()) {
            do {
                ArrayList<String> columns = new ArrayList<String>();

                // The aggregate result has only the grouped date and callcountstats, so both are
                // read by position: index 0 is the day and index 1 is the count as a string.
                columns.add(cursor.getString(0));
                columns.add(cursor.getString(1));



                result.add(columns);
            } while((cursor.moveToNext()));
        }
        cursor.close();
        return result;
    }

    /**
     * Returns full plan entries for an employee that fall within or overlap the window from
     * startDate to endDate, each as a 14-field list in the same order as getPlanByID.
     */
    public ArrayList<ArrayList<String>> getPlanByStartandEndTime (String startDate, String endDate,String EmployeeID ){
        // Holds our results
        ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
        // The first branch matches entries that lie strictly inside the window. The second matches
        // any entry that ends after the window starts and begins before it ends, so an entry that
        // spans either boundary is also included. All comparisons are on TEXT, so they follow text
        // order.
        String whereClause = "((CPI_PlanDateTimeFrom > ? and CPI_PlanDateTimeTo < ?) or (CPI_PlanDateTimeTo > ? and CPI_PlanDateTimeFrom < ?)) and EmployeeID=?";
        // Both bounds are bound twice because the clause has four date placeholders before the
        // EmployeeID one. Sorting on the start time gives the caller the day's entries in
        // chronological order when the stored format sorts as text.
        Cursor cursor = db.query(db_table2, null, whereClause, new String[]{startDate, endDate, startDate, endDate, EmployeeID}, null, null, "CPI_PlanDateTimeFrom asc");


        // Get the indexes of the result columns we need
        int idColumnIndex = cursor.getColumnIndex("id");
        int mainIDColumnIndex = cursor.getColumnIndex("pk_CPI_CallPlannerMIOLevelID");
        int MonthLevelIDColumnIndex = cursor.getColumnIndex("fk_CPI_CPM_CallPlannerMonthLevelID");
        int datefromColumnIndex = cursor.getColumnIndex("CPI_PlanDateTimeFrom");
        int datetoColumnIndex = cursor.getColumnIndex("CPI_PlanDateTimeTo");
        int isEditableColumnIndex = cursor.getColumnIndex("CPI_IsEditable");
        int ActvityColumnIndex = cursor.getColumnIndex("fk_CPI_CPA_CallPlannerActivityID");
        int DoctorIDColumnIndex = cursor.getColumnIndex("fk_CPI_DOC_DoctorID");
        int probDescColumnIndex = cursor.getColumnIndex("CPI_Description");
        int probStatusColumnIndex = cursor.getColumnIndex("CPI_PlanStatus");
        int probReasonColumnIndex = cursor.getColumnIndex("CPI_PlanStatusReason");
        int AuthorityColumnIndex = cursor.getColumnIndex("fk_CPI_EMP_AuthorityEmployeeID");
        int CreateColumnIndex = cursor.getColumnIndex("CPI_CreateDateTime");
        int UpdateColumnIndex = cursor.getColumnIndex("CPI_UpdateDateTime");


        // Add our results to the ArrayList one row at a time
        if(cursor.moveToFirst()) {
            do {
                ArrayList<String> columns = new ArrayList<String>();

                // Field order matches getPlanByID: local id first, update time last.
                columns.add(cursor.getString(idColumnIndex));
                columns.add(cursor.getString(mainIDColumnIndex));
                columns.add(cursor.getString(MonthLevelIDColumnIndex));
                columns.add(cursor.getString(datefromColumnIndex));
                columns.add(cursor.getString(datetoColumnIndex));
                columns.add(cursor.getString(isEditableColumnIndex));
                columns.add(cursor.getString(ActvityColumnIndex));
                columns.add(cursor.getString(DoctorIDColumnIndex));
                columns.add(cursor.getString(probDescColumnIndex));
                columns.add(cursor.getString(probStatusColumnIndex));
                columns.add(cursor.getString(probReasonColumnIndex));
                columns.add(cursor.getString(AuthorityColumnIndex));
                columns.add(cursor.getString(CreateColumnIndex));
                columns.add(cursor.getString(UpdateColumnIndex));



                result.add(columns);
            } while((cursor.moveToNext()));
        }
        cursor.close();
        return result;
    }

    /**
     * Returns the plan entries for one doctor on one day for an employee, each as a 14-field list
     * in the getPlanByID order.
     */
    public ArrayList<ArrayList<String>> getPlanByStartandDoctorId (String startDate,String DoctorId,String EmployeeID){
        // Holds our results
        ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
        // Formatting the start time as YYYY-MM-DD matches any time on that day, so startDate must
        // be passed in that form; an unparseable stored value becomes NULL and does not match.
        String whereClause = "strftime('%Y-%m-%d', CPI_PlanDateTimeFrom)=? and fk_CPI_DOC_DoctorID=? and EmployeeID=?";
        Cursor cursor = db.query(db_table2, null, whereClause, new String[]{startDate, DoctorId, EmployeeID}, null, null, null);


        // Get the indexes of the result columns we need
        int idColumnIndex = cursor.getColumnIndex("id");
        int mainIDColumnIndex = cursor.getColumnIndex("pk_CPI_CallPlannerMIOLevelID");
        int MonthLevelIDColumnIndex = cursor.getColumnIndex("fk_CPI_CPM_CallPlannerMonthLevelID");
        int datefromColumnIndex = cursor.getColumnIndex("CPI_PlanDateTimeFrom");
        int datetoColumnIndex = cursor.getColumnIndex("CPI_PlanDateTimeTo");
        int isEditableColumnIndex = cursor.getColumnIndex("CPI_IsEditable");
        int ActvityColumnIndex = cursor.getColumnIndex("fk_CPI_CPA_CallPlannerActivityID");
        int DoctorIDColumnIndex = cursor.getColumnIndex("fk_CPI_DOC_DoctorID");
        int probDescColumnIndex = cursor.getColumnIndex("CPI_Description");
        int probStatusColumnIndex = cursor.getColumnIndex("CPI_PlanStatus");
        int probReasonColumnIndex = cursor.getColumnIndex("CPI_PlanStatusReason");
        int AuthorityColumnIndex = cursor.getColumnIndex("fk_CPI_EMP_AuthorityEmployeeID");
        int CreateColumnIndex = cursor.getColumnIndex("CPI_CreateDateTime");
        int UpdateColumnIndex = cursor.getColumnIndex("CPI_UpdateDateTime");



        // Add our results to the ArrayList one row at a time
        if(cursor.moveToFirst()) {
            do {
                ArrayList<String> columns = new ArrayList<String>();

                columns.add(cursor.getString(idColumnIndex));
                columns.add(cursor.getString(mainIDColumnIndex));
                columns.add(cursor.getString(MonthLevelIDColumnIndex));
                columns.add(cursor.getString(datefromColumnIndex));
                columns.add(cursor.getString(datetoColumnIndex));
                columns.add(cursor.getString(isEditableColumnIndex));
                columns.add(cursor.getString(ActvityColumnIndex));
                columns.add(cursor.getString(DoctorIDColumnIndex));
                columns.add(cursor.getString(probDescColumnIndex));
                columns.add(cursor.getString(probStatusColumnIndex));
                columns.add(cursor.getString(probReasonColumnIndex));
                columns.add(cursor.getString(AuthorityColumnIndex));
                columns.add(cursor.getString(CreateColumnIndex));
                columns.add(cursor.getString(UpdateColumnIndex));



                result.add(columns);
            } while((cursor.moveToNext()));
        }
        cursor.close();
        return result;
    }

    /**
     * Returns every plan entry sharing a MasterId for an employee, each as a 14-field list in the
     * getPlanByID order. The MasterId value is set by insertCallPlannerMioLevel and can be
     * reassigned by updatePlanByMasterId.
     */
    public ArrayList<ArrayList<String>> getPlanByMasterId (String masterId,String EmployeeID){
        // Holds our results
        ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
        // MasterId is not in the field list returned to the caller; only the rows it selects are.
        String whereClause = "MasterId=? and EmployeeID=?";
        Cursor cursor = db.query(db_table2, null, whereClause, new String[]{masterId, EmployeeID}, null, null, null);


        // Get the indexes of the result columns we need
        int idColumnIndex = cursor.getColumnIndex("id"); //row id
        int mainIDColumnIndex = cursor.getColumnIndex("pk_CPI_CallPlannerMIOLevelID");
        int MonthLevelIDColumnIndex = cursor.getColumnIndex("fk_CPI_CPM_CallPlannerMonthLevelID");
        int datefromColumnIndex = cursor.getColumnIndex("CPI_PlanDateTimeFrom");
        int datetoColumnIndex = cursor.getColumnIndex("CPI_PlanDateTimeTo");
        int isEditableColumnIndex = cursor.getColumnIndex("CPI_IsEditable");
        int ActvityColumnIndex = cursor.getColumnIndex("fk_CPI_CPA_CallPlannerActivityID");
        int DoctorIDColumnIndex = cursor.getColumnIndex("fk_CPI_DOC_DoctorID");
        int probDescColumnIndex = cursor.getColumnIndex("CPI_Description");
        int probStatusColumnIndex = cursor.getColumnIndex("CPI_PlanStatus");
        int probReasonColumnIndex = cursor.getColumnIndex("CPI_PlanStatusReason");
        int AuthorityColumnIndex = cursor.getColumnIndex("fk_CPI_EMP_AuthorityEmployeeID");
        int CreateColumnIndex = cursor.getColumnIndex("CPI_CreateDateTime");
        int UpdateColumnIndex = cursor.getColumnIndex("CPI_UpdateDateTime");


        // Add our results to the ArrayList one row at a time
        if(cursor.moveToFirst()) {
            do {
                ArrayList<String> columns = new ArrayList<String>();

                columns.add(cursor.getString(idColumnIndex));
                columns.add(cursor.getString(mainIDColumnIndex));
                columns.add(cursor.getString(MonthLevelIDColumnIndex));
                columns.add(cursor.getString(datefromColumnIndex));
                columns.add(cursor.getString(datetoColumnIndex));
                columns.add(cursor.getString(isEditableColumnIndex));
                columns.add(cursor.getString(ActvityColumnIndex));
                columns.add(cursor.getString(DoctorIDColumnIndex));
                columns.add(cursor.getString(probDescColumnIndex));
                columns.add(cursor.getString(probStatusColumnIndex));
                columns.add(cursor.getString(probReasonColumnIndex));
                columns.add(cursor.getString(AuthorityColumnIndex));
                columns.add(cursor.getString(CreateColumnIndex));
                columns.add(cursor.getString(UpdateColumnIndex));



                result.add(columns);
            } while((cursor.moveToNext()));
        }
        cursor.close();
        return result;
    }
    //[DoctorName,DoctorFrequency,visitCount,DoctorId]
    public ArrayList<ArrayList<String>> getDocPlanPerMonthAndFreqByDoctorId( String PlanMonthYear,String EmployeeID,String DoctorId) {

        // PlanMonthYear must start with year then month separated by a hyphen; without a hyphen
        // arr[1] throws ArrayIndexOutOfBoundsException. Any further parts, such as a day, are
        // ignored.
        String arr[] = PlanMonthYear.split("-");
        String mYear = arr[0];
        String mMonth = arr[1];
        // Runs the same per-doctor visit count as getDocPlanPerMonthAndFreq, then keeps only the
        // row whose DoctorId matches. Because the inner query groups by DoctorId, the result has
        // zero or one row.
        String Query = "Select * from (SELECT Sum(CASE WHEN cpmdetails.fk_CPI_DOC_DoctorID IS NULL THEN 0 ELSE 1 END) as visitCount,doc.DoctorId as DoctorId, doc.DoctorName as DoctorName, doc.DoctorFrequency as DoctorFrequency from ( select * from Doctors doc where doc.Date = ? and doc.EmployeeID=?) doc left outer join (select * from CallPlannerMioLevel cpm inner join CallPlannerMonthLevel cpml on cpm.fk_CPI_CPM_CallPlannerMonthLevelID = cpml.pk_CPM_CallPlannerMonthLevelID where strftime('%Y', CPM_PlanMonth) = ? And strftime('%m',CPM_PlanMonth) = ? And cpm.EmployeeID=? And cpml.EmployeeID=? And cpm.fk_CPI_CPA_CallPlannerActivityID=5) cpmdetails on doc.DoctorId=cpmdetails.fk_CPI_DOC_DoctorID  Group by doc.DoctorId order by LOWER(doc.DoctorName)) as data where data.DoctorId=?";
        // Doctors.Date is matched against the rebuilt text MM-01-YYYY, so the doctor list must
        // have been stored under the first day of the month in that form. The year and month parts
        // are matched separately against CPM_PlanMonth through strftime. The employee is bound
        // three times, once for each table filtered.
        Cursor cursor = db.rawQuery(Query, new String[]{mMonth + "-01-" + mYear, EmployeeID, mYear, mMonth, EmployeeID, EmployeeID, DoctorId});
        ArrayList<ArrayList<String>> userList = new ArrayList<>();
        // Column lookups and reading are skipped when the query returns no rows, leaving an empty
        // list.
        if (cursor.getCount() > 0) {
            int mVisitCount = cursor.getColumnIndex("visitCount");

            int mDoctorId = cursor.getColumnIndex("DoctorId");
            int mDoctorName = cursor.getColumnIndex("DoctorName");
            int mDoctorFrequency = cursor.getColumnIndex("DoctorFrequency");
            if (cursor.moveToFirst()) {
                do {
                    ArrayList<String> columns = new ArrayList<String>();

                    // Each list is ordered name, frequency, visit count, doctor id, which differs
                    // from the column order in the SELECT.
                    columns.add(cursor.getString(mDoctorName));
                    columns.add(cursor.getString(mDoctorFrequency));
                    columns.add(cursor.getString(mVisitCount));
                    columns.add(cursor.getString(mDoctorId));


                    userList.add(columns);
                } while((cursor.moveToNext()));
            }
        }
        cursor.close();
        return userList;
    }
    /**
     * For each doctor stored for an employee's month, counts the plan entries with activity ID 5
     * that belong to a month-level plan in the same year and month. It returns the doctors sorted
     * by name, ignoring case.
     */
    public ArrayList<ArrayList<String>> getDocPlanPerMonthAndFreq( String PlanMonthYear,String EmployeeID) {

        String arr[] = PlanMonthYear.split("-");
        String mYear = arr[0];
        String mMonth = arr[1];
        // The left outer join keeps doctors that have no matching entry. For them the joined
        // columns are NULL, the CASE yields 0, and visitCount is 0 rather than the doctor being
        // dropped. For example, a doctor with three matching entries produces three joined rows
        // that sum to 3, while a doctor with none produces one row that sums to 0.
        String Query = "SELECT Sum(CASE WHEN cpmdetails.fk_CPI_DOC_DoctorID IS NULL THEN 0 ELSE 1 END) as visitCount,doc.DoctorId as DoctorId, doc.DoctorName as DoctorName, doc.DoctorFrequency as DoctorFrequency from ( select * from Doctors doc where doc.Date = ? and doc.EmployeeID=?) doc left outer join (select * from CallPlannerMioLevel cpm inner join CallPlannerMonthLevel cpml on cpm.fk_CPI_CPM_CallPlannerMonthLevelID = cpml.pk_CPM_CallPlannerMonthLevelID where strftime('%Y', CPM_PlanMonth) = ? And strftime('%m',CPM_PlanMonth) = ? And cpm.EmployeeID=? And cpml.EmployeeID=? And cpm.fk_CPI_CPA_CallPlannerActivityID=5) cpmdetails on doc.DoctorId=cpmdetails.fk_CPI_DOC_DoctorID Group by doc.DoctorId order by LOWER(doc.DoctorName)";
        // Same binding as the single-doctor variant: the MM-01-YYYY text for Doctors.Date, then
        // year, month, and the employee for the doctor, entry and month-level filters.
        Cursor cursor = db.rawQuery(Query, new String[]{mMonth + "-01-" + mYear, EmployeeID, mYear, mMonth, EmployeeID, EmployeeID});
        ArrayList<ArrayList<String>> userList = new ArrayList<>();
        if (cursor.getCount() > 0) {
            int mVisitCount = cursor.getColumnIndex("visitCount");

            int mDoctorId = cursor.getColumnIndex("DoctorId");
            int mDoctorName = cursor.getColumnIndex("DoctorName");
            int mDoctorFrequency = cursor.getColumnIndex("DoctorFrequency");
            // The column indexes are looked up once per query; each row gives name, frequency,
            // visit count and id, in the same positions as the single-doctor variant.
            if (cursor.moveToFirst()) {
                do {
                    ArrayList<String> columns = new ArrayList<String>();

                    columns.add(cursor.getString(mDoctorName));
                    columns.add(cursor.getString(mDoctorFrequency));
                    columns.add(cursor.getString(mVisitCount));
                    columns.add(cursor.getString(mDoctorId));


                    userList.add(columns);
                } while((cursor.moveToNext()));
            }
        }
        cursor.close();
        return userList;
    }

    /**
     * Deletes one plan entry by its local id, given here as a string. It returns the number of
     * rows removed: 0 when the id does not exist or belongs to another employee.
     */
    public long deletePlan(String rowID,String EmployeeID) throws SQLException {
        return db.delete(db_table2, "id=? and EmployeeID=?", new String[]{rowID, EmployeeID});
    }

    /**
     * Removes every plan entry in a MasterId group for the employee and returns how many rows were
     * deleted.
     */
    public long deletePlanByMasterId(String masterId,String EmployeeID) throws SQLException {
        return db.delete(db_table2, "MasterId=? and EmployeeID=?", new String[]{masterId, EmployeeID});
    }

    /**
     * Moves every entry of one MasterId group to newMasterId and returns how many rows changed.
     * Other columns stay as they are.
     */
    public long updatePlanByMasterId(String masterId,String EmployeeID,String newMasterId) throws SQLException {
        ContentValues cv = new ContentValues();
        cv.put("MasterId", newMasterId);
        return db.update(db_table2, cv, "MasterId = ? and EmployeeID=?", new String[] {String.valueOf(masterId), EmployeeID});
    }


    /**
     * Inserts one plan entry. mainID is stored in MasterId, which groups entries for
     * getPlanByMasterId, deletePlanByMasterId and updatePlanByMasterId. It returns the new local
     * id, or -1 if the insert fails.
     */
    public long insertCallPlannerMioLevel(String mainID,String pk_CPI_CallPlannerMIOLevelID,String fk_CPI_CPM_CallPlannerMonthLevelID,String CPI_PlanDateTimeFrom,String CPI_PlanDateTimeTo,String CPI_IsEditable,String fk_CPI_CPA_CallPlannerActivityID,String fk_CPI_DOC_DoctorID,String CPI_Description,String CPI_PlanStatus,String CPI_PlanStatusReason,String fk_CPI_EMP_AuthorityEmployeeID,String CPI_CreateDateTime,String CPI_UpdateDateTime,String EmployeeID){
        ContentValues cv = new ContentValues();

        cv.put("MasterId", mainID);
        cv.put("pk_CPI_CallPlannerMIOLevelID", pk_CPI_CallPlannerMIOLevelID);
        cv.put("fk_CPI_CPM_CallPlannerMonthLevelID", fk_CPI_CPM_CallPlannerMonthLevelID);
        cv.put("CPI_PlanDateTimeFrom", CPI_PlanDateTimeFrom);
        cv.put("CPI_PlanDateTimeTo", CPI_PlanDateTimeTo);
        cv.put("CPI_IsEditable", CPI_IsEditable);
        cv.put("fk_CPI_CPA_CallPlannerActivityID", fk_CPI_CPA_CallPlannerActivityID);
        cv.put("fk_CPI_DOC_DoctorID", fk_CPI_DOC_DoctorID);
        cv.put("CPI_Description", CPI_Description);
        cv.put("CPI_PlanStatus", CPI_PlanStatus);
        cv.put("CPI_PlanStatusReason", CPI_PlanStatusReason);
        cv.put("fk_CPI_EMP_AuthorityEmployeeID", fk_CPI_EMP_AuthorityEmployeeID);
        cv.put("CPI_CreateDateTime", CPI_CreateDateTime);
        cv.put("CPI_UpdateDateTime", CPI_UpdateDateTime);
        cv.put("EmployeeID", EmployeeID);

        return db.insert(db_table2, null, cv);
    }

    /**
     * Rewrites a plan entry, including its MasterId, matched by local id and employee. EmployeeID
     * is only matched, never written, so ownership is kept. It returns the number of rows changed.
     */
    public long updateCallPlannerMioLevel(long rowID,String mainID,String pk_CPI_CallPlannerMIOLevelID,String fk_CPI_CPM_CallPlannerMonthLevelID,String CPI_PlanDateTimeFrom,String CPI_PlanDateTimeTo,String CPI_IsEditable,String fk_CPI_CPA_CallPlannerActivityID,String fk_CPI_DOC_DoctorID,String CPI_Description,String CPI_PlanStatus,String CPI_PlanStatusReason,String fk_CPI_EMP_AuthorityEmployeeID,String CPI_CreateDateTime,String CPI_UpdateDateTime,String EmployeeID ){
        ContentValues cv = new ContentValues();

        cv.put("MasterId", mainID);
        cv.put("pk_CPI_CallPlannerMIOLevelID", pk_CPI_CallPlannerMIOLevelID);
        cv.put("fk_CPI_CPM_CallPlannerMonthLevelID", fk_CPI_CPM_CallPlannerMonthLevelID);
        cv.put("CPI_PlanDateTimeFrom", CPI_PlanDateTimeFrom);
        cv.put("CPI_PlanDateTimeTo", CPI_PlanDateTimeTo);
        cv.put("CPI_IsEditable", CPI_IsEditable);
        cv.put("fk_CPI_CPA_CallPlannerActivityID", fk_CPI_CPA_CallPlannerActivityID);
        cv.put("fk_CPI_DOC_DoctorID", fk_CPI_DOC_DoctorID);
        cv.put("CPI_Description", CPI_Description);
        cv.put("CPI_PlanStatus", CPI_PlanStatus);
        cv.put("CPI_PlanStatusReason", CPI_PlanStatusReason);
        cv.put("fk_CPI_EMP_AuthorityEmployeeID", fk_CPI_EMP_AuthorityEmployeeID);
        cv.put("CPI_CreateDateTime", CPI_CreateDateTime);
        cv.put("CPI_UpdateDateTime", CPI_UpdateDateTime);

        // The row is selected by the AUTOINCREMENT id, not by pk_CPI_CallPlannerMIOLevelID, which
        // this call can overwrite.
        return db.update(db_table2, cv, "id = ? and EmployeeID=?", new String[] {String.valueOf(rowID), EmployeeID});
    }


    /**
     * Adds one doctor-class entry to the list stored for a Date and employee; nothing stops the
     * same Classid being inserted twice under one date.
     */
    public long InsertDoctorClasses(int Classid,String Class,String Date,String EmployeeID){
        ContentValues cv = new ContentValues();

        cv.put("Classid", Classid);
        cv.put("Class", Class);
        cv.put("Date", Date);
        cv.put("EmployeeID", EmployeeID);


        return db.insert(db_table3, null, cv);
    }
    /**
     * Clears the class list for one Date and employee, for example before reloading it. It returns
     * null in every case, so the caller learns nothing about how many rows were removed.
     */
    public String deleteDoctorClasses(String Date,String EmployeeID ) throws SQLException {
        db.delete(db_table3, "Date=? and EmployeeID=?", new String[]{Date, EmployeeID});
        return null;
    }
    /**
     * Returns the stored classes for a Date and employee as lists of [id, Classid, Class].
     */
    public ArrayList<ArrayList<String>> getDoctorClasses (String Date,String EmployeeID ){
        ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();

        String whereClause = "Date=? and EmployeeID=?";
        Cursor cursor = db.query(db_table3, null, whereClause, new String[]{Date, EmployeeID}, null, null, null);
        int idColumnIndex = cursor.getColumnIndex("id");
        int mDoctorClassId = cursor.getColumnIndex("Classid");
        int mDoctorClassName = cursor.getColumnIndex("Class");


        // Add our results to the ArrayList one row at a time
        if(cursor.moveToFirst()) {
            do {
                ArrayList<String> columns = new ArrayList<String>();

                columns.add(cursor.getString(idColumnIndex));
                columns.add(cursor.getString(mDoctorClassId));
                columns.add(cursor.getString(mDoctorClassName));



                result.add(columns);
            } while((cursor.moveToNext()));
        }
        cursor.close();
        return result;
    }


    /**
     * Adds one brick entry to the list stored for a Date and employee; duplicates are not checked.
     */
    public long InsertDoctorBricks(int Brickid,String Brick,String Date,String EmployeeID){
        ContentValues cv = new ContentValues();

        cv.put("Brickid", Brickid);
        cv.put("Brick", Brick);
        cv.put("Date", Date);
        cv.put("EmployeeID", EmployeeID);


        return db.insert(db_table4, null, cv);
    }
    /**
     * Clears the brick list for one Date and employee and returns null in every case.
     */
    public String deleteDoctorBricks(String Date,String EmployeeID ) throws SQLException {
        db.delete(db_table4, "Date=? and EmployeeID=?", new String[]{Date, EmployeeID});
        return null;
    }
    /**
     * Returns the stored bricks for a Date and employee as lists of [id, Brickid, Brick].
     */
    public ArrayList<ArrayList<String>> getDoctorBricks (String Date,String EmployeeID ){
        ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();

        String whereClause = "Date=? and EmployeeID=?";
        Cursor cursor = db.query(db_table4, null, whereClause, new String[]{Date, EmployeeID}, null, null, null);
        int idColumnIndex = cursor.getColumnIndex("id");
        int mDoctorBrickId = cursor.getColumnIndex("Brickid");
        int mDoctorBrickName = cursor.getColumnIndex("Brick");


        // Add our results to the ArrayList one row at a time
        if(cursor.moveToFirst()) {
            do {
                ArrayList<String> columns = new ArrayList<String>();

                columns.add(cursor.getString(idColumnIndex));
                columns.add(cursor.getString(mDoctorBrickId));
                columns.add(cursor.getString(mDoctorBrickName));



                result.add(columns);
            } while((cursor.moveToNext()));
        }
        cursor.close();
        return result;
    }


    /**
     * Stores one doctor in the list for a Date and employee. DoctorClass and DoctorBrick hold the
     * ids that getDoctorsByClassId and getDoctorsByBrickId filter on, and DoctorFrequency feeds
     * the monthly visit count queries.
     */
    public long InsertDoctors(int DoctorId,int DoctorCode,String DoctorName,int DoctorClass,int DoctorBrick,int DoctorFrequency,String Date,String EmployeeID){
        ContentValues cv = new ContentValues();

        cv.put("DoctorId", DoctorId);
        cv.put("DoctorCode", DoctorCode);
        cv.put("DoctorName", DoctorName);
        cv.put("DoctorClass", DoctorClass);
        cv.put("DoctorBrick", DoctorBrick);
        cv.put("DoctorFrequency", DoctorFrequency);
        cv.put("Date", Date);
        cv.put("EmployeeID", EmployeeID);


        return db.insert(db_table5, null, cv);
    }
    /**
     * Clears the doctor list for one Date and employee and returns null in every case.
     */
    public String deleteDoctors(String Date,String EmployeeID ) throws SQLException {
        db.delete(db_table5, "Date=? and EmployeeID=?", new String[]{Date, EmployeeID});
        return null;
    }
    /**
     * Returns the doctors for a Date and employee as lists of [id, DoctorId, DoctorName,
     * DoctorCode, DoctorBrick]. Name comes before code, unlike the column order in the table.
     */
    public ArrayList<ArrayList<String>> getDoctors (String Date,String EmployeeID ){
        ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();

        String whereClause = "Date=? and EmployeeID=?";
        Cursor cursor = db.query(db_table5, null, whereClause, new String[]{Date, EmployeeID}, null, null, null);


        int idColumnIndex = cursor.getColumnIndex("id");
        int DoctorIdColumnIndex = cursor.getColumnIndex("DoctorId");
        int DoctorNameColumnIndex = cursor.getColumnIndex("DoctorName");
        int DoctorCodeColumnIndex = cursor.getColumnIndex("DoctorCode");
        int DoctorBrickColumnIndex = cursor.getColumnIndex("DoctorBrick");


        // Add our results to the ArrayList one row at a time
        if(cursor.moveToFirst()) {
            do {
                ArrayList<String> columns = new ArrayList<String>();

                columns.add(cursor.getString(idColumnIndex));
                columns.add(cursor.getString(DoctorIdColumnIndex));
                columns.add(cursor.getString(DoctorNameColumnIndex));
                columns.add(cursor.getString(DoctorCodeColumnIndex));
                columns.add(cursor.getString(DoctorBrickColumnIndex));




                result.add(columns);
            } while((cursor.moveToNext()));
        }
        cursor.close();
        return result;
    }
    /**
     * Looks up one doctor id within a Date and employee and returns lists of [id, DoctorId,
     * DoctorName]. There is more than one list only if the same doctor was inserted twice under
     * that date.
     */
    public ArrayList<ArrayList<String>> getDoctorByDateAndID (String Date,String DoctorId,String EmployeeID){
        ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();

        String whereClause = "Date=? and DoctorId=? and EmployeeID=?";
        Cursor cursor = db.query(db_table5, null, whereClause, new String[]{Date, DoctorId, EmployeeID}, null, null, null);


        int idColumnIndex = cursor.getColumnIndex("id");
        int DoctorIdColumnIndex = cursor.getColumnIndex("DoctorId");
        int DoctorNameColumnIndex = cursor.getColumnIndex("DoctorName");



        // Add our results to the ArrayList one row at a time
        if(cursor.moveToFirst()) {
            do {
                ArrayList<String> columns = new ArrayList<String>();

                columns.add(cursor.getString(idColumnIndex));
                columns.add(cursor.getString(DoctorIdColumnIndex));
                columns.add(cursor.getString(DoctorNameColumnIndex));





                result.add(columns);
            } while((cursor.moveToNext()));
        }
        cursor.close();
        return result;
    }

    /**
     * Returns the doctors of one class for a Date and employee, each as [id, DoctorId, DoctorName,
     * DoctorCode, DoctorBrick]. The class id is passed as a string and compared against an INTEGER
     * column.
     */
    public ArrayList<ArrayList<String>> getDoctorsByClassId (String Date,String DoctorClassId,String EmployeeID ){
        ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();

        String whereClause = "Date=? and DoctorClass=? and EmployeeID=?";
        Cursor cursor = db.query(db_table5, null, whereClause, new String[]{Date, DoctorClassId, EmployeeID}, null, null, null);


        int idColumnIndex = cursor.getColumnIndex("id");
        int DoctorIdColumnIndex = cursor.getColumnIndex("DoctorId");
        int DoctorNameColumnIndex = cursor.getColumnIndex("DoctorName");
        int DoctorCodeColumnIndex = cursor.getColumnIndex("DoctorCode");
        int DoctorBrickColumnIndex = cursor.getColumnIndex("DoctorBrick");


        // Add our results to the ArrayList one row at a time
        if(cursor.moveToFirst()) {
            do {
                ArrayList<String> columns = new ArrayList<String>();

                columns.add(cursor.getString(idColumnIndex));
                columns.add(cursor.getString(DoctorIdColumnIndex));
                columns.add(cursor.getString(DoctorNameColumnIndex));
                columns.add(cursor.getString(DoctorCodeColumnIndex));
                columns.add(cursor.getString(DoctorBrickColumnIndex));




                result.add(columns);
            } while((cursor.moveToNext()));
        }
        cursor.close();
        return result;
    }
    /**
     * Returns the doctors in one brick for a Date and employee, each as [id, DoctorId, DoctorName,
     * DoctorCode]. Unlike the class lookup, no brick field is returned, since every row shares the
     * requested one.
     */
    public ArrayList<ArrayList<String>> getDoctorsByBrickId (String Date,String DoctorBrickId,String EmployeeID ){
        ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();

        String whereClause = "Date=? and DoctorBrick=? and EmployeeID=?";
        Cursor cursor = db.query(db_table5, null, whereClause, new String[]{Date, DoctorBrickId, EmployeeID}, null, null, null);


        int idColumnIndex = cursor.getColumnIndex("id");
        int DoctorIdColumnIndex = cursor.getColumnIndex("DoctorId");
        int DoctorNameColumnIndex = cursor.getColumnIndex("DoctorName");
        int DoctorCodeColumnIndex = cursor.getColumnIndex("DoctorCode");


        // Add our results to the ArrayList one row at a time
        if(cursor.moveToFirst()) {
            do {
                ArrayList<String> columns = new ArrayList<String>();

                columns.add(cursor.getString(idColumnIndex));
                columns.add(cursor.getString(DoctorIdColumnIndex));
                columns.add(cursor.getString(DoctorNameColumnIndex));
                columns.add(cursor.getString(DoctorCodeColumnIndex));




                result.add(columns);
            } while((cursor.moveToNext()));
        }
        cursor.close();
        return result;
    }

    //-------------------------------------
    // Call Planner database Helper
    //-------------------------------------
    public static class Helper extends SQLiteOpenHelper {
        /**
         * SQLiteOpenHelper bound to the fixed database name and db_version. A null cursor factory
         * gives the default cursors, and the framework decides whether onCreate or onUpgrade runs
         * on the first getWritableDatabase call.
         */
        public Helper(Context c) {
            super(c, db_name, null, db_version);
        }
        /**
         * Builds all five tables when the database file is new. Each table has an AUTOINCREMENT id
         * that the update, delete and single-row lookups use as the local key.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Month-level plans; CPM_PlanMonth is TEXT that the date queries pass to strftime, so
            // it must be in a form SQLite's date functions accept.
            db.execSQL("CREATE TABLE "+db_table1+"(id INTEGER PRIMARY KEY AUTOINCREMENT, pk_CPM_CallPlannerMonthLevelID INTEGER" +
                            " ,CPM_PlanMonth TEXT" +
                            " ,CPM_Description TEXT" +
                            " ,CPM_IsEditable INTEGER" +
                            " ,fk_CPM_EMP_EmployeeID INTEGER" +
                            " ,CPM_PlanStatus TEXT" +
                            " ,CPM_PlanStatusReason TEXT" +
                            " ,fk_CPM_EMP_AuthorityEmployeeID INTEGER" +
                            " ,CPM_CreateDateTime TEXT" +
                            " ,CPM_UpdateDateTime TEXT"+
                            ",EmployeeID INTEGER" +
                            ");"
            );
            // Plan entries. MasterId groups entries, fk_CPI_CPM_CallPlannerMonthLevelID is the
            // column the visit count queries join to pk_CPM_CallPlannerMonthLevelID, and both
            // date-time columns are TEXT compared by text order.
            db.execSQL("CREATE TABLE "+db_table2+"(id INTEGER PRIMARY KEY AUTOINCREMENT, MasterId INTEGER" +
                            " ,pk_CPI_CallPlannerMIOLevelID INTEGER" +
                            " ,fk_CPI_CPM_CallPlannerMonthLevelID INTEGER" +
                            " ,CPI_PlanDateTimeFrom TEXT" +
                            " ,CPI_PlanDateTimeTo TEXT" +
                            " ,CPI_IsEditable INTEGER" +
                            " ,fk_CPI_CPA_CallPlannerActivityID INTEGER" +
                            " ,fk_CPI_DOC_DoctorID INTEGER" +
                            " ,CPI_Description TEXT" +
                            " ,CPI_PlanStatus TEXT" +
                            " ,CPI_PlanStatusReason TEXT" +
                            " ,fk_CPI_EMP_AuthorityEmployeeID INTEGER" +
                            " ,CPI_CreateDateTime TEXT" +
                            " ,CPI_UpdateDateTime TEXT" +
                            " ,EmployeeID INTEGER" +
                            ");"
            );
            // Doctor classes, stored per Date and EmployeeID.
            db.execSQL("CREATE TABLE "+db_table3+"(id INTEGER PRIMARY KEY AUTOINCREMENT, Classid INTEGER" +
                            " ,Class TEXT" +
                            " ,Date TEXT" +
                            " ,EmployeeID INTEGER" +
                            ");"
            );
            // Doctor bricks, stored per Date and EmployeeID.
            db.execSQL("CREATE TABLE "+db_table4+"(id INTEGER PRIMARY KEY AUTOINCREMENT, Brickid INTEGER" +
                            " ,Brick TEXT" +
                            " ,Date TEXT" +
                            " ,EmployeeID INTEGER" +
                            ");"
            );
            // Doctors, stored per Date and EmployeeID; DoctorClass, DoctorBrick and
            // DoctorFrequency are the values the class, brick and visit count queries read.
            db.execSQL("CREATE TABLE "+db_table5+"(id INTEGER PRIMARY KEY AUTOINCREMENT, DoctorId INTEGER" +
                            " ,DoctorCode INTEGER" +
                            " ,DoctorName TEXT" +
                            " ,DoctorClass INTEGER" +
                            " ,DoctorBrick INTEGER" +
                            " ,DoctorFrequency INTEGER" +
                            " ,Date TEXT" +
                            " ,EmployeeID INTEGER" +
                            ");"
            );

        }
        /**
         * Handles any version increase by dropping every table and calling onCreate, so all plans
         * and doctor lists on the device are lost. The old and new version numbers are not used.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldv, int newv) {
            db.execSQL("DROP TABLE IF EXISTS "+db_table1);
            db.execSQL("DROP TABLE IF EXISTS "+db_table2);
            db.execSQL("DROP TABLE IF EXISTS "+db_table3);
            db.execSQL("DROP TABLE IF EXISTS "+db_table4);
            db.execSQL("DROP TABLE IF EXISTS "+db_table5);
            // Rebuilds the empty schema in the same upgrade transaction so the connection returned
            // by open() finds all five tables.
            onCreate(db);
        }
    }

}
