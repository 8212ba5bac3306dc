/*
 * Persists the saved janitors, each a base line and column pair, in their own table and reads them
 * back. createTable must run once before the other methods, because it issues a plain CREATE
 * TABLE. saveJanitors replaces the whole table with the given list over a connection the caller
 * supplies and leaves open. loadJanitors opens and closes its own connection through
 * databaseDynamics. Save and load failures are logged, reported when the game's runtime manager
 * exists, and become a false result or a possibly partial list instead of being thrown.
 */
package com.altarex.urinal.model.database.dao;

import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.manager.UrinalErrorManager;
import com.altarex.urinal.model.database.UrinalDatabaseDynamics;
import com.altarex.urinal.model.entity.raw.UrinalSavedJanitorRaw;
import com.altarex.urinal.model.type.UrinalDatabaseTableType;
import com.altarex.urinal.util.ValuePairs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class UrinalDynamicSaveJanitorsDAO
{
    private static final UrinalDatabaseTableType TABLE_TYPE  = UrinalDatabaseTableType.DYN_SAVE_JANITORS;
    private final UrinalGame urinalGame;
    private final UrinalDatabaseDynamics databaseDynamics;

    public UrinalDynamicSaveJanitorsDAO(final UrinalGame urinalGame,
        final UrinalDatabaseDynamics databaseDynamics)
    {
        this.urinalGame = urinalGame;
        this.databaseDynamics = databaseDynamics;
    }

    /**
     * There is no IF NOT EXISTS clause, so calling this when the table already exists makes
     * execute throw, and that exception reaches the caller after the statement is closed. The
     * inserts never write _id, so the database supplies its values.
     */
    public void createTable(Connection conn) throws Exception
    {
        String createTable = "CREATE TABLE "+TABLE_TYPE.tableName+" " +
          "(_id INTEGER PRIMARY KEY, " +
          "base_line INTEGER, " +
          "base_col INTEGER " +
          ") ";
        Statement statement = conn.createStatement();
        try
        {
            statement.execute(createTable);
        }
        finally
        {
            // Close errors are swallowed so they cannot replace an exception from execute.
            try { statement.close(); } catch (Exception e) {}
        }
    }

    //HELPER-------------------------------------------------
    private UrinalSavedJanitorRaw readSavedJanitor(final ResultSet rs) throws SQLException
    {
        // getInt yields 0 for a SQL NULL, so a row missing either coordinate loads as 0 rather
        // than failing.
        int base_line = rs.getInt("base_line");
        int base_col = rs.getInt("base_col");

        return new UrinalSavedJanitorRaw(base_line, base_col);
    }

    //SAVE/LOAD METHODS--------------------------------------------
    public boolean saveJanitors(Connection conn, final List<UrinalSavedJanitorRaw> saveJanitors)
    {
        // The connection belongs to the caller and is never closed here; only the statement is. An
        // empty list clears the table and still returns true. A null list makes the loop throw,
        // and the catch turns that into false.
        Statement statement = null;
        try
        {
            statement = conn.createStatement();
            //clear all previously saved data
            statement.executeUpdate("DELETE FROM "+TABLE_TYPE.tableName+" ; ");

            for (UrinalSavedJanitorRaw janitor : saveJanitors)
            {
                ValuePairs values = new ValuePairs();
                values.put("base_line", janitor.baseLine);
                values.put("base_col", janitor.baseCol);
                statement.executeUpdate("INSERT INTO "+TABLE_TYPE.tableName+" ("+values.getColumns()+") VALUES ("+values.getValues()+") ");
            }
        }
        catch (Exception e)
        {
            UrinalErrorManager.logHandledException("DB_ERR_SAVE_JANITORS", e);
            if (urinalGame != null && urinalGame.runtimeManager != null)
            {
                urinalGame.runtimeManager.reportFirebaseError("DB_ERR_SAVE_JANITORS", e);
            }
            return false;
        }
        finally
        {
            if (statement != null)
            {
                try { statement.close(); } catch (Exception e) {}
            }
        }
        return true;
    }

    public List<UrinalSavedJanitorRaw> loadJanitors()
    {
        Connection conn = null;
        Statement statement = null;
        ResultSet rs = null;
        // Created before the try so the method never returns null: an empty table, or a failure
        // before the first row, gives an empty list.
        List<UrinalSavedJanitorRaw> savedJanitors = new ArrayList<UrinalSavedJanitorRaw>();
        try
        {
            conn = databaseDynamics.openConnection(true, "LOAD_SAVED_JANITORS");
            statement = conn.createStatement();
            rs = statement.executeQuery("SELECT * FROM "+TABLE_TYPE.tableName+" ; ");
            while (rs.next())
            {
                savedJanitors.add(readSavedJanitor(rs));
            }
        }
        catch (SQLException e)
        {
            // Only SQLException is caught, and rows already added stay in the list, so a failure
            // mid-read returns a partial result. Other exceptions propagate once the finally block
            // has run.
            UrinalErrorManager.logHandledException("DB_EXCEPT_READ_SAVED_JANITORS", e);
            if (urinalGame != null && urinalGame.runtimeManager != null)
            {
                urinalGame.runtimeManager.reportFirebaseError("DB_EXCEPT_READ_SAVED_JANITORS", e);
            }
        }
        finally
        {
            if (rs != null)
            {
                try { rs.close(); } catch (Exception e) {}
            }
            if (statement != null)
            {
                try { statement.close(); } catch (Exception e) {}
            }
            try	{ databaseDynamics.closeConnection(conn); } catch (Exception e) {}
        }

        return savedJanitors;
    }

}
