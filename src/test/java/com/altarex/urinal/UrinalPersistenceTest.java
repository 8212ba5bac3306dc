/*
 * Checks the game's two database files across activity launches: statics copied from assets, and a
 * dynamic one that holds prefs, scores and the saved match. Tests launch the host to the main menu
 * and act either through the menu's private actors, read by reflection, or through the managers.
 * They then destroy the host and relaunch it to see what was kept. play() advances matches by
 * ticking the command manager and can route waiting customers to urinals. Between launches some
 * tests alter the dynamic file through SQLDroid JDBC to force the upgrade and failure paths, and
 * matchState renders a match's saved parts as text so that a save and its continue compare whole.
 */
package com.altarex.urinal;

import com.altarex.urinal.host.UrinalHost;
import com.altarex.urinal.model.commands.UrinalCommandBase;
import com.altarex.urinal.model.commands.UrinalCommandResponseType;
import com.altarex.urinal.model.commands.list.UrinalCommandBuildUtilityOnPosition;
import com.altarex.urinal.model.commands.list.UrinalCommandBuyUpgrade;
import com.altarex.urinal.model.commands.list.UrinalCommandMijaoSetDestUrinal;
import com.altarex.urinal.model.database.UrinalDatabaseDynamics;
import com.altarex.urinal.model.database.UrinalDatabaseStatics;
import com.altarex.urinal.model.entity.UrinalCurrentMatch;
import com.altarex.urinal.model.entity.UrinalDayStatsLevelInfo;
import com.altarex.urinal.model.entity.UrinalPersonJanitor;
import com.altarex.urinal.model.entity.UrinalPersonMijao;
import com.altarex.urinal.model.entity.UrinalSavedScoreRaw;
import com.altarex.urinal.model.entity.UrinalUtilityBase;
import com.altarex.urinal.model.entity.UrinalUtilityUrinal;
import com.altarex.urinal.model.type.UrinalMatchLevelState;
import com.altarex.urinal.model.type.UrinalPrefType;
import com.altarex.urinal.model.type.UrinalUpgradeType;
import com.altarex.urinal.model.type.UrinalUtilityType;
import com.altarex.urinal.screen.UrinalScreenMainMenu;
import com.altarex.urinal.screen.UrinalScreenMatch;
import com.altarex.urinal.screen.others.UrinalDefaultDialog;
import com.altarex.urinal.util.UrinalUtil;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The databases behind prefs, scores and the saved match: created, kept and upgraded across
 * launches, and what a save stores and a continue rebuilds.
 */
@RunWith(RobolectricTestRunner.class)
public class UrinalPersistenceTest {

	private static Actor menuActor(UrinalHost host, String fieldName) throws ReflectiveOperationException {
		// Reads a private field of the main menu screen by name; host.screen() must be that menu,
		// or field.get throws.
		final Field field = UrinalScreenMainMenu.class.getDeclaredField(fieldName);
		field.setAccessible(true);
		return (Actor) field.get(host.screen());
	}

	private static UrinalCurrentMatch startNewMatch(UrinalHost host) throws ReflectiveOperationException {
		// Tutorial off so the clock runs freely; the tap starts a match directly only when no save
		// exists, as in every caller here.
		host.game().prefsManager.setTutorialEnabled(false);
		host.tap(menuActor(host, "btnStart"));
		assertTrue(host.runUntil(() -> host.screen() instanceof UrinalScreenMatch, 10));
		host.runFor(0.3);
		return host.game().currentMatch;
	}

