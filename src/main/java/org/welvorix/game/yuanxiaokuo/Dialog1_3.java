/*
 * Plays a scripted cut-scene of eleven dialogue steps, 0 to 10, on a fixed 800×480 scene, then
 * opens Stage with the map path and stage name for 1_3. The engine calls onLoadEngine,
 * onLoadResources, onLoadScene and onLoadComplete in that order: resources are loaded first, then
 * the sprites are built and layered, and then a Timer starts the opening animation and an update
 * handler is registered that runs each step. The update handler and onSceneTouchEvent share step,
 * isStop and isOver. After a step's text has finished, a tap raises step and clears both flags. On
 * the next frame that step's frame and poses are shown and its typing is scheduled on a new Timer.
 * The last task of that Timer sets isOver again. Either the quit sprite or a tap after step 10
 * leaves for Stage.
 */
package org.welvorix.game.yuanxiaokuo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Process;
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
 * Acts as its own scene touch listener, registered in onLoadComplete, so taps that no touch area
 * consumes reach onSceneTouchEvent.
 */
public class Dialog1_3 extends BaseGameActivity implements Scene.IOnSceneTouchListener {
	/**
	 * The camera and the resolution policy both use 800×480, so every position below is in these
	 * scene units whatever the screen size is.
	 */
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;
	
	/**
	 * Holds the Timer created most recently: the one from onLoadComplete at first, then a new one
	 * for each dialogue step. The quit sprite's cancel reaches only this one.
	 */
	private Timer timer;
	
	/**
	 * Index of the current dialogue step, 0 to 10. onSceneTouchEvent raises it by one for each
	 * accepted tap. It never goes past 10, because a tap after step 10 has finished starts Stage
	 * instead.
	 */
	private int step = 0;
	/**
	 * False means the step held in step may start: the update handler runs that step's block on
	 * the next frame and sets this back to true straight away. It starts true, so nothing runs
	 * until the 5 s task clears it. It is volatile because Timer threads write it.
	 */
	private volatile boolean isStop = true;
	private volatile boolean isOver = false; // 文字檔顯示完為true
	// Set when the cut-scene opens its stage; onDestroy then leaves the process alone.
	private boolean nextStarted = false;
	
	private Camera camera;
	private Scene scene;
	private Font font;
	
	// Dialog
	private BitmapTextureAtlas fontTexture;
	/**
	 * Each atlas holds one image placed at 0,0, and every size is a power of two.
	 */
	private BitmapTextureAtlas backgroundTexture;
	private BitmapTextureAtlas fadeTexture;
	private BitmapTextureAtlas blackTexture;
	private BitmapTextureAtlas dialogFrame1;
	private BitmapTextureAtlas dialogFrame2;
	private BitmapTextureAtlas mochiTexture;
	private BitmapTextureAtlas chachaTexture;
	private BitmapTextureAtlas otherTexture;
	private BitmapTextureAtlas mQuitTexture;
	
	private TextureRegion backgroundTextureRegion;
	private TextureRegion fadeTextureRegion;
	private TextureRegion blackTextureRegion;
	private TextureRegion dialogFrame1TextureRegion;
	private TextureRegion dialogFrame2TextureRegion;
	private TextureRegion mochiTextureRegion;
	private TextureRegion mQuitTextureRegion;
	
	/**
	 * chacha's sheet is cut into 9 columns by 2 rows, giving tiles 0 to 17, and other's into 4 by
	 * 2, giving tiles 0 to 7. Every tile index set in onUpdate stays inside these ranges.
	 */
	private TiledTextureRegion chachaTextureRegion;
	private TiledTextureRegion otherTextureRegion;
	
	
	private Sprite background;
	private Sprite fade;
	private Sprite black;
	private Sprite mochi;
	private Sprite dialog1;
	private Sprite dialog2;
	private Sprite quit;
	
	/**
	 * The two text rows inside the dialogue frame. Timer threads write them through their
	 * overridden setText.
	 */
	private ChangeableText line1;
	private ChangeableText line2;
	
	private AnimatedSprite chacha;
	private AnimatedSprite other;
	
