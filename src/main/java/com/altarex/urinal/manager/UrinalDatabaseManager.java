/*
 * Prepares and wraps the game's two databases: a static one copied from a bundled asset at each
 * open, and a dynamic one holding preferences, scores and the saved match. On open, the static
 * file is rebuilt from CSVs if the copy fails. The dynamic one is created or upgraded by comparing
 * its stored version with the expected one. Everything else delegates to DAOs of the dynamic
 * database. A saved match is split across a header and several lists, which are loaded together
 * and written together on one shared connection.
 */
package com.altarex.urinal.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.database.UrinalDatabaseDynamics;
import com.altarex.urinal.model.database.UrinalDatabaseStatics;
import com.altarex.urinal.model.entity.UrinalDayStatsInfo;
import com.altarex.urinal.model.entity.UrinalSavedScoreRaw;
import com.altarex.urinal.model.entity.raw.UrinalSavedFloorLineRaw;
import com.altarex.urinal.model.entity.raw.UrinalSavedFullMatchDataRaw;
import com.altarex.urinal.model.entity.raw.UrinalSavedHeaderRaw;
import com.altarex.urinal.model.entity.raw.UrinalSavedJanitorRaw;
import com.altarex.urinal.model.entity.raw.UrinalSavedMijaoRaw;
import com.altarex.urinal.model.entity.raw.UrinalSavedUtilityRaw;
import com.altarex.urinal.util.UrinalConfigDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.util.List;

public class UrinalDatabaseManager {

    private final UrinalGame urinalGame;
    private final UrinalDatabaseStatics databaseStatics;
    private final UrinalDatabaseDynamics databaseDyn;

    private boolean isInitialized = false;

