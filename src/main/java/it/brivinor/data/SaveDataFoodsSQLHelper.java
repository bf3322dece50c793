/*
 * Holds the app's local SQLite store: a catalogue of foods, a dated food diary, timed activities
 * with their categories, and an account with a dated history of weight and height. Rows created on
 * the device are marked as not yet sent. Diary, activity and history rows use sincro=0, and foods
 * have a NULL id_database until a server id is written back. Foods whose EAN code changes get
 * updated=1, and deletions of rows that already have a server id are queued in removediary and
 * removeactivity. openDB must run before the query and update methods, and beginTrans,
 * successTrans and rollback group several of those calls on one handle. Schema changes come from
 * onUpgrade and from the alter and create helpers; the helpers catch the exception an existing
 * column or table raises, so they can be called again.
 */
package it.brivinor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import it.brivinor.pjo.Account;
import it.brivinor.pjo.Activity;
import it.brivinor.pjo.CategoryActivity;
import it.brivinor.pjo.Cibo;
import it.brivinor.pjo.Day;
import it.brivinor.pjo.TempDiary;
import it.brivinor.utils.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * SQLiteOpenHelper for "points.db". Query methods use the shared static handle. On most methods,
 * when close is true the handle is closed before returning, so pass false for calls that must be
 * followed by more work on the same handle.
 */
public class SaveDataFoodsSQLHelper extends SQLiteOpenHelper{
	/**
	 * Kept so that the asset-reading helpers can open lista_cibi_final.txt.
	 */
	private Context context;

	public final static String DATABASE_NAME = "points.db";
	/**
	 * Passed to the superclass, which calls onUpgrade when the stored version is lower. The
	 * id_database column for foods is added there only when this value is exactly 8, so changing
	 * it changes which upgrade steps run.
	 */
	public static final int DATABASE_VERSION = 8;


    /**
     * Static, so every instance of the helper shares one handle, and openDB on any instance closes
     * the handle another instance holds. It is null until the first openDB, and closeDB closes it
     * without clearing the reference, so isOpen then reports false.
     */
    private static SQLiteDatabase sqliteDBInstance = null;

	/**
	 * The null factory gives SQLite's default cursors; the context is stored for asset access.
	 */
	public SaveDataFoodsSQLHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Creates nothing. The DDL in this class runs only from onUpgrade and from the alter and
	 * create helpers further down.
	 */
	public void onCreate(SQLiteDatabase db) {

        
	}
	
	/**
	 * Seeds three activity categories with fixed ids 1, 2 and 3 for light, medium and heavy
	 * activity, with factors 0.05, 0.07 and 0.18. Because the ids are fixed, a second run would
	 * collide on the primary key, which is why onUpgrade calls it only on an empty table. Doubled
	 * single quotes write an apostrophe inside an SQL string literal.
	 */
	private void insertCategories(SQLiteDatabase db)
	{
		// attività leggere, medie, pesanti
		db.execSQL("insert into categoryActivity values (1,'Attivita'' leggera: camminata lenta, stretching. Il respiro accelera pochissimo e in genere non si suda',0.05)");
        db.execSQL("insert into categoryActivity values (2,'Attivita'' media: camminata veloce, jogging lento, pedalare con moderazione. Il respiro accelera',0.07)");
		db.execSQL("insert into categoryActivity values (3,'Attivita'' pesante: jogging, nuoto agonistico, ciclismo veloce. Il respiro accelera tanto ma non si e'' completamente senza fiato',0.18)");
	
	}
	
	private void deleteNewFoods(SQLiteDatabase db)
	{
		String line=null;
        try {
        	BufferedReader in = new BufferedReader(
        							new InputStreamReader(context.getAssets().open("lista_cibi_final.txt")));
            while ((line = in.readLine()) != null) 
            {
            	String [] valori = line.split(";nl");
            	db.delete( "foods", "foodname=? AND measure=? AND point=? AND measure_v=? AND ", 
                        new String[] {valori[0],valori[1],valori[2],valori[3]});
            }
            in.close();
        } catch (IOException e) {
              e.printStackTrace();
        }
	}
	
	/**
	 * Loads the bundled food list into foods, one row per line of the asset. Each line holds four
	 * fields separated by the literal text ;nl, in the order name, measure, point and measure
	 * value. A line such as pasta;nl100 g;nl3.5;nl100 gives foodname pasta, measure 100 g, point
	 * 3.5 and measure_v 100.
	 */
	private void insertNewFoods(SQLiteDatabase db)
	{
		String line=null;
        try {
        	BufferedReader in = new BufferedReader(
        							new InputStreamReader(context.getAssets().open("lista_cibi_final.txt")));
            while ((line = in.readLine()) != null) 
            {
            	// A line with fewer than four fields throws ArrayIndexOutOfBoundsException, and a
            	// non-numeric point or measure value throws NumberFormatException. Neither is
            	// caught by the IOException handler, so either one ends onUpgrade with an
            	// exception.
            	String [] valori = line.split(";nl");
            	ContentValues cv = new ContentValues();
                
                cv.put("foodname", valori[0]);
                cv.put("measure", valori[1]);
                cv.put("point", Double.valueOf(valori[2]));        
                cv.put("measure_v", Double.valueOf(valori[3]));
                
                // insert returns -1 rather than throwing when a row is rejected, and the result is
                // not checked, so such a line is skipped without notice.
                db.insert("foods", null, cv);
            }
            in.close();
        } catch (IOException e) {
              e.printStackTrace();
        }
	}

	/**
	 * Runs when the stored version is below DATABASE_VERSION. The table creations use IF NOT
	 * EXISTS and the category seed checks for an empty table, so those steps can repeat across
	 * upgrades; the food load and the new column depend on the version numbers. SQLiteOpenHelper
	 * runs this inside one transaction and commits it only if the method returns without an
	 * exception.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Each activity row refers to a category and an account. The date column holds epoch
		// milliseconds, which the query methods compare with Date.getTime().
		db.execSQL("CREATE TABLE IF NOT EXISTS activity " +
				" (_id INTEGER PRIMARY KEY," +
				"date DATE," +
                "minute INTEGER," +
                "categoryID INTEGER," +
                "accountID," +
                "FOREIGN KEY (categoryID) REFERENCES categoryActivity(_id)," +
		        "FOREIGN KEY (accountID) REFERENCES account(_id))");

        // La tabella delle categorie di attività la riempiamo
        db.execSQL("CREATE TABLE IF NOT EXISTS categoryActivity " +
				" (_id INTEGER PRIMARY KEY," +
				"name_cat TEXT," +
				"factory REAL)" );
        
        // Counting first keeps the seed to one run: later upgrades find the table non-empty and
        // skip insertCategories.
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM categoryActivity", new String[]{});
        if (c.moveToFirst()) 
        {
        	int count = c.getInt(0);
        	if (count == 0)
        		insertCategories(db);
        }
        c.close();
        // database version 7
        if(oldVersion < 7)
		{
			// Only databases older than version 7 get the asset list. An upgrade from 6 to 8 loads
			// it and then adds id_database, while an upgrade from 7 to 8 only adds the column.
			insertNewFoods(db);
		}
        // This tests the target version, so the column is added on any upgrade that ends at 8,
        // whatever oldVersion was.
        if (newVersion==8) {
            db.execSQL("ALTER TABLE foods add column id_database INTEGER");
        }
	}

    /**
     * By default SQLiteOpenHelper throws when the stored version is higher than DATABASE_VERSION.
     * This empty override opens such a database as it is, with no schema change.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Closes the shared handle first, then asks the helper for a writable one. Opening is where
     * SQLiteOpenHelper runs onUpgrade, so the first openDB after a version change runs the upgrade
     * steps.
     */
    public void openDB()
    {
        closeDB();
        sqliteDBInstance = this.getWritableDatabase();
    }

    /**
     * Does nothing when the handle is null or already closed, so it can be called repeatedly; the
     * reference is kept either way.
     */
    public void closeDB()
    {
        if (sqliteDBInstance != null && sqliteDBInstance.isOpen())
            sqliteDBInstance.close();
    }

    /**
     * Returns the number of account rows, 0 on an empty table, using the row count of a cursor
     * over _id.
     */
    public int getAccountCount(boolean close) {
        Cursor cursor = sqliteDBInstance.query("account", new String[] { "_id"}, null, null, null, null,
                null);
        int count = cursor.getCount();
        if (close)
            closeDB();
        cursor.close();
        return count;
    }

    /**
     * Finds foods stored more than once with the same name, measure, measure value and point. The
     * grouped query yields one row per such combination, and each combination is looked up again
     * to collect the _id of every copy. Three identical rows therefore add three ids, the first
     * copy included. The numeric fields are bound back as the text that getString returns.
     */
    public List<Long> checkCongruence(boolean close) {

        List<Long> lista = new ArrayList<Long>();
        Cursor cursor = sqliteDBInstance.query("foods", new String[] { "count(*)","foodname","measure","measure_v","point"}, null, null, "foodname,measure,measure_v,point", "count(*)>1",
                null);
        while (cursor.moveToNext())
        {
            // recupero le righe di questo record trovato
            Cursor c2 = sqliteDBInstance.query("foods", new String[] {"_id"},
                    "foodname=? AND measure=? AND measure_v=? AND point=?",
                    new String[] { cursor.getString(cursor.getColumnIndex("foodname")),
                            cursor.getString(cursor.getColumnIndex("measure")),
                            cursor.getString(cursor.getColumnIndex("measure_v")),
                            cursor.getString(cursor.getColumnIndex("point"))
                     }, null, null, null);
            while (c2.moveToNext()) {
                lista.add(c2.getLong(c2.getColumnIndex("_id")));
            }
            c2.close();
        }
        cursor.close();
        if (close)
            closeDB();
        return lista;
    }

    /**
     * Returns the name of every foods row in cursor order, obsolete rows and repeated names
     * included. An empty table gives a zero-length array, never null.
     */
    public String[] getAllFoods(boolean close) {

        Cursor cursor = sqliteDBInstance.query("foods", new String[] {"foodname"},
                null, null, null, null, null);
        String[] ss;
        if (cursor.getCount()>0)
        {
            // The array is sized from the cursor count before the walk, so i stays within bounds.
            ss = new String[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext())
            {
                ss[i] = cursor.getString(cursor.getColumnIndex("foodname"));
                i++;
            }
        }
        else
        {
            ss = new String[0];
        }
        cursor.close();
        if (close)
            closeDB();


        return ss;
    }

