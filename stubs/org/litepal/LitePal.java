// Small replacement for the LitePal library (org.litepal), written for this app: database entry point on Android's SQLite.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.ModelTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Models are stored in "litepal.db", one table per model class (see ModelTable). */
public class LitePal {
    private static Context context;
    private static SQLiteOpenHelper helper;

    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        helper = null;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            if (context == null) throw new IllegalStateException("LitePal.initialize(Context) was not called");
            helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** All rows (or the rows with the given ids), in id order, as fully populated objects. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        SQLiteDatabase db = ModelTable.open(modelClass);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(ModelTable.quotedName(modelClass));
        String[] args = null;
        if (ids != null && ids.length > 0) {
            args = new String[ids.length];
            sql.append(" WHERE id IN (");
            for (int i = 0; i < ids.length; i++) {
                sql.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(ids[i]);
            }
            sql.append(')');
        }
        sql.append(" ORDER BY id");
        List<T> result = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql.toString(), args);
        try {
            while (cursor.moveToNext()) result.add(ModelTable.read(cursor, modelClass));
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Deletes all rows, or those matching conditions: a where clause with ? placeholders followed
     * by its arguments, e.g. deleteAll(User.class, "name = ?", "x"). Returns the number deleted.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = ModelTable.open(modelClass);
        String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
        String[] args = where != null ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return db.delete(ModelTable.quotedName(modelClass), where, args);
    }
}
