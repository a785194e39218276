/*
 * Keeps the app's local SQLite store: one row of server settings, a list of user names and a
 * charge list used by the charging-station screens. add_IP writes the server settings and keeps at
 * most one row. GLOBAL_IP, GLOBAL_PORT, GLOBAL_DB and IP_Checker read them back and fall back to
 * defaults when the table is empty. The charge-list methods add, update, sum and clear charge rows
 * by item id, and listCharges reads them back as CSMain_Direct objects. Each method opens the
 * database itself through getWritableDatabase or getReadableDatabase, so callers only construct
 * the helper.
 */
package ph.talsadex.housekeepingmobile.others;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Locale;

import ph.talsadex.housekeepingmobile.activity.ChargingStation.CSMain_Direct;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on existing installs, which empties
     * every table.
     */
    public static final int DB_VERSION = 7;
    public static final String DB_NAME = "ikeep.db";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite gives VARCHAR(n) text affinity and does not enforce n, so the lengths here are
        // not limits.
        String CREATE_TABLE_IP_CONFIG = "CREATE TABLE " + IPConfig.IPC_TABLE + " ( " + IPConfig.IPC_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + IPConfig.IPC_IP + " VARCHAR(255),"
                + IPConfig.IPC_DB + " VARCHAR(255),"
                + IPConfig.IPC_PORT + " VARCHAR(5)"
                + ");";
        db.execSQL(CREATE_TABLE_IP_CONFIG);

        String CREATE_TABLE_USER = "CREATE TABLE " + UserData.USER_TABLE + " ( " + UserData.USER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + UserData.USER_NAME + " VARCHAR(255)" + ");";
        db.execSQL(CREATE_TABLE_USER);

        //Table for Charging Station
        String CREATE_TABLE_CHRG_LIST = "CREATE TABLE " + ChargeListTbl.CHRG_TABLE + " ( "
                + ChargeListTbl.CHRG_ID + " VARCHAR(255), "
                + ChargeListTbl.CHRG_DESCR + " VARCHAR(255),"
                + ChargeListTbl.CHRG_IORDER + " VARCHAR(255),"
                + ChargeListTbl.CHRG_COST + " VARCHAR(255),"
                + ChargeListTbl.CHRG_FIXED + " VARCHAR(255),"
                + ChargeListTbl.CHRG_TYPE + " VARCHAR(255),"
                + ChargeListTbl.CHRG_QTY + " VARCHAR(255),"
                + ChargeListTbl.CHRG_ISCLICK + " VARCHAR(2) DEFAULT '0',"
                + ChargeListTbl.CHRG_ORIGPRICE + " VARCHAR(255)" + ")";

        db.execSQL(CREATE_TABLE_CHRG_LIST);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + IPConfig.IPC_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + UserData.USER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + ChargeListTbl.CHRG_TABLE);
        onCreate(db);
    }

    /**
     * Counts the existing rows first and, if there are any, deletes them all before inserting, so
     * the table ends with exactly this one row.
     */
    public void add_IP(String ip, String port, String dbname) {
        SQLiteDatabase sqlite = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(IPConfig.IPC_IP, ip);
        values.put(IPConfig.IPC_PORT, port);
        values.put(IPConfig.IPC_DB, dbname);
        String sel = "SELECT * FROM " + IPConfig.IPC_TABLE;
        Cursor crs = sqlite.rawQuery(sel, null);
        if (crs != null && crs.getCount() != 0) {
            sqlite.delete(IPConfig.IPC_TABLE, null, null);
            sqlite.insert(IPConfig.IPC_TABLE, null, values);
        } else {
            sqlite.insert(IPConfig.IPC_TABLE, null, values);
        }

        if (crs != null) {
            crs.close();
        }
    }


    public void addChargelist(String ID, String descr, String iOrder, String cst, String fixed, String type, String qty, String ORIG_PRICE) {
        ContentValues values = new ContentValues();
        values.put(ChargeListTbl.CHRG_ID, ID);
        values.put(ChargeListTbl.CHRG_DESCR, descr);
        values.put(ChargeListTbl.CHRG_IORDER, iOrder);
        values.put(ChargeListTbl.CHRG_COST, cst);
        values.put(ChargeListTbl.CHRG_FIXED, fixed);
        values.put(ChargeListTbl.CHRG_TYPE, type);
        values.put(ChargeListTbl.CHRG_QTY, qty);
        values.put(ChargeListTbl.CHRG_ORIGPRICE, ORIG_PRICE);
        getWritableDatabase().insert(ChargeListTbl.CHRG_TABLE, null, values);

    }

    public void delChargelist() {
        getWritableDatabase().delete(ChargeListTbl.CHRG_TABLE, null, null);
    }

    /**
     * Reads columns by position 0 to 8, which matches the column order in onCreate. Adding or
     * reordering columns there would shift every field passed to CSMain_Direct.
     */
    public ArrayList<CSMain_Direct> listCharges() {
        SQLiteDatabase db = this.getReadableDatabase();
        CSMain_Direct fr_direct;
        ArrayList<CSMain_Direct> Charges = new ArrayList<CSMain_Direct>();

        Cursor c = db.rawQuery("select * from " + ChargeListTbl.CHRG_TABLE, null);
        if (c.moveToFirst()) {
            do {
                String itemID = c.getString(0);
                String descr = c.getString(1);
                String iOrder = c.getString(2);
                String cost = c.getString(3);
                String isFixed = c.getString(4);
                String type = c.getString(5);
                String qty = c.getString(6);
                String isCLick = c.getString(7);
                String origPrice = c.getString(8);

                fr_direct = new CSMain_Direct(itemID, descr, iOrder, cost, isFixed, type, qty, isCLick, origPrice);
                Charges.add(fr_direct);
            } while (c.moveToNext());
        }
        c.close();
        return Charges;
    }

    /**
     * Costs are stored as text, but SQLite's sum converts numeric text: "10.5" and "4.25" give
     * 14.75, formatted "14.75". Locale.ENGLISH keeps '.' as the decimal separator whatever the
     * device language.
     */
    public String sumCharges() {
        String select = "select sum(cost) from " + ChargeListTbl.CHRG_TABLE;
        Cursor cursor = getWritableDatabase().rawQuery(select, null);
        String sum = "0.00";
        if (cursor.moveToFirst()) {
            sum = String.format(Locale.ENGLISH, "%.2f", cursor.getFloat(0));
        }
        cursor.close();
        return sum;
    }

    /**
     * Returns the cost of the first row with this id, or "0.00" when no row matches.
     */
    public String getPrice(String id) {
        String select = "select " + ChargeListTbl.CHRG_COST + " from " + ChargeListTbl.CHRG_TABLE + " where " + ChargeListTbl.CHRG_ID + " = ?";
        Cursor cursor = getWritableDatabase().rawQuery(select, new String[]{String.valueOf(id)});
        String price = "0.00";
        if (cursor.moveToFirst()) {
            price = cursor.getString(0);
        }
        cursor.close();
        return price;
    }

    /**
     * Same lookup as getPrice but for the stored original price, also "0.00" when absent.
     */
    public String getOrigPrice(String id) {
        String select = "select " + ChargeListTbl.CHRG_ORIGPRICE + " from " + ChargeListTbl.CHRG_TABLE + " where " + ChargeListTbl.CHRG_ID + " = ?";
        Cursor cursor = getWritableDatabase().rawQuery(select, new String[]{String.valueOf(id)});
        String origPrice = "0.00";
        if (cursor.moveToFirst()) {
            origPrice = cursor.getString(0);
        }
        cursor.close();
        return origPrice;
    }

    /**
     * Quantity of the first matching row, or "0" when the id is not in the list.
     */
    public String getQty(String id) {
        String select = "select " + ChargeListTbl.CHRG_QTY + " from " + ChargeListTbl.CHRG_TABLE + " where " + ChargeListTbl.CHRG_ID + " = ?";
        Cursor cursor = getWritableDatabase().rawQuery(select, new String[]{String.valueOf(id)});
        String qty = "0";
        if (cursor.moveToFirst()) {
            qty = cursor.getString(0);
        }
        cursor.close();
        return qty;
    }

    public void update_isClick(String id, String click) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ChargeListTbl.CHRG_ISCLICK, click);
        sqLiteDatabase.update(ChargeListTbl.CHRG_TABLE, values, ChargeListTbl.CHRG_ID + " = ?", new String[]{id});
    }

    /**
     * The caller supplies both the new quantity and the new total cost; nothing is recomputed
     * here.
     */
    public void update_addQtyChrgeList(String id, String qty, String cost) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ChargeListTbl.CHRG_QTY, qty);
        values.put(ChargeListTbl.CHRG_COST, cost);
        sqLiteDatabase.update(ChargeListTbl.CHRG_TABLE, values, ChargeListTbl.CHRG_ID + " = ?", new String[]{id});
    }

    public void deleteOneitem(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(ChargeListTbl.CHRG_TABLE, ChargeListTbl.CHRG_ID + " = ?",
                new String[]{String.valueOf(id)});
    }


    /**
     * Returns only the stored address, without port, or null when no row exists. The loop keeps
     * the last row, which after add_IP is the only one.
     */
    public String IP_Checker() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String GLOBAL_IP = null;

        Cursor rs = sqLiteDatabase.rawQuery("SELECT * FROM " + IPConfig.IPC_TABLE, null);
        while (rs.moveToNext()) {
            GLOBAL_IP = rs.getString(rs.getColumnIndex(IPConfig.IPC_IP));
        }
        rs.close();

        return GLOBAL_IP;
    }

    public String GLOBAL_IP() {

        String IPS = null;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        Cursor rs = sqLiteDatabase.rawQuery("SELECT ip_address,COALESCE(port,80)as port FROM " + IPConfig.IPC_TABLE, null);
        while (rs.moveToNext()) {
            IPS = rs.getString(rs.getColumnIndex(IPConfig.IPC_IP));
            IPS += ":" + rs.getString(rs.getColumnIndex(IPConfig.IPC_PORT));
        }
        rs.close();
        return IPS;
    }

    /**
     * Returns "80" when no row exists as well as when the stored port is null.
     */
    public String GLOBAL_PORT() {
        String PORT = "80";
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        Cursor rs = sqLiteDatabase.rawQuery("SELECT ip_address,COALESCE(port,80)as port FROM " + IPConfig.IPC_TABLE, null);
        while (rs.moveToNext()) {
            PORT = rs.getString(rs.getColumnIndex(IPConfig.IPC_PORT));
        }
        rs.close();
        return PORT;
    }

    /**
     * Falls back to "lohas" when no row exists; AddIP and UpdateIP display that name as "Default".
     */
    public String GLOBAL_DB() {
        String DB = "lohas";
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        Cursor rs = sqLiteDatabase.rawQuery("SELECT dbname,COALESCE(dbname,'lohas')as dbname FROM " + IPConfig.IPC_TABLE, null);
        while (rs.moveToNext()) {
            DB = rs.getString(rs.getColumnIndex(IPConfig.IPC_DB));
        }
        rs.close();
        return DB;
    }

    /**
     * Appends a row on every call and keeps earlier names.
     */
    public void ADD_USER(String USERNAME) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(UserData.USER_NAME, USERNAME);
        sqLiteDatabase.insert(UserData.USER_TABLE, null, values);
    }

    /**
     * Returns the name from the last row the cursor yields, or null when the table is empty.
     */
    public String USERS_NAME() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String USERS_NAME = null;

        Cursor rs = sqLiteDatabase.rawQuery("SELECT * FROM  " + UserData.USER_TABLE, null);
        while (rs.moveToNext()) {
            USERS_NAME = rs.getString(rs.getColumnIndex(UserData.USER_NAME));
        }
        rs.close();
        return USERS_NAME;
    }

    /**
     * Table and column names shared by onCreate, the queries here and other callers.
     */
    public class IPConfig {
        public static final String IPC_TABLE = "ipconfig_table";
        public static final String IPC_IP = "ip_address";
        public static final String IPC_DB = "dbname";
        public static final String IPC_PORT = "port";
        public static final String IPC_ID = "_id";
    }

    public class UserData {
        public static final String USER_TABLE = " user_table";
        public static final String USER_ID = "_id";
        public static final String USER_NAME = "user_name";
    }

    public class Notification {
        public static final String NOTIF_TABLE = " dnt";
        public static final String NOTIF_ID = "_id";
        public static final String NOTIF_RNO = "rno";
        public static final String NOTIF_DNT = " dnt";

    }

    public class ChargeListTbl {
        public static final String CHRG_TABLE = "charge_list";
        public static final String CHRG_ID = "_id";
        public static final String CHRG_DESCR = "descr";
        public static final String CHRG_IORDER = "lorder";
        public static final String CHRG_COST = "cost";
        public static final String CHRG_FIXED = "fixed";
        public static final String CHRG_TYPE = "type";
        public static final String CHRG_QTY = "qty";
        public static final String CHRG_ISCLICK = "isclick";
        public static final String CHRG_ORIGPRICE = "origPrice";
    }

}