	/**
	 * Plays on through the game's own clock (ticks of 0.1 s, a frame now and then) until done
	 * holds. With serve, each waiting customer is sent to a urinal with room, as a drag does.
	 */
	private static boolean play(UrinalHost host, boolean serve, BooleanSupplier done) {
		final UrinalCurrentMatch match = host.game().currentMatch;
		// Up to 20000 ticks of 0.1, with done checked before each tick.
		for (int i = 0; i < 20000 && !done.getAsBoolean(); i++) {
			host.game().commandManager.tickUpdate(0.1f);
			if (serve) {
				for (UrinalPersonMijao mijao : new ArrayList<>(match.getCurrentLevel().mijoes)) {
					// Sends only customers that take move commands, haven't peed, and are neither
					// at a urinal nor queued for one; each goes to the first urinal whose queue
					// has a free spot.
					if (mijao.isAcceptingMoveCommands() && !mijao.hasMijated && mijao.getUrinalOfMijaoMijating() == null && mijao.getUrinalOfMijaoQueue() == null) {
						for (UrinalUtilityBase utility : match.utilities) {
							if (utility instanceof UrinalUtilityUrinal && ((UrinalUtilityUrinal) utility).queue.hasFreeSpot()) {
								host.game().commandManager.addCommand(new UrinalCommandMijaoSetDestUrinal(mijao, (UrinalUtilityUrinal) utility, null));
								break;
							}
						}
					}
				}
			}
			// A frame on ticks 0, 50, 100 and so on lets the screen keep up without one frame per
			// tick.
			if (i % 50 == 0) {
				host.frame();
			}
		}
		// Checked once more, so running out of ticks returns false and the caller's assert fails.
		return done.getAsBoolean();
	}

	/** Plays into level 2 (where saving starts) with a positive score. */
	private static UrinalCurrentMatch playIntoLevelTwo(UrinalHost host) throws ReflectiveOperationException {
		final UrinalCurrentMatch match = startNewMatch(host);
		// A positive score is also required, so that the finished match gets stored.
		assertTrue(play(host, true, () -> match.getCurrentLevel().levelNumber == 2 && match.currentScore > 0));
		return match;
	}

	/** The back key on the match screen (a first press may only close a hint or panel). */
	private static void backToMainMenu(UrinalHost host) {
		// Up to three presses; the assert fails if the menu has still not appeared.
		for (int i = 0; i < 3 && !(host.screen() instanceof UrinalScreenMainMenu); i++) {
			host.back();
		}
		assertTrue(host.screen() instanceof UrinalScreenMainMenu);
		host.runFor(0.3);
	}

	/** The parts of a match that a save keeps, as text to compare. */
	private static String matchState(UrinalCurrentMatch match) {
		final StringBuilder s = new StringBuilder();
		s.append("level ").append(match.getCurrentLevel().levelNumber).append(" cash ").append(match.currentCash)
			.append(" score ").append(match.currentScore).append(" lives ").append(match.getLives()).append("\nfloor dirt ");
		// Only the unlocked lines, six columns each, are written.
		for (int line = match.getToiletUnlockedAreaLineStart(); line <= match.getToiletUnlockedAreaLineEnd(); line++) {
			for (int col = 0; col < 6; col++) {
				s.append(match.tilesMap[line][col].getDirtLevel()).append(' ');
			}
			s.append("| ");
		}
		s.append("\njanitors ");
		for (UrinalPersonJanitor janitor : match.janitors) {
			s.append(janitor.getBasePositionLine()).append(',').append(janitor.getBasePositionCol()).append(' ');
		}
		s.append("\nutilities ");
		for (UrinalUtilityBase utility : match.utilities) {
			s.append(utility.type).append('@').append(utility.getPositionLine()).append(',').append(utility.getPositionCol());
			// Urinals also add their rotation; other utilities add only a space.
			s.append(utility instanceof UrinalUtilityUrinal ? ((UrinalUtilityUrinal) utility).rotation + " " : " ");
		}
		s.append("\ncustomers ");
		for (UrinalPersonMijao mijao : match.getCurrentLevel().mijoes) {
			s.append(mijao.getCurrentState()).append(mijao.hasMijated ? "+pee " : " ");
		}
		s.append("\nday stats ");
		for (UrinalDayStatsLevelInfo level : match.currentDayStatsInfo.levels) {
			// Empty level slots in the day stats are skipped.
			if (level != null) {
				s.append(level.levelNum).append(':').append(level.numMijoes).append('/').append(level.earnedAdmittance).append('/')
					.append(level.earnedTip).append('/').append(level.totalMijadas).append(' ');
			}
		}
		return s.toString();
	}

