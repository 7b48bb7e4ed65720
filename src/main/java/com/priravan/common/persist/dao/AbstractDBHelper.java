package com.priravan.common.persist.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import unnamed.TableDao;

/**
 * Opens a database whose tables are described by the helper's table DAOs: each creates its own
 * table, on creation and on an upgrade (between the subclass's hooks).
 */
public abstract class AbstractDBHelper extends SQLiteOpenHelper {

	public AbstractDBHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Called afresh on every create and every upgrade.
	 */
	protected abstract TableDao[] createDaos();

	protected void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

	protected void onPostUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (TableDao dao : createDaos())
			dao.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The pre hook runs before the tables are created and the post hook after.
		onPreUpgrade(db, oldVersion, newVersion);
		// An upgrade only creates tables, so each createTable must cope with a table that already
		// exists. Column changes belong in the hooks.
		for (TableDao dao : createDaos())
			dao.createTable(db);
		onPostUpgrade(db, oldVersion, newVersion);
	}
}
