package org.welvorix.game.yuanxiaokuo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** A stage opened as a cut-scene opens it, on a device whose accelerometer keeps reporting its tilt. */
final class Level {
	final GameLauncher launcher = new GameLauncher();
	/**
	 * The accelerometer is registered with the shadow manager so the game finds one, and so that
	 * events sent to it reach the listeners.
	 */
	private final ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private float tiltX;
	private float tiltY;

	Level() {
		this.sensors.addSensor(this.accelerometer);
	}

	/** The tables exist by the time a stage opens: stage select made them (closing it ended the process, which starts again). */
	void seedTables() {
		this.launcher.start(new Intent(RuntimeEnvironment.getApplication(), SelectStage.class));
		this.launcher.finishAll();
		// Closing stage select ends the process. The killed record is cleared so that later
		// process checks start clean.
		ShadowProcess.clearKilledProcesses();
	}

	static Intent intent(final Class<? extends Activity> pStageClass, final String pStage) {
		// The same extras that DialogTest expects a cut-scene to send: "1_2" gives MAP
		// "tmx/stage1_2.tmx" and STAGE "1_2".
		return new Intent(RuntimeEnvironment.getApplication(), pStageClass).putExtra("MAP", "tmx/stage" + pStage + ".tmx").putExtra("STAGE", pStage);
	}

	<T extends Activity> T open(final Class<T> pStageClass, final String pStage) {
		return pStageClass.cast(this.launcher.start(intent(pStageClass, pStage)));
	}

	void tilt(final float pX, final float pY) {
		this.tiltX = pX;
		this.tiltY = pY;
	}

	void play(final long pMillis) {
		final long end = System.currentTimeMillis() + pMillis;
		// One second beyond the play time, so slow polling does not fail the wait.
		this.until(pMillis + 1000, "time passes", () -> System.currentTimeMillis() >= end);
	}

	void until(final long pTimeoutMillis, final String pWhat, final Callable<Boolean> pCondition) {
		Play.waitUntil(this.launcher, pTimeoutMillis, pWhat, () -> {
			// The tilt is sent again on every poll, so the game keeps reading the last value set
			// by tilt().
			this.sendTilt();
			return pCondition.call();
		});
	}

	/** Lets the game play on while the launcher leaves what it asks unanswered, as a device does while it switches screens. */
	void playUnanswered(final long pMillis) {
		// Never steps the launcher: the main looper is not idled and requested activities are not
		// started until the next until() or step.
		final long end = System.currentTimeMillis() + pMillis;
		while(System.currentTimeMillis() < end) {
			this.sendTilt();
			try {
				Thread.sleep(10);
			} catch(final InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void sendTilt() {
		this.sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(this.accelerometer).setValues(new float[] { this.tiltX, this.tiltY, 0 }).build());
	}
}
