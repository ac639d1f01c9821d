package co.dordavel.asdk.data.control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.dordavel.asdk.R;
import co.dordavel.asdk.data.SQLiteDatabaseAdapter;
import co.dordavel.asdk.data.vo.AdditionalField;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "additional_field" table, over the shared writable database from
 * SQLiteDatabaseAdapter.
 */
public class AdditionalFieldController {
    private Context context;
    private SQLiteDatabase db;
    static String tableName = "additional_field";

    public AdditionalFieldController(Context context) {
        this.context = context;
        db = SQLiteDatabaseAdapter.getInstance(this.context).getWritableDatabase();
    }


    /**
     * Metodo para insertar un campo adicional en la base de datos
     *
     * @param field
     */
    public long create(AdditionalField field) {
        // Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails or any
        // exception is thrown.
        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put("id_issue", field.getIssueId());
            initialValues.put("key", field.getKey());
            initialValues.put("value", field.getValue());
            initialValues.put("label", field.getLabel());
            return db.insert(tableName, context.getString(R.string.db_name), initialValues);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Metodo que actualiza el valor de un campo adicional
     */
    public long update(AdditionalField additionalField) {
        try {
            ContentValues valores = new ContentValues();
            valores.put("id_issue", additionalField.getIssueId());
            valores.put("key", additionalField.getKey());
            valores.put("value", additionalField.getValue());
            valores.put("label", additionalField.getLabel());
            return db.update(tableName, valores, "id = ?", new String[]{String.valueOf(additionalField.getId())});
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Metodo el cual inserta un listado de campos adicionales en la base de datos
     *
     * @param list
     * @return true si crea todos los elementos nuevos, false si alguna insercion falla
     */
    public boolean createAll(List<AdditionalField> list) {
        // Starts true, so an empty list, or one whose fields all exist already, reports success.
        boolean result = true;
        for (int i = 0; i < list.size(); i++)
            if (getByLabelAndIssueId(list.get(i).getLabel(), list.get(i).getIssueId()) == null) {
                // Once result is false it never goes back to true, but every remaining new field
                // is still inserted.
                if (!(create(list.get(i)) != -1 && result))
                    result = false;
            }
        return result;
    }

    /**
     * Metodo el cual busca un campo adicional a partir de su id
     *
     * @param id
     */
    public AdditionalField getById(int id) {
        AdditionalField result = null;

        String ssql = "SELECT * FROM " + tableName + " WHERE id = " + id;

        Cursor cur = db.rawQuery(ssql, null);

        // Only the first matching row is read. Columns are read by position, so the table must
        // keep the id first, followed by the three text columns the AdditionalField constructor
        // expects.
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            result = new AdditionalField(cur.getInt(0), cur.getString(1),
                    cur.getString(2), cur.getString(3));
        }
        cur.close();

        return result;
    }

    /**
     * Metodo el cual busca un campo adicional a partir de su label y el id de un soporte
     *
     * @param label
     * @param idIssue
     */
    public AdditionalField getByLabelAndIssueId(String label, int idIssue) {
        AdditionalField result = null;

        // The label is bound as a parameter and the issue id is concatenated. String.valueOf turns
        // a null label into the text "null", so a null label only matches rows storing that text.
        String ssql = "SELECT * FROM " + tableName + " WHERE id_issue = " + idIssue + " AND label= ?";
        Cursor cur = db.rawQuery(ssql, new String[]{String.valueOf(label)});
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            result = new AdditionalField(cur.getInt(0), cur.getString(1),
                    cur.getString(2), cur.getString(3));
        }
        cur.close();

        return result;
    }

    /**
     * Metodo el cual busca todos los campos adicionales
     */
    public List<AdditionalField> getAll() {
        String sql = "SELECT * FROM " + tableName;
        Cursor cur = db.rawQuery(sql, null);
        List<AdditionalField> lista = new ArrayList<AdditionalField>();
        // An empty table gives an empty list, never null.
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                lista.add(new AdditionalField(cur.getInt(0), cur.getString(1),
                        cur.getString(2), cur.getString(3)));
                cur.moveToNext();
            }
        }
        cur.close();
        return lista;
    }

    /**
     * Metodo el cual busca los campos adicionales a partir del id de un soporte
     *
     * @param idIssue
     */
    public List<AdditionalField> getAllByIdIssue(int idIssue) {

        String sql = "SELECT * FROM " + tableName + " WHERE id_issue= '" + idIssue + "'";
        Cursor cur = db.rawQuery(sql, null);

        List<AdditionalField> lista = new ArrayList<AdditionalField>();
        // An issue with no fields gives an empty list.
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                lista.add(new AdditionalField(cur.getInt(0), cur.getString(1),
                        cur.getString(2), cur.getString(3)));

                cur.moveToNext();
            }
        }
        cur.close();
        return lista;
    }

    /**
     * Metodo el cual elimina todos los regisrtos de la tabla
     */
    public boolean removeAll() {
        // Deletes the rows of every issue. Returns false only if execSQL throws.
        String db_SQL_DELETE = "DELETE FROM " + tableName;
        try {
            db.execSQL(db_SQL_DELETE);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
