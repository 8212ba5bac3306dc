/*
 * Stores named preferences in a dynamic-database table where each row pairs a name with an integer
 * value and a text value. setPrefValue replaces any rows for a name with one new row, and the two
 * getters read either column of the first matching row, falling back to the caller's default. Each
 * of these three methods opens its own connection and then closes its result set, statement and
 * connection in separate guarded steps. createTable instead uses a connection the caller supplies
 * and lets its exceptions through. The other methods log and report failures and never throw them.
 */
package com.altarex.urinal.model.database.dao;

import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.manager.UrinalErrorManager;
import com.altarex.urinal.model.database.UrinalDatabaseDynamics;
import com.altarex.urinal.model.type.UrinalDatabaseTableType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class UrinalDynamicPrefsDAO {

    /**
     * Every statement in this class targets this table.
     */
    private static final UrinalDatabaseTableType TABLE_TYPE = UrinalDatabaseTableType.DYN_PREFERENCES;

    private final UrinalGame urinalGame;
    private final UrinalDatabaseDynamics databaseDynamics;

    public UrinalDynamicPrefsDAO(UrinalGame urinalGame, UrinalDatabaseDynamics databaseDynamics) {
        this.urinalGame = urinalGame;
        this.databaseDynamics = databaseDynamics;
    }

    /** Doubles single quotes so the value stays inside its SQL string literal; null is kept as null. */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * The caller owns the connection. try-with-resources closes the statement even when CREATE
     * TABLE fails, and that exception passes to the caller; a second call on an existing table
     * fails, since the SQL has no IF NOT EXISTS.
     */
    public void createTable(Connection conn) throws Exception {
        final String createTable = "CREATE TABLE " + TABLE_TYPE.tableName + " "
                + "(_id INTEGER PRIMARY KEY, "
                + "pref_name TEXT, "
                + "pref_value_int INTEGER, "
                + "pref_value_text TEXT "
                + ") ";

        try (Statement statement = conn.createStatement()) {
            statement.execute(createTable);
        }
    }


    /**
     * Both values go into one row, and each getter reads only its own column. prefValInt is
     * written as a quoted literal. Failures are logged and reported; the caller gets no signal.
     */
    public void setPrefValue(String prefName, long prefValInt, String prefValText) {
        Connection conn = null;
        Statement statement = null;
        try {
            conn = databaseDynamics.openConnection(true, "SET_PREF_VALUE");
            statement = conn.createStatement();
            // Deleting first keeps at most one row per name, so the getters' first-row read sees
            // the latest write. Setting "sound" twice leaves only the second row. With auto-commit
            // on, the delete and the insert commit separately: if the insert fails, the name has
            // no row and the getters return their defaults.
            statement.executeUpdate("DELETE FROM " + TABLE_TYPE.tableName + " WHERE pref_name = '" + escapeSql(prefName) + "' ; ");
            statement.executeUpdate("INSERT INTO " + TABLE_TYPE.tableName + " ( pref_name, pref_value_int, pref_value_text ) VALUES ( '" + escapeSql(prefName) + "', '" + prefValInt + "', '" + escapeSql(prefValText) + "' ); ");
        } catch (Exception e) {
            UrinalErrorManager.logHandledException("DB_PREFS_SET_VALUE_EXCEPT", e);
            if (urinalGame != null && urinalGame.runtimeManager != null) {
                urinalGame.runtimeManager.reportFirebaseError("DB_PREFS_SET_VALUE_EXCEPT", e);
            }
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (Exception e) { /* ignore */
            }
            try {
                databaseDynamics.closeConnection(conn);
            } catch (Exception e) { /* ignore */
            }
        }
    }


    /**
     * Returns defaultVal when no row matches or anything fails. getPrefValueInt("x", 5) with no
     * "x" row returns 5. A name saved mainly for its text still returns the integer passed with
     * it.
     */
    public long getPrefValueInt(String prefName, long defaultVal) {
        long prefValueInt = defaultVal;
        Connection conn = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            conn = databaseDynamics.openConnection(true, "GET_PREF_INT");
            statement = conn.createStatement();
            // The name goes through escapeSql, so a quote inside it is doubled and stays in the
            // literal: "it's" is matched as 'it''s'.
            rs = statement.executeQuery("SELECT * FROM " + TABLE_TYPE.tableName + " WHERE pref_name = '" + escapeSql(prefName) + "' ; ");
            if (rs.next()) {
                prefValueInt = rs.getLong("pref_value_int");
            }
        } catch (Exception e) {
            UrinalErrorManager.logHandledException("DB_PREFS_GET_INT_EXCEPT", e);
            if (urinalGame != null && urinalGame.runtimeManager != null) {
                urinalGame.runtimeManager.reportFirebaseError("DB_PREFS_GET_INT_EXCEPT", e);
            }
        } finally {
            // Closed in reverse order of creation, each in its own try, so one failing close does
            // not keep the later resources open.
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) { /* ignore */
            }
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (Exception e) { /* ignore */
            }
            try {
                databaseDynamics.closeConnection(conn);
            } catch (Exception e) { /* ignore */
            }
        }
        return prefValueInt;
    }


    /**
     * Same lookup as getPrefValueInt, but returns the text column. It can return null even with a
     * non-null default when the stored text column is SQL NULL, since getString returns null in
     * that case.
     */
    public String getPrefValueText(String prefName, String defaultVal) {
        String prefValueText = defaultVal;
        Connection conn = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            conn = databaseDynamics.openConnection(true, "GET_PREF_STRING");
            statement = conn.createStatement();
            rs = statement.executeQuery("SELECT * FROM " + TABLE_TYPE.tableName + " WHERE pref_name = '" + escapeSql(prefName) + "' ; ");
            if (rs.next()) {
                prefValueText = rs.getString("pref_value_text");
            }
        } catch (Exception e) {
            UrinalErrorManager.logHandledException("DB_PREFS_GET_TEXT_EXCEPT", e);
            if (urinalGame != null && urinalGame.runtimeManager != null) {
                urinalGame.runtimeManager.reportFirebaseError("DB_PREFS_GET_TEXT_EXCEPT", e);
            }
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) { /* ignore */
            }
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (Exception e) { /* ignore */
            }
            try {
                databaseDynamics.closeConnection(conn);
            } catch (Exception e) { /* ignore */
            }
        }
        return prefValueText;
    }

}
