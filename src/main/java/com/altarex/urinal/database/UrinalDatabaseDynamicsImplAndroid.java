package com.altarex.urinal.database;

import com.badlogic.gdx.Gdx;
import com.altarex.urinal.UrinalAndroidActivity;
import com.altarex.urinal.manager.UrinalErrorManager;
import com.altarex.urinal.model.database.UrinalDatabaseDynamics;

import java.sql.Connection;

/**
 * The dynamic database on Android (prefs, scores, the saved match): an SQLite file in the app's
 * local storage, reached through SQLDroid's JDBC driver.
 */
public class UrinalDatabaseDynamicsImplAndroid extends UrinalDatabaseDynamics {

	public UrinalDatabaseDynamicsImplAndroid(UrinalAndroidActivity baseActivity) {
		// The runtime manager has already handed the game to the activity at this point.
		super(baseActivity.urinalGame);
	}

	/**
	 * Every caller passes the auto-commit flag: the DAOs pass true and write at once, a shared
	 * connection passes false and its work is committed when closeConnection turns auto-commit
	 * back on. Returns null when the file can't be opened.
	 */
	@Override
	public Connection openConnection(boolean isAutoCommit, String callerName) {
		if (lastConnection != null) {
			Gdx.app.log(this.getClass().getName(), "openConnection DYN: the last connection was not closed. " +
				"LastCallerName[" + lastCallerName + "] NewCallerName[" + callerName + "]");
		}

		final Connection conn;
		try {
			// Same file that deleteDatabase removes.
			conn = UrinalDatabaseStaticsImplAndroid.openSqlDroidConnection(urinalGame.runtimeManager.getDatabaseFile(DATABASE_DYNAMICS_NAME), isAutoCommit);
		} catch (Exception e) {
			UrinalErrorManager.logHandledException("DB_DYN_OPEN_CONN_EXCEPT", "CallerName[" + callerName + "]", e);
			urinalGame.runtimeManager.reportFirebaseError("DB_DYN_OPEN_CONN_EXCEPT", e);
			return null;
		}

		lastConnection = conn;
		lastCallerName = callerName;
		return conn;
	}
}
