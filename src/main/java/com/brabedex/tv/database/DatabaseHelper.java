/*
 * Keeps the server's configuration, the signed-in user and the subscription status in a SQLite
 * file. Each table holds Gson-encoded JSON in a data column, keyed by an integer id. Writers
 * encode a model with the shared Gson instance. Readers go through read, which decodes the row
 * with the lowest id and falls back to a new empty model when the table is empty.
 */
package com.brabedex.tv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brabedex.tv.model.ActiveStatus;
import com.brabedex.tv.model.Configuration;
import com.brabedex.tv.model.User;
import com.google.gson.Gson;

/**
 * Local store of the server's answers: the configuration (row 1), the signed-in user and the
 * subscription status. Each row keeps the answer as the JSON it came in.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String TABLE_CONFIGURATION = "configuration";
    public static final String TABLE_USER = "user";
    public static final String TABLE_ACTIVE_STATUS = "active_status";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_DATA = "data";

    private final Gson gson = new Gson();

    public DatabaseHelper(Context context) {
        super(context, "brabedex.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All three tables have the same two-column shape: an INTEGER PRIMARY KEY id and a TEXT
        // data column.
        for (String table : new String[]{TABLE_CONFIGURATION, TABLE_USER, TABLE_ACTIVE_STATUS}) {
            db.execSQL("CREATE TABLE " + table + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, " + COLUMN_DATA + " TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * CONFLICT_REPLACE makes this an upsert: writing id 1 twice leaves a single row holding the
     * newer JSON.
     */
    public void updateConfigurationData(Configuration configuration, long id) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, id);
        values.put(COLUMN_DATA, gson.toJson(configuration));
        getWritableDatabase().insertWithOnConflict(TABLE_CONFIGURATION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Never returns null: an empty table gives a new User whose fields are unset.
     */
    public User getUserData() {
        User user = read(TABLE_USER, User.class);
        return user != null ? user : new User();
    }

    public void deleteUserData() {
        getWritableDatabase().delete(TABLE_USER, null, null);
    }

    /**
     * No id is given, so SQLite assigns the next rowid and every call adds a row. Because read
     * returns the lowest id, a newer status is only seen if deleteAllActiveStatusData runs first.
     */
    public void insertActiveStatusData(ActiveStatus activeStatus) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DATA, gson.toJson(activeStatus));
        getWritableDatabase().insert(TABLE_ACTIVE_STATUS, null, values);
    }

    public void deleteAllActiveStatusData() {
        getWritableDatabase().delete(TABLE_ACTIVE_STATUS, null, null);
    }

    public ActiveStatus getActiveStatusData() {
        ActiveStatus status = read(TABLE_ACTIVE_STATUS, ActiveStatus.class);
        return status != null ? status : new ActiveStatus();
    }

    /**
     * The query is ordered by id with limit "1", so only the first row is decoded.
     * Try-with-resources closes the cursor even when Gson throws on malformed JSON.
     */
    private <T> T read(String table, Class<T> type) {
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{COLUMN_DATA}, null, null, null, null, COLUMN_ID, "1")) {
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), type) : null;
        }
    }
}
