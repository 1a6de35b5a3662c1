/*
 * Maps Town objects to rows of the Town table, each holding an id, a name and the id of its state,
 * and loads them into the shared town list in ApplicationData. The stateId value is what ties a
 * town to a row stored by the state reader. All methods use a database opened by the caller and
 * find a row by its id.
 */
package com.zaltato.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.Town;

import java.util.ArrayList;

public class TownSQLiteReader {

    String tableName = "Town";
    public TownSQLiteReader(){

    }

    /**
     * Columns are read by position (0 id, 1 name, 2 stateId) and appended to the shared list,
     * which is not cleared first.
     */
    public void readRecords(SQLiteDatabase db){
        Cursor c = db.query( tableName, null, null, null, null, null, null);
        if (c != null){
            ArrayList<Town> towns = ApplicationData.getSharedInstance().getTowns();
            AppDebugLog.println("In readRecords of TownSQLiteReader : "+c.getCount());
            if (c.moveToFirst()) {
                do {
                    //Fetch data from cursor
                    Town town = new Town();
                    town.setId(c.getInt(0));
                    town.setName(c.getString(1));
                    town.setStateId(c.getInt(2));
                    towns.add(town);
                } while (c.moveToNext());
            }
        }
        c.close();
    }

    public long insertRecord(SQLiteDatabase db, Town town){
        ContentValues cv = new ContentValues(3);
        cv.put("id", town.getId());
        cv.put("town", town.getName());
        cv.put("stateId", town.getStateId());
        long rowID = db.insert(tableName, null, cv);
        AppDebugLog.println("Inserted Town Record : "+rowID+" : "+town.getId()+" : "+town.getName());
        return rowID;
    }

    public void updateRecord(SQLiteDatabase db, Town town){
        ContentValues cv = new ContentValues(3);
        cv.put("id", town.getId());
        cv.put("town", town.getName());
        cv.put("stateId", town.getStateId());
        // Rewrites all three columns of the row whose id equals the town's id, for example where
        // id=12.
        db.update(tableName, cv, "id"+"="+town.getId(), null);
        AppDebugLog.println("updated Town Record : "+town.getId()+" : "+town.getName());
    }

    public int deleteRecord(SQLiteDatabase db, Town town){
        int rowsAffected;
        // Passing null deletes every town row.
        if (town != null){
            rowsAffected = db.delete(tableName,"id"+"="+town.getId(),null);
        }else{
            AppDebugLog.println("Clearing Town Table : ");
            rowsAffected = db.delete(tableName,null,null);
        }
        AppDebugLog.println("rowAffected in deleteRecord of Town : "+rowsAffected);
        return rowsAffected;
    }
}
