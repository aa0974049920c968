/*
 * Plays a scripted, tap-to-advance conversation between two animated characters over a fixed
 * background, then opens the Stage activity with the map "tmx/stage2_2.tmx" and stage id "2_2".
 * AndEngine calls onLoadEngine, onLoadResources, onLoadScene and onLoadComplete in that order: the
 * first three build the camera, textures, sprites and two text rows, and the last starts an intro
 * timeline and an update handler that drives eleven dialog steps. Each step's text is typed out
 * one character at a time by java.util.Timer tasks. The flags isStop and isOver, shared by the
 * timer threads, the update handler and the touch handler, decide when a step may start and when a
 * tap may advance it. A quit sprite skips straight to the stage at any time, and onDestroy kills
 * the process unless the stage has been started.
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
 * The activity is both the game host and its own scene touch listener. onLoadComplete registers it
 * with setOnSceneTouchListener(this), so dialog taps reach onSceneTouchEvent only once loading has
 * finished.
 */
public class Dialog2_2 extends BaseGameActivity implements Scene.IOnSceneTouchListener {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final int CAMERA_WIDTH = 800;
	/**
	 * The logical screen is 800 by 480. RatioResolutionPolicy keeps this aspect ratio on any
	 * device, and every sprite position below is in these units.
	 */
	private static final int CAMERA_HEIGHT = 480;

	// ===========================================================
	// Fields
	// ===========================================================

	private Timer timer;

	/**
	 * Kept as a field because onLoadScene reads its width and height to center the dialog frames
	 * and place the characters.
	 */
	private Camera camera;

	/**
	 * Renders both text rows. Its glyphs live in fontTexture, so that atlas must be loaded along
	 * with the others.
	 */
	private Font font;
	private Scene scene;
	/**
	 * Index of the current dialog step, from 0 to 10. Only onSceneTouchEvent increments it, and
	 * the update handler runs the block whose number matches. The branch for a finished step 10
	 * opens the stage before any increment, so the value never goes past 10.
	 */
	private int step = 0;
	/**
	 * True while no new step may start. It begins true, so nothing is typed before the intro timer
	 * clears it at 5000 ms. Each step block sets it back to true right after scheduling its tasks,
	 * so the block runs once per step. It is volatile because Timer threads and the update thread
	 * both touch it.
	 */
	private volatile boolean isStop = true;
	/**
	 * Set by the last task of a step, 100 ms after its final character. When both this and isStop
	 * are true, onSceneTouchEvent treats the text as finished and lets a tap advance. Every
	 * advance resets it to false.
	 */
	private volatile boolean isOver = false;
	// Set when the cut-scene opens its stage; onDestroy then leaves the process alone.
	private boolean nextStarted = false;

	/**
	 * 64 by 64 atlas for the quit button image, which sits in the top-right corner.
	 */
	private BitmapTextureAtlas mQuitTexture;
	private TextureRegion mQuitTextureRegion;

	/**
	 * Atlas the Font draws its glyphs into. It is created before the Font because the Font
	 * constructor takes it.
	 */
	private BitmapTextureAtlas fontTexture;
	private BitmapTextureAtlas mochiTexture;
	/**
	 * Region for the sprite that slides down during the intro.
	 */
	private TextureRegion mochiTextureRegion;
	private BitmapTextureAtlas backgroundTexture;
	private TextureRegion backgroundTextureRegion;
	private BitmapTextureAtlas fadeTexture;
	/**
	 * Region for the sprite whose alpha the intro timeline raises from 0 to 0.5.
	 */
	private TextureRegion fadeTextureRegion;
	private BitmapTextureAtlas blackTexture;
	private TextureRegion blackTextureRegion;
	private BitmapTextureAtlas chachaTexture;
	/**
	 * Split into 9 columns by 2 rows, which gives 18 frames indexed 0 to 17. Every index the steps
	 * pass to setCurrentTileIndex for this sprite lies in that range.
	 */
	private TiledTextureRegion chachaTextureRegion;
	private BitmapTextureAtlas otherTexture;
	/**
	 * Split into 3 columns by 2 rows, which gives 6 frames indexed 0 to 5. The steps use only
	 * indices in that range.
	 */
	private TiledTextureRegion otherTextureRegion;
	private BitmapTextureAtlas dialogFrame1;
	private TextureRegion dialogFrame1TextureRegion;
	private BitmapTextureAtlas dialogFrame2;
	/**
	 * Steps swap between this frame and dialogFrame1, showing one at a time, while the text rows
	 * stay in place.
	 */
	private TextureRegion dialogFrame2TextureRegion;

