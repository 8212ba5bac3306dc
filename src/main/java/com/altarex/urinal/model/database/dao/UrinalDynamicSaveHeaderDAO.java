/*
 * Stores the single saved-match header, a flat record of level progress, score, boosts, upgrades,
 * tick timings and discount flags, in one table and reads it back. saveHeader clears the table and
 * inserts one row on a caller-owned connection, so at most one header remains after it succeeds.
 * existsSavedMatch counts rows to decide whether a saved match exists, and loadHeader reads the
 * first row back into a UrinalSavedHeaderRaw. Booleans are stored as 1 or 0 and the level state as
 * its enum name. Failures are logged and reported and surface as false or null, while createTable
 * throws.
 */
package com.altarex.urinal.model.database.dao;

import com.badlogic.gdx.Gdx;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.manager.UrinalErrorManager;
import com.altarex.urinal.model.database.UrinalDatabaseDynamics;
import com.altarex.urinal.model.entity.raw.UrinalSavedHeaderRaw;
import com.altarex.urinal.model.type.UrinalDatabaseTableType;
import com.altarex.urinal.model.type.UrinalMatchLevelState;
import com.altarex.urinal.util.ValuePairs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class UrinalDynamicSaveHeaderDAO {
	private static final UrinalDatabaseTableType TABLE_TYPE = UrinalDatabaseTableType.DYN_SAVE_HEADER;

	/**
	 * Optional: errors are reported through its runtime manager only when both it and that manager
	 * are non-null.
	 */
	private final UrinalGame urinalGame;
	/**
	 * Used by existsSavedMatch and loadHeader, which each open and close their own connection
	 * through it.
	 */
	private final UrinalDatabaseDynamics databaseDynamics;

	public UrinalDynamicSaveHeaderDAO(final UrinalGame urinalGame, final UrinalDatabaseDynamics databaseDynamics) {
		this.urinalGame = urinalGame;
		this.databaseDynamics = databaseDynamics;
	}

	/**
	 * Throws on failure so the caller sees a failed schema setup; the statement is closed either
	 * way and a close error is swallowed.
	 */
	public void createTable(final Connection conn) throws Exception {
		final String createTable =
				"CREATE TABLE " + TABLE_TYPE.tableName + " ("
						+ "_id INTEGER PRIMARY KEY, "
						+ "level_num INTEGER, "
						+ "level_state TEXT, "
						+ "total_ticks INTEGER, "
						+ "total_score INTEGER, "
						+ "total_lives INTEGER, "
						+ "played_seconds INTEGER,  "
						+ "boost_speed_percent INTEGER, "
						+ "boost_happ_percent INTEGER, "
						+ "boost_clean_percent INTEGER,  "
						+ "next_rat_level_num INTEGER, "
						+ "rat_alive_ticks INTEGER, "
						+ "toilet_size INTEGER, "
						+ "count_early_level_finishes INTEGER, "
						+ "count_rats_killed INTEGER,  "
						+ "upgrade_tv INTEGER, "
						+ "upgrade_janitor INTEGER, "
						+ "upgrade_urinal INTEGER, "
						+ "upgrade_extratip INTEGER, "
						+ "upgrade_price INTEGER, "
						+ "upgrade_expand INTEGER, "
						+ "ticks_starting INTEGER, "
						+ "ticks_releasing INTEGER,  "
						+ "ticks_minimum_wait INTEGER, "
						+ "ticks_extra_mijoes_wait INTEGER, "
						+ "ticks_finishing INTEGER, "
						+ "has_boost_speed INTEGER, "
						+ "has_boost_happ INTEGER, "
						+ "has_boost_clean INTEGER,  "
						+ "boost_times_extralife INTEGER, "
						+ "boost_times_happ INTEGER, "
						+ "boost_times_clean INTEGER, "
						+ "boost_times_speed INTEGER, "
						+ "boost_times_video INTEGER, "
						+ "total_cash INTEGER , "
						+ "level_auto_released_mijoes INTEGER,  "
						+ "ps_disc_boosts INTEGER, "
						+ "ps_disc_constr INTEGER, "
						+ "ps_disc_janitor INTEGER, "
						+ "ps_disc_upgrades INTEGER "
						+ ") ";
		final Statement statement = conn.createStatement();
		try {
			statement.execute(createTable);
		} finally {
			try { statement.close(); } catch (final Exception e) { }
		}
	}

	/**
	 * Reads the current row by column name. A NULL integer reads as 0 through getInt, and each
	 * flag column is true only when its value is above 0, so a stored 1 gives true while 0, NULL
	 * or a negative value gives false.
	 */
	private UrinalSavedHeaderRaw readSavedHeader(final ResultSet resultSet) throws SQLException {
		final int level_num = resultSet.getInt("level_num");
		final String level_state = resultSet.getString("level_state");
		final int total_ticks = resultSet.getInt("total_ticks");
		final int total_score = resultSet.getInt("total_score");
		final int total_lives = resultSet.getInt("total_lives");
		final int played_seconds = resultSet.getInt("played_seconds");
		final int boost_speed_percent = resultSet.getInt("boost_speed_percent");
		final int boost_happ_percent = resultSet.getInt("boost_happ_percent");
		final int boost_clean_percent = resultSet.getInt("boost_clean_percent");
		final int next_rat_level_num = resultSet.getInt("next_rat_level_num");
		final int rat_alive_ticks = resultSet.getInt("rat_alive_ticks");
		final int toilet_size = resultSet.getInt("toilet_size");
		final int count_early_level_finishes = resultSet.getInt("count_early_level_finishes");
		final int count_rats_killed = resultSet.getInt("count_rats_killed");
		final int upgrade_tv = resultSet.getInt("upgrade_tv");
		final int upgrade_janitor = resultSet.getInt("upgrade_janitor");
		final int upgrade_urinal = resultSet.getInt("upgrade_urinal");
		final int upgrade_extratip = resultSet.getInt("upgrade_extratip");
		final int upgrade_price = resultSet.getInt("upgrade_price");
		final int upgrade_expand = resultSet.getInt("upgrade_expand");
		final int ticks_starting = resultSet.getInt("ticks_starting");
		final int ticks_releasing = resultSet.getInt("ticks_releasing");
		final int ticks_minimum_wait = resultSet.getInt("ticks_minimum_wait");
		final int ticks_extra_mijoes_wait = resultSet.getInt("ticks_extra_mijoes_wait");
		final int ticks_finishing = resultSet.getInt("ticks_finishing");
		final boolean has_boost_speed = resultSet.getInt("has_boost_speed") > 0 ? true : false;
		final boolean has_boost_happ = resultSet.getInt("has_boost_happ") > 0 ? true : false;
		final boolean has_boost_clean = resultSet.getInt("has_boost_clean") > 0 ? true : false;
		final int boost_times_extralife = resultSet.getInt("boost_times_extralife");
		final int boost_times_happ = resultSet.getInt("boost_times_happ");
		final int boost_times_clean = resultSet.getInt("boost_times_clean");
		final int boost_times_speed = resultSet.getInt("boost_times_speed");
		final int boost_times_video = resultSet.getInt("boost_times_video");
		final int total_cash = resultSet.getInt("total_cash");
		final int level_auto_released_mijoes = resultSet.getInt("level_auto_released_mijoes");
		final boolean ps_disc_boosts =  resultSet.getInt("ps_disc_boosts") > 0 ? true : false;
		final boolean ps_disc_constr =  resultSet.getInt("ps_disc_constr") > 0 ? true : false;
		final boolean ps_disc_janitor =  resultSet.getInt("ps_disc_janitor") > 0 ? true : false;
		final boolean ps_disc_upgrades =  resultSet.getInt("ps_disc_upgrades") > 0 ? true : false;

		// The stored text is turned back into the enum by name; saveHeader writes an empty string
		// when the state was null, and the header receives whatever fromName returns for that.
		final UrinalMatchLevelState levelStateObj = UrinalMatchLevelState.fromName(level_state);

		return new UrinalSavedHeaderRaw(level_num, levelStateObj, total_ticks, total_score, total_lives, played_seconds
				, boost_speed_percent, boost_happ_percent, boost_clean_percent
				, next_rat_level_num, rat_alive_ticks
				, toilet_size, count_early_level_finishes, count_rats_killed
				, upgrade_tv, upgrade_janitor, upgrade_urinal, upgrade_extratip, upgrade_price, upgrade_expand
				, ticks_starting, ticks_releasing, ticks_minimum_wait, ticks_extra_mijoes_wait, ticks_finishing
				, has_boost_speed, has_boost_happ, has_boost_clean
				, boost_times_extralife, boost_times_happ, boost_times_clean, boost_times_speed, boost_times_video
				, total_cash, level_auto_released_mijoes
				, ps_disc_boosts, ps_disc_constr, ps_disc_janitor, ps_disc_upgrades
		);
	}

	/**
	 * Replaces the saved header: the DELETE runs before the INSERT so repeated saves never leave
	 * two rows, which existsSavedMatch would treat as no saved match. Returns false if either
	 * statement fails; the connection belongs to the caller and stays open, and only the statement
	 * is closed.
	 */
	public boolean saveHeader(final Connection conn, final UrinalSavedHeaderRaw saveHeaderData) {
		boolean success = true;
		Statement statement = null;
		try {
			statement = conn.createStatement();

			//clear the previous saved header
			final String sqlReset = "DELETE FROM " + TABLE_TYPE.tableName + " ; ";
			statement.executeUpdate(sqlReset);

			final ValuePairs values = new ValuePairs();
			// Starts empty so a null level state is stored as an empty string instead of failing
			// on name().
			String levelStateString = "";
			if (saveHeaderData.levelState != null) {
				levelStateString = saveHeaderData.levelState.name();
			}
			values.put("level_num", saveHeaderData.levelNum);
			values.put("level_state", levelStateString);
			values.put("total_ticks", saveHeaderData.totalTicks);
			values.put("total_score", saveHeaderData.totalScore);
			values.put("total_lives", saveHeaderData.totalLives);
			values.put("played_seconds", saveHeaderData.playedSeconds);

			values.put("boost_speed_percent", saveHeaderData.boostSpeedPercent);
			values.put("boost_happ_percent", saveHeaderData.boostHappPercent);
			values.put("boost_clean_percent", saveHeaderData.boostCleanPercent);

			values.put("next_rat_level_num", saveHeaderData.nextRatLevelNum);
			values.put("rat_alive_ticks", saveHeaderData.ratAliveTicks);

			values.put("toilet_size", saveHeaderData.toiletSize);
			values.put("count_early_level_finishes", saveHeaderData.countEarlyLevelFinishes);
			values.put("count_rats_killed", saveHeaderData.countRatsKilled);

			values.put("upgrade_tv", saveHeaderData.upgradeTv);
			values.put("upgrade_janitor", saveHeaderData.upgradeJanitor);
			values.put("upgrade_urinal", saveHeaderData.upgradeUrinal);
			values.put("upgrade_extratip", saveHeaderData.upgradeExtraTip);
			values.put("upgrade_price", saveHeaderData.upgradePrice);

			values.put("ticks_starting", saveHeaderData.ticks_starting);
			values.put("ticks_releasing", saveHeaderData.ticks_releasing);
			values.put("ticks_minimum_wait", saveHeaderData.ticks_minimum_wait);
			values.put("ticks_extra_mijoes_wait", saveHeaderData.ticks_extra_mijoes_wait);
			values.put("ticks_finishing", saveHeaderData.ticks_finishing);

			// Flags become 1 or 0 to fit the INTEGER columns; readSavedHeader turns any value
			// above 0 back into true.
			values.put("has_boost_speed", saveHeaderData.has_boost_speed ? 1 : 0);
			values.put("has_boost_happ", saveHeaderData.has_boost_happ ? 1 : 0);
			values.put("has_boost_clean", saveHeaderData.has_boost_clean ? 1 : 0);

			values.put("boost_times_extralife", saveHeaderData.boostTimesPurchasedExtraLife);
			values.put("boost_times_happ", saveHeaderData.boostTimesPurchasedHappinessBoost);
			values.put("boost_times_clean", saveHeaderData.boostTimesPurchasedInstantClean);
			values.put("boost_times_speed", saveHeaderData.boostTimesPurchasedSpeedFrenzy);
			values.put("boost_times_video", saveHeaderData.boostTimesWatchedVideo);
			values.put("total_cash", saveHeaderData.totalCash);
			values.put("level_auto_released_mijoes", saveHeaderData.levelCountAutoReleasedMijoes);

			values.put("ps_disc_boosts", saveHeaderData.perkSingleDiscountBoosts ? 1 : 0);
			values.put("ps_disc_constr", saveHeaderData.perkSingleDiscountConstr ? 1 : 0);
			values.put("ps_disc_janitor", saveHeaderData.perkSingleDiscountJanitor ? 1 : 0);
			values.put("ps_disc_upgrades", saveHeaderData.perkSingleDiscountUpgrades ? 1 : 0);


			// A header field reaches the table only through a put above, so a new column needs
			// both a schema entry in createTable and a put here.
			final String sqlLoadGear = "INSERT INTO " + TABLE_TYPE.tableName + " (" + values.getColumns() + ") VALUES (" + values.getValues() + ") ";
			statement.executeUpdate(sqlLoadGear);
		} catch (final Exception e) {
			UrinalErrorManager.logHandledException("DB_ERR_SAVE_HEADER", e);
			if (urinalGame != null && urinalGame.runtimeManager != null) {
				urinalGame.runtimeManager.reportFirebaseError("DB_ERR_SAVE_HEADER", e);
			}
			success = false;
		} finally {
			if (statement != null) { try { statement.close(); } catch (final Exception e) { } }
		}
		return success;
	}

	/**
	 * Opens its own connection and counts header rows. An exception or an empty result leaves the
	 * count at 0, so the answer is false. For example, counts of 0, 1 and 3 give false, true and
	 * false, and the last also writes a log line.
	 */
	public boolean existsSavedMatch() {
		boolean exists;
		Connection conn = null;
		Statement statement = null;
		ResultSet rs = null;
		int totalSaves = 0;
		try {
			conn = databaseDynamics.openConnection(true, "CHECK_EXISTS_SAVED_MATCH");
			statement = conn.createStatement();
			rs = statement.executeQuery("SELECT count(*) as total_saves FROM " + TABLE_TYPE.tableName + " ; ");
			if (rs.next()) {
				totalSaves = rs.getInt("total_saves");
			}
		} catch (final Exception e) {
			UrinalErrorManager.logHandledException("DB_CHECK_EXISTS_SAVED_MATCH", e);
			if (urinalGame != null && urinalGame.runtimeManager != null) {
				urinalGame.runtimeManager.reportFirebaseError("DB_CHECK_EXISTS_SAVED_MATCH", e);
			}
		} finally {
			// Resources close in reverse order of opening, each guarded separately, so one failed
			// close cannot stop the others or change the result.
			if (rs != null) { try { rs.close(); } catch (final Exception e) { } }
			if (statement != null) { try { statement.close(); } catch (final Exception e) { } }
			try { databaseDynamics.closeConnection(conn); } catch (final Exception e) {  }
		}
		// Two or more rows do not arise from a successful saveHeader, so this case is only logged,
		// and the check below still yields false.
		if (totalSaves >= 2) {
			Gdx.app.log(getClass().getName(), "existsSavedMatch: BUG, 2+ saves");
		}
		exists = totalSaves == 1; //only a single saved header counts as a saved match
		return exists;
	}

	/**
	 * Returns the first row as a header, or null when the table is empty or a SQLException occurs.
	 * Callers can check existsSavedMatch first to tell these apart from a real save. Only one row
	 * is read even if more exist.
	 */
	public UrinalSavedHeaderRaw loadHeader() {
		Connection conn = null;
		Statement statement = null;
		ResultSet rs = null;
		UrinalSavedHeaderRaw savedHeader = null;
		try {
			conn = databaseDynamics.openConnection(true, "LOAD_SAVE_HEADER");
			statement = conn.createStatement();
			final String sqlLoadGear = "SELECT * FROM " + TABLE_TYPE.tableName + " ; ";
			rs = statement.executeQuery(sqlLoadGear);
			if (rs.next()) {
				savedHeader = readSavedHeader(rs);
			}
		} catch (final SQLException e) {
			UrinalErrorManager.logHandledException("DB_EXCEPT_READ_SAVED_HEADER", e);
			if (urinalGame != null && urinalGame.runtimeManager != null) {
				urinalGame.runtimeManager.reportFirebaseError("DB_EXCEPT_READ_SAVED_HEADER", e);
			}
		} finally {
			if (rs != null) { try { rs.close(); } catch (final Exception e) { } }
			if (statement != null) { try { statement.close(); } catch (final Exception e) { } }
			try { databaseDynamics.closeConnection(conn); } catch (final Exception e) {  }
		}
		return savedHeader;
	}

}
