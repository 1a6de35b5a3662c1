/*
 * Moves ScanResult rows between the database passed in and ScanResult objects. readRecords appends
 * every row to the shared ApplicationData scan list. insert, update and delete write single
 * records keyed by id. Columns are read by position in the order of DataBaseHelper's CREATE
 * statement, and the isCancelMode column added later is neither read nor written here.
 */
package com.zaltato.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.ScanResult;

import java.util.ArrayList;

public class ScanResultSQLiteReader {
    String tableName = "ScanResult";


    public ScanResultSQLiteReader() {
        super();
    }

    /**
     * Appends without clearing the list, so a second call lists every scan twice.
     */
    public void readRecords(SQLiteDatabase db) {
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        if (cursor != null) {
            ApplicationData data = ApplicationData.getSharedInstance();
            ArrayList<ScanResult> scanResultList = data.getScanResultList();
            AppDebugLog.println("In readRecords of ScanResultSQLiteReader : " + cursor.getCount());
            if ((cursor != null) && (cursor.moveToFirst())) {
                do {
                    ScanResult scanResult = new ScanResult();
                    // Position 6 is resultType, which maps to the object's type, and position 7 is
                    // customerPhoneNo.
                    scanResult.setId(cursor.getInt(0));
                    scanResult.setResultDateTime(cursor.getString(1));
                    scanResult.setResult(cursor.getString(2));
                    scanResult.setUserId(cursor.getString(3));
                    scanResult.setUserName(cursor.getString(4));
                    scanResult.setUserPhoneNo(cursor.getString(5));
                    scanResult.setType(cursor.getString(6));
                    scanResult.setCustomerMobNo(cursor.getString(7));
                    scanResultList.add(scanResult);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
    }

    /**
     * Unlike the notification insert, the new id is only returned, not stored on the scanResult. A
     * caller that later updates or deletes this object must set its id from the return value,
     * which is -1 when the insert fails.
     */
    public long insertRecord(SQLiteDatabase db, ScanResult scanResult) {

        long recordId = -1;

        ContentValues values = new ContentValues();
        values.put("dateTime", scanResult.getResultDateTime());
        values.put("result", scanResult.getResult());
        values.put("userId", scanResult.getUserId());
        values.put("userName", scanResult.getUserName());
        values.put("userPhoneNo", scanResult.getUserPhoneNo());
        values.put("resultType", scanResult.getType());
        values.put("customerPhoneNo", scanResult.getCustomerMobNo());

        recordId = db.insert(tableName, null, values);

        AppDebugLog.println("Insertrd ScanResult Record : " + recordId + " : " + scanResult.getUserName());
        return recordId;
    }


    /**
     * Overwrites all seven non-id columns of the row matching the object's id, writing nulls as
     * nulls. An unknown id updates nothing.
     */
    public void updateRecord(SQLiteDatabase db, ScanResult scanResult) {

        ContentValues values = new ContentValues();

        values.put("dateTime", scanResult.getResultDateTime());
        values.put("result", scanResult.getResult());
        values.put("userId", scanResult.getUserId());
        values.put("userName", scanResult.getUserName());
        values.put("userPhoneNo", scanResult.getUserPhoneNo());
        values.put("resultType", scanResult.getType());
        values.put("customerPhoneNo", scanResult.getCustomerMobNo());
        db.update(tableName, values, "id=" + scanResult.getId(), null);
        AppDebugLog.println("updated ScanResult Record : " + scanResult.getId() + " : " + scanResult.getUserName());
    }

    /**
     * Passing null clears the whole table; otherwise only the row with the object's id is removed.
     * Returns the number of rows deleted.
     */
    public int deleteRecord(SQLiteDatabase db, ScanResult scanResult) {
        int rowAffected = -1;
        if (scanResult != null) {
            rowAffected = db.delete(tableName, "id=" + scanResult.getId(), null);
        } else {
            AppDebugLog.println("Clearing ScanResult Table : ");
            rowAffected = db.delete(tableName, null, null);// clear ScanResult Table
        }
        AppDebugLog.println("rowAffected in deleteRecord of ScanResult : " + rowAffected);
        return rowAffected;
    }


}
