/*
 * Saves the current User to the User table and restores it into ApplicationData. The list of extra
 * mobile numbers is flattened into one text column on write and split back into a list on read,
 * both using AppConstant.SEPARATOR. Pin code details and address are not stored in this table;
 * readRecords fills them from values already held in ApplicationData, so those must be loaded
 * before it runs. Update and delete locate the row by the Uid column.
 */
package com.zaltato.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.PinCodeMaster;
import com.zaltato.data.User;

import java.util.Arrays;

public class UserSQLiteReader {

    String tableName = "User";
    public UserSQLiteReader(){

    }

    /**
     * Builds one User per row and sets each as the current user, so if the table holds several
     * rows the last one read wins.
     */
    public void readRecords(SQLiteDatabase db){
        ApplicationData appData = ApplicationData.getSharedInstance();
        Cursor c = db.query( tableName, null, null, null, null, null, null);
        if (c != null){
            AppDebugLog.println("In readRecords of UserSQLiteReader : "+c.getCount());
            if (c.moveToFirst()) {
                do {
                    //Fetch data from cursor
                    User u = new User();
                    // Columns are read by position and indices 2 and 3 are skipped, so the table's
                    // column order must match these indices.
                    u.setuId(c.getString(0));
                    u.setName(c.getString(1));
                    u.setFirmName(c.getString(4));

                    u.setPrimaryMobNumber(c.getString(5));
                    u.setPrimaryUserStatus(c.getInt(7));
                    String secondaryMobNoStr = c.getString(6);
                    // An empty column leaves the User's default extra numbers untouched; otherwise
                    // the list is replaced. For example, two numbers that insertRecord joined with
                    // the separator between them split back into the same two entries.
                    if (secondaryMobNoStr.length() > 0){
                        String[] mobNumbers = secondaryMobNoStr.split(AppConstant.SEPARATOR);
                        u.getExtraMobNumbers().clear();
                        u.getExtraMobNumbers().addAll(Arrays.asList(mobNumbers));
                    }

                    AppDebugLog.println("secondaryMobNoStr In readRecords : "+u.getExtraMobNumbers().size()+" : "+secondaryMobNoStr);
                    u.setOptionsStatusStr(c.getString(8));

                    u.setProfileId(c.getString(9));
                    u.setLogInMobNumber(c.getString(10));
                    u.setTargetCalId(c.getString(11));
                    u.setTargetYear(c.getString(12));

                    //For getting the PIN Code and address from the app data
                    String pinCode = appData.getUserPinCode();
                    // The pin code comes from app data, not from this row. When no details are
                    // known for it, a new PinCodeMaster reset with that code is used instead, so
                    // the user is never given a null one.
                    PinCodeMaster pin = appData.getPinCodeDetails(pinCode);

                    if(pin == null){
                        pin = new PinCodeMaster();
                        pin.reset(pinCode);
                    }
                    //Assigning the pin code to the user
                    u.setPinCodeMaster(pin);

                    //Assigning the user address to the User
                    u.setAddress(appData.getUserAddress());

                    //Setting current user to the app data
                    ApplicationData.getSharedInstance().setCurrentUser(u);

                    AppDebugLog.println("User in readRecords: "+ApplicationData.getSharedInstance().getCurrentUser());
                } while (c.moveToNext());
            }
        }
        c.close();
    }

    public long insertRecord(SQLiteDatabase db, User user){
        ContentValues cv = new ContentValues(10);
        cv.put("Uid", user.getuId());
        cv.put("uName", user.getName());
        cv.put("firmName", user.getFirmName());
        cv.put("primaryMobNumber", user.getPrimaryMobNumber());
        cv.put("primaryUserStatus", user.getPrimaryUserStatus());
        // An empty list joins to an empty string, which readRecords treats as having no extra
        // numbers.
        String secondaryMobNumbersStr = TextUtils.join(AppConstant.SEPARATOR, user.getExtraMobNumbers());
        cv.put("secondaryMobNumbers", secondaryMobNumbersStr);
        cv.put("optionsStatusStr", user.getOptionsStatusStr());
        cv.put("profileId", user.getProfileId());
        cv.put("logInMobNumber", user.getLogInMobNumber());
        cv.put("targetCalId", user.getTargetCalId());
        cv.put("targetYear", user.getTargetYear());

        long rowID = db.insert(tableName, null, cv);
        AppDebugLog.println("Inserted User Record : "+rowID+" : "+user.getuId()+" : "+user.getName()+" : "+secondaryMobNumbersStr);
        return rowID;
    }

    public void updateRecord(SQLiteDatabase db, User user){
        ContentValues cv = new ContentValues(10);
        cv.put("Uid", user.getuId());
        cv.put("uName", user.getName());
        cv.put("firmName", user.getFirmName());
        cv.put("primaryMobNumber", user.getPrimaryMobNumber());
        cv.put("primaryUserStatus", user.getPrimaryUserStatus());
        String secondaryMobNumbersStr = TextUtils.join(AppConstant.SEPARATOR, user.getExtraMobNumbers());
        cv.put("secondaryMobNumbers", secondaryMobNumbersStr);
        cv.put("optionsStatusStr", user.getOptionsStatusStr());
        cv.put("profileId", user.getProfileId());
        cv.put("logInMobNumber", user.getLogInMobNumber());
        cv.put("targetCalId", user.getTargetCalId());
        cv.put("targetYear", user.getTargetYear());
        // Every column, Uid included, is rewritten in the row whose Uid matches; no row is added
        // when none matches.
        db.update(tableName, cv, "Uid=?", new String[]{String.valueOf(user.getuId())});
        AppDebugLog.println("Updated User Record : "+user.getuId()+" : "+user.getName()+" : "+secondaryMobNumbersStr);
    }

    public int deleteRecord(SQLiteDatabase db, User user){
        int rowsAffected;
        // A null user clears the table; otherwise the Uid is bound as a selection argument.
        if (user != null){
            rowsAffected = db.delete(tableName,"Uid=?",new String[]{String.valueOf(user.getuId())});
        }else{
            AppDebugLog.println("Clearing User Table : ");
            rowsAffected = db.delete(tableName,null,null);
        }
        AppDebugLog.println("rowAffected in deleteRecord of User : "+rowsAffected);
        return rowsAffected;
    }
}
