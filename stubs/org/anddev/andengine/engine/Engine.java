/*
 * Stand-in for AndEngine's Engine (the engine is served by no registry). It draws nothing, but
 * does the engine's work on its own update thread while running: each tick, with the real seconds
 * elapsed, it runs the queued runnables and touches, its own update handlers, the scene and the
 * camera's HUD. It owns the texture, font, music and sound managers and the accelerometer.
 */
package org.anddev.andengine.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;

public class Engine {
	private static final long TICK_MILLIS = 16;

	private final EngineOptions mEngineOptions;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final MusicManager mMusicManager;
	private final SoundManager mSoundManager;
	private final List<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
	private final Queue<Runnable> mRunnables = new ConcurrentLinkedQueue<Runnable>();
	private final Queue<TouchEvent> mTouchEvents = new ConcurrentLinkedQueue<TouchEvent>();
	private volatile Scene mScene;
	private Thread mUpdateThread;
	private volatile SensorEventListener mAccelerometerListener;

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
		this.mMusicManager = pEngineOptions.needsMusic() ? new MusicManager() : null;
		this.mSoundManager = pEngineOptions.needsSound() ? new SoundManager() : null;
	}

	public Camera getCamera() {
		return this.mEngineOptions.getCamera();
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public MusicManager getMusicManager() {
		if(this.mMusicManager == null) {
			throw new IllegalStateException("To enable the MusicManager, check the EngineOptions!");
		}
		return this.mMusicManager;
	}

	public SoundManager getSoundManager() {
		if(this.mSoundManager == null) {
			throw new IllegalStateException("To enable the SoundManager, check the EngineOptions!");
		}
		return this.mSoundManager;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mRunnables.add(pRunnable);
	}

	public synchronized void start() {
		if(this.mUpdateThread != null) {
			return;
		}
		this.mUpdateThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Engine.this.runUpdates(Thread.currentThread());
			}
		}, "UpdateThread");
		this.mUpdateThread.setDaemon(true);
		this.mUpdateThread.start();
	}

	/** Stops the update thread; called from another thread, it waits for the current tick to end. */
	public void stop() {
		final Thread updateThread;
		synchronized(this) {
			updateThread = this.mUpdateThread;
			this.mUpdateThread = null;
		}
		if(updateThread != null && updateThread != Thread.currentThread()) {
			try {
				updateThread.join(2000);
			} catch(final InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private synchronized boolean isUpdateThread(final Thread pThread) {
		return this.mUpdateThread == pThread;
	}

	private void runUpdates(final Thread pThread) {
		long lastTick = System.nanoTime();
		while(this.isUpdateThread(pThread)) {
			final long now = System.nanoTime();
			this.onUpdate((now - lastTick) / 1e9f);
			lastTick = now;
			try {
				// No frame is drawn, so each tick is paced by this 16 ms sleep, whereas
				// AndEngine's update thread waits for the renderer to draw a frame before its next
				// update.
				Thread.sleep(TICK_MILLIS);
			} catch(final InterruptedException e) {
				return;
			}
		}
	}

	private void onUpdate(final float pSecondsElapsed) {
		Runnable runnable;
		while((runnable = this.mRunnables.poll()) != null) {
			runnable.run();
		}
		TouchEvent touchEvent;
		while((touchEvent = this.mTouchEvents.poll()) != null) {
			this.onTouchEvent(touchEvent);
		}
		for(final IUpdateHandler updateHandler : this.mUpdateHandlers) {
			updateHandler.onUpdate(pSecondsElapsed);
		}
		final Scene scene = this.mScene;
		if(scene != null) {
			scene.onUpdate(pSecondsElapsed);
		}
		this.getCamera().onUpdate(pSecondsElapsed);
	}

	/** Queues a touch on the render view, mapped from its pixels to scene coordinates. */
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		final Camera camera = this.getCamera();
		final float viewWidth = pView.getWidth() > 0 ? pView.getWidth() : camera.getWidth();
		final float viewHeight = pView.getHeight() > 0 ? pView.getHeight() : camera.getHeight();
		final float sceneX = camera.getMinX() + pMotionEvent.getX() * camera.getWidth() / viewWidth;
		final float sceneY = camera.getMinY() + pMotionEvent.getY() * camera.getHeight() / viewHeight;
		this.mTouchEvents.add(TouchEvent.obtain(sceneX, sceneY, pMotionEvent.getActionMasked(), pMotionEvent.getPointerId(0), MotionEvent.obtain(pMotionEvent)));
		return true;
	}

	/** The HUD first, then the scene, which offers it to its child scene first. */
	private void onTouchEvent(final TouchEvent pTouchEvent) {
		final HUD hud = this.getCamera().getHUD();
		if(hud != null && hud.onSceneTouchEvent(pTouchEvent)) {
			return;
		}
		final Scene scene = this.mScene;
		if(scene != null) {
			scene.onSceneTouchEvent(pTouchEvent);
		}
	}

	public boolean enableAccelerometerSensor(final Context pContext, final IAccelerometerListener pAccelerometerListener) {
		final SensorManager sensorManager = (SensorManager) pContext.getSystemService(Context.SENSOR_SERVICE);
		final Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if(accelerometer == null) {
			return false;
		}
		this.disableAccelerometerSensor(pContext);
		this.mAccelerometerListener = new SensorEventListener() {
			@Override
			public void onSensorChanged(final SensorEvent pEvent) {
				pAccelerometerListener.onAccelerometerChanged(new AccelerometerData(pEvent.values));
			}

			@Override
			public void onAccuracyChanged(final Sensor pSensor, final int pAccuracy) {
			}
		};
		sensorManager.registerListener(this.mAccelerometerListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		return true;
	}

	public boolean disableAccelerometerSensor(final Context pContext) {
		if(this.mAccelerometerListener == null) {
			return false;
		}
		((SensorManager) pContext.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this.mAccelerometerListener);
		this.mAccelerometerListener = null;
		return true;
	}
}
