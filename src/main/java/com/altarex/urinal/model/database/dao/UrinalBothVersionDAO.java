/*
 * Reads and writes a one-row version table, either in the static or in the dynamic database,
 * picked once at construction. The isStatic flag fixes tableType, and the private open and close
 * helpers send every connection this class opens to the matching database object. createTable
 * works on a connection the caller owns and fills the new table in one of two ways: static rows
 * come from populateTable through an insert callback, while the dynamic table gets version 2
 * through insertVersionDynamic, which updateVersionDynamic also uses. Failures are logged and
 * reported instead of thrown, except in createTable.
 */
package com.altarex.urinal.model.database.dao;

import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.manager.UrinalErrorManager;
import com.altarex.urinal.model.database.SqlInsertExecution;
import com.altarex.urinal.model.database.UrinalDatabaseDynamics;
import com.altarex.urinal.model.database.UrinalDatabaseStatics;
import com.altarex.urinal.model.type.UrinalDatabaseTableType;
import com.altarex.urinal.util.ValuePairs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class UrinalBothVersionDAO {

    private final UrinalGame urinalGame;
    private final UrinalDatabaseStatics databaseStatics;
    private final UrinalDatabaseDynamics databaseDyn;
    /**
     * Fixed at construction; it supplies the table name in every SQL string and decides which
     * database object opens and closes connections.
     */
    private final UrinalDatabaseTableType tableType;

    public UrinalBothVersionDAO(UrinalGame urinalGame, UrinalDatabaseStatics databaseStatics, UrinalDatabaseDynamics databaseDyn, boolean isStatic) {
        this.urinalGame = urinalGame;
        this.databaseStatics = databaseStatics;
        this.databaseDyn = databaseDyn;
        if (isStatic) {
            tableType = UrinalDatabaseTableType.STATIC_DB_VERSION;
        } else {
            tableType = UrinalDatabaseTableType.DYN_DB_VERSION;
        }
    }

    private Connection openDatabaseConnection(boolean isAutoCommit) {
        // The dynamic database also takes a label string, given here as a fixed tag; the static
        // one takes only the auto-commit flag.
        return (tableType.isStatic()) ? databaseStatics.openConnection(isAutoCommit) : databaseDyn.openConnection(isAutoCommit, "GET_CURRENT_VERSION_DYN");
    }

    private void closeDatabaseConnection(Connection conn) {
        if (tableType.isStatic()) {
            databaseStatics.closeConnection(conn);
        } else {
            databaseDyn.closeConnection(conn);
        }
    }

    /**
     * Returns db_version from the first row the SELECT yields, or -1 when there is no row or
     * anything fails. A SQLException, such as a query against a table not yet created, gives -1
     * without logging, so -1 also means "no version stored". Any other exception is logged under
     * SQL_CURR_VER and reported, and -1 is still returned.
     */
    public int getCurrentVersion() {
        int currentVer = -1;

        Connection conn = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            conn = openDatabaseConnection(true);
            statement = conn.createStatement();
            rs = statement.executeQuery("SELECT * FROM " + tableType.tableName + " ; ");
            // Only the first row counts; the dynamic write path deletes before inserting, so that
            // table holds one row.
            if (rs.next()) {
                currentVer = rs.getInt("db_version");
            }
        } catch (SQLException e) {
            // no readable version: -1 is returned
        } catch (Exception e) {
            UrinalErrorManager.logHandledException("SQL_CURR_VER", "DB Table: " + tableType.name(), e);
            if (urinalGame != null && urinalGame.runtimeManager != null) {
                urinalGame.runtimeManager.reportFirebaseError("SQL_CURR_VER", e);
            }
        } finally {
            // Each close has its own try, so a failure closing the result set still lets the
            // statement and then the connection be released.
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
                // Routed by tableType in the same way as openDatabaseConnection, so the connection
                // goes back to the database that opened it.
                closeDatabaseConnection(conn);
            } catch (Exception e) { /* ignore */
            }
        }
        return currentVer;
    }


    /**
     * Creates the table and populates its contents with initial values for Static, and 2 for Dynamic.
     */
    public void createTable(Connection conn) throws Exception {
        // The caller opens and closes the connection; db_version is the only data column besides
        // the _id key.
        final String createTable = "CREATE TABLE " + tableType.tableName + " (_id INTEGER PRIMARY KEY, db_version INTEGER )";

        Statement statement = conn.createStatement();
        statement.execute(createTable);
        // The dynamic branch closes this statement first because insertVersionDynamic creates its
        // own on the same connection.
        if (!tableType.isStatic()) {
            // dynamic insert
            statement.close();
            insertVersionDynamic(conn);
        } else {

            // static insert
            databaseStatics.populateTable(statement, tableType, new SqlInsertExecution() {
                @Override
                public void execInsert(UrinalDatabaseTableType tableType, String[] fields, Statement statement) {

                    // Only fields[0] is used, parsed as an int: a field "3" inserts db_version 3.
                    // A non-numeric field throws NumberFormatException out of the callback.
                    int db_version = Integer.parseInt(fields[0]); // version

                    final ValuePairs values = new ValuePairs();
                    values.put("db_version", db_version);

                    try {
                        statement.executeUpdate("INSERT INTO " + tableType.tableName + " (" + values.getColumns() + ") VALUES (" + values.getValues() + ") ");
                    } catch (SQLException e) {
                        UrinalErrorManager.logHandledException("DB_ERR_POPULATE_STATIC_TABLE", "DB: " + tableType.tableName, e);
                        if (urinalGame != null && urinalGame.runtimeManager != null) {
                            urinalGame.runtimeManager.reportFirebaseError("DB_ERR_POPULATE_STATIC_TABLE", e);
                        }
                        // execInsert declares no checked exception, so the SQLException is wrapped
                        // after logging so that the failure still leaves the callback.
                        throw new RuntimeException(e);
                    }
                }
            });
            statement.close();
        }
    }

    /**
     * Replaces the dynamic table's contents with one row holding version 2, on the caller's
     * connection, which is not closed here.
     */
    public void updateVersionDynamic(Connection conn) {
        insertVersionDynamic(conn);
    }

    private void insertVersionDynamic(Connection conn) {
        Statement statement = null;
        try {
            statement = conn.createStatement();
            // Deleting first means repeated calls still leave one row for getCurrentVersion to
            // read. Errors are logged and reported, not thrown, so the caller cannot see a failed
            // update.
            statement.executeUpdate("DELETE FROM " + tableType.tableName + " ; ");
            statement.executeUpdate("INSERT INTO " + tableType.tableName + " ( db_version ) VALUES ( '2' ); ");
        } catch (Exception e) {
            UrinalErrorManager.logHandledException("DB_INSERT_CURRENT_DYN_VER_EXCEPT", e);
            if (urinalGame != null && urinalGame.runtimeManager != null) {
                urinalGame.runtimeManager.reportFirebaseError("DB_INSERT_CURRENT_DYN_VER_EXCEPT", e);
            }
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (Exception e) { /* ignore */
            }
        }
    }
}
