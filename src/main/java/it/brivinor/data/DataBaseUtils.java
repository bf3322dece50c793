/*
 * Builds SQL statements that create and drop tables by concatenating the table and column names
 * from SaveDataFoods with the type and separator constants. Every string is a static final field,
 * so each one is assembled once when the class is initialised. Only the columns written into each
 * statement are created; the other column names declared in SaveDataFoods do not appear in these
 * strings. getInstance lazily creates and returns a shared instance.
 */
package it.brivinor.data;

import it.brivinor.data.SaveDataFoods.AccountEntry;
import it.brivinor.data.SaveDataFoods.AccountStoryEntry;
import it.brivinor.data.SaveDataFoods.ActivityEntry;
import it.brivinor.data.SaveDataFoods.AlimentiRicetteEntry;
import it.brivinor.data.SaveDataFoods.CategoryActivityEntry;
import it.brivinor.data.SaveDataFoods.DiaryEntry;
import it.brivinor.data.SaveDataFoods.FoodsEntry;
import it.brivinor.data.SaveDataFoods.RicetteEntry;

/**
 * This class contains parameters for tables on database and SQL String query
 * for them
 */
public class DataBaseUtils {
	public static DataBaseUtils instance;
	/**
	 * Each type constant starts with a space so it can follow a column name directly, e.g.
	 * "foodname" + TEXT_TYPE gives "foodname TEXT".
	 */
	public static final String TEXT_TYPE = " TEXT";
	public static final String INTEGER_TYPE = " INTEGER";
	public static final String DATE_TYPE = " DATE";
	public static final String REAL = " REAL";
	public static final String COMMA_SEP = ",";
	/**
	 * Expands to "CREATE TABLE diary (_id INTEGER PRIMARY KEY,date INTEGER,foodId INTEGER,qnt
	 * REAL,FOREIGN KEY (foodId) REFERENCES foods(_id))". It has no IF NOT EXISTS, so running it
	 * when diary already exists raises an SQL error.
	 */
	public static final String SQL_CREATE_ENTRIES_POINTS = "CREATE TABLE " + DiaryEntry.TABLE_NAME
			+ " (" + DiaryEntry._ID + " INTEGER PRIMARY KEY" + COMMA_SEP
			+ DiaryEntry.COLUMN_NAME_DATE + INTEGER_TYPE + COMMA_SEP + DiaryEntry.COLUMN_NAME_FOODID
			+ INTEGER_TYPE + COMMA_SEP + DiaryEntry.COLUMN_NAME_QUANTITY + REAL + COMMA_SEP
			+ "FOREIGN KEY (" + DiaryEntry.COLUMN_NAME_FOODID + ") REFERENCES "
			+ FoodsEntry.TABLE_NAME + "(" + FoodsEntry._ID + ")" + ")";

	/**
	 * Creates foods with foodname, measure_v, point, measure and id_database; it also has no IF
	 * NOT EXISTS.
	 */
	public static final String SQL_CREATE_ENTRIES_FOOD = "CREATE TABLE " + FoodsEntry.TABLE_NAME
			+ " (" + FoodsEntry._ID + " INTEGER PRIMARY KEY" + COMMA_SEP
			+ FoodsEntry.COLUMN_NAME_FOODNAME + TEXT_TYPE + COMMA_SEP
			+ FoodsEntry.COLUMN_NAME_MEASURE_VALUE + REAL + COMMA_SEP + FoodsEntry.COLUMN_NAME_POINT
			+ REAL + COMMA_SEP + FoodsEntry.COLUMN_NAME_MEASURE + TEXT_TYPE + COMMA_SEP
			+ FoodsEntry.COLUMN_NAME_ID_DATABASE + INTEGER_TYPE + ")";

	/**
	 * IF NOT EXISTS makes this a no-op when account already exists. The birthday and creation date
	 * use the DATE suffix.
	 */
	public static final String SQL_CREATE_ENTRIES_ACCOUNT = "CREATE TABLE IF NOT EXISTS "
			+ AccountEntry.TABLE_NAME + " (" + AccountEntry._ID + " INTEGER PRIMARY KEY"
			+ COMMA_SEP + AccountEntry.COLUMN_NAME_NAME + TEXT_TYPE + COMMA_SEP
			+ AccountEntry.COLUMN_NAME_CREATION_DATE + DATE_TYPE + COMMA_SEP
			+ AccountEntry.COLUMN_NAME_BIRTHDAY + DATE_TYPE + COMMA_SEP
			+ AccountEntry.COLUMN_NAME_DEFAULT + INTEGER_TYPE + COMMA_SEP
			+ AccountEntry.COLUMN_NAME_EMAIL + TEXT_TYPE + COMMA_SEP + AccountEntry.COLUMN_NAME_SEX
			+ TEXT_TYPE + ")";

