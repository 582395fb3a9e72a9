// Small replacement for the LitePal library (org.litepal), written for this app: base class of stored models.
package org.litepal.crud;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A model's columns are its non-static, non-transient fields of type String, int/long/boolean/
 * double/float (boxed or not); a field named "id" mirrors the row id.
 */
public class LitePalSupport {
    /** Row id once saved or loaded; 0 before. */
    transient long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    /**
     * Inserts this object as a new row, or, once saved or loaded, writes all its fields to its row
     * (inserting again if that row is gone). Sets the id. Returns false if the database refused it.
     */
    public boolean save() {
        try {
            SQLiteDatabase db = ModelTable.open(getClass());
            List<Field> fields = ModelTable.columns(getClass());
            List<Object> values = new ArrayList<>();
            for (Field f : fields) values.add(f.get(this));
            if (baseObjId > 0) {
                values.add(baseObjId);
                if (update(db, fields, values, "id = ?") > 0) return true;
                values.remove(values.size() - 1);
            }
            StringBuilder sql = new StringBuilder("INSERT INTO ").append(ModelTable.quotedName(getClass())).append(" (");
            StringBuilder marks = new StringBuilder();
            for (int i = 0; i < fields.size(); i++) {
                sql.append(i == 0 ? "" : ",").append(ModelTable.quote(fields.get(i).getName()));
                marks.append(i == 0 ? "?" : ",?");
            }
            String text = fields.isEmpty() ? "INSERT INTO " + ModelTable.quotedName(getClass()) + " DEFAULT VALUES"
                    : sql.append(") VALUES (").append(marks).append(')').toString();
            SQLiteStatement st = db.compileStatement(text);
            try {
                bindAll(st, values);
                long id = st.executeInsert();
                if (id == -1) return false;
                ModelTable.setId(this, id);
                return true;
            } finally {
                st.close();
            }
        } catch (IllegalAccessException | RuntimeException e) {
            Log.w("LitePal", "save failed for " + getClass().getName(), e);
            return false;
        }
    }

    /**
     * Writes only this object's non-default fields (non-null objects, non-zero numbers, true
     * booleans) to every row, or to the rows matching conditions: a where clause with ?
     * placeholders followed by its arguments, e.g. updateAll("name = ?", "x"). Returns the number
     * of rows changed (0 when no field is set).
     */
    public int updateAll(String... conditions) {
        SQLiteDatabase db = ModelTable.open(getClass());
        List<Field> fields = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        try {
            for (Field f : ModelTable.columns(getClass())) {
                Object v = f.get(this);
                if (!ModelTable.isDefault(f, v)) {
                    fields.add(f);
                    values.add(v);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (fields.isEmpty()) return 0;
        String where = null;
        if (conditions != null && conditions.length > 0) {
            where = conditions[0];
            for (int i = 1; i < conditions.length; i++) values.add(conditions[i]);
        }
        return update(db, fields, values, where);
    }

    private int update(SQLiteDatabase db, List<Field> fields, List<Object> values, String where) {
        StringBuilder sql = new StringBuilder("UPDATE ").append(ModelTable.quotedName(getClass())).append(" SET ");
        if (fields.isEmpty()) sql.append("id = id"); // a model without columns: only tells whether the row exists
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i == 0 ? "" : ",").append(ModelTable.quote(fields.get(i).getName())).append(" = ?");
        }
        if (where != null && !where.isEmpty()) sql.append(" WHERE ").append(where);
        SQLiteStatement st = db.compileStatement(sql.toString());
        try {
            bindAll(st, values);
            return st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    private static void bindAll(SQLiteStatement st, List<Object> values) {
        for (int i = 0; i < values.size(); i++) {
            Object v = values.get(i);
            int index = i + 1;
            if (v == null) st.bindNull(index);
            else if (v instanceof Boolean) st.bindLong(index, (Boolean) v ? 1 : 0);
            else if (v instanceof Double || v instanceof Float) st.bindDouble(index, ((Number) v).doubleValue());
            else if (v instanceof Number) st.bindLong(index, ((Number) v).longValue());
            else st.bindString(index, v.toString());
        }
    }
}