	private Sprite mochi;
	private Sprite background;
	private Sprite fade;
	private Sprite black;
	/**
	 * Character on the left half of the screen. Each step picks its frame, and step 9 hides it.
	 */
	private AnimatedSprite chacha;
	/**
	 * Character on the right half of the screen. Each step picks its frame, and it stays visible
	 * to the end.
	 */
	private AnimatedSprite other;
	private Sprite dialog1;
	private Sprite dialog2;

	/**
	 * First text row, typed by the step timers. Its setText is routed through the update thread.
	 */
	private ChangeableText line1;
	/**
	 * Second text row, used only by steps 4 and 8 for their longer speeches.
	 */
	private ChangeableText line2;
	/**
	 * Button that skips the dialog and opens the stage directly.
	 */
	private Sprite quit;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public Engine onLoadEngine() {
		// The camera covers the whole logical screen from the origin (0, 0), so scene coordinates
		// and screen positions match.
		this.camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The first EngineOptions argument asks for full screen. Landscape orientation matches the
		// 800 by 480 layout.
		return new Engine(
				new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,
						new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT),
						this.camera).setNeedsMusic(true).setNeedsSound(true));
	}

	/**
	 * Creates one atlas per image and fills a region from an asset at offset (0, 0). The
	 * loadTextures call at the end must list every atlas created here, and loadFont must run for
	 * the font, before the regions are drawn in onLoadScene.
	 */
	@Override
	public void onLoadResources() {

		fontTexture = new BitmapTextureAtlas(1024, 1024,
				TextureOptions.DEFAULT);
		// Default typeface at size 32 with antialiasing on, with glyphs drawn in rgb(99, 69, 66).
		font = new Font(fontTexture, Typeface.DEFAULT, 32, true, Color.rgb(99,
				69, 66));

		// The atlas sizes here are powers of two large enough to hold each image at offset (0, 0).
		// A larger image would need a larger atlas.
		mochiTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		mochiTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mochiTexture, this, "dialog/e.png", 0, 0);

		backgroundTexture = new BitmapTextureAtlas(1024, 512,
				TextureOptions.DEFAULT);
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.backgroundTexture, this,
						"dialog/story_bg_2.png", 0, 0);

		fadeTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		fadeTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.fadeTexture, this,
						"FadeBackground.png", 0, 0);

		blackTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		blackTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.blackTexture, this,
						"dialog/black.png", 0, 0);
		
		dialogFrame1 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
		dialogFrame1TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.dialogFrame1, this,
						"dialog/frame1.png", 0, 0);

		dialogFrame2 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
		dialogFrame2TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.dialogFrame2, this,
						"dialog/frame2.png", 0, 0);
		
		// 2048 by 512 holds the whole sprite sheet. Each tile's width is the image width divided
		// by 9, and its height is the image height divided by 2.
		chachaTexture = new BitmapTextureAtlas(2048, 512,
				TextureOptions.DEFAULT);
		chachaTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.chachaTexture, this,
						"dialog/ee.png", 0, 0, 9, 2);

		// This sheet has 3 columns and 2 rows, so each tile is a third of the image width and half
		// its height.
		otherTexture = new BitmapTextureAtlas(2048, 1024,
				TextureOptions.DEFAULT);
		otherTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.otherTexture, this,
						"dialog/cc.png", 0, 0, 3, 2);

		mQuitTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		this.mQuitTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mQuitTexture, this, "story/quit.png", 0,
						0);

		// Loads all ten atlases in one call, including the font atlas. The font itself is
		// registered separately on the next line.
		this.mEngine.getTextureManager().loadTextures(mQuitTexture, fontTexture,
				mochiTexture, backgroundTexture, fadeTexture, blackTexture, dialogFrame1, dialogFrame2,
				chachaTexture, otherTexture);
		this.mEngine.getFontManager().loadFont(this.font);
	}

	@Override
	public Scene onLoadScene() {
		// Builds every sprite and both text rows, then attaches them in a fixed order. That order
		// is the drawing order, with later children drawn on top.
		scene = new Scene();

		background = new Sprite(0, 0, backgroundTextureRegion);
		fade = new Sprite(0, 0, fadeTextureRegion);
		// The fade sprite starts fully transparent. The intro timer later raises its alpha to 0.5.
		fade.setAlpha(0);
		black = new Sprite(0, 0, blackTextureRegion);
		// Starts at (160, 0). The intro MoveModifier later slides it straight down to y = 320.
		mochi = new Sprite(160, 0, mochiTextureRegion);
		// Centered horizontally and resting on the bottom edge: x = (800 - width) / 2 and y = 480
		// - height. For a 700 by 200 region, the frame sits at (50, 280).
		dialog1 = new Sprite((camera.getWidth() - dialogFrame1TextureRegion
				.getWidth()) / 2, camera.getHeight()
				- dialogFrame1TextureRegion.getHeight(), dialogFrame1TextureRegion);
		dialog2 = new Sprite((camera.getWidth() - dialogFrame2TextureRegion
				.getWidth()) / 2, camera.getHeight()
				- dialogFrame2TextureRegion.getHeight(), dialogFrame2TextureRegion);
		// Both frames stay hidden through the intro. Step 0 shows dialog1, and later steps swap
		// between the two.
		dialog1.setVisible(false);
		dialog2.setVisible(false);

		// Placed 40 px right of and 60 px below dialog1's top-left corner. Its capacity is the
		// length of a run of 25 ideographic spaces, which is 25 characters. The longest text any
		// step writes, the full first row of step 4, is exactly 25 characters long.
		line1 = new ChangeableText(dialog1.getX() + 40, dialog1.getY() + 60,
				font, "", "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
			// The method is overridden so that every caller, including the clearing calls inside
			// the update handler, goes through the same update-thread queue. A clear therefore
			// lands before the first character, which is queued 100 ms later.
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		// Same x as line1 and 45 px lower (105 against 60), with the same 25-character capacity
		// and the same update-thread routing.
		line2 = new ChangeableText(dialog1.getX() + 40, dialog1.getY() + 105,
				font, "", "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};

		// Centered in the left half of the screen: x = (400 - tileWidth) / 2 and y = (480 -
		// tileHeight) / 2. A 200 by 240 tile lands at (100, 120).
		chacha = new AnimatedSprite((camera.getWidth() / 2 - chachaTextureRegion.getTileWidth()) / 2, (camera.getHeight() - chachaTextureRegion.getTileHeight()) / 2, chachaTextureRegion);
		// Placed at the left edge of the right half and at the top of the screen.
		other = new AnimatedSprite(camera.getWidth() / 2, 0, otherTextureRegion);
		
		// The sprite sits at the top-right corner, x = CAMERA_WIDTH - width.
		quit = new Sprite(CAMERA_WIDTH - mQuitTextureRegion.getWidth(), 0,
				mQuitTextureRegion) {
			// Acts only on ACTION_UP, so the jump happens when the finger lifts. It returns true
			// for every action, so the whole gesture is consumed by the button.
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					// Cancels the timer currently held in the field. That is the newest one: the
					// intro timer, or the timer of the latest step. Its pending typing and flag
					// tasks are dropped before the activity leaves.
					timer.cancel();

					Intent intent = new Intent(Dialog2_2.this, Stage.class);
					Bundle bundle = new Bundle();

					// Same extras as the path in onSceneTouchEvent. Both places must name the same
					// map and stage id.
					bundle.putString("MAP", "tmx/stage2_2.tmx");
					bundle.putString("STAGE", "2_2");
					intent.putExtras(bundle);

					// Set before finish() so that onDestroy sees it and does not kill the process
					// the stage will run in.
					Dialog2_2.this.nextStarted = true;
					Dialog2_2.this.startActivity(intent);
					Dialog2_2.this.finish();
					// Applies the fade-in/fade-out transition to the switch to Stage.
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				return true;
			};
		};

		// Only this sprite is a touch area. Everywhere else, touches fall through to the scene
		// listener.
		this.scene.registerTouchArea(quit);
		// With binding on, once a DOWN lands on the quit sprite, the later events of that gesture
		// go to it even if the finger moves off. This lets its ACTION_UP check fire.
		this.scene.setTouchAreaBindingEnabled(true);

		// 主角默认不可见

		this.chacha.setVisible(false);
		this.other.setVisible(false);
		
		// 加入元素
		scene.attachChild(background);
		// Attach order sets the drawing order. The background is at the bottom, the characters are
		// above the fade and black layers, the frames are above the characters, the text is above
		// the frames, and the quit button is on top.
		scene.attachChild(mochi);
		scene.attachChild(fade);
		scene.attachChild(black);
		scene.attachChild(chacha);
		scene.attachChild(other);
		scene.attachChild(dialog1);
		scene.attachChild(dialog2);
		scene.attachChild(line1);
		scene.attachChild(line2);
		// Attached last so that it is drawn above everything, including the dialog frames.
		scene.attachChild(quit);

		return scene;
	}

	/**
	 * Runs once everything is loaded and starts the intro timeline. At 2000 ms the sliding sprite
	 * moves, at 4000 ms the fade layer starts to darken, and at 5000 ms step 0 is allowed to
	 * start. The update handler registered here then plays the steps.
	 */
	@Override
	public void onLoadComplete() {

		// The field holds this intro timer only until step 0 replaces it with its own.
		timer = new Timer();

		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// MoveModifier(duration, fromX, toX, fromY, toY). The x stays the same and y goes
				// from 0 to 320 in half a second, so the slide ends at 2500 ms.
				MoveModifier mm = new MoveModifier(0.5F, mochi.getX(), mochi
						.getX(), 0, 320);
				// Registered on the update thread, which runs the modifiers.
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						// Registered on the update thread, which runs the modifiers.
						mochi.registerEntityModifier(mm);
					}
				});
			}
		}, 2000);

		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// One-second change from the current alpha, which is 0 as set in onLoadScene, to
				// 0.5. The fade ends at 5000 ms, half transparent.
				AlphaModifier aa = new AlphaModifier(1F, fade.getAlpha(), 0.5F);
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
				// Fires at 5000 ms, the moment the fade ends. Step 0 then starts on the next
				// frame.
				isStop = false;
			}
		}, 5000);

		// The listener is registered only here, so touches made before onLoadComplete reach only
		// the quit area.
		scene.setOnSceneTouchListener(this);

		// Runs every frame on the update thread. Each block below fires only when step equals its
		// number and isStop is false. Because each block sets isStop to true at its end, at most
		// one block does any work per advance.
		scene.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				
				// Step 0 opens the conversation. It shows dialog1 and both characters, then types
				// one row of 11 characters.
				if (step == 0 && !isStop) {
					
					// Delay in milliseconds. Each schedule adds 100 before using it, so tasks fire
					// at 100, 200, 300 ms and so on. Here the 11 texts land at 100 to 1100 ms and
					// isOver is set at 1200 ms.
					int time = 0;
					
					dialog1.setVisible(true);
					// Frame 6 of the 18-frame sheet. The other character uses frame 4 of its 6.
					chacha.setCurrentTileIndex(6);
					chacha.setVisible(true);
					other.setCurrentTileIndex(4);
					other.setVisible(true);
					
					// A fresh Timer for this step replaces the field. From now on, the quit button
					// cancels this one.
					timer = new Timer();
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Each task writes the whole prefix instead of appending a character,
							// so the row shows exactly the text of the last task that ran.
							line1.setText("嗚");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("嗚 …");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("嗚 … 所");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("嗚 … 所以");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("嗚 … 所以你");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("嗚 … 所以你是");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("嗚 … 所以你是黑");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("嗚 … 所以你是黑殼");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("嗚 … 所以你是黑殼仙");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("嗚 … 所以你是黑殼仙人");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("嗚 … 所以你是黑殼仙人 ?");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							// Scheduled 100 ms after the last character, so a tap can advance only
							// after the full line is shown.
							isOver = true;
						}
					}, time += 100);

					// Set in the same frame as the scheduling. The next frame skips this block
					// even though step is still 0, while the tasks keep running on the timer
					// thread.
					isStop = true;
				}

				// Step 1 clears the row and swaps to dialog2. It types 19 texts at 100 to 1900 ms
				// and sets isOver at 2000 ms.
				if (step == 1 && !isStop) {
					
					int time = 0;
					
					// Removes step 0's text before typing begins. The clear is queued ahead of the
					// first task's text.
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					// Frame 15 of the 18-frame sheet. The other character switches to frame 1.
					chacha.setCurrentTileIndex(15);
					other.setCurrentTileIndex(1);
					
					timer = new Timer();
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是的");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是的 ,");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是的 , 我");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是的 , 我就");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是的 , 我就是");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是的 , 我就是黑");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是的 , 我就是黑殼");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是的 , 我就是黑殼仙");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是的 , 我就是黑殼仙人");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是的 , 我就是黑殼仙人 ,");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是的 , 我就是黑殼仙人 , 你");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是的 , 我就是黑殼仙人 , 你也");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是的 , 我就是黑殼仙人 , 你也太");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是的 , 我就是黑殼仙人 , 你也太膽");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是的 , 我就是黑殼仙人 , 你也太膽小");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是的 , 我就是黑殼仙人 , 你也太膽小了");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是的 , 我就是黑殼仙人 , 你也太膽小了吧");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是的 , 我就是黑殼仙人 , 你也太膽小了吧 ?");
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

				// Step 2 shows dialog1 again. It types four texts at 100 to 400 ms and sets isOver
				// at 500 ms.
				if (step == 2 && !isStop) {
					int time = 0;

					line1.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(7);
					other.setCurrentTileIndex(4);
					
					timer = new Timer();

					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我怕");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我怕黑");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我怕黑 …");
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
				
				// Step 3 shows dialog2. It types 20 texts at 100 to 2000 ms and sets isOver at
				// 2100 ms.
				if (step == 3 && !isStop) {
					int time = 0;

					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(16);
					other.setCurrentTileIndex(0);
					
					timer = new Timer();

					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這點");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這點小");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這點小事");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這點小事就");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這點小事就招");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這點小事就招架");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這點小事就招架不");
						}
					}, time += 100);
										
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這點小事就招架不住");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這點小事就招架不住 ,");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這點小事就招架不住 , 以");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這點小事就招架不住 , 以後");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這點小事就招架不住 , 以後哪");
						}
					}, time += 100);
										
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這點小事就招架不住 , 以後哪成");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這點小事就招架不住 , 以後哪成得");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這點小事就招架不住 , 以後哪成得了");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這點小事就招架不住 , 以後哪成得了大");
						}
					}, time += 100);
										
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這點小事就招架不住 , 以後哪成得了大事");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這點小事就招架不住 , 以後哪成得了大事 ?");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// The last text adds one more mark to the previous one, so the row
							// ends 100 ms after the question mark appears.
							line1.setText("這點小事就招架不住 , 以後哪成得了大事 ?!");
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
				
				// Step 4 changes no frame visibility, so dialog2 from step 3 stays shown. It
				// clears both rows and uses both.
				if (step == 4 && !isStop) {
					int time = 0;

					// Both rows are cleared because this step writes line2. Steps 1, 2 and 3 never
					// touched line2, so clearing it here only keeps it empty.
					line1.setText("");
					line2.setText("");
					chacha.setCurrentTileIndex(16);
					other.setCurrentTileIndex(0);
					
					timer = new Timer();

					// The first row gets 24 tasks at 100 to 2400 ms. The second row then gets 23
					// tasks at 2500 to 4700 ms, and isOver is set at 4800 ms.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("想");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("想當");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("想當年");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("想當年我");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("想當年我單");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("想當年我單槍");
						}
					}, time += 100);
										
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("想當年我單槍匹");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("想當年我單槍匹馬");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("想當年我單槍匹馬大");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("想當年我單槍匹馬大戰");
						}
					}, time += 100);
										
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Numbers are typed one digit per task: "1", "10", "100". The digits
							// advance at the same 100 ms pace as the other characters.
							line1.setText("想當年我單槍匹馬大戰1");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("想當年我單槍匹馬大戰10");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("想當年我單槍匹馬大戰100");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("想當年我單槍匹馬大戰100頭");
						}
					}, time += 100);
										
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("想當年我單槍匹馬大戰100頭獅");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("想當年我單槍匹馬大戰100頭獅子");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("想當年我單槍匹馬大戰100頭獅子跟");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("想當年我單槍匹馬大戰100頭獅子跟3");
						}
					}, time += 100);
										
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("想當年我單槍匹馬大戰100頭獅子跟30");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("想當年我單槍匹馬大戰100頭獅子跟300");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("想當年我單槍匹馬大戰100頭獅子跟300條");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("想當年我單槍匹馬大戰100頭獅子跟300條巨");
						}
					}, time += 100);
										
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("想當年我單槍匹馬大戰100頭獅子跟300條巨蟒");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// This final first-row text is 25 characters long, the full capacity
							// given to line1 in onLoadScene.
							line1.setText("想當年我單槍匹馬大戰100頭獅子跟300條巨蟒 …");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// The second row begins 100 ms after the first row is complete,
							// because the shared time counter keeps increasing across both rows.
							line2.setText("甚");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("甚至");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("甚至一");
						}
					}, time += 100);
										
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("甚至一個");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("甚至一個人");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("甚至一個人遠");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("甚至一個人遠征");
						}
					}, time += 100);
										
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("甚至一個人遠征北");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("甚至一個人遠征北極");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("甚至一個人遠征北極南");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("甚至一個人遠征北極南極");
						}
					}, time += 100);
										
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("甚至一個人遠征北極南極 …");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("甚至一個人遠征北極南極 …(");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("甚至一個人遠征北極南極 …(*");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("甚至一個人遠征北極南極 …(*^");
						}
					}, time += 100);
										
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("甚至一個人遠征北極南極 …(*^*");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("甚至一個人遠征北極南極 …(*^*@");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("甚至一個人遠征北極南極 …(*^*@%");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("甚至一個人遠征北極南極 …(*^*@%*");
						}
					}, time += 100);
										
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("甚至一個人遠征北極南極 …(*^*@%*%");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("甚至一個人遠征北極南極 …(*^*@%*%*");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("甚至一個人遠征北極南極 …(*^*@%*%*%");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("甚至一個人遠征北極南極 …(*^*@%*%*%$");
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
				// Step 5 clears both rows, because step 4 left text in line2. It shows dialog1,
				// types six texts at 100 to 600 ms and sets isOver at 700 ms.
				if (step == 5 && !isStop) {
					int time = 0;

					line1.setText("");
					line2.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(3);
					other.setCurrentTileIndex(3);
					
					timer = new Timer();

					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("z");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("zZ");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("zZz");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("zZzZ");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("zZzZz");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("zZzZzZ");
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
				// Step 6 clears only line1, because step 5 never wrote line2. It types 12 texts at
				// 100 to 1200 ms and sets isOver at 1300 ms.
				if (step == 6 && !isStop) {
					int time = 0;

					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(12);
					other.setCurrentTileIndex(2);
					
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
							line1.setText("喂 !!");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("喂 !! 喂");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("喂 !! 喂 !");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("喂 !! 喂 !!");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("喂 !! 喂 !! 給");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("喂 !! 喂 !! 給我");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("喂 !! 喂 !! 給我起");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("喂 !! 喂 !! 給我起來");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("喂 !! 喂 !! 給我起來 !");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("喂 !! 喂 !! 給我起來 !!");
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
				// Step 7 shows dialog1 and types four texts at 100 to 400 ms. isOver is set at 500
				// ms.
				if (step == 7 && !isStop) {
					int time = 0;

					line1.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(5);
					other.setCurrentTileIndex(5);
					
					timer = new Timer();

					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是 !");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是 !!");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是 !!!");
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
				// Step 8 clears only line1, since line2 has stayed empty since step 5. The first
				// row gets 12 texts at 100 to 1200 ms and the second row gets 16 texts at 1300 to
				// 2800 ms. isOver is set at 2900 ms.
				if (step == 8 && !isStop) {
					int time = 0;

					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(14);
					other.setCurrentTileIndex(2);
					
					timer = new Timer();

					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我要");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我要訓");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我要訓練");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我要訓練你");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我要訓練你成");
						}
					}, time += 100);
										
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我要訓練你成為");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我要訓練你成為一");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我要訓練你成為一個");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我要訓練你成為一個勇");
						}
					}, time += 100);
										
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我要訓練你成為一個勇士");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我要訓練你成為一個勇士 !");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// The second row starts right after the first row's final mark, on the
							// same 100 ms spacing.
							line2.setText("你");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("你現");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("你現在");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("你現在給");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("你現在給我");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("你現在給我去");
						}
					}, time += 100);
										
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("你現在給我去蒐");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("你現在給我去蒐集");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("你現在給我去蒐集勇");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("你現在給我去蒐集勇氣");
						}
					}, time += 100);
										
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("你現在給我去蒐集勇氣之");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("你現在給我去蒐集勇氣之豆");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("你現在給我去蒐集勇氣之豆過");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("你現在給我去蒐集勇氣之豆過來");
						}
					}, time += 100);
										
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("你現在給我去蒐集勇氣之豆過來 !");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("你現在給我去蒐集勇氣之豆過來 !!");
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
				// Step 9 clears both rows, because step 8 filled line2. It types three texts at
				// 100 to 300 ms, hides the left character at 400 ms and sets isOver at 500 ms.
				if (step == 9 && !isStop) {
					int time = 0;

					line1.setText("");
					line2.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(0);
					other.setCurrentTileIndex(5);
					
					timer = new Timer();

					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是 !");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("是 !!");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// The left character disappears after its last line and stays hidden
							// for the final step.
							chacha.setVisible(false);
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
				// Step 10 is the final step. Only line1 needs clearing, and the left character
				// stays hidden. It types eight texts at 100 to 800 ms and sets isOver at 900 ms,
				// after which a tap opens the stage.
				if (step == 10 && !isStop) {
					int time = 0;

					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					// Only the right character's frame changes here, since the left one was hidden
					// in step 9.
					other.setCurrentTileIndex(1);
					
					timer = new Timer();

					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這傢");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這傢伙");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這傢伙還");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這傢伙還太");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這傢伙還太嫩");
						}
					}, time += 100);
										
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這傢伙還太嫩了");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("這傢伙還太嫩了 .");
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
	 * Handles one of three outcomes per touch event. A finished final step opens the stage. Any
	 * other finished step advances on a tap. During the intro or while text is typing, the event
	 * is not consumed.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// The last step leaves for the stage on ACTION_DOWN once its text has finished, so the
		// other events of the same gesture do not start it again.
		if(step == 10 && isStop && isOver && pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
			
			// Same extras as the quit button's handler, so both ways out load the same map and
			// stage id.
			Intent intent = new Intent(Dialog2_2.this, Stage.class);
            Bundle bundle = new Bundle();
             
            bundle.putString("MAP", "tmx/stage2_2.tmx");
            bundle.putString("STAGE", "2_2");
            intent.putExtras(bundle);
         
    		// Set before finish() so that onDestroy skips killing the process.
    		Dialog2_2.this.nextStarted = true;
    		Dialog2_2.this.startActivity(intent);
    		Dialog2_2.this.finish();
    		Dialog2_2.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			
			return true;
		}else if (isStop && isOver) {
			if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {

				// 下一段对话
				step++;
				// Clearing isStop lets the update handler run the block for the new step on its
				// next frame. Clearing isOver blocks further advances until that step's last task
				// sets it again.
				isStop = false;
				isOver = false;
			}

			return true;
		}
		// Returned during the intro and while a step is typing (isOver still false), so those
		// touches are left unhandled.
		return false;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	protected void onDestroy() {
		// The base class tears down the engine first. The process is killed only after that.
		super.onDestroy();
		// The process is killed right after super.onDestroy() when the player leaves the game from
		// here; once the stage is started it is left alone, as Stage runs in this process.
		if (!nextStarted) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		// When nextStarted is false, the process has just been asked to terminate, so this call
		// matters mainly on the path that has started the stage.
		System.gc();
	}

}
