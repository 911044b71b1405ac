/*
 * Keeps pay orders in one SQLite table, one row per order id, behind a single process-wide helper.
 * saveOrder writes or overwrites a row, removeOrder deletes a row by order id, and getOrders reads
 * every row back into new beans. All three are synchronized on the same instance, so calls from
 * different threads run one after another.
 */
package com.game.sdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrenia.sdk.net.bean.PayH5OrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * H5 pay orders whose pay log is not yet confirmed, kept in SQLite until reported (by orderId).
 */
public class LocalDataStore extends SQLiteOpenHelper {

    private static LocalDataStore instance;

    private LocalDataStore(Context context) {
        super(context, "sdk7477_orders.db", null, 1);
    }

    public static synchronized LocalDataStore getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, so the shared helper keeps no Activity alive.
            instance = new LocalDataStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE pay_order (order_id TEXT PRIMARY KEY, uid TEXT, username TEXT, pay_money TEXT, times INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void saveOrder(PayH5OrderBean order) {
        ContentValues values = new ContentValues();
        values.put("order_id", order.getOrderId());
        values.put("uid", order.getUid());
        values.put("username", order.getUsername());
        values.put("pay_money", order.getPayMoney());
        values.put("times", order.getTimes());
        // An order id that is already stored is overwritten whole, so saving the same order again
        // updates its fields, such as times, instead of failing on the primary key.
        getWritableDatabase().insertWithOnConflict("pay_order", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void removeOrder(PayH5OrderBean order) {
        // An id with no matching row deletes nothing and raises no error.
        getWritableDatabase().delete("pay_order", "order_id = ?", new String[]{order.getOrderId()});
    }

    public synchronized List<PayH5OrderBean> getOrders() {
        List<PayH5OrderBean> orders = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("pay_order", new String[]{"order_id", "uid", "username", "pay_money", "times"},
                null, null, null, null, null)) {
            while (c.moveToNext()) {
                PayH5OrderBean order = new PayH5OrderBean();
                // Column indexes 0 to 4 follow the order of the projection above; the try block
                // closes the cursor even if reading fails.
                order.setOrderId(c.getString(0));
                order.setUid(c.getString(1));
                order.setUsername(c.getString(2));
                order.setPayMoney(c.getString(3));
                order.setTimes(c.getInt(4));
                orders.add(order);
            }
        }
        return orders;
    }
}
