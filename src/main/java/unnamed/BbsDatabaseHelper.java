/*
 * Owns the app's single SQLite database: a lazily created helper gives the base helper the file
 * name and schema version, and hands it the list of table DAOs that make up the schema. Every DAO
 * shown here is itself a singleton built on this same helper, so all tables share one helper
 * instance.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

/**
 * BBS的数据库帮助类,继承自框架SDK的数据库帮助类，用于生成数据库
 */
public class BbsDatabaseHelper extends AbstractDBHelper {
    /**
     * Holds the one helper, so the context passed by the first caller is the one kept for the life
     * of the process.
     */
    private static BbsDatabaseHelper instance;

    private Context                  context;

    private BbsDatabaseHelper(Context context) {
        // Database file name and schema version 4 (3 added browse_history, 4 downloads); raising
        // the version triggers the upgrade hooks, which create missing tables.
        super(context, "anzhi_bbs.db", null, 4);
        // Kept so createDaos can fetch each DAO singleton with the same context.
        this.context = context;
    }

    // 懒加载单例，非线程安全
    public static BbsDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BbsDatabaseHelper(context);
        }
        return instance;
    }

    @Override
    protected TableDao[] createDaos() {
        // The base helper gets its table set from this array of nine DAOs; a table missing from it
        // is not part of what the helper manages.
        return new TableDao[] { ForumDao.getInstance(context),
                SearchKeyDao.getInstance(context),
                SplashLogoDao.getInstance(context),
                DraftDao.getInstance(context),
                DraftImageDao.getInstance(context),
                LoginHistoryDao.getInstance(context),
                PostLoadedDao.getInstance(context),
                HistoryManager.getInstance(context),
                DownloadDao.getInstance(context) };
    }

    @Override
    protected void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info("onPreUpgrade");
    }

    @Override
    protected void onPostUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info("onPostUpgrade");
    }
}
