/*
 * Maps State objects to rows of the State table, each holding an integer id and a name, and loads
 * them into the shared state list in ApplicationData. Insert, update and delete all work on a
 * database the caller opened, and update and delete find their row by id.
 */
package com.zaltato.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.State;

import java.util.ArrayList;

public class StateSQLiteReader {

    String tableName = "State";
    public StateSQLiteReader(){

    }

    /**
     * Columns are read by position, 0 as id and 1 as name, and appended to the shared list without
     * clearing it first.
     */
    public void readRecords(SQLiteDatabase db){
        Cursor c = db.query( tableName, null, null, null, null, null, null);
        if (c != null){
            ArrayList<State> states = ApplicationData.getSharedInstance().getStates();
            AppDebugLog.println("In readRecords of StateSQLiteReader : "+c.getCount());
            if (c.moveToFirst()) {
                do {
                    //Fetch data from cursor
                    State s = new State();
                    s.setId(c.getInt(0));
                    s.setName(c.getString(1));
                    states.add(s);
                } while (c.moveToNext());
            }
        }
        c.close();
    }

    public long insertRecord(SQLiteDatabase db, State state){
        ContentValues cv = new ContentValues(3);
        cv.put("id", state.getId());
        cv.put("state", state.getName());
        long rowID = db.insert(tableName, null, cv);
        AppDebugLog.println("Insertrd State Record : "+rowID+" : "+state.getId()+" : "+state.getName());
        return rowID;
    }

    public void updateRecord(SQLiteDatabase db, State state){
        ContentValues cv = new ContentValues(3);
        cv.put("id", state.getId());
        cv.put("state", state.getName());
        // The id is an int, so building the where clause by concatenation yields text such as
        // id=7; the count of updated rows is not returned.
        db.update(tableName, cv, "id"+"="+state.getId(), null);
        AppDebugLog.println("updated State Record : "+state.getId()+" : "+state.getName());
    }

    public int deleteRecord(SQLiteDatabase db, State state){
        int rowsAffected;
        // A null state clears the whole table; otherwise only rows with that id are deleted.
        if (state != null){
            rowsAffected = db.delete(tableName,"id"+"="+state.getId(),null);
        }else{
            AppDebugLog.println("Clearing State Table : ");
            rowsAffected = db.delete(tableName,null,null);
        }
        AppDebugLog.println("rowAffected in deleteRecord of State : "+rowsAffected);
        return rowsAffected;
    }
}
