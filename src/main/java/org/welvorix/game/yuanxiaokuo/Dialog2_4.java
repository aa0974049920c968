/*
 * Plays a timed cut-scene of twelve typed dialog steps (0 to 11) and then opens the Stage activity
 * with map tmx/stage2_4.tmx. AndEngine calls the lifecycle methods in order: onLoadEngine sets up
 * an 800×480 landscape camera, onLoadResources loads the textures and the font, onLoadScene
 * creates and layers the sprites, and onLoadComplete schedules a short intro and registers a
 * per-frame update handler. Two volatile flags shared across threads drive the steps. isStop false
 * tells the update handler to start the current step's block, which sets it back to true, and a
 * Timer task sets isOver once that step's text is typed. onSceneTouchEvent advances step only when
 * both flags are true and opens Stage after step 11, while the quit button opens Stage at any
 * moment.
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

/**
 * Registered as the scene's touch listener in onLoadComplete, so it gets the touches that no touch
 * area claims, which here means everything except the quit button.
 */
public class Dialog2_4 extends BaseGameActivity implements Scene.IOnSceneTouchListener {
	// Camera Size
	private static final int CAMERA_WIDTH = 800;
	/**
	 * All sprite positions below are in this 800×480 camera space, whatever the device's real
	 * resolution.
	 */
	private static final int CAMERA_HEIGHT = 480;

	/**
	 * Created in onLoadEngine and read again in onLoadScene to centre the dialog frames and the
	 * characters.
	 */
	private Camera camera;
	private Scene scene;
	/**
	 * Each dialog step replaces this with a fresh Timer, so at any moment it holds only the Timer
	 * of the latest step, or the intro Timer before step 0 starts. The quit button cancels
	 * whichever Timer it holds.
	 */
	private Timer timer;

	// Dialog Step State
	private int step = 0;
	/**
	 * Written by Timer threads and the touch handler and read by the update thread, hence
	 * volatile. Starts true so that no step runs before the intro sets it false at 5000 ms. A step
	 * block sets it back to true right after scheduling its typing, so each block runs once per
	 * step.
	 */
	private volatile boolean isStop = true;
	/**
	 * Becomes true only when the current step's last typing task has run. Together with isStop it
	 * forms the gate for the next tap. Both true means the step is fully shown and waiting.
	 */
	private volatile boolean isOver = false;
	// Set when the cut-scene opens its stage; onDestroy then leaves the process alone.
	private boolean nextStarted = false;

	// Fonts
	private BitmapTextureAtlas fontTexture;
	/**
	 * Shared by both dialog text lines. It is drawn into fontTexture, so that atlas must be loaded
	 * before the font.
	 */
	private Font font;

	// Background Images
	private BitmapTextureAtlas backgroundTexture;
	private TextureRegion backgroundTextureRegion;
	
	private BitmapTextureAtlas fadeTexture;
	/**
	 * Starts fully transparent and is faded to half opacity by the intro at 4000 ms.
	 */
	private TextureRegion fadeTextureRegion;

	private BitmapTextureAtlas blackTexture;
	private TextureRegion blackTextureRegion;
	
	/**
	 * Once the steps run, the step blocks keep this frame or dialogFrame2 visible, never both.
	 * Both frames use the same placement, bottom-centred.
	 */
	private BitmapTextureAtlas dialogFrame1;
	private TextureRegion dialogFrame1TextureRegion;
	
	private BitmapTextureAtlas dialogFrame2;
	private TextureRegion dialogFrame2TextureRegion;

	/**
	 * Drops down the screen during the intro.
	 */
	private BitmapTextureAtlas mochiTexture;
	private TextureRegion mochiTextureRegion;

	// Sprites
	private Sprite background;
	private Sprite mochi;
	private Sprite dialog1;
	private Sprite dialog2;
	private Sprite black;
	private Sprite fade;

