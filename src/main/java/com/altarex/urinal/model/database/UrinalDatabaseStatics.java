/*
 * Base class for the statics database, which is filled from CSV files bundled under configs/.
 * createDatabaseAndTablesFromCSV deletes any existing database and creates the version table on a
 * fresh connection. populateTable empties one table and then streams its CSV file line by line,
 * handing each split record to a caller-supplied SqlInsertExecution on the caller's Statement.
 * getExpectedStaticDbVersion reads the version number from the first line of the version CSV.
 * closeConnection commits, closes and checks the connection against lastConnection.
 */
package com.altarex.urinal.model.database;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.manager.UrinalErrorManager;
import com.altarex.urinal.model.database.dao.UrinalBothVersionDAO;
import com.altarex.urinal.model.type.UrinalDatabaseTableType;

import java.io.BufferedReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.Statement;

public abstract class UrinalDatabaseStatics {

	public static final String DATABASE_STATICS_NAME = "urinalstatics";
	public static final int DATABASE_VERSION = 1;
	protected final UrinalGame urinalGame;

	protected Connection lastConnection = null; //To debug and make sure we are not leaving connections open


	//DAOs
	public final UrinalBothVersionDAO dbVersionDAO;

	/**
	 * Unlike the dynamics database, openConnection takes no caller name, so leak logs here cannot
	 * say who opened a connection.
	 */
	public abstract Connection openConnection(boolean onlyForReading);

	//------------------------------------------------------------
	// LOGIC
	//------------------------------------------------------------

	public UrinalDatabaseStatics(UrinalGame game) {
		super();
		this.urinalGame = game;

		//Init DAOs
		this.dbVersionDAO = new UrinalBothVersionDAO(game, this, null, true);
	}

	//------------------------------------------------------------
	// CREATE
	//------------------------------------------------------------
	public final void createDatabaseAndTablesFromCSV() {
		try {
			// Deletes any existing file so the tables are rebuilt from scratch; a failure is
			// reported, and creation continues.
			urinalGame.runtimeManager.deleteDatabase(DATABASE_STATICS_NAME);
		} catch (Exception e) {
			UrinalErrorManager.logHandledException("DB_STATICS_ON_CREATE_PRE_DELETE_EXCEPTION", e);
			if (urinalGame != null && urinalGame.runtimeManager != null) {
				urinalGame.runtimeManager.reportFirebaseError("DB_STATICS_ON_CREATE_PRE_DELETE_EXCEPTION", e);
			}
		}

		Connection conn = null;
		try {
			conn = openConnection(false);
			Gdx.app.log(this.getClass().getName(), "createDatabaseAndTables: Creating STATIC tables");

			//Create each table
			dbVersionDAO.createTable(conn);
		} catch (Exception e) {
			// On failure the database is deleted and a RuntimeException is thrown, so no
			// half-created statics database is left behind.
			UrinalErrorManager.logHandledException("DB_STATICS_ONCREATE_ERROR", e);
			if (urinalGame != null && urinalGame.runtimeManager != null) {
				urinalGame.runtimeManager.reportFirebaseError("DB_STATICS_ONCREATE_ERROR", e);
			}
			urinalGame.runtimeManager.deleteDatabase(DATABASE_STATICS_NAME);
			throw new RuntimeException(e);

		} finally {
			closeConnection(conn);
		}
	}

	//------------------------------------------------------------
	// CSV POPULATE PROCEDURES
	//------------------------------------------------------------
	private String[] splitCSV(String record) {
		// Fields are separated by semicolons; with the -1 limit, "a;;" gives three fields ("a",
		// "", ""), so field-count checks also count empty trailing columns.
		if (record == null) {
			return null;
		}
		return record.split(";", -1); //-1 is to not ignore empty and ignored fields, at the end of the string
	}