	/**
	 * The accountID column is written with no type suffix, which SQLite accepts. Two foreign keys,
	 * separated by COMMA_SEP, tie rows to categoryActivity and account.
	 */
	public static final String SQL_CREATE_ENTRIES_ACTIVITY = "CREATE TABLE IF NOT EXISTS "
			+ ActivityEntry.TABLE_NAME + " (" + ActivityEntry._ID + " INTEGER PRIMARY KEY"
			+ COMMA_SEP + ActivityEntry.COLUMN_NAME_DATE + DATE_TYPE + COMMA_SEP
			+ ActivityEntry.COLUMN_NAME_MINUTE + INTEGER_TYPE + COMMA_SEP
			+ ActivityEntry.COLUMN_NAME_CATEGORYID + INTEGER_TYPE + COMMA_SEP
			+ ActivityEntry.COLUMN_NAME_ACCOUNTID + COMMA_SEP + "FOREIGN KEY ("
			+ ActivityEntry.COLUMN_NAME_CATEGORYID + ") REFERENCES "
			+ CategoryActivityEntry.TABLE_NAME + "(" + CategoryActivityEntry._ID + ")" + COMMA_SEP
			+ "FOREIGN KEY (" + ActivityEntry.COLUMN_NAME_ACCOUNTID + ") REFERENCES "
			+ AccountEntry.TABLE_NAME + "(" + AccountEntry._ID + ")" + ")";

	/**
	 * Each category has a text name and a REAL factor column.
	 */
	public static final String SQL_CREATE_ENTRIES_CATEGORIES = "CREATE TABLE IF NOT EXISTS "
			+ CategoryActivityEntry.TABLE_NAME + " (" + CategoryActivityEntry._ID
			+ " INTEGER PRIMARY KEY" + COMMA_SEP + CategoryActivityEntry.COLUMN_NAME_NAME_CAT
			+ TEXT_TYPE + COMMA_SEP + CategoryActivityEntry.COLUMN_NAME_FACTORY + REAL + ")";

	/**
	 * Stores height as INTEGER and weight as REAL per account; like diary and foods, it fails if
	 * the table already exists.
	 */
	public static final String SQL_CREATE_ENTRIES_ACCOUNTSTORY = "CREATE TABLE "
			+ AccountStoryEntry.TABLE_NAME + " (" + AccountStoryEntry._ID + " INTEGER PRIMARY KEY"
			+ COMMA_SEP + AccountStoryEntry.COLUMN_NAME_ALTEZZA + INTEGER_TYPE + COMMA_SEP
			+ AccountStoryEntry.COLUMN_NAME_WEIGTH + REAL + COMMA_SEP
			+ AccountStoryEntry.COLUMN_NAME_DATE + DATE_TYPE + COMMA_SEP
			+ AccountStoryEntry.COLUMN_NAME_ACCOUNTID + INTEGER_TYPE + COMMA_SEP + "FOREIGN KEY ("
			+ AccountStoryEntry.COLUMN_NAME_ACCOUNTID + ") REFERENCES " + AccountEntry.TABLE_NAME
			+ "(" + AccountEntry._ID + ")" + ")";

	/**
	 * A recipe row holds only its id and a text procedure.
	 */
	public static final String SQL_CREATE_ENTRIES_RICETTE = "CREATE TABLE IF NOT EXISTS "
			+ RicetteEntry.TABLE_NAME + " (" + RicetteEntry._ID + " INTEGER PRIMARY KEY"
			+ COMMA_SEP + RicetteEntry.COLUMN_NAME_PROCEDIMENTO + TEXT_TYPE + ")";

	/**
	 * Join table linking foods and ricette, with a foreign key to each one's _id.
	 */
	public static final String SQL_CREATE_ENTRIES_ALIMENTIRICETTE = "CREATE TABLE IF NOT EXISTS "
			+ AlimentiRicetteEntry.TABLE_NAME + " (" + AlimentiRicetteEntry._ID
			+ " INTEGER PRIMARY KEY" + COMMA_SEP + AlimentiRicetteEntry.COLUMN_NAME_COD_FOOD
			+ INTEGER_TYPE + COMMA_SEP + AlimentiRicetteEntry.COLUMN_NAME_COD_RICETTA
			+ INTEGER_TYPE + COMMA_SEP + "FOREIGN KEY ("
			+ AlimentiRicetteEntry.COLUMN_NAME_COD_FOOD + ") REFERENCES " + FoodsEntry.TABLE_NAME
			+ "(" + FoodsEntry._ID + ")" + COMMA_SEP + "FOREIGN KEY ("
			+ AlimentiRicetteEntry.COLUMN_NAME_COD_RICETTA + ") REFERENCES "
			+ RicetteEntry.TABLE_NAME + "(" + RicetteEntry._ID + ")" + ")";

	/**
	 * The drop statements use IF EXISTS, so running one against an absent table does nothing
	 * instead of failing. Only diary, foods, account and accountStory have drop statements here.
	 */
	public static final String SQL_DELETE_ENTRIES_DIARY = "DROP TABLE IF EXISTS "
			+ DiaryEntry.TABLE_NAME;

	public static final String SQL_DELETE_ENTRIES_FOOD = "DROP TABLE IF EXISTS "
			+ FoodsEntry.TABLE_NAME;

	public static final String SQL_DELETE_ENTRIES_ACCOUNT = "DROP TABLE IF EXISTS "
			+ AccountEntry.TABLE_NAME;

	public static final String SQL_DELETE_ENTRIES_ACCOUNTSTORY = "DROP TABLE IF EXISTS "
			+ AccountStoryEntry.TABLE_NAME;

	/**
	 * Creates the instance on first call and returns the same one afterwards.
	 */
	public static DataBaseUtils getInstance() {
		if (DataBaseUtils.instance == null) {
			DataBaseUtils.instance = new DataBaseUtils();

		}
		return DataBaseUtils.instance;
	}
}