	// AnimatedSprites
	private BitmapTextureAtlas chachaTexture;
	/**
	 * Cut as 9 columns by 2 rows, giving 18 frames with indices 0 to 17. The steps use indices 0,
	 * 1, 5, 9, 10 and 14.
	 */
	private TiledTextureRegion chachaTextureRegion;
	private AnimatedSprite chacha;
	
	private BitmapTextureAtlas otherTexture;
	/**
	 * Cut as 3 columns by 2 rows, giving 6 frames with indices 0 to 5. Each step picks one by
	 * index.
	 */
	private TiledTextureRegion otherTextureRegion;
	private AnimatedSprite other;
	
	// Dialog Texts
	private ChangeableText line1;
	/**
	 * Second text row, 45 pixels below line1. Only steps that need more than one row type into it.
	 */
	private ChangeableText line2;

	// Quit Button
	private Sprite quit;
	private BitmapTextureAtlas mQuitTexture;
	private TextureRegion mQuitTextureRegion;

	@Override
	public Engine onLoadEngine() {
		// Left edge at 0, top at 0, so sprite coordinates equal camera coordinates.
		camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// Full screen, landscape, and a RatioResolutionPolicy that keeps the 800:480 aspect ratio,
		// scaling the scene to fit the device without stretching it.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera).setNeedsMusic(true).setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {
		// Fonts
		fontTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.DEFAULT);
		// A 32-pixel antialiased default typeface in the colour given by these RGB components. The
		// 1024×1024 atlas holds the glyphs as they are rendered.
		font = new Font(fontTexture, Typeface.DEFAULT, 32, true, Color.rgb(99, 69, 66));

		mochiTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		// Every image here is placed at the atlas origin (0,0), so each atlas must be at least as
		// large as its image. AndEngine's bitmap atlases also need power-of-two sizes.
		mochiTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mochiTexture, this, "dialog/e.png", 0, 0);

		// Background Images
		backgroundTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTexture, this, "dialog/story_bg_2.png", 0, 0);

		fadeTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		fadeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(fadeTexture, this, "FadeBackground.png", 0, 0);

		blackTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		blackTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(blackTexture, this, "dialog/black.png", 0, 0);
		
		dialogFrame1 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
		dialogFrame1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(dialogFrame1, this, "dialog/frame1.png", 0, 0);
		
		dialogFrame2 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
		dialogFrame2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(dialogFrame2, this, "dialog/frame2.png", 0, 0);
		
		chachaTexture = new BitmapTextureAtlas(2048, 512, TextureOptions.DEFAULT);
		// Splits the image into equal tiles, so one tile is the image width divided by 9 and the
		// image height divided by 2. Frames are numbered row by row, so index 9 is the first tile
		// of the second row.
		chachaTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(chachaTexture, this, "dialog/ee.png", 0, 0, 9, 2);
		
		otherTexture = new BitmapTextureAtlas(2048, 1024, TextureOptions.DEFAULT);
		otherTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(otherTexture, this, "dialog/cc.png", 0, 0, 3, 2);
		
		// Quit Button
		mQuitTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		mQuitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mQuitTexture, this, "story/quit.png", 0, 0);

		// The texture regions can only be drawn after their atlases are loaded here. The font is
		// loaded after its atlas for the same reason.
		mEngine.getTextureManager().loadTextures(mQuitTexture, fontTexture, mochiTexture, backgroundTexture, fadeTexture, blackTexture, dialogFrame1, dialogFrame2, chachaTexture, otherTexture);
		mEngine.getFontManager().loadFont(font);
	}

	@Override
	public Scene onLoadScene() {
		// Children draw in the order they are attached below, so later children cover earlier
		// ones.
		scene = new Scene();

		// Background Images
		background = new Sprite(0, 0, backgroundTextureRegion);
		
		fade = new Sprite(0, 0, fadeTextureRegion);
		// Kept invisible until the intro's AlphaModifier reads this 0 as its start value.
		fade.setAlpha(0f);
		
		// Drawn at full opacity over the background, mochi and fade, because it is attached after
		// them.
		black = new Sprite(0, 0, blackTextureRegion);
		
		// Background Sprites
		mochi = new Sprite(160, 0, mochiTextureRegion);

		// Dialog Sprites
		dialog1 = new Sprite((camera.getWidth() - dialogFrame1TextureRegion.getWidth())/2, camera.getHeight() - dialogFrame1TextureRegion.getHeight(), dialogFrame1TextureRegion);
		// Both frames are centred horizontally and sit on the bottom edge. For example, a frame
		// 760 pixels wide and 200 high lands at x = (800 − 760)/2 = 20 and y = 480 − 200 = 280.
		dialog2 = new Sprite((camera.getWidth() - dialogFrame2TextureRegion.getWidth())/2, camera.getHeight() - dialogFrame2TextureRegion.getHeight(), dialogFrame2TextureRegion);
		// Step 0 shows dialog1 first. After that the step blocks switch between the two frames.
		dialog1.setVisible(false);
		dialog2.setVisible(false);
		
		// Capacity of 25 characters per line
		line1 = new ChangeableText(dialog1.getX()+40, dialog1.getY()+60, font, "", "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		// Placed 45 pixels below line1 and anchored to dialog1's position, which dialog2 shares.
		// Its capacity is also 25 characters. The longest texts typed into either line, in steps 2
		// and 8, come to 21 characters.
		line2 = new ChangeableText(dialog1.getX()+40, dialog1.getY()+105, font, "", "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		
		// Animate Sprites
		chacha = new AnimatedSprite((camera.getWidth()/2 - chachaTextureRegion.getTileWidth())/2, (camera.getHeight() - chachaTextureRegion.getTileHeight())/2, chachaTextureRegion);
		// chacha, created just above, is centred in the left half of the screen: x = (400 − tile
		// width)/2 and y = (480 − tile height)/2. other's top-left corner sits at the screen's
		// horizontal middle, x = 400, on the top edge.
		other = new AnimatedSprite(camera.getWidth()/2, 0, otherTextureRegion);
		
		// mQuitButton Sprite
		quit = new Sprite(CAMERA_WIDTH -  mQuitTextureRegion.getWidth(), 0, mQuitTextureRegion) {
			// --- Custom Touch Event For Sprite ---
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Leaving happens on the release, when the finger lifts, not when it goes down.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					// Stops the pending tasks of the Timer held in the field. Before step 0 that
					// includes the task that would set isStop false at 5000 ms.
					timer.cancel();
					
					// Builds the same Intent as the end of the dialog in onSceneTouchEvent, so
					// quitting early skips straight to the stage.
					Intent intent = new Intent(Dialog2_4.this, Stage.class);  
					Bundle bundle = new Bundle();
					
					// Stage receives the map file path and the stage id as string extras under
					// these keys.
					bundle.putString("MAP", "tmx/stage2_4.tmx");
					bundle.putString("STAGE", "2_4");
					
					intent.putExtras(bundle);
					
					// Must be set before finish(), because onDestroy reads it to decide whether to
					// kill the process.
					nextStarted = true;
					startActivity(intent); 
					finish();
					
					// Called right after startActivity and finish so these fade animations replace
					// the default transition.
					overridePendingTransition (R.anim.fadein, R.anim.fadeout);
				}

				// Returning true for every action claims the whole tap on the button, so the
				// scene-level listener does not also treat it as a dialog tap.
				return true;
			}
		};
		
		// Without this registration, onAreaTouched above would never be called.
		scene.registerTouchArea(quit);
		// Binds a touch that starts on the quit button to it, so the later move and up events go
		// to the button even if the finger slides off.
		scene.setTouchAreaBindingEnabled(true);

		// Characters stay hidden until the first step
		chacha.setVisible(false);
		// The step 0 block makes both characters visible after choosing their frames.
		other.setVisible(false);
		
		// Attach Sprite to Scene
		scene.attachChild(background);
		// mochi is attached after the background so it is drawn over it, and the quit button is
		// attached last so it stays on top of every layer.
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
		// Intro timeline: mochi drops at 2000 ms, fade starts at 4000 ms and reaches half opacity
		// at 5000 ms, and at 5000 ms isStop turns false so step 0 begins on the next frame.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The x coordinate is read and passed twice, so mochi moves straight down from y =
				// 0 to y = 320 over half a second and keeps its x of 160.
				MoveModifier mm = new MoveModifier(0.5f, mochi.getX(), mochi.getX(), 0, 320);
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
				// Starts from fade's current alpha, which is 0 from onLoadScene, and reaches 0.5
				// after one second.
				AlphaModifier al = new AlphaModifier(1f, fade.getAlpha(), 0.5f);
				// Registered on the update thread, which runs the modifiers.
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						fade.registerEntityModifier(al);
					}
				});
			}
		}, 4000);
		
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Opens the gate for step 0. isOver is still false, so taps stay ignored until
				// step 0 has been typed.
				isStop = false;
			}
		}, 5000);
		
		// Registered only here, so no dialog taps are handled before loading has finished.
		scene.setOnSceneTouchListener(this);
		
		// Plays each dialog step, typing its lines out one character at a time
		scene.registerUpdateHandler(new IUpdateHandler() {
			// Runs every frame on the update thread. At most one block starts per frame, because
			// each block sets isStop true and a new step needs a tap to set it false again.
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// --- Step 0 ----------------------------------------------------------------------
				if (step == 0 & isStop == false) {
					// Every task is scheduled with delay+=100, so the first fires at 100 ms and
					// the n-th at n×100 ms. In step 0, the five texts appear at 100–500 ms and
					// isOver is set at 600 ms.
					int delay = 0;
					
					dialog1.setVisible(true);
					
					// Each step picks its character frames by tile index before showing them.
					chacha.setCurrentTileIndex(0);
					other.setCurrentTileIndex(3);
					
					chacha.setVisible(true);
					other.setVisible(true);
					
					// A new Timer, so this step's tasks count their delays from this moment.
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我回");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我回來");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我回來了");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我回來了 .");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Scheduled 100 ms after the last character, so the full line is up
							// before the next tap is accepted.
							isOver = true;
						}
					}, delay+=100);
					
					// Set while the typing tasks are still pending, so this block does not run
					// again on the next frame.
					isStop = true;
				}
				// --- Step 1 ----------------------------------------------------------------------
				if (step == 1 & isStop == false) {
					int delay = 0;
					
					// Only line1 is cleared because step 0 typed nothing into line2. Like every
					// text change, the clear goes through the overridden setText and is queued
					// before the typing tasks.
					line1.setText("");
					
					dialog1.setVisible(false);
					// Swaps to the other frame for this step. Odd steps 1, 3, 5, 8 and 11 show
					// dialog2, and steps 6 and 9 keep the frame of the step before.
					dialog2.setVisible(true);
					
					chacha.setCurrentTileIndex(9);
					other.setCurrentTileIndex(1);
					
					// The previous step's Timer stays in place, but the field now refers to this
					// one.
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("剛");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("剛剛");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("剛剛過");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("剛剛過來");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("剛剛過來的");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("剛剛過來的路");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("剛剛過來的路上");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("剛剛過來的路上有");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("剛剛過來的路上有幾");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("剛剛過來的路上有幾根");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("剛剛過來的路上有幾根石");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("剛剛過來的路上有幾根石柱");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("剛剛過來的路上有幾根石柱 ?");
						}
					}, delay+=100);
					
					// delay keeps counting from line1's last task, so line2 starts typing only
					// after line1 is complete.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("幾");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("幾根");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("幾根鐘");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("幾根鐘乳");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("幾根鐘乳石");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("幾根鐘乳石 ?");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("幾根鐘乳石 ? 幾");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("幾根鐘乳石 ? 幾條");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("幾根鐘乳石 ? 幾條水");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("幾根鐘乳石 ? 幾條水道");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("幾根鐘乳石 ? 幾條水道 ?");
						}
					}, delay+=100);
					
					// 13 texts for line1 plus 11 for line2 make 24 tasks ending at 2400 ms, so
					// isOver becomes true at 2500 ms.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							isOver = true;
						}
					}, delay+=100);
					
					isStop = true;
				}
				// --- Step 2 ----------------------------------------------------------------------
				if (step == 2 & isStop == false) {
					int delay = 0;
					
					line1.setText("");
					// Both lines are cleared here because step 1 filled line2.
					line2.setText("");
					
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					
					chacha.setCurrentTileIndex(1);
					other.setCurrentTileIndex(4);
					
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("有");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("有2");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("有21");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("有215");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("有2154");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("有2154根");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("有2154根石");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// A single task may add more than one character. Here the text grows
							// from "…石" to "…石柱 ," in one 100 ms tick.
							line1.setText("有2154根石柱 ,");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("有2154根石柱 , 3");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("有2154根石柱 , 31");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("有2154根石柱 , 312");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("有2154根石柱 , 3125");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("有2154根石柱 , 3125根");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("有2154根石柱 , 3125根鐘");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("有2154根石柱 , 3125根鐘乳");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("有2154根石柱 , 3125根鐘乳石");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("有2154根石柱 , 3125根鐘乳石 ,");
						}
					}, delay+=100);
					
					// line2 continues after line1's 17 texts, so its first character appears at
					// 1800 ms.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("6");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("65");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("654");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("654條");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("654條水");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("654條水道");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("654條水道 .");
						}
					}, delay+=100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							isOver = true;
						}
					}, delay+=100);
					
					isStop = true;
				}
				// --- Step 3 ----------------------------------------------------------------------
				if (step == 3 & isStop == false) {
					int delay = 0;
					
					line1.setText("");
					line2.setText("");
					
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					
					// Frame 10 is the second tile of chacha's second row.
					chacha.setCurrentTileIndex(10);
					other.setCurrentTileIndex(2);
					
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("錯");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("錯了");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("錯了 !");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("錯了 ! 是");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("錯了 ! 是2");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("錯了 ! 是21");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("錯了 ! 是215");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("錯了 ! 是2155");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("錯了 ! 是2155根");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("錯了 ! 是2155根石");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("錯了 ! 是2155根石柱");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("錯了 ! 是2155根石柱才");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("錯了 ! 是2155根石柱才對");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("錯了 ! 是2155根石柱才對 !");
						}
					}, delay+=100);
					
					// 14 texts for line1, so isOver is set at 1500 ms.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							isOver = true;
						}
					}, delay+=100);
					
					isStop = true;
				}
				// --- Step 4 ----------------------------------------------------------------------
				if (step == 4 & isStop == false) {
					int delay = 0;
					
					line1.setText("");
					// line2 is already empty after step 3. Clearing it again changes nothing.
					line2.setText("");
					
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					
					chacha.setCurrentTileIndex(5);
					other.setCurrentTileIndex(5);
					
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("什");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("什麼");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("什麼 ?");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("什麼 ?!");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("什麼 ?! 那");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("什麼 ?! 那我");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("什麼 ?! 那我要");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("什麼 ?! 那我要再");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("什麼 ?! 那我要再回");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("什麼 ?! 那我要再回去");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("什麼 ?! 那我要再回去重");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("什麼 ?! 那我要再回去重新");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("什麼 ?! 那我要再回去重新 …");
						}
					}, delay+=100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							isOver = true;
						}
					}, delay+=100);
					
					isStop = true;
				}
				// --- Step 5 ----------------------------------------------------------------------
				if (step == 5 & isStop == false) {
					int delay = 0;
					
					line1.setText("");
					
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					
					// Frame 14, in chacha's second row.
					chacha.setCurrentTileIndex(14);
					other.setCurrentTileIndex(1);
					
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哼");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哼哼");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哼哼 …");
						}
					}, delay+=100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							isOver = true;
						}
					}, delay+=100);
					
					isStop = true;
				}
				// --- Step 6 ----------------------------------------------------------------------
				if (step == 6 & isStop == false) {
					int delay = 0;
					
					line1.setText("");
					
					// Only other's frame changes. The dialog2 frame and chacha's frame stay as
					// step 5 left them.
					other.setCurrentTileIndex(0);
					
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("其");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("其實");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("其實第");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("其實第2");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("其實第21");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("其實第215");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("其實第2155");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("其實第2155根");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("其實第2155根在上");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("其實第2155根在上個");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("其實第2155根在上個禮");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("其實第2155根在上個禮拜");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("其實第2155根在上個禮拜被");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("其實第2155根在上個禮拜被我");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("其實第2155根在上個禮拜被我撞");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("其實第2155根在上個禮拜被我撞壞");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("其實第2155根在上個禮拜被我撞壞了");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("其實第2155根在上個禮拜被我撞壞了 ,");
						}
					}, delay+=100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Second line of step 6. It is cleared by step 7, which clears both
							// lines.
							line2.setText("你");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("你做");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("你做得");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("你做得很");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("你做得很好");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("你做得很好 .");
						}
					}, delay+=100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							isOver = true;
						}
					}, delay+=100);
					
					isStop = true;
				}
				// --- Step 7 ----------------------------------------------------------------------
				if (step == 7 & isStop == false) {
					int delay = 0;
					
					line1.setText("");
					line2.setText("");
					
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					
					// Same chacha frame as step 2.
					chacha.setCurrentTileIndex(1);
					other.setCurrentTileIndex(3);
					
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇 !");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇 !!");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇 !! 太");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇 !! 太棒");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇 !! 太棒了");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇 !! 太棒了 !");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("哇 !! 太棒了 !!");
						}
					}, delay+=100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							isOver = true;
						}
					}, delay+=100);

					isStop = true;
				}
				// --- Step 8 ----------------------------------------------------------------------
				if (step == 8 & isStop == false) {
					int delay = 0;
					
					// Step 7 wrote only line1, so line2 is already empty.
					line1.setText("");
					
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					
					chacha.setCurrentTileIndex(10);
					other.setCurrentTileIndex(1);
					
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("但");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("但是");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("但是你");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("但是你除");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("但是你除了");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("但是你除了有");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("但是你除了有勇");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("但是你除了有勇氣");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("但是你除了有勇氣以");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("但是你除了有勇氣以外");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("但是你除了有勇氣以外 ,");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("但是你除了有勇氣以外 , 還");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("但是你除了有勇氣以外 , 還缺");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("但是你除了有勇氣以外 , 還缺少");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("但是你除了有勇氣以外 , 還缺少了");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("但是你除了有勇氣以外 , 還缺少了智");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("但是你除了有勇氣以外 , 還缺少了智慧");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("但是你除了有勇氣以外 , 還缺少了智慧 ,");
						}
					}, delay+=100);
					
					// line2 starts after line1's 19 texts, so its first character appears at 2000
					// ms.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("去");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("去遠");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("去遠古");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("去遠古之");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("去遠古之境");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("去遠古之境尋");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("去遠古之境尋找");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("去遠古之境尋找智");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("去遠古之境尋找智慧");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("去遠古之境尋找智慧之");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("去遠古之境尋找智慧之豆");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("去遠古之境尋找智慧之豆吧");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line2.setText("去遠古之境尋找智慧之豆吧 .");
						}
					}, delay+=100);

					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// 19 texts for line1 plus 13 for line2, so isOver is set at 3300 ms.
							isOver = true;
						}
					}, delay+=100);
					
					isStop = true;
				}
				// --- Step 9 ----------------------------------------------------------------------
				if (step == 9 & isStop == false) {
					int delay = 0;
					
					line1.setText("");
					line2.setText("");
					
					// No frame switch here, so dialog2 stays visible from step 8.
					chacha.setCurrentTileIndex(10);
					other.setCurrentTileIndex(0);
					
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我過");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我過去");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我過去的");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我過去的戰");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我過去的戰友");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我過去的戰友—");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我過去的戰友—瓜");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我過去的戰友—瓜藤");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我過去的戰友—瓜藤仙");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我過去的戰友—瓜藤仙人");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我過去的戰友—瓜藤仙人會");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我過去的戰友—瓜藤仙人會指");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我過去的戰友—瓜藤仙人會指引");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我過去的戰友—瓜藤仙人會指引你");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我過去的戰友—瓜藤仙人會指引你的");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("我過去的戰友—瓜藤仙人會指引你的 .");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							isOver = true;
						}
					}, delay+=100);
					
					isStop = true;
				}
				// --- Step 10 ---------------------------------------------------------------------
				if (step == 10 & isStop == false) {
					int delay = 0;
					
					// Step 9 wrote only line1, so only line1 is cleared.
					line1.setText("");
					
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					
					chacha.setCurrentTileIndex(0);
					other.setCurrentTileIndex(3);
					
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("謝");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("謝謝");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("謝謝師");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("謝謝師父");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("謝謝師父 !");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("謝謝師父 !!");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("謝謝師父 !!!");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							isOver = true;
						}
					}, delay+=100);
					
					isStop = true;
				}
				// --- Step 11 ---------------------------------------------------------------------
				if (step == 11 & isStop == false) {
					int delay = 0;
					
					line1.setText("");
					
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					
					// Hides chacha for the final step. Only other stays on screen.
					chacha.setVisible(false);
					
					other.setCurrentTileIndex(0);
					
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("加");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("加油");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("加油阿");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("加油阿 …");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("加油阿 … 我");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("加油阿 … 我的");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("加油阿 … 我的好");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("加油阿 … 我的好徒");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("加油阿 … 我的好徒兒");
						}
					}, delay+=100);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							line1.setText("加油阿 … 我的好徒兒 .");
						}
					}, delay+=100);
					
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Once this runs for step 11, the next down event is taken by the
							// first branch of onSceneTouchEvent and opens Stage.
							isOver = true;
						}
					}, delay+=100);
					
					isStop = true;
				}
			}

			// Empty because the handler keeps no per-run state of its own. Its state lives in the
			// activity's fields.
			@Override
			public void reset() {
			}
		});
	}
	
	/**
	 * Returns true when it consumes the event. Before the intro ends and while a step is still
	 * typing, isOver is false, so both branches are skipped and every tap is ignored.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Fires on the down event once the last step is done, so the down event itself
		// leaves the activity and the rest of the tap does not start Stage again.
		if (step == 11 & isStop & isOver & pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			Intent intent = new Intent(Dialog2_4.this, Stage.class);  
			Bundle bundle = new Bundle();
			
			bundle.putString("MAP", "tmx/stage2_4.tmx");
			bundle.putString("STAGE", "2_4");
			
			intent.putExtras(bundle);
			
			// Set before finish() so onDestroy sees it and keeps the process alive for Stage.
			nextStarted = true;
			startActivity(intent); 
			finish();
			
			overridePendingTransition (R.anim.fadein, R.anim.fadeout);
			
			return true;
		} else if (isStop & isOver) {
			// Advancing only on down (ACTION_DOWN) means one tap moves
			// exactly one step, even though move and up events also pass the gate. They return
			// true, but isOver is already false by then.
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
				// Setting isStop false makes the update handler start the block for the new step
				// on its next frame. Clearing isOver closes the gate until that step finishes
				// typing.
				step += 1;
				isStop = false;
				isOver = false;
			}
			
			// Move and up events from the same tap land here without changing anything, because
			// the down event has already cleared isOver.
			return true;
		}
		
		// The tap reaches here only when the gate is closed, so it is left to the engine
		// unhandled.
		return false;
	}

	@Override
	protected void onDestroy() {
		// The superclass teardown runs first, before the process may be ended below.
		super.onDestroy();

		// Ends the whole process when the player leaves the game from this activity, but not after
		// the finish() calls that open Stage, which runs in the same process.
		if (!nextStarted) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		System.gc();
	}
}