    public UrinalDatabaseManager(UrinalGame urinalGame) {
        this.urinalGame = urinalGame;
        // The runtime manager must already exist, since both database objects are built from it.
        this.databaseStatics = urinalGame.runtimeManager.buildDatabaseStatics();
        this.databaseDyn = urinalGame.runtimeManager.buildDatabaseDyn();
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Any failure to read the version yields -1, for example before the static database exists.
     */
    public int getStaticDbVersion() {
        int version = -1;
        try {
            version = databaseStatics.dbVersionDAO.getCurrentVersion();
        } catch (Exception e) {
        }
        return version;
    }
    /**
     * openDatabasesAndInitializeIfNeeded treats the -1 returned on any read failure as no dynamic
     * database at all.
     */
    public int getDynamicDbVersion() {
        int version = -1;
        try {
            version = databaseDyn.dbVersionDAO.getCurrentVersion();
        } catch (Exception e) {
        }
        return version;
    }

    public void openDatabasesAndInitializeIfNeeded() {

        //for debug - delete db
        if (UrinalConfigDebug.is_DELETE_DATABASE_DYNAMIC()) {
            Gdx.app.log(getClass().getName(), "openDatabasesAndInitializeIfNeeded: DELETING DYNAMIC DB");
            urinalGame.runtimeManager.deleteDatabase(UrinalDatabaseDynamics.DATABASE_DYNAMICS_NAME);
        }

        //copy the Statics DB file from the Assets folder, always replacing the existing one
        FileHandle srcStaticAssetFile = Gdx.files.internal("configs/urinalstatics.db");

        File destStaticsBkpFile = urinalGame.runtimeManager.getDatabaseFile(UrinalDatabaseStatics.DATABASE_STATICS_NAME);
        try {
            // Parent directories may not exist on a first run; failures here are ignored, and any
            // real problem surfaces in the copy below.
            destStaticsBkpFile.getParentFile().mkdirs();
        } catch (Exception e) {
        }

        boolean copyFileSuccess = false;
        try {
            InputStream in = srcStaticAssetFile.read();
            OutputStream out = new FileOutputStream(destStaticsBkpFile);
            // now write the bytes
            byte[] buf = new byte[1024];
            int len;
            // Copies in chunks of up to 1024 bytes until read returns 0 or -1.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            copyFileSuccess = true;
        } catch (Exception e) {
            Gdx.app.log(getClass().getName(), "openDatabasesAndInitializeIfNeeded: Failed to copy Statics DB ", e);
        }

        // A failed copy leaves no usable static file, so the tables are rebuilt from CSVs; a debug
        // flag forces the same rebuild.
        if (!copyFileSuccess || UrinalConfigDebug.is_DEBUG_REPLACE_STATIC_DATABASE_FROM_CSV()) {
            Gdx.app.log(getClass().getName(), "openDatabasesAndInitializeIfNeeded: CREATING DATABASE FROM CSVs!!!!!!!!!");
            databaseStatics.createDatabaseAndTablesFromCSV();
        }

        int currentDynamicDbVersion = getDynamicDbVersion();
        int expectedDynamicDbVersion = UrinalDatabaseDynamics.DATABASE_VERSION;

        UrinalErrorManager.logDebugMessage("CurrDyn[" + currentDynamicDbVersion + "]  ExpDyn[" + expectedDynamicDbVersion + "]");

        // A stored version of 3 with 5 expected would upgrade from 3 to 5, while an equal or
        // higher stored version is left unchanged.
        if (currentDynamicDbVersion < 0) {
            databaseDyn.createDatabaseAndTables();
        } else if (currentDynamicDbVersion < expectedDynamicDbVersion) {
            //upgrade!!!
            databaseDyn.upgradeFromToVersions(currentDynamicDbVersion, expectedDynamicDbVersion);
        }

        // Set only after both databases have been prepared; other code reads it through
        // isInitialized.
        isInitialized = true;
    }

    /**
     * Each preference keeps a numeric and a text value per name; the string setter stores 0 as the
     * number, and the int setter stores empty text.
     */
    public void setPrefsString(String prefName, String value) {
        databaseDyn.prefsDAO.setPrefValue(prefName, 0, value);
    }
    public void setPrefsInt(String prefName, long value) {
        databaseDyn.prefsDAO.setPrefValue(prefName, value, "");
    }
    public String getPrefsString(String prefName, String defaultVal) {
        return databaseDyn.prefsDAO.getPrefValueText(prefName, defaultVal);
    }
    public long getPrefsInt(String prefName, long defaultVal) {
        return databaseDyn.prefsDAO.getPrefValueInt(prefName, defaultVal);
    }


    /**
     * Scores of zero or less are not recorded.
     */
    public void addMatchEndScore(int matchSeqNum, int levelNumber, int totalScore, int totalMatchTimeSeconds, String dateISOFormatted) {
        if (totalScore > 0) {
            databaseDyn.scoreDAO.addMatchEndScore(new UrinalSavedScoreRaw(matchSeqNum, levelNumber, totalScore, totalMatchTimeSeconds, dateISOFormatted));
        }
    }

    public List<UrinalSavedScoreRaw> getTopFiveScores() {
        return databaseDyn.scoreDAO.getTopFiveScores();
    }

    /**
     * Returns null when there is no saved match, the header can't be read, or any list or the day
     * stats comes back null; only a complete set is assembled.
     */
    public UrinalSavedFullMatchDataRaw loadFullMatchData() {

        UrinalSavedFullMatchDataRaw raw = null;

        if (isExistsSavedMatch()) {

            UrinalSavedHeaderRaw saveHeader = databaseDyn.saveHeaderDAO.loadHeader();
            if (saveHeader == null) Gdx.app.log(getClass().getName(), "loadFullMatchData: Failed to load Save Header");
            else {

                List<UrinalSavedFloorLineRaw> saveFloorLines = databaseDyn.saveFloorLinesDAO.loadFloor();
                List<UrinalSavedJanitorRaw> saveJanitors = databaseDyn.saveJanitorsDAO.loadJanitors();
                List<UrinalSavedMijaoRaw> saveMijoes = databaseDyn.saveMijoesDAO.loadMijoes();
                List<UrinalSavedUtilityRaw> saveUtilities = databaseDyn.saveUtilitiesDAO.loadUtilities();
                UrinalDayStatsInfo saveDayStats = databaseDyn.saveDayStatsDAO.loadDayStats();

                if (saveFloorLines != null && saveJanitors != null && saveMijoes != null && saveUtilities != null && saveDayStats != null) {
                    raw = new UrinalSavedFullMatchDataRaw(saveHeader, saveFloorLines, saveJanitors, saveMijoes, saveUtilities, saveDayStats);
                } else {
                    Gdx.app.log(getClass().getName(), "loadFullMatchData: Failed to load one of the Save lists (floor, janitors, etc)");
                }
            }
        }

        return raw;
    }

    /**
     * Any existing save is deleted first. The parts are then written in a fixed order on one
     * connection: header, day stats, floor lines, janitors, mijoes, utilities. The chain stops at
     * the first write that returns false and deletes the save again, so no partly written match is
     * left behind.
     */
    public void saveFullMatchData(UrinalSavedFullMatchDataRaw fullSaveData) {

        databaseDyn.deleteCurrentSave();

        Connection conn = databaseDyn.openConnection(false, "SAVE_FULL_MATCH_SHARED_CONN");

        if (!databaseDyn.saveHeaderDAO.saveHeader(conn, fullSaveData.saveHeader)) {
            databaseDyn.deleteCurrentSave();
        } else if (!databaseDyn.saveDayStatsDAO.saveDayStats(conn, fullSaveData.saveDayStats)) {
            databaseDyn.deleteCurrentSave();
        } else if (!databaseDyn.saveFloorLinesDAO.saveFloorLines(conn, fullSaveData.saveFloorLines)) {
            databaseDyn.deleteCurrentSave();
        } else if (!databaseDyn.saveJanitorsDAO.saveJanitors(conn, fullSaveData.saveJanitors)) {
            databaseDyn.deleteCurrentSave();
        } else if (!databaseDyn.saveMijoesDAO.saveMijoes(conn, fullSaveData.saveMijoes)) {
            databaseDyn.deleteCurrentSave();
        } else if (!databaseDyn.saveUtilitiesDAO.saveUtilities(conn, fullSaveData.saveUtilities)) {
            databaseDyn.deleteCurrentSave();
        }
        // Closed on every path, so a failed part's deletion is committed with it.
        try {
            databaseDyn.closeConnection(conn);
        } catch (Exception e) {
            Gdx.app.log(getClass().getName(), "saveFullMatchData: ", e);
        }

    }

    /**
     * Whether a saved match exists is decided by the header alone, which loadFullMatchData relies
     * on before reading the lists.
     */
    public boolean isExistsSavedMatch() {
        return databaseDyn.saveHeaderDAO.existsSavedMatch();
    }
    public void deleteCurrentSave() {
        databaseDyn.deleteCurrentSave();
    }

}