	/** A free tile of the toilet where something may be built. */
	private static int[] freeTile(UrinalCurrentMatch match) {
		// Columns start at 2, and the first buildable tile is taken line by line.
		for (int line = match.getToiletUnlockedAreaLineStart(); line <= match.getToiletUnlockedAreaLineEnd(); line++) {
			for (int col = 2; col < 6; col++) {
				if (match.isTileValidForBuilding(line, col)) {
					return new int[] {line, col};
				}
			}
		}
		throw new AssertionError("no free tile");
	}

	private static void runCommandAndExpectSuccess(UrinalHost host, UrinalCommandBase command, List<UrinalCommandResponseType> responses) {
		host.game().commandManager.addCommand(command);
		// A tick of 0 runs the queued command without advancing game time; the last response
		// collected is that command's.
		host.game().commandManager.tickUpdate(0f);
		assertEquals(UrinalCommandResponseType.SUCCESS, responses.get(responses.size() - 1));
	}

	private static String dynamicDatabasePath(UrinalHost host) {
		return host.game().runtimeManager.getDatabaseFile(UrinalDatabaseDynamics.DATABASE_DYNAMICS_NAME).getAbsolutePath();
	}

	/** Runs statements on the database file through SQLDroid, as the game opens it. */
	private static void execute(String databasePath, String... statements) throws Exception {
		// The SQLDroid JDBC URL is the driver's prefix followed by the file path.
		try (Connection conn = DriverManager.getConnection("jdbc:sqldroid:" + databasePath); Statement statement = conn.createStatement()) {
			for (String sql : statements) {
				statement.execute(sql);
			}
		}
	}

	/** The first column of each row a query gives, as text. */
	private static List<String> query(String databasePath, String sql) throws Exception {
		final List<String> values = new ArrayList<>();
		try (Connection conn = DriverManager.getConnection("jdbc:sqldroid:" + databasePath); Statement statement = conn.createStatement();
			ResultSet rs = statement.executeQuery(sql)) {
			while (rs.next()) {
				// Each row's first column is read as text, whatever its type.
				values.add(rs.getString(1));
			}
		}
		return values;
	}

	private static List<Label> labels(Group group) {
		final List<Label> labels = new ArrayList<>();
		for (Actor actor : group.getChildren()) {
			if (actor instanceof Label) {
				labels.add((Label) actor);
			} else if (actor instanceof Group) {
				// Recurses into groups, so labels come in stage order, parents' labels before
				// later siblings'.
				labels.addAll(labels((Group) actor));
			}
		}
		return labels;
	}

	/** The scores that the main menu's top five lists, in its order: each "#n" label's next label. */
	private static List<String> shownTopScores(UrinalHost host) {
		final List<Label> labels = labels(((UrinalScreenMainMenu) host.screen()).mainStage.getRoot());
		final List<String> scores = new ArrayList<>();
		for (int i = 0; i < labels.size() - 1; i++) {
			// Looks for "#1", then "#2" and so on, so only consecutive ranks are counted; the
			// score is the label right after each.
			if (labels.get(i).getText().toString().equals("#" + (scores.size() + 1))) {
				scores.add(labels.get(i + 1).getText().toString());
			}
		}
		return scores;
	}

	/** Taps Play on the main menu; with a saved match its continue dialog opens. */
	private static UrinalDefaultDialog tapPlayForContinueDialog(UrinalHost host) throws ReflectiveOperationException {
		host.tap(menuActor(host, "btnStart"));
		// The dialog field is read right after the tap, with no frame in between.
		final UrinalDefaultDialog dialog = ((UrinalScreenMainMenu) host.screen()).currentShowingDialog;
		assertTrue(dialog != null && dialog.isVisible());
		return dialog;
	}

