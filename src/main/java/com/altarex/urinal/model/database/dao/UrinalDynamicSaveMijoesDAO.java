/*
 * Saves and restores the state of each mijao as one row. A row holds the VIP type and level,
 * position, person state, need, happiness and dirt levels, two flags, an entry tick and three exit
 * statistics. createTable builds the table once, and saveMijoes replaces every row through a
 * connection the caller owns. loadMijoes opens its own connection through databaseDynamics and
 * rebuilds UrinalSavedMijaoRaw objects via readSavedMijao. Enums travel as their name() text and
 * booleans as 1 or 0, so a new field needs a column in createTable, a put in saveMijoes and a read
 * in readSavedMijao, kept in step.
 */
package com.altarex.urinal.model.database.dao;

import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.manager.UrinalErrorManager;
import com.altarex.urinal.model.database.UrinalDatabaseDynamics;
import com.altarex.urinal.model.entity.raw.UrinalSavedMijaoRaw;
import com.altarex.urinal.model.type.UrinalDatabaseTableType;
import com.altarex.urinal.model.type.UrinalMijaoVipType;
import com.altarex.urinal.model.type.UrinalPersonState;
import com.altarex.urinal.util.ValuePairs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class UrinalDynamicSaveMijoesDAO
{
    private static final UrinalDatabaseTableType TABLE_TYPE = UrinalDatabaseTableType.DYN_SAVE_MIJOES;
    private final UrinalGame urinalGame;
    private final UrinalDatabaseDynamics databaseDynamics;

    public UrinalDynamicSaveMijoesDAO(final UrinalGame urinalGame,
                                          final UrinalDatabaseDynamics databaseDynamics)
    {
        this.urinalGame = urinalGame;
        this.databaseDynamics = databaseDynamics;
    }

    public void createTable(Connection conn) throws Exception
    {
        // Without IF NOT EXISTS this throws when the table is already there, and the exception is
        // left to the caller.
        String createTable = "CREATE TABLE "+TABLE_TYPE.tableName+" " +
          "(_id INTEGER PRIMARY KEY, " +
          "vip_type TEXT, "+
          "vip_level INTEGER, "+
          "pos_x INTEGER, "+
          "pos_y INTEGER, "+
          "person_state TEXT,  "+
          "need_pee_level INTEGER, "+
          "happiness_level INTEGER, "+
          "dirty_level INTEGER, "+
          "has_mijated INTEGER, "+

          "has_give_up_mijo INTEGER,  "+

          "time_entered_toilet_ticks INTEGER, "+
          "stats_visit_time_ticks INTEGER, "+
          "stats_exit_happ INTEGER, "+
          "stats_exit_pee_level INTEGER "+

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
    private UrinalSavedMijaoRaw readSavedMijao(final ResultSet rs) throws SQLException
    {
        String vip_type = rs.getString("vip_type");
        int vip_level = rs.getInt("vip_level");
        int pos_x = rs.getInt("pos_x");
        int pos_y = rs.getInt("pos_y");
        String person_state = rs.getString("person_state");
        int need_pee_level = rs.getInt("need_pee_level");
        int happiness_level = rs.getInt("happiness_level");
        int dirty_level = rs.getInt("dirty_level");
        // Any positive stored value reads as true, and saveMijoes writes only 1 or 0, so true
        // round-trips as 1 and false as 0. A NULL column reads through getInt as 0, and so as
        // false.
        boolean has_mijated = rs.getInt("has_mijated") > 0 ? true : false;

        boolean hasGiveUpMijo = rs.getInt("has_give_up_mijo") > 0 ? true : false;

        int time_entered_toilet_ticks = rs.getInt("time_entered_toilet_ticks");

        int stats_visit_time_ticks = rs.getInt("stats_visit_time_ticks");
        int stats_exit_happ = rs.getInt("stats_exit_happ");
        int stats_exit_pee_level = rs.getInt("stats_exit_pee_level");

        // Names are turned back into enums only after every column is read. The empty string that
        // saveMijoes writes for a null enum is passed here unchanged.
        UrinalMijaoVipType vipTypeObj = UrinalMijaoVipType.fromName(vip_type);
        UrinalPersonState personStateObj = UrinalPersonState.fromName(person_state);

        // Arguments are positional, so their order must match the UrinalSavedMijaoRaw constructor;
        // swapping two int columns here would still compile and would silently mix fields.
        return new UrinalSavedMijaoRaw(vipTypeObj, vip_level, pos_x, pos_y, personStateObj,
          need_pee_level, happiness_level, dirty_level, has_mijated, hasGiveUpMijo,
            time_entered_toilet_ticks, stats_visit_time_ticks, stats_exit_happ, stats_exit_pee_level);
    }

    //SAVE/LOAD METHODS--------------------------------------------
    public boolean saveMijoes(Connection conn, final List<UrinalSavedMijaoRaw> saveMijoes)
    {
        // Uses the caller's connection without closing it. An empty list leaves the table empty
        // and returns true; a null list fails in the loop and returns false.
        Statement statement = null;
        try
        {
            statement = conn.createStatement();
            //clear all previously saved data
            statement.executeUpdate("DELETE FROM "+TABLE_TYPE.tableName+" ; ");

            for (UrinalSavedMijaoRaw mijao : saveMijoes)
            {
                ValuePairs values = new ValuePairs();
                // These defaults keep a null enum from throwing on name(); such a value is stored
                // as an empty string instead of SQL NULL.
                String personStateString = "";
                String vipTypeString = "";

                if (mijao.personState != null)
                {
                    personStateString = mijao.personState.name();
                }
                if (mijao.vipType != null)
                {
                    vipTypeString = mijao.vipType.name();
                }

                values.put("vip_type", vipTypeString);
                values.put("vip_level", mijao.vipLevel);
                values.put("pos_x", mijao.posX);
                values.put("pos_y", mijao.posY);
                values.put("person_state", personStateString);
                values.put("need_pee_level", mijao.needPeeLevel);
                values.put("happiness_level", mijao.happinessLevel);
                values.put("dirty_level", mijao.dirtyLevel);
                // Stored as 1 or 0 because readSavedMijao treats any value above 0 as true.
                values.put("has_mijated", mijao.hasMijated ? 1 : 0);

                values.put("has_give_up_mijo", mijao.hasGiveUpMijo ? 1 : 0);

                values.put("time_entered_toilet_ticks", mijao.timeEnteredToiletTicks);

                values.put("stats_visit_time_ticks", mijao.statsVisitTimeTicks);
                // Column names differ from the field names here: stats_exit_happ holds
                // statsExitHappinessPct and stats_exit_pee_level holds statsPeeLevelPct.
                // readSavedMijao passes them back in those same positions.
                values.put("stats_exit_happ", mijao.statsExitHappinessPct);
                values.put("stats_exit_pee_level", mijao.statsPeeLevelPct);

                statement.executeUpdate("INSERT INTO "+TABLE_TYPE.tableName+" ("+values.getColumns()+") " +
                  "VALUES ("+values.getValues()+") ");
            }
        }
        catch (Exception e)
        {
            UrinalErrorManager.logHandledException("DB_ERR_SAVE_MIJOES", e);
            if (urinalGame != null && urinalGame.runtimeManager != null)
            {
                urinalGame.runtimeManager.reportFirebaseError("DB_ERR_SAVE_MIJOES", e);
            }
            // The caller sees only false, so logging and the optional report are the only record
            // of the exception.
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

    public List<UrinalSavedMijaoRaw> loadMijoes()
    {
        Connection conn = null;
        Statement statement = null;
        ResultSet rs = null;
        // Never null: the list is empty when the table has no rows or the query fails before the
        // first row.
        List<UrinalSavedMijaoRaw> savedMijoes = new ArrayList<UrinalSavedMijaoRaw>();
        try
        {
            conn = databaseDynamics.openConnection(true, "LOAD_SAVED_MIJOES");
            statement = conn.createStatement();
            rs = statement.executeQuery("SELECT * FROM "+TABLE_TYPE.tableName+" ; ");
            while (rs.next())
            {
                savedMijoes.add(readSavedMijao(rs));
            }
        }
        catch (SQLException e)
        {
            // Only SQLException is caught, so rows read before the failure are kept and returned.
            // Other exceptions propagate once the finally block has closed everything.
            UrinalErrorManager.logHandledException("DB_EXCEPT_READ_SAVED_MIJOES", e);
            if (urinalGame != null && urinalGame.runtimeManager != null)
            {
                urinalGame.runtimeManager.reportFirebaseError("DB_EXCEPT_READ_SAVED_MIJOES", e);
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
            // Called even if openConnection threw and conn is still null; errors on close are
            // ignored.
            try	{ databaseDynamics.closeConnection(conn); } catch (Exception e) {}
        }

        return savedMijoes;
    }

}
