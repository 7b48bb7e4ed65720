/*
 * Keeps splash logos in the splash_logo table, one row per logo_key, with upload time, display
 * window and image URL. A single shared instance comes from getInstance. removeStaleLogos prunes
 * keys missing from a fresh list, and updateLogo replaces a stored logo only when the new one is
 * newer. getLogoUrlAt picks a logo whose window contains a given time, and getAllLogos drains the
 * table. Values are written into SQL text, with string values passed through quoteValue.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

import java.util.List;

public class SplashLogoDao extends TableDao {
	private static SplashLogoDao instance;
	private ColumnDef[] columns;

	@Override
	protected ContentValues toContentValues( Object obj ) {
		return logoToValues( (SplashAd)obj );
	}

	@Override
	public Object readRow( Cursor cursor ) {
		return readLogo( cursor );
	}

	private SplashLogoDao( AbstractDBHelper dbHelper ) {
		super( dbHelper );
		// id is neither written by logoToValues nor read by readLogo.
		columns = new ColumnDef[]{ ColumnDef.primaryKeyColumn( "id", true ), ColumnDef.uniqueTextColumn( "logo_key", true, true ), ColumnDef.integerColumn( "upload_time" ) ,
				ColumnDef.integerColumn( "begin_time" ),ColumnDef.integerColumn( "end_time" ),
				ColumnDef.textColumn( "logo_url" ) };
	}

	public static synchronized SplashLogoDao getInstance( Context context ) {
		if ( instance == null ) {
			BbsDatabaseHelper dbHelper = BbsDatabaseHelper.getInstance( context );
			instance = new SplashLogoDao( dbHelper );
		}
		return instance;
	}

	public SplashAd readLogo( Cursor cursor ) {
		 SplashAd logo = new  SplashAd();
		// Each column is read only when the cursor has it, so a query returning fewer columns
		// leaves those fields unset.
		int columnIdx = cursor.getColumnIndex( "logo_key" );
		if ( columnIdx != -1 ) {
			logo.setKey( cursor.getString( columnIdx ) );
		}
		columnIdx = cursor.getColumnIndex( "upload_time" );
		if ( columnIdx != -1 ) {
			logo.setUploadTime( cursor.getLong( columnIdx ) );
		}
		
		
		columnIdx = cursor.getColumnIndex( "begin_time" );
		if ( columnIdx != -1 ) {
			logo.setBeginTime( cursor.getLong( columnIdx ) );
		}
		
		columnIdx = cursor.getColumnIndex( "end_time" );
		if ( columnIdx != -1 ) {
			logo.setEndTime( cursor.getLong( columnIdx ) );
		}
		
		columnIdx = cursor.getColumnIndex( "logo_url" );
		if ( columnIdx != -1 ) {
			logo.setLogoUrl( cursor.getString( columnIdx ) );
		}
		return logo;
	}

	protected ContentValues logoToValues( SplashAd logo ) {
		ContentValues values = new ContentValues();
		values.put( "logo_key", logo.getKey() );
		values.put( "upload_time", Long.valueOf( logo.getUploadTime() ) );
		values.put( "begin_time", Long.valueOf( logo.getBeginTime() ) );
		values.put( "end_time", Long.valueOf( logo.getEndTime() ) );
		values.put( "logo_url", logo.getLogoUrl() );
		return values;
	}

	@Override
	protected String getTableName() {
		return "splash_logo";
	}

	@Override
	protected ColumnDef[] getColumns() {
		return columns;
	}

	// Doubles single quotes so a value cannot break out of an SQL string literal
	private static String quoteValue( Object value ) {
		// Through String.valueOf, a null value becomes the text null.
		return String.valueOf( value ).replace( "'", "''" );
	}

	/**
	 * Builds a literal list such as ('a','b') from the keys and removes every stored logo whose
	 * key is not in it. An empty list produces "()", so every stored logo is removed.
	 */
	public List removeStaleLogos( List logoList ) {
		// Trace for keys a and b. At i=0, a and "'," are added, giving ('a',. The last key then
		// adds b and "')", giving ('a','b'). A single key a gives ('a').
		String whereClause = logoList.isEmpty() ? "()" : "('";
		for ( int i = 0; i < logoList.size(); i++ ) {
			SplashAd logo = ( SplashAd ) logoList.get( i );
			if ( i == logoList.size() - 1 ) {
				whereClause = whereClause + quoteValue( logo.getKey() ) + "')";
			} else {
				whereClause = whereClause + quoteValue( logo.getKey() ) + "',";
			}
		}
		// Stale rows are read before they are deleted, so the caller gets back the logos that were
		// removed.
		List staleLogos = queryWhere( "logo_key not in " + whereClause, null, null, null );
		delete2( "logo_key not in " + whereClause );
		return staleLogos;
	}

	/**
	 * Returns every stored logo and then deletes them all, so the table is empty afterwards.
	 */
	public List getAllLogos() {
		List logoList = queryAll();
		deleteAll();
		return logoList;
	}

	public String getLogoUrlAt( long currentDate ) {
		 // Both bounds are inclusive: with begin_time 100 and end_time 200, dates 100 through 200
		 // match. Only the first matching row is used, and the method returns null when none
		 // match.
		 SplashAd logo = (  SplashAd ) queryFirst( currentDate + " >= begin_time and " + currentDate + " <= end_time" );
		if ( logo != null ) {
			return logo.getLogoUrl();
		}
		return null;
	}

	public boolean updateLogo(  SplashAd logo ) {
		boolean result = false;
		// Matches only a stored row with the same key and a strictly smaller upload_time. With 500
		// stored, a new upload time of 600 updates the row. A new time of 500, or a key not yet
		// stored, changes nothing and returns false.
		String whereClause = "logo_key = '" + quoteValue( logo.getKey() ) + "' and " + logo.getUploadTime() + " > upload_time";
		 SplashAd savedLogo = (  SplashAd ) queryFirst( whereClause );
		if ( savedLogo != null ) {
			// Set before the update runs, so the result reports that a newer version was found,
			// not the number of rows changed; that number is only logged.
			result = true;
			int updateRet = updateRow( logo, "logo_key = '" + quoteValue( logo.getKey() ) + "'" );
			Logger.info( "update splash logo row=" + updateRet );
		}
		return result;
	}

	@Override
	protected void upgrade( SQLiteDatabase database, int oldVersion, int newVersion ) {
	}

	@Override
	protected int getVersion() {
		return 2;
	}
}