	/** The dialog's No (left, added first) or Yes (right) button. */
	private static Button dialogButton(UrinalDefaultDialog dialog, boolean yes) {
		final List<Button> buttons = new ArrayList<>();
		for (Actor actor : dialog.getChildren()) {
			if (actor instanceof Button) {
				buttons.add((Button) actor);
			}
		}
		// Buttons keep their order among the dialog's children: No first, Yes second.
		return buttons.get(yes ? 1 : 0);
	}

	// ---------------------------------------------------------------------------------------

	@Test
	public void firstLaunchCopiesStaticsAndCreatesDynamicDatabaseThatALaterLaunchKeeps() throws Exception {
		UrinalHost host = UrinalHost.launchToMainMenu();
		final File staticsFile = host.game().runtimeManager.getDatabaseFile(UrinalDatabaseStatics.DATABASE_STATICS_NAME);
		// The statics file must be byte-identical to the asset it was copied from.
		assertArrayEquals(Gdx.files.internal("configs/urinalstatics.db").readBytes(), Files.readAllBytes(staticsFile.toPath()));
		final String dynamicPath = dynamicDatabasePath(host);
		assertEquals(2, host.game().databaseManager.getDynamicDbVersion());
		// The nine tables of the dynamic database, sorted by name.
		assertEquals(Arrays.asList("dynamic_db_ver", "preferences", "save_daystats", "save_floor_tiles", "save_header", "save_janitors",
			"save_mijoes", "save_utilities", "score"), query(dynamicPath, "SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name"));
		// the splash counted this launch, stamping its time
		final String lastExecution = UrinalPrefType.URINAL_LAST_EXECUTION_CONSIDERED.fieldName;
		// -1 as the default, so a missing stamp fails the check that follows.
		final long firstLaunchMs = host.game().databaseManager.getPrefsInt(lastExecution, -1);
		assertTrue(firstLaunchMs > 0);
		host.destroy();

		host = UrinalHost.launchToMainMenu();
		assertEquals(2, host.game().databaseManager.getDynamicDbVersion());
		// The relaunch leaves the first launch's stamp unchanged.
		assertEquals(firstLaunchMs, host.game().databaseManager.getPrefsInt(lastExecution, -1));
		// The version table holds the single value 2.
		assertEquals(Arrays.asList("2"), query(dynamicPath, "SELECT db_version FROM dynamic_db_ver"));
	}

	@Test
	public void versionOneDatabaseIsUpgradedToTwoKeepingItsData() throws Exception {
		UrinalHost host = UrinalHost.launchToMainMenu();
		final String dynamicPath = dynamicDatabasePath(host);
		final String lastExecution = UrinalPrefType.URINAL_LAST_EXECUTION_CONSIDERED.fieldName;
		final long firstLaunchMs = host.game().databaseManager.getPrefsInt(lastExecution, -1);
		assertTrue(firstLaunchMs > 0);
		host.destroy();
		// back to the version-1 layout: the day stats without earn_gems
		execute(dynamicPath, "DROP TABLE save_daystats",
			"CREATE TABLE save_daystats ( _id INTEGER PRIMARY KEY, level_num INTEGER, num_mijoes INTEGER, earn_admit INTEGER, earn_tip INTEGER, "
				+ "earn_bonus INTEGER, spent_constr INTEGER, spent_janitor INTEGER, spent_extras INTEGER, count_mijadas INTEGER, "
				+ "accum_happ_pct INTEGER, accum_pee_pct INTEGER, accum_time_secs INTEGER )",
			"UPDATE dynamic_db_ver SET db_version = 1");

		// The relaunch upgrades the file: version 2, an earn_gems column in the day stats, and the
		// prefs kept.
		host = UrinalHost.launchToMainMenu();
		assertEquals(2, host.game().databaseManager.getDynamicDbVersion());
		assertTrue(query(dynamicPath, "SELECT name FROM pragma_table_info('save_daystats')").contains("earn_gems"));
		assertEquals(firstLaunchMs, host.game().databaseManager.getPrefsInt(lastExecution, -1));
	}