	/**
	 * Returns 0 when the file cannot be read, the first line is missing or empty, the field count
	 * is wrong, or the first field is not an integer; only the first line is read.
	 */
	public int getExpectedStaticDbVersion() {
		int lineNum = 0;
		String line;
		String[] fields;
		int csvVersion = 0;

		Reader reader = null;
		BufferedReader buffReader = null;
		try {
			FileHandle handle = Gdx.files.internal("configs/" + UrinalDatabaseTableType.STATIC_DB_VERSION.sourceFilename);
			reader = handle.reader();
			buffReader = new BufferedReader(reader);
			line = buffReader.readLine();

			//Read the version from the first line only
			if (line != null) {
				if (line.length() > 0) {
					fields = splitCSV(line);
					if (fields == null || fields.length != UrinalDatabaseTableType.STATIC_DB_VERSION.csvNumFields) {
						csvVersion = 0;
						UrinalErrorManager.logHandledException(
							"STATICS_GET_CSV_VERSION_FIELDS",
							"getCsvVer[" + UrinalDatabaseTableType.STATIC_DB_VERSION + "] - Invalid number of fields!" + " Line: " + lineNum
						);
					} else {
						// A non-numeric field throws NumberFormatException, which the catch below
						// reports, leaving the result at 0.
						csvVersion = Integer.parseInt(fields[0]);
					}
				}
			}

		} catch (Exception e) {
			UrinalErrorManager.logHandledException("STATICS_GET_CSV_VERSION_EXCEPTION", e);
			if (urinalGame != null && urinalGame.runtimeManager != null) {
				urinalGame.runtimeManager.reportFirebaseError("STATICS_GET_CSV_VERSION_EXCEPTION", e);
			}
		} finally {
			// Closing the BufferedReader also closes the reader it wraps, so the raw reader is
			// closed directly only when wrapping never happened.
			try {
				if (buffReader != null) {
					buffReader.close();
				} else if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return csvVersion;
	}

	@SuppressWarnings("Duplicates")
	public final void populateTable(Statement statement, UrinalDatabaseTableType tableTye, SqlInsertExecution sqlExecution) {
		int lineNum = 0;
		String line;
		String[] fields;

		Reader reader = null;
		BufferedReader buffReader = null;
		try {
			FileHandle handle = Gdx.files.internal("configs/" + tableTye.sourceFilename);
			reader = handle.reader();
			buffReader = new BufferedReader(reader);
			line = buffReader.readLine();
			statement.executeUpdate("DELETE FROM " + tableTye.tableName + " ; "); //Delete old data
			//Loop through each line, pluck the fields and insert into the table
			while (line != null) {
				if (line.length() > 0) {
					fields = splitCSV(line);
					//Check num fields to avoid errors
					if (fields == null || fields.length != tableTye.csvNumFields) {
						UrinalErrorManager.logHandledException(
							"POPULATE_STATIC_FIELDS_ERROR",
							"populateTable[" + tableTye + "] - Invalid number of fields!" + " Line: " + lineNum + " Expected[" +
								tableTye.csvNumFields + "] Found[" + fields.length + "]"
						);
						throw new RuntimeException(
							"populateTable[" + tableTye + "] - Invalid number of fields!" + " Line: " + lineNum + " Expected[" +
								tableTye.csvNumFields + "] Found[" + fields.length + "]"
						);
					}
					//Exe insert
					sqlExecution.execInsert(tableTye, fields, statement);
				}
				line = buffReader.readLine();
				// Incremented for every line read, including skipped empty lines, so reported
				// numbers match the file's line positions.
				lineNum++;
			}

		} catch (Exception e) {
			// Errors are reported and rethrown, so creation deletes the partly filled database.
			e.printStackTrace();
			if (urinalGame != null && urinalGame.runtimeManager != null) {
				urinalGame.runtimeManager.reportFirebaseError("POPULATE_TABLE_" + tableTye.name(), e);
			}
			throw new RuntimeException(e);
		} finally {
			// Both readers are closed separately; the error from closing buffReader is ignored.
			try {
				buffReader.close();
			} catch (Exception e) {
			}
			try {
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	/**
	 * Same commit-then-close sequence as the dynamics class, but with no caller or chain tracking.
	 */
	public final void closeConnection(Connection conn) {
		if (conn == null) {
			return;
		}
		//Commit and close no matter what
		if (conn != null) {
			try {
				if (conn.getAutoCommit() == false) {
					conn.setAutoCommit(true);
				}
			} catch (Exception e) {
				UrinalErrorManager.logHandledException("DB_CLOSING_CONN_COMMIT_EXCEPT", e);
				if (urinalGame != null && urinalGame.runtimeManager != null) {
					urinalGame.runtimeManager.reportFirebaseError("DB_CLOSING_CONN_COMMIT_EXCEPT", e);
				}
			}

			try {
				conn.close();
			} catch (Exception e) {
				UrinalErrorManager.logHandledException("DB_CLOSE_CONN_EXCEPT", e);
				if (urinalGame != null && urinalGame.runtimeManager != null) {
					urinalGame.runtimeManager.reportFirebaseError("DB_CLOSE_CONN_EXCEPT", e);
				}
			}

			// The mismatch is logged whenever conn is not lastConnection, including when
			// lastConnection is null.
			boolean closedNonLastConnection = false;
			if (conn == lastConnection) {
				lastConnection = null;
			} else {
				closedNonLastConnection = true;
			}
			if (closedNonLastConnection) {
				Gdx.app.log(this.getClass().getName(), "closeConnection STATIC: Closed another connection (and not the lastConnection)");
			}

		}

	}

}
