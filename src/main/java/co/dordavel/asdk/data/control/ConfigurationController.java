/*
 * Reads and writes the server URL kept in the configuration table's row with id 1, through the
 * writable database that the shared adapter returns. update overwrites only that row's value
 * column, and getValueServerUrl copies the row's key and value into a Configuration.
 */
package co.dordavel.asdk.data.control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.dordavel.asdk.data.SQLiteDatabaseAdapter;
import co.dordavel.asdk.data.vo.Configuration;

public class ConfigurationController {
	private Context context;
	private SQLiteDatabase db;
	static String tableName = "configuration";

	public ConfigurationController(Context context) {
		this.context = context;
		db = SQLiteDatabaseAdapter.getInstance(this.context)
				.getWritableDatabase();
	}

	/**
	 * Metodo que actualiza el valor de la url del server
	 */
	public long update(String URLServer) {
		try {
			ContentValues valores = new ContentValues();
			valores.put("value", URLServer);
			// Only the row with id 1 is changed, so the count is 0 if that row is absent; any
			// exception gives -1.
			String where = "id = 1";
			return db.update(tableName, valores, where, null);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Metodo el cual busca la configuracion de la url del server (id 1)
	 */
	public Configuration getValueServerUrl() {
		String sql = "SELECT * FROM " + tableName + " WHERE id = 1";

		Cursor cur = db.rawQuery(sql, null);
		// When the row is missing, an empty Configuration is returned instead of null.
		Configuration configuration = new Configuration();

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			// Columns are read by position, with index 1 as the key and index 2 as the value.
			configuration.setKey(cur.getString(1));
			configuration.setValue(cur.getString(2));
		}
		cur.close();

		return configuration;
	}
}
