/*
 * Stores Score objects in the Score table of a SQLite database the caller has already opened, and
 * loads them into the shared score list held by ApplicationData. Only the contentStr value is
 * written and read, so a row and a Score carry the same single field.
 */
package com.zaltato.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.Score;

import java.util.ArrayList;

public class ScoreSQLiteReader {

    String tableName = "Score";
    public ScoreSQLiteReader(){

    }

    /**
     * Appends every row to the shared score list without clearing it, so a second call adds the
     * same scores again. Column 0 is read by position, so it must be the content column.
     */
    public void readRecords(SQLiteDatabase db){
        Cursor c = db.query( tableName, null, null, null, null, null, null);
        if (c != null){
            ArrayList<Score> scores = ApplicationData.getSharedInstance().getScoreList();
            AppDebugLog.println("In readRecords of ScoreSQLiteReader : "+c.getCount());
            if (c.moveToFirst()) {
                do {
                    //Fetch data from cursor
                    Score score = new Score();
                    score.setContentStr(c.getString(0));
                    scores.add(score);
                } while (c.moveToNext());
            }
        }
        c.close();
    }

    public long insertRecord(SQLiteDatabase db, Score score){
        ContentValues cv = new ContentValues(3);
        cv.put("contentStr", score.getContentStr());
        long rowID = db.insert(tableName, null, cv);
        AppDebugLog.println("Inserted Score Record : "+rowID);
        return rowID;
    }

    public int deleteRecord(SQLiteDatabase db, Score score){
        int rowsAffected;
        if (score != null){
            // Matches on the content string, so every row with an equal string is removed, not
            // just one.
            rowsAffected = db.delete(tableName,"contentStr=?",new String[]{String.valueOf(score.getContentStr())});
        }else{
            AppDebugLog.println("Clearing Score Table : ");
            rowsAffected = db.delete(tableName,null,null);
        }
        AppDebugLog.println("rowAffected in deleteRecord of Score : "+rowsAffected);
        return rowsAffected;
    }
}
