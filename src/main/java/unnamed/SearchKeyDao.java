/*
 * Stores recent search keywords in the search_key table as FolderItem objects: the name goes in
 * keyword, the count in key_type and the save time in search_time. A single shared instance comes
 * from getInstance. saveKeyword either refreshes an existing keyword's time or inserts it,
 * dropping the oldest rows once ten are stored. query returns just the keyword text of matching
 * rows.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchKeyDao extends TableDao {
	/**
	 * Created lazily under the class lock in getInstance and never reset here.
	 */
	private static SearchKeyDao instance;
	private ColumnDef[] columns;
	@Override
	protected ContentValues toContentValues( Object obj ) {
		return keywordToValues( (FolderItem)obj );
	}

	@Override
	public Object readRow( Cursor cursor ) {
		return readKeyword( cursor );
	}

	@Override
	protected void upgrade( SQLiteDatabase database, int oldVersion, int newVersion ) {
	}

	private SearchKeyDao( AbstractDBHelper dbHelper ) {
		super( dbHelper );
		// This is the column layout handed to TableDao. search_time is written, but readKeyword
		// never reads it back.
		columns = new ColumnDef[]{ ColumnDef.primaryKeyColumn("key_id", true), ColumnDef.textColumn("keyword"), ColumnDef.integerColumn("key_type"),
				ColumnDef.textColumn("search_time") };
	}

	public static synchronized SearchKeyDao getInstance( Context context ) {
		if ( instance == null ) {
			BbsDatabaseHelper dbHelper = BbsDatabaseHelper.getInstance(context);
			instance = new SearchKeyDao( dbHelper );
		} 
		return instance;
	}

	/**
	 * Example with ten rows stored. If "cats" is already present, only its search_time becomes
	 * now. If "dogs" is new, the row with the smallest search_time is deleted and then "dogs" is
	 * inserted, leaving ten. All rows tied at that smallest time are deleted together.
	 */
	public void saveKeyword( FolderItem keyword ) {
		List keys = instance.queryWithArgs( "keyword = ?",
		new String[] { keyword.getName() }, null, null, null);
		// The number of rows that already hold this exact keyword.
		int excuteCount = keys.size();

		int count = instance.queryAll().size(); 
		
		if ( excuteCount > 0 ) {
			instance.updateLongWithArgs( "search_time", System.currentTimeMillis(), "keyword = ?", new String[] { keyword.getName() } );
		} else {   
			// At most 10 keywords are kept: the oldest one makes room for the new one
			if ( count >= 10 )
			instance.delete2( "search_time = (select min(search_time) from search_key)" );
			 instance.insert( (Object)keyword );
		}
	}

	/**
	 * Saves a keyword typed into a search box, as a search of type 1.
	 */
	public void addSearchWord( String word ) {
		FolderItem keyword = new FolderItem();
		keyword.setName( word );
		keyword.setCount( 1 );
		saveKeyword( keyword );
	}

	/**
	 * The saved keywords as text, filtered and ordered like queryWhere; null when the table could
	 * not be read.
	 */
	public List<String> query( String selection, String groupBy, String having, String orderBy ) {
		List rows = queryWhere( selection, groupBy, having, orderBy );
		if ( rows == null ) {
			return null;
		}
		List<String> words = new ArrayList<String>();
		for ( Object row : rows ) {
			words.add( ((FolderItem) row).getName() );
		}
		return words;
	}

	public FolderItem readKeyword( Cursor cursor ) {
		FolderItem listItem = new FolderItem();
		// key_id goes into path and key_type into count, mirroring keywordToValues.
		listItem.setPath(cursor.getString(cursor.getColumnIndex("key_id")));
		listItem.setName(cursor.getString(cursor.getColumnIndex("keyword")));
		listItem.setCount(cursor.getInt(cursor.getColumnIndex("key_type")));
		return listItem;
	}

	protected ContentValues keywordToValues( FolderItem keyword ) {
		ContentValues values = new ContentValues();
		values.put( "key_id", keyword.getPath() );
		values.put( "keyword", keyword.getName() );
		values.put( "key_type", keyword.getCount() );
		// Stamped when the values are built, so a freshly inserted keyword counts as the newest.
		values.put( "search_time", Long.valueOf(System.currentTimeMillis()) );
		return values;
	}

	@Override
	protected String getTableName() {
		return "search_key";

	}

	@Override
	protected ColumnDef[] getColumns() {
		return columns;
	}

	@Override
	protected int getVersion() {
		return 1;

	}
}
