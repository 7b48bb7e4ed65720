/*
 * Keeps local account records in an SQLite file on external storage. The user table holds login
 * name, user token, state, login time and session token; the device table holds a server id and a
 * device-level session token. Names and user tokens are stored through encodeValue and read back
 * through decodeValue, so lookups by name compare encoded values. Every public method opens its
 * own connection through openDatabase, which also creates or upgrades both tables. setActiveUser
 * sets state 1 on one name and 0 on all others, and getActiveUser reads the first row with state
 * 1.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息数据库操作类
 * 
 */
public class UserDatabase {

	private static UserDatabase instance;

	/**
	 * Column definitions for the user table. openDatabase joins them into CREATE TABLE and uses
	 * the entry at DEVICE_SESSIONTOKEN to add that column to older tables.
	 */
	private static final ColumnDef[] columns = {
			ColumnDef.uniqueTextColumn("name", true, true),
			ColumnDef.uniqueTextColumn("sid", true, false),
			ColumnDef.uniqueTextColumn("state", false, true),
			ColumnDef.uniqueIntegerColumn("logintime", false, true),
			ColumnDef.uniqueTextColumn("sessiontoken", false, false) };

	private UserDatabase() {

	}

	/**
	 * Index of the sessiontoken entry in columns; it must be changed if columns is reordered.
	 */
	private static final int DEVICE_SESSIONTOKEN = 4;

	/**
	 * Created lazily on the first call; synchronized so that concurrent first callers share one
	 * instance.
	 */
	public static synchronized UserDatabase getInstance() {
		if (instance == null) {
			instance = new UserDatabase();
		}
		return instance;
	}

