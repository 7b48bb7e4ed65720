/*
 * Remembers accounts that have logged in on this device: one row per login name, with an encrypted
 * token and the login time. saveLogin inserts a new name or overwrites the existing row, and
 * queryAll returns the rows newest login first using LoginTimeComparator. The token is taken from
 * the AccountInfo city field and restored to it. It is encrypted on write and decrypted on read,
 * and skipped in both directions when empty.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

import java.util.Collections;
import java.util.List;

public class LoginHistoryDao extends TableDao implements LoginHistoryStore {
    private static LoginHistoryDao instance;

    @Override
    public Object readRow(Cursor cursor) {
        return cursorToLogin(cursor);
    }

    @Override
    protected ContentValues toContentValues(Object value) {
        return loginToValues((AccountInfo) value);
    }

    public LoginHistoryDao(AbstractDBHelper dbHelper) {
        super(dbHelper);
    }

    public static synchronized LoginHistoryDao getInstance(Context context) {
        if (instance == null) {
            BbsDatabaseHelper helper = BbsDatabaseHelper.getInstance(context);
            instance = new LoginHistoryDao(helper);
        }
        return instance;
    }

    @Override
    protected String getTableName() {
        return "login_history";
    }

    @Override
    protected ColumnDef[] getColumns() {
        return new ColumnDef[]{
                ColumnDef.primaryKeyColumn("_id", true),
                ColumnDef.uniqueTextColumn("login_name", true, true),
                ColumnDef.uniqueTextColumn("user_token", false, false),
                ColumnDef.integerColumnWithDefault("login_time", false, true,
                                                   0)
                              };
    }

    @Override
    protected int getVersion() {
        return 12;
    }

    public AccountInfo cursorToLogin(Cursor cursor) {
        AccountInfo login = new AccountInfo();
        // Each column is read only if the cursor has it, so a partial projection still yields an
        // AccountInfo, with the other fields left at their defaults.
        int loginNameIndex = cursor.getColumnIndex("login_name");
        if (loginNameIndex != -1) {
            login.setUserId(cursor.getString(loginNameIndex));
        }
        int passwordIndex = cursor.getColumnIndex("user_token");
        if (passwordIndex != -1) {
            if (!StringUtils.isEmpty(cursor.getString(passwordIndex))) {
                // Decrypted with the same key string that loginToValues encrypts with; changing
                // one without the other leaves stored tokens unreadable.
                login.setCity(Crypto.decrypt(cursor.getString(passwordIndex),
                                       "CRYPTO_KEY_PLACEHOLDER"));
            }
        }
        int loginTimeIndex = cursor.getColumnIndex("login_time");
        if (loginTimeIndex != -1) {
            login.setTimestamp(cursor.getLong(loginTimeIndex));
        }
        return login;
    }

    protected ContentValues loginToValues(AccountInfo login) {
        ContentValues values = new ContentValues();
        values.put("login_name", login.getUserId());
        // An empty value puts no user_token at all, so that column is left out of the written
        // values.
        if (!StringUtils.isEmpty(login.getCity())) {
            values.put("user_token", Crypto.encrypt(login.getCity(),
                                              "CRYPTO_KEY_PLACEHOLDER"));
        }
        values.put("login_time", login.getTimestamp());
        return values;
    }

    @Override
    public void saveLogin(AccountInfo login) {
        String name = login.getUserId();
        // 用户名中的单引号需转义，避免破坏SQL语句
        String where = "login_name='" + (name == null ? null : name.replace("'", "''")) + "'";
        Object obj = queryFirst(where);
        if (obj == null) {
            insert(login);
        } else {
            updateRow(login, where);
        }
    }

    @Override
    public List queryAll() {
        List list = super.queryAll();
        if (list != null) {
            // Sorted in memory after the query, newest login_time first.
            Collections.sort(list, new LoginTimeComparator(this));
        }
        return list;
    }

    @Override
    protected void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
