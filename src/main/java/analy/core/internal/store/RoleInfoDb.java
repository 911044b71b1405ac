/*
 * Keeps at most one role update in a single-table SQLite database, shared through one process-wide
 * instance. save swaps the stored row for the new one, and getRoleInfo reads it back as a
 * RoleInfo, or null before any save. Both methods are synchronized on that instance, so a read
 * never falls between the delete and the insert.
 */
package analy.core.internal.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local SQLite buffer of the latest role update; the agent's timer and exit send what it holds.
 */
public class RoleInfoDb extends SQLiteOpenHelper {

    private static final String TABLE = "role_info";
    private static final String[] COLUMNS = {"server_id", "role_id", "role_name", "vip_level", "extra", "time"};

    private static RoleInfoDb instance;

    /**
     * Built from the application context, so the singleton does not keep the caller's activity
     * alive; later calls return the first instance whatever context they pass.
     */
    public static synchronized RoleInfoDb getInstance(Context context) {
        if (instance == null) {
            instance = new RoleInfoDb(context.getApplicationContext());
        }
        return instance;
    }

    private RoleInfoDb(Context context) {
        super(context, "yxkj_cps_role.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first opened, so the table exists by the time save
        // or getRoleInfo runs its statement.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT, role_id TEXT,"
                + " role_name TEXT, vip_level TEXT, extra TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces the buffered update: only the latest one is ever sent.
     */
    public synchronized void save(RoleInfo info) {
        ContentValues values = new ContentValues();
        // Each getter's value goes to the column at the same index in COLUMNS, and getRoleInfo
        // reads back by index, so a saved RoleInfo comes back field for field.
        values.put("server_id", info.getUid());
        values.put("role_id", info.getUsername());
        values.put("role_name", info.getServerId());
        values.put("vip_level", info.getRoleName());
        values.put("extra", info.getRoleLevel());
        values.put("time", info.getTime());
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // If the delete or insert throws, endTransaction runs without
            // setTransactionSuccessful, so the change rolls back and the earlier row stays.
            db.delete(TABLE, null, null);
            db.insert(TABLE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * @return the latest buffered update, or null when none was saved
     */
    public synchronized RoleInfo getRoleInfo() {
        // Newest row first with a limit of one; since save leaves one row, this is that row.
        Cursor c = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "_id DESC", "1");
        try {
            // An empty table, as after a fresh onCreate with no save yet, gives null here.
            if (!c.moveToFirst()) {
                return null;
            }
            RoleInfo info = new RoleInfo();
            info.setUid(c.getString(0));
            info.setUsername(c.getString(1));
            info.setServerId(c.getString(2));
            info.setRoleName(c.getString(3));
            info.setRoleLevel(c.getString(4));
            info.setTime(c.getString(5));
            return info;
        } finally {
            c.close();
        }
    }
}
