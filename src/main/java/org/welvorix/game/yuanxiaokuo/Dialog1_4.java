/*
 * Plays a scripted cut-scene of sixteen dialog steps, then opens the Stage activity with map
 * tmx/stage1_4.tmx and stage 1_4. The engine callbacks build an 800x480 scene with its sprites
 * hidden or transparent. A Timer intro then moves one sprite, fades another and releases step 0 at
 * 5 s. Each frame the update handler starts the current step once: it swaps the frame and
 * portraits and schedules Timer tasks that type the text at 100 ms per character, then set isOver.
 * The fields step, isStop and isOver are shared by the update, Timer and touch paths, and they
 * gate each tap that advances a step; the quit button skips straight to the stage.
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

public class Dialog1_4 extends BaseGameActivity implements Scene.IOnSceneTouchListener {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final int CAMERA_WIDTH = 800;
	/**
	 * Both sizes feed the camera, the resolution policy and every layout formula in onLoadScene,
	 * so changing them moves every sprite that is centred, bottom-aligned or pinned to an edge.
	 */
	private static final int CAMERA_HEIGHT = 480;

	// ===========================================================
	// Fields
	// ===========================================================

	private Camera camera;
	private Scene scene;
	
	/**
	 * Each atlas below holds one image at its origin and is paired with the region cut from it.
	 * The atlas must be at least as large as the image, and it only reaches the GPU through the
	 * loadTextures call at the end of onLoadResources.
	 */
	private BitmapTextureAtlas backgroundTexture;
	private TextureRegion backgroundTextureRegion;
	private BitmapTextureAtlas mochiTexture;
	private TextureRegion mochiTextureRegion;
	
	private Sprite background;
	private Sprite mochi;
	
	private BitmapTextureAtlas fadeTexture;
	private TextureRegion fadeTextureRegion;
	
	private Sprite fade;
	
	private BitmapTextureAtlas blackTexture;
	private TextureRegion blackTextureRegion;
	
	private Sprite black;

	/**
	 * Index of the dialog step, from 0 to 15. Only onSceneTouchEvent increments it, and only after
	 * the current step has finished typing, so the update handler runs each step's block at most
	 * once.
	 */
	private int step = 0;
	
	private BitmapTextureAtlas dialogFrame1;
	private TextureRegion dialogFrame1TextureRegion;
	private BitmapTextureAtlas dialogFrame2;
	private TextureRegion dialogFrame2TextureRegion;
	
	private Sprite dialog1;
	private Sprite dialog2;
	
	private Font font;
	private BitmapTextureAtlas fontTexture;
	
	private ChangeableText line1;
	private ChangeableText line2;
	
	/**
	 * Portrait sprites backed by tiled sheets. Each step picks a tile index rather than a new
	 * texture, so changing a pose means changing a number in the matching step block.
	 */
	private AnimatedSprite chacha;
	private AnimatedSprite other;
	
	private BitmapTextureAtlas chachaTexture;
	private TiledTextureRegion chachaTextureRegion;
	
	private BitmapTextureAtlas otherTexture;
	private TiledTextureRegion otherTextureRegion;
	
	/**
	 * Holds the Timer of the running step. Step 0 and every later step replace it with a fresh
	 * Timer, so the quit button cancels only the Timer referenced at the moment of the tap.
	 */
	private Timer timer;
	
	/**
	 * When true, no step block starts. It begins true so nothing is shown until the 5 s intro task
	 * clears it; every block sets it back to true after scheduling its tasks. It is volatile
	 * because Timer threads write it and the update thread reads it.
	 */
	private volatile boolean isStop = true;
	/**
	 * Set by the last Timer task of a step, 100 ms after its final character. Together with isStop
	 * it tells onSceneTouchEvent that typing is done and a tap may advance the step.
	 */
	private volatile boolean isOver = false;
	// Set when the cut-scene opens its stage; onDestroy then leaves the process alone.
	private boolean nextStarted = false;
	
	private BitmapTextureAtlas mQuitTexture;
	private TextureRegion mQuitTextureRegion;
	
	private Sprite quit;


	@Override
	public Engine onLoadEngine() {
		// The 800x480 camera is the coordinate space for every sprite position below. That
		// includes the 320 used for mochi's move.
		this.camera = new Camera(0, 0,
				CAMERA_WIDTH, CAMERA_HEIGHT);
		// The first argument requests full screen. RatioResolutionPolicy keeps the 800:480 aspect
		// ratio on any display by scaling the surface rather than stretching it.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), this.camera).setNeedsMusic(true).setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {
		// The font renders its glyphs into this 1024x1024 atlas at size 32 with anti-aliasing and
		// a fixed RGB colour. Every character typed during the cut-scene must fit in this atlas.
		fontTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.DEFAULT);
		font = new Font(fontTexture, Typeface.DEFAULT, 32, true, Color.rgb(99, 69, 66));

		mochiTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		// The image must fit the 64x64 atlas it is placed in; a larger image would not fit the
		// region taken from position 0,0.
		mochiTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mochiTexture, this, "dialog/e.png", 0, 0);
		backgroundTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundTexture, this, "dialog/story_bg.png", 0, 0);
		
		fadeTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		fadeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fadeTexture, this, "FadeBackground.png", 0, 0);
		
		blackTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		blackTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.blackTexture, this, "dialog/black.png", 0, 0);
		
		dialogFrame1 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
		dialogFrame1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.dialogFrame1, this, "dialog/frame1.png", 0, 0);
		dialogFrame2 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
		dialogFrame2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.dialogFrame2, this, "dialog/frame2.png", 0, 0);
		
		chachaTexture = new BitmapTextureAtlas(2048, 512, TextureOptions.DEFAULT);
		// The sheet is cut into 9 columns and 2 rows, 18 tiles in all. Tile indices run row by
		// row, so index 7 is the eighth tile of the top row and 16 is the eighth tile of the
		// bottom row. Every index used by the step blocks lies between 0 and 16.
		chachaTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.chachaTexture, this, "dialog/ee.png", 0, 0, 9, 2);
		otherTexture = new BitmapTextureAtlas(2048, 1024, TextureOptions.DEFAULT);
    	// Cut into 4 columns and 2 rows, 8 tiles, so valid indices are 0 to 7. The step blocks use
    	// only values in that range; a higher index would fall outside the sheet.
    	otherTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.otherTexture, this, "dialog/dd.png", 0, 0, 4, 2);
    	
    	mQuitTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		mQuitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mQuitTexture, this, "story/quit.png", 0, 0);
		
		
		// Every atlas used by a sprite in onLoadScene must appear here, or that sprite has no
		// texture on the GPU. The font atlas is listed too, because loadFont only registers the
		// font with the font manager.
		mEngine.getTextureManager().loadTextures(mQuitTexture, fontTexture, mochiTexture, backgroundTexture, fadeTexture, blackTexture, dialogFrame1, dialogFrame2, 
													chachaTexture, otherTexture);
		mEngine.getFontManager().loadFont(font);
	}

	@Override
	public Scene onLoadScene() {
		// The children attached at the end of this method are drawn in attach order, so later
		// children cover earlier ones.
		scene = new Scene();
		
		this.background = new Sprite(0, 0, this.backgroundTextureRegion);
		this.fade = new Sprite(0, 0, this.fadeTextureRegion);
		// Fully transparent at first. The 4 s intro task raises its alpha to 0.5 so it partly
		// covers the background and mochi, which are attached beneath it.
		this.fade.setAlpha(0);
		this.black = new Sprite(0, 0, this.blackTextureRegion);
		// Starts at (160, 0). The 2 s intro task moves it straight down to y 320 while keeping
		// this x.
		this.mochi = new Sprite(160, 0, this.mochiTextureRegion);
		
	    // Centred horizontally and resting on the bottom edge: x = (800 - width) / 2 and y = 480 -
	    // height. For example, a frame 700 px wide and 200 px high would sit at (50, 280). dialog2
	    // uses the same formula with its own region.
	    this.dialog1 = new Sprite((this.camera.getWidth() - this.dialogFrame1TextureRegion.getWidth()) / 2, 
	    		this.camera.getHeight() - this.dialogFrame1TextureRegion.getHeight(), this.dialogFrame1TextureRegion);
	    this.dialog2 = new Sprite((this.camera.getWidth() - this.dialogFrame2TextureRegion.getWidth()) / 2, 
	    		this.camera.getHeight() - this.dialogFrame2TextureRegion.getHeight(), this.dialogFrame2TextureRegion);
	    
	    // Both frames stay hidden until step 0. From then on the even steps show dialog1 and the
	    // odd steps show dialog2.
	    this.dialog1.setVisible(false);
	    this.dialog2.setVisible(false);
	    
	    // The capacity comes from the length of 25 ideographic spaces, so each line holds at most
	    // 25 characters. The longest text typed here, the last line of step 15, is 19 characters.
	    // The line starts 40 px right of and 60 px below dialog1's corner. Both lines are placed
	    // from dialog1's position and serve for either frame.
	    this.line1 = new ChangeableText(dialog1.getX() + 40, dialog1.getY() + 60, font, "", "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
	    	@Override
	    	public void setText(final String pText) {
	    		// The typing tasks call this on Timer threads: the text changes on the update
	    		// thread, which draws it.
	    		mEngine.runOnUpdateThread(() -> super.setText(pText));
	    	}
	    };
	    // Same capacity as line1 and 45 px lower (105 against 60), so line2 only carries text that
	    // continues line1.
	    this.line2 = new ChangeableText(dialog1.getX() + 40, dialog1.getY() + 105, font, "", "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
	    	@Override
	    	public void setText(final String pText) {
	    		// The typing tasks call this on Timer threads: the text changes on the update
	    		// thread, which draws it.
	    		mEngine.runOnUpdateThread(() -> super.setText(pText));
	    	}
	    };
	    
	    // x = (400 - tileWidth) / 2 centres the portrait within the left half of the screen, and y
	    // = (480 - tileHeight) / 2 centres it vertically. For example, a 200 px tile would give x
	    // = 100.
	    this.chacha = new AnimatedSprite((this.camera.getWidth()/2 - this.chachaTextureRegion.getTileWidth()) / 2, 
	    		(this.camera.getHeight() - this.chachaTextureRegion.getTileHeight()) / 2, this.chachaTextureRegion);
	    // Its left edge is at the screen's midpoint and its top at 0, so it fills the right half
	    // from the top down.
	    this.other = new AnimatedSprite(this.camera.getWidth()/2, 0, this.otherTextureRegion);
	    
	    // Pinned to the top-right corner: x = CAMERA_WIDTH minus the button width.
	    this.quit = new Sprite(CAMERA_WIDTH - mQuitTextureRegion.getWidth(), 0, mQuitTextureRegion){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only the lift of the finger acts, so a press followed by a drag still ends up
				// here while the area stays bound.
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					// Stops the pending tasks of the current step's Timer, so no more text lands
					// on the scene while it closes.
					timer.cancel();
		    		Intent intent = new Intent(Dialog1_4.this, Stage.class);
		    		Bundle b = new Bundle();
		    		// The two extras must match those in onSceneTouchEvent, so quitting early and
		    		// finishing the dialog open the same stage.
		    		b.putString("MAP", "tmx/stage1_4.tmx");
		    		b.putString("STAGE", "1_4");
		    		intent.putExtras(b);
		    		// Set before startActivity so that onDestroy, which runs after finish, knows
		    		// the stage is on its way and skips killing the process.
		    		nextStarted = true;
		    		startActivity(intent);
		    		finish();
		    		// Called right after finish to swap the default transition for a fade between
		    		// the two activities.
		    		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				// Returning true for every action consumes all touches on the button, so they do
				// not also reach onSceneTouchEvent.
				return true;
			}
			
		};
		
		// Area touches are dispatched before the scene touch listener, so a tap on the button is
		// handled by onAreaTouched.
		this.scene.registerTouchArea(this.quit);
		// Binding sends the later events of a gesture to the area that took the ACTION_DOWN, even
		// if the finger has slid off it.
		this.scene.setTouchAreaBindingEnabled(true);
	    
	    // The portraits appear at step 0 and stay visible through step 14; step 15 hides chacha
	    // again.
	    this.chacha.setVisible(false);
	    this.other.setVisible(false);
	    
	    // Draw order runs from the background at the bottom to the quit button on top, so the
	    // portraits, frames and text all draw above the fade and black layers.
	    scene.attachChild(background);
		scene.attachChild(mochi);
		scene.attachChild(fade);
		scene.attachChild(black);
		scene.attachChild(this.chacha);
	    scene.attachChild(this.other);
	    scene.attachChild(dialog1);
	    scene.attachChild(dialog2);
	    scene.attachChild(line1);
	    scene.attachChild(line2);
	    scene.attachChild(quit);
		
		return scene;
	}

	@Override
	public void onLoadComplete() {
		// Intro timeline measured from this call: mochi moves at 2 s, the fade runs from 4 s to 5
		// s, and step 0 is released at 5 s. The first step Timer later replaces this Timer in the
		// field; by then all three of these tasks have run.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// MoveModifier takes the duration, then from and to for x, then from and to for y.
				// x is held at mochi's current x, while y goes from 0 to 320 over 0.5 s. The
				// modifier is built here on the Timer thread.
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
				// Fades from the current alpha, 0 as set in onLoadScene, to 0.5 over 1 s. It ends
				// at 5 s, as the next task releases step 0.
				AlphaModifier aa = new AlphaModifier(1f, fade.getAlpha(), 0.5f);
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
				// The update handler sees this on its next frame and starts step 0. Touches are
				// still ignored until step 0 sets isOver.
				isStop = false;
				
			}
		}, 5000);
		
		// The listener is attached only now, after the scene exists and the intro is scheduled.
		// Before step 0 finishes typing, isOver is false, so touches return false.
		this.scene.setOnSceneTouchListener(this);
		// Each step types its lines out one character every 100 ms, then marks itself over.
		this.scene.registerUpdateHandler(new IUpdateHandler() {
			
			@Override
			public void reset() {
				
			}
			
			// Runs once per frame on the update thread. Every block checks its own step and
			// !isStop, and every block sets isStop to true, so at most one block starts per frame
			// and each step's block starts once.
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Step 0 reveals dialog1 and both portraits, then types 8 characters into line1
				// and 10 into line2. The tasks fire at 100 to 1800 ms and isOver follows at 1900
				// ms.
				if(step == 0 && !isStop){
					dialog1.setVisible(true);
					chacha.setCurrentTileIndex(7);
					chacha.setVisible(true);
					other.setCurrentTileIndex(7);
					other.setVisible(true);
					
					// Delays accumulate: each time += 100 raises time before passing it, so the
					// n-th task fires n * 100 ms after scheduling.
					int time = 0;
					// A fresh Timer for this step; its tasks run on its own thread and reach the
					// text through the setText override.
					timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("嗯");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("嗯 …");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("嗯 … 我");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("嗯 … 我又");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("嗯 … 我又回");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("嗯 … 我又回來");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("嗯 … 我又回來了");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("嗯 … 我又回來了 ,");	
						}
					}, time += 100);
					// line2 starts once line1 is complete: this ninth task fires at 900 ms.
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("我");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("我很");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("我很想");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("我很想念");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("我很想念父");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("我很想念父皇");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("我很想念父皇跟");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("我很想念父皇跟母");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("我很想念父皇跟母后");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("我很想念父皇跟母后 …");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							// Scheduled at time + 100 without assigning, so it lands 100 ms after
							// the last character (1800 + 100 = 1900 ms) and does not move time.
							isOver = true;	
						}
					}, time + 100);
					// Set right away, not when typing ends, so no later frame starts this block
					// again while the tasks are still running.
					isStop = true;
				}
				// Step 1 clears both lines, switches to dialog2 and changes both portraits. It
				// types 3 characters at 100 to 300 ms, and isOver follows at 400 ms. The clearing
				// setText calls are queued on the update thread and therefore run before the first
				// typed character.
				if(step == 1 && !isStop){
					line1.setText("");
					line2.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(16);
					other.setCurrentTileIndex(3);
					
					int time = 0;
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
							line1.setText("zz");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("zzz");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							isOver = true;	
						}
					}, time + 100);
					isStop = true;
				}
				// Step 2 clears line1 and returns to dialog1. Its 9 characters fire at 100 to 900
				// ms and isOver at 1000 ms. line2 is already empty, having been cleared in step 1.
				if(step == 2 && !isStop){
					line1.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(4);
					other.setCurrentTileIndex(7);
					
					int time = 0;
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
							line1.setText("喂 ! 老");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("喂 ! 老頭");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("喂 ! 老頭 !");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("喂 ! 老頭 ! 醒");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("喂 ! 老頭 ! 醒醒");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("喂 ! 老頭 ! 醒醒阿");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("喂 ! 老頭 ! 醒醒阿 !");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							isOver = true;	
						}
					}, time + 100);
					isStop = true;
				}
				// Step 3 shows dialog2 with new tiles and types 10 characters into line1. The last
				// one fires at 1000 ms and isOver at 1100 ms.
				if(step == 3 && !isStop){
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(13);
					other.setCurrentTileIndex(0);
					
					int time = 0;
					timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("啊");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("啊嗯 ");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("啊嗯 …");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("啊嗯 … 喔");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("啊嗯 … 喔 …");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("啊嗯 … 喔 … 你");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("啊嗯 … 喔 … 你回");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("啊嗯 … 喔 … 你回來");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("啊嗯 … 喔 … 你回來啦");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("啊嗯 … 喔 … 你回來啦 …");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							isOver = true;	
						}
					}, time + 100);
					isStop = true;
				}
				// Step 4 clears neither line: line1 keeps step 3's text until its first task
				// replaces it at 100 ms. It has 16 tasks, so isOver comes at 1700 ms.
				if(step == 4 && !isStop){
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(3);
					other.setCurrentTileIndex(4);
					
					int time = 0;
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
							line1.setText("你可");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你可以");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你可以告");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你可以告訴");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你可以告訴我");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你可以告訴我怎");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你可以告訴我怎樣");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你可以告訴我怎樣找");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你可以告訴我怎樣找到");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你可以告訴我怎樣找到饕");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你可以告訴我怎樣找到饕餮");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你可以告訴我怎樣找到饕餮姥");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你可以告訴我怎樣找到饕餮姥姥");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你可以告訴我怎樣找到饕餮姥姥嗎");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你可以告訴我怎樣找到饕餮姥姥嗎 ?");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							isOver = true;	
						}
					}, time + 100);
					isStop = true;
				}
				// Step 5 types 10 characters into line1 (100 to 1000 ms), then 10 into line2 (1100
				// to 2000 ms). isOver follows at 2100 ms.
				if(step == 5 && !isStop){
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(12);
					other.setCurrentTileIndex(2);
					
					int time = 0;
					timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你 ");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你 …");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你 … 現");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你 … 現在");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你 … 現在還");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你 … 現在還沒");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你 … 現在還沒有");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你 … 現在還沒有足");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你 … 現在還沒有足夠");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("你 … 現在還沒有足夠的");	
						}
					}, time += 100);
					// First character of line2, at 1100 ms, after line1's tenth task.
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("智");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("智慧");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("智慧跟");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("智慧跟勇");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("智慧跟勇氣");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("智慧跟勇氣去");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("智慧跟勇氣去挑");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("智慧跟勇氣去挑戰");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("智慧跟勇氣去挑戰她");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("智慧跟勇氣去挑戰她 …");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							isOver = true;	
						}
					}, time + 100);
					isStop = true;
				}
				// Step 6 clears both lines, since step 5 filled line2. It types 15 characters into
				// line1 over 100 to 1500 ms, and isOver comes at 1600 ms.
				if(step == 6 && !isStop){
					line1.setText("");
					line2.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(5);
					other.setCurrentTileIndex(6);
					
					int time = 0;
					timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("意");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("意思");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("意思是");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("意思是說");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("意思是說我");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("意思是說我現");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("意思是說我現在");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("意思是說我現在去");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("意思是說我現在去會");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("意思是說我現在去會變");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("意思是說我現在去會變成");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("意思是說我現在去會變成火");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("意思是說我現在去會變成火鍋");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("意思是說我現在去會變成火鍋料");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("意思是說我現在去會變成火鍋料 ?");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							isOver = true;	
						}
					}, time + 100);
					isStop = true;
				}
				// Step 7 has 5 tasks at 100 to 500 ms, with isOver at 600 ms. Only line1 is
				// cleared here, as line2 is already empty from step 6.
				if(step == 7 && !isStop){
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(14);
					other.setCurrentTileIndex(3);
					
					int time = 0;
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
							line1.setText("… z");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("… zz");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("… zzz");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("… zzzz");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							isOver = true;	
						}
					}, time + 100);
					isStop = true;
				}
				// Step 8 returns to dialog1 and types 8 characters, the last at 800 ms, with
				// isOver at 900 ms.
				if(step == 8 && !isStop){
					line1.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(4);
					other.setCurrentTileIndex(7);
					
					int time = 0;
					timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("老");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("老頭");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("老頭別");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("老頭別睡");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("老頭別睡了");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("老頭別睡了啦");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("老頭別睡了啦 !");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("老頭別睡了啦 !!");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							isOver = true;	
						}
					}, time + 100);
					isStop = true;
				}
				// Step 9 is the longest: 13 characters into line1 (100 to 1300 ms) and 13 into
				// line2 (1400 to 2600 ms). isOver comes at 2700 ms.
				if(step == 9 && !isStop){
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(13);
					other.setCurrentTileIndex(1);
					
					int time = 0;
					timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("唔");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("唔 !");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("唔 ! 喔");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("唔 ! 喔 …");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("唔 ! 喔 … 你");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("唔 ! 喔 … 你蒐");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("唔 ! 喔 … 你蒐集");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("唔 ! 喔 … 你蒐集了");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("唔 ! 喔 … 你蒐集了思");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("唔 ! 喔 … 你蒐集了思念");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("唔 ! 喔 … 你蒐集了思念之");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("唔 ! 喔 … 你蒐集了思念之豆");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("唔 ! 喔 … 你蒐集了思念之豆 ,");	
						}
					}, time += 100);
					// line2 starts at 1400 ms, once line1's thirteenth task has run.
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("應");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("應該");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("應該了");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("應該了解");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("應該了解家");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("應該了解家人");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("應該了解家人的");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("應該了解家人的重");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("應該了解家人的重要");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("應該了解家人的重要性");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("應該了解家人的重要性了");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("應該了解家人的重要性了吧");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("應該了解家人的重要性了吧 ?");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							isOver = true;	
						}
					}, time + 100);
					isStop = true;
				}
				// Step 10 clears both lines because step 9 used line2. Its 10 tasks end at 1000 ms
				// and isOver follows at 1100 ms.
				if(step == 10 && !isStop){
					line1.setText("");
					line2.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(3);
					other.setCurrentTileIndex(5);
					
					int time = 0;
					timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("嗯");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("嗯嗯");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("嗯嗯 …");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("嗯嗯 … 我");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("嗯嗯 … 我好");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("嗯嗯 … 我好想");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("嗯嗯 … 我好想念");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("嗯嗯 … 我好想念他");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("嗯嗯 … 我好想念他們");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("嗯嗯 … 我好想念他們 …");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							isOver = true;	
						}
					}, time + 100);
					isStop = true;
				}
				// Step 11 types 14 characters into line1 (100 to 1400 ms) and 10 into line2 (1500
				// to 2400 ms). isOver comes at 2500 ms.
				if(step == 11 && !isStop){
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(12);
					other.setCurrentTileIndex(0);
					
					int time = 0;
					timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("那");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("那就");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("那就去");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("那就去岩");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("那就去岩洞");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("那就去岩洞之");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("那就去岩洞之境");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("那就去岩洞之境尋");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("那就去岩洞之境尋找");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("那就去岩洞之境尋找勇");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("那就去岩洞之境尋找勇氣");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("那就去岩洞之境尋找勇氣之");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("那就去岩洞之境尋找勇氣之豆");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("那就去岩洞之境尋找勇氣之豆 ,");	
						}
					}, time += 100);
					// The second line of step 11 begins at 1500 ms.
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("黑");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("黑殼");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("黑殼仙");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("黑殼仙人");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("黑殼仙人會");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("黑殼仙人會引");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("黑殼仙人會引導");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("黑殼仙人會引導你");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("黑殼仙人會引導你的");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line2.setText("黑殼仙人會引導你的…");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							isOver = true;	
						}
					}, time + 100);
					isStop = true;
				}
				// Step 12 clears both lines, emptying the line2 text left by step 11. Its 9 tasks
				// end at 900 ms and isOver follows at 1000 ms.
				if(step == 12 && !isStop){
					line1.setText("");
					line2.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(0);
					other.setCurrentTileIndex(4);
					
					int time = 0;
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
							line1.setText("是嗎");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("是嗎 ?");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("是嗎 ?!");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("是嗎 ?! 謝");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("是嗎 ?! 謝謝");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("是嗎 ?! 謝謝你 ");
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("是嗎 ?! 謝謝你 !");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("是嗎 ?! 謝謝你 !!");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							isOver = true;	
						}
					}, time + 100);
					isStop = true;
				}
				
				// Step 13 has 6 tasks at 100 to 600 ms and sets isOver at 700 ms.
				if(step == 13 && !isStop){
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(9);
					other.setCurrentTileIndex(3);
					
					int time = 0;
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
					}, time + 100);
					isStop = true;
				}
				
				// Step 14 returns to dialog1 and types 14 characters over 100 to 1400 ms. isOver
				// follows at 1500 ms.
				if(step == 14 && !isStop){
					line1.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(3);
					other.setCurrentTileIndex(7);
					
					int time = 0;
					timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("又");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("又睡");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("又睡著");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("又睡著了 ");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("又睡著了 ,");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("又睡著了 , 趕");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("又睡著了 , 趕緊");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("又睡著了 , 趕緊去");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("又睡著了 , 趕緊去岩");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("又睡著了 , 趕緊去岩洞");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("又睡著了 , 趕緊去岩洞之");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("又睡著了 , 趕緊去岩洞之境");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("又睡著了 , 趕緊去岩洞之境吧");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("又睡著了 , 趕緊去岩洞之境吧 …");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							isOver = true;	
						}
					}, time + 100);
					isStop = true;
				}
				
				// The final step hides chacha instead of changing its tile and shows only the
				// other portrait on dialog2. Its 16 tasks run from 100 to 1600 ms and isOver comes
				// at 1700 ms, after which a tap opens the stage.
				if(step == 15 && !isStop){
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setVisible(false);
					other.setCurrentTileIndex(2);
					
					int time = 0;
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
							line1.setText("zz");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("zzz");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("zzzz");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("zzzzz");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("zzzzz(");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("zzzzz(孩");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("zzzzz(孩子");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("zzzzz(孩子 ,");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("zzzzz(孩子 , 一");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("zzzzz(孩子 , 一路");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("zzzzz(孩子 , 一路順");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("zzzzz(孩子 , 一路順風");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("zzzzz(孩子 , 一路順風阿");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("zzzzz(孩子 , 一路順風阿 …");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							line1.setText("zzzzz(孩子 , 一路順風阿 …)");	
						}
					}, time += 100);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							// Once this task runs, the first branch of onSceneTouchEvent can open
							// the stage, because step 15 is never incremented past.
							isOver = true;	
						}
					}, time + 100);
					isStop = true;
				}
				
			}
		});
	}
	
	/**
	 * Returning false leaves the event unconsumed; true claims it.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// The last step has finished typing. ACTION_DOWN starts the stage, once per tap.
		if(step == 15 && isStop && isOver && pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
			// Builds the same intent as the quit button, with map tmx/stage1_4.tmx and stage 1_4
			// as extras.
			Intent intent = new Intent(Dialog1_4.this, Stage.class);
			Bundle b = new Bundle();
			b.putString("MAP", "tmx/stage1_4.tmx");
			b.putString("STAGE", "1_4");
			intent.putExtras(b);
			Dialog1_4.this.nextStarted = true;
			Dialog1_4.this.startActivity(intent);
			finish();
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}else{
			// Reached for any step below 15, and also at step 15 for events other than
			// ACTION_DOWN. In the latter case it only returns true, because the increment needs
			// ACTION_DOWN.
			if(isStop && isOver){
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					// Advancing and clearing both flags together makes the next frame run the next
					// step's block once. For example, after step 3 finishes, a tap sets step to 4
					// and isStop to false, and the following onUpdate starts step 4.
					step++;
					isStop = false;
					isOver = false;
				}
				return true;
			}else{
				// While a step is still typing, or before step 0 has finished, touches are not
				// consumed and do not advance the dialog.
				return false;
			}
		}
		// Reached only after the stage has been started.
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole app process after this activity is destroyed when the player leaves the
		// game from here. Once the stage is started it is left alone: Stage runs in this process.
		if(!nextStarted) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		// Reached with the process still running when the stage was started; it asks the VM for a
		// collection.
		System.gc();
	}
	

}
