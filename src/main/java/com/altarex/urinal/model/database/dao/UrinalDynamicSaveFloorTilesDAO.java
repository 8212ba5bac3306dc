/*
 * Persists the saved floor as rows of one table, each holding a line number and six integer column
 * values, and reads them back. createTable must run once on a fresh database before the other
 * methods. saveFloorLines replaces the whole table contents on a connection the caller supplies
 * and keeps open. loadFloor opens and closes its own connection and maps each row through
 * readSavedFloorLine. Errors are logged and reported rather than thrown, except from createTable.
 */
package com.altarex.urinal.model.database.dao;

import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.manager.UrinalErrorManager;
import com.altarex.urinal.model.database.UrinalDatabaseDynamics;
import com.altarex.urinal.model.entity.raw.UrinalSavedFloorLineRaw;
import com.altarex.urinal.model.type.UrinalDatabaseTableType;
import com.altarex.urinal.util.ValuePairs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class UrinalDynamicSaveFloorTilesDAO {
	/**
	 * The table this DAO reads and writes; its name is spliced into every SQL string below.
	 */
	private static final UrinalDatabaseTableType TABLE_TYPE = UrinalDatabaseTableType.DYN_SAVE_FLOOR_TILES;

	/**
	 * Optional: errors are reported through its runtime manager only when both it and that manager
	 * are non-null.
	 */
	private final UrinalGame urinalGame;
	/**
	 * Used only by loadFloor, which opens and closes its own connection through it.
	 */
	private final UrinalDatabaseDynamics databaseDynamics;

	public UrinalDynamicSaveFloorTilesDAO(final UrinalGame urinalGame, final UrinalDatabaseDynamics databaseDynamics) {
		this.urinalGame = urinalGame;
		this.databaseDynamics = databaseDynamics;
	}

	/**
	 * Throws on failure, unlike the other methods, so the caller sees a failed schema setup; the
	 * statement is closed either way and any close error is swallowed.
	 */
	public void createTable(final Connection conn) throws Exception {
		final String createTable =
				"CREATE TABLE " + TABLE_TYPE.tableName + " ("
						+ "_id INTEGER PRIMARY KEY, "
						+ "line_num INTEGER, "
						+ "dirty_col_0 INTEGER, "
						+ "dirty_col_1 INTEGER, "
						+ "dirty_col_2 INTEGER, "
						+ "dirty_col_3 INTEGER, "
						+ "dirty_col_4 INTEGER, "
						+ "dirty_col_5 INTEGER "
						+ ") ";
		final Statement statement = conn.createStatement();
		try {
			statement.execute(createTable);
		} finally {
			try { statement.close(); } catch (final Exception e) { }
		}
	}

	/**
	 * Maps the current row without moving the cursor; JDBC getInt returns 0 for a SQL NULL, so a
	 * missing value reads as 0.
	 */
	private UrinalSavedFloorLineRaw readSavedFloorLine(final ResultSet resultSet) throws SQLException {
		final int line_num = resultSet.getInt("line_num");
		final int dirty_col_0 = resultSet.getInt("dirty_col_0");
		final int dirty_col_1 = resultSet.getInt("dirty_col_1");
		final int dirty_col_2 = resultSet.getInt("dirty_col_2");
		final int dirty_col_3 = resultSet.getInt("dirty_col_3");
		final int dirty_col_4 = resultSet.getInt("dirty_col_4");
		final int dirty_col_5 = resultSet.getInt("dirty_col_5");
		return new UrinalSavedFloorLineRaw(line_num, dirty_col_0, dirty_col_1, dirty_col_2, dirty_col_3, dirty_col_4, dirty_col_5);
	}

	/**
	 * Deletes every saved row first, then inserts one row per list entry, so an empty list leaves
	 * the table empty and still returns true. Returns false on the first failure, and statements
	 * already run on the caller's connection are not undone here; only the statement is closed,
	 * never the connection.
	 */
	public boolean saveFloorLines(final Connection conn, final List<UrinalSavedFloorLineRaw> saveFloorLines) {
		boolean success = true;
		Statement statement = null;
		try {
			statement = conn.createStatement();

			//clear the previous saved floor
			final String sqlReset = "DELETE FROM " + TABLE_TYPE.tableName + " ; ";
			statement.executeUpdate(sqlReset);

			for (final UrinalSavedFloorLineRaw line : saveFloorLines) {
				final ValuePairs values = new ValuePairs();
				values.put("line_num", line.lineNum);
				values.put("dirty_col_0", line.dirtyCol0);
				values.put("dirty_col_1", line.dirtyCol1);
				values.put("dirty_col_2", line.dirtyCol2);
				values.put("dirty_col_3", line.dirtyCol3);
				values.put("dirty_col_4", line.dirtyCol4);
				values.put("dirty_col_5", line.dirtyCol5);

				final String sqlLoadGear = "INSERT INTO " + TABLE_TYPE.tableName + " (" + values.getColumns() + ") VALUES (" + values.getValues() + ") ";
				statement.executeUpdate(sqlLoadGear);
			}
		} catch (final Exception e) {
			UrinalErrorManager.logHandledException("DB_ERR_SAVE_FLOOR_LINES", e);
			if (urinalGame != null && urinalGame.runtimeManager != null) {
				urinalGame.runtimeManager.reportFirebaseError("DB_ERR_SAVE_FLOOR_LINES", e);
			}
			success = false;
		} finally {
			if (statement != null) { try { statement.close(); } catch (final Exception e) { } }
		}
		return success;
	}

	/**
	 * Returns an empty list when the table is empty or a SQLException occurs. No ordering is
	 * requested, so rows come back in whatever order the query yields and callers should go by
	 * each line's line number.
	 */
	public List<UrinalSavedFloorLineRaw> loadFloor() {
		Connection conn = null;
		Statement statement = null;
		ResultSet rs = null;
		final List<UrinalSavedFloorLineRaw> savedFloors = new ArrayList<UrinalSavedFloorLineRaw>();
		try {
			conn = databaseDynamics.openConnection(true, "LOAD_MATCH_FLOOR");
			statement = conn.createStatement();
			final String sqlLoadGear = "SELECT * FROM " + TABLE_TYPE.tableName + " ; ";
			rs = statement.executeQuery(sqlLoadGear);
			while (rs.next()) {
				final UrinalSavedFloorLineRaw savedFloor = readSavedFloorLine(rs);
				savedFloors.add(savedFloor);
			}
		} catch (final SQLException e) {
			UrinalErrorManager.logHandledException("DB_EXCEPT_READ_SAVED_FLOOR", e);
			if (urinalGame != null && urinalGame.runtimeManager != null) {
				urinalGame.runtimeManager.reportFirebaseError("DB_EXCEPT_READ_SAVED_FLOOR", e);
			}
		} finally {
			// Resources close in reverse order of opening, each in its own try, so a failed close
			// cannot skip the next one or replace the returned list.
			if (rs != null) { try { rs.close(); } catch (final Exception e) { } }
			if (statement != null) { try { statement.close(); } catch (final Exception e) { } }
			// Called even when openConnection failed and conn is still null; any exception it
			// throws is swallowed.
			try { databaseDynamics.closeConnection(conn); } catch (final Exception e) {  }
		}
		return savedFloors;
	}

}
