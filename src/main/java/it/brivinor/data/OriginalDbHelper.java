/*
 * Wraps one SQLite file of foods, a food diary, physical activities and account history, and turns
 * its rows into Cibo, Day, Activity, CategoryActivity, Account and TempDiary objects. The
 * constructor opens the database at once into a static field shared by every instance. Nearly
 * every public method then queries or writes through that field and closes it, so an instance
 * serves one such call and a further call needs a new helper or openDB first. getFoodCursor,
 * getFoodLikeCursor, updateTempDiaryFoodId and truncateDiary leave the connection open, the two
 * cursor methods because the caller reads their cursor later. Dates are stored as epoch
 * milliseconds and matched by equality. Schema work happens only in onUpgrade; the foods, diary,
 * account and accountStory tables are only read and written here, so they must already exist in
 * the file.
 */
package it.brivinor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import it.brivinor.pjo.Account;
import it.brivinor.pjo.Activity;
import it.brivinor.pjo.CategoryActivity;
import it.brivinor.pjo.Cibo;
import it.brivinor.pjo.Day;
import it.brivinor.pjo.TempDiary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OriginalDbHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this with the version recorded in the file: a lower recorded
     * number triggers onUpgrade, a higher one onDowngrade, which does nothing here.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "points_bku.db";

    /**
     * Shared by all instances: opening a second helper replaces this reference, and closeDB on any
     * instance closes whichever connection it holds at that moment.
     */
    private static SQLiteDatabase sqliteDBInstance = null;

    /**
     * Needed by insertNewFoods to read the asset file.
     */
    private Context context = null;

    public OriginalDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Must come before openDB, because opening may run onUpgrade and its asset import, which
        // reads this field.
        this.context = context;
        // getWritableDatabase runs onCreate or onUpgrade before returning when the file is new or
        // older, so any schema work happens during construction.
        openDB();
    }

    /**
     * A new file gets no tables from this helper, since SQLiteOpenHelper calls only onCreate for
     * it and onUpgrade is skipped.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Seeds the three activity categories with fixed ids 1 to 3 and their factor. The doubled
     * apostrophes are SQL escapes, so the stored text holds single ones, and the doubles are
     * concatenated as literals such as 0.05.
     */
    private void insertCategories(SQLiteDatabase db){
        String testoCat1="Attivita'' leggera: camminata lenta, stretching. Il respiro accelera pochissimo e in genere non si suda";
        String testoCat2="Attivita'' media: camminata veloce, jogging lento, pedalare con moderazione. Il respiro accelera";
        String testoCat3="Attivita'' pesante: jogging, nuoto agonistico, ciclismo veloce. Il respiro accelera tanto ma non si e'' completamente senza fiato";


        db.execSQL("insert into categoryActivity values (1,'" + testoCat1 + "',"+0.05+")");
        db.execSQL("insert into categoryActivity values (2,'" + testoCat2 + "',"+0.07+")");
        db.execSQL("insert into categoryActivity values (3,'" + testoCat3 +"',"+0.18+")");
    }

    /**
     * Reads the asset line by line and inserts one foods row per line, fields split on the literal
     * separator ;nl in the order name, measure, point, measure value. For example, Mela;nl1
     * frutto;nl0.5;nl150 stores foodname Mela, measure 1 frutto, point 0.5 and measure_v 150. A
     * line with fewer than four fields or a non-numeric number throws an unchecked exception that
     * the IOException handler does not catch, so it leaves onUpgrade. An IOException is only
     * printed, and rows inserted before it stay.
     */
    private void insertNewFoods(SQLiteDatabase db){
        BufferedReader in;
        try {
            in = new BufferedReader(new InputStreamReader(context.getAssets().open("lista_cibi_final.txt")));
            String line;

            String[] valori;
            while((line= in.readLine())!=null){
                valori=line.split(";nl");
                ContentValues contentValues = new ContentValues();
                contentValues.put("foodname", valori[0]);
                contentValues.put("measure", valori[1]);

                contentValues.put("point", Double.valueOf(valori[2]));
                contentValues.put("measure_v", Double.valueOf(valori[3]));
                db.insert("foods", null, contentValues);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Created only if missing, so running the upgrade again leaves existing activity rows
        // intact; the date column receives epoch milliseconds from insertActivity.
        db.execSQL("CREATE TABLE IF NOT EXISTS activity ("
                + "_id INTEGER PRIMARY KEY,"
                + "date DATE,"
                + "minute INTEGER,"
                + "categoryID INTEGER,"
                + "accountID,"
                + "FOREIGN KEY (categoryID) REFERENCES categoryActivity(_id),"
                + "FOREIGN KEY (accountID) REFERENCES account(_id))");

        db.execSQL("CREATE TABLE IF NOT EXISTS categoryActivity (" // 3 entry fixe
                + "_id INTEGER PRIMARY KEY,"
                + "name_cat TEXT,"
                + "factory REAL)");

        // Counts the category rows so the seed runs only on an empty table; otherwise a second
        // upgrade would try to reinsert ids 1 to 3 and collide with the primary key.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM categoryActivity", new String[]{});
        if (cursor.moveToFirst()) {
            int count = cursor.getInt(0);
            if(count==0){
                insertCategories(db);
            }
        }
        cursor.close();

        // Any upgrade from below 7 loads the whole asset list. Nothing checks for rows already
        // present, so equal rows can result; checkCongruence lists such groups.
        if(oldVersion<7){
            insertNewFoods(db);
        }
        // Added only when the target is exactly 8. SQLite throws if the column already exists,
        // since ADD does not check for it. id_database is later filled by updateIdDataBase and
        // read by updateTempDiaryFoodId.
        if(newVersion==8){
            db.execSQL("ALTER TABLE foods ADD id_database INTEGER");
        }
    }

    /**
     * Overrides the default, which throws when the file records a higher version, so such a file
     * opens unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Reopens the shared connection. Call it, or build a new helper, before using the same
     * instance again after any method that ends with closeDB, since a closed SQLiteDatabase throws
     * on further queries.
     */
    public void openDB() {
        sqliteDBInstance = this.getWritableDatabase();
    }

    /**
     * Closes the shared connection only when it exists and is open, so a second call does nothing.
     */
    public void closeDB() {
        if (sqliteDBInstance != null && sqliteDBInstance.isOpen()) {
            sqliteDBInstance.close();
        }
    }

    /**
     * Ritorna il numero di account presenti;
     * @return - numero di account
     */
    public int getAccountCount() {
        // Only _id is projected because the row count is all that is needed; the count is taken
        // before closeDB and close, so it survives them.
        Cursor cursor =
                sqliteDBInstance.query(
                        "account",
                        new String[]{"_id"},
                        null,
                        null,
                        null,
                        null,
                        null);

        int count = cursor.getCount();
        closeDB();
        cursor.close();
        return count;
    }

    /**
     * Returns the _id of every foods row that shares foodname, measure, measure_v and point with
     * at least one other row, including the first of each group. The outer grouped query finds
     * each repeated combination, and an inner query per group fetches all ids carrying it, passing
     * the four values back as strings. For example, two rows Pane, 100 g, 100, 2.5 with ids 4 and
     * 9 yield [4, 9]; no repeats yield an empty list.
     */
    public List<Long> checkCongruence(){
        List<Long> lista=new ArrayList<Long>();
        //select count(*),foodname,measure,measure_v,point from foods group by foodname,measure,measure_v,point having count(*)>1
        Cursor cursor =
                sqliteDBInstance.query(
                        "foods",
                        new String[]{"count(*)","foodname","measure","measure_v","point"},
                        null,
                        null,
                        "foodname,measure,measure_v,point",
                        "count(*)>1",
                        null);
        while(cursor.moveToNext()){

            Cursor curs=sqliteDBInstance.query("foods",new String[]{"_id"},"foodname=? AND measure=? AND measure_v=? AND point=?",
                    new String[]{cursor.getString(cursor.getColumnIndex("foodname")),cursor.getString(cursor.getColumnIndex("measure"))
            ,cursor.getString(cursor.getColumnIndex("measure_v")),cursor.getString(cursor.getColumnIndex("point"))},null,null,null);
            while(curs.moveToNext()){
                lista.add(curs.getLong(curs.getColumnIndex("_id")));
            }
            curs.close();
        }
        cursor.close();


        closeDB();

        return lista;
    }

    /**
     * Returns every foodname in cursor order, repeats included; an empty table gives a zero-length
     * array rather than null. The array is sized from getCount, so i never passes its end.
     */
    public String[] getAllFoods(){
        Cursor cursor=sqliteDBInstance.query("foods",new String[]{"foodname"},null,null,null,null,null);

        String[] menu;
        if(cursor.getCount()>0){
            menu=new String[cursor.getCount()];
            int i=0;
            while(cursor.moveToNext()){
                menu[i]=cursor.getString(cursor.getColumnIndex("foodname"));
                i++;
            }
        }else{
            menu=new String[]{};
        }
        cursor.close();
        closeDB();
        return menu;
    }

   /**
    * Builds today's local midnight and returns true when the diary already holds at least one row
    * stamped with exactly that millisecond value. The match only sees entries that insertDay
    * received as midnight-normalised dates.
    */
   public boolean insertToday(){
           Calendar c=Calendar.getInstance();
           // Clearing hour, minute, second and millisecond gives midnight; for example,
           // 14:32:10.500 becomes 00:00:00.000 of the same day in the device time zone.
           c.set(Calendar.HOUR_OF_DAY, 0);
           c.set(Calendar.MILLISECOND, 0);
           c.set(Calendar.MINUTE, 0);
           c.set(Calendar.SECOND, 0);
           Date d=c.getTime();


           Cursor cursor=sqliteDBInstance.query("diary",new String[]{"_id"},"date=?",new String[]{""+d.getTime()},null,null,null);
           boolean inserire=(cursor.getCount()!=0);
           cursor.close();
           closeDB();

        return inserire;
   }

    /**
     * A TreeMap keeps the categories ordered by id, so the seeded rows come back as 1, 2, 3.
     */
    public Map<Long, String> getAllCategories() {
            Cursor cursor =sqliteDBInstance.query(
                    "categoryActivity",
                    new String[]{"_id","name_cat"},
                    null,
                    null,
                    null,
                    null,
                    null);

        Map<Long,String> mappa=new TreeMap<Long,String>();
        while(cursor.moveToNext()){
            mappa.put(cursor.getLong(cursor.getColumnIndex("_id")),cursor.getString(cursor.getColumnIndex("name_cat")));
        }
        cursor.close();
        closeDB();
        return mappa;
    }

    /**
     * Builds one Cibo per foods row, parsing the numeric columns from their text form; a null
     * measure_v or point makes the parse throw. An empty table gives an empty list.
     */
    public List<Cibo> getAllFoodsList(){
        List<Cibo> res=new LinkedList<Cibo>();
        Cursor cursor =
                sqliteDBInstance.query(
                        "foods",
                        new String[]{"_id","foodname", "measure", "measure_v", "point"},
                        null,
                        null,
                        null,
                        null,
                        null);

        Cibo c;
        if(cursor.getCount()>0){
            while(cursor.moveToNext()){
                c=new Cibo();
                c.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                c.setName(cursor.getString(cursor.getColumnIndex("foodname")));
                c.setMeasure(cursor.getString(cursor.getColumnIndex("measure")));
                c.setMeasureValue(Double.parseDouble(cursor.getString(cursor.getColumnIndex("measure_v"))));
                c.setPoint(Double.parseDouble(cursor.getString(cursor.getColumnIndex("point"))));

                res.add(c);
            }
        }
        cursor.close();
        closeDB();
       return res;
    }

    /**
     * The caller must close the returned cursor; the projection carries _id along with the four
     * food fields.
     */
    public Cursor getFoodCursor() {
        String[] projection = {"_id", "foodname", "measure", "measure_v", "point"};
        Cursor cursor =
                sqliteDBInstance.query(
                        "foods",
                        projection,
                        null,
                        null,
                        null,
                        null,
                        null);
        // the connection stays open for the caller, who reads the cursor
        return cursor;
    }



    /**
     * Returns every ordering of all the given words, for example a b giving [a, b] and [b, a]. n
     * distinct words give n factorial lists, so 8 words already produce 40320.
     */
    private List<List<String>> getAll(String[] nums) {
        List<List<String>> result = new ArrayList<List<String>>();

        result.addAll(get(nums, nums.length));
        return result;
    }

    /**
     * Copies the words into a list and starts the recursion with an empty prefix; len is the
     * length each result must reach.
     */
    private List<List<String>> get(String nums[], int len) {
        List<String> base = new ArrayList<String>();
        for (String n : nums) {
            base.add(n);
        }
        List<List<String>> result = new ArrayList<List<String>>();
        fill(base, new ArrayList<String>(), len, result);
        return result;
    }

    // costruisce ricorsivamente tutte le permutazioni di lunghezza len
    private void fill(List<String> base, List<String> current, int len, List<List<String>> result) {
        // A prefix of full length is complete and is stored as is. Each level copies both lists,
        // so no caller's list is changed. Removing the chosen word from the copy of base keeps it
        // from repeating within one result. remove drops only the first equal string, so repeated
        // input words produce identical orderings; for example, a a gives [a, a] twice.
        if (current.size() >= len) {
            result.add(current);
        } else {
            for (String n : base) {
                List<String> newCurrent = new ArrayList<String>(current);
                newCurrent.add(n);


                List<String> newBase = new ArrayList<String>(base);
                newBase.remove(n);
                fill(newBase, newCurrent, len, result);
            }
        }
    }

    /**
     * Matches food names containing all typed words in any order. The text is split on single
     * spaces, every ordering becomes one LIKE pattern with % around each word, and the patterns
     * are joined with OR. For pane burro the clause becomes foodname like '%pane%burro%' OR
     * foodname like '%burro%pane%'; a single word gives one pattern. Apostrophes are doubled to
     * stay inside the SQL literal.
     */
    public Cursor getFoodLikeCursor(String f){
        String[] in=f.split(" ");
        List<List<String>> lista=getAll(in);
        int i=0,k=0;
        String finale="like '";
        // i is reset and incremented once per ordering, so it is 1 at the test. The OR joiner is
        // added only when orderings have two or more words and this is not the last ordering;
        // after the last one the literal is closed with %'.
        for(List<String> listan:lista){
            i=0;
            for(String temp:listan){
                finale+="%"+temp.replaceAll("'","''");

            }
            i++;
            k++;
            if(i<listan.size() && k<lista.size()){
                finale+="%' OR foodname like '";
            }else if(k==lista.size()){
                finale+="%'";
            }
        }
        String[] projection = {"_id", "foodname"};
        // Grouping and ordering on foodname give one row per distinct name, sorted by name; the
        // cursor and the connection stay open for the caller.
        Cursor cursor =
                sqliteDBInstance.query(
                        "foods",
                        projection,
                        "foodname "+finale,
                        null,
                        "foodname",
                        null,
                        "foodname");

        // Returns an empty cursor with only an _id column when query gives back null.
        if(cursor==null){
            cursor=new MatrixCursor(new String[]{"_id"});
        }
        return cursor;
    }

    /**
     * Returns every food whose name contains f as one substring, with apostrophes doubled for the
     * SQL literal. A % or _ inside f still acts as a LIKE wildcard. Unlike getFoodLikeCursor, the
     * words are not reordered.
     */
    public List<Cibo> getFoodLike(String f){
        List<Cibo> res=new LinkedList<Cibo>();

        String[] projection = {"_id", "foodname", "obsoleto", "code_ean", "measure", "measure_v", "point"};
        Cursor cursor =
                sqliteDBInstance.query(
                        "foods",
                        projection,
                        "foodname like '%"+f.replaceAll("'", "''")+"%'",
                        null,
                        null,
                        null,
                        null);

        while(cursor.moveToNext()){
            res.add(new Cibo(cursor.getLong(cursor.getColumnIndex("_id")),cursor.getString(cursor.getColumnIndex("foodname")),
                    Float.parseFloat(cursor.getString(cursor.getColumnIndex("point"))),cursor.getString(cursor.getColumnIndex("measure")),
                    Double.parseDouble(cursor.getString(cursor.getColumnIndex("measure_v"))),
                    cursor.getString(cursor.getColumnIndex("code_ean")),cursor.getInt(cursor.getColumnIndex("obsoleto"))));
        }
        cursor.close();

        closeDB();

        return res;
    }

    public Cibo getFoodFromName(String name) {
        //quando apro il dialog mandare il cibo intero, con un metodo getFoodFromName(String name);
        String[] projection = {"_id", "foodname", "obsoleto","code_ean", "measure", "measure_v", "point"};
        Cursor cursor =
                sqliteDBInstance.query(
                        "foods",
                        projection,
                        "foodname = '"+name.replaceAll("'", "''")+"'",
                        null,
                        null,
                        null,
                        null);

        // Reads only the first row with exactly this name. When no row matches, moveToNext returns
        // false and the first get call throws, so the name must exist. When several rows share the
        // name, SQLite decides which comes first.
        cursor.moveToNext();
        Cibo res=new Cibo(cursor.getLong(cursor.getColumnIndex("_id")),cursor.getString(cursor.getColumnIndex("foodname")),
                Float.parseFloat(cursor.getString(cursor.getColumnIndex("point"))),cursor.getString(cursor.getColumnIndex("measure")),
                Double.parseDouble(cursor.getString(cursor.getColumnIndex("measure_v"))),
                cursor.getString(cursor.getColumnIndex("code_ean")),cursor.getInt(cursor.getColumnIndex("obsoleto")));
        cursor.close();
        closeDB();

        return res;

    }

    /**
     * Collects every food with exactly this name, keyed by its measure. Two rows with the same
     * measure leave only the later one in the map, and an unknown name gives an empty map.
     */
    public Map<String,Cibo> getFoodsFromName(String name) {
        Map<String,Cibo> returnList=new HashMap<String, Cibo>();
        String[] projection = {"_id", "foodname", "obsoleto","code_ean", "measure", "measure_v", "point"};
        Cursor cursor =
                sqliteDBInstance.query(
                        "foods",
                        projection,
                        "foodname = '"+name.replaceAll("'", "''")+"'",
                        null,
                        null,
                        null,
                        null);

        while(cursor.moveToNext()){
                    Cibo res=new Cibo(cursor.getLong(cursor.getColumnIndex("_id")),cursor.getString(cursor.getColumnIndex("foodname")),
                            Float.parseFloat(cursor.getString(cursor.getColumnIndex("point"))),
                            cursor.getString(cursor.getColumnIndex("measure")),
                            Double.parseDouble(cursor.getString(cursor.getColumnIndex("measure_v"))),
                            cursor.getString(cursor.getColumnIndex("code_ean")),
                            cursor.getInt(cursor.getColumnIndex("obsoleto")));
            returnList.put(cursor.getString(cursor.getColumnIndex("measure")),res);

        }
        cursor.close();
        closeDB();
        return returnList;

    }

    /**
     * Looks up one food by _id bound as a parameter. A missing id makes the get calls after the
     * failed moveToNext throw, whereas getCiboFromId returns null instead.
     */
    public Cibo getFoodFromId(String id) {
        String[] projection = {"_id", "foodname", "obsoleto","measure", "code_ean", "measure_v", "point"};
        Cursor cursor =
                sqliteDBInstance.query(
                        "foods",
                        projection,
                        "_id = ?",
                        new String[]{id},
                        null,
                        null,
                        null);

        cursor.moveToNext();
        Cibo res=new Cibo(cursor.getLong(cursor.getColumnIndex("_id")),cursor.getString(cursor.getColumnIndex("foodname")),Float.parseFloat(cursor.getString(cursor.getColumnIndex("point"))),
                cursor.getString(cursor.getColumnIndex("measure")),
                Double.parseDouble(cursor.getString(cursor.getColumnIndex("measure_v"))),
                cursor.getString(cursor.getColumnIndex("code_ean")),cursor.getInt(cursor.getColumnIndex("obsoleto")));
        cursor.close();
        closeDB();
        return res;
    }

    /**
     * Builds the Account from a join of account and accountStory. Identity fields and age come
     * from the first joined row, and weights and heights come from every joined row, keyed by
     * their history date. The join has no account filter, so every history row of every account is
     * read. At least one history row must exist, or reading the first row throws.
     */
    public Account getAccountFields(){
        //una sola query con join tra account e accountStory, invece di una per l'account e una per lo storico


        String query="SELECT account._id,account.name,account.sex,account.email," +
                "account.birthDay,accountStory.date,accountStory.altezza,accountStory.weight,accountStory.date " +
                "FROM account,accountStory " +
                "WHERE accountStory.accountID=account._id";
                Cursor cursor=sqliteDBInstance.rawQuery(query,new String[]{});
        Map<Date, Double> pesi = new HashMap<Date, Double>();
        Map<Date, Double> altezza = new HashMap<Date, Double>();

        cursor.moveToNext();
        Account acc=new Account();
        acc.setIdAccount(cursor.getLong(cursor.getColumnIndex("_id")));
        acc.setNome(cursor.getString(cursor.getColumnIndex("name")));
        acc.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        acc.setSesso(cursor.getString(cursor.getColumnIndex("sex")));

        // birthDay holds epoch milliseconds, as written by insertAccount and insertAccountData.
        Date nascita=new Date(cursor.getLong(cursor.getColumnIndex("birthDay")));
        Calendar c=Calendar.getInstance();
        c.setTime(nascita);
        //mi creo l'oggi
        Calendar today=Calendar.getInstance();

        int curYear = today.get(Calendar.YEAR);
        int curMonth = today.get(Calendar.MONTH);
        int curDay = today.get(Calendar.DAY_OF_MONTH);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Subtracts the birth year from the current year, then takes one off if this year's
        // birthday is still ahead. Born 15 August 1990, on 10 August 2024 this gives 34, then 33
        // because the month matches and 10 is before 15; on 15 August it stays 34.
        int age = curYear - year;
        if (curMonth < month ) {
            age--;
        } else if (month == curMonth && curDay < day) {
            age--;
        }

        acc.setEta(age);


        // The first row is already current after the earlier moveToNext, so its history is read
        // here before the loop moves on. Only positive values are stored, so a weight or height of
        // zero or below is left out of its map.
        Long da=cursor.getLong((cursor.getColumnIndex("date")));
        Date date=new Date(da);
        if(cursor.getDouble(cursor.getColumnIndex("weight"))>0){
            pesi.put(date,cursor.getDouble(cursor.getColumnIndex("weight")));
        }
        if(cursor.getDouble(cursor.getColumnIndex("altezza"))>0){
            altezza.put(date,cursor.getDouble(cursor.getColumnIndex("altezza")));
        }


        // A later row with the same date overwrites the earlier entry, and the HashMap keeps no
        // date order.
        while(cursor.moveToNext()){
            da=cursor.getLong((cursor.getColumnIndex("date")));
            date=new Date(da);
            if(cursor.getDouble(cursor.getColumnIndex("weight"))>0){
                pesi.put(date,cursor.getDouble(cursor.getColumnIndex("weight")));
            }
            if(cursor.getDouble(cursor.getColumnIndex("altezza"))>0){
                altezza.put(date,cursor.getDouble(cursor.getColumnIndex("altezza")));
            }
        }

        acc.setPeso(pesi);
        acc.setAltezza(altezza);
        cursor.close();
        closeDB();
        return acc;
    }

    /**
     * Returns the activities stored with exactly d's millisecond value, each joined with its
     * category's name and factor; d must be normalised the same way the rows were written, or
     * nothing matches. Each Activity gets d itself as its date, and the category id is not copied.
     */
    public List<Activity> getActivityFromDate(Date d) {
        String query="SELECT activity._id,activity.minute,categoryActivity.name_cat,categoryActivity.factory,activity.date " +
                "FROM activity,categoryActivity " +
                "WHERE activity.date=? AND activity.categoryID=categoryActivity._id";


        Cursor cursor=sqliteDBInstance.rawQuery(query, new String[]{"" + d.getTime()});

        List<Activity> res=new ArrayList<Activity>();
        while(cursor.moveToNext()) {
            Activity a=new Activity();
            a.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            a.setDate(d);
            a.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));

            CategoryActivity c=new CategoryActivity();
            c.setFactory(cursor.getDouble(cursor.getColumnIndex("factory")));
            c.setName(cursor.getString(cursor.getColumnIndex("name_cat")));

            a.setCategory(c);


            res.add(a);

        }
        cursor.close();

        closeDB();

        return res;
    }
    /**
     * Returns the diary entries stamped exactly at d, each joined with its food so the Day carries
     * a Cibo with name, points and measure. Diary rows whose food no longer exists drop out of the
     * inner join. measure_v and qnt are read as float.
     */
    public List<Day> getDiaryFromDate(Date d) {
        String query="SELECT diary._id,foodname,point,measure,measure_v,date,qnt,foodId " +
                "FROM diary,foods " +
                "WHERE date=? AND foodId=foods._id";

        Cursor cursor=sqliteDBInstance.rawQuery(query, new String[]{"" + d.getTime()});

        List<Day> res=new ArrayList<Day>();
        while(cursor.moveToNext()) {
            Cibo c=new Cibo();
            c.setMeasureValue(cursor.getFloat(cursor.getColumnIndex("measure_v")));
            c.setId(cursor.getLong(cursor.getColumnIndex("foodId")));
            c.setName(cursor.getString(cursor.getColumnIndex("foodname")));
            c.setPoint(cursor.getDouble(cursor.getColumnIndex("point")));
            c.setMeasure(cursor.getString(cursor.getColumnIndex("measure")));


            Day dr=new Day(c,cursor.getFloat(cursor.getColumnIndex("qnt")),new Date(cursor.getLong(cursor.getColumnIndex("date"))),
                    cursor.getLong(cursor.getColumnIndex("_id")));
            res.add(dr);
        }

        cursor.close();

        closeDB();

        return res;
    }

    /**
     * Groups every diary entry, joined with its food, under its date. Date equality compares
     * milliseconds, so entries written at the same midnight share a list; for example, rows dated
     * t, t, u give t with two entries and u with one.
     */
    public Map<Date, List<Day>> getTotalDay(){
        //una sola query su tutto il diario, poi raggruppo per data
        String query="SELECT diary._id,foodname,point,measure,measure_v,date,qnt,foodId " +
                "FROM diary,foods " +
                "WHERE foodId=foods._id";

        Cursor cursor=sqliteDBInstance.rawQuery(query, new String[]{});

        Map<Date,List<Day>> mappa=new HashMap<Date, List<Day>>();
        List<Day> mangiato=new ArrayList<Day>();

        while(cursor.moveToNext()){
            Cibo c=new Cibo();
            c.setMeasureValue(cursor.getFloat(cursor.getColumnIndex("measure_v")));
            c.setId(cursor.getLong(cursor.getColumnIndex("foodId")));
            c.setName(cursor.getString(cursor.getColumnIndex("foodname")));
            c.setPoint(cursor.getDouble(cursor.getColumnIndex("point")));
            c.setMeasure(cursor.getString(cursor.getColumnIndex("measure")));

            Date data=new Date(cursor.getLong(cursor.getColumnIndex("date")));
            // Reuses the list already stored for this date or starts a new one. Putting it back
            // each time is harmless for an existing list and needed for a new one.
            if(mappa.get(data)==null) {
                mangiato=new ArrayList<Day>();
            } else{
                mangiato=mappa.get(data);
            }

            Day dr=new Day(c,cursor.getFloat(cursor.getColumnIndex("qnt")),new Date(cursor.getLong(cursor.getColumnIndex("date"))),
                    cursor.getLong(cursor.getColumnIndex("_id")));


            mangiato.add(dr);
            mappa.put(data,mangiato);
        }
        cursor.close();

        closeDB();

        return mappa;
    }

    /**
     * Groups every activity with its category under its date. The query sorts by date descending,
     * but the HashMap keeps no key order, so callers must sort the dates themselves; within one
     * date the list follows cursor order.
     */
    public Map<Date,List<Activity>> getTotalActivity() {
        String query="SELECT activity._id,activity.minute,activity.date,categoryActivity.name_cat,categoryActivity.factory," +
                "activity.date " +
                "FROM activity,categoryActivity " +
                "WHERE activity.categoryID=categoryActivity._id ORDER BY activity.date DESC";

        Cursor cursor=sqliteDBInstance.rawQuery(query, new String[]{});

        List<Activity> res=new ArrayList<Activity>();
        Map<Date,List<Activity>> mappa=new HashMap<Date, List<Activity>>();

        while(cursor.moveToNext()) {
            Activity a=new Activity();
            a.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            a.setDate(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
            a.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));

            CategoryActivity c=new CategoryActivity();
            c.setFactory(cursor.getDouble(cursor.getColumnIndex("factory")));
            c.setName(cursor.getString(cursor.getColumnIndex("name_cat")));

            a.setCategory(c);

            if(mappa.get(a.getDate())==null){
                res=new ArrayList<Activity>();
            }else {
                res=mappa.get(a.getDate());
            }
            res.add(a);
            mappa.put(a.getDate(), res);

        }
        cursor.close();
        closeDB();


        return mappa;
    }

    /**
     * Repoints every diary entry from food idVecchio to food id, so those entries then reference
     * the new food; the number of changed rows is not returned.
     */
    public  void updateFooddiary(long id,long idVecchio){
        ContentValues c=new ContentValues();
        c.put("foodId",id);
        sqliteDBInstance.update("diary", c, "foodId=?", new String[]{""+idVecchio});
        closeDB();
    }


    /**
     * True when at least one diary entry references food id; removeFood does not check this
     * itself.
     */
    public boolean checkiffoodinDiary(long id) {
        Cursor cc=sqliteDBInstance.query("diary",new String[]{"_id"},"foodId=?",new String[]{String.valueOf(id)},null,null,null,null);
        boolean flag=false;
        if(cc.getCount()!=0){
            flag=true;
        }
        cc.close();

        closeDB();
        return flag;
    }

    /**
     * Each remove method deletes by _id and returns the number of rows deleted, 0 when no row has
     * that id.
     */
    public int removeFood(long id) {
        int  res=sqliteDBInstance.delete("foods", "_id = ?", new String[]{""+id});
        closeDB();
        return res;
    }

    public int removeFoodDiary(long id) {
        int  res=sqliteDBInstance.delete("diary", "_id = ?", new String[] {""+id});
        closeDB();
        return res;
    }

    public int removeActivity(long id) {
        int  res=sqliteDBInstance.delete("activity", "_id = ?", new String[]{""+id});
        closeDB();
        return res;
    }
    /**
     * Inserts one food and returns its new row id, or -1 when SQLite rejects the row.
     */
    public long insertFood(String name, String measure, double measureNum, double point) {
        long res;
        ContentValues contentValues = new ContentValues();
        contentValues.put("foodname", name);
        contentValues.put("measure", measure);

        contentValues.put("point", Double.valueOf(point));
        contentValues.put("measure_v", Double.valueOf(measureNum));
        res=sqliteDBInstance.insert("foods", null, contentValues);
        closeDB();
        return res;
    }

    /**
     * Updates the accountStory row with exactly this date, or inserts one when none exists, so one
     * entry per date is kept; the update filter does not include the account id. The result has
     * two meanings: a new row id after an insert, but the count of updated rows after an update,
     * for example 1 when the date already had a row.
     */
    public long insertWeight(long idAcc,Date data,double peso, double altezza) {
        long result;
        ContentValues contentValues = new ContentValues();
        contentValues.put("accountID", idAcc);
        contentValues.put("weight", Double.valueOf(peso));
        contentValues.put("altezza", Double.valueOf(altezza));
        contentValues.put("date",data.getTime());

        int res=sqliteDBInstance.update("accountStory",contentValues,"date=?",new String[]{String.valueOf(data.getTime())});
        if(res==0){
            result=sqliteDBInstance.insert("accountStory",null,contentValues);
            closeDB();
        }else{
            closeDB();
            result=res;
        }

        return result;
    }

    /**
     * Stores date as given, in milliseconds. getDiaryFromDate and insertToday match by equality,
     * so a date not cut to midnight only matches that exact instant.
     */
    public long insertDay(Date date, long foodId, double qnt) {
        long res;
        ContentValues contentValues = new ContentValues();
        contentValues.put("date", date.getTime());
        contentValues.put("foodId", foodId);
        contentValues.put("qnt", qnt);
        res=sqliteDBInstance.insert("diary", null, contentValues);
        closeDB();
        return res;
    }

    /**
     * Follows the same date rule as insertDay and returns the new activity row id, or -1.
     */
    public long insertActivity(Date date,long categoryId,double minute) {
        long res;
        ContentValues contentValues = new ContentValues();
        contentValues.put("date", date.getTime());
        contentValues.put("categoryID", categoryId);
        contentValues.put("minute",minute);
        res=sqliteDBInstance.insert("activity", null, contentValues);
        closeDB();
        return res;

    }

    /**
     * Creates the account and its first accountStory row, both stamped with today's local
     * midnight, with default_b set to 0. The returned id is that of the accountStory row, not the
     * account; the account id only goes into accountID. If the account insert fails, accountID is
     * stored as -1.
     */
    public long insertAccount(String nome,String email,String sex,
                              Date birthday,String altezza,String peso) {
        long res;
        Calendar c=Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        Date d=c.getTime();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", nome);
        contentValues.put("email", email);
        contentValues.put("sex", sex);
        contentValues.put("birthDay",birthday.getTime());
        contentValues.put("creation_date",d.getTime());
        contentValues.put("default_b","0");
        long idA=sqliteDBInstance.insert("account", null, contentValues);
        //inseriamo anche il primo accountStory

        ContentValues contentValues1=new ContentValues();
        contentValues1.put("accountID", idA);
        contentValues1.put("altezza",altezza);
        contentValues1.put("weight", peso);
        contentValues1.put("date",d.getTime());

        res=sqliteDBInstance.insert("accountStory",null,contentValues1);

        closeDB();

        return res;
    }


    /**
     * Reports the state of the shared connection, so it turns false after any method of any
     * instance has called closeDB.
     */
    public boolean isOpen() {
        return sqliteDBInstance.isOpen();
    }

    /**
     * Finds the foods row with the same four fields, passing the doubles in Java's text form, for
     * example 2.5 as 2.5. When several rows match, the last one read wins; no match returns 0.
     */
    public long getIDFromCibo(Cibo c) {
        long id=0L;
            Cursor curs=sqliteDBInstance.query("foods",new String[]{"_id"},"foodname=? AND measure=? AND measure_v=? AND point=?",
                new String[]{c.getName(),c.getMeasure()
                        ,(""+c.getMeasureValue()),(""+c.getPoint())},null,null,null);
        while(curs.moveToNext()){
            id=curs.getLong(curs.getColumnIndex("_id"));
        }
        curs.close();
        closeDB();

        return id;

    }

    /**
     * Returns the ids of all diary entries that point at idFood, or an empty list when there are
     * none.
     */
    public List<Long> getIdDiary(long idFood){
        List<Long> listaId=new ArrayList<Long>();
        Cursor cursor=sqliteDBInstance.query("diary",new String[]{"_id"},"foodId=?",new String[]{""+idFood},null,null,null);
        while(cursor.moveToNext()){
            long id=cursor.getLong(cursor.getColumnIndex("_id"));
            listaId.add(id);
        }
        cursor.close();
        closeDB();
        return listaId;
    }

    /**
     * Copies every diary entry's date, food id and quantity, leaving out the row id.
     */
    public List<TempDiary> getTempDiary() {
        List<TempDiary> lista=new ArrayList<TempDiary>();

        Cursor cursor=sqliteDBInstance.query("diary",new String[]{"date","foodId","qnt"},null,null,null,null,null);
        while(cursor.moveToNext()){
            TempDiary t=new TempDiary();
            t.setDate(cursor.getLong(cursor.getColumnIndex("date")));
            t.setQnt(cursor.getFloat(cursor.getColumnIndex("qnt")));
            t.setFoodId(cursor.getLong(cursor.getColumnIndex("foodId")));
            lista.add(t);
        }
        cursor.close();
        closeDB();

        return lista;
    }

    /**
     * whereCondition is placed unbound inside IN (...), so it must be a comma-separated list of
     * ids such as 3,7,12. The result holds the matching foods in cursor order.
     */
    public List<Cibo> getCibiFromIds(String whereCondition) {
        List<Cibo> res=new ArrayList<Cibo>();
        Cursor cursor=sqliteDBInstance.query("foods",new String[]{"_id","obsoleto","foodname","code_ean","measure","measure_v","point"},"_id in (" + whereCondition + ") ",null,null,null,null,null);
        while(cursor.moveToNext()){
            res.add(new Cibo(cursor.getLong(cursor.getColumnIndex("_id")),cursor.getString(cursor.getColumnIndex("foodname")),
                    Float.parseFloat(cursor.getString(cursor.getColumnIndex("point"))),
                    cursor.getString(cursor.getColumnIndex("measure")),
                    Double.parseDouble(cursor.getString(cursor.getColumnIndex("measure_v"))),
                    cursor.getString(cursor.getColumnIndex("code_ean")),cursor.getInt(cursor.getColumnIndex("obsoleto"))));
        }
        cursor.close();
        closeDB();
        return res;
    }

    /**
     * Writes c's id into id_database of every foods row that equals c on name, measure, measure
     * value and points, and returns how many rows changed. Rows are matched by content, not by
     * _id.
     */
    public int updateIdDataBase(Cibo c) {
        int res;
        ContentValues contentValues = new ContentValues();
        contentValues.put("id_database", c.getId());
        res=sqliteDBInstance.update("foods",contentValues,"foodname=? AND measure=? AND measure_v=? AND point=?",
                new String[]{c.getName(),c.getMeasure()
                        ,(""+c.getMeasureValue()),(""+c.getPoint())});
        closeDB();
        return res;
    }


    /**
     * Replaces each diary foodId with the id_database of the food it points at, but only where
     * that food has a non-null id_database. The EXISTS filter keeps other rows unchanged instead
     * of setting their foodId to null. For example, a diary row with foodId 5 whose food has
     * id_database 42 gets foodId 42. Run it after updateIdDataBase has filled id_database; the
     * connection is not closed.
     */
    public void updateTempDiaryFoodId() {
        sqliteDBInstance.execSQL("update diary set foodId =(select foods.id_database from foods where foods.id_database is not null and " +
                "diary.foodId=foods._id) where exists (select foods.id_database from foods where foods.id_database is not null" +
                " and diary.foodId=foods._id)");
    }

    /**
     * Deletes all diary rows in one statement and leaves the connection open.
     */
    public void truncateDiary() {
        sqliteDBInstance.execSQL("DELETE FROM diary");
    }

    /**
     * Returns the food with this _id, or null when none matches, instead of throwing like
     * getFoodFromId.
     */
    public Cibo getCiboFromId(String id) {
        Cibo res=null;
        Cursor cursor=sqliteDBInstance.query("foods",
                            new String[]{"_id","code_ean","obsoleto","foodname","measure","measure_v","point"},"_id=?",new String[]{id},null,null,null,null);
                    while(cursor.moveToNext()){
                            res=new Cibo(cursor.getLong(cursor.getColumnIndex("_id")),cursor.getString(cursor.getColumnIndex("foodname")),
                            Float.parseFloat(cursor.getString(cursor.getColumnIndex("point"))),cursor.getString(cursor.getColumnIndex("measure")),
                            Double.parseDouble(cursor.getString(cursor.getColumnIndex("measure_v"))),cursor.getString(cursor.getColumnIndex("code_ean")),
                                    cursor.getInt(cursor.getColumnIndex("obsoleto")));
                        }
                        cursor.close();
                        closeDB();
                        return res;
    }

    /**
     * Returns every food whose _id is greater than idLast; for example, 120 gives ids 121 and up.
     * idLast is bound as text and compared with the integer key.
     */
    public List<Cibo> getCibiLastFromId(String idLast) {
        List<Cibo> res=new ArrayList<>();
        Cursor cursor=sqliteDBInstance.query("foods",new String[]{"_id","code_ean","obsoleto","foodname","measure","measure_v","point"},"_id> ?",new String[]{idLast},null,null,null,null);
        while(cursor.moveToNext()){
            res.add(new Cibo(cursor.getLong(cursor.getColumnIndex("_id")),cursor.getString(cursor.getColumnIndex("foodname")),
                    Float.parseFloat(cursor.getString(cursor.getColumnIndex("point"))),cursor.getString(cursor.getColumnIndex("measure")),
                    Double.parseDouble(cursor.getString(cursor.getColumnIndex("measure_v"))),
                    cursor.getString(cursor.getColumnIndex("code_ean")),
                    cursor.getInt(cursor.getColumnIndex("obsoleto"))));
                }
                cursor.close();
                closeDB();
        return res;
    }

    /**
     * Adds a history row for account idA at the given date without looking for an existing one,
     * unlike insertWeight, and returns the new row id or -1.
     */
    public long insertAccountStory(long idA, String altezza, String peso, Date data) {

        ContentValues contentValues1=new ContentValues();
        contentValues1.put("accountID", idA);
        contentValues1.put("altezza",altezza);
        contentValues1.put("weight", peso);
        contentValues1.put("date",data.getTime());

        long result=sqliteDBInstance.insert("accountStory",null,contentValues1);

        closeDB();

        return result;
    }

    /**
     * Creates only the account row, with creation_date taken from data instead of today's
     * midnight, and returns its id for use as accountID in insertAccountStory.
     */
    public long insertAccountData(String nome,String email,String sex,Date birthday,Date data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", nome);
        contentValues.put("email", email);
        contentValues.put("sex", sex);
        contentValues.put("birthDay",birthday.getTime());
        contentValues.put("creation_date", data.getTime());
        contentValues.put("default_b","0");
        long idA=sqliteDBInstance.insert("account", null, contentValues);

        closeDB();

        return idA;
    }
}
