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

		Connection conn = null;
		try {
			// Loading the class registers the driver with DriverManager.
			Class.forName("org.sqldroid.SQLDroidDriver");
			// Same file that the statics copy and deleteDatabase use.
			final File databaseFile = urinalGame.runtimeManager.getDatabaseFile(DATABASE_STATICS_NAME);
			conn = DriverManager.getConnection("jdbc:sqldroid:" + databaseFile.getAbsolutePath());
			conn.setAutoCommit(isAutoCommit);
		} catch (Exception e) {
			UrinalErrorManager.logHandledException("DB_STATICS_OPEN_CONN_EXCEPT", e);
			if (urinalGame != null && urinalGame.runtimeManager != null) {
				urinalGame.runtimeManager.reportFirebaseError("DB_STATICS_OPEN_CONN_EXCEPT", e);
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e2) { /* ignore */
				}
			}
			return null;
		}

		lastConnection = conn;
		return conn;
	}
}
