/*
 * Plays a touch-paced cut-scene in an AndEngine activity and then opens the Stage activity with
 * map tmx/stage1_1.tmx. After resources and the scene load, one Timer runs the intro: a sprite
 * drops at 2 s, an overlay fades at 4 s, and at 5 s isStop is cleared so the scene's update
 * handler sets up step 0. Each step runs once on the update thread. It picks the frame and the two
 * character tiles, then starts a fresh Timer that types its lines a few characters at a time every
 * 100 ms and finally sets isOver. A touch down while isStop and isOver are both set moves to the
 * next step. A touch after step 6, or lifting a finger on the quit sprite, starts Stage, and
 * nextStarted then keeps onDestroy from ending the process.
 */
package org.welvorix.game.yuanxiaokuo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;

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

/**
 * Acts as the scene's own touch listener. It is attached in onLoadComplete, after the intro tasks
 * are scheduled, so touches reach it only from then on.
 */
public class Dialog1_1 extends BaseGameActivity implements Scene.IOnSceneTouchListener {
	/**
	 * All positions below are in this fixed 800×480 camera space. RatioResolutionPolicy scales it
	 * to the screen and keeps that 5:3 ratio.
	 */
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;

	private Camera camera;
	private Scene scene;

	private Sprite background, fade, black, mochi, dialog1, dialog2, quit;
	/**
	 * chacha's sheet is cut into 9 columns by 2 rows, giving tiles 0..17. other's sheet is cut
	 * into 4 by 2, giving tiles 0..7. Every tile index set in the steps falls in those ranges.
	 */
	private AnimatedSprite chacha, other;
	private BitmapTextureAtlas backgroundTexture, fadeTexture, blackTexture,
			mochiTexture, fontTexture, dialogFrame1, dialogFrame2,
			otherTexture, chachaTexture, mQuitTexture;
	private TextureRegion backgroundTextureRegion, fadeTextureRegion,
			blackTextureRegion, mochiTextureRegion, dialogFrame1TextureRegion,
			dialogFrame2TextureRegion, mQuitTextureRegion;
	private TiledTextureRegion otherTextureRegion, chachaTextureRegion;

	private Font font;
	private ChangeableText line1, line2;

	/**
	 * Replaced by a new Timer at each step. The quit sprite cancels whichever one the field holds
	 * at that moment.
	 */
	private Timer timer;
	/**
	 * Chooses which block of the update handler runs. It only rises, by one per accepted touch in
	 * onSceneTouchEvent, from 0 to 6.
	 */
	private int step = 0;
	/**
	 * isStop true means the current step is already set up, or that the dialog has not begun.
	 * isOver true means the step's last typing task has run. Both are volatile because Timer
	 * threads write them while the update and touch threads read them. isStop starts true, which
	 * keeps the handler idle until the 5 s task clears it.
	 */
	private volatile boolean isStop = true, isOver = false;
	// Set when the cut-scene opens its stage; onDestroy then leaves the process alone.
	private boolean nextStarted = false;

	@Override
	public Engine onLoadEngine() {
		this.camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The first EngineOptions argument asks for full screen.
		return new Engine(new EngineOptions(
				true,
				EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT),
				this.camera).setNeedsMusic(true).setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {
		// font
		this.fontTexture = new BitmapTextureAtlas(1024, 1024,
				TextureOptions.DEFAULT);
		// Glyphs are drawn into fontTexture at 32 px, antialiased. Both the atlas and the font are
		// loaded at the end of this method, before any text is drawn.
		this.font = new Font(this.fontTexture, Typeface.DEFAULT, 32, true,
				Color.rgb(99, 69, 66));

		// mochi
		this.mochiTexture = new BitmapTextureAtlas(64, 64,
				TextureOptions.DEFAULT);
		// Each image goes into its own atlas at (0, 0). Each atlas must therefore be at least as
		// large as its image, and AndEngine needs a power of two on each side.
		this.mochiTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mochiTexture, this, "dialog/e.png", 0, 0);

		// background
		this.backgroundTexture = new BitmapTextureAtlas(1024, 512,
				TextureOptions.DEFAULT);
		this.backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.backgroundTexture, this,
						"dialog/story_bg.png", 0, 0);

