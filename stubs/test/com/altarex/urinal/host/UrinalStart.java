package com.altarex.urinal.host;

import com.altarex.urinal.screen.UrinalScreenMainMenu;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

/**
 * Starts the game under Robolectric and prints its log: the splash into the main menu, then on for
 * -Durinal.seconds (default 10) of real time, then the activity is closed.
 * mvn -o -q test -Dtest=UrinalStart -Durinal.seconds=10
 * (not a *Test class, so the test suite leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class UrinalStart {

	@Test
	public void start() {
		ShadowLog.stream = System.out;
		final double seconds = Double.parseDouble(System.getProperty("urinal.seconds", "10"));
		final UrinalHost host = UrinalHost.launch();
		assertTrue("main menu", host.runUntil(() -> host.screen() instanceof UrinalScreenMainMenu, 30));
		System.out.println("UrinalStart: main menu is up; running " + seconds + " s");
		host.runFor(seconds);
		System.out.println("UrinalStart: closing on " + host.screen().getClass().getSimpleName());
		host.destroy();
	}

	/** The same from a plain JVM with the test class path: java ... com.altarex.urinal.host.UrinalStart [seconds] */
	public static void main(String[] args) {
		if (args.length > 0) {
			System.setProperty("urinal.seconds", args[0]);
		}
		System.exit(JUnitCore.runClasses(UrinalStart.class).wasSuccessful() ? 0 : 1);
	}
}