	@Override
	public Engine onLoadEngine() {
		// The camera covers scene x 0 to 800 and y 0 to 480, starting at the top-left corner.
		this.camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		
		// Full screen and landscape. The ratio policy scales 800×480 to fit the display while
		// keeping its 5:3 shape.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), this.camera).setNeedsMusic(true).setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {
		// The font draws onto its own 1024×1024 atlas at 32 px, antialiased, in one fixed colour
		// that all dialogue text uses.
		this.fontTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.DEFAULT);
		this.font = new Font(this.fontTexture, Typeface.DEFAULT, 32, true, Color.rgb(99, 69, 66));
		
		this.mochiTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		this.mochiTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mochiTexture, this, "dialog/e.png", 0, 0);
		
		this.backgroundTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		this.backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundTexture, this, "dialog/story_bg.png", 0, 0);
		
		this.fadeTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		this.fadeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fadeTexture, this, "FadeBackground.png", 0, 0);
		
		this.blackTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		this.blackTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.blackTexture, this, "dialog/black.png", 0, 0);
		
		this.dialogFrame1 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
		this.dialogFrame1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.dialogFrame1, this, "dialog/frame1.png", 0, 0);
		
		this.dialogFrame2 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
		this.dialogFrame2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.dialogFrame2, this, "dialog/frame2.png", 0, 0);
		
		this.chachaTexture = new BitmapTextureAtlas(2048, 512, TextureOptions.DEFAULT);
		// 9 columns by 2 rows gives 18 poses. Each tile is the image width divided by 9 and the
		// image height divided by 2.
		this.chachaTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.chachaTexture, this, "dialog/ee.png", 0, 0, 9, 2);
		
		this.otherTexture = new BitmapTextureAtlas(2048, 1024, TextureOptions.DEFAULT);
		// 4 columns by 2 rows gives 8 poses for the second character.
		this.otherTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.otherTexture, this, "dialog/dd.png", 0, 0, 4, 2);
		
		this.mQuitTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		this.mQuitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mQuitTexture, this, "story/quit.png", 0, 0);

		// All ten atlases created above are passed to this one call, including the font atlas.
		this.mEngine.getTextureManager().loadTextures(mQuitTexture, this.fontTexture, this.mochiTexture, this.backgroundTexture, this.fadeTexture, this.blackTexture, this.dialogFrame1, this.dialogFrame2, this.chachaTexture, this.otherTexture);
		// The font is registered with the font manager as well as having its atlas loaded. Both
		// are needed before any ChangeableText can draw with it.
		this.mEngine.getFontManager().loadFont(this.font);
	}

	@Override
	public Scene onLoadScene() {
		this.scene = new Scene();
		
		// The background, fade and black images all start from the top-left corner of the scene.
		this.background = new Sprite(0, 0, this.backgroundTextureRegion);
		this.fade = new Sprite(0, 0, this.fadeTextureRegion);
		// Starts fully transparent. The 4 s task in onLoadComplete later brings it to half
		// opacity.
		this.fade.setAlpha(0);
		this.black = new Sprite(0, 0, this.blackTextureRegion);
		// Placed at x 160 on the top edge. The 2 s task moves it straight down by 320 px.
		this.mochi = new Sprite(160, 0, this.mochiTextureRegion);
		// Each frame is centred horizontally and rests on the bottom edge: x = (800 - width) / 2
		// and y = 480 - height. For example, a 720×200 frame lands at x 40, y 280.
		this.dialog1 = new Sprite((camera.getWidth() - this.dialogFrame1TextureRegion.getWidth()) / 2, (camera.getHeight() - this.dialogFrame1TextureRegion.getHeight()), this.dialogFrame1TextureRegion);
		this.dialog2 = new Sprite((camera.getWidth() - this.dialogFrame2TextureRegion.getWidth()) / 2, (camera.getHeight() - this.dialogFrame2TextureRegion.getHeight()), this.dialogFrame2TextureRegion);
		// Both frames start hidden. Step 0 shows the first one, and later steps switch between the
		// two.
		this.dialog1.setVisible(false);
		this.dialog2.setVisible(false);
		
		this.line1 = new ChangeableText(this.dialog1.getX() + 40, this.dialog1.getY() + 60, this.font, "", "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		// The second row sits 45 px below the first one, which leaves room for the 32 px font. It
		// has the same 25-character capacity.
		this.line2 = new ChangeableText(this.dialog1.getX() + 40, this.dialog1.getY() + 105, this.font, "", "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		
		// x = (400 - tile width) / 2 centres one tile in the left half of the screen, and y
		// centres it vertically. For example, a 200 px wide tile sits at x 100.
		this.chacha = new AnimatedSprite((camera.getWidth() / 2 - this.chachaTextureRegion.getTileWidth()) / 2, (camera.getHeight() - this.chachaTextureRegion.getTileHeight()) / 2, this.chachaTextureRegion);
		// Anchored at the top of the right half, at x 400.
		this.other = new AnimatedSprite((camera.getWidth() / 2) , 0, this.otherTextureRegion);
		
		// Sits in the top-right corner, with its right edge on the 800 px edge.
		this.quit = new Sprite(CAMERA_WIDTH - this.mQuitTextureRegion.getWidth(), 0, this.mQuitTextureRegion) {
			@Override
			public boolean onAreaTouched(
					org.anddev.andengine.input.touch.TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Acts only on release. With touch-area binding on, the DOWN, MOVE and UP events
				// of a press that began here all arrive here. Returning true for each one keeps
				// them from reaching onSceneTouchEvent, so pressing quit never advances the
				// dialogue.
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					// 結束計時器
					timer.cancel();
					// 換頁
					Intent intent = new Intent(Dialog1_3.this, Stage.class);
					// These are the same two extras sent by the tap after step 10: the map asset
					// path and the stage name.
					Bundle bundle = new Bundle();
					bundle.putString("MAP", "tmx/stage1_3.tmx");
					bundle.putString("STAGE", "1_3");
					intent.putExtras(bundle);
					// This must be set before finish(), which is what leads to onDestroy.
					nextStarted = true;
					startActivity(intent);
					finish();
					// Replaces the default activity transition with the fade animations. It is
					// called right after startActivity and finish.
					Dialog1_3.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				return true;
			}
		};
		
		// As a registered touch area, the sprite gets taps on it through onAreaTouched before the
		// scene touch listener sees them.
		this.scene.registerTouchArea(quit);
		// Binding keeps the rest of a press going to the area where it started, even if the finger
		// moves off it.
		this.scene.setTouchAreaBindingEnabled(true);
		
		// Both characters stay hidden through the opening animation. Step 0 shows them.
		this.chacha.setVisible(false);
		this.other.setVisible(false);
		
		// Attach order is draw order: later children draw over earlier ones. So the fade covers
		// the background and mochi, the text rows cover the frames, and the quit sprite stays on
		// top of everything.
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
		this.scene.attachChild(this.quit);
		
		return this.scene;
	}

	@Override
	public void onLoadComplete() {
		// The delays scheduled below count from this call, that is, from the point where loading
		// has finished and the scene is built.
		this.timer = new Timer();
		// The three tasks run in sequence: the mochi drop at 2 s, the fade at 4 s, then dialogue
		// unlocked at 5 s. They run on the Timer thread and only hand modifiers to the update
		// thread or flip the flag, and the engine's update thread does the actual animation.
		this.timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// Built on the Timer thread. It moves from (160, 0) to (160, 320) over 0.5 s; x
				// stays at mochi's current value because both x arguments are the same.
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
		this.timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// Goes from the current alpha, which is 0 as set in onLoadScene, up to 0.5 over 1
				// s, so it ends at 5 s just as the dialogue unlocks.
				AlphaModifier aa = new AlphaModifier(1, fade.getAlpha(), 0.5f);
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
				// Lets the update handler start step 0 on its next frame. isOver is still false,
				// so taps keep being ignored until step 0 finishes typing.
				isStop = false;
			}
		}, 5000);
		
		// Taps that arrive before step 0 has typed are ignored anyway, because isOver starts
		// false.
		this.scene.setOnSceneTouchListener(this);
		
		// Runs every frame on the update thread. It is the only place where a step's text is
		// scheduled.
		this.scene.registerUpdateHandler(new IUpdateHandler() {
			
			@Override
			public void reset() {
				
			}
			
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Each block needs its own step number and isStop false, and it sets isStop to
				// true at its end. So at most one block runs per frame, and each step's block runs
				// once.
				if(step == 0 && isStop == false) {
					// time counts milliseconds from now. Each task is scheduled at time += 100, so
					// the first character appears at 100 ms, the second at 200 ms, and so on.
					int time = 0;
					
					dialog1.setVisible(true);
					// Step 0 poses: chacha uses tile 1, and other uses tile 7, the last tile of
					// its 4×2 sheet.
					chacha.setCurrentTileIndex(1);
					chacha.setVisible(true);
					other.setCurrentTileIndex(7);
					other.setVisible(true);
					
					// A new Timer for each step. All tasks of the previous Timer have already run,
					// because taps are accepted only after its last task has set isOver.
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
							line1.setText("這些");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("這些可");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("這些可以");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("這些可以嗎");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("這些可以嗎 ?");
						}
					}, time += 100);
					// Step 0 types 6 characters at 100 to 600 ms. This task uses time + 100
					// without adding to time, so it lands at 700 ms, after the last character.
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							isOver = true;
						}
					}, time + 100); // stop
					
					// Set as soon as the tasks are scheduled, not when typing ends, so the next
					// frame does not schedule this step a second time.
					isStop = true;	
				}
				if(step == 1 && isStop == false) {
					int time = 0;
					
					// The clear goes through the same runOnUpdateThread queue as the typing, and
					// it is queued before any task of the new Timer, which all start 100 ms later.
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(10);
					other.setCurrentTileIndex(1);
					
					timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("恩");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("恩 …");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("恩 … 喔");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("恩 … 喔 …");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("恩 … 喔 … 你");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("恩 … 喔 … 你知");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("恩 … 喔 … 你知道");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("恩 … 喔 … 你知道你");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("恩 … 喔 … 你知道你現");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("恩 … 喔 … 你知道你現在");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("恩 … 喔 … 你知道你現在的");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("恩 … 喔 … 你知道你現在的處");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("恩 … 喔 … 你知道你現在的處境");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("恩 … 喔 … 你知道你現在的處境嗎");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("恩 … 喔 … 你知道你現在的處境嗎 ?");
						}
					}, time += 100);
					// 15 characters at 100 to 1500 ms, so isOver turns true at 1600 ms.
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							isOver = true;
						}
					}, time + 100); // stop
					
					isStop = true;
				}
				if(step == 2 && isStop == false) {
					int time = 0;
					
					// Only line1 is cleared here. line2 has not been written before this step, so
					// it is still empty.
					line1.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(3);
					other.setCurrentTileIndex(5);
					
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
							line1.setText("我只");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("我只知");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("我只知道");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("我只知道我");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("我只知道我從");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("我只知道我從天");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("我只知道我從天上");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("我只知道我從天上掉");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("我只知道我從天上掉下");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("我只知道我從天上掉下來");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("我只知道我從天上掉下來 ,");
						}
					}, time += 100);
					// line1's 12 characters are done by 1200 ms. Typing then moves on to line2
					// from 1300 ms, using the same running time.
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("我");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("我想");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("我想回");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("我想回家");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("我想回家 …");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							// 12 + 5 = 17 characters end at 1700 ms, so this task fires at 1800
							// ms.
							isOver = true;
						}
					}, time + 100); // stop
					
					isStop = true;					
				}
				if(step == 3 && isStop == false) {
					int time = 0;
					
					// Both rows are cleared, because step 2 filled line2.
					line1.setText("");
					line2.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(12);
					other.setCurrentTileIndex(0);
					
					timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你的");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你的皇");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你的皇宮");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你的皇宮被");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你的皇宮被饕");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你的皇宮被饕餮");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你的皇宮被饕餮姥");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你的皇宮被饕餮姥姥");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你的皇宮被饕餮姥姥搶");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你的皇宮被饕餮姥姥搶走");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你的皇宮被饕餮姥姥搶走了");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你的皇宮被饕餮姥姥搶走了 ,");
						}
					}, time += 100);
					// line1's 13 characters end at 1300 ms, and line2 starts at 1400 ms.
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("你");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("你的");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("你的家");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("你的家人");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("你的家人命");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("你的家人命在");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("你的家人命在旦");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("你的家人命在旦夕");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("你的家人命在旦夕 .");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							// 13 + 9 = 22 characters end at 2200 ms, so isOver turns true at 2300
							// ms.
							isOver = true;
						}
					}, time + 100); // stop
					
					isStop = true;				
				}
				if(step == 4 && isStop == false) {
					int time = 0;
					
					// Both rows are cleared, because step 3 filled line2.
					line1.setText("");
					line2.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(4);
					other.setCurrentTileIndex(5);

					timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("什");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("什麼");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("什麼 ?");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("什麼 ? 老");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("什麼 ? 老頭");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("什麼 ? 老頭別");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("什麼 ? 老頭別開");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("什麼 ? 老頭別開玩");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("什麼 ? 老頭別開玩笑");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("什麼 ? 老頭別開玩笑了");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("什麼 ? 老頭別開玩笑了 !");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("什麼 ? 老頭別開玩笑了 !!");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							// 12 characters at 100 to 1200 ms, so isOver turns true at 1300 ms.
							isOver = true;
						}
					}, time + 100); // stop
					
					isStop = true;
				}
				if(step == 5 && isStop == false) {
					int time = 0;
					
					// Only line1 is cleared. line2 was emptied in step 4 and has not been written
					// since.
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(13);
					other.setCurrentTileIndex(2);

					timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("饕");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("饕餮");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("饕餮…");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("饕餮…姥");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("饕餮…姥姥");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("饕餮…姥姥覬");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("饕餮…姥姥覬覦");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("饕餮…姥姥覬覦元");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("饕餮…姥姥覬覦元宵");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("饕餮…姥姥覬覦元宵國");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("饕餮…姥姥覬覦元宵國很");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("饕餮…姥姥覬覦元宵國很久");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("饕餮…姥姥覬覦元宵國很久了");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("饕餮…姥姥覬覦元宵國很久了 ,");
						}
					}, time += 100);
					// line1's 14 characters end at 1400 ms, and line2 starts at 1500 ms.
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("她");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("她一");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("她一直");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("她一直很");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("她一直很想");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("她一直很想品");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("她一直很想品嘗");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("她一直很想品嘗你");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("她一直很想品嘗你們");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("她一直很想品嘗你們元");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("她一直很想品嘗你們元宵");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("她一直很想品嘗你們元宵族");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("她一直很想品嘗你們元宵族的");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("她一直很想品嘗你們元宵族的味");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("她一直很想品嘗你們元宵族的味道");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("她一直很想品嘗你們元宵族的味道 .");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							// 14 + 16 = 30 characters end at 3000 ms, so this is the slowest step
							// and isOver turns true at 3100 ms.
							isOver = true;
						}
					}, time + 100); // stop
					
					isStop = true;					
				}
				if(step == 6 && isStop == false) {
					int time = 0;
					
					// Both rows are cleared, because step 5 filled line2.
					line1.setText("");
					line2.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(5);
					other.setCurrentTileIndex(6);

					timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("味");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("味道");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("味道 !");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("味道 !!");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("味道 !! 意");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("味道 !! 意思");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("味道 !! 意思是");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("味道 !! 意思是說");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("味道 !! 意思是說 ,");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("味道 !! 意思是說 , 老");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("味道 !! 意思是說 , 老爸");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("味道 !! 意思是說 , 老爸老");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("味道 !! 意思是說 , 老爸老媽");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("味道 !! 意思是說 , 老爸老媽要");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("味道 !! 意思是說 , 老爸老媽要變");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("味道 !! 意思是說 , 老爸老媽要變成");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("味道 !! 意思是說 , 老爸老媽要變成湯");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("味道 !! 意思是說 , 老爸老媽要變成湯了");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("味道 !! 意思是說 , 老爸老媽要變成湯了 !");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("味道 !! 意思是說 , 老爸老媽要變成湯了 !!");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							// 20 characters at 100 to 2000 ms, so isOver turns true at 2100 ms.
							// The final text is the 25-character line that sets the rows'
							// capacity.
							isOver = true;
						}
					}, time + 100); // stop
					
					isStop = true;					
				}
				if(step == 7 && isStop == false) {
					int time = 0;
					
					// Only line1 is cleared. line2 was emptied in step 6.
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(14);
					other.setCurrentTileIndex(0);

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
							line1.setText("是 …");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("是 … 阿");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("是 … 阿 …");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("是 … 阿 … 沒");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("是 … 阿 … 沒錯");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("是 … 阿 … 沒錯 ,");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("是 … 阿 … 沒錯 , 你");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("是 … 阿 … 沒錯 , 你還");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("是 … 阿 … 沒錯 , 你還蠻");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("是 … 阿 … 沒錯 , 你還蠻聰");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("是 … 阿 … 沒錯 , 你還蠻聰明");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("是 … 阿 … 沒錯 , 你還蠻聰明的");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("是 … 阿 … 沒錯 , 你還蠻聰明的嘛 ");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("是 … 阿 … 沒錯 , 你還蠻聰明的嘛 …");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							// 15 characters at 100 to 1500 ms, so isOver turns true at 1600 ms.
							isOver = true;
						}
					}, time + 100); // stop
					
					isStop = true;					
				}
				if(step == 8 && isStop == false) {
					int time = 0;
					
					// Both rows are cleared here, and line2 stays empty for the rest of the scene.
					line1.setText("");
					line2.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(4);
					other.setCurrentTileIndex(4);

					timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你騙");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你騙人");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你騙人 !");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你騙人 !!");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你騙人 !! 我");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你騙人 !! 我才");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你騙人 !! 我才不");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你騙人 !! 我才不相");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你騙人 !! 我才不相信 ");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你騙人 !! 我才不相信 !");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你騙人 !! 我才不相信 !!");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							// 12 characters at 100 to 1200 ms, so isOver turns true at 1300 ms.
							isOver = true;
						}
					}, time + 100); // stop
					
					isStop = true;					
				}
				if(step == 9 && isStop == false) {
					int time = 0;
					
					// Only line1 is cleared. line2 was emptied in step 8.
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					// From here only the second character stays on screen, for the last two steps.
					chacha.setVisible(false);
					other.setCurrentTileIndex(2);

					timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("唉");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("唉 …");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							// Two characters at 100 and 200 ms, so isOver turns true at 300 ms.
							isOver = true;
						}
					}, time + 100); // stop
					
					isStop = true;					
				}
				if(step == 10 && isStop == false) {
					int time = 0;
					
					// line2 is still empty from step 8, so only line1 is cleared.
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setVisible(false);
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
							// Six characters at 100 to 600 ms, so isOver turns true at 700 ms.
							// After that, the next tap starts Stage in onSceneTouchEvent.
							isOver = true;
						}
					}, time + 100); // stop
					
					isStop = true;					
				}
			}
		});
	}
	
	/**
	 * Receives DOWN, MOVE and UP events for taps that no touch area consumed.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene,
			org.anddev.andengine.input.touch.TouchEvent pSceneTouchEvent) {
		// Returning true marks the event as consumed. It stays false while text is typing or while
		// a new step is starting.
		boolean handled = false;
		
		// Step 10 is the last step. A tap here once its text has finished leaves for Stage instead
		// of moving to a step 11 that does not exist. Only ACTION_DOWN triggers it, so the MOVE and
		// UP events of the same tap do not start Stage again.
		if(step == 10 && isStop == true && isOver == true && pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
			// Starts Stage with the same extras the quit sprite sends.
			Intent intent = new Intent(this, Stage.class);
			Bundle bundle = new Bundle();
			bundle.putString("MAP", "tmx/stage1_3.tmx");
			bundle.putString("STAGE", "1_3");
			intent.putExtras(bundle);
			nextStarted = true;
			startActivity(intent);
			finish();
			Dialog1_3.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			
			handled = true;
		} else {
			// Both flags true means the current step has finished typing and no new step is
			// pending. This is the only state in which a tap advances the dialogue.
			if(isStop == true && isOver == true) {
				if(pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					// Clearing isStop lets the update handler start the new step on its next
					// frame. Clearing isOver blocks further taps until that step's last task sets
					// it again. For example, with step 3 finished, a DOWN makes step 4, and the
					// MOVE and UP events of the same tap are then not handled because isOver is
					// false.
					step += 1;
					isStop = false;
					isOver = false;
				}
				
				// While the scene waits for a tap, every event is consumed, including MOVE and UP.
				handled = true;
			}
		}
		
		return handled;
	}
	
	/**
	 * Called after finish() on either exit path, or whenever the system tears the activity down.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The process is ended right after the activity is destroyed when the player leaves the
		// game from here, which also ends any Timer threads still running. Once Stage is started
		// it is left alone, as Stage runs in this process.
		if(!nextStarted) {
			Process.killProcess(Process.myPid());
		}
		// Only asks the VM for a collection; the VM is free to ignore it.
		System.gc();
	}
	
}