		this.fadeTexture = new BitmapTextureAtlas(1024, 512,
				TextureOptions.DEFAULT);
		this.fadeTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.fadeTexture, this,
						"FadeBackground.png", 0, 0);

		// black
		this.blackTexture = new BitmapTextureAtlas(1024, 512,
				TextureOptions.DEFAULT);
		this.blackTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.blackTexture, this, "dialog/black.png",
						0, 0);

		// frame1
		this.dialogFrame1 = new BitmapTextureAtlas(1024, 256,
				TextureOptions.DEFAULT);
		this.dialogFrame1TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.dialogFrame1, this,
						"dialog/frame1.png", 0, 0);

		// frame2
		this.dialogFrame2 = new BitmapTextureAtlas(1024, 256,
				TextureOptions.DEFAULT);
		this.dialogFrame2TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.dialogFrame2, this,
						"dialog/frame2.png", 0, 0);

		// cha cha
		this.chachaTexture = new BitmapTextureAtlas(2048, 512,
				TextureOptions.DEFAULT);
		// The image is cut into 9 columns by 2 equal rows, so each tile is one ninth of its width
		// and half of its height. Tiles are numbered row by row: 0..8 on top, 9..17 below.
		this.chachaTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.chachaTexture, this,
						"dialog/ee.png", 0, 0, 9, 2);

		// others
		this.otherTexture = new BitmapTextureAtlas(2048, 1024,
				TextureOptions.DEFAULT);
		// The image is cut into 4 columns by 2 rows: tiles 0..3 on the top row, 4..7 on the
		// bottom.
		this.otherTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.otherTexture, this,
						"dialog/dd.png", 0, 0, 4, 2);

		// quit
		this.mQuitTexture = new BitmapTextureAtlas(64, 64,
				TextureOptions.DEFAULT);
		this.mQuitTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mQuitTexture, this, "story/quit.png", 0,
						0);
		
		// load textures
		this.mEngine.getTextureManager().loadTextures(mQuitTexture, fontTexture, mochiTexture,
				 backgroundTexture, fadeTexture, blackTexture, dialogFrame1,
				dialogFrame2, chachaTexture, otherTexture);
		
		// load fonts
		this.mEngine.getFontManager().loadFont(this.font);
	}

	@Override
	public Scene onLoadScene() {
		this.scene = new Scene();

		background = new Sprite(0, 0, backgroundTextureRegion);
		fade = new Sprite(0, 0, fadeTextureRegion);
		// The overlay starts fully transparent, and the 4 s intro task fades it to half.
		fade.setAlpha(0.0f);
		black = new Sprite(0, 0, blackTextureRegion);
		// Starts at (160, 0). The 2 s intro task slides it straight down to y = 320.
		mochi = new Sprite(160, 0, mochiTextureRegion);
		// The frame is centred across the camera and rests on its bottom edge. For a frame of
		// width w and height h, x = (800 − w) / 2 and y = 480 − h. dialog2 is placed the same way
		// from its own region.
		dialog1 = new Sprite(
				(camera.getWidth() - dialogFrame1TextureRegion.getWidth()) / 2,
				(camera.getHeight() - dialogFrame1TextureRegion.getHeight()),
				dialogFrame1TextureRegion);
		dialog2 = new Sprite(
				(camera.getWidth() - dialogFrame2TextureRegion.getWidth()) / 2,
				(camera.getHeight() - dialogFrame2TextureRegion.getHeight()),
				dialogFrame2TextureRegion);

		// Both frames stay hidden until step 0, and later steps swap which one shows.
		dialog1.setVisible(false);
		dialog2.setVisible(false);

		// The last argument is the text capacity: the length of 25 ideographic spaces, so 25
		// characters, and the lines typed below stay within it. line2 sits 45 px under line1. Both
		// lines are placed from dialog1's position, even while dialog2 is the frame shown.
		line1 = new ChangeableText(
				(dialog1.getX() + 40),
				(dialog1.getY() + 60),
				font,
				"",
				"\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		line2 = new ChangeableText(
				(dialog1.getX() + 40),
				(dialog1.getY() + 105),
				font,
				"",
				"\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};

		// x centres one tile in the left half of the camera: for a 200 px wide tile, (400 − 200) /
		// 2 = 100. y centres the tile vertically.
		chacha = new AnimatedSprite(
				((camera.getWidth() / 2) - chachaTextureRegion.getTileWidth()) / 2,
				(camera.getHeight() - chachaTextureRegion.getTileHeight()) / 2,
				chachaTextureRegion);

		// Anchored at the top of the right half, at x = 400.
		other = new AnimatedSprite(camera.getWidth() / 2, 0, otherTextureRegion);

		// Pinned to the top-right corner.
		quit = new Sprite(CAMERA_WIDTH - mQuitTextureRegion.getWidth(), 0,
				mQuitTextureRegion) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// Acts only when the finger lifts, but returns true for every action. The area
				// therefore takes the whole touch, and the scene listener does not also advance
				// the dialog.
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					// Stops the current step's typing tasks before leaving.
					timer.cancel();

					Intent intent = new Intent(Dialog1_1.this, Stage.class);
					Bundle bundle = new Bundle();
					// The same two extras are sent from onSceneTouchEvent after step 6, so both
					// exits open the same stage.
					bundle.putString("MAP", "tmx/stage1_1.tmx");
					bundle.putString("STAGE", "1_1");
					intent.putExtras(bundle);
					// Set before finish(), so onDestroy already sees it when it runs.
					Dialog1_1.this.nextStarted = true;
					Dialog1_1.this.startActivity(intent);
					Dialog1_1.this.finish();

					// Called right after startActivity and finish so the fade animations replace
					// the default transition.
					Dialog1_1.this
							.overridePendingTransition(R.anim.fadein,
									R.anim.fadeout);
				}
				return true;
			}
		};
		
		scene.registerTouchArea(quit);
		// With binding on, the MOVE and UP events of a touch that went down on quit are sent to
		// quit, even after the finger has slid off it.
		scene.setTouchAreaBindingEnabled(true);

		chacha.setVisible(false);
		other.setVisible(false);

		// Children draw in attach order, each on top of the ones before it. The overlay covers
		// background and mochi, the characters sit above those, frames and text above the
		// characters, and quit is topmost.
		scene.attachChild(background);
		scene.attachChild(mochi);
		scene.attachChild(fade);
		scene.attachChild(black);
		scene.attachChild(chacha);
		scene.attachChild(other);
		scene.attachChild(dialog1);
		scene.attachChild(dialog2);
		scene.attachChild(line1);
		scene.attachChild(line2);
		scene.attachChild(quit);

		return scene;
	}

	@Override
	public void onLoadComplete() {
		// The first Timer runs the intro, and its delays count from the moment the scene has
		// loaded.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Built on the Timer thread but registered on the update thread. It keeps x and
				// moves y from 0 to 320 over 0.5 s.
				MoveModifier mm = new MoveModifier(0.5f, mochi.getX(), mochi
						.getX(), 0, 320);
				// Registered on the update thread, which runs the modifiers.
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mochi.registerEntityModifier(mm);
					}
				});
			}
		}, 2000);

		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Fades from the current alpha, which is still 0 here, to 0.5 over 1 s. The fade
				// ends at 5 s, just as the dialog starts.
				AlphaModifier aa = new AlphaModifier(1.0f, fade.getAlpha(),
						0.5f);
				// Registered on the update thread, which runs the modifiers.
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						fade.registerEntityModifier(aa);
					}
				});
			}

		}, 4000);

		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Lets the update handler run step 0 on its next frame.
				isStop = false;
			}
		}, 5000);
		// Before step 0 finishes, isOver is false, so touches fall through with false.
		scene.setOnSceneTouchListener(this);

		scene.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Each block runs once: it starts only while isStop is false and ends by setting
				// it true. time accumulates, so the tasks fire 100 ms apart. Here the ten texts
				// fire at 100..1000 ms and isOver at 1100 ms.
				if (step == 0 && !isStop) {
					int time = 0;
					dialog1.setVisible(true);
					chacha.setCurrentTileIndex(5);
					chacha.setVisible(true);
					other.setCurrentTileIndex(7);
					other.setVisible(true);

					// A fresh Timer for this step's tasks. The field now points to it, so the quit
					// sprite cancels this one.
					timer = new Timer();
					/* line 1 */
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							// Each task sets the whole line typed so far, not just the next
							// character. Through the overridden setText, the change lands on the
							// update thread.
							line1.setText("哇");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("哇哩");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("哇哩咧");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("哇哩咧 , ");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("哇哩咧 , 這");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("哇哩咧 , 這是");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("哇哩咧 , 這是哪");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("哇哩咧 , 這是哪裡");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("哇哩咧 , 這是哪裡啊");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("哇哩咧 , 這是哪裡啊 ? ");
						}
					}, (time += 100));

					// The last task marks the step as finished, so a touch can now advance it.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							isOver = true;
						}
					}, (time += 100));

					// Set at once, before any task has fired, so the next frame does not set this
					// step up again.
					isStop = true;
				}
				if (step == 1 && !isStop) {
					int time = 0;
					// Even on the update thread, this setText only queues the clear. It is applied
					// before the first typed text, which is queued 100 ms later.
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					// 14 is on the second row of chacha's sheet, and 3 on the top row of other's
					// sheet.
					chacha.setCurrentTileIndex(14);
					other.setCurrentTileIndex(3);
					timer = new Timer();
					/* line 1 */
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("z");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("zz");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("zzz");
						}
					}, (time += 100));

					// Fires at 400 ms, after the three texts at 100, 200 and 300 ms.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							isOver = true;
						}
					}, (time += 100));

					isStop = true;
				}
				if (step == 2 && !isStop) {
					int time = 0;
					// Step 2 fills both lines. The line2 tasks keep adding to the same time, so the
					// second line starts typing only after the first is done.
					line1.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(2);
					other.setCurrentTileIndex(7);
					timer = new Timer();
					/* line 1 */
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喂");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喂 ! ");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喂 ! 前");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喂 ! 前面");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喂 ! 前面那");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喂 ! 前面那個");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喂 ! 前面那個老");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喂 ! 前面那個老頭 ");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喂 ! 前面那個老頭 !");
						}
					}, (time += 100));

					/* line 2 */
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("我");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("我要");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("我要怎");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("我要怎麼");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("我要怎麼回");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("我要怎麼回到");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("我要怎麼回到元");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("我要怎麼回到元宵");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("我要怎麼回到元宵宮");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("我要怎麼回到元宵宮 ? ");
						}
					}, (time += 100));

					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Fires at 2000 ms: line1's nine texts take 100..900 ms and line2's
							// ten take 1000..1900 ms.
							isOver = true;
						}
					}, (time += 100));

					isStop = true;
				}
				if (step == 3 && !isStop) {
					int time = 0;
					// Both lines are cleared here because step 2 filled both.
					line1.setText("");
					line2.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(11);
					other.setCurrentTileIndex(1);
					timer = new Timer();
					/* line 1 */
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("啊");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("啊 …");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("啊 … 嗯");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("啊 … 嗯 … 只");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("啊 … 嗯 … 只要");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("啊 … 嗯 … 只要蒐");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("啊 … 嗯 … 只要蒐集");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("啊 … 嗯 … 只要蒐集森");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("啊 … 嗯 … 只要蒐集森林");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("啊 … 嗯 … 只要蒐集森林之");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("啊 … 嗯 … 只要蒐集森林之境");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("啊 … 嗯 … 只要蒐集森林之境的");
						}
					}, (time += 100));

					/* line 2 */
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("思");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("思念");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("思念之");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("思念之豆");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("思念之豆就");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("思念之豆就可");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("思念之豆就可以 ");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("思念之豆就可以 …");
						}
					}, (time += 100));

					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Fires at 2100 ms, after twelve line1 texts at 100..1200 ms and eight
							// line2 texts at 1300..2000 ms.
							isOver = true;
						}
					}, (time += 100));

					isStop = true;
				}
				if (step == 4 && !isStop) {
					int time = 0;
					line1.setText("");
					line2.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(1);
					other.setCurrentTileIndex(5);
					timer = new Timer();
					/* line 1 */
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喔");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喔喔");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喔喔 !");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喔喔 ! 謝");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喔喔 ! 謝啦");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喔喔 ! 謝啦老");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喔喔 ! 謝啦老頭");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喔喔 ! 謝啦老頭 !!");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喔喔 ! 謝啦老頭 !! 掰");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喔喔 ! 謝啦老頭 !! 掰 ~");
						}
					}, (time += 100));

					// Hides chacha at 1100 ms, after the last text at 1000 ms. Steps 5 and 6 never
					// show it again.
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							chacha.setVisible(false);
						}
					}, (time += 100));

					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Fires at 1200 ms, once chacha is hidden.
							isOver = true;
						}
					}, (time += 100));

					isStop = true;
				}
				if (step == 5 && !isStop) {
					int time = 0;
					// Only line1 is cleared, because line2 is already empty: step 4 cleared it and
					// typed nothing into it.
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					other.setCurrentTileIndex(0);
					timer = new Timer();
					/* line 1 */
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喂");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喂 ~");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喂 ~ 喂~");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喂 ~ 喂~ 我");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喂 ~ 喂~ 我還");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喂 ~ 喂~ 我還沒");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喂 ~ 喂~ 我還沒講");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喂 ~ 喂~ 我還沒講完");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喂 ~ 喂~ 我還沒講完阿");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("喂 ~ 喂~ 我還沒講完阿 !!");
						}
					}, (time += 100));
					/* line 2 */
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("現");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("現在");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("現在的");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("現在的年");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("現在的年輕");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("現在的年輕人");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("現在的年輕人真");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("現在的年輕人真沒");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("現在的年輕人真沒禮");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("現在的年輕人真沒禮貌");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line2.setText("現在的年輕人真沒禮貌 …");
						}
					}, (time += 100));

					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Fires at 2200 ms, after ten line1 texts at 100..1000 ms and eleven
							// line2 texts at 1100..2100 ms.
							isOver = true;
						}
					}, (time += 100));

					isStop = true;
				}
				if (step == 6 && !isStop) {
					int time = 0;
					line1.setText("");
					line2.setText("");
					// dialog2 is still showing from step 5 and dialog1 is still hidden, so only
					// dialog2 is set.
					dialog2.setVisible(true);
					other.setCurrentTileIndex(3);
					timer = new Timer();
					/* line 1 */
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("禮");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("禮 …");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("禮 … 貌");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("禮 … 貌 …");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("禮 … 貌 ……");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("禮 … 貌 …… z");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("禮 … 貌 …… zZ");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("禮 … 貌 …… zZz");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("禮 … 貌 …… zZzZ");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("禮 … 貌 …… zZzZz");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("禮 … 貌 …… zZzZzZ");
						}
					}, (time += 100));
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							line1.setText("禮 … 貌 …… zZzZzZz");
						}
					}, (time += 100));

					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Fires at 1300 ms, after the twelve texts at 100..1200 ms. From here
							// only the step 6 branch of onSceneTouchEvent reacts.
							isOver = true;
						}
					}, (time += 100));

					isStop = true;
				}
			}
		});
	}

	/**
	 * Returns true when it acts on a touch or while a finished step waits for its tap. It returns
	 * false while a step is still typing, or before the first one, leaving the event unhandled.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene,
			TouchEvent pSceneTouchEvent) {
		// This test must come before the one below. Without it, a touch after step 6 would set
		// step to 7, and since no block handles 7 the scene would stop advancing. This branch
		// reacts to ACTION_DOWN only, so the MOVE and UP events of the same touch do not open the
		// stage again.
		if (step == 6 && isStop && isOver && pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
			// Reached only after step 6 has finished typing. Sends the same extras as the quit
			// sprite.
			Intent intent = new Intent(this, Stage.class);
			Bundle bundle = new Bundle();
			bundle.putString("MAP", "tmx/stage1_1.tmx");
			bundle.putString("STAGE", "1_1");
			intent.putExtras(bundle);
			this.nextStarted = true;
			this.startActivity(intent);
			// finish() ends this activity, so onDestroy runs with nextStarted already true.
			this.finish();

			this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		} else if (isStop && isOver) {
			if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
				this.step++;
				isStop = false;
				isOver = false;
			}
		} else {
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole app process when the player leaves the game from this screen, but not
		// once it has opened the stage, which runs in the same process.
		if (!nextStarted) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		System.gc();
	}
}
