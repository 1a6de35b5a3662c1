/*
 * Reads the PincodeMaster lookup table, whose presence DataBaseHelper also checks to decide
 * whether the bundled database was copied. Rows are mapped by position to state, state code, city,
 * city code, area, area code and pincode. getRecordByPinCode returns every row whose pincode
 * matches. readRecords maps all rows the same way but only logs them.
 */
package com.zaltato.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.PinCodeMaster;
import com.zaltato.data.User;

import java.util.ArrayList;

public class PinCodeMasterSQLiteReader {

    /**
     * Read statically by DataBaseHelper.checkDataBase, which treats this table's presence as proof
     * that the bundled file is in place.
     */
    public static String tableName = "PincodeMaster";


    public PinCodeMasterSQLiteReader() {
        super();
    }

    public void readRecords(SQLiteDatabase db) {
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);

        if (cursor != null) {
            AppDebugLog.println("In readRecords of UserSQLiteReader : " + cursor.getCount());

            if ((cursor != null) && (cursor.moveToFirst())) {
                do {
                    PinCodeMaster pinCodeMaster = new PinCodeMaster();

                    // Positions 0 to 6 assume the bundled table's column order.
                    pinCodeMaster.setState(cursor.getString(0));
                    pinCodeMaster.setStateCode(cursor.getString(1));
                    pinCodeMaster.setCity(cursor.getString(2));
                    pinCodeMaster.setCityCode(cursor.getString(3));
                    pinCodeMaster.setArea(cursor.getString(4));
                    pinCodeMaster.setAreaCode(cursor.getString(5));
                    pinCodeMaster.setPinCode(cursor.getString(6));

                    AppDebugLog.println("Pincode in readRecords : " + pinCodeMaster.toString());
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
    }

    /**
     * The pincode is bound to the ? placeholder, so it is passed as a value rather than spliced
     * into the SQL text. All matching rows are returned in cursor order, and no match gives an
     * empty list.
     */
    public ArrayList<PinCodeMaster> getRecordByPinCode(SQLiteDatabase db, String pincode) {

        ArrayList<PinCodeMaster> pinCodeMasters = new ArrayList<>();
        Cursor cursor = null;

        try {
            String query = "select * from PincodeMaster where pincode=?";

            AppDebugLog.println("pinCode & query in getRecordByPinCode : " + pincode + " : " + query);

            cursor = db.rawQuery(query, new String[]{pincode});
            if (cursor != null) {
                AppDebugLog.println("In readRecords of UserSQLiteReader : " + cursor.getCount());

                if ((cursor != null) && (cursor.moveToFirst())) {
                    do {
                        PinCodeMaster pinCodeMaster = new PinCodeMaster();
                        pinCodeMaster.setState(cursor.getString(0));
                        pinCodeMaster.setStateCode(cursor.getString(1));
                        pinCodeMaster.setCity(cursor.getString(2));
                        pinCodeMaster.setCityCode(cursor.getString(3));
                        pinCodeMaster.setArea(cursor.getString(4));
                        pinCodeMaster.setAreaCode(cursor.getString(5));
                        pinCodeMaster.setPinCode(cursor.getString(6));

                        AppDebugLog.println("PinCodeMaster in getRecordByPinCode : " + pinCodeMaster.toString());
                        pinCodeMasters.add(pinCodeMaster);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception ex) {
            AppDebugLog.println("Exception in getRecordByPinCode : " + ex.getLocalizedMessage());
        }
        return pinCodeMasters;
    }


    public long insertRecord(SQLiteDatabase db, PinCodeMaster pinCodeMaster) {
        return 0L;
    }


    public void updateRecord(SQLiteDatabase db, User user) {
    }

    public int deleteRecord(SQLiteDatabase db, User user) {
        return -1;
    }


}
