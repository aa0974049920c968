/*
 * Plays a six-page picture story: sixteen panel images are loaded, placed on one scene and hidden,
 * then shown page by page while looping music plays. The engine's load callbacks build everything
 * in order: engine, resources, scene, then onLoadComplete. onLoadComplete registers an update
 * handler that polls step and stop on every frame. When stop is false, the handler starts a fresh
 * Timer whose tasks hide the previous page, show the new panels one by one, and finally show the
 * continue button and set touchEnabled. A touch down while touchEnabled cancels that timer and
 * advances step, which re-arms the handler on the next frame; a touch after page six, or releasing
 * the quit button, stops the music and returns to Title.
 */
package org.welvorix.game.yuanxiaokuo;

import android.content.Intent;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.Debug;

public class YuanXiaoStory extends BaseGameActivity implements Scene.IOnSceneTouchListener {

	/**
	 * Fixed camera size in camera units; every sprite position below is computed from these two
	 * values.
	 */
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;
	/**
	 * Guards the update handler: false means the current page's timer has not been started yet,
	 * and it is set true as soon as one is, so the per-frame poll schedules each page only once.
	 */
	private boolean stop = false;
	/**
	 * Set by the last task of each page's timer and cleared when a touch advances; while it is
	 * false, onSceneTouchEvent ignores touches and returns false.
	 */
	private boolean touchEnabled = false;
	/**
	 * Current page, from 1 to 6; only onSceneTouchEvent increments it, and the update handler
	 * chooses which panels to show from it.
	 */
	private int step = 1;

	// ===========================================================
	// Fields
	// ===========================================================

	// main scene
	protected Camera mCamera;
	protected Scene mMainScene;

	// main objects
	private Sprite quit;
	private Sprite next;
	private Sprite sprite1;
	private Sprite sprite2;
	private Sprite sprite3;
	private Sprite sprite4;
	private Sprite sprite5;
	private Sprite sprite6;
	private Sprite sprite7;
	private Sprite sprite8;
	private Sprite sprite9;
	private Sprite sprite10;
	private Sprite sprite11;
	private Sprite sprite12;
	private Sprite sprite13;
	private Sprite sprite14;
	private Sprite sprite15;
	private Sprite sprite16;

	// music
	private Music music;

	// texture files
	private BitmapTextureAtlas mTexture1;
	private BitmapTextureAtlas mTexture2;
	private BitmapTextureAtlas mTexture3;
	private BitmapTextureAtlas mTexture4;
	private BitmapTextureAtlas mTexture5;
	private BitmapTextureAtlas mTexture6;
	private BitmapTextureAtlas mTexture7;
	private BitmapTextureAtlas mTexture8;
	private BitmapTextureAtlas mTexture9;
	private BitmapTextureAtlas mTexture10;
	private BitmapTextureAtlas mTexture11;
	private BitmapTextureAtlas mTexture12;
	private BitmapTextureAtlas mTexture13;
	private BitmapTextureAtlas mTexture14;
	private BitmapTextureAtlas mTexture15;
	private BitmapTextureAtlas mTexture16;
	private BitmapTextureAtlas mfadeTexture;
	private BitmapTextureAtlas mQuitTexture;
	private BitmapTextureAtlas mNextTexture;

	// texture regions
	private TextureRegion mTextureRegion1;
	private TextureRegion mTextureRegion2;
	private TextureRegion mTextureRegion3;
	private TextureRegion mTextureRegion4;
	private TextureRegion mTextureRegion5;
	private TextureRegion mTextureRegion6;
	private TextureRegion mTextureRegion7;
	private TextureRegion mTextureRegion8;
	private TextureRegion mTextureRegion9;
	private TextureRegion mTextureRegion10;
	private TextureRegion mTextureRegion11;
	private TextureRegion mTextureRegion12;
	private TextureRegion mTextureRegion13;
	private TextureRegion mTextureRegion14;
	private TextureRegion mTextureRegion15;
	private TextureRegion mTextureRegion16;
	private TextureRegion mfadeTextureRegion;
	private TextureRegion mQuitTextureRegion;
	private TextureRegion mNextTextureRegion;

