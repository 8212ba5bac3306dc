/*
 * Base class for the dynamic database, whose schema can be created, migrated and cleared. The
 * constructor builds one DAO per table and passes this object to each one, while subclasses supply
 * openConnection. createDatabaseAndTables deletes any existing database file and recreates every
 * table on one connection. upgradeFromToVersions applies schema steps one version at a time, and
 * deleteCurrentSave empties the save tables. Every path closes its connection through
 * closeConnection, which commits pending work and logs when the connection it closes is not the
 * tracked lastConnection.
 */
package com.altarex.urinal.model.database;

import com.badlogic.gdx.Gdx;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.manager.UrinalErrorManager;
import com.altarex.urinal.model.database.dao.UrinalBothVersionDAO;
import com.altarex.urinal.model.database.dao.UrinalDynamicPrefsDAO;
import com.altarex.urinal.model.database.dao.UrinalDynamicSaveDayStatsDAO;
import com.altarex.urinal.model.database.dao.UrinalDynamicSaveFloorTilesDAO;
import com.altarex.urinal.model.database.dao.UrinalDynamicSaveHeaderDAO;
import com.altarex.urinal.model.database.dao.UrinalDynamicSaveJanitorsDAO;
import com.altarex.urinal.model.database.dao.UrinalDynamicSaveMijoesDAO;
import com.altarex.urinal.model.database.dao.UrinalDynamicSaveUtilitiesDAO;
import com.altarex.urinal.model.database.dao.UrinalDynamicScoreDAO;
import com.altarex.urinal.model.type.UrinalDatabaseTableType;
import com.altarex.urinal.util.UrinalUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class UrinalDatabaseDynamics {

	/**
	 * Database name passed to runtimeManager.deleteDatabase before creation and after a failed
	 * creation.
	 */
	public static final String DATABASE_DYNAMICS_NAME = "urinaldyn";
	/**
	 * Current schema version; the only migration step implemented goes from 1 to 2.
	 */
	public static final int DATABASE_VERSION = 2;
	protected final UrinalGame urinalGame;

	protected Connection lastConnection; //To debug and make sure we are not leaving connections open
	/**
	 * Set in closeConnection to the method that called it, and printed by a later close of a
	 * connection other than lastConnection.
	 */
	protected String lastChainString;
	protected String lastCallerName; //To know in which situation we have a leaked connection

	//DAOs ----
	public final UrinalBothVersionDAO dbVersionDAO;
	public final UrinalDynamicPrefsDAO prefsDAO;
	public final UrinalDynamicScoreDAO scoreDAO;
	public final UrinalDynamicSaveHeaderDAO saveHeaderDAO;
	public final UrinalDynamicSaveDayStatsDAO saveDayStatsDAO;
	public final UrinalDynamicSaveJanitorsDAO saveJanitorsDAO;
	public final UrinalDynamicSaveFloorTilesDAO saveFloorLinesDAO;
	public final UrinalDynamicSaveMijoesDAO saveMijoesDAO;
	public final UrinalDynamicSaveUtilitiesDAO saveUtilitiesDAO;

	//------------------------------------------------------------
	// CONNECTION OPEN/CLOSE
	//------------------------------------------------------------
	public abstract Connection openConnection(boolean onlyForReading, String callerName);

	//------------------------------------------------------------
	// LOGIC
	//------------------------------------------------------------

	public UrinalDatabaseDynamics(UrinalGame game) {
		super();
		this.urinalGame = game;

		//Init DAOs
		this.dbVersionDAO = new UrinalBothVersionDAO(game, null, this, false);
		this.prefsDAO = new UrinalDynamicPrefsDAO(game, this);
		this.scoreDAO = new UrinalDynamicScoreDAO(game, this);
		this.saveHeaderDAO = new UrinalDynamicSaveHeaderDAO(game, this);
		this.saveDayStatsDAO = new UrinalDynamicSaveDayStatsDAO(game, this);
		this.saveJanitorsDAO = new UrinalDynamicSaveJanitorsDAO(game, this);
		this.saveFloorLinesDAO = new UrinalDynamicSaveFloorTilesDAO(game, this);
		this.saveMijoesDAO = new UrinalDynamicSaveMijoesDAO(game, this);
		this.saveUtilitiesDAO = new UrinalDynamicSaveUtilitiesDAO(game, this);
	}

	/**
	 * Null connections are ignored; otherwise commit, close and bookkeeping are each tried, and a
	 * failure in one step does not skip the next.
	 */
	public final void closeConnection(Connection conn) {
		if (conn == null) {
			return;
		}
		//Commit and close no matter what
		if (conn != null) {
			try {
				// Under JDBC, turning auto-commit back on in the middle of a transaction commits
				// it, so work done with auto-commit off is committed before the close.
				if (conn.getAutoCommit() == false) {
					conn.setAutoCommit(true);
				}
			} catch (Exception e) {
				UrinalErrorManager.logHandledException("DB_CLOSING_CONN_COMMIT_EXCEPT", e);
				if (urinalGame != null && urinalGame.runtimeManager != null) {
					urinalGame.runtimeManager.reportFirebaseError("DB_CLOSING_CONN_COMMIT_EXCEPT", e);
				}
			}

			// Close is attempted even if the commit step failed, so the connection is released
			// anyway.
			try {
				conn.close();
			} catch (Exception e) {
				UrinalErrorManager.logHandledException("DB_CLOSE_CONN_EXCEPT", e);
				if (urinalGame != null && urinalGame.runtimeManager != null) {
					urinalGame.runtimeManager.reportFirebaseError("DB_CLOSE_CONN_EXCEPT", e);
				}
			}

			// If another connection is still tracked as lastConnection, the log prints that
			// connection's caller name and chain rather than those of the one being closed.
			if (conn == lastConnection) {
				lastConnection = null;
			} else {
				if (lastConnection != null) {
					Gdx.app.log(
						this.getClass().getName(),
						"closeConnection DYN: Closed non-last conn. " + "CallerName[" + lastCallerName + "]" +
							" Last Chain: " + lastChainString
					);
				}
			}
			// Records who closed this connection for the next mismatch log; the caller name is
			// cleared until a later open sets it again.
			lastChainString = UrinalUtil.getCallerMethodName();
			lastCallerName = null;

		}

	}

	//------------------------------------------------------------
	// CREATE
	//------------------------------------------------------------
	public final void createDatabaseAndTables() {
		// Any existing file is deleted first so creation starts from an empty database; a failure
		// here is only reported, and creation continues.
		try {
			urinalGame.runtimeManager.deleteDatabase(DATABASE_DYNAMICS_NAME);
		} catch (Exception e) {
			UrinalErrorManager.logHandledException("DB_DYNAMICS_ON_CREATE_PRE_DELETE_EXCEPTION", e);
			if (urinalGame != null && urinalGame.runtimeManager != null) {
				urinalGame.runtimeManager.reportFirebaseError("DB_DYNAMICS_ON_CREATE_PRE_DELETE_EXCEPTION", e);
			}
		}

		Connection conn = null;
		try {
			// All tables are created on one connection opened for writing.
			conn = openConnection(false, "CREATE_DATABASE");
			Gdx.app.log(this.getClass().getName(), "createDatabaseAndTables: Creating DYNAMIC tables");

			//Create each table
			prefsDAO.createTable(conn);
			scoreDAO.createTable(conn);
			saveHeaderDAO.createTable(conn);
			saveDayStatsDAO.createTable(conn);
			saveFloorLinesDAO.createTable(conn);
			saveJanitorsDAO.createTable(conn);
			saveMijoesDAO.createTable(conn);
			saveUtilitiesDAO.createTable(conn);
			// The version table is created after all the others.
			dbVersionDAO.createTable(conn);


		} catch (Exception e) {
			// On any failure the half-built database is deleted again and a RuntimeException is
			// thrown, so the caller never continues with a partial schema.
			UrinalErrorManager.logHandledException(
				"DB_DYNAMICS_ON_CREATE_EXCEPTION",
				"Database Dynamics - Failed to create the tables, aborting", e
			);
			if (urinalGame != null && urinalGame.runtimeManager != null) {
				urinalGame.runtimeManager.reportFirebaseError("DB_DYNAMICS_ON_CREATE_EXCEPTION", e);
			}
			urinalGame.runtimeManager.deleteDatabase(DATABASE_DYNAMICS_NAME);
			throw new RuntimeException(e);

		} finally {
			// Runs on success and on failure, so the creation connection is always closed.
			closeConnection(conn);
		}
	}

	//------------------------------------------------------------
	// MIGRATIONS
	//------------------------------------------------------------
	public void upgradeFromToVersions(int oldVersion, int newVersion) {
		// Applies one step per version; for example, old 1 and new 2 run upgradeVersionToNext(1)
		// once, and new <= old runs nothing.
		for (int curVersion = oldVersion; curVersion < newVersion; curVersion++) {
			upgradeVersionToNext(curVersion);
		}
	}

	private void upgradeVersionToNext(int oldVersion) {
		switch (oldVersion) {
			case 1:
				upgradeFromVersion1To2();
				break;

			// A version with no migration step is only logged, and the loop still moves on to the
			// next version.
			default:
				UrinalErrorManager.logHandledException("DB_MIGR_UNIMPLEMENTED", "OldVer: " + oldVersion);
				break;
		}
	}

	/**
	 * Deletes every row from the header, floor tile, janitor, mijoes and utilities tables with a
	 * single Statement; the first failing delete stops the ones after it, and errors are logged
	 * and reported rather than thrown.
	 */
	public void deleteCurrentSave() {
		Connection conn = null;
		Statement statement = null;
		try {
			conn = openConnection(true, "DELETE_SAVE");
			statement = conn.createStatement();
			statement.executeUpdate("DELETE FROM " + UrinalDatabaseTableType.DYN_SAVE_HEADER.tableName + " ; ");
			statement.executeUpdate("DELETE FROM " + UrinalDatabaseTableType.DYN_SAVE_FLOOR_TILES.tableName + " ; ");
			statement.executeUpdate("DELETE FROM " + UrinalDatabaseTableType.DYN_SAVE_JANITORS.tableName + " ; ");
			statement.executeUpdate("DELETE FROM " + UrinalDatabaseTableType.DYN_SAVE_MIJOES.tableName + " ; ");
			statement.executeUpdate("DELETE FROM " + UrinalDatabaseTableType.DYN_SAVE_UTILITIES.tableName + " ; ");
		} catch (Exception e) {
			UrinalErrorManager.logHandledException("DB_ERR_DELETE_SAVE_FROM_ALL_TABLES", e);
			if (urinalGame != null && urinalGame.runtimeManager != null) {
				urinalGame.runtimeManager.reportFirebaseError("DB_ERR_DELETE_SAVE_FROM_ALL_TABLES", e);
			}
		} finally {
			// Errors while closing the statement or the connection are swallowed so cleanup cannot
			// throw.
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (Exception e) {
			}
			try {
				closeConnection(conn);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Adds the earn_gems column to the day stats table, then sets db_version to 2; the version
	 * update runs only after the ALTER succeeds.
	 */
	private void upgradeFromVersion1To2() {
		Gdx.app.log(this.getClass().getName(), "upgradeFromVersion1To2 - Start...");
		String updateTableSql = "ALTER TABLE " + UrinalDynamicSaveDayStatsDAO.TABLE_TYPE.tableName + " ADD earn_gems INTEGER ; ";
		//Update DB version
		String updateStaticVersionSql = "UPDATE " + UrinalDatabaseTableType.DYN_DB_VERSION.tableName + " SET db_version = 2 ;";

		Connection conn = null;
		try {
			conn = openConnection(false, "UPGRADE_TO_2");
			//Set tables to new format
			Statement updateTableStmnt = conn.createStatement();
			updateTableStmnt.execute(updateTableSql);
			updateTableStmnt.close();
			//Set DB to next version
			Statement updateSttVersStmnt = conn.createStatement();
			updateSttVersStmnt.execute(updateStaticVersionSql);
			updateSttVersStmnt.close();
		} catch (SQLException e) {
			Gdx.app.log(this.getClass().getName(), "upgradeFromVersion1To2: ERROR MIGRATING ", e);
			return;
		} finally {
			closeConnection(conn);
		}
		Gdx.app.log(this.getClass().getName(), "upgradeFromVersion1To2 - SUCCESS migrating");

	}

}
