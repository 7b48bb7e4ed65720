/*
 * Builds column-definition fragments for SQL CREATE TABLE statements through static factory
 * methods, since the constructor is private. Each factory sets the name and type, then calls one
 * of three private builders to join the name, the type and optional constraint keywords. Callers
 * read the finished text with getDefinition.
 */
package unnamed;

/**
 * Represents a column definition for sql table creation.
 */
public class ColumnDef {
	
		private ColumnDef() { }
	
		private String name;
		public String getName() {
			return name;
		}
		
		private String type;
		
		private String definition;
		public String getDefinition() {
			return definition;
		}
		
		private boolean indexed;
		public boolean isIndexed() {
			return indexed;
		}

		/**
		 * Joins name and type with one space, so "age" gives "age INTEGER".
		 */
		private static String buildColumn(String name, String type) {
			StringBuilder b = new StringBuilder();
			
			b.append(name).append(' ').append(type);			
			return b.toString();
		}
		
		/**
		 * With autoincrement true, "id" gives "id INTEGER PRIMARY KEY AUTOINCREMENT"; with false,
		 * the last keyword is left off.
		 */
		private static String buildPrimaryKey(String name, String type, boolean autoincrement) {
			StringBuilder b = new StringBuilder();
			
			b.append(name).append(' ').append(type);			
			if(autoincrement) {
				b.append(" PRIMARY KEY AUTOINCREMENT");
			} else { // ordinary primary key
				b.append(" PRIMARY KEY");
			}
			return b.toString();
		}
		
		/**
		 * Constraints are always appended in the order UNIQUE, NOT NULL, DEFAULT, and a null
		 * defaultValue leaves out the DEFAULT clause.
		 */
		private static String buildColumnDef(String name, String type, boolean unique, boolean notNull, String defaultValue) {
			StringBuilder b = new StringBuilder();
			b.append(name).append(' ').append(type);			
			if(unique) {
				b.append(" UNIQUE");
			}
			
			if(notNull) {
				b.append(" NOT NULL ");
			}
			if(defaultValue != null) {
				b.append(" DEFAULT ");
				b.append(defaultValue);
			}
			
			return b.toString();
		}
		
		public static ColumnDef integerColumn(String name) {
			ColumnDef def = new ColumnDef();
			def.name = name;
			def.type = "INTEGER";
			def.definition = buildColumn(name, "INTEGER");
			
			return def;			
		}
		
		public static ColumnDef integerColumnWithDefault(String name, boolean unique, boolean notNull, int defaultValue) {
			ColumnDef def = new ColumnDef();
			def.name = name;
			def.type = "INTEGER";
			// The int is turned into decimal text and so is never null, which means DEFAULT is
			// always written; ("count", true, false, 0) gives "count INTEGER UNIQUE DEFAULT 0".
			def.definition = buildColumnDef(name, "INTEGER", unique, notNull, defaultValue+"");
			
			return def;			
		}
		
		public static ColumnDef uniqueIntegerColumn(String name, boolean unique, boolean notNull) {
			ColumnDef def = new ColumnDef();
			def.name = name;
			def.type = "INTEGER";
			// Passing null as the default means no DEFAULT clause, and UNIQUE appears only when
			// unique is true.
			def.definition = buildColumnDef(name, "INTEGER", unique, notNull, null);
			
			return def;			
		}
		
		public static ColumnDef primaryKeyColumn(String name, boolean autoincrement) {
			ColumnDef def = new ColumnDef();
			def.name = name;
			def.type = "INTEGER";
			def.definition = buildPrimaryKey(name, "INTEGER", autoincrement);
			
			return def;
		}
		
		public static ColumnDef textColumn(String name) {
			ColumnDef def = new ColumnDef();
			def.name = name;
			def.type = "TEXT";
			def.definition = buildColumn(name, "TEXT");
			
			return def;
		}
		
		public static ColumnDef uniqueTextColumn(String name, boolean unique, boolean notNull) {
			ColumnDef def = new ColumnDef();
			def.name = name;
			def.type = "TEXT";
			def.definition = buildColumnDef(name, "TEXT", unique, notNull, null);
			
			return def;
		}
		
}
