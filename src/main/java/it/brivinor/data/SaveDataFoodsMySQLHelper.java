package it.brivinor.data;

import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Connection to the foods database on the MySQL/MariaDB server.
 */
public class SaveDataFoodsMySQLHelper {

	private static final String URL = "jdbc:mariadb://sync.example:3306/points?connectTimeout=3000";

	private static Connection connection;

	/**
	 * Opens the connection; a failure is logged and the caller goes on without it.
	 */
	public static void connect() {
		try {
			Class.forName("org.mariadb.jdbc.Driver");
			connection = DriverManager.getConnection(URL);
		} catch (Exception e) {
			Log.e("SaveDataFoodsMySQLHelper", "connessione al database non riuscita", e);
		}
	}
}