	@Test
	public void staticsRebuiltFromACsvRowWithTheWrongFieldCountAreDeletedAndTheErrorIsRethrown() throws Exception {
		final UrinalHost host = UrinalHost.launchToMainMenu();
		final File staticsFile = host.game().runtimeManager.getDatabaseFile(UrinalDatabaseStatics.DATABASE_STATICS_NAME);
		// A temporary version CSV whose only row has two fields.
		final File csv = File.createTempFile("static_version", ".txt");
		Files.write(csv.toPath(), "1;2\n".getBytes());
		// the statics file can't be copied, so they are rebuilt from a version row of two fields
		final com.badlogic.gdx.Files files = Gdx.files;
		// Every Gdx.files method but internal goes to the real object; internal maps the statics
		// asset to a file that doesn't exist, the version CSV to the temporary file, and any other
		// path to the real call.
		Gdx.files = (com.badlogic.gdx.Files) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { com.badlogic.gdx.Files.class },
			(proxy, method, args) -> !method.getName().equals("internal") ? method.invoke(files, args)
				: args[0].equals("configs/urinalstatics.db") ? new FileHandle(new File(csv.getParentFile(), "missing.db"))
				: args[0].equals("configs/static_version.txt") ? new FileHandle(csv) : method.invoke(files, args));
		try {
			// Opening again must throw; the finally block puts the real Gdx.files back whatever
			// happens.
			assertThrows(RuntimeException.class, () -> host.game().databaseManager.openDatabasesAndInitializeIfNeeded());
		} finally {
			Gdx.files = files;
		}
		// The statics file built before the failure has been deleted.
		assertFalse(staticsFile.exists());
	}

	@Test
	public void prefsWrittenInTheGameReadBackAfterTheActivityIsRelaunched() throws Exception {
		UrinalHost host = UrinalHost.launchToMainMenu();
		final boolean tutorialAtFirst = host.game().prefsManager.isTutorialEnabled();
		// Tapping the click area toggles both the tutorial pref and the checkbox.
		host.tap(menuActor(host, "tutorialClickArea"));
		assertEquals(!tutorialAtFirst, ((Button) menuActor(host, "tutorialCheckBox")).isChecked());
		// Seven diamonds are added; the count is read afterwards so the relaunch can be compared
		// with it.
		host.game().diamondManager.incrementDiamondsObtainedInShop(7);
		final int diamonds = host.game().diamondManager.getCountOfDiamonds();
		host.destroy();

		host = UrinalHost.launchToMainMenu();
		assertEquals(!tutorialAtFirst, host.game().prefsManager.isTutorialEnabled());
		assertEquals(!tutorialAtFirst, ((Button) menuActor(host, "tutorialCheckBox")).isChecked());
		assertEquals(diamonds, host.game().diamondManager.getCountOfDiamonds());
		// The menu's diamond label shows the count as a plain number.
		assertEquals("" + diamonds, ((Label) menuActor(host, "diamondCountLabel")).getText().toString());
	}

	@Test
	public void finishedMatchScoreIsStoredAndTheMainMenuTopFiveShowsIt() throws Exception {
		final UrinalHost host = UrinalHost.launchToMainMenu();
		assertTrue(shownTopScores(host).isEmpty());
		final UrinalCurrentMatch match = playIntoLevelTwo(host);
		// nobody served any more: the lives run out and the match ends
		assertTrue(play(host, false, () -> match.finished != null));
		final int score = match.currentScore;
		assertTrue(score > 0);
		// The save is gone once the match has ended.
		assertFalse(host.game().databaseManager.isExistsSavedMatch());

		backToMainMenu(host);
		final List<UrinalSavedScoreRaw> stored = host.game().databaseManager.getTopFiveScores();
		assertEquals(1, stored.size());
		assertEquals(score, stored.get(0).totalScore);
		// Stored with level 2, the level the match ended in.
		assertEquals(2, stored.get(0).levelNumber);
		assertEquals(Arrays.asList("" + score), shownTopScores(host));
	}

	@Test
	public void topFiveListsTheHighestFirstAndAZeroScoreIsNotStored() throws Exception {
		UrinalHost host = UrinalHost.launchToMainMenu();
		final String dynamicPath = dynamicDatabasePath(host);
		for (int score : new int[] {12, 0, 40, 7, 33, 25, 18}) {
			// The same level, lives and time for each; only the score changes, and the zero score
			// is not stored, leaving six rows.
			host.game().databaseManager.addMatchEndScore(1, 2, score, 60, "2024-01-01");
		}
		assertEquals(Arrays.asList("6"), query(dynamicPath, "SELECT count(*) FROM score"));
		host.destroy();

		host = UrinalHost.launchToMainMenu();
		// After a relaunch the menu lists the five highest, highest first; 7 and 0 are left out.
		assertEquals(Arrays.asList("40", "33", "25", "18", "12"), shownTopScores(host));
	}

	@Test
	public void matchSavedByBackKeyIsFoundOnNextLaunchAndYesRebuildsIt() throws Exception {
		UrinalHost host = UrinalHost.launchToMainMenu();
		final UrinalCurrentMatch match = playIntoLevelTwo(host);
		// a television too, unlocked and built with the cash earned (the janitor and two urinals come with the match)
		assertTrue(play(host, true, () -> match.currentCash >= 65));
		final List<UrinalCommandResponseType> responses = new ArrayList<>();
		// Each command reports into responses, and the helper checks that the last response is
		// SUCCESS.
		runCommandAndExpectSuccess(host, new UrinalCommandBuyUpgrade(r -> responses.add(r.responseType), UrinalUpgradeType.TELEVISION), responses);
		final int[] tile = freeTile(match);
		// The build command takes world coordinates, here the centre of the free tile.
		runCommandAndExpectSuccess(host, new UrinalCommandBuildUtilityOnPosition(UrinalUtilityType.TELEVISION,
			UrinalUtil.convertTilePositionToWorldTileCenterX(tile[0], tile[1]), UrinalUtil.convertTilePositionToWorldTileCenterY(tile[0], tile[1]),
			false, null, r -> responses.add(r.responseType)), responses);

		backToMainMenu(host);
		// Captured after back, which saved the match.
		final String savedState = matchState(match);
		// The state text is the failure message; the save must hold a television, a janitor and a
		// level from 2 on.
		assertTrue(savedState, savedState.contains("TELEVISION") && !match.janitors.isEmpty() && match.getCurrentLevel().levelNumber >= 2);
		host.destroy();

		host = UrinalHost.launchToMainMenu();
		assertTrue(host.game().databaseManager.isExistsSavedMatch());
		// Yes continues the saved match after the relaunch.
		host.tap(dialogButton(tapPlayForContinueDialog(host), true));
		final UrinalHost relaunched = host;
		assertTrue(host.runUntil(() -> relaunched.screen() instanceof UrinalScreenMatch, 10));
		// The rebuilt match renders to the same text as the one that was saved.
		assertEquals(savedState, matchState(host.game().currentMatch));
	}

	@Test
	public void pauseSavesOnlyFromLevelTwoAndNoStartsANewMatch() throws Exception {
		UrinalHost host = UrinalHost.launchToMainMenu();
		final UrinalCurrentMatch match = startNewMatch(host);
		// Plays until level 1 is releasing customers; a pause there leaves no save.
		assertTrue(play(host, false, () -> match.getCurrentLevel() != null && match.getCurrentLevel().getLevelState() == UrinalMatchLevelState.RELEASING_MIJOES));
		host.pause();
		host.resume();
		assertFalse(host.game().databaseManager.isExistsSavedMatch());

		assertTrue(play(host, true, () -> match.getCurrentLevel().levelNumber == 2 && match.currentScore > 0));
		// The saved header's total ticks equal the match's ticks at the moment of the pause.
		final int ticks = match.currentTimeTicks;
		host.pause();
		assertTrue(host.game().databaseManager.isExistsSavedMatch());
		assertEquals(ticks, host.game().databaseManager.loadFullMatchData().saveHeader.totalTicks);
		host.destroy();

		host = UrinalHost.launchToMainMenu();
		// No discards the save and starts afresh.
		host.tap(dialogButton(tapPlayForContinueDialog(host), false));
		final UrinalHost relaunched = host;
		assertTrue(host.runUntil(() -> relaunched.screen() instanceof UrinalScreenMatch, 10));
		final UrinalCurrentMatch newMatch = host.game().currentMatch;
		assertTrue(play(host, false, () -> newMatch.getCurrentLevel() != null));
		assertEquals(1, newMatch.getCurrentLevel().levelNumber);
		assertEquals(0, newMatch.currentScore);
		// A new match starts at level 1 with score 0 and cash 30.
		assertEquals(30, newMatch.currentCash);
	}

	@Test
	public void saveWhoseHeaderFailsToLoadGivesTheErrorToast() throws Exception {
		UrinalHost host = UrinalHost.launchToMainMenu();
		final String dynamicPath = dynamicDatabasePath(host);
		playIntoLevelTwo(host);
		backToMainMenu(host);
		host.destroy();
		// the one header row still counts, but reading its columns fails (integer overflow)
		execute(dynamicPath, "ALTER TABLE save_header RENAME TO save_header_rows",
			"CREATE VIEW save_header AS SELECT *, abs(-9223372036854775808) AS unreadable FROM save_header_rows");

		host = UrinalHost.launchToMainMenu();
		// The save still counts as existing, but Yes leaves the main menu in place.
		assertTrue(host.game().databaseManager.isExistsSavedMatch());
		host.tap(dialogButton(tapPlayForContinueDialog(host), true));
		host.runFor(0.5);
		assertTrue(host.screen() instanceof UrinalScreenMainMenu);
		// The visible error label must carry the continue-game error text for code 1.
		final String errorText = host.game().translationManager.getMainMenuErrorContinueGame(1);
		assertTrue(labels(((UrinalScreenMainMenu) host.screen()).mainStage.getRoot()).stream()
			.anyMatch(label -> label.getText().toString().equals(errorText) && label.isVisible()));
	}

	@Test
	public void aPartThatFailsToSaveLeavesNoPartialSave() throws Exception {
		final UrinalHost host = UrinalHost.launchToMainMenu();
		final String dynamicPath = dynamicDatabasePath(host);
		playIntoLevelTwo(host);
		assertTrue(play(host, true, () -> host.game().databaseManager.isExistsSavedMatch()));
		// utilities are the last part: header, day stats, floor, janitors and customers go first
		execute(dynamicPath, "DROP TABLE save_utilities");

		// Back saves again, which fails at the utilities; afterwards no save exists, loading gives
		// null and the earlier parts' tables are empty.
		backToMainMenu(host);
		assertFalse(host.game().databaseManager.isExistsSavedMatch());
		assertNull(host.game().databaseManager.loadFullMatchData());
		for (String table : new String[] {"save_header", "save_floor_tiles", "save_janitors", "save_mijoes"}) {
			assertEquals(table, Arrays.asList("0"), query(dynamicPath, "SELECT count(*) FROM " + table));
		}
	}
}