	/**
	 * Full-screen cover, attached last so it draws above everything; it is hidden one second into
	 * page one.
	 */
	private Sprite fadeScreen;
	/**
	 * Replaced with a new Timer for every page, and each Timer runs its tasks on its own
	 * background thread; it is cancelled by the advancing touch or by quit.
	 */
	private Timer timer;

	/**
	 * Kept in a field so the quit handler can unregister it from the scene.
	 */
	private IUpdateHandler updateHandler;

	/**
	 * The camera is fixed at 800x480 and RatioResolutionPolicy keeps that ratio on any screen, so
	 * every position below is in these camera units, not device pixels.
	 */
	@Override
	public Engine onLoadEngine() {
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new Engine(new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(
						CAMERA_WIDTH, CAMERA_HEIGHT), mCamera)
				.setNeedsMusic(true).setNeedsSound(true));
	}

	/**
	 * Each image gets its own atlas and is placed at offset 0,0, so every atlas must be at least
	 * as large as its image; all sizes used are powers of two.
	 */
	@Override
	public void onLoadResources() {
		// story image files
		mTexture1 = new BitmapTextureAtlas(512, 512, TextureOptions.DEFAULT);
		mTexture2 = new BitmapTextureAtlas(512, 256, TextureOptions.DEFAULT);
		mTexture3 = new BitmapTextureAtlas(512, 512, TextureOptions.DEFAULT);
		mTexture4 = new BitmapTextureAtlas(512, 512, TextureOptions.DEFAULT);
		mTexture5 = new BitmapTextureAtlas(512, 256, TextureOptions.DEFAULT);
		mTexture6 = new BitmapTextureAtlas(512, 512, TextureOptions.DEFAULT);
		mTexture7 = new BitmapTextureAtlas(512, 512, TextureOptions.DEFAULT);
		mTexture8 = new BitmapTextureAtlas(512, 256, TextureOptions.DEFAULT);
		mTexture9 = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		mTexture10 = new BitmapTextureAtlas(512, 512, TextureOptions.DEFAULT);
		mTexture11 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
		mTexture12 = new BitmapTextureAtlas(512, 256, TextureOptions.DEFAULT);
		mTexture13 = new BitmapTextureAtlas(512, 512, TextureOptions.DEFAULT);
		mTexture14 = new BitmapTextureAtlas(512, 512, TextureOptions.DEFAULT);
		mTexture15 = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		mTexture16 = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);

		// The quit button, the continue button and the fade cover each get their own atlas as
		// well.
		mQuitTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		mNextTexture = new BitmapTextureAtlas(512, 64, TextureOptions.DEFAULT);
		mfadeTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);

		mTextureRegion1 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture1, this, "story/01.png", 0, 0);
		mTextureRegion2 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture2, this, "story/02.png", 0, 0);
		mTextureRegion3 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture3, this, "story/03.png", 0, 0);
		mTextureRegion4 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture4, this, "story/04.png", 0, 0);
		mTextureRegion5 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture5, this, "story/05.png", 0, 0);
		mTextureRegion6 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture6, this, "story/06.png", 0, 0);
		mTextureRegion7 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture7, this, "story/07.png", 0, 0);
		mTextureRegion8 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture8, this, "story/08.png", 0, 0);
		mTextureRegion9 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture9, this, "story/09.png", 0, 0);
		mTextureRegion10 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture10, this, "story/10.png", 0, 0);
		mTextureRegion11 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture11, this, "story/11.png", 0, 0);
		mTextureRegion12 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture12, this, "story/12.png", 0, 0);
		mTextureRegion13 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture13, this, "story/13.png", 0, 0);
		mTextureRegion14 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture14, this, "story/14.png", 0, 0);
		mTextureRegion15 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture15, this, "story/15.png", 0, 0);
		mTextureRegion16 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture16, this, "story/16.png", 0, 0);

		mQuitTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mQuitTexture, this, "story/quit.png", 0, 0);
		mNextTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mNextTexture, this, "story/continue.png", 0, 0);

		mfadeTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mfadeTexture, this, "FadeBackground.png", 0, 0);

		// The regions above take their width and height from the images, and onLoadScene uses
		// those sizes to place the sprites.
		mEngine.getTextureManager().loadTextures(mTexture1, mTexture2,
				mTexture3, mTexture4, mTexture5, mTexture6, mTexture7,
				mTexture8, mTexture9, mTexture10, mTexture11, mTexture12,
				mTexture13, mTexture14, mTexture15, mTexture16, mfadeTexture,
				mQuitTexture, mNextTexture);

		// music stays null if the asset cannot be opened, and onLoadScene, the quit handler,
		// onStop, onRestart and the last touch all call it without a check.
		try {
			music = MusicFactory.createMusicFromAsset(
					mEngine.getMusicManager(), this, "mfx/story_1.ogg");
			// Looping keeps one track going across all six pages until it is stopped on exit.
			music.setLooping(true);
		} catch (final IOException e) {
			Debug.e("Error", e);
		}

	}

	/**
	 * Builds every panel up front and hides it, so the pages differ only in which sprites the
	 * update handler later makes visible.
	 */
	@Override
	public Scene onLoadScene() {
		// Starting the music here means it begins while the fade cover is still showing.
		music.play();

		mMainScene = new Scene();
		mMainScene.setBackground(new ColorBackground(0, 0, 0));

		fadeScreen = new Sprite(0, 0, mfadeTextureRegion);

		sprite1 = new Sprite(0, 0, mTextureRegion1);
		// Top-right panel: x = CAMERA_WIDTH - width, so a region 300 wide starts at x = 500.
		sprite2 = new Sprite(CAMERA_WIDTH - mTextureRegion2.getWidth(), 0,
				mTextureRegion2);
		// Third panel of a page sits in the bottom-right corner: x = CAMERA_WIDTH - width,
		// y = CAMERA_HEIGHT - height.
		sprite3 = new Sprite(CAMERA_WIDTH - mTextureRegion3.getWidth(), CAMERA_HEIGHT
				- mTextureRegion3.getHeight(), mTextureRegion3);

		// Page two repeats page one's layout of top-left, top-right and bottom-right, and so do
		// pages three and four.
		sprite4 = new Sprite(0, 0, mTextureRegion4);
		sprite5 = new Sprite(CAMERA_WIDTH - mTextureRegion5.getWidth(), 0,
				mTextureRegion5);
		sprite6 = new Sprite(CAMERA_WIDTH - mTextureRegion6.getWidth(), CAMERA_HEIGHT
				- mTextureRegion6.getHeight(), mTextureRegion6);

		sprite7 = new Sprite(0, 0, mTextureRegion7);
		sprite8 = new Sprite(CAMERA_WIDTH - mTextureRegion8.getWidth(), 0,
				mTextureRegion8);
		sprite9 = new Sprite(CAMERA_WIDTH - mTextureRegion9.getWidth(), CAMERA_HEIGHT
				- mTextureRegion9.getHeight(), mTextureRegion9);

		sprite10 = new Sprite(0, 0, mTextureRegion10);
		sprite11 = new Sprite(CAMERA_WIDTH - mTextureRegion11.getWidth(), 0,
				mTextureRegion11);
		sprite12 = new Sprite(CAMERA_WIDTH - mTextureRegion12.getWidth(), CAMERA_HEIGHT
				- mTextureRegion12.getHeight(), mTextureRegion12);

		// Page five has only two panels, at top-left and top-right.
		sprite13 = new Sprite(0, 0, mTextureRegion13);
		sprite14 = new Sprite(CAMERA_WIDTH - mTextureRegion14.getWidth(), 0,
				mTextureRegion14);

		// Page six uses top-left and bottom-left: y = CAMERA_HEIGHT - height, so a region 200 high
		// sits at y = 280.
		sprite15 = new Sprite(0, 0, mTextureRegion15);
		sprite16 = new Sprite(0, CAMERA_HEIGHT - mTextureRegion16.getHeight(),
				mTextureRegion16);

		// Quit button in the top-right corner; it is attached after the panels, so it draws over
		// the top-right ones.
		quit = new Sprite(CAMERA_WIDTH - mQuitTextureRegion.getWidth(), 0,
				mQuitTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float X, float Y) {
				// Acts on release; touch area binding lets the up event reach this sprite when the
				// down started on it.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					// Cancelling the timer first stops pending tasks from changing sprites, and
					// unregistering the handler keeps it from scheduling another timer.
					timer.cancel();
					mMainScene.unregisterUpdateHandler(updateHandler);
					music.stop();
					
					final Intent intent = new Intent(YuanXiaoStory.this, Title.class);
					// The activity finishes before Title starts, and the transition is then
					// overridden so Title fades in.
					YuanXiaoStory.this.finish();
					YuanXiaoStory.this.startActivity(intent);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				return true;
			}
		};
		// Continue button in the bottom-right corner, shown only once a page is fully revealed.
		next = new Sprite(CAMERA_WIDTH - mNextTextureRegion.getWidth(),
				CAMERA_HEIGHT - mNextTextureRegion.getHeight(), mNextTextureRegion);

		// 全て追加
		mMainScene.attachChild(sprite1);
		mMainScene.attachChild(sprite2);
		mMainScene.attachChild(sprite3);
		mMainScene.attachChild(sprite4);
		mMainScene.attachChild(sprite5);
		mMainScene.attachChild(sprite6);
		mMainScene.attachChild(sprite7);
		mMainScene.attachChild(sprite8);
		mMainScene.attachChild(sprite9);
		mMainScene.attachChild(sprite10);
		mMainScene.attachChild(sprite11);
		mMainScene.attachChild(sprite12);
		mMainScene.attachChild(sprite13);
		mMainScene.attachChild(sprite14);
		mMainScene.attachChild(sprite15);
		mMainScene.attachChild(sprite16);
		mMainScene.attachChild(quit);
		mMainScene.attachChild(next);
		// Attached last so it is drawn over every panel and both buttons until it is hidden.
		mMainScene.attachChild(fadeScreen);

		// 全て非表示
		sprite1.setVisible(false);
		sprite2.setVisible(false);
		sprite3.setVisible(false);
		sprite4.setVisible(false);
		sprite5.setVisible(false);
		sprite6.setVisible(false);
		sprite7.setVisible(false);
		sprite8.setVisible(false);
		sprite9.setVisible(false);
		sprite10.setVisible(false);
		sprite11.setVisible(false);
		sprite12.setVisible(false);
		sprite13.setVisible(false);
		sprite14.setVisible(false);
		sprite15.setVisible(false);
		sprite16.setVisible(false);
		// fadeScreen and quit stay visible, so the first frames show only the cover with quit
		// under it.
		next.setVisible(false);

		return mMainScene;
	}

	/**
	 * Runs after the scene is set up, so every sprite the handler and its timer tasks use already
	 * exists.
	 */
	@Override
	public void onLoadComplete() {

		updateHandler = new IUpdateHandler() {

			@Override
			public void reset() {
				// Do nothing
			}

			// At most one branch matches per frame, and setting stop right after scheduling keeps
			// later frames from starting a second timer for the same page.
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// 再生中じゃないか
				if (step == 1 && !stop) {

					// Page one: the cover lifts at 1000 ms, then one panel every 800 ms (1800,
					// 2600, 3400), and the continue button appears at 4200 ms.
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							fadeScreen.setVisible(false);
						}
					}, 1000);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							sprite1.setVisible(true);
						}
					}, 1800);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							sprite2.setVisible(true);
						}
					}, 2600);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							sprite3.setVisible(true);
						}
					}, 3400);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Last task of the page: only from now on can a touch advance, so
							// touches during the reveal are ignored.
							next.setVisible(true);
							touchEnabled = true;
						}
					}, 4200);

					stop = true;

				} else if (step == 2 && !stop) {

					// Pages two to four: the previous page is hidden at 0 ms, panels appear at
					// 800, 1600 and 2400 ms, and the continue button at 3200 ms.
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							sprite1.setVisible(false);
							sprite2.setVisible(false);
							sprite3.setVisible(false);
						}
					}, 0);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							sprite4.setVisible(true);
						}
					}, 800);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							sprite5.setVisible(true);
						}
					}, 1600);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							sprite6.setVisible(true);
						}
					}, 2400);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							next.setVisible(true);
							touchEnabled = true;
						}
					}, 3200);

					stop = true;

				} else if (step == 3 && !stop) {

					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							sprite4.setVisible(false);
							sprite5.setVisible(false);
							sprite6.setVisible(false);
						}
					}, 0);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							sprite7.setVisible(true);
						}
					}, 800);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							sprite8.setVisible(true);
						}
					}, 1600);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							sprite9.setVisible(true);
						}
					}, 2400);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							next.setVisible(true);
							touchEnabled = true;
						}
					}, 3200);

					stop = true;

				} else if (step == 4 && !stop) {

					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							sprite7.setVisible(false);
							sprite8.setVisible(false);
							sprite9.setVisible(false);
						}
					}, 0);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							sprite10.setVisible(true);
						}
					}, 800);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							sprite11.setVisible(true);
						}
					}, 1600);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							sprite12.setVisible(true);
						}
					}, 2400);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							next.setVisible(true);
							touchEnabled = true;
						}
					}, 3200);

					stop = true;

				} else if (step == 5 && !stop) {

					// Pages five and six have only two panels each, so their continue button comes
					// earlier, at 2400 ms.
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							sprite10.setVisible(false);
							sprite11.setVisible(false);
							sprite12.setVisible(false);
						}
					}, 0);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							sprite13.setVisible(true);
						}
					}, 800);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							sprite14.setVisible(true);
						}
					}, 1600);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							next.setVisible(true);
							touchEnabled = true;
						}
					}, 2400);

					stop = true;

				} else if (step == 6 && !stop) {

					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							sprite13.setVisible(false);
							sprite14.setVisible(false);
						}
					}, 0);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							sprite15.setVisible(true);
						}
					}, 800);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							sprite16.setVisible(true);
						}
					}, 1600);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							next.setVisible(true);
							touchEnabled = true;
						}
					}, 2400);

					stop = true;

				}
			}
		};
		// Registered only here, so no page is scheduled before loading has completed.
		mMainScene.registerUpdateHandler(updateHandler);

		// Only quit is a touch area; every other touch goes to onSceneTouchEvent through the
		// listener set below.
		mMainScene.registerTouchArea(quit);
		mMainScene.setTouchAreaBindingEnabled(true);
		mMainScene.setOnSceneTouchListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Applies the fade animations to the transition when this activity is paused.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	@Override
	public void onStop() {
		// The music loops, so it has to be paused explicitly or it would keep playing after the
		// activity leaves the screen; paused, not stopped, so that onRestart can play it again.
		super.onStop();

		// BGMの一時停止
		music.pause();
	}

	/**
	 * Plays again the music that onStop paused, when the activity comes back.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		music.play();
	}

	/**
	 * Consumes touches only while touchEnabled is set and returns false otherwise.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Touch操作が可能な状態か
		if (touchEnabled) {
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
				// The step's timer has run its last task, which set touchEnabled; cancelling it
				// ends its thread.
				timer.cancel();

				// For pages one to five: hide the button, advance step, and clear stop and
				// touchEnabled; the update handler sees the new step with stop false on its next
				// frame and starts that page.
				if (step != 6) {

					next.setVisible(false);
					step++;
					stop = false;
					touchEnabled = false;
				} else {
					// BGMの停止
					music.stop();
					
					// After page six this is the same exit as quit; the handler stays registered,
					// but with step at 6 and stop still true it schedules nothing more.
					final Intent intent = new Intent(YuanXiaoStory.this, Title.class);
					YuanXiaoStory.this.finish();
					YuanXiaoStory.this.startActivity(intent);					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}

			}
			// Every action is consumed while touchEnabled is set, but only ACTION_DOWN advances
			// the story.
			return true;
		}
		return false;
	}
}
