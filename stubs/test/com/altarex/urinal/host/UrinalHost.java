package com.altarex.urinal.host;

import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.altarex.urinal.UrinalAndroidActivity;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.screen.UrinalBaseScreen;
import com.altarex.urinal.screen.UrinalScreenMainMenu;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertTrue;

/**
 * The Android host's part that Robolectric lacks, for tests and the start command: it launches
 * UrinalAndroidActivity and plays the GL thread that never runs without a real Surface (surface
 * created, surface changed to 480x800, then one onDrawFrame per frame), hands touches and keys to
 * the libGDX view, and walks the activity's lifecycle. Call it from the test (main) thread only.
 */
public class UrinalHost {
	/** The screen in pixels, which is also the game's own virtual size. */
	public static final int WIDTH = 480, HEIGHT = 800;
	private static final long FRAME_MS = 16;
	/** Music clips: every data source the game opens plays for this long. */
	private static final int MEDIA_DURATION_MS = 60000;

	public final ActivityController<UrinalAndroidActivity> controller;
	public final UrinalAndroidActivity activity;
	public final AndroidGraphics graphics;
	private final GL10 gl = gl10();
	private long lastFrameMs = System.currentTimeMillis();
	private long downTime;
	private boolean started = true, resumed = true;

	/** Starts the activity (create, start, resume, visible) and brings its GL surface up: create() then runs. */
	public static UrinalHost launch() {
		// Installed by hand: no installer recorded (also keeps Robolectric from warning on each look-up).
		RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(RuntimeEnvironment.getApplication().getPackageName(), null);
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION_MS, 0));
		return new UrinalHost(Robolectric.buildActivity(UrinalAndroidActivity.class).setup());
	}

	private UrinalHost(ActivityController<UrinalAndroidActivity> controller) {
		this.controller = controller;
		this.activity = controller.get();
		this.graphics = (AndroidGraphics) activity.getGraphics();
		graphics.onSurfaceCreated(gl, null);
		graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
	}

	public UrinalGame game() {
		return activity.urinalGame;
	}

	public Screen screen() {
		return game().getScreen();
	}

	/** The current screen's stage (every screen of the game is a UrinalBaseScreen). */
	public Stage stage() {
		return ((UrinalBaseScreen) screen()).mainStage;
	}

	/** The musics that libGDX's audio has created, to see what plays (1.11 keeps disposed ones listed too). */
	@SuppressWarnings("unchecked")
	public List<Music> musics() {
		try {
			final Field field = activity.getAudio().getClass().getDeclaredField("musics");
			field.setAccessible(true);
			final List<Music> musics = (List<Music>) field.get(activity.getAudio());
			synchronized (musics) {
				return new ArrayList<>(musics);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * One frame: Android's main-thread work that is due (its clock kept in step with real time),
	 * onDrawFrame (runnables posted to libGDX, queued input, render), then what that frame posted
	 * to the main thread.
	 */
	public void frame() {
		final long now = System.currentTimeMillis();
		ShadowLooper.idleMainLooper(Math.max(0, now - lastFrameMs), TimeUnit.MILLISECONDS);
		lastFrameMs = now;
		graphics.onDrawFrame(gl);
		ShadowLooper.idleMainLooper();
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			frame();
		}
	}

	/** Frames at about 60 per second for the given span of real time. */
	public void runFor(double seconds) {
		runUntil(() -> false, seconds);
	}

	/** Frames at about 60 per second until done holds (checked after each frame) or the time is up. */
	public boolean runUntil(BooleanSupplier done, double maxSeconds) {
		final long end = System.currentTimeMillis() + (long) (maxSeconds * 1000);
		while (System.currentTimeMillis() < end) {
			final long start = System.currentTimeMillis();
			frame();
			if (done.getAsBoolean()) {
				return true;
			}
			sleep(FRAME_MS - (System.currentTimeMillis() - start));
		}
		return done.getAsBoolean();
	}

	/** Touches at screen pixels (x right, y down from the top), each followed by a frame that handles it. */
	public void touchDown(float x, float y) {
		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	public void touchMove(float x, float y) {
		touch(MotionEvent.ACTION_MOVE, x, y);
	}

	public void touchUp(float x, float y) {
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void tap(float x, float y) {
		touchDown(x, y);
		touchUp(x, y);
	}

	/** Taps at stage coordinates of the game's 480x800 virtual screen (y up from the bottom). */
	public void tapStage(float stageX, float stageY) {
		tap(stageX, HEIGHT - stageY);
	}

	/** Taps the centre of an actor that is on a stage. */
	public void tap(Actor actor) {
		final Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		actor.getStage().stageToScreenCoordinates(point);
		tap(point.x, point.y);
	}

	private void touch(int action, float x, float y) {
		final MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		graphics.getView().dispatchTouchEvent(event);
		event.recycle();
		frame();
	}

	/** The device's back key, pressed and released on the libGDX view. */
	public void back() {
		key(KeyEvent.KEYCODE_BACK);
	}

	public void key(int keyCode) {
		final View view = graphics.getView();
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frame();
	}

	/** onPause: libGDX waits there for the GL thread to take the pause, so a stand-in GL thread answers. */
	public void pause() {
		if (resumed) {
			withGlThread(controller::pause);
			resumed = false;
		}
	}

	/** Back to the foreground (restart and start first when stopped), then a frame that resumes the game. */
	public void resume() {
		if (!started) {
			controller.restart();
			started = true;
		}
		if (!resumed) {
			controller.resume();
			resumed = true;
		}
		frame();
	}

	public void stop() {
		pause();
		if (started) {
			controller.stop();
			started = false;
		}
	}

	/** finish() and the lifecycle down to onDestroy; pausing while finishing disposes the game on the GL thread. */
	public void destroy() {
		activity.finish();
		stop();
		controller.destroy();
	}

	/**
	 * Runs a lifecycle step on this thread while another thread plays the GL thread: it draws a
	 * frame whenever libGDX has a pause or destroy waiting for one. Errors there fail the step.
	 */
	private void withGlThread(Runnable step) {
		final AtomicBoolean done = new AtomicBoolean();
		final AtomicReference<Throwable> failure = new AtomicReference<>();
		final Thread glThread = new Thread(() -> {
			try {
				while (!done.get()) {
					if (flag("pause") || flag("destroy")) {
						graphics.onDrawFrame(gl);
					} else {
						sleep(2);
					}
				}
			} catch (Throwable t) {
				failure.set(t);
			}
		}, "GLThread stand-in");
		glThread.start();
		try {
			step.run();
		} finally {
			done.set(true);
			try {
				glThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		if (failure.get() != null) {
			throw new AssertionError("GL thread failed", failure.get());
		}
		lastFrameMs = System.currentTimeMillis();
		ShadowLooper.idleMainLooper();
	}

	private boolean flag(String name) throws ReflectiveOperationException {
		final Field field = AndroidGraphics.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.getBoolean(graphics);
	}

	private static void sleep(long ms) {
		if (ms > 0) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** The GL10 that the renderer callbacks get: it answers glGetString as the GLES20 stand-in does. */
	private static GL10 gl10() {
		return (GL10) Proxy.newProxyInstance(UrinalHost.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
			final Class<?> type = method.getReturnType();
			if (method.getName().equals("glGetString")) {
				return GLES20.glGetString((Integer) args[0]);
			} else if (method.getName().equals("equals")) {
				return proxy == args[0];
			} else if (method.getName().equals("hashCode")) {
				return System.identityHashCode(proxy);
			} else if (method.getName().equals("toString")) {
				return "GL10 stand-in";
			} else if (type == boolean.class) {
				return false;
			} else if (type == int.class) {
				return 0;
			}
			return null;
		});
	}

	/** Launches the game and waits for its main menu, set up (see awaitMainMenu). */
	public static UrinalHost launchToMainMenu() {
		final UrinalHost host = launch();
		host.awaitMainMenu();
		return host;
	}

	/** Waits for the main menu (fails after 20 s), then 0.3 s for it to set itself up after its first render. */
	public void awaitMainMenu() {
		assertTrue(runUntil(() -> screen() instanceof UrinalScreenMainMenu, 20));
		runFor(0.3);
	}

	/** The first button in the group, nested ones too, drawn with the given region when up; visibleOnly skips hidden actors and what they hold. */
	public static Button findButton(Group group, TextureRegion up, boolean visibleOnly) {
		for (Actor actor : group.getChildren()) {
			if (visibleOnly && !actor.isVisible()) {
				continue;
			}
			if (actor instanceof Button && ((Button) actor).getStyle().up instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((Button) actor).getStyle().up).getRegion() == up) {
				return (Button) actor;
			}
			if (actor instanceof Group) {
				final Button found = findButton((Group) actor, up, visibleOnly);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