	/**
	 * 保存登陆用户信息到数据库
	 */
	public void saveLoginUser(AccountInfo uuser) {
		// Upserts by encoded name: it updates first and inserts only if no row matched, then makes
		// this user the only active one.
		SQLiteDatabase db = openDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("name", encodeValue(uuser.getLoginName()));
			values.put("sid",
					encodeValue(uuser.getUserToken()));
			values.put("logintime",
					uuser.getLoginTime());
			values.put("state", "1");
			values.put("sessiontoken",
					uuser.getSessionToken());
			int row = db.update(
					"user", values,
					"name=?",
					new String[] { encodeValue(uuser.getLoginName()) });
			if (row == 0) {
				db.insert(
						"user",
						null, values);
			}
			// Closed before setActiveUser is called, because that method opens its own connection.
			db.close();
			setActiveUser(uuser.getLoginName());
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * 保存注销用户信息到数据库
	 */
	public void saveLogoutUser(AccountInfo uuser) {
		// Same upsert as saveLoginUser but with state 0; the states of other users are not
		// changed.
		SQLiteDatabase db = openDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("name", encodeValue(uuser.getLoginName()));
			values.put("sid",
					encodeValue(uuser.getUserToken()));
			values.put("logintime",
					uuser.getLoginTime());
			values.put("state", "0");
			values.put("sessiontoken",
					uuser.getSessionToken());
			int row = db.update(
					"user", values,
					"name=?",
					new String[] { encodeValue(uuser.getLoginName()) });
			if (row == 0) {
				db.insert(
						"user",
						null, values);
			}
			db.close();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * 查询所有的用户信息
	 */
	public List getAllUsers() {
		List result = new ArrayList();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = openDatabase();
			c = db.query(
					"user", null, null, null, null, null,
					"logintime desc");
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				for (int i = 0; i < c.getCount(); i++) {
					AccountInfo uuser = new AccountInfo();
					String username = decodeValue(c.getString(c
							.getColumnIndex("name")));
					// Rows whose name ends in @qq or @weibo are left out. The cursor still
					// advances before continue, so the loop, which counts all rows, stays in step
					// with the cursor.
					if (username.endsWith("@qq")
							|| username.endsWith("@weibo")) {
						c.moveToNext();
						continue;
					}
					uuser.setLoginName(username);
					uuser.setUserToken(decodeValue(c.getString(c
							.getColumnIndex("sid"))));
					uuser.setLoginTime(c.getLong(c
							.getColumnIndex("logintime")));
					uuser.setSessionToken(c.getString(c
							.getColumnIndex("sessiontoken")));
					result.add(uuser);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return result;
	}

	/**
	 * 根据用户名查詢用户信息
	 */
	public AccountInfo getUser(String username) {
		AccountInfo result = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = openDatabase();

			// Only the first matching row is read. Returns null when no row matches or an error
			// occurs.
			c = db.query(
					"user", null, "name=?",
					new String[] { encodeValue(username) }, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				AccountInfo uuser = new AccountInfo();
				// The login name is taken from the argument, not decoded from the row.
				uuser.setLoginName(username);
				uuser.setUserToken(decodeValue(c.getString(c
						.getColumnIndex("sid"))));
				uuser.setLoginTime(c.getLong(c
						.getColumnIndex("logintime")));
				uuser.setSessionToken(c.getString(c
						.getColumnIndex("sessiontoken")));
				result = uuser;
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return result;
	}

	/**
	 * 切换用戶
	 */
	public void setActiveUser(String username) {
		SQLiteDatabase db = openDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("state", "1");

			// 切換成功，把其他所有用户设置為非活跃状态
			db.update(
					"user", values,
					"name=?",
					new String[] { encodeValue(username) });

			// If username has no row, the first update changes nothing and this one leaves no user
			// active.
			values = new ContentValues();
			values.put("state", "0");
			db.update(
					"user", values,
					"name<>?",
					new String[] { encodeValue(username) });
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public synchronized AccountInfo getActiveUser() {
		AccountInfo uuser = null;
		SQLiteDatabase db = null;
		Cursor c = null;

		try {

			db = openDatabase();
			c = db.query(
					"user", null, "state=?",
					new String[] { "1" }, null, null, null);

			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				String username = decodeValue(c.getString(c
						.getColumnIndex("name")));
				String pwd = decodeValue(c.getString(c
						.getColumnIndex("sid")));
				uuser = new AccountInfo();
				uuser.setLoginName(username);
				uuser.setUserToken(pwd);
				uuser.setSessionToken(c.getString(c
						.getColumnIndex("sessiontoken")));
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return uuser;
	}

	public void saveServerId(String serverId) {
		SQLiteDatabase db = openDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("server_id", serverId);
			// Updates every row of device, since there is no where clause; a row is inserted only
			// when the table is empty.
			int row = db.update(
					"device", values, null, null);
			if (row == 0) {
				db.insert(
						"device",
						"device_id", values);
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public void saveDeviceSessionToken(String sessionToken) {
		SQLiteDatabase db = null;
		try {
			db = openDatabase();

			ContentValues values = new ContentValues();
			values.put("sessiontoken", sessionToken);
			// Same update-all-or-insert pattern as saveServerId.
			int row = db.update(
					"device", values, null, null);
			if (row == 0) {
				db.insert(
						"device", null, values);
			}
		} catch (Exception e) {
			Logger.error("", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public String getDeviceSessionToken() {
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = openDatabase();

			c = db.query(
					"device", new String[] { "sessiontoken" }, null, null, null, null, null);

			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				// The finally block still closes the cursor and database after this return value
				// is computed.
				return c.getString(c.getColumnIndex("sessiontoken"));
			}
		} catch (Exception e) {
			Logger.error("", e);
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return null;
	}

	private SQLiteDatabase openDatabase() {
		SQLiteDatabase db = null;
		// The file is usercenter/ucenter under external storage, and its parent directory is
		// created if missing.
		String sdir = Environment.getExternalStorageDirectory() + "/usercenter" + "/"
				+ "ucenter";
		File dir = new File(sdir).getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		db = null;
		try {
			// Returns null if opening fails. If a later schema step throws, the opened database is
			// still returned.
			db = SQLiteDatabase.openOrCreateDatabase(sdir, null);
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE IF NOT EXISTS ")
					.append("user").append(" (");
			if (columns != null) {
				for (ColumnDef cdef : columns) {
					sb.append(cdef.getDefinition() + ", ");
				}
				// Removes the trailing comma, so a list ending in "b, " ends in "b " before the
				// closing parenthesis.
				sb.deleteCharAt(sb.length() - 2);
			}
			sb.append(")");
			db.execSQL(sb.toString());
			// add the sessiontoken column to user tables created without it
			Cursor cursor = db.rawQuery("PRAGMA table_info(" + "user"
					+ ")", null);
			if (cursor.moveToFirst()) {
				boolean flag = true;
				do {
					// Column 1 of each table_info row is the column name; the scan stops at the
					// first sessiontoken match.
					if ("sessiontoken".equals(cursor.getString(1))) {
						flag = false;
						break;
					}
				} while (cursor.moveToNext());

				if (flag) {
					sb = new StringBuilder();
					sb.append("alter table " + "user").append(" add ");
					sb.append(columns[DEVICE_SESSIONTOKEN].getDefinition());
					db.execSQL(sb.toString());
				}
			}
			cursor.close();
			sb = new StringBuilder();
			sb.append("CREATE TABLE IF NOT EXISTS ")
					.append("device").append(" (");
			// Device table columns. CREATE TABLE IF NOT EXISTS leaves an existing table as it is,
			// so running this on every open is harmless.
			ColumnDef ut[] = {
					ColumnDef.uniqueTextColumn("uid", false, false),
					ColumnDef.uniqueTextColumn("server_id", false, false),
					ColumnDef.uniqueTextColumn("sessiontoken", false, false),
					ColumnDef.uniqueTextColumn("tel", false, false) };
			if (ut != null) {
				ColumnDef deviceColumns[];
				int count = (deviceColumns = ut).length;
				for (int i = 0; i < count; i++) {
					ColumnDef cdef = deviceColumns[i];
					sb.append(cdef.getDefinition() + ", ");
				}
				sb.deleteCharAt(sb.length() - 2);
			}
			sb.append(")");
			db.execSQL(sb.toString());
		} catch (Exception e) {
			Logger.error(e);
		}
		return db;
	}

	/**
	 * Applied to names and user tokens before storage and in where clauses; session tokens and
	 * times are stored as given.
	 */
	private String encodeValue(String value) {
		return Crypto.encrypt(value, "LOCAL_ENCRYPTION_KEY_PLACEHOLDER");
	}

	private String decodeValue(String value) {
		return Crypto.decrypt(value, "LOCAL_ENCRYPTION_KEY_PLACEHOLDER");
	}

}
