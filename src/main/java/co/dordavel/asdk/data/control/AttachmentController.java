package co.dordavel.asdk.data.control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.dordavel.asdk.R;
import co.dordavel.asdk.data.SQLiteDatabaseAdapter;
import co.dordavel.asdk.data.vo.Attachment;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "attachment" table, over the shared writable database from
 * SQLiteDatabaseAdapter.
 */
public class AttachmentController {
    private Context context;
    private SQLiteDatabase db;
    static String tableName = "attachment";

    public AttachmentController(Context context) {
        this.context = context;
        db = SQLiteDatabaseAdapter.getInstance(this.context).getWritableDatabase();
    }

    /**
     * Metodo para insertar un adjunto en la base de datos si aun no existe
     *
     * @param attach
     */
    public long create(Attachment attach) {
        // Inserts only when no row matches the same user id, issue id and name. A duplicate
        // returns -1, the same value as a failed insert, so callers cannot tell the two apart.
        if (getByUserIssueIdAndName(attach.getUserId(), attach.getIssueId(), attach.getName()) == null) {
            try {
                ContentValues initialValues = new ContentValues();
                initialValues.put("name", attach.getName());
                initialValues.put("url", attach.getUrl());
                initialValues.put("user_id", attach.getUserId());
                initialValues.put("issue_id", attach.getIssueId());
                // Putting "url" again replaces the value from the earlier put, so only one url
                // column is written.
                initialValues.put("url", attach.getUrl());
                initialValues.put("date", attach.getDate());
                initialValues.put("size", attach.getSize());

                return db.insert(tableName, context.getString(R.string.db_name), initialValues);
            } catch (Exception e) {
                return -1;
            }
        } else
            return -1;
    }

    /**
     * Metodo el cual busca un adjunto a partir de un id de un usuario y id de un soporte
     *
     * @param idUser
     * @param idIssue
     */
    public Attachment getByUserAndIssueId(int idUser, int idIssue) {
        Attachment result = null;

        String ssql = "SELECT * FROM " + tableName + " WHERE user_id = " + idUser + " AND issue_id = '" + idIssue
                + "'";

        Cursor cur = db.rawQuery(ssql, null);

        // Only the first row is returned when several rows share the user and the issue.
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            // Columns are read by position: 0 and 3 as text, 1 and 2 as ints, 4 as text. Column 5
            // is read as an int and turned back into a string, e.g. a stored 2048 comes back as
            // "2048".
            result = new Attachment(cur.getString(0), cur.getString(3), cur.getInt(1), cur.getInt(2), cur.getString(4),
                    Integer.toString(cur.getInt(5)));
        }
        cur.close();

        return result;
    }

    /**
     * Metodo el cual busca un adjunto a partir de un id de un usuario y id de un soporte y su nombre
     *
     * @param idUser
     * @param idIssue
     * @param name
     */
    public Attachment getByUserIssueIdAndName(int idUser, int idIssue, String name) {
        Attachment result = null;

        String ssql = "SELECT * FROM " + tableName + " WHERE user_id = " + idUser + " AND issue_id = '" + idIssue
                + "' AND name= ?";

        Cursor cur = db.rawQuery(ssql, new String[]{String.valueOf(name)});

        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            result = new Attachment(cur.getString(0), cur.getString(3), cur.getInt(1), cur.getInt(2), cur.getString(4),
                    Integer.toString(cur.getInt(5)));
        }
        cur.close();

        return result;
    }

    /**
     * Metodo el cual busca los adjuntos a partir de un id de un usuario y id de un soporte
     *
     * @param idUser
     * @param idIssue
     */
    public List<Attachment> getAllByIdIssueUserId(int idUser, int idIssue) {

        String sql = "SELECT * FROM " + tableName + " WHERE user_id = " + idUser + " AND issue_id = '" + idIssue + "'";

        Cursor cur = db.rawQuery(sql, null);

        List<Attachment> lista = new ArrayList<Attachment>();
        // No match gives an empty list, never null.
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                lista.add(new Attachment(cur.getString(0), cur.getString(3), cur.getInt(1), cur.getInt(2),
                        cur.getString(4), Integer.toString(cur.getInt(5))));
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
        // Clears attachments for every user and issue. Returns false only if execSQL throws.
        String db_SQL_DELETE = "DELETE FROM " + tableName;
        try {
            db.execSQL(db_SQL_DELETE);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
