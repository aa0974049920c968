/*
 * An AndEngine activity plays a short scripted cut-scene of six dialogue steps and then opens
 * Stage with map and stage extras. onLoadEngine, onLoadResources and onLoadScene set up the
 * camera, load every texture and the font, and build the sprites in draw order. onLoadComplete
 * schedules an intro on a Timer and registers a per-frame handler. That handler and the touch
 * listener share step, isStop and isOver: a step's branch runs once when its number matches and
 * isStop is false, types text through timed tasks, and its last task sets isOver so that a tap can
 * advance step. The quit button, or a tap after step 5 has finished, starts Stage, and onDestroy
 * ends the process unless Stage was started.
 */
package org.welvorix.game.yuanxiaokuo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class Dialog2_1 extends BaseGameActivity implements Scene.IOnSceneTouchListener {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final int CAMERA_WIDTH = 800;
	/**
	 * The 800 by 480 camera defines scene coordinates; every position below is computed in this
	 * space, not in device pixels.
	 */
	private static final int CAMERA_HEIGHT = 480;

	// ===========================================================
	// Fields
	// ===========================================================

	private int step = 0;
	/**
	 * While true, the update handler does not start the current step. The intro timer clears it at
	 * 5000 ms, each step branch sets it again as soon as it has scheduled its tasks, and a tap
	 * clears it together with isOver. It is volatile because Timer threads write it while the
	 * engine threads read it.
	 */
	private volatile boolean isStop = true;
	/**
	 * Set by the last timed task of each step, once its text is fully typed; the touch listener
	 * acts only while both this and isStop are true.
	 */
	private volatile boolean isOver = false;
	// Set when the cut-scene opens its stage; onDestroy then leaves the process alone.
	private boolean nextStarted = false;

	private Camera camera;

	private BitmapTextureAtlas fontTexture;
	private Font font;

	private BitmapTextureAtlas mochiTexture;
	private TextureRegion mochiTextureRegion;

	private BitmapTextureAtlas backgroundTexture;
	private TextureRegion backgroundTextureRegion;
	private BitmapTextureAtlas fadeTexture;
	private TextureRegion fadeTextureRegion;
	private BitmapTextureAtlas blackTexture;
	private TextureRegion blackTextureRegion;
	private BitmapTextureAtlas dialogFrame1;
	private TextureRegion dialogFrame1TextureRegion;
	private BitmapTextureAtlas dialogFrame2;
	private TextureRegion dialogFrame2TextureRegion;

	private BitmapTextureAtlas chachaTexture;
	private TiledTextureRegion chachaTextureRegion;
	private BitmapTextureAtlas otherTexture;
	private TiledTextureRegion otherTextureRegion;

	private Scene scene;
	private Sprite background;
	private Sprite fade;
	private Sprite black;
	private Sprite dialog1;
	private Sprite dialog2;
	private AnimatedSprite chacha;
	private AnimatedSprite other;
	private Sprite mochi;
	private ChangeableText line1;
	private ChangeableText line2;

	/**
	 * Each step assigns a new Timer here, so at any moment this holds the Timer that scheduled the
	 * most recent tasks; the quit button cancels that one.
	 */
	private Timer timer;

	private BitmapTextureAtlas mQuitTexture;
	private TextureRegion mQuitTextureRegion;
	private Sprite quit;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public Engine onLoadEngine() {
		this.camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Full screen, landscape, with a ratio policy that keeps the 800:480 aspect when scaling
		// to the display; music and sound support is requested on the engine.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), this.camera).setNeedsMusic(true).setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {
		// The glyph atlas is 1024 square; the Font renders the default typeface at 32 px,
		// antialiased, in the given RGB color.
		this.fontTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.DEFAULT);
		this.font = new Font(this.fontTexture, Typeface.DEFAULT, 32, true, Color.rgb(99, 69, 66));

		// Each image gets its own atlas with power-of-two sides, large enough for the asset, which
		// is placed at the atlas origin.
		this.mochiTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		this.mochiTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mochiTexture, this, "dialog/e.png", 0, 0);

		this.backgroundTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		this.backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundTexture, this, "dialog/story_bg_2.png", 0, 0);
		this.fadeTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		this.fadeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(fadeTexture, this, "FadeBackground.png", 0, 0);
		this.blackTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		this.blackTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.blackTexture, this, "dialog/black.png", 0, 0);
		this.dialogFrame1 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
		this.dialogFrame1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.dialogFrame1, this, "dialog/frame1.png", 0, 0);
		this.dialogFrame2 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
		this.dialogFrame2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.dialogFrame2, this, "dialog/frame2.png", 0, 0);

		// Tiles are numbered row by row, so this 9 by 2 sheet gives indices 0 to 17 and the steps
		// use 5, 6, 7, 14 and 15; the 3 by 2 sheet below gives 0 to 5.
		this.chachaTexture = new BitmapTextureAtlas(2048, 512, TextureOptions.DEFAULT);
		this.chachaTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.chachaTexture, this, "dialog/ee.png", 0, 0, 9, 2);
		this.otherTexture = new BitmapTextureAtlas(2048, 1024, TextureOptions.DEFAULT);
		this.otherTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.otherTexture, this, "dialog/cc.png", 0, 0, 3, 2);

		mQuitTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		mQuitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mQuitTexture, this, "story/quit.png", 0, 0);

		// All ten atlases must be loaded before the scene draws any sprite that uses their
		// regions.
		mEngine.getTextureManager().loadTextures(mQuitTexture, this.fontTexture, this.mochiTexture, this.backgroundTexture, this.fadeTexture, this.blackTexture, this.dialogFrame1, this.dialogFrame2, this.chachaTexture, this.otherTexture);
		// The font has to be loaded separately from its atlas, or its glyphs cannot be rendered.
		mEngine.getFontManager().loadFont(this.font);
	}

	@Override
	public Scene onLoadScene() {
		this.scene = new Scene();

		this.background = new Sprite(0, 0, this.backgroundTextureRegion);
		this.fade = new Sprite(0, 0, this.fadeTextureRegion);
		// The overlay starts fully transparent; the intro timer fades it to half opacity.
		this.fade.setAlpha(0);
		this.black = new Sprite(0, 0, this.blackTextureRegion);
		// The intro moves this sprite from y 0 down to y 320 while keeping x at 160.
		this.mochi = new Sprite(160, 0, this.mochiTextureRegion);
		// Frames are centered horizontally and rest on the bottom edge: x = (800 - width) / 2 and
		// y = 480 - height, so a 700 px wide, 200 px high frame would sit at (50, 280).
		this.dialog1 = new Sprite((this.camera.getWidth() - this.dialogFrame1TextureRegion.getWidth()) / 2, this.camera.getHeight() - this.dialogFrame1TextureRegion.getHeight(), this.dialogFrame1TextureRegion);
		this.dialog2 = new Sprite((this.camera.getWidth() - this.dialogFrame2TextureRegion.getWidth()) / 2, this.camera.getHeight() - this.dialogFrame2TextureRegion.getHeight(), this.dialogFrame2TextureRegion);
		// Both frames stay hidden until step 0 shows the first one; later steps show one frame at
		// a time.
		this.dialog1.setVisible(false);
		this.dialog2.setVisible(false);

		// Each line holds up to 25 characters
		this.line1 = new ChangeableText(this.dialog1.getX() + 40, this.dialog1.getY() + 60, this.font, "", "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		// line2 sits 45 px below line1 (105 against 60), and only step 3 types into it.
		this.line2 = new ChangeableText(this.dialog1.getX() + 40, this.dialog1.getY() + 105, this.font, "", "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};

		// Centered in the left half of the screen: x = (400 - tileWidth) / 2 and y = (480 -
		// tileHeight) / 2; the other character starts at x 400, the top of the right half.
		this.chacha = new AnimatedSprite((this.camera.getWidth() / 2 - this.chachaTextureRegion.getTileWidth()) / 2, (this.camera.getHeight() - this.chachaTextureRegion.getTileHeight()) / 2, this.chachaTextureRegion);
		this.other = new AnimatedSprite(this.camera.getWidth() / 2, 0, this.otherTextureRegion);

		// Anchored to the top-right corner: x = 800 minus the button's width.
		quit = new Sprite(CAMERA_WIDTH - mQuitTextureRegion.getWidth(), 0, mQuitTextureRegion) {
			@Override
			public boolean onAreaTouched(org.anddev.andengine.input.touch.TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only the release leaves the scene, but every action returns true, so touches on
				// the button are always consumed and never reach the scene listener.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					// Stops the latest Timer so that none of its pending typing tasks run after
					// the activity has finished.
					timer.cancel();
					Intent intent = new Intent(Dialog2_1.this, Stage.class);
					Bundle bundle = new Bundle();
					bundle.putString("MAP", "tmx/stage2_1.tmx");
					bundle.putString("STAGE", "2_1");
					intent.putExtras(bundle);
					// Must be set before finish(), or onDestroy would kill the process in which
					// Stage is about to run.
					nextStarted = true;
					startActivity(intent);
					finish();
					// Called right after finish() so that the fade animations replace the default
					// transition.
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				return true;
			};
		};

		// Without registration the button gets no touches; binding keeps the move and up events of
		// a touch on the area that received its down event.
		scene.registerTouchArea(quit);
		scene.setTouchAreaBindingEnabled(true);

		this.chacha.setVisible(false);
		this.other.setVisible(false);

		// Attach order is draw order: background and mochi first, then the fade and black layers
		// above them, then the characters, the frames, the text, and quit on top.
		this.scene.attachChild(this.background);
		this.scene.attachChild(this.mochi);
		this.scene.attachChild(this.fade);
		this.scene.attachChild(this.black);
		this.scene.attachChild(this.chacha);
		this.scene.attachChild(this.other);
		this.scene.attachChild(this.dialog1);
		this.scene.attachChild(this.dialog2);
		this.scene.attachChild(this.line1);
		this.scene.attachChild(this.line2);
		this.scene.attachChild(quit);

		return this.scene;
	}

	@Override
	public void onLoadComplete() {
		// The intro timer: mochi moves at 2000 ms, the fade starts at 4000 ms, and step 0 is
		// released at 5000 ms.
		this.timer = new Timer();

		this.timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Only y changes, from 0 to 320, over 0.5 s; the modifier is built on the Timer
				// thread but registered on the update thread.
				final MoveModifier mm = new MoveModifier(0.5f, mochi.getX(), mochi.getX(), 0, 320);
				// Registered on the update thread, which runs the modifiers.
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mochi.registerEntityModifier(mm);
					}
				});
			}
		}, 2000);

		this.timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Takes alpha from its current value (0 at that point) to 0.5 over 1 s, so the
				// fade ends at 5000 ms, just when step 0 is released.
				final AlphaModifier aa = new AlphaModifier(1, fade.getAlpha(), 0.5f);
				// Registered on the update thread, which runs the modifiers.
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						fade.registerEntityModifier(aa);
					}
				});
			}
		}, 4000);

		this.timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The first release of the update handler; from here on only taps clear isStop.
				isStop = false;
			}
		}, 5000);

		// isOver is false until step 0 has finished typing, so taps are ignored until then.
		this.scene.setOnSceneTouchListener(this);

		this.scene.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Runs every frame, but each branch runs only once per step, because it sets
				// isStop at its end. time accumulates by 100 ms per task: here 14 text tasks run
				// from 100 to 1400 ms, and isOver follows at 1500 ms.
				if (step == 0 && !isStop) {
					int time = 0;
					dialog1.setVisible(true);
					chacha.setCurrentTileIndex(6);
					chacha.setVisible(true);

					// A fresh Timer per step, stored in the field, so the quit button cancels the
					// one holding the current step's tasks.
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("嗚");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("嗚嗚");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("嗚嗚 ,");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("嗚嗚 , 這");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("嗚嗚 , 這裡");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("嗚嗚 , 這裡好");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("嗚嗚 , 這裡好暗");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("嗚嗚 , 這裡好暗好");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("嗚嗚 , 這裡好暗好黑");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("嗚嗚 , 這裡好暗好黑 ,");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("嗚嗚 , 這裡好暗好黑 , 好");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("嗚嗚 , 這裡好暗好黑 , 好恐");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("嗚嗚 , 這裡好暗好黑 , 好恐怖");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("嗚嗚 , 這裡好暗好黑 , 好恐怖…");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							isOver = true;
						}
					}, time += 100);
					// Set in the same frame as the scheduling, so that the next frame does not
					// enter this branch again and schedule the text twice.
					isStop = true;
				}
				if (step == 1 && !isStop) {
					int time = 0;
					// setText is posted to the update thread queue, so the clear takes effect
					// after this frame, still well before the first typed task at 100 ms.
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(15);
					other.setCurrentTileIndex(0);
					// Step 1 swaps to the second frame and shows the second character; its 14 text
					// tasks end at 1400 ms, and isOver follows at 1500 ms.
					other.setVisible(true);

					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("喂");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("喂 !");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("喂 ! 小");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("喂 ! 小朋");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("喂 ! 小朋友");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("喂 ! 小朋友你");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("喂 ! 小朋友你怎");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("喂 ! 小朋友你怎麼");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("喂 ! 小朋友你怎麼到");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("喂 ! 小朋友你怎麼到這");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("喂 ! 小朋友你怎麼到這裡");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("喂 ! 小朋友你怎麼到這裡來");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("喂 ! 小朋友你怎麼到這裡來了");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("喂 ! 小朋友你怎麼到這裡來了 ?");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							isOver = true;
						}
					}, time += 100);
					isStop = true;
				}
				if (step == 2 && !isStop) {
					int time = 0;
					// Step 2 returns to the first frame; it has 13 text tasks, from 100 to 1300
					// ms, with isOver at 1400 ms.
					line1.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(5);
					other.setCurrentTileIndex(3);

					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇 !");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇 ! 有");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇 ! 有黑");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇 ! 有黑色");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇 ! 有黑色便");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇 ! 有黑色便便");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇 ! 有黑色便便妖");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇 ! 有黑色便便妖怪");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇 ! 有黑色便便妖怪 !");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇 ! 有黑色便便妖怪 !!");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇 ! 有黑色便便妖怪 !!!");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇 ! 有黑色便便妖怪 !!!!");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							isOver = true;
						}
					}, time += 100);
					isStop = true;
				}
				if (step == 3 && !isStop) {
					int time = 0;
					// Step 3 types 14 tasks into line1, from 100 to 1400 ms, and then moves on to
					// line2.
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(14);
					other.setCurrentTileIndex(2);

					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("O");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("OX");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("OX的");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("OX的黑");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("OX的黑色");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("OX的黑色便");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("OX的黑色便便");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("OX的黑色便便 !");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("OX的黑色便便 ! 我");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("OX的黑色便便 ! 我不");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("OX的黑色便便 ! 我不是");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("OX的黑色便便 ! 我不是妖");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("OX的黑色便便 ! 我不是妖怪");
						}

					}, time += 100);

					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("OX的黑色便便 ! 我不是妖怪 ,");
						}

					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// line2 starts at 1500 ms, right after line1's last task; its five
							// tasks end at 1900 ms, and isOver follows at 2000 ms.
							line2.setText("我");
						}

					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("我是");
						}

					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("我是黑");
						}

					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("我是黑殼 ");
						}

					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("我是黑殼 …");
						}

					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							isOver = true;
						}
					}, time += 100);
					isStop = true;
				}
				if (step == 4 && !isStop) {
					int time = 0;
					line1.setText("");
					// Both lines are cleared because step 3 filled line2 as well.
					line2.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(7);
					other.setCurrentTileIndex(5);

					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇 ~");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇 ~~");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇 ~~~");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇 ~~~~");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// time += 500 places this 500 ms after the last text (at 1000 ms); the
							// first character stays hidden through step 5, and isOver follows at
							// 1100 ms.
							chacha.setVisible(false);
						}
					}, time += 500);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							isOver = true;
						}
					}, time += 100);
					isStop = true;
				}
				if (step == 5 && !isStop) {
					int time = 0;
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					// Step 5 changes only the second character's tile; two text tasks, at 100 and
					// 200 ms, with isOver at 300 ms.
					other.setCurrentTileIndex(1);

					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("…");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("……");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							isOver = true;
						}
					}, time += 100);
					isStop = true;
				}
			}
		});
	}

	/**
	 * Returns true to consume the event: it does so whenever a finished step is waiting for a tap,
	 * and returns false while a step is still typing or the intro is running.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Step 5 is the last step. Once it has finished typing, ACTION_DOWN leaves the cutscene for
		// Stage with the same extras the quit button sends; the rest of the tap does nothing.
		if (step == 5 && isStop && isOver && pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			Intent intent = new Intent(this, Stage.class);
			Bundle bundle = new Bundle();
			bundle.putString("MAP", "tmx/stage2_1.tmx");
			bundle.putString("STAGE", "2_1");
			intent.putExtras(bundle);
			// Set before finish(), so that onDestroy leaves the process running for Stage.
			nextStarted = true;
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			return true;
		}
		// After a step has finished, a down event moves to the next step and clears both flags,
		// and the update handler starts that step on its next frame; for example, a tap after step
		// 0's isOver at 1500 ms starts step 1.
		if (isStop && isOver) {
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
				// step stays between 0 and 5, because at step 5 a down event is taken by the
				// branch above before it can reach this increment.
				step++;
				isStop = false;
				isOver = false;
			}
			// Other actions, such as move or up, are still consumed while the scene waits, but
			// they do not advance the step.
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// The engine and activity teardown run first, before the process check below.
		super.onDestroy();
		// The whole process ends when the player leaves the game from this activity, including
		// any Timer threads still alive; not once it has opened Stage, which runs in it.
		if (!nextStarted) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		// Only a request; the VM may ignore it.
		System.gc();
	}
}
