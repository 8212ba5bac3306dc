/*
 * Checks that a launch goes from the splash screen to the main menu with databases opened,
 * textures and the five musics loaded, and music playing. Then it checks that pause stops all
 * music, that resume brings it back on the main menu, and that destroy stops it and leaves no
 * error-level log entries.
 */
package com.altarex.urinal;

import android.util.Log;

import com.altarex.urinal.host.UrinalHost;
import com.altarex.urinal.screen.UrinalScreenMainMenu;
import com.altarex.urinal.screen.UrinalScreenSplash;
import com.badlogic.gdx.audio.Music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start: the activity's launch, the splash's loading, the main menu, and the lifecycle after it. */
@RunWith(RobolectricTestRunner.class)
public class UrinalStartTest {

	private static boolean anyPlaying(UrinalHost host) {
		// True when at least one of the host's loaded musics reports playing.
		return host.musics().stream().anyMatch(Music::isPlaying);
	}

	@Test
	public void splashOpensDatabasesLoadsTexturesAndSoundsThenShowsMainMenu() {
		final UrinalHost host = UrinalHost.launch();
		assertTrue(host.screen() instanceof UrinalScreenSplash);

		host.awaitMainMenu();
		final UrinalGame game = host.game();
		assertTrue(game.databaseManager.isInitialized());
		assertTrue(game.databaseManager.getStaticDbVersion() > 0);
		// The dynamic database must be at exactly version 2 after the splash opens it.
		assertEquals(2, game.databaseManager.getDynamicDbVersion());
		assertNotNull(game.texManager.fontParRegularWhite);
		assertNotNull(game.texManager.commonDiamond);
		// the five musics come last in initializeSounds; the main menu, once set up, plays its own
		assertEquals(5, host.musics().size());
		assertTrue(anyPlaying(host));
	}

	@Test
	public void pauseResumeAndDestroyRunWithoutError() {
		final UrinalHost host = UrinalHost.launchToMainMenu();

		host.pause();
		assertFalse(anyPlaying(host));
		host.resume();
		// Music is checked only after 0.3 s of run time following resume.
		host.runFor(0.3);
		assertTrue(anyPlaying(host));
		assertTrue(host.screen() instanceof UrinalScreenMainMenu);

		host.destroy();
		assertTrue(host.activity.isDestroyed());
		assertFalse(anyPlaying(host));
		// Log.ERROR and the higher ASSERT level both count as failures.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.type >= Log.ERROR));
	}
}
