/*
 * Declares the table and column name strings for the local SQLite database, grouped per table in
 * nested abstract classes. Each class implements BaseColumns, which adds the "_id" primary key
 * name used as _ID. DataBaseUtils concatenates these constants into its SQL statements. Changing a
 * value here renames the column in any statement built from it.
 */
package it.brivinor.data;

import android.provider.BaseColumns;

/**
 * This class contains the variables/constants useful for creating correct
 * structure on dataBase
 */
public final class SaveDataFoods {

	/* table for point diary-card */
	public static abstract class DiaryEntry implements BaseColumns {
		public static final String TABLE_NAME = "diary";
		/**
		 * Value "id", which is not the same column as BaseColumns._ID ("_id").
		 */
		public static final String COLUMN_NAME_ENTRY_ID = "id";
		public static final String COLUMN_NAME_DATE = "date";
		/**
		 * Holds a foods._id value, as the diary foreign key in DataBaseUtils declares.
		 */
		public static final String COLUMN_NAME_FOODID = "foodId";
		public static final String COLUMN_NAME_QUANTITY = "qnt";
		/**
		 * The same "id_database" name is used by several tables, so a query that joins them needs
		 * table-qualified column names.
		 */
		public static final String COLUMN_NAME_ID_DATABASE = "id_database";
		/**
		 * Not part of the diary create statement in DataBaseUtils.
		 */
		public static final String COLUMN_SINCRO = "sincro";
	}

	/* table for cards of foods */
	public static abstract class FoodsEntry implements BaseColumns {
		public static final String TABLE_NAME = "foods";
		public static final String COLUMN_NAME_FOODNAME = "foodname";
		public static final String COLUMN_NAME_POINT = "point";
		public static final String COLUMN_NAME_MEASURE = "measure";
		public static final String COLUMN_NAME_MEASURE_VALUE = "measure_v";
		public static final String COLUMN_NAME_ID_DATABASE = "id_database";
		/**
		 * From obsoleto through cod_ricetta, these names are not in the foods create statement in
		 * DataBaseUtils.
		 */
		public static final String COLUMN_NAME_OBSOLETO = "obsoleto";
		public static final String COLUMN_NAME_PRIORITY = "priority";
		public static final String COLUMN_NAME_CODE_EAN = "code_ean";
		public static final String COLUMN_NAME_UPDATED = "updated";
		public static final String COLUMN_NAME_PRIVATE = "private";
		/**
		 * Same value as AlimentiRicetteEntry.COLUMN_NAME_COD_RICETTA, "cod_ricetta".
		 */
		public static final String COLUMN_COD_RICETTA = "cod_ricetta";
	}

	/* table for data of database */
	public static abstract class Data_db implements BaseColumns {
		/**
		 * DataBaseUtils has no create statement for this table.
		 */
		public static final String TABLE_NAME = "data_db";
		public static final String COLUMN_NAME_DATA = "data";

	}

	/* table of users */
	public static abstract class AccountEntry implements BaseColumns {
		public static final String TABLE_NAME = "account";
		public static final String COLUMN_NAME_NAME = "name";
		public static final String COLUMN_NAME_CREATION_DATE = "creation_date";
		public static final String COLUMN_NAME_BIRTHDAY = "birthDay";
		/**
		 * The default flag is created as an INTEGER column by DataBaseUtils.
		 */
		public static final String COLUMN_NAME_DEFAULT = "default_b";
		public static final String COLUMN_NAME_EMAIL = "email";
		public static final String COLUMN_NAME_SEX = "sex";
		/**
		 * From id_database on, these account names are not in the account create statement in
		 * DataBaseUtils.
		 */
		public static final String COLUMN_NAME_ID_DATABASE = "id_database";
		public static final String COLUMN_NAME_MODIFICATO = "modificato";
		public static final String COLUMN_NAME_PSW = "psw";
		public static final String COLUMN_NAME_PROGRAMMA = "programma";
		public static final String COLUMN_NAME_ULTIMA_SINCRONIZZAZIONE = "ultima_sincronizzazione";
	}

	/* table of activity */
	public static abstract class ActivityEntry implements BaseColumns {
		public static final String TABLE_NAME = "activity";
		public static final String COLUMN_NAME_DATE = "date";
		public static final String COLUMN_NAME_MINUTE = "minute";
		public static final String COLUMN_NAME_CATEGORYID = "categoryID";
		/**
		 * Referenced by a foreign key to account._id in the activity create statement.
		 */
		public static final String COLUMN_NAME_ACCOUNTID = "accountID";
		public static final String COLUMN_NAME_ID_DATABASE = "id_database";
		public static final String COLUMN_SINCRO = "sincro";
	}

	/* table of categories of activities */
	public static abstract class CategoryActivityEntry implements BaseColumns {
		public static final String TABLE_NAME = "categoryActivity";
		public static final String COLUMN_NAME_NAME_CAT = "name_cat";
		/**
		 * Created as a REAL column by DataBaseUtils.
		 */
		public static final String COLUMN_NAME_FACTORY = "factory";
	}

	/* table of height and weight of accounts */
	public static abstract class AccountStoryEntry implements BaseColumns {
		public static final String TABLE_NAME = "accountStory";
		public static final String COLUMN_NAME_ALTEZZA = "altezza";
		/**
		 * The constant's name is spelled WEIGTH while its value is "weight"; code must use the
		 * constant name as spelled.
		 */
		public static final String COLUMN_NAME_WEIGTH = "weight";
		public static final String COLUMN_NAME_DATE = "date";
		/**
		 * References account._id through a foreign key in the accountStory create statement.
		 */
		public static final String COLUMN_NAME_ACCOUNTID = "accountID";
		public static final String COLUMN_SINCRO = "sincro";
	}

	public static abstract class RicetteEntry implements BaseColumns {
		public static final String TABLE_NAME = "ricette";
		public static final String COLUMN_NAME_PROCEDIMENTO = "procedimento";
	}

	public static abstract class AlimentiRicetteEntry implements BaseColumns {
		public static final String TABLE_NAME = "alimentiricette";
		/**
		 * Foreign key to foods._id.
		 */
		public static final String COLUMN_NAME_COD_FOOD = "cod_food";
		/**
		 * Foreign key to ricette._id.
		 */
		public static final String COLUMN_NAME_COD_RICETTA = "cod_ricetta";
	}

	/**
	 * Holds only _id and id_database; DataBaseUtils has no create statement for it.
	 */
	public static abstract class RemoveDiaryEntry implements BaseColumns {
		public static final String TABLE_NAME = "removediary";
		public static final String COLUMN_NAME_ID_DATABASE = "id_database";

	}

	/**
	 * Same shape as RemoveDiaryEntry, with _id and id_database only.
	 */
	public static abstract class RemoveActivityEntry implements BaseColumns {
		public static final String TABLE_NAME = "removeactivity";
		public static final String COLUMN_NAME_ID_DATABASE = "id_database";

	}

}
