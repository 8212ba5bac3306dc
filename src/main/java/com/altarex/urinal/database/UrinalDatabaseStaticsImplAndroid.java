package com.altarex.urinal.database;

import com.badlogic.gdx.Gdx;
import com.altarex.urinal.UrinalAndroidActivity;
import com.altarex.urinal.manager.UrinalErrorManager;
import com.altarex.urinal.model.database.UrinalDatabaseStatics;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

/**
 * The statics database on Android: the SQLite file that the splash copies from the assets,
 * reached through SQLDroid's JDBC driver.
 */
public class UrinalDatabaseStaticsImplAndroid extends UrinalDatabaseStatics {

	public UrinalDatabaseStaticsImplAndroid(UrinalAndroidActivity baseActivity) {
		// The runtime manager has already handed the game to the activity at this point.
		super(baseActivity.urinalGame);
	}

	/**
	 * Every caller passes the auto-commit flag. With false, the work is committed when
	 * closeConnection turns auto-commit back on. Returns null when the file can't be opened.
	 */
	@Override
	public Connection openConnection(boolean isAutoCommit) {
		if (lastConnection != null) {
			Gdx.app.log(this.getClass().getName(), "openConnection STATIC: the last connection was not closed");
		}

		final Connection conn;
		try {
			// Same file that the statics copy and deleteDatabase use.
			conn = openSqlDroidConnection(urinalGame.runtimeManager.getDatabaseFile(DATABASE_STATICS_NAME), isAutoCommit);
		} catch (Exception e) {
			UrinalErrorManager.logHandledException("DB_STATICS_OPEN_CONN_EXCEPT", e);
			urinalGame.runtimeManager.reportFirebaseError("DB_STATICS_OPEN_CONN_EXCEPT", e);
			return null;
		}

		lastConnection = conn;
		return conn;
	}

	/**
	 * Opens the SQLite file through SQLDroid; loading the driver class registers it with
	 * DriverManager.
	 */
	static Connection openSqlDroidConnection(File databaseFile, boolean isAutoCommit) throws Exception {
		Class.forName("org.sqldroid.SQLDroidDriver");
		final Connection conn = DriverManager.getConnection("jdbc:sqldroid:" + databaseFile.getAbsolutePath());
		conn.setAutoCommit(isAutoCommit);
		return conn;
	}
}
