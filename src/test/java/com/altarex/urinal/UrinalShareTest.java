/*
 * Drives whole matches through the UrinalHost harness to check the match end panel's share buttons
 * and the rate dialog's store links. Helpers play from the main menu until level 2 begins, then
 * end the match so the HUD shows the end panel. Tests install packages on the shadow package
 * manager before launch, tap buttons, then inspect started intents and the screenshot written to
 * external storage. Each test reads started activities from the activity's shadow queue, so later
 * reads see only intents not yet taken.
 */
package com.altarex.urinal;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.altarex.urinal.host.UrinalHost;
import com.altarex.urinal.model.entity.UrinalMatchLevel;
import com.altarex.urinal.screen.UrinalBaseScreen;
import com.altarex.urinal.screen.UrinalScreenMatch;
import com.altarex.urinal.screen.match.UrinalHudPanelMatchEnd;
import com.altarex.urinal.screen.others.UrinalDefaultDialog;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The match end panel's share buttons, and rating the game from the rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class UrinalShareTest {

	/** The device's part: an app present before the game starts. */
	private static void installApp(String packageName) {
		// Registers a minimal package record so the shadow package manager reports this package as
		// installed when the game checks for it.
		final PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Play from the main menu and let the match's own clock run with no player moves (lives go,
	 * level 1 ends) until level 2 has begun.
	 */
	private static void playToLevel2(UrinalHost host) {
		// With the tutorial on, the play tap may not land directly in the match screen, and the
		// assertion below would fail.
		host.game().prefsManager.setTutorialEnabled(false);
		host.tapStage(240, 500); // play
		assertTrue(host.screen() instanceof UrinalScreenMatch);
		// 20000 ticks of 0.1 s bound the run at 2000 simulated seconds, so a match that never
		// advances fails the assertion instead of hanging.
		for (int i = 0; i < 20000 && level(host) < 2; i++) {
			host.game().commandManager.tickUpdate(0.1f);
		}
		// One more tick and a rendered frame after the level turns 2, before the test goes on to
		// act on the screen.
		host.game().commandManager.tickUpdate(0.1f);
		host.frame();
		assertEquals(2, level(host));
	}

	private static int level(UrinalHost host) {
		final UrinalMatchLevel level = host.game().currentMatch.getCurrentLevel();
		// Before any level has begun the current level is null; it counts as 0 so the loop above
		// keeps ticking.
		return level == null ? 0 : level.levelNumber;
	}

	/** Level 2 reached, the match is lost; the HUD puts up the match end panel. */
	private static UrinalHudPanelMatchEnd playToMatchEnd(UrinalHost host) {
		playToLevel2(host);
		// Ends the match from the model side; the frame that follows lets the HUD react and show
		// the panel.
		host.game().currentMatch.finishCurrentMatch();
		host.frame();
		// find only scans direct children of the stage root, so get(0) throws if the panel is
		// nested deeper or absent.
		final UrinalHudPanelMatchEnd panel = find(((UrinalScreenMatch) host.screen()).mainStage.getRoot(), UrinalHudPanelMatchEnd.class).get(0);
		assertTrue(panel.isVisible());
		return panel;
	}

	/**
	 * Shallow search in child order: nested groups are not descended into, which is what keeps the
	 * button indices stable.
	 */
	private static <T extends Actor> List<T> find(Group group, Class<T> type) {
		final List<T> found = new ArrayList<>();
		for (Actor actor : group.getChildren()) {
			if (type.isInstance(actor)) {
				found.add(type.cast(actor));
			}
		}
		return found;
	}

	/** The panel's buttons in the order it builds them: exit, Facebook, Twitter, WhatsApp. */
	private static Button button(UrinalHudPanelMatchEnd panel, int index) {
		// The index counts only Button children, so other actors on the panel do not shift it.
		return find(panel, Button.class).get(index);
	}

	private static File screenshot(UrinalHost host) {
		// The name embeds the last finished game's saved score, so this resolves to the written
		// file only after the match has ended and its score is stored.
		return Gdx.files.external("toiletguy_sshot_" + host.game().prefsManager.getLastFinishedGameScore() + ".png").file();
	}

	/**
	 * Unwraps a chooser: the wrapped EXTRA_INTENT must be an ACTION_SEND of type image/png, and
	 * that inner intent is returned for package and stream checks.
	 */
	private static Intent shared(Intent chooser) {
		assertNotNull(chooser);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		return send;
	}

	private static UrinalDefaultDialog dialog(UrinalHost host) {
		// Null while no dialog is open; tests poll this to wait for one.
		return ((UrinalScreenMatch) host.screen()).currentShowingDialog;
	}

	@Test
	public void whatsappButtonWritesScreenshotAndSharesItWithWhatsapp() throws IOException {
		// Installed before launch; only the button for an installed app is made visible, as the
		// asserts below check.
		installApp("com.whatsapp");
		final UrinalHost host = UrinalHost.launchToMainMenu();
		final UrinalHudPanelMatchEnd panel = playToMatchEnd(host);
		final Button whatsapp = button(panel, 3);
		assertTrue(whatsapp.isVisible());
		assertFalse(button(panel, 1).isVisible());
		assertFalse(button(panel, 2).isVisible());

		host.tap(whatsapp);

		final File png = screenshot(host);
		assertTrue(png.isFile());
		// a PNG of the whole 480x800 screen
		final byte[] bytes = Files.readAllBytes(png.toPath());
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(bytes, 4));
		// A PNG's IHDR width and height are big-endian ints at bytes 16 and 20, and ByteBuffer
		// reads big-endian by default.
		assertEquals(480, ByteBuffer.wrap(bytes, 16, 4).getInt());
		assertEquals(800, ByteBuffer.wrap(bytes, 20, 4).getInt());
		// getNextStartedActivity removes the intent from the queue, so a later call sees only what
		// started after it.
		final Intent send = shared(shadowOf(host.activity).getNextStartedActivity());
		assertEquals("com.whatsapp", send.getPackage());
		assertEquals(Uri.fromFile(png), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// Sharing leaves the end panel up.
		assertTrue(panel.isVisible());
	}

	@Test
	public void withNoShareAppNoShareButtonActs() {
		final UrinalHost host = UrinalHost.launchToMainMenu();
		final UrinalHudPanelMatchEnd panel = playToMatchEnd(host);

		for (int i = 1; i <= 3; i++) {
			assertFalse(button(panel, i).isVisible());
			// Tapping the hidden buttons must write no file and start nothing.
			host.tap(button(panel, i));
		}

		assertFalse(screenshot(host).exists());
		assertNull(shadowOf(host.activity).getNextStartedActivity());
		assertTrue(panel.isVisible());
		// nor does the runtime share when asked directly
		host.game().runtimeManager.shareScoreOnFacebook(Gdx.files.external("a.png"));
		host.game().runtimeManager.shareScoreOnTwitter(Gdx.files.external("a.png"));
		host.game().runtimeManager.shareScoreOnWhatsapp(Gdx.files.external("a.png"));
		assertNull(shadowOf(host.activity).getNextStartedActivity());
	}

	@Test
	public void withBothFacebookAppsTheFacebookButtonSharesWithKatana() {
		// With both packages present, the share must target com.facebook.katana and not
		// com.facebook.android.
		installApp("com.facebook.android");
		installApp("com.facebook.katana");
		final UrinalHost host = UrinalHost.launchToMainMenu();
		final UrinalHudPanelMatchEnd panel = playToMatchEnd(host);
		assertTrue(button(panel, 1).isVisible());

		host.tap(button(panel, 1));

		final Intent send = shared(shadowOf(host.activity).getNextStartedActivity());
		assertEquals("com.facebook.katana", send.getPackage());
		assertEquals(Uri.fromFile(screenshot(host)), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void ratingFromLocalInstallOpensMarketAndThePromptDoesNotComeBack() {
		final UrinalHost host = UrinalHost.launchToMainMenu();
		// with the match's first day, six days played: the player is asked to rate at the match end
		for (int i = 0; i < 5; i++) {
			host.game().prefsManager.incrementNumberOfDaysPlayed();
		}
		final UrinalHudPanelMatchEnd panel = playToMatchEnd(host);
		// Polls until the rate dialog opens, failing if it has not appeared within the bound of
		// 15.
		assertTrue(host.runUntil(() -> dialog(host) != null, 15));
		final List<Button> yesNo = find(dialog(host), Button.class);

		host.tap(yesNo.get(1)); // yes
		host.frame();

		final Intent view = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("market://details?id=com.altarex.urinal"), view.getData());
		// The rating-finished flag is what keeps the prompt from showing again at the second match
		// end below.
		assertTrue(host.game().prefsManager.isRatingFinished());
		// the finished match is not saved back to be continued
		assertFalse(host.game().databaseManager.isExistsSavedMatch());

		host.tap(button(panel, 0)); // exit
		host.awaitMainMenu();
		// the main menu's reward for the first finished match comes first
		host.tap(find(((UrinalBaseScreen) host.screen()).currentShowingDialog, Button.class).get(0));
		host.awaitMainMenu();
		playToMatchEnd(host);
		// Gives the second match end as long a wait as the dialog could need; with rating
		// finished, no dialog and no intent may appear.
		host.runFor(1.2);
		assertNull(dialog(host));
		assertNull(shadowOf(host.activity).getNextStartedActivity());
	}

	@Test
	public void ratingMidMatchFromAmazonSavesTheMatchAndOpensAmazonStore() {
		final UrinalHost host = UrinalHost.launch();
		// The installer is set after launch but before the main menu; the rate action then opens
		// the Amazon store link instead of the market one.
		RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.altarex.urinal", "com.amazon.venezia");
		host.awaitMainMenu();
		playToLevel2(host);
		assertFalse(host.game().databaseManager.isExistsSavedMatch());

		// Stage coordinates on the 480x800 stage, not screen pixels.
		host.tapStage(446, 764); // the HUD's settings button
		host.tapStage(446, 570); // its menu's rate button
		host.tap(find(dialog(host), Button.class).get(1)); // yes
		host.frame();

		// Unlike the finished match earlier, a match rated mid-play is saved so it can be
		// continued after the store link opens.
		assertTrue(host.game().databaseManager.isExistsSavedMatch());
		final Intent view = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("amzn://apps/android?p=com.altarex.urinal"), view.getData());
		assertTrue(host.game().prefsManager.isRatingFinished());
	}
}
