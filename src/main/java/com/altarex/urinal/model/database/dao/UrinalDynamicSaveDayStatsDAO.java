/*
 * Saves and restores the per-level statistics of one game day in a dynamic-database table that
 * holds one row per level. saveDayStats replaces the table's contents with one row per entry in
 * the info's levels array, on a caller's connection it leaves open. loadDayStats opens its own
 * connection, reads up to three rows through readLevelStats, and builds a UrinalDayStatsInfo whose
 * day number comes from the first row's level number. The thirteen data columns appear in
 * createTable, in the insert and in readLevelStats, so changing a column means editing all three.
 */
package com.altarex.urinal.model.database.dao;

import com.badlogic.gdx.Gdx;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.manager.UrinalErrorManager;
import com.altarex.urinal.model.database.UrinalDatabaseDynamics;
import com.altarex.urinal.model.entity.UrinalDayStatsInfo;
import com.altarex.urinal.model.entity.UrinalDayStatsLevelInfo;
import com.altarex.urinal.model.type.UrinalDatabaseTableType;
import com.altarex.urinal.util.UrinalUtil;
import com.altarex.urinal.util.ValuePairs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class UrinalDynamicSaveDayStatsDAO {

    /**
     * Public so code outside the DAO can refer to this table type.
     */
    public static final UrinalDatabaseTableType TABLE_TYPE = UrinalDatabaseTableType.DYN_SAVE_DAYSTATS;

    private final UrinalGame urinalGame;
    private final UrinalDatabaseDynamics databaseDynamics;

    public UrinalDynamicSaveDayStatsDAO(UrinalGame urinalGame, UrinalDatabaseDynamics databaseDynamics) {
        this.urinalGame = urinalGame;
        this.databaseDynamics = databaseDynamics;
    }

    public void createTable(Connection conn) throws Exception {
        final String createTable = "CREATE TABLE " + TABLE_TYPE.tableName + " "
                + "( _id INTEGER PRIMARY KEY, "
                + "level_num INTEGER, "
                + "num_mijoes INTEGER, "
                + "earn_admit INTEGER, "
                + "earn_tip INTEGER, "
                + "earn_gems INTEGER, "
                + "earn_bonus INTEGER, "
                + " "
                + "spent_constr INTEGER, "
                + "spent_janitor INTEGER, "
                + "spent_extras INTEGER, "
                + "count_mijadas INTEGER, "
                + " "
                + "accum_happ_pct INTEGER, "
                + "accum_pee_pct INTEGER, "
                + "accum_time_secs INTEGER "
                + ") ";

        // The finally block closes the statement even when CREATE TABLE throws; the exception
        // still reaches the caller, who owns the connection.
        Statement statement = conn.createStatement();
        try {
            statement.execute(createTable);
        } finally {
            statement.close();
        }
    }


    /**
     * Reads the row the result set currently points at, by column name, so the caller must already
     * have called next(). The arguments must follow the UrinalDayStatsLevelInfo constructor's
     * parameter order, as all of them are ints after the first.
     */
    private UrinalDayStatsLevelInfo readLevelStats(ResultSet rs) throws SQLException {

        final int level_num = rs.getInt("level_num");
        final int num_mijoes = rs.getInt("num_mijoes");
        final int earn_admit = rs.getInt("earn_admit");
        final int earn_tip = rs.getInt("earn_tip");
        final int earn_gems = rs.getInt("earn_gems");
        final int earn_bonus = rs.getInt("earn_bonus");
        final int spent_constr = rs.getInt("spent_constr");
        final int spent_janitor = rs.getInt("spent_janitor");
        final int spent_extras = rs.getInt("spent_extras");
        final int count_mijadas = rs.getInt("count_mijadas");
        final int accum_happ_pct = rs.getInt("accum_happ_pct");
        final int accum_pee_pct = rs.getInt("accum_pee_pct");
        final int accum_time_secs = rs.getInt("accum_time_secs");

        return new UrinalDayStatsLevelInfo(false, level_num, num_mijoes, earn_admit, earn_tip, earn_gems, earn_bonus, spent_constr, spent_janitor, spent_extras, count_mijadas, accum_happ_pct, accum_pee_pct, accum_time_secs);
    }


    /**
     * Returns true only if the delete and every insert succeed; otherwise it logs, reports and
     * returns false. The caller's connection stays open, and if it is not in auto-commit mode, the
     * caller decides by commit or rollback whether a partial write survives. Three level entries
     * give three rows.
     */
    public boolean saveDayStats(Connection conn, UrinalDayStatsInfo saveDayStats) {
        boolean result = false;

        Statement statement = null;
        try {
            statement = conn.createStatement();
            // Clearing the table first means the saved rows are exactly this day's levels and
            // nothing from an earlier save.
            statement.executeUpdate("DELETE FROM " + TABLE_TYPE.tableName + " ; ");

            // A null entry in levels throws NullPointerException when its fields are read; the
            // catch turns that into false, after any earlier rows were already inserted.
            for (UrinalDayStatsLevelInfo levelElem : saveDayStats.levels) {
                final ValuePairs values = new ValuePairs();
                values.put("level_num", levelElem.levelNum);
                values.put("num_mijoes", levelElem.numMijoes);
                values.put("earn_admit", levelElem.earnedAdmittance);
                values.put("earn_tip", levelElem.earnedTip);
                values.put("earn_gems", levelElem.earnedGems);
                values.put("earn_bonus", levelElem.earnedBonuses);
                values.put("spent_constr", levelElem.spentConstruction);
                values.put("spent_janitor", levelElem.spentJanitorWage);
                values.put("spent_extras", levelElem.spentExtras);
                values.put("count_mijadas", levelElem.totalMijadas);
                values.put("accum_happ_pct", levelElem.accumExitHappinessPct);
                values.put("accum_pee_pct", levelElem.accumPeeLevelPct);
                values.put("accum_time_secs", levelElem.accumVisitTimeSeconds);
                // ValuePairs supplies the column list and the value list from the same puts, so
                // they stay aligned. readLevelStats reads by name, so the order of the puts does
                // not matter for loading.
                statement.executeUpdate("INSERT INTO " + TABLE_TYPE.tableName + " (" + values.getColumns() + ") VALUES (" + values.getValues() + ") ");
            }

            result = true;
        } catch (Exception e) {
            UrinalErrorManager.logHandledException("DB_ERR_SAVE_HEADER", e);
            if (urinalGame != null && urinalGame.runtimeManager != null) {
                urinalGame.runtimeManager.reportFirebaseError("DB_ERR_SAVE_HEADER", e);
            }
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (Exception e) { /* ignore */
            }
        }

        return result;
    }


    /**
     * Always returns a new object, never null. Slots with no row stay null, and a failed read
     * gives day 0 and three null levels.
     */
    public UrinalDayStatsInfo loadDayStats() {

        Connection conn = null;
        Statement statement = null;
        ResultSet rs = null;
        // Three slots, matching the levels[0..2] copied out at the end.
        final UrinalDayStatsLevelInfo[] savedLevelInfo = new UrinalDayStatsLevelInfo[3];
        try {
            conn = databaseDynamics.openConnection(true, "LOAD_DAY_STATS");
            statement = conn.createStatement();
            // The query has no ORDER BY, so slot 0 gets whichever row the database returns first.
            rs = statement.executeQuery("SELECT * FROM " + TABLE_TYPE.tableName + " ; ");

            int levelIndex = 0;
            while (rs.next()) {
                if (levelIndex >= 3) {
                    // only the first 3 levels are kept
                    break;
                }
                savedLevelInfo[levelIndex] = readLevelStats(rs);
                levelIndex++;
            }

        } catch (SQLException e) {
            UrinalErrorManager.logHandledException("DB_EXCEPT_READ_SAVED_LEVEL_STATS", e);
            if (urinalGame != null && urinalGame.runtimeManager != null) {
                urinalGame.runtimeManager.reportFirebaseError("DB_EXCEPT_READ_SAVED_LEVEL_STATS", e);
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

        // with the values loaded, create the entity to return with the info.
        final UrinalDayStatsInfo statsSavedDay = new UrinalDayStatsInfo();

        // The day number comes from slot 0's level number through UrinalUtil. It stays 0 when no
        // row was read, whether the table was empty or the read failed first.
        int dayNum = 0;
        if (savedLevelInfo[0] != null) {
            dayNum = UrinalUtil.convertLevelNumberToDayNumber(savedLevelInfo[0].levelNum);
        } else {
            Gdx.app.log(getClass().getName(), "loadDayStats: Error loading stats - Level array empty, day will be 0");
        }

        statsSavedDay.dayNumber = dayNum;
        // The copied slots fill the levels array of the new UrinalDayStatsInfo. With fewer than
        // three saved rows, the remaining entries are null, and callers must allow for that.
        statsSavedDay.levels[0] = savedLevelInfo[0];
        statsSavedDay.levels[1] = savedLevelInfo[1];
        statsSavedDay.levels[2] = savedLevelInfo[2];

        return statsSavedDay;
    }


}
