/*
 * Moves Notification rows between the database passed in and Notification objects. readRecords
 * appends every row to the shared ApplicationData notification list. insert, update and delete
 * write single objects back, keyed by the integer id. Columns are read by position in the order
 * id, msg, dateTime, then the image, video and pdf url and path pairs, as in DataBaseHelper's
 * CREATE statement.
 */
package com.zaltato.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.Notification;

import java.util.ArrayList;

public class NotificationSQLiteReader {
    String tableName = "Notification";


    public NotificationSQLiteReader() {
        super();
    }

    /**
     * Appends without clearing the list, so calling it twice lists every notification twice. Each
     * loaded notification is also passed to setNotificationType, in row order.
     */
    public void readRecords(SQLiteDatabase db) {
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        if (cursor != null) {
            ApplicationData data = ApplicationData.getSharedInstance();
            ArrayList<Notification> notificationList = data.getNotificationList();
            AppDebugLog.println("In readRecords of NotificationSQLiteReader : " + cursor.getCount());
            if ((cursor != null) && (cursor.moveToFirst())) {
                do {
                    Notification notification = new Notification();
                    // Positions 0 to 8 assume the table's column order; a table with columns in
                    // another order would fill the wrong fields.
                    notification.setId(cursor.getInt(0));
                    notification.setMsg(cursor.getString(1));
                    notification.setDateTime(cursor.getString(2));

                    notification.setImgUrl(cursor.getString(3));
                    notification.setImgPath(cursor.getString(4));
                    notification.setVideoUrl(cursor.getString(5));
                    notification.setVideoPath(cursor.getString(6));
                    notification.setPdfUrl(cursor.getString(7));
                    notification.setPdfPath(cursor.getString(8));


                    notificationList.add(notification);
                    data.setNotificationType(notification);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
    }

    /**
     * The id is left out, so SQLite assigns the next INTEGER PRIMARY KEY. The returned row id, or
     * -1 when the insert fails, is cast to int and stored on the notification, so later updates
     * and deletes target that row.
     */
    public long insertRecord(SQLiteDatabase db, Notification notification) {

        long recordId = -1;

        ContentValues values = new ContentValues();
        values.put("msg", notification.getMsg());
        values.put("dateTime", notification.getDateTime());

        values.put("imgUrl", notification.getImgUrl());
        values.put("imgPath", notification.getImgPath());

        values.put("videoUrl", notification.getVideoUrl());
        values.put("videoPath", notification.getVideoPath());

        values.put("pdfUrl", notification.getPdfUrl());
        values.put("pdfPath", notification.getPdfPath());

        recordId = db.insert(tableName, null, values);
        notification.setId((int) recordId);
        AppDebugLog.println("Inserted Notification Record : " + recordId + " : " + notification.getId());
        return recordId;
    }


    /**
     * Overwrites all eight content columns of the row with the notification's id, writing nulls
     * for unset fields. An id with no matching row changes nothing.
     */
    public void updateRecord(SQLiteDatabase db, Notification notification) {

        ContentValues values = new ContentValues();

        values.put("msg", notification.getMsg());
        values.put("dateTime", notification.getDateTime());
        values.put("imgUrl", notification.getImgUrl());
        values.put("imgPath", notification.getImgPath());
        values.put("videoUrl", notification.getVideoUrl());
        values.put("videoPath", notification.getVideoPath());
        values.put("pdfUrl", notification.getPdfUrl());
        values.put("pdfPath", notification.getPdfPath());

        db.update(tableName, values, "id=" + notification.getId(), null);

        AppDebugLog.println("updated Notification Record : " + notification.getId() + " : " + notification.getId());
    }

    /**
     * A null notification clears the whole table; otherwise only the row with its id is removed.
     * Returns the number of rows deleted.
     */
    public int deleteRecord(SQLiteDatabase db, Notification notification) {
        int rowAffected = -1;
        if (notification != null) {
            rowAffected = db.delete(tableName, "id=" + notification.getId(), null);
        } else {
            AppDebugLog.println("Clearing Notification Table : ");
            rowAffected = db.delete(tableName, null, null);
        }
        AppDebugLog.println("rowAffected in deleteRecord of Notification : " + rowAffected);
        return rowAffected;
    }
}
