/*
 * Creates and upgrades a local SQLite database holding two tables, EventSet for named event sets
 * with a color and icon, and Schedule for individual entries with text fields, a state, a
 * timestamp, separate year/month/day columns and an eid column. SQLiteOpenHelper calls onCreate
 * when the database file is first made, and calls onUpgrade when the stored version differs from
 * VERSION, which drops both tables and rebuilds them empty.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CalendarDbHelper extends SQLiteOpenHelper {

    /**
     * Schema version passed to SQLiteOpenHelper; raising it makes existing installs run onUpgrade,
     * which discards all rows in both tables.
     */
    private static final int VERSION = 3;
    private static final String DB_NAME = "JeekCalendarDB";

    public CalendarDbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        /**
         * 日历事件集合表
         * 事件名称
         * 集合颜色
         * 集合图片
         */
        db.execSQL("CREATE TABLE EventSet(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name VARCHAR(32), " +
                "color INTEGER, " +
                "icon INTEGER)");
        /**
         * 日历日程表
         * 日程颜色
         * 日程名称
         * 日程地点
         * 日程描述
         * 日程状态
         * 日程时间
         * 日程event id
         */
        db.execSQL("CREATE TABLE Schedule(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "color INTEGER, " +
                "title VARCHAR(128), " +
                "location VARCHAR(48), " +
                "desc VARCHAR(255), " +
                "state INTEGER, " +
                "time LONG, " +
                "year INTEGER, " +
                "month INTEGER, " +
                "day INTEGER, " +
                "eid INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version mismatch takes the same path: both tables are dropped before onCreate runs,
        // because the CREATE TABLE statements there would fail on tables that still exist.
        if (oldVersion != newVersion) {
            db.execSQL("DROP TABLE EventSet");
            db.execSQL("DROP TABLE Schedule");
            onCreate(db);
        }
    }
}