    /**
     * Reports whether the diary already has a row for today; it inserts nothing. It sets the
     * current time to local midnight, so any time today becomes 00:00:00.000, and looks for a date
     * equal to those epoch milliseconds. A row stored with any other time of day does not match.
     */
    public boolean insertToday(boolean close) {
        boolean ret = false;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY,0);
        c.set(Calendar.MILLISECOND,0);
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.SECOND,0);
        Date d = c.getTime();
        Cursor cu = sqliteDBInstance.query("diary",new String[]{"_id" }, "date=?", new String[]{""+d.getTime()},null ,null ,null );
        if (cu.getCount()!=0)
            ret = true;
        cu.close();
        if (close) {
            closeDB();
        }
        return ret;
    }

    /**
     * Returns category names keyed by _id in a TreeMap, so iteration runs in ascending id order,
     * such as 1, 2, 3 for the seeded rows.
     */
    public Map<Long, String> getAllCategories(boolean close) {
        Cursor cursor = sqliteDBInstance.query("categoryActivity", new String[] {"_id", "name_cat"},
                null, null, null, null, null);
        Map<Long, String> mappa = new TreeMap<Long, String>();
        while (cursor.moveToNext()) {
            mappa.put(cursor.getLong(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("name_cat")) );
        }
        cursor.close();
        if (close)
            closeDB();
        return mappa;
    }

    /**
     * Builds a Cibo for every food, obsolete ones included, from _id, name, measure, measure
     * value, point, EAN code and the obsolete flag. id_database and priority are not read. The
     * numeric columns are read with getString and then parsed, so a NULL measure_v or point
     * throws.
     */
    public List<Cibo> getAllFoodsList(boolean close) {

        List<Cibo> res = new LinkedList<Cibo>();
        Cursor cursor = sqliteDBInstance.query("foods", new String[] {"_id","foodname","code_ean","measure","measure_v","point","obsoleto"},
                null, null, null, null, null);
        if (cursor.getCount()>0) {

            while (cursor.moveToNext())

            {
                Cibo c = new Cibo();
                c.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                c.setName(cursor.getString(cursor.getColumnIndex("foodname")));
                c.setMeasure(cursor.getString(cursor.getColumnIndex("measure")));
                c.setMeasureValue(Double.parseDouble(cursor.getString(cursor.getColumnIndex("measure_v"))));
                c.setPoint(Double.parseDouble(cursor.getString(cursor.getColumnIndex("point"))));
                c.setCod_ean(cursor.getString(cursor.getColumnIndex("code_ean")));
                c.setObsoleto(cursor.getInt(cursor.getColumnIndex("obsoleto")));
                res.add(c);
            }
        }
        cursor.close();
        if (close)
            closeDB();
        return res;
    }

    /**
     * Returns every ordering of the given words, each as a list as long as the input.
     * getFoodLikeCursor turns each ordering into one LIKE pattern.
     */
    private List<List<String>> getAll(String [] nums) {
        List<List<String>> result = new ArrayList<List<String>>();
        result.addAll(get(nums, nums.length));
        return result;
    }

    /**
     * Copies the words into a mutable base list and collects the orderings that fill produces at
     * full length len.
     */
    private List<List<String>> get(String[] nums, final int len) {
        List<String> base = new ArrayList<String>();
        for (String n : nums)
            base.add(n);
        List<List<String>> result = new ArrayList<List<String>>();
        fill(base, new ArrayList<String>(), len, result);
        return result;
    }

    /**
     * Recursive step. While current is shorter than len, each word left in base is appended to a
     * copy of current and removed from a copy of base, then the recursion continues, so no list is
     * shared between branches. Three words yield 3 × 2 × 1 = 6 lists, and n words yield n! lists,
     * so eight words already give 40320. remove drops the first equal entry, so a repeated word
     * produces repeated orderings.
     */
    private void fill(List<String> base, List<String> current, final int len, List<List<String>> perms) {
        if (current.size() >= len) {
            perms.add(current);
        } else {
            for (String n : base) {
                List<String> newCurrent = new ArrayList<String>(current);
                newCurrent.add(n);
                List<String> newBase = new ArrayList<String>(base);
                newBase.remove(n);
                fill(newBase, newCurrent, len, perms);
            }
        }
    }

    /**
     * Builds an OR of substring matches, one per space-separated word. It returns _id and foodname
     * for non-obsolete foods, one row per name, ordered by priority descending and then by name.
     * For pane integrale the condition becomes foodname like '%pane%' OR foodname like
     * '%integrale%'. The cursor is returned open and belongs to the caller; the handle stays open.
     */
    public Cursor getFoodLikeCursorForNewFood(String f) {
        String finale = "like ";
        // Consecutive spaces give empty words, and an empty word yields '%%', which matches every
        // name.
        String [] in = f.split(" ");
        for (int i = 0 ; i < in.length ; i++) {
            // Single quotes in a word are doubled so the word stays inside its quoted literal. The
            // OR joiner is added only between words, not after the last one.
            finale +="'%"+in[i].replaceAll("'","''")+"%' ";
            if (i<in.length-1)
                finale+=" OR foodname like ";
        }
        String [] projection = {"_id","foodname"};
        Cursor cursor = sqliteDBInstance.query("foods", projection,
                "(foodname "+finale+") AND obsoleto=0 ",
                null, "foodname",
                null,"priority DESC,foodname");
        // The fallback gives callers a cursor with an _id column and no rows instead of null.
        if (cursor==null)
            cursor = new MatrixCursor(new String[]{"_id"});
        return cursor;
    }

    /**
     * Matches foods whose lowercased name contains all the words in any order. An exact name match
     * ranks ahead of partial matches that have the same priority.
     */
    public Cursor getFoodLikeCursor(String f) {
        // Lowercasing first lets the same text serve both the exact comparison and the
        // lower(foodname) patterns.
        f= f.toLowerCase();
        String [] in = f.split(" ");
        // One ordering per permutation of the words, each of which becomes its own LIKE clause:
        // two words give two clauses, four give 24.
        List<List<String>> lista = getAll(in);
        String finale = "like '";
        int k=0;
        // Each ordering becomes one pattern with % before every word. For pane integrale the
        // result is '%pane%integrale%' OR lower(foodname) like '%integrale%pane%'. After the first
        // ordering, i is 1 and k is 1, both below the size of 2, so the OR joiner is added. After
        // the second, k equals 2, so the closing %' is added. A single word w gives like '%w%'.
        for (List<String>  listan : lista) {
            int i=0;
            for (String temp : listan) {
                finale += "%" + temp.replaceAll("'", "''");
            }
            i++;
            k++;
            if ((i<listan.size()&& k<lista.size()))
                finale += "%' OR  lower(foodname) like '";
            else if (k==lista.size()) {
                finale += "%'";
            }
        }
        String [] projection = {"_id","foodname","sort"};
        // The inner query unions exact name matches, tagged sort 1, with pattern matches that
        // exclude those same ids, tagged sort 2. Grouping by foodname keeps one row per name.
        // Ordering is by priority descending first, so a partial match with priority 5 still comes
        // before an exact match with priority 2; sort only breaks ties within one priority.
        Cursor cursor = sqliteDBInstance.query("(select *,1 as sort from foods where obsoleto = 0 and  lower(foodname) = '"+
                        f.replace("'", "''")+"' " +
                        "union select *,2 as sort from foods where ( lower(foodname) "+finale+") AND obsoleto=0 and _id not in (select _id from foods where  lower(foodname) = '"+
                        f.replace("'", "''")+"'))",
                projection, null,
                null, "foodname", null, "priority DESC,sort,foodname");
        // Returned open, like the cursor of getFoodLikeCursorForNewFood: the caller reads it and
        // closes it.
        if (cursor==null)
            cursor = new MatrixCursor(new String[]{"_id"});
        return cursor;
    }

    /**
     * Returns non-obsolete foods whose name contains f as a substring, in no set order. SQLite's
     * LIKE ignores case for ASCII letters, so apple also finds Apple.
     */
    public List<Cibo> getFoodLike(boolean close, String f) {
        List <Cibo> res = new LinkedList<Cibo>();
        String [] projection = {"_id","foodname","code_ean", "id_database", "obsoleto", "measure","measure_v" ,"point","priority","private"};
        Cursor cursor = sqliteDBInstance.query("foods", projection,
                "(foodname like '%"+f.replaceAll("'","''")+"%') AND obsoleto=0",
                null, null, null, null);
        while (cursor.moveToNext()) {
            res.add(new Cibo(cursor.getLong(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("foodname")),
                    Float.parseFloat(cursor.getString(cursor.getColumnIndex("point"))),
                    cursor.getString(cursor.getColumnIndex("measure")),
                    Double.parseDouble(cursor.getString(cursor.getColumnIndex("measure_v"))),
                    cursor.getString(cursor.getColumnIndex("code_ean")),
                    cursor.getInt(cursor.getColumnIndex("obsoleto")),
                    cursor.getLong(cursor.getColumnIndex("id_database")),
                    cursor.getInt(cursor.getColumnIndex("priority")),
                    cursor.getInt(cursor.getColumnIndex("private"))
            ));
        }
        cursor.close();
        if (close)
            closeDB();
        return res;
    }

    /**
     * Looks up non-obsolete foods whose name equals name, ignoring case, and keys them by measure
     * so the caller can pick one food by its measure. Two rows with the same measure collapse to
     * whichever the cursor returns later.
     */
    public Map<String,Cibo> getFoodsFromName(boolean close, String name) {
        Map<String,Cibo> returnList = new HashMap<String, Cibo>();
        String [] projection = {"_id","foodname","code_ean", "id_database", "obsoleto", "measure","measure_v" ,"point","priority","private"};
        Cursor cursor = sqliteDBInstance.query("foods", projection,
                "LOWER(foodname) = '"+name.replaceAll("'","''").toLowerCase()+"' AND obsoleto=0",
                null, null, null, null);
        while (cursor.moveToNext()) {
            returnList.put(cursor.getString(cursor.getColumnIndex("measure")),new Cibo(cursor.getLong(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("foodname")),
                    Float.parseFloat(cursor.getString(cursor.getColumnIndex("point"))),
                    cursor.getString(cursor.getColumnIndex("measure")),
                    Double.parseDouble(cursor.getString(cursor.getColumnIndex("measure_v"))),
                    cursor.getString(cursor.getColumnIndex("code_ean")),
                    cursor.getInt(cursor.getColumnIndex("obsoleto")),
                    cursor.getLong(cursor.getColumnIndex("id_database")),
                    cursor.getInt(cursor.getColumnIndex("priority")),
                    cursor.getInt(cursor.getColumnIndex("private"))
            ));
        }
        cursor.close();

        if (close)
            closeDB();
        return returnList;
    }

    /**
     * Returns every non-obsolete food that carries the EAN code, which is bound as a parameter. An
     * empty list means no match.
     */
    public List<Cibo> getFoodsEANCode(boolean close, String code) {
        List<Cibo> returnList = new ArrayList<Cibo>();
        String [] projection = {"_id","foodname","code_ean", "id_database", "obsoleto", "measure","measure_v" ,"point","priority","private"};
        Cursor cursor = sqliteDBInstance.query("foods", projection, "code_ean=? AND obsoleto=0",
                new String[] {code}, null, null, null);
        while (cursor.moveToNext()) {
            returnList.add(new Cibo(cursor.getLong(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("foodname")),
                    Float.parseFloat(cursor.getString(cursor.getColumnIndex("point"))),
                    cursor.getString(cursor.getColumnIndex("measure")),
                    Double.parseDouble(cursor.getString(cursor.getColumnIndex("measure_v"))),
                    cursor.getString(cursor.getColumnIndex("code_ean")),
                    cursor.getInt(cursor.getColumnIndex("obsoleto")),
                    cursor.getLong(cursor.getColumnIndex("id_database")),
                    cursor.getInt(cursor.getColumnIndex("priority")),
                    cursor.getInt(cursor.getColumnIndex("private"))));
        }
        cursor.close();

        if (close)
            closeDB();
        return returnList;
    }

    /**
     * Returns the last sync time, or null when no account row has one. Every account row with a
     * value is read, and the last one the cursor returns wins. The value is stored as millisecond
     * text, which getLong reads as a number.
     */
    public Date getUltimaSincronizzazione(boolean close) {
        String [] projection = {"ultima_sincronizzazione"};
        Cursor c = sqliteDBInstance.query("account",
                projection,"ultima_sincronizzazione IS NOT NULL",null,
                null,null,null);
        Date ret = null;
        while (c.moveToNext()) {
            ret = new Date(c.getLong(c.getColumnIndex("ultima_sincronizzazione")));
        }
        c.close();
        if (close)
            closeDB();

        return ret;
    }

    /**
     * Returns the food with that _id, or null when the id is not found.
     */
    public Cibo getFoodFromId(boolean close, String id) {
        String [] projection = {"_id","foodname","measure","id_database","obsoleto","code_ean","measure_v","point","priority","private"};
        Cursor cursor = sqliteDBInstance.query("foods", projection, "_id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        // no food has this id: null, as SegnalaCibo expects
        Cibo res = null;
        // Only the first matching row is read.
        if (cursor.moveToNext())
            res = new Cibo(cursor.getLong(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("foodname")),
                    Float.parseFloat(cursor.getString(cursor.getColumnIndex("point"))),
                    cursor.getString(cursor.getColumnIndex("measure")),
                    Double.parseDouble(cursor.getString(cursor.getColumnIndex("measure_v"))),
                    cursor.getString(cursor.getColumnIndex("code_ean")),
                    cursor.getInt(cursor.getColumnIndex("obsoleto")),
                    cursor.getLong(cursor.getColumnIndex("id_database")),
                    cursor.getInt(cursor.getColumnIndex("priority")),
                    cursor.getInt(cursor.getColumnIndex("private")));
        cursor.close();
        if (close)
            closeDB();
        return res;
    }

    /**
     * Builds the Account from account joined with accountStory, so at least one history row must
     * exist. With none, the cursor stays before the first row and the first read throws. The first
     * row fills the account fields and starts the history, and the loop adds the remaining rows.
     */
    public Account getAccountFields(boolean close) {
        String query = "SELECT account.psw,account.programma,account._id,account.name,account.creation_date,account.sex,account.email,account.birthDay,account.modificato,accountStory.date,accountStory.altezza,accountStory.weight,accountStory.date " +
                "FROM account,accountStory WHERE accountStory.accountID=account._id";
        Cursor cursor = sqliteDBInstance.rawQuery(query, new String[]{});
        Map<Date, Double> pesi = new HashMap<Date, Double>();
        Map<Date, Double> altezza = new HashMap<Date, Double>();
        cursor.moveToNext();
        Account acc = new Account();
        acc.setIdAccount(cursor.getLong(cursor.getColumnIndex("_id")));
        acc.setNome(cursor.getString(cursor.getColumnIndex("name")));
        acc.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        acc.setSesso(cursor.getString(cursor.getColumnIndex("sex")));
        acc.setCreation_date(new Date(cursor.getLong(cursor.getColumnIndex("creation_date"))));
        acc.setPsw(cursor.getString(cursor.getColumnIndex("psw")));
        acc.setModificato(cursor.getInt(cursor.getColumnIndex("modificato")));
        acc.setProgramma(cursor.getInt(cursor.getColumnIndex("programma")));

        // Computes age in whole years: the year difference drops by one when this year's birthday
        // has not come yet. With a year difference of 34, a birthday on June 15 and today on March
        // 10, curMonth is below month, so the age becomes 33.
        Date nascita = new Date(cursor.getLong(cursor.getColumnIndex("birthDay")));
        Calendar c = Calendar.getInstance();
        c.setTime(nascita);
        Calendar today = Calendar.getInstance();

        int curYear = today.get(Calendar.YEAR);
        int curMonth = today.get(Calendar.MONTH);
        int curDay = today.get(Calendar.DAY_OF_MONTH);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        int age = curYear - year;

        if (curMonth < month || (month == curMonth && curDay < day)) age--;
        acc.setEta(age);
        acc.setBirthday(new Date(cursor.getLong(cursor.getColumnIndex("birthDay"))));
        // The history maps are keyed by the history row's date. A weight or height of 0 or NULL is
        // left out, since getDouble turns NULL into 0. A later row with the same date replaces the
        // earlier value.
        Long dateValue = cursor.getLong(cursor.getColumnIndex("date"));
        Date date = new Date(dateValue);
        if (cursor.getDouble(cursor.getColumnIndex("weight"))>0)
            pesi.put(date, cursor.getDouble(cursor.getColumnIndex("weight")));
        if (cursor.getDouble(cursor.getColumnIndex("altezza"))>0)
            altezza.put(date, cursor.getDouble(cursor.getColumnIndex("altezza")));
        while (cursor.moveToNext()) {
            dateValue = cursor.getLong(cursor.getColumnIndex("date"));
            date = new Date(dateValue);
            if (cursor.getDouble(cursor.getColumnIndex("weight"))>0)
                pesi.put(date,cursor.getDouble(cursor.getColumnIndex("weight")));
            if (cursor.getDouble(cursor.getColumnIndex("altezza"))>0)
                altezza.put(date,cursor.getDouble(cursor.getColumnIndex("altezza")));
        }
        acc.setPeso(pesi);
        acc.setAltezza(altezza);
        cursor.close();
        if (close)
            closeDB();
        return acc;

    }

    /**
     * Returns, in cursor order, the server ids of deleted diary rows that are waiting in the
     * removediary queue.
     */
    public List<Long> getRemoveDiary(boolean close) {
        List<Long> listaId = new ArrayList<Long>();
        Cursor cursor = sqliteDBInstance.query("removediary",
                new String[]{"id_database"}, null, null, null, null,
                null);

        while (cursor.moveToNext()) {
            listaId.add(cursor.getLong(cursor.getColumnIndex("id_database")));
        }
        cursor.close();
        if (close)
            closeDB();
        return listaId;
    }

    /**
     * Empties the whole removediary queue, including any ids queued after getRemoveDiary was read.
     */
    public void removeFromRemoveDiary(boolean close) {
        sqliteDBInstance.delete("removediary", null, null);

        if (close)
            closeDB();
    }

    /**
     * Empties the whole removeactivity queue, including any ids queued after getRemoveActivity was
     * read.
     */
    public void removeFromRemoveActivity(boolean close) {
        sqliteDBInstance.delete("removeactivity", null, null);

        if (close)
            closeDB();
    }

    /**
     * Returns the timestamp that createTableDateDb stored in data_db. The table must hold a row:
     * on an empty table moveToNext leaves the cursor unpositioned and the read throws.
     */
    public Date getDataDb(boolean close) {

        Cursor cursor = sqliteDBInstance.query("data_db",
                new String[]{"data"}, null, null, null, null,
                null);
        Date dataRes;
        cursor.moveToNext();
        dataRes = new Date(cursor.getLong(cursor.getColumnIndex("data")));

        cursor.close();

        if (close)
            closeDB();

        return dataRes;
    }

    /**
     * Returns the server ids queued in removeactivity; it is the activity counterpart of
     * getRemoveDiary.
     */
    public List<Long> getRemoveActivity(boolean close) {
        List<Long> listaId = new ArrayList<Long>();
        Cursor cursor = sqliteDBInstance.query("removeactivity",
                new String[]{"id_database"}, null, null, null, null,
                null);

        while (cursor.moveToNext()) {
            listaId.add(cursor.getLong(cursor.getColumnIndex("id_database")));
        }
        cursor.close();
        if (close)
            closeDB();
        return listaId;
    }

        /**
         * Collects the unsent history rows, those with sincro=0, joined to their account, and
         * returns null when there are none. Otherwise the returned Account carries only the weight
         * and height maps, filled from every such row. A fresh Account is made for each row and
         * only the last one survives, so no name, id or other account field is set.
         */
        public Account getNewAccountFields(boolean close) {
        String query = "SELECT account._id,account.name,account.creation_date,account.sex,account.email,account.birthDay,accountStory.date,accountStory.altezza,accountStory.weight,accountStory.date " +
                "FROM account,accountStory WHERE accountStory.accountID=account._id AND accountStory.sincro=0";
        Cursor cursor = sqliteDBInstance.rawQuery(query, new String[]{});
        Map<Date, Double> pesi = new HashMap<Date, Double>();
        Map<Date, Double> altezza = new HashMap<Date, Double>();
        Account acc = null;
        boolean ok = false;

        while (cursor.moveToNext()) {
            acc = new Account();
            Long dateValue = cursor.getLong(cursor.getColumnIndex("date"));
            Date date = new Date(dateValue);
            if (cursor.getDouble(cursor.getColumnIndex("weight"))>0)
                pesi.put(date,cursor.getDouble(cursor.getColumnIndex("weight")));
            if (cursor.getDouble(cursor.getColumnIndex("altezza"))>0)
                altezza.put(date, cursor.getDouble(cursor.getColumnIndex("altezza")));
            ok = true;
        }
        if (ok) {
            acc.setPeso(pesi);
            acc.setAltezza(altezza);
        }
        cursor.close();
        if (close)
            closeDB();
        return acc;
    }

    /**
     * Returns activities still marked sincro=0 together with their category. The join drops rows
     * whose categoryID matches no category.
     */
    public List<Activity> getNewActivitySincro(boolean close) {
        String query = "SELECT activity.categoryID,activity._id,activity.minute,categoryActivity.name_cat,categoryActivity.factory,activity.date " +
                "FROM activity,categoryActivity WHERE activity.sincro=0 AND activity.categoryID=categoryActivity._id";
        Cursor cursor = sqliteDBInstance.rawQuery(query, null);

        List<Activity> res = new ArrayList<Activity>();

        while (cursor.moveToNext()) {
            Activity a = new Activity();
            a.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            a.setDate(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
            a.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
            CategoryActivity c = new CategoryActivity();
            c.setFactory(cursor.getDouble(cursor.getColumnIndex("factory")));
            c.setName(cursor.getString(cursor.getColumnIndex("name_cat")));
            c.setId(cursor.getLong(cursor.getColumnIndex("categoryID")));
            a.setCategory(c);
            res.add(a);
        }
        cursor.close();
        if (close)
            closeDB();

        return res;
    }

    /**
     * Pair each beginTrans with exactly one successTrans or rollback. Pass close as false to the
     * calls in between, because endTransaction needs the handle still open.
     */
    public void beginTrans() {
        sqliteDBInstance.beginTransaction();
    }

    /**
     * Marks the current transaction successful and ends it, which commits. endTransaction sits in
     * finally, so the transaction is ended even if marking it throws.
     */
    public void successTrans() {
        try {
            sqliteDBInstance.setTransactionSuccessful();
        }
        finally {
            sqliteDBInstance.endTransaction();
        }
    }

    /**
     * Ends the transaction without marking it successful, so SQLite discards its changes. A sync
     * that fails before its transaction began (the version check) has none to end.
     */
    public void rollback() {
        // Checking inTransaction first means endTransaction is never called when no transaction is
        // open, a case in which it would throw.
        if (sqliteDBInstance.inTransaction())
            sqliteDBInstance.endTransaction();
    }

    /**
     * Returns activities stored with exactly the milliseconds of d, each with its server id. The
     * category carries a name and factor but no id, and every Activity gets d itself as its date.
     */
    public List<Activity> getActivityFromDate(boolean close, Date d) {
        String query = "SELECT activity.id_database,activity._id,activity.minute,categoryActivity.name_cat,categoryActivity.factory,activity.date " +
                "FROM activity,categoryActivity WHERE activity.date=? AND activity.categoryID=categoryActivity._id";
        Cursor cursor = sqliteDBInstance.rawQuery(query, new String[]{""+d.getTime()});

        List<Activity> res = new ArrayList<Activity>();

        while (cursor.moveToNext()) {
            Activity a = new Activity();
            a.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            a.setDate(d);
            a.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
            CategoryActivity c = new CategoryActivity();
            c.setFactory(cursor.getDouble(cursor.getColumnIndex("factory")));
            c.setName(cursor.getString(cursor.getColumnIndex("name_cat")));
            a.setCategory(c);
            a.setId_database(cursor.getLong(cursor.getColumnIndex("id_database")));
            res.add(a);
        }
        cursor.close();
        if (close)
            closeDB();

        return res;
    }

    /**
     * Returns every activity with its full category. The category's _id is aliased to cat_id
     * because both tables have an _id column, so _id refers only to the activity.
     */
    public List<Activity> getActivity(boolean close) {
        String query = "SELECT activity._id,activity.date,activity.minute,categoryActivity._id AS cat_id,categoryActivity.name_cat,categoryActivity.factory,activity.date " +
                "FROM activity,categoryActivity WHERE activity.categoryID=categoryActivity._id";
        Cursor cursor = sqliteDBInstance.rawQuery(query, new String[]{});

        List<Activity> res = new ArrayList<Activity>();

        while (cursor.moveToNext()) {
            Activity a = new Activity();
            a.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            a.setDate(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
            a.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
            CategoryActivity c = new CategoryActivity();
            c.setId(cursor.getLong(cursor.getColumnIndex("cat_id")));
            c.setFactory(cursor.getDouble(cursor.getColumnIndex("factory")));
            c.setName(cursor.getString(cursor.getColumnIndex("name_cat")));
            a.setCategory(c);
            res.add(a);
        }
        cursor.close();
        if (close)
            closeDB();

        return res;
    }

    /**
     * Returns the diary entries stored with exactly the milliseconds of d. Each Day holds a copy
     * of the food's name, measure, measure value, point and EAN code, the quantity, the date, the
     * diary row's _id and the diary row's server id.
     */
    public List<Day> getDiaryFromDate(boolean close, Date d) {
        String query = "SELECT diary.id_database,diary._id,code_ean,foodname,point,measure,measure_v,date,qnt,foodId " +
                "FROM diary,foods WHERE date=? AND foodId=foods._id";
        Cursor cursor = sqliteDBInstance.rawQuery(query, new String[]{""+d.getTime()});
        List<Day> res = new ArrayList<Day>();
        while (cursor.moveToNext()) {
            Cibo c = new Cibo();
            c.setMeasureValue(cursor.getFloat(cursor.getColumnIndex("measure_v")));
            c.setId(cursor.getLong(cursor.getColumnIndex("foodId")));
            c.setName(cursor.getString(cursor.getColumnIndex("foodname")));
            c.setPoint(cursor.getDouble(cursor.getColumnIndex("point")));
            c.setMeasure(cursor.getString(cursor.getColumnIndex("measure")));
            c.setCod_ean(cursor.getString(cursor.getColumnIndex("code_ean")));

            Day giorno = new Day(c, cursor.getFloat(cursor.getColumnIndex("qnt")), new Date(cursor.getLong(cursor.getColumnIndex("date"))),
                    cursor.getLong(cursor.getColumnIndex("_id")));

            giorno.setId_database(cursor.getLong(cursor.getColumnIndex("id_database")));
            res.add(giorno);
        }
        cursor.close();
        if (close)
            closeDB();
        return res;
    }

    /**
     * Groups diary entries by date over a window from two months before dat to one month after it,
     * both ends included. The bounds keep dat's time of day, so a midnight row on the first day is
     * excluded unless dat is at midnight. Calendar clamps short months: with dat on the 31st, one
     * month later in a 30-day month becomes the 30th.
     */
    public Map<Date, List<Day> > getTotalDay(boolean close, Date dat) {

        Calendar caleBegin = Calendar.getInstance();
        caleBegin.setTime(dat);
        caleBegin.add(Calendar.MONTH,-2);
        Calendar caleEnd = Calendar.getInstance();
        caleEnd.setTime(dat);
        caleEnd.add(Calendar.MONTH, 1);

        String query = "SELECT diary._id,foodname,code_ean,point,measure,measure_v,date,qnt,foodId " +
                "FROM diary,foods WHERE foodId=foods._id AND diary.date>="+caleBegin.getTimeInMillis()+" AND diary.date<="+caleEnd.getTimeInMillis()+"";
        Cursor cursor = sqliteDBInstance.rawQuery(query, new String[]{});
        Map<Date,List<Day>> mappa = new HashMap<Date,List<Day>>();
        while (cursor.moveToNext()) {
            Cibo c = new Cibo();
            c.setMeasureValue(cursor.getFloat(cursor.getColumnIndex("measure_v")));
            c.setId(cursor.getLong(cursor.getColumnIndex("foodId")));
            c.setName(cursor.getString(cursor.getColumnIndex("foodname")));
            c.setPoint(cursor.getDouble(cursor.getColumnIndex("point")));
            c.setMeasure(cursor.getString(cursor.getColumnIndex("measure")));
            c.setCod_ean(cursor.getString(cursor.getColumnIndex("code_ean")));

            Date data = new Date(cursor.getLong(cursor.getColumnIndex("date")));
            List<Day> mangiato;
            // A new list is created for the first entry of a date, and the same list is stored
            // again for later entries. Dates compare by milliseconds, so entries stored at the
            // same instant share one list.
            if (mappa.get(data)==null)
                mangiato = new ArrayList<Day>();
            else
                mangiato = mappa.get(data);

            mangiato.add(new Day(c, cursor.getFloat(cursor.getColumnIndex("qnt")), new Date(cursor.getLong(cursor.getColumnIndex("date"))),
                    cursor.getLong(cursor.getColumnIndex("_id"))));
            mappa.put(data,mangiato);

        }
        cursor.close();
        if (close)
            closeDB();
        return mappa;
    }

    /**
     * Groups all activities by date. The query orders by date descending, but the HashMap keeps no
     * order between dates; each list keeps its entries in cursor order. Categories carry only a
     * name and factor.
     */
    public Map<Date, List<Activity> > getTotalActivity(boolean close) {
        String query = "SELECT activity._id,activity.minute,activity.date,categoryActivity.name_cat,categoryActivity.factory,activity.date " +
                "FROM activity,categoryActivity WHERE activity.categoryID=categoryActivity._id ORDER BY activity.date DESC";
        Cursor cursor = sqliteDBInstance.rawQuery(query, new String[]{});
        Map<Date,List<Activity>> mappa = new HashMap<Date,List<Activity>>();
        while (cursor.moveToNext()) {
            Activity a = new Activity();
            a.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            a.setDate(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
            a.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
            CategoryActivity c = new CategoryActivity();
            c.setFactory(cursor.getDouble(cursor.getColumnIndex("factory")));
            c.setName(cursor.getString(cursor.getColumnIndex("name_cat")));
            a.setCategory(c);
            List<Activity> res2;
            if (mappa.get(a.getDate())==null)
                res2 = new ArrayList<Activity>();
            else
               res2 = mappa.get(a.getDate());
            res2.add(a);
            mappa.put(a.getDate(),res2);
        }
        cursor.close();
        if (close)
            closeDB();
        return mappa;
    }

    /**
     * Points every diary row that used food idVecchio at food id instead. The number of changed
     * rows is not returned.
     */
    public void updateFooddiary(boolean close,long id,long idVecchio) {
        ContentValues c = new ContentValues();
        c.put("foodId",id);

        sqliteDBInstance.update("diary", c ,"foodId=?", new String[]{""+idVecchio});
        if (close)
            closeDB();
    }

    /**
     * Writes the given value, unchanged, into psw on every account row.
     */
    public void updatePasswordEnc(boolean close, String pswEnc) {
        ContentValues c = new ContentValues();
        c.put("psw", pswEnc);
        sqliteDBInstance.update("account", c, null, null);
        if (close)
            closeDB();
    }

    /**
     * Sets one food's EAN code and flags it updated=1. getFoodsUpdated then returns the food until
     * one of the updateFoodsUpdated methods clears the flag.
     */
    public void updateCodeEan(boolean close, String codEan, String idFood) {
        ContentValues c = new ContentValues();
        c.put("code_ean", codEan);
        c.put("updated", 1);
        sqliteDBInstance.update("foods", c, "_id=?", new String[]{idFood});
        if (close)
            closeDB();
    }

    /**
     * Marks every history row as sent, including rows added after the last getNewAccountFields
     * call.
     */
    public void updateAccountStory(boolean close) {
        ContentValues c = new ContentValues();
        c.put("sincro", 1);
        sqliteDBInstance.update("accountStory", c, null, null);
        if (close)
            closeDB();
    }

    /**
     * Writes mod into modificato on every account row.
     */
    public void updateAccountModifica(boolean close,int mod) {
        ContentValues c = new ContentValues();
        c.put("modificato", mod);
        sqliteDBInstance.update("account", c, null, null);
        if (close)
            closeDB();
    }

    /**
     * Returns true when at least one diary row refers to the food's local id, and false when none
     * does.
     */
    public boolean checkiffoodinDiary(boolean close, long id) {
        boolean res = true;
        Cursor cursor = sqliteDBInstance.query("diary", new String[]{"_id"}, "foodId=?",
                new String[]{String.valueOf(id)}, null, null, null,null);
        if (cursor.getCount()==0)
            res = false;
        cursor.close();
        if (close)
            closeDB();
        return res;
    }

    /**
     * Deletes one food by _id and returns the number of rows removed, which is 0 for an unknown
     * id. Diary rows that refer to the food are left as they are; checkiffoodinDiary tells whether
     * any exist.
     */
    public int removeFood(boolean close,long id) {
        int res = sqliteDBInstance.delete("foods", "_id = ?", new String[]{""+id});
        if (close)
            closeDB();
        return res;
    }

    /**
     * Deletes one diary row by its local _id. Nothing is queued for the server here;
     * insertInRemoveDiary does that separately, using the row's id_database.
     */
    public int removeFoodDiary(boolean close,long id) {
        int res = sqliteDBInstance.delete("diary","_id = ?", new String[]{""+id});
        if (close)
            closeDB();
        return res;
    }

    /**
     * An id_database of 0 means there is no server row, so nothing is queued and -1 is returned.
     * In that case the handle stays open even if close is true.
     */
    public long insertInRemoveDiary(boolean close, long id_database) {
        long res = -1;
        if (id_database!=0) {
            ContentValues content = new ContentValues();
            content.put("id_database", id_database);
            res = sqliteDBInstance.insert("removediary", null, content);
            if (close)
                closeDB();
        }
        return res;
    }

    /**
     * Queues an activity's server id for deletion. As with insertInRemoveDiary, an id of 0 queues
     * nothing, returns -1 and leaves the handle open even when close is true.
     */
    public long insertInRemoveActivity(boolean close, long id_database) {
        long res = -1;
        if (id_database!=0) {
            ContentValues content = new ContentValues();
            content.put("id_database", id_database);
            res = sqliteDBInstance.insert("removeactivity", null, content);
            if (close)
                closeDB();
        }
        return res;
    }

    /**
     * Deletes one activity by its local _id and returns the number of rows removed.
     */
    public int removeActivity(boolean close,long id) {

        int res = sqliteDBInstance.delete("activity", "_id = ?", new String[]{""+id});
        if (close)
            closeDB();
        return res;
    }

    /**
     * Deletes by server id rather than by local _id, removing every activity row that carries that
     * id, and returns how many rows were removed.
     */
    public int removeActivityFromServer(boolean close,long id_database) {
        int res = sqliteDBInstance.delete("activity", "id_database = ?", new String[]{""+id_database});
        if (close)
            closeDB();
        return res;
    }

    /**
     * The diary counterpart of removeActivityFromServer: removes every diary row that carries the
     * server id.
     */
    public int removeDiaryFromServer(boolean close,long id_database) {
        int res = sqliteDBInstance.delete("diary","id_database = ?", new String[]{""+id_database});
        if (close)
            closeDB();
        return res;
    }


    /**
     * Adds a food created on the device, with obsoleto 0 and no id_database, so getNewFoods lists
     * it until a server id is written. Returns the new row id, or -1 when the insert fails.
     */
    public long insertFood(boolean close, String name, String measure, double measureNum, double point,int private_food) {
        long res;
        ContentValues cv = new ContentValues();
        cv.put("foodname", name);
        cv.put("measure", measure);
        cv.put("point", point);
        cv.put("measure_v", measureNum);
        cv.put("obsoleto", 0);
        cv.put("private",private_food);
        res = sqliteDBInstance.insert("foods", null, cv);
        if (close)
            closeDB();
        return res;
    }

    /**
     * Same as the six-argument insertFood, plus cod_ricetta, which links the food to a ricette row
     * as insertRicetta does.
     */
    public long insertFood(boolean close, String name, String measure, double measureNum, double point,int private_food,long idRicetta) {
        long res;
        ContentValues cv = new ContentValues();
        cv.put("foodname", name);
        cv.put("measure", measure);
        cv.put("point", point);
        cv.put("measure_v", measureNum);
        cv.put("obsoleto", 0);
        cv.put("private",private_food);
        cv.put("cod_ricetta",idRicetta);
        res = sqliteDBInstance.insert("foods", null, cv);
        if (close)
            closeDB();
        return res;
    }

    /**
     * Adds a food that already has a server id, obsolete flag and EAN code, so getNewFoods does
     * not list it.
     */
    public long insertFoodANDidDatabase(boolean close, String name, String measure, double measureNum, double point,long id, int obsoleto, String cod_ean,int private_food) {
        long res;
        ContentValues cv = new ContentValues();
        cv.put("foodname", name);
        cv.put("measure", measure);
        cv.put("point", point);
        cv.put("measure_v", measureNum);
        cv.put("id_database", id);
        cv.put("obsoleto",obsoleto);
        cv.put("code_ean",cod_ean);
        cv.put("private",private_food);
        res = sqliteDBInstance.insert("foods", null, cv);
        if (close)
            closeDB();
        return res;
    }

    /**
     * Overwrites the fields of the foods whose id_database equals id, not whose local _id does.
     * Returns the number of rows changed, which is 0 when no food has that server id. The updated
     * flag and priority are not touched.
     */
    public long updateFood(boolean close,String name, String measure, double measureNum, double point,long id, int obsoleto, String cod_ean,int private_food) {
        long res;
        ContentValues cv = new ContentValues();
        cv.put("foodname", name);
        cv.put("measure", measure);
        cv.put("point", point);
        cv.put("measure_v", measureNum);
        cv.put("code_ean",cod_ean);
        cv.put("obsoleto",obsoleto);
        cv.put("private",private_food);
        res = sqliteDBInstance.update("foods", cv,"id_database=?", new String[] {id+""});
        if (close)
            closeDB();
        return res;
    }

    /**
     * Stores the server id for the diary row with this local _id and sets sincro=1, which takes
     * the row out of getNewDiary. The id is written as text; alterDiary declares the column
     * INTEGER, so SQLite stores the numeric text as an integer.
     */
    public long updateIdDatabaseDiary(boolean close,long id, long idNew) {
        long res;
        ContentValues cv = new ContentValues();
        cv.put("id_database", ""+idNew);
        cv.put("sincro",1);
        res = sqliteDBInstance.update("diary", cv,"_id=?", new String[] {id+""});
        if (close)
            closeDB();
        return res;
    }

    /**
     * The activity counterpart: stores the server id by local _id and sets sincro=1, so
     * getNewActivitySincro no longer returns the row. alterActivity declares the column INTEGER,
     * so the numeric text is stored as an integer.
     */
    public long updateIdDatabaseActivity(boolean close,long id, long idNew) {
        long res;
        ContentValues cv = new ContentValues();
        cv.put("id_database", ""+idNew);
        cv.put("sincro",1);
        res = sqliteDBInstance.update("activity", cv,"_id=?", new String[] {id+""});
        if (close)
            closeDB();
        return res;
    }

    /**
     * Writes a history row received as already sent (sincro=1), keyed by date. Rows with the same
     * date, for any account, are overwritten, and a new row is inserted only when none exists. The
     * result is the update count, so 0 means the insert branch ran.
     */
    public long importAccountStory(boolean close,long idAcc, Date data, double peso, double altezza) {

        long res;
        int res1;

        ContentValues contentValues = new ContentValues();
        contentValues.put("accountID",idAcc);
        contentValues.put("weight",peso);
        contentValues.put("altezza",altezza);
        contentValues.put("date", data.getTime());
        contentValues.put("sincro",1);
        res1 = sqliteDBInstance.update("accountStory",contentValues,"date=?",new String[]{String.valueOf(data.getTime())});
        if (res1 == 0)
            sqliteDBInstance.insert("accountStory", null, contentValues);
        res = res1;
        if (close)
            closeDB();
        return res;
    }

    /**
     * Records a weight and height for a date with sincro=0, so getNewAccountFields picks the row
     * up. Rows with the same date are updated; otherwise a new row is inserted. The result is the
     * update count in the first case and the new row id in the second, so 1 can mean either.
     */
    public long insertWeight(boolean close,long idAcc, Date data, double peso, double altezza) {

        try {
            // Adds the sincro column on first use. Once the column exists this ALTER throws, so
            // the catch also skips the UPDATE, and existing rows keep their sincro values rather
            // than being reset to 0.
            sqliteDBInstance.execSQL("ALTER TABLE accountStory add column sincro INTEGER");
            sqliteDBInstance.execSQL("UPDATE accountStory SET sincro=0");

        }
        catch (Exception e) {

        }

        long res;
        int res1;

        ContentValues contentValues = new ContentValues();
        contentValues.put("accountID",idAcc);
        contentValues.put("weight",peso);
        contentValues.put("altezza",altezza);
        contentValues.put("date", data.getTime());
        contentValues.put("sincro",0);
        res1 = sqliteDBInstance.update("accountStory",contentValues,"date=?",new String[]{String.valueOf(data.getTime())});
        if (res1 == 0)
            res = sqliteDBInstance.insert("accountStory", null, contentValues);
        else
            res = res1;
        if (close)
            closeDB();
        return res;
    }

    /**
     * Logs a quantity of one food for a date as unsent (sincro=0) and returns the new diary row
     * id.
     */
    public long insertDay(boolean close,Date date, long foodId, double qnt) {
        long res;
        ContentValues contentValues = new ContentValues();
        contentValues.put("date",date.getTime());
        contentValues.put("foodId", foodId);
        contentValues.put("qnt", qnt);
        contentValues.put("sincro",0);
        res = sqliteDBInstance.insert("diary", null, contentValues);
        // Raises priority by one on every foods row that has the same name as foodId, so all
        // measures of one name move together. Two rows named pane at 3 both become 4. An unknown
        // foodId changes nothing, and a NULL priority stays NULL.
        sqliteDBInstance.execSQL("update foods set priority = priority+1 where foodname = (select foodname from foods where _id ="+foodId+")");
        if (close)
            closeDB();
        return res;
    }

    /**
     * Same as insertDay for an entry received with its server id. sincro=1 keeps the entry out of
     * getNewDiary, and the same priority increase runs.
     */
    public long insertDayFromServer(boolean close,Date date, long foodId, double qnt, long id_database) {
        long res;
        ContentValues contentValues = new ContentValues();
        contentValues.put("date",date.getTime());
        contentValues.put("foodId", foodId);
        contentValues.put("qnt", qnt);
        contentValues.put("id_database", id_database);
        contentValues.put("sincro",1);
        res = sqliteDBInstance.insert("diary", null, contentValues);
        sqliteDBInstance.execSQL("update foods set priority = priority+1 where foodname = (select foodname from foods where _id ="+foodId+")");
        if (close)
            closeDB();
        return res;
    }


    /**
     * Logs the minutes of one activity category for a date as unsent (sincro=0). minute is a
     * double; the column is declared INTEGER, so a whole value such as 30.0 is stored as 30, and
     * the readers use getInt.
     */
    public long insertActivity(boolean close, Date date, long categoryId, double minute) {
        long res;
        ContentValues contentValues = new ContentValues();
        contentValues.put("date",date.getTime());
        contentValues.put("categoryID", categoryId);
        contentValues.put("minute", minute);
        contentValues.put("sincro",0);
        res = sqliteDBInstance.insert("activity", null, contentValues);
        if (close)
            closeDB();
        return res;
    }

    /**
     * Same as insertActivity for an activity received from the server: it stores sincro=1 and the
     * activity's id_database.
     */
    public long insertActivityFromServer(boolean close, Date date, long categoryId, double minute, long id_database) {
        long res;
        ContentValues contentValues = new ContentValues();
        contentValues.put("date",date.getTime());
        contentValues.put("categoryID", categoryId);
        contentValues.put("minute", minute);
        contentValues.put("sincro",1);
        contentValues.put("id_database",id_database);
        res = sqliteDBInstance.insert("activity", null, contentValues);
        if (close)
            closeDB();
        return res;
    }

    /**
     * Creates the account row and then its first history row with the starting height and weight,
     * both dated firstPeso, which also becomes creation_date. The password is passed through
     * Utility.encryptPassword when enc is true and is stored as given otherwise. Returns the
     * account id; the result of the history insert is not checked.
     */
    public long insertAccount(boolean close,String nome, String email,String sex, Date birthDay, String altezza, String peso, String psw, Date firstPeso,int programma,boolean enc) {

        long res;
        ContentValues contentValues = new ContentValues();
        contentValues.put("name",nome);
        contentValues.put("email",email);
        if (enc)
            contentValues.put("psw",Utility.encryptPassword(psw));
        else
            contentValues.put("psw",psw);
        contentValues.put("sex",sex);
        contentValues.put("birthDay",birthDay.getTime());
        contentValues.put("creation_date",firstPeso.getTime());
        contentValues.put("default_b","0");
        contentValues.put("programma", programma);
        long idA = sqliteDBInstance.insert("account",null,contentValues);
        contentValues = new ContentValues();
        contentValues.put("accountID", idA);
        contentValues.put("altezza", altezza);
        contentValues.put("weight",peso);
        contentValues.put("date",firstPeso.getTime());
        contentValues.put("sincro",0);
        sqliteDBInstance.insert("accountStory",null,contentValues);
        res = idA;
        if (close)
            closeDB();
        return res;
    }

    /**
     * Updates the account with that _id. Only when a row changed does it append a history row with
     * the new height, dated today's local midnight and marked sincro=0. The result is 0 when no
     * account matched, and otherwise the id of the new history row. No weight is written to that
     * row, so getAccountFields adds only its height to the maps.
     */
    public long updateAccount(boolean close, long id, String nome, String email, String sex, Date creation, Date birthday, String altezza, String psw,int programma,boolean enc) {
        long res;
        ContentValues c = new ContentValues();

        c.put("name",nome);
        c.put("email",email);
        c.put("birthDay",birthday.getTime());
        if (enc)
            c.put("psw",Utility.encryptPassword(psw));
        else
            c.put("psw",psw);
        c.put("sex",sex);
        c.put("default_b","0");
        c.put("programma",programma);
        res = sqliteDBInstance.update("account", c, "_id=?", new String[]{""+id});

        if (res>0) {
            c = new ContentValues();
            c.put("accountID", id);
            c.put("altezza", altezza);
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY,0);
            cal.set(Calendar.MINUTE,0);
            cal.set(Calendar.SECOND,0);
            cal.set(Calendar.MILLISECOND,0);
            c.put("date",cal.getTime().getTime());
            c.put("sincro", 0);
            res = sqliteDBInstance.insert("accountStory",null,c);
        }
        if (close)
            closeDB();
        return res;
    }

	
	/**
	 * Appends an unsent history row with the new height, dated today's local midnight, without
	 * touching account. Each call inserts a new row, so two calls on one day give two rows with
	 * the same date. getAccountFields then keeps the value of whichever row the cursor returns
	 * later.
	 */
	public void updateAltezza(boolean close,long id ,String altezza)
	{
		
		ContentValues c1 = new ContentValues();
		c1.put("accountID", id);
		c1.put("altezza", altezza);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY,0);
        cal.set(Calendar.MINUTE,0);
        cal.set(Calendar.SECOND,0);
        cal.set(Calendar.MILLISECOND,0);
        c1.put("date",cal.getTime().getTime());
        c1.put("sincro", 0);
		sqliteDBInstance.insert("accountStory",null,c1);
        if (close)
            closeDB();
	}

    /**
     * Reads the shared handle directly, so before the first openDB the field is null and this call
     * throws NullPointerException.
     */
    public boolean isOpen() {
        return sqliteDBInstance.isOpen();
    }

    /**
     * Finds a food by its four descriptive fields, binding measure value and point as Java prints
     * doubles, such as 150.0 and 2.5. Returns the _id of the last matching row, or 0 when none
     * matches.
     */
    public long getIDFromCibo(boolean close,Cibo c) {
        long id = 0;
        Cursor cursor = sqliteDBInstance.query("foods", new String[] {"_id"}, "foodname=? AND measure=? AND measure_v=? AND point=?",
                new String[] {c.getName(),c.getMeasure(),""+c.getMeasureValue(),""+c.getPoint()}, null, null, null);

        while (cursor.moveToNext()) {
            id = cursor.getLong(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        if (close)
            closeDB();
        return id;
    }

    /**
     * Returns the _id of every diary row that uses the food.
     */
    public List<Long> getIdDiary(boolean close,long idFood) {
        List<Long> listaId = new ArrayList<Long>();
        Cursor cursor = sqliteDBInstance.query("diary", new String[]{"_id"},"foodId=?",new String[]{""+idFood},null,null,null);
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            listaId.add(id);
        }
        cursor.close();
        if (close)
            closeDB();
        return listaId;
    }

    /**
     * Copies the date, quantity and food id of every diary row into TempDiary objects, in cursor
     * order.
     */
    public List<TempDiary> getTempDiary(boolean close) {
        List<TempDiary> lista = new ArrayList<TempDiary>();
        Cursor cursor = sqliteDBInstance.query("diary",new String[]{"date","foodId","qnt","priority"},null,null,null,null,null);
        while (cursor.moveToNext()) {
            TempDiary t = new TempDiary();
            t.setDate(cursor.getLong(cursor.getColumnIndex("date")));
            t.setQnt(cursor.getFloat(cursor.getColumnIndex("qnt")));
            t.setFoodId(cursor.getLong(cursor.getColumnIndex("foodId")));
            lista.add(t);
        }
        cursor.close();
        if (close)
            closeDB();
        return lista;
    }

    /**
     * whereCondition is placed inside IN (...) as raw text, so it must be a comma-separated list
     * of ids such as 3,7,12. A null or empty condition is replaced by _id = -1 instead of forming
     * an IN list.
     */
    public List<Cibo> getCibiFromIds(boolean close, String whereCondition) {
        List<Cibo> res = new ArrayList<Cibo>();
        Cursor cursor = sqliteDBInstance.query("foods",new String[]{"_id","foodname","id_database","obsoleto","code_ean","measure","measure_v","point","priority","private"},
                (TextUtils.isEmpty(whereCondition))?"_id =-1":"_id in ("+whereCondition+") ",null,null,null,null, null);
        while (cursor.moveToNext()) {
            res.add(new Cibo(cursor.getLong(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("foodname")),
                    Float.parseFloat(cursor.getString(cursor.getColumnIndex("point"))),
                    cursor.getString(cursor.getColumnIndex("measure")),
                    Double.parseDouble(cursor.getString(cursor.getColumnIndex("measure_v"))),
                    cursor.getString(cursor.getColumnIndex("code_ean")),
                    cursor.getInt(cursor.getColumnIndex("obsoleto")),
                    cursor.getLong(cursor.getColumnIndex("id_database")),
                    cursor.getInt(cursor.getColumnIndex("priority")), cursor.getInt(cursor.getColumnIndex("private")))
            );
        }
        cursor.close();
        if (close)
            closeDB();

        return res;
    }

    /**
     * Finds the food that carries server id id. Returns the last match, or null when there is
     * none.
     */
    public Cibo getCiboFromIdDatabase(boolean close, String id) {
        Cibo cib = null;
        Cursor cursor = sqliteDBInstance.query("foods",
                new String[]{"_id", "foodname", "id_database", "obsoleto", "code_ean", "measure", "measure_v", "point","priority","private"}, "id_database =?", new String[]{id}, null, null, null, null);
        while (cursor.moveToNext()) {
            cib = new Cibo(cursor.getLong(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("foodname")),
                    Float.parseFloat(cursor.getString(cursor.getColumnIndex("point"))),
                    cursor.getString(cursor.getColumnIndex("measure")),
                    Double.parseDouble(cursor.getString(cursor.getColumnIndex("measure_v"))),
                    cursor.getString(cursor.getColumnIndex("code_ean")),
                    cursor.getInt(cursor.getColumnIndex("obsoleto")),
                    cursor.getLong(cursor.getColumnIndex("id_database")),
                    cursor.getInt(cursor.getColumnIndex("priority")),
                    cursor.getInt(cursor.getColumnIndex("private")));
        }
        cursor.close();
        if (close)
            closeDB();

        return cib;
    }

    /**
     * Writes c.getId() as the server id into id_database of every food whose name, measure,
     * measure value and point equal c's. Returns the number of rows changed.
     */
    public int updateIdDataBase(boolean close, Cibo c) {
        ContentValues cv = new ContentValues();
        cv.put("id_database", c.getId());
        int res = sqliteDBInstance.update("foods", cv, "foodname=? AND measure=? AND measure_v=? AND point=?",
                new String[]{c.getName(), c.getMeasure(), "" + c.getMeasureValue(), "" + c.getPoint()});
        if (close)
            closeDB();
        return res;
    }

    /**
     * Returns the server id of the first account that has one, or -1 when none does.
     */
    public long getIdDatabaseAccount(boolean close) {
        long id = -1;
        Cursor c = sqliteDBInstance.query("account",new String[]{"id_database"},"id_database is not null",null,null,null,null);
        if (c.moveToNext()) {
            id = c.getLong(c.getColumnIndex("id_database"));
        }
        c.close();
        if (close)
            closeDB();
        return id;
    }

    /**
     * Writes the server id into every account row and returns how many rows changed.
     */
    public int updateIdDataBaseAccount(boolean close, long id) {
        int ret;
        ContentValues cv = new ContentValues();
        cv.put("id_database",id);
        ret = sqliteDBInstance.update("account",cv,null,null);
        if (close)
            closeDB();
        return ret;
    }

    /**
     * Clears the updated flag on every food, so getFoodsUpdated returns none afterwards.
     */
    public int updateFoodsUpdated(boolean close) {
        ContentValues cv = new ContentValues();
        cv.put("updated",0);
        int res =  sqliteDBInstance.update("foods",cv,null,null);
        if (close)
            closeDB();
        return res;
    }

    /**
     * Clears the updated flag of one food, once it has been sent.
     */
    public int updateFoodsUpdated(boolean close, long id) {
        ContentValues cv = new ContentValues();
        cv.put("updated",0);
        int res =  sqliteDBInstance.update("foods",cv,"_id=?",new String[]{""+id});
        if (close)
            closeDB();
        return res;
    }

    /**
     * Sets a food's server id by local _id. An idNew of 0 stores NULL, which makes getNewFoods
     * list the food again as not yet sent.
     */
    public int updateIdDataBaseFoodFromId(boolean close, long id,long idNew) {
        int res;
        ContentValues cv = new ContentValues();
        cv.put("id_database",(idNew==0)?null:idNew);
        res = sqliteDBInstance.update("foods", cv, "_id=?", new String[]{""+id});
        if (close)
            closeDB();
        return res;
    }

    /**
     * Stores the password for one account through Utility.encryptPassword. There is no close flag,
     * so the handle stays open.
     */
    public int updatePasswordAccount(long id, String psw) {
        ContentValues cv = new ContentValues();
        cv.put("psw", Utility.encryptPassword(psw));
        int res = sqliteDBInstance.update("account", cv, "_id=?", new String[]{""+id});
        return res;
    }

    /**
     * Sets one account's email. There is no close flag, so the handle stays open.
     */
    public int updateEmailAccount(long id, String email) {
        ContentValues cv = new ContentValues();
        cv.put("email",email);
        int res = sqliteDBInstance.update("account", cv, "_id=?", new String[]{"" + id});
        return res;
    }

    /**
     * Rewrites each diary row's foodId from a food's local _id to that food's id_database, where
     * the food has one. For example, foodId 12 pointing at a food with id_database 340 becomes
     * 340. The EXISTS clause limits the update to such rows, so rows whose food has no server id
     * keep their local id rather than becoming NULL.
     */
    public void updateTempDiaryFoodId() {
        sqliteDBInstance.execSQL("update diary set foodId =(select foods.id_database from foods where foods.id_database is not null and diary.foodId=foods._id) where exists (select foods.id_database from foods where foods.id_database is not null and diary.foodId=foods._id)");
    }

    /**
     * Deletes every diary row. Nothing is queued in removediary and no sync flag is checked.
     */
    public void truncateDiary() {
        sqliteDBInstance.execSQL("DELETE FROM diary");
    }

    /**
     * Returns true when no food has an EAN code, counting NULL, the empty string and the literal
     * text null as no code. One food with a real code makes it return false.
     */
    public boolean checkIfCode(boolean close) {
        boolean ret = true;
        Cursor c = sqliteDBInstance.query("foods",new String[]{"_id"},"code_ean is not null and code_ean!='null' and code_ean!=''",null,null,null,null);
        if (c.moveToNext())
            ret = false;
        c.close();
        if (close)
            closeDB();
        return ret;
    }

    /**
     * The same lookup as getFoodFromId: returns the food with that _id, or null. If several rows
     * match, the last one read is returned.
     */
    public Cibo getCiboFromId(boolean close, String id) {
        Cibo res = null;
        Cursor cursor = sqliteDBInstance.query("foods", new String[]{"_id","foodname","measure","id_database","code_ean","measure_v","point","obsoleto","priority","private"}, "_id=?", new String[]{String.valueOf(id)}, null, null, null,null);
        while (cursor.moveToNext()) {
            res = new Cibo(cursor.getLong(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("foodname")),
                    Float.parseFloat(cursor.getString(cursor.getColumnIndex("point"))),
                    cursor.getString(cursor.getColumnIndex("measure")),
                    Double.parseDouble(cursor.getString(cursor.getColumnIndex("measure_v"))),
                    cursor.getString(cursor.getColumnIndex("code_ean")),
                    cursor.getInt(cursor.getColumnIndex("obsoleto")),
                    cursor.getLong(cursor.getColumnIndex("id_database")),
                    cursor.getInt(cursor.getColumnIndex("priority")),
                    cursor.getInt(cursor.getColumnIndex("private")));
        }
        cursor.close();

        if (close)
            closeDB();
        return res;
    }

    /**
     * Returns the foods whose _id is greater than id, which is bound as text.
     */
    public List<Cibo> getCibiLastFromId(boolean close, String id) {
        List<Cibo> res = new ArrayList<Cibo>();
        Cursor cursor = sqliteDBInstance.query("foods",new String[]{"_id","foodname","measure_v","measure","code_ean","point","obsoleto","id_database","priority","private"},
                "_id> ?",new String[]{String.valueOf(id)},null,null,null,null);
        while(cursor.moveToNext()) {
            res.add(new Cibo(cursor.getLong(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("foodname")),
                    Float.parseFloat(cursor.getString(cursor.getColumnIndex("point"))),
                    cursor.getString(cursor.getColumnIndex("measure")),
                    Double.parseDouble(cursor.getString(cursor.getColumnIndex("measure_v"))),
                    cursor.getString(cursor.getColumnIndex("code_ean")),
                    cursor.getInt(cursor.getColumnIndex("obsoleto")),
                    cursor.getLong(cursor.getColumnIndex("id_database")),
                    cursor.getInt(cursor.getColumnIndex("priority")),
                    cursor.getInt(cursor.getColumnIndex("private"))));
        }
        cursor.close();
        if (close)
            closeDB();
        return res;
    }

    /**
     * Creates data_db and writes one fixed timestamp, built field by field in the local time zone,
     * as its only row. The milliseconds are inserted as quoted text, which getDataDb reads back
     * with getLong. On later calls CREATE TABLE fails because the table exists, the catch skips
     * the INSERT, and the stored value stays as it is.
     */
    public void createTableDateDb() {
        try {
            sqliteDBInstance.execSQL("CREATE TABLE data_db ( data TIMESTAMP)");
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, 2013);
            c.set(Calendar.MONTH,Calendar.DECEMBER);
            c.set(Calendar.DAY_OF_MONTH,2);
            c.set(Calendar.HOUR_OF_DAY,7);
            c.set(Calendar.MINUTE,10);
            c.set(Calendar.SECOND,0);
            c.set(Calendar.MILLISECOND,0);
            sqliteDBInstance.execSQL("INSERT INTO data_db values ('"+ c.getTimeInMillis()+"')");
        }
        catch (Exception e) {

        }
    }

    /**
     * Adds the programma and psw columns to account. Both ALTERs share one try block, so once the
     * first one throws because its column exists, the second is not attempted.
     */
    public void alterAccount() {
        try {
            sqliteDBInstance.execSQL("ALTER TABLE account add column programma INTEGER DEFAULT 0");
            sqliteDBInstance.execSQL("ALTER TABLE account add column psw TEXT");
        }
        catch (Exception e) {

        }
    }

    /**
     * Stamps every account row with the current time as millisecond text. The locale given to
     * getInstance does not change getTimeInMillis, which counts from the epoch in UTC.
     */
    public void updateUltimaSincronizzazione(boolean close) {
        ContentValues content = new ContentValues();
        Calendar c = Calendar.getInstance(Locale.ITALIAN);
        content.put("ultima_sincronizzazione",""+c.getTimeInMillis());
        sqliteDBInstance.update("account",content,null,null);
        if (close)
            closeDB();
    }

    /**
     * Same as the one-argument version, but with a time chosen by the caller.
     */
    public void updateUltimaSincronizzazione(boolean close,Calendar c) {
        ContentValues content = new ContentValues();
        content.put("ultima_sincronizzazione",""+c.getTimeInMillis());
        sqliteDBInstance.update("account",content,null,null);
        if (close)
            closeDB();

    }

    /**
     * Adds ultima_sincronizzazione to account. Any exception, such as the one an existing column
     * raises, is caught and ignored.
     */
    public void alterAccountUltimaSincro() {
        try {
            sqliteDBInstance.execSQL("ALTER TABLE account add column ultima_sincronizzazione DATE");
        }
        catch (Exception e) {

        }
    }



    /**
     * Adds modificato and sets it to 0 on every row. The reset runs only when the column was just
     * added, because an existing column makes the ALTER throw first.
     */
    public void alterAccountModifica() {
        try {
            sqliteDBInstance.execSQL("ALTER TABLE account add column modificato INTEGER");
            sqliteDBInstance.execSQL("UPDATE account SET modificato=0");
        }
        catch (Exception e) {

        }
    }

    /**
     * Adds id_database to activity and ignores any exception, such as the one raised when the
     * column already exists.
     */
    public void alterActivity() {
        try {
            sqliteDBInstance.execSQL("ALTER TABLE activity add column id_database INTEGER");
        }
        catch (Exception e) {

        }
    }

    /**
     * Adds code_ean and obsoleto to foods and sets obsoleto=0 on every row, because a NULL
     * obsoleto would fail the obsoleto=0 filters in the search methods. If code_ean already
     * exists, neither of the later statements runs.
     */
    public void alterFood() {
        try {
            sqliteDBInstance.execSQL("ALTER TABLE foods add column code_ean TEXT");
            sqliteDBInstance.execSQL("ALTER TABLE foods add column obsoleto INTEGER");
            sqliteDBInstance.execSQL("UPDATE foods set obsoleto=0");
        }
        catch (Exception e) {

        }
    }

    /**
     * Adds the updated flag with a default of 0, so existing foods start as not updated.
     */
    public void alterFoodUpdated() {
        try {
            sqliteDBInstance.execSQL("ALTER TABLE foods add column updated INTEGER DEFAULT 0");
        }
        catch (Exception e) {

        }
    }

    /**
     * Adds the private flag with a default of 0 for existing foods.
     */
    public void alterFoodPrivate() {
        try {
            sqliteDBInstance.execSQL("ALTER TABLE foods add column private INTEGER DEFAULT 0");
        }
        catch (Exception e) {

        }
    }

    /**
     * Creates ricette and alimentiricette if they are missing and adds cod_ricetta to foods;
     * insertRicetta and the seven-argument insertFood need all three. The CREATE statements use IF
     * NOT EXISTS, so a repeat call fails only at the ALTER, which is caught.
     */
    public void alterFoodCodRicetta() {
        try {
            sqliteDBInstance.execSQL("CREATE TABLE IF NOT EXISTS ricette " +
                    " (_id INTEGER PRIMARY KEY," +
                    "procedimento DATE)" );
            sqliteDBInstance.execSQL("CREATE TABLE IF NOT EXISTS alimentiricette " +
                    " (_id INTEGER PRIMARY KEY," +
                    "cod_food INTEGER," +
                    "cod_ricetta INTEGER," +
                    "FOREIGN KEY (cod_food) REFERENCES foods(_id)," +
                    "FOREIGN KEY (cod_ricetta) REFERENCES ricette(_id)" +
                    ")" );
            sqliteDBInstance.execSQL("ALTER TABLE foods add column cod_ricetta INTEGER DEFAULT NULL");
        }
        catch (Exception e) {

        }
    }

    /**
     * Adds id_database and sincro to diary and marks every existing entry unsent, so getNewDiary
     * returns them. On a repeat call the first ALTER throws and nothing else runs.
     */
    public void alterDiary() {
        try {
            sqliteDBInstance.execSQL("ALTER TABLE diary add column id_database INTEGER");
            sqliteDBInstance.execSQL("ALTER TABLE diary add column sincro INTEGER");
            sqliteDBInstance.execSQL("UPDATE diary set sincro=0");
        }
        catch (Exception e) {

        }
    }

    /**
     * Adds priority to foods, sets it to 0 and fills it from the diary through updatePriorityAll.
     * Any exception, such as the one an existing column raises, is printed, and the recount is
     * skipped.
     */
    public void alterFoodForPriority() {
        try {
            sqliteDBInstance.execSQL("ALTER TABLE foods add column priority INTEGER");
            sqliteDBInstance.execSQL("UPDATE foods set priority=0");
            updatePriorityAll();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes priority in three steps. First, each food gets the number of diary rows that use
     * it; a food never logged gets NULL, because the grouped subquery returns no row. Second, NULL
     * becomes 0. Third, every row of a name that has both zero and nonzero rows takes the first
     * nonzero priority the subquery finds for that name. For example, pane 100 g logged 5 times
     * and a pane slice never logged both end at 5.
     */
    public void updatePriorityAll() {
        sqliteDBInstance.execSQL("UPDATE foods set priority=(select count(*) from diary where foodId = foods._id group by foodId)");
        sqliteDBInstance.execSQL("UPDATE foods set priority=0 where priority is null");
        sqliteDBInstance.execSQL("UPDATE foods set priority=(select priority from foods t2 where t2.foodname=foods.foodname and priority!=0) where foodname in (select foodname from foods where foodname in (select foodname from foods where priority!=0) and priority = 0)");
    }

    /**
     * Returns the foods that have no server id yet, obsolete ones included.
     */
    public List<Cibo> getNewFoods(boolean close) {
        List<Cibo> res = new ArrayList<Cibo>();
        Cursor cursor = sqliteDBInstance.query("foods",new String[]{"_id","foodname","obsoleto","code_ean","measure","measure_v","point","id_database","priority","private"},
                "id_database is null",null,null,null,null,null);
        while(cursor.moveToNext()) {
            res.add(new Cibo(cursor.getLong(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("foodname")),
                    Float.parseFloat(cursor.getString(cursor.getColumnIndex("point"))),
                    cursor.getString(cursor.getColumnIndex("measure")),
                    Double.parseDouble(cursor.getString(cursor.getColumnIndex("measure_v"))),
                    cursor.getString(cursor.getColumnIndex("code_ean")),
                    cursor.getInt(cursor.getColumnIndex("obsoleto")),
                    cursor.getLong(cursor.getColumnIndex("id_database")),
                    cursor.getInt(cursor.getColumnIndex("priority")),
                    cursor.getInt(cursor.getColumnIndex("private"))));
        }
        cursor.close();
        if (close)
            closeDB();
        return res;
    }

    /**
     * Returns the foods flagged updated=1, such as those whose EAN code was set through
     * updateCodeEan.
     */
    public List<Cibo> getFoodsUpdated(boolean close) {
        List<Cibo> res = new ArrayList<Cibo>();
        Cursor cursor = sqliteDBInstance.query("foods",new String[]{"_id","foodname","obsoleto","code_ean","measure","measure_v","point","id_database","priority","private"},
                "updated=?",new String[]{"1"},null,null,null,null);
        while(cursor.moveToNext()) {
            res.add(new Cibo(cursor.getLong(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("foodname")),
                    Float.parseFloat(cursor.getString(cursor.getColumnIndex("point"))),
                    cursor.getString(cursor.getColumnIndex("measure")),
                    Double.parseDouble(cursor.getString(cursor.getColumnIndex("measure_v"))),
                    cursor.getString(cursor.getColumnIndex("code_ean")),
                    cursor.getInt(cursor.getColumnIndex("obsoleto")),
                    cursor.getLong(cursor.getColumnIndex("id_database")),
                    cursor.getInt(cursor.getColumnIndex("priority")),
                    cursor.getInt(cursor.getColumnIndex("private"))));
        }
        cursor.close();
        if (close)
            closeDB();
        return res;
    }

    /**
     * Returns the diary entries to send: those still at sincro=0 or without a server id. Each Day
     * holds the diary row's _id and a Cibo whose id is the local foodId. The Cibo's idDatabase is
     * the food's server id, not the diary row's.
     */
    public List<Day> getNewDiary(boolean close) {
        String query = "SELECT diary._id,foods.id_database,foods.code_ean,foodname,foodname,point,measure,measure_v,date,qnt,foodId " +
                "FROM diary,foods WHERE (sincro=0 OR diary.id_database is null) AND foodId=foods._id";
        Cursor cursor = sqliteDBInstance.rawQuery(query, null);
        List<Day> res = new ArrayList<Day>();
        while (cursor.moveToNext()) {
            Cibo c = new Cibo();
            c.setMeasureValue(cursor.getFloat(cursor.getColumnIndex("measure_v")));
            c.setId(cursor.getLong(cursor.getColumnIndex("foodId")));
            c.setName(cursor.getString(cursor.getColumnIndex("foodname")));
            c.setPoint(cursor.getDouble(cursor.getColumnIndex("point")));
            c.setMeasure(cursor.getString(cursor.getColumnIndex("measure")));
            c.setIdDatabase(cursor.getLong(cursor.getColumnIndex("id_database")));
            c.setCod_ean(cursor.getString(cursor.getColumnIndex("code_ean")));

            res.add(new Day(c,cursor.getFloat(cursor.getColumnIndex("qnt")),new Date(cursor.getLong(cursor.getColumnIndex("date"))),
                    cursor.getLong(cursor.getColumnIndex("_id"))));
        }
        cursor.close();
        if (close)
            closeDB();
        return res;
    }

    /**
     * Appends an unsent history row without checking for an existing row on the same date.
     */
    public long insertAccountStory(boolean close, long idA, String altezza, String peso, Date data) {
        ContentValues c = new ContentValues();
        c.put("accountID", idA);
        c.put("altezza", altezza);
        c.put("weight",peso);
        c.put("date",data.getTime());
        c.put("sincro",0);
        long result =  sqliteDBInstance.insert("accountStory",null,c);
        if (close)
            closeDB();
        return result;
    }

    /**
     * Creates only the account row, with no password and no history row, unlike insertAccount.
     * Returns its id, or -1 when the insert fails.
     */
    public long insertAccountData(boolean close, String nome, String email, String sex, Date birthday, Date data,int programma) {
        long res;
        ContentValues contentValues = new ContentValues();
        contentValues.put("name",nome);
        contentValues.put("email",email);
        contentValues.put("sex",sex);
        contentValues.put("birthDay",birthday.getTime());
        contentValues.put("creation_date",data.getTime());
        contentValues.put("default_b","0");
        contentValues.put("programma",programma);
        long idA = sqliteDBInstance.insert("account",null,contentValues);
        res = idA;
        if (close)
            closeDB();
        return res;
    }

    /**
     * Creates a recipe with three inserts. These are the ricette row with its procedure text, a
     * food linked to it through cod_ricetta, and an alimentiricette row joining the two. Returns
     * the id of the joining row. No transaction is opened here; calling it between beginTrans and
     * successTrans commits the three inserts together.
     */
    public long insertRicetta(boolean close,String nome, String misura, double misuraNum,double punti, String procedimento) {
        long alRic;
        long idRicetta;
        long idFood;
        ContentValues contentValues = new ContentValues();
        contentValues.put("procedimento",procedimento);
        idRicetta = sqliteDBInstance.insert("ricette",null,contentValues);
        // the database must stay open for the insert that follows
        idFood = insertFood(false, nome, misura, misuraNum, punti,0, idRicetta);
        ContentValues contentValues1 = new ContentValues();
        contentValues1.put("cod_food",idFood);
        contentValues1.put("cod_ricetta", idRicetta);
        alRic =sqliteDBInstance.insert("alimentiricette",null,contentValues1);
        if (close)
            closeDB();
        return alRic;
    }

}
