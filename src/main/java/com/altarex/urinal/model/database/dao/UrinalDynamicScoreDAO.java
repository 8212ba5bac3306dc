/*
 * Keeps a history of finished matches and reads back the best ones. Each call to addMatchEndScore
 * appends one row with the match number, level reached, total score, played seconds and an ISO
 * date string; nothing in this class replaces or deletes rows. getTopFiveScores returns up to five
 * rows ranked by total_score and converts each one with readSavedScore. Unlike the save methods of
 * the other DAOs, both methods open and close their own connection through databaseDynamics, and
 * both log and report failures instead of throwing.
 */
package com.altarex.urinal.model.database.dao;

import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.manager.UrinalErrorManager;
import com.altarex.urinal.model.database.UrinalDatabaseDynamics;
import com.altarex.urinal.model.entity.UrinalSavedScoreRaw;
import com.altarex.urinal.model.type.UrinalDatabaseTableType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class UrinalDynamicScoreDAO
{
    private static final UrinalDatabaseTableType TABLE_TYPE  = UrinalDatabaseTableType.DYN_SCORE;
    private final UrinalGame urinalGame;
    private final UrinalDatabaseDynamics databaseDynamics;

    public UrinalDynamicScoreDAO(final UrinalGame urinalGame,
        final UrinalDatabaseDynamics databaseDynamics)
    {
        this.urinalGame = urinalGame;
        this.databaseDynamics = databaseDynamics;
    }

    public void createTable(Connection conn) throws Exception
    {
        String createTable = "CREATE TABLE "+TABLE_TYPE.tableName+" " +
          "(_id INTEGER PRIMARY KEY, " +
          "match_num INTEGER, "+
          "level_reached INTEGER, "+
          "total_score INTEGER, "+
          "played_seconds INTEGER, "+
          "date_iso TEXT "+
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

    /**
     * A failure here is silent to the caller: the method is void, so a lost score shows only in
     * the log and the optional report.
     */
    public void addMatchEndScore(UrinalSavedScoreRaw scoreRaw)
    {
        Connection conn = null;
        Statement statement = null;

        try
        {
            conn = databaseDynamics.openConnection(true, "ADD_MATCH_END_SCORE");
            statement = conn.createStatement();

            // Every value, numeric or not, is wrapped in single quotes as a SQL text literal, and
            // _id is left for the database to assign.
            statement.executeUpdate("INSERT INTO "+TABLE_TYPE.tableName
              +" ( match_num, level_reached, total_score, played_seconds, date_iso ) " //columns
                  +"VALUES ( '"+scoreRaw.matchSeqNum+"', '"+scoreRaw.levelNumber+"', '"+scoreRaw.totalScore
                      +"', '"+scoreRaw.totalMatchTimeSeconds+"', '"+scoreRaw.dateISOFormatted+"' ); ");
        }
        catch (Exception e)
        {
            UrinalErrorManager.logHandledException("DB_SCORE_ADD_SCORE_EXCEPT", e);
            if (urinalGame != null && urinalGame.runtimeManager != null)
            {
                urinalGame.runtimeManager.reportFirebaseError("DB_SCORE_ADD_SCORE_EXCEPT", e);
            }
        }
        finally
        {
            if (statement != null)
            {
                try { statement.close(); } catch (Exception e) {}
            }
            try	{ databaseDynamics.closeConnection(conn); } catch (Exception e) {}
        }
    }

    public List<UrinalSavedScoreRaw> getTopFiveScores()
    {
        Connection conn = null;
        Statement statement = null;
        ResultSet rs = null;
        List<UrinalSavedScoreRaw> savedScores = new ArrayList<UrinalSavedScoreRaw>();
        try
        {
            conn = databaseDynamics.openConnection(true, "GET_TOP_FIVE_SCORES");
            statement = conn.createStatement();
            // Highest total_score comes first, with at most five rows. With scores 90, 40 and 70
            // stored, the list is 90, 70, 40, and an empty table gives an empty list. Rows with
            // equal scores have no defined order between them.
            rs  = statement.executeQuery("SELECT * FROM "+TABLE_TYPE.tableName
              +" ORDER BY total_score DESC LIMIT 5 ; ");
            while (rs.next())
            {
                savedScores.add(readSavedScore(rs));
            }
        }
        catch (Exception e)
        {
            // Every Exception is caught, so even a runtime error while reading keeps the rows
            // already added and returns them.
            UrinalErrorManager.logHandledException("DB_SCORE_GET_TOP_FIVE_EXCEPT", e);
            if (urinalGame != null && urinalGame.runtimeManager != null)
            {
                urinalGame.runtimeManager.reportFirebaseError("DB_SCORE_GET_TOP_FIVE_EXCEPT", e);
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
        return savedScores;
    }

    private UrinalSavedScoreRaw readSavedScore(final ResultSet rs) throws SQLException
    {
        // getInt gives 0 for a NULL column; date_iso is returned as the stored text without
        // parsing.
        int match_num = rs.getInt("match_num");
        int level_reached = rs.getInt("level_reached");
        int total_score = rs.getInt("total_score");
        int played_seconds = rs.getInt("played_seconds");

        String date_iso = rs.getString("date_iso");

        return new UrinalSavedScoreRaw(match_num, level_reached, total_score, played_seconds, date_iso);
    }

}
