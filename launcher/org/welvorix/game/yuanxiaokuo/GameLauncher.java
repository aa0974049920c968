package org.welvorix.game.yuanxiaokuo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the game under Robolectric, playing the Android system's part, which Robolectric does not:
 * it starts the manifest's launcher activity, and each time an activity starts another it starts
 * that one and takes the one that finished through the rest of its lifecycle. The tests drive the
 * game through it too.
 *
 * Start command: mvn -q test-compile exec:exec [-Dlaunch.seconds=N]
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
	/**
	 * Every controller set up and not yet destroyed, the one on the screen included, so finishAll
	 * can destroy what is still paused or stopped.
	 */
	private final List<ActivityController<? extends Activity>> mStarted = new ArrayList<ActivityController<? extends Activity>>();
	private ActivityController<? extends Activity> mCurrent;
	private boolean mPrintScreens;
	/**
	 * Zero while the activity on the screen is not finishing; otherwise the wall-clock time it was
	 * first seen finishing.
	 */
	private long mFinishingSince;

	/** Starts the activity that the manifest names as the launcher. */
	public Activity startLauncherActivity() {
		final String packageName = RuntimeEnvironment.getApplication().getPackageName();
		return this.start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName));
	}

	/**
	 * Follows Android's order: the old activity pauses before the new one is created and resumed,
	 * and stops only after. The intent must name a component, or getComponent() is null.
	 */
	public Activity start(final Intent pIntent) {
		final Class<? extends Activity> activityClass;
		try {
			activityClass = Class.forName(pIntent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch(final ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		final ActivityController<? extends Activity> previous = this.mCurrent;
		if(previous != null) {
			previous.pause();
		}
		this.mCurrent = Robolectric.buildActivity(activityClass, pIntent).setup();
		this.mStarted.add(this.mCurrent);
		if(this.mPrintScreens) {
			System.out.println("screen: " + activityClass.getSimpleName());
		}
		// A previous activity that finished is destroyed and dropped here. One that did not finish
		// stays stopped in mStarted until finishAll.
		if(previous != null) {
			previous.stop();
			if(previous.get().isFinishing()) {
				previous.destroy();
				this.mStarted.remove(previous);
			}
		}
		// The new activity may already have finished during setup, so its half-second timer starts
		// here.
		this.closeFinished();
		return this.mCurrent.get();
	}

	/** The activity on the screen, or null once the last one finished. */
	public Activity current() {
		return this.mCurrent == null ? null : this.mCurrent.get();
	}

	/** Lets the main thread run, then starts the activity that was asked for, if any. */
	public void step() {
		// Runs the main thread's queued work first, so a start the game asked for during it is
		// seen below.
		shadowOf(Looper.getMainLooper()).idle();
		final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if(next != null) {
			this.start(next);
		} else {
			// Only counts toward closing the finished activity when nothing new was asked for. A
			// start request always takes precedence.
			this.closeFinished();
		}
	}

	/** Steps until pActivityClass is on the screen, for at most pTimeoutMillis. */
	public <T extends Activity> T waitFor(final Class<T> pActivityClass, final long pTimeoutMillis) {
		final long deadline = System.currentTimeMillis() + pTimeoutMillis;
		while(!pActivityClass.isInstance(this.current())) {
			if(System.currentTimeMillis() > deadline) {
				throw new AssertionError("Expected " + pActivityClass.getSimpleName() + " on the screen within " + pTimeoutMillis + " ms, but it shows " + this.current());
			}
			// Sleeps before each step so the game's own threads get real time to act between
			// polls.
			this.sleep(20);
			this.step();
		}
		return pActivityClass.cast(this.current());
	}

	/** Takes every activity still alive, the one on the screen first, through the rest of its lifecycle, as when the app is closed. */
	public void finishAll() {
		if(this.mCurrent != null) {
			// Only the activity on the screen is resumed and needs pausing first. The loop below
			// destroys it along with the rest, since it is still in mStarted.
			this.mCurrent.pause().stop();
			this.mCurrent = null;
		}
		for(final ActivityController<? extends Activity> controller : this.mStarted) {
			controller.destroy();
		}
		this.mStarted.clear();
	}

	/**
	 * The activity on the screen that finished goes, as in Android, once it has started no other
	 * within half a second (the game often finishes before it starts the next one).
	 */
	private void closeFinished() {
		if(this.mCurrent == null || !this.mCurrent.get().isFinishing()) {
			this.mFinishingSince = 0;
		} else if(this.mFinishingSince == 0) {
			this.mFinishingSince = System.currentTimeMillis();
		} else if(System.currentTimeMillis() - this.mFinishingSince > 500) {
			// If the finished activity started nothing in 500 ms, it is closed and the screen is
			// left empty, which ends run()'s loop.
			this.mCurrent.pause().stop().destroy();
			this.mStarted.remove(this.mCurrent);
			this.mCurrent = null;
			this.mFinishingSince = 0;
		}
	}

	private void sleep(final long pMillis) {
		try {
			Thread.sleep(pMillis);
		} catch(final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The start command's run: the game from its launcher activity, for launch.seconds seconds. */
	@Test
	public void run() {
		this.mPrintScreens = true;
		// 40 seconds unless launch.seconds is set, for example -Dlaunch.seconds=10 gives a 10 000
		// ms run.
		final long deadline = System.currentTimeMillis() + 1000L * Long.getLong("launch.seconds", 40);
		this.startLauncherActivity();
		while(System.currentTimeMillis() < deadline && this.current() != null) {
			this.sleep(20);
			this.step();
		}
		this.finishAll();
	}

	public static void main(final String[] pArgs) {
		if(pArgs.length > 0) {
			System.setProperty("launch.seconds", pArgs[0]);
		}
		// The exit code is 0 only when the run finished without a failure.
		System.exit(new JUnitCore().run(Request.method(GameLauncher.class, "run")).wasSuccessful() ? 0 : 1);
	}
}
