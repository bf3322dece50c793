package it.brivinor.utils;

import android.content.Context;

import it.brivinor.data.SaveDataFoodsSQLHelper;

public class DBUtility {
	private static SaveDataFoodsSQLHelper helperSql;
	private static DBUtility instance;


	
	private DBUtility(Context c){
		helperSql = new SaveDataFoodsSQLHelper(c);	
		helperSql.openDB();
		
	}
	
	public void destroy(){
		DBUtility.helperSql.closeDB();
	}
	/**
	 * Unica istanza Singleton
	 * 
	 * @param c
	 *            contex dell'activity che lo richiama
	 * @return ritorna un'istanza
	 */
	public static DBUtility getInstance(Context c) {
		if (instance == null) {
			instance = new DBUtility(c);
		}
		return instance;
	}

	
	/**
	 * @return the helperSql
	 */
	public SaveDataFoodsSQLHelper getHelperSql() {
		if(!helperSql.isOpen()){
			helperSql.openDB();
		}
		return helperSql;
	}

	/**
	 * @param helperSql the helperSql to set
	 */
	public void setHelperSql(SaveDataFoodsSQLHelper helperSql) {
		DBUtility.helperSql = helperSql;
	}


}
