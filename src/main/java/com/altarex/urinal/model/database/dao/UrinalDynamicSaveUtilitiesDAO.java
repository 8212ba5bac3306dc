/*
 * Stores the placed utilities, each a type, a grid line and column, and a rotation, and reads them
 * back. saveUtilities wipes the table and inserts one row per item over the caller's open
 * connection, and leaves that connection open. loadUtilities opens and closes its own connection
 * through databaseDynamics and maps every row with readSavedUtility. Both enums are saved as
 * name() text, with an empty string standing for null, and are turned back into enums by their
 * fromName methods. Errors in save or load are logged, reported when the runtime manager exists,
 * and come back as false or as the rows read so far.
 */
package com.altarex.urinal.model.database.dao;

import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.manager.UrinalErrorManager;
import com.altarex.urinal.model.database.UrinalDatabaseDynamics;
import com.altarex.urinal.model.entity.raw.UrinalSavedUtilityRaw;
import com.altarex.urinal.model.type.UrinalDatabaseTableType;
import com.altarex.urinal.model.type.UrinalDirectionType;
import com.altarex.urinal.model.type.UrinalUtilityType;
import com.altarex.urinal.util.ValuePairs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class UrinalDynamicSaveUtilitiesDAO
{
    private static final UrinalDatabaseTableType TABLE_TYPE  = UrinalDatabaseTableType.DYN_SAVE_UTILITIES;
    private final UrinalGame urinalGame;
    private final UrinalDatabaseDynamics databaseDynamics;

    public UrinalDynamicSaveUtilitiesDAO(final UrinalGame urinalGame,
        final UrinalDatabaseDynamics databaseDynamics)
    {
        this.urinalGame = urinalGame;
        this.databaseDynamics = databaseDynamics;
    }

    public void createTable(Connection conn) throws Exception
    {
        // Fails if the table already exists, since there is no IF NOT EXISTS; the exception is
        // left to the caller.
        String createTable = "CREATE TABLE "+TABLE_TYPE.tableName+" " +
          "(_id INTEGER PRIMARY KEY, " +
          "util_type TEXT, "+
          "pos_line INTEGER, "+
          "pos_col INTEGER, "+
          "rotation TEXT " +
          ") ";
        Statement statement = conn.createStatement();
        try
        {
            statement.execute(createTable);
        }
        finally
        {
            try { statement.close(); } catch (Exception e) {}
        }
    }

    //HELPER-------------------------------------------------
    private UrinalSavedUtilityRaw readSavedUtility(final ResultSet rs) throws SQLException
    {
        String util_type = rs.getString("util_type");
        // getInt returns 0 for NULL, so a missing position loads as line or column 0.
        int pos_line = rs.getInt("pos_line");
        int pos_col = rs.getInt("pos_col");
        String rotation = rs.getString("rotation");

        // Both columns hold the name() text written by saveUtilities, or an empty string where the
        // enum was null.
        UrinalUtilityType utilTypeObj = UrinalUtilityType.fromName(util_type);
        UrinalDirectionType rotationType = UrinalDirectionType.fromName(rotation);

        return new UrinalSavedUtilityRaw(utilTypeObj, pos_line, pos_col, rotationType);
    }

    //SAVE/LOAD METHODS--------------------------------------------
    public boolean saveUtilities(Connection conn, final List<UrinalSavedUtilityRaw> saveUtilities)
    {
        // Returns true only when the delete and all inserts succeed, so an empty list clears the
        // table and returns true. The caller's connection stays open.
        Statement statement = null;
        try
        {
            statement = conn.createStatement();
            //clear all previously saved data
            statement.executeUpdate("DELETE FROM "+TABLE_TYPE.tableName+" ; ");

            for (UrinalSavedUtilityRaw util : saveUtilities)
            {
                ValuePairs values = new ValuePairs();
                String utilTypeString = "";
                String rotationString = "";
                // These null checks avoid a NullPointerException from name(); the row is still
                // saved, with an empty string in that column.
                if (util.utilType != null)
                {
                    utilTypeString = util.utilType.name();
                }
                if (util.rotation != null)
                {
                    rotationString = util.rotation.name();
                }

                values.put("util_type", utilTypeString);
                values.put("pos_line", util.posLine);
                values.put("pos_col", util.posCol);
                values.put("rotation", rotationString);
                // _id is left out of the column list, so the database assigns it.
                statement.executeUpdate("INSERT INTO "+TABLE_TYPE.tableName+" ("+values.getColumns()+") VALUES ("+values.getValues()+") ");
            }
        }
        catch (Exception e)
        {
            UrinalErrorManager.logHandledException("DB_ERR_SAVE_UTILITIES", e);
            if (urinalGame != null && urinalGame.runtimeManager != null)
            {
                urinalGame.runtimeManager.reportFirebaseError("DB_ERR_SAVE_UTILITIES", e);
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

    public List<UrinalSavedUtilityRaw> loadUtilities()
    {
        Connection conn = null;
        Statement statement = null;
        ResultSet rs = null;
        // Returned as is on failure, so callers always get a list, possibly empty or partial.
        List<UrinalSavedUtilityRaw> savedUtilities = new ArrayList<UrinalSavedUtilityRaw>();
        try
        {
            conn = databaseDynamics.openConnection(true, "LOAD_SAVED_UTILITIES");
            statement = conn.createStatement();
            rs = statement.executeQuery("SELECT * FROM "+TABLE_TYPE.tableName+" ; ");
            while (rs.next())
            {
                savedUtilities.add(readSavedUtility(rs));
            }
        }
        catch (SQLException e)
        {
            // Only SQLException is handled here; other exceptions propagate after the finally
            // block.
            UrinalErrorManager.logHandledException("DB_EXCEPT_READ_SAVED_UTILITIES", e);
            if (urinalGame != null && urinalGame.runtimeManager != null)
            {
                urinalGame.runtimeManager.reportFirebaseError("DB_EXCEPT_READ_SAVED_UTILITIES", e);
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
            // Runs even if conn is null because openConnection failed; errors on close are
            // dropped.
            try	{ databaseDynamics.closeConnection(conn); } catch (Exception e) {}
        }

        return savedUtilities;
    }

}
