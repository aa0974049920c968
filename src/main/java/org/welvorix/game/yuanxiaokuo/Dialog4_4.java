/*
 * Plays a scripted cut-scene of eight dialogue steps, each typed out one character at a time, then
 * opens the Stage activity with the 4_4 map. BaseGameActivity calls onLoadEngine, onLoadResources,
 * onLoadScene and onLoadComplete in that order, so textures exist before sprites use them and
 * sprites exist before onLoadComplete animates them. The per-frame update handler and the scene
 * touch listener share step, isStop and isOver. The handler runs a step's block once when isStop
 * is false, and that block schedules Timer tasks that type the text and finally set isOver. A DOWN
 * touch after that advances step. The quit button, or a touch after the last step, starts Stage
 * and finishes this activity, and nextStarted tells onDestroy whether to end the process.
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
 * Registers itself as the scene touch listener in onLoadComplete, so onSceneTouchEvent sees every
 * touch that no touch area claims. The quit sprite is a registered touch area and returns true, so
 * it takes its own touches first.
 */
public class Dialog4_4 extends BaseGameActivity implements Scene.IOnSceneTouchListener{
	/**
	 * Camera size in scene units; layout math below and the quit button's right alignment depend
	 * on 800 by 480.
	 */
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;
	
	private Camera camera;
	private Scene scene;
	
	private Sprite quit;
	private Sprite black;
	private Sprite fade;
	private Sprite mochi;
	private Sprite background;
	private Sprite dialog1, dialog2;
	private AnimatedSprite chacha, other;
	
	private Font font;
	private ChangeableText line1,line2;
	
	/**
	 * Index of the dialogue step being shown, 0 to 7. Only onSceneTouchEvent increments it, and
	 * the update handler reads it to pick which block to run.
	 */
	private int step = 0;
	/**
	 * True while no step block should start. It starts true so nothing plays until the 5000 ms
	 * intro task clears it; each step block sets it back to true right after scheduling its tasks,
	 * so the block runs on one frame only.
	 */
	private volatile boolean isStop = true;
	/**
	 * Set by the last Timer task of a step, once all its text has been typed; onSceneTouchEvent
	 * accepts a tap only when both isStop and isOver are true. Both flags are volatile because
	 * Timer threads write them and other threads read them.
	 */
	private volatile boolean isOver = false;
	// Set when the cut-scene opens its stage; onDestroy then leaves the process alone.
	private boolean nextStarted = false;
	
	/**
	 * Each BitmapTextureAtlas below backs one TextureRegion cut from one asset at (0,0). Its size
	 * must be at least the asset's pixel size.
	 */
	private BitmapTextureAtlas fontTexture;

	private BitmapTextureAtlas mQuitTexture;
	private TextureRegion mQuitTextureRegion;
	
	private BitmapTextureAtlas blackTexture;
	private TextureRegion blackTextureRegion;
	private BitmapTextureAtlas fadeTexture;
	private TextureRegion fadeTextureRegion;
	
	private BitmapTextureAtlas chachaTexture;
	private TiledTextureRegion chachaTextureRegion;
	private BitmapTextureAtlas otherTexture;
	private TiledTextureRegion otherTextureRegion;
	
	private BitmapTextureAtlas mochiTexture;
	private TextureRegion mochiTextureRegion;
	private BitmapTextureAtlas backgroundTexture;
	private TextureRegion backgroundTextureRegion;
	private BitmapTextureAtlas dialogFrame1;
	private TextureRegion dialogFrame1TextureRegion;
	private BitmapTextureAtlas dialogFrame2;
	private TextureRegion dialogFrame2TextureRegion;
	
	/**
	 * Holds the Timer of the current step. Each step block replaces it with a new Timer, so quit's
	 * cancel reaches only the latest one.
	 */
	private Timer timer;

	@Override
	public Engine onLoadEngine() {
		// Fixed view from (0,0) to (800,480); the ratio policy in the engine options letterboxes
		// it to keep the 5:3 ratio on any screen.
		camera = new Camera(0,0,CAMERA_WIDTH,CAMERA_HEIGHT);
		
		// The first EngineOptions argument requests full screen, and landscape matches the wide
		// camera. Music and sound support is switched on here even though this class plays none.
		return new Engine(new EngineOptions(true,EngineOptions.ScreenOrientation.LANDSCAPE,new RatioResolutionPolicy(CAMERA_WIDTH,CAMERA_HEIGHT),camera).setNeedsMusic(true).setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {
		// The font atlas is 1024 square so it has room for the glyphs the font renders on demand,
		// which here include many distinct CJK characters.
		fontTexture = new BitmapTextureAtlas(1024,1024,TextureOptions.DEFAULT);
		// Size 32 with antialiasing, drawn in the brown rgb(99,69,66). The two text lines sit 45
		// units apart (60 and 105 below the frame top), which leaves room for 32-pixel glyphs.
		font = new Font(fontTexture, Typeface.DEFAULT,32,true,Color.rgb(99, 69, 66));
		
		mochiTexture = new BitmapTextureAtlas(64,64,TextureOptions.DEFAULT);
		mochiTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mochiTexture, this, "dialog/e.png", 0, 0);
		backgroundTexture = new BitmapTextureAtlas(1024,512,TextureOptions.DEFAULT);
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				backgroundTexture, this, "dialog/story_bg_4.png", 0, 0);
		fadeTexture = new BitmapTextureAtlas(1024,512,TextureOptions.DEFAULT);
		fadeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				fadeTexture, this, "FadeBackground.png", 0, 0);
		blackTexture = new BitmapTextureAtlas(1024,512,TextureOptions.DEFAULT);
		blackTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				blackTexture, this, "dialog/black.png", 0, 0);
		dialogFrame1 = new BitmapTextureAtlas(1024,256,TextureOptions.DEFAULT);
		dialogFrame1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				dialogFrame1, this, "dialog/frame1.png", 0, 0);
		dialogFrame2 = new BitmapTextureAtlas(1024,256,TextureOptions.DEFAULT);
		dialogFrame2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				dialogFrame2, this, "dialog/frame2.png", 0, 0);
		// The ee.png sheet is cut into 9 columns by 2 rows, so chacha has 18 tiles, indexed 0 to
		// 17 row by row. Every index set on chacha below (0, 1, 3, 10) falls in that range.
		chachaTexture = new BitmapTextureAtlas(2048,512,TextureOptions.DEFAULT);
		chachaTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				chachaTexture, this, "dialog/ee.png", 0, 0, 9, 2);
		// The aa.png sheet is cut into 4 columns by 2 rows, giving other 8 tiles, 0 to 7. The
		// steps use indices 1, 2, 3 and 7.
		otherTexture = new BitmapTextureAtlas(2048,1024,TextureOptions.DEFAULT);
		otherTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				otherTexture, this, "dialog/aa.png", 0, 0, 4, 2);

		mQuitTexture = new BitmapTextureAtlas(64,64,TextureOptions.DEFAULT);
		mQuitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mQuitTexture, this, "story/quit.png", 0, 0);
		// Regions from an atlas draw only after that atlas is loaded, so every atlas created above
		// is passed here in one call.
		mEngine.getTextureManager().loadTextures(
				mQuitTexture,fontTexture,mochiTexture,backgroundTexture,
				fadeTexture,blackTexture,dialogFrame1,dialogFrame2,
				chachaTexture,otherTexture);
		// The font's atlas is loaded above, but the font itself must also be registered with the
		// font manager before text can render.
		mEngine.getFontManager().loadFont(font);

	}

	@Override
	public Scene onLoadScene() {
		// Children draw in the order they are attached at the end of this method, so later
		// attaches sit on top.
		scene = new Scene();
		
		background = new Sprite(0,0,backgroundTextureRegion);
		fade = new Sprite(0,0,fadeTextureRegion);
		// Starts fully transparent; the 4000 ms intro task fades it to half opacity over the
		// background and mochi.
		fade.setAlpha(0);
		black = new Sprite(0,0,blackTextureRegion);
		// Starts at x 160 on the top edge; the 2000 ms intro task slides it straight down to y
		// 320.
		mochi = new Sprite(160,0,mochiTextureRegion);
		
		// Centered horizontally and bottom-aligned: x is half the spare width and y is the camera
		// height minus the frame height. For example, a frame 700 px wide and 200 px high would
		// sit at (50, 280).
		dialog1 = new Sprite(
				(camera.getWidth() - dialogFrame1TextureRegion.getWidth())/2,
				camera.getHeight() - dialogFrame1TextureRegion.getHeight(),
				dialogFrame1TextureRegion);
		dialog2 = new Sprite(
				(camera.getWidth() - dialogFrame2TextureRegion.getWidth())/2,
				camera.getHeight() - dialogFrame2TextureRegion.getHeight(),
				dialogFrame2TextureRegion);
		// Both frames start hidden; each step block chooses which one shows. dialog1 goes with
		// chacha speaking and dialog2 with other.
		dialog1.setVisible(false);
		dialog2.setVisible(false);
		
		// Both text lines are placed from dialog1's position, so they also fit dialog2 only while
		// the two frames share size and placement. The capacity is the length of the literal of
		// escaped ideographic spaces, and every typed string must fit within it. The longest ones,
		// the end of step 6's line1 and of step 7's line2, are 24 and 22 characters.
		line1 = new ChangeableText(dialog1.getX()+40,dialog1.getY()+60,
				font,"","\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		// Same as line1 but 45 units lower, for the second half of each speech.
		line2 = new ChangeableText(dialog1.getX()+40,dialog1.getY()+105,
				font,"","\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		
		// x centers one tile within the left half of the camera: (400 − tile width)/2. y centers
		// it vertically, so chacha stands left of center while other takes the right half.
		chacha = new AnimatedSprite(
				(camera.getWidth()/2-chachaTextureRegion.getTileWidth())/2, 
				(camera.getHeight()-chachaTextureRegion.getTileHeight())/2, chachaTextureRegion);
		// Placed at x 400, the camera's midpoint, on the top edge, so its tiles fill the right
		// half.
		other = new AnimatedSprite(
				(camera.getWidth())/2, 
				0, otherTextureRegion);
		
		// The x position right-aligns the button to the 800 px camera width.
		quit = new Sprite(CAMERA_WIDTH-mQuitTextureRegion.getWidth(),0,mQuitTextureRegion) {
			// Handles only ACTION_UP, so one tap leaves once, and returns true for every action so
			// touches on the button never reach onSceneTouchEvent and never advance the dialogue.
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					// Stops pending typing tasks of the current step so none post text after the
					// activity finishes.
					timer.cancel();
					Intent intent = new Intent(Dialog4_4.this, Stage.class);
		            Bundle bundle = new Bundle();
		            // Stage reads these two extras: the tiled map asset path and the stage id. The
		            // same pair is sent from onSceneTouchEvent, so both exits open the same stage.
		            bundle.putString("MAP", "tmx/stage4_4.tmx");
		            bundle.putString("STAGE", "4_4");
		            intent.putExtras(bundle);
		        	// Must be set before finish(), because onDestroy reads it to decide whether to
		        	// kill the process Stage runs in.
		        	nextStarted = true;
		        	startActivity(intent);
		        	finish();
		    		// Replaces the default transition with a fade; it is called right after
		    		// startActivity and finish so it applies to this switch.
		    		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				return true;
			}
		};
		// Without registration the sprite's onAreaTouched never fires. Binding keeps a touch that
		// began on the button routed to it through MOVE and UP even if the finger slides off.
		scene.registerTouchArea(quit);
		scene.setTouchAreaBindingEnabled(true);
		
		// Characters stay hidden until their first step shows them: chacha in step 0, other in
		// step 1.
		chacha.setVisible(false);
		other.setVisible(false);
		
		// Attach order sets the layers from bottom to top: background, mochi, the fade veil,
		// black, the two characters, the frames, the text, then quit on top so it stays tappable
		// and visible.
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

	/**
	 * Runs once the scene is showing. The intro runs on a first Timer: mochi drops at 2 s, the
	 * veil fades in at 4 s, and at 5 s isStop clears so the next frame starts step 0. After that,
	 * the touch listener and the update handler take turns.
	 */
	@Override
	public void onLoadComplete() {
		// The first Timer; the field is replaced in step 0, so quit's cancel no longer reaches
		// this one after that.
		timer = new Timer();
		/*scene*/
		timer.schedule(new TimerTask(){
			@Override
			public void run() {	
				// Same start and end x, so only y changes, from 0 to 320 over 0.5 s.
				MoveModifier mm = new MoveModifier(0.5f,mochi.getX(),mochi.getX(),0f,320f);
				// Registered on the update thread, which runs the modifiers.
				mEngine.runOnUpdateThread(new Runnable(){
					@Override
					public void run() {
						mochi.registerEntityModifier(mm);
					}
				});
			}
		}, 2000);
		timer.schedule(new TimerTask(){
			@Override
			public void run() {	
				// Fades from the current alpha, 0 as set in onLoadScene, to 0.5 over 1 second.
				AlphaModifier aa = new AlphaModifier(1f,fade.getAlpha(),0.5f);
				// Registered on the update thread, which runs the modifiers.
				mEngine.runOnUpdateThread(new Runnable(){
					@Override
					public void run() {
						fade.registerEntityModifier(aa);
					}
				});
			}
		}, 4000);
		timer.schedule(new TimerTask(){
			@Override
			public void run() {	
				// The only place isStop becomes false before any touch; the update handler starts
				// step 0 on its next frame.
				isStop = false;
			}
		}, 5000);
		
		/*touch listen*/
		scene.setOnSceneTouchListener(this);
		
		/* loop to update UI */
		scene.registerUpdateHandler(new IUpdateHandler() {
			// Called every frame on the update thread. Each step block guards on step and !isStop
			// and sets isStop true after scheduling, so a block runs on one frame. Setting step
			// clears isStop only through a touch, so later blocks wait for the player.
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Step 0 opens the first dialogue frame with chacha at tile 1 and types two lines.
				if(step == 0 && !isStop){
					dialog1.setVisible(true);
					chacha.setCurrentTileIndex(1);
					chacha.setVisible(true);
					// Timer tasks run on the Timer's own thread, not the update thread. So every
					// setText call (which hands the text to the update thread) and the isOver
					// write happen off the engine's update loop.
					timer = new Timer();
					// Delay in ms from scheduling; each time+=100 adds 100 before use, so the
					// first task fires at 100 ms and each following one 100 ms later. A Timer runs
					// its tasks one after another on its single thread, in order of delay.
					int time = 0;
					// line1 gets 10 tasks, at 100 to 1000 ms, each replacing the whole text with
					// one more character, which makes it look typed.
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("姥");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("姥姥");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("姥姥似");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("姥姥似乎");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("姥姥似乎去");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("姥姥似乎去抓");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("姥姥似乎去抓老");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("姥姥似乎去抓老鼠");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("姥姥似乎去抓老鼠了");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("姥姥似乎去抓老鼠了 ,");
						}
					}, time+=100);
					// line2 starts once line1 is done; its 15 tasks run at 1100 to 2500 ms.
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("趁");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("趁著");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("趁著熱");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("趁著熱湯");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("趁著熱湯剛");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("趁著熱湯剛滾");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("趁著熱湯剛滾全");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("趁著熱湯剛滾全部");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("趁著熱湯剛滾全部把");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("趁著熱湯剛滾全部把豆");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("趁著熱湯剛滾全部把豆子");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("趁著熱湯剛滾全部把豆子放");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("趁著熱湯剛滾全部把豆子放進");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("趁著熱湯剛滾全部把豆子放進去");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("趁著熱湯剛滾全部把豆子放進去…");
						}
					}, time+=100);
					// Uses time+100, not +=, as nothing follows. With 25 typing tasks ending at
					// 2500 ms, isOver becomes true at 2600 ms, and only then can a tap advance the
					// step.
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							isOver = true;
						}
					}, time+100);
					// Set right after scheduling, on this same frame, so the block does not run
					// again on the next frame while its tasks are still pending.
					isStop = true;
				}
				// Step 1 switches to dialog2, shows other at tile 3 and sets chacha to tile 10, a
				// tile in the sheet's second row.
				if(step == 1 && !isStop){
					// Clearing goes through the overridden setText, so it is queued on the update
					// thread and lands before the first typed character, which comes 100 ms later.
					line1.setText("");
					line2.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					other.setVisible(true);
					chacha.setCurrentTileIndex(10);
					other.setCurrentTileIndex(3);
					// A fresh Timer for this step; the previous step's Timer already ran all its
					// tasks, since isOver was set only after its last typing task.
					timer = new Timer();
					// Here line1 has 11 tasks (100 to 1100 ms) and line2 has 9 (1200 to 2000 ms).
					int time = 0;
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("嗯");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("嗯 …");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("嗯 … 幻");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("嗯 … 幻聽");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("嗯 … 幻聽越");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("嗯 … 幻聽越來");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("嗯 … 幻聽越來越");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("嗯 … 幻聽越來越嚴");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("嗯 … 幻聽越來越嚴重");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("嗯 … 幻聽越來越嚴重了");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("嗯 … 幻聽越來越嚴重了 ,");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("要");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("要趕");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("要趕快");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("要趕快把");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("要趕快把元");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("要趕快把元宵");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("要趕快把元宵下");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("要趕快把元宵下鍋");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("要趕快把元宵下鍋 …");
						}
					}, time+=100);
					// 20 typing tasks end at 2000 ms, so isOver is set at 2100 ms.
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							isOver = true;
						}
					}, time+100);
					isStop = true;
				}
				// Step 2 swaps back to dialog1 with chacha at tile 3 and other at tile 7, the last
				// tile of its 8.
				if(step == 2 && !isStop){
					line1.setText("");
					line2.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(3);
					other.setCurrentTileIndex(7);
					timer = new Timer();
					int time = 0;
					// 14 line1 tasks run at 100 to 1400 ms, then 10 line2 tasks at 1500 to 2400
					// ms.
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("來");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("來了");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("來了 !");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("來了 ! 先");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("來了 ! 先躲");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("來了 ! 先躲到");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("來了 ! 先躲到旁");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("來了 ! 先躲到旁邊");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("來了 ! 先躲到旁邊的");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("來了 ! 先躲到旁邊的鹽");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("來了 ! 先躲到旁邊的鹽罐");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("來了 ! 先躲到旁邊的鹽罐後");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("來了 ! 先躲到旁邊的鹽罐後面");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("來了 ! 先躲到旁邊的鹽罐後面 ,");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("希");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("希望");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("希望神");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("希望神豆");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("希望神豆湯");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("希望神豆湯能");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("希望神豆湯能夠");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("希望神豆湯能夠奏");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("希望神豆湯能夠奏效");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("希望神豆湯能夠奏效 …");
						}
					}, time+=100);
					// 24 typing tasks, so isOver at 2500 ms.
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							isOver = true;
						}
					}, time+100);
					isStop = true;
				}
				// Step 3 shows dialog2 and other at tile 2 and hides chacha, which stays hidden
				// until step 6.
				if(step == 3 && !isStop){
					line1.setText("");
					line2.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					other.setCurrentTileIndex(2);
					chacha.setVisible(false);
					timer = new Timer();
					int time = 0;
					// 12 line1 tasks (100 to 1200 ms) and 7 line2 tasks (1300 to 1900 ms).
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("下");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("下鍋");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("下鍋前");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("下鍋前先");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("下鍋前先試");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("下鍋前先試喝");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("下鍋前先試喝一");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("下鍋前先試喝一口");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("下鍋前先試喝一口湯");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("下鍋前先試喝一口湯好");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("下鍋前先試喝一口湯好了");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("下鍋前先試喝一口湯好了 …");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("(");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("(咕");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("(咕嚕");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("(咕嚕、");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("(咕嚕、咕");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("(咕嚕、咕嚕");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("(咕嚕、咕嚕)");
						}
					}, time+=100);
					// 19 typing tasks end at 1900 ms, so isOver becomes true at 2000 ms.
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							isOver = true;
						}
					}, time+100);
					isStop = true;
				}
				// Step 4 keeps dialog2 and only changes other to tile 1.
				if(step == 4 && !isStop){
					line1.setText("");
					line2.setText("");
					other.setCurrentTileIndex(1);
					timer = new Timer();
					int time = 0;
					// 11 line1 tasks (100 to 1100 ms) then 9 line2 tasks (1200 to 2000 ms); isOver
					// follows at 2100 ms.
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("怎");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("怎麼");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("怎麼今");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("怎麼今天");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("怎麼今天的");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("怎麼今天的湯");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("怎麼今天的湯特");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("怎麼今天的湯特別");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("怎麼今天的湯特別好");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("怎麼今天的湯特別好喝");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("怎麼今天的湯特別好喝 ,");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("嗚");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("嗚阿");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("嗚阿 …");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("嗚阿… 突");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("嗚阿… 突然");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("嗚阿… 突然好");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("嗚阿… 突然好想");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("嗚阿… 突然好想睡");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("嗚阿… 突然好想睡 …");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							isOver = true;
						}
					}, time+100);
					isStop = true;
				}
				// Step 5 changes no sprite, only the text, and types line1 alone.
				if(step == 5 && !isStop){
					// line2 is cleared here and not typed, so it stays empty through steps 6 and 7
					// until step 7 types it again.
					line1.setText("");
					line2.setText("");
					timer = new Timer();
					int time = 0;
					// 9 tasks at 100 to 900 ms, so isOver comes at 1000 ms, the shortest step.
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("晚");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("晚安");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("晚安 …");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("晚安 … 呼");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("晚安 … 呼嚕");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("晚安 … 呼嚕呼");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("晚安 … 呼嚕呼嚕");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("晚安 … 呼嚕呼嚕 …");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("晚安 … 呼嚕呼嚕 ……");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							isOver = true;
						}
					}, time+100);
					isStop = true;
				}
				// Step 6 returns to dialog1, hides other, and brings chacha back at tile 1, the
				// same look as step 0.
				if(step == 6 && !isStop){
					// Only line1 needs clearing: step 5 left line2 empty.
					line1.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setVisible(true);
					other.setVisible(false);
					chacha.setCurrentTileIndex(1);
					timer = new Timer();
					int time = 0;
					// One long line: 21 tasks at 100 to 2100 ms, ending in a 24-character string,
					// the longest typed here, which must stay within the line capacity.
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("終");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("終於");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("終於讓");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("終於讓饕");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("終於讓饕餮");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("終於讓饕餮姥");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("終於讓饕餮姥姥");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("終於讓饕餮姥姥睡");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("終於讓饕餮姥姥睡著");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("終於讓饕餮姥姥睡著了");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("終於讓饕餮姥姥睡著了 ,");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("終於讓饕餮姥姥睡著了 , 趕");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("終於讓饕餮姥姥睡著了 , 趕緊");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("終於讓饕餮姥姥睡著了 , 趕緊把");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("終於讓饕餮姥姥睡著了 , 趕緊把大");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("終於讓饕餮姥姥睡著了 , 趕緊把大家");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("終於讓饕餮姥姥睡著了 , 趕緊把大家救");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("終於讓饕餮姥姥睡著了 , 趕緊把大家救出");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("終於讓饕餮姥姥睡著了 , 趕緊把大家救出來");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("終於讓饕餮姥姥睡著了 , 趕緊把大家救出來吧");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("終於讓饕餮姥姥睡著了 , 趕緊把大家救出來吧 !");
						}
					}, time+=100);
					// isOver at 2200 ms, after the 21st task.
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							isOver = true;
						}
					}, time+100);
					isStop = true;
				}
				// Step 7 is the last. Once its isOver is set, onSceneTouchEvent starts Stage
				// instead of incrementing step, so no block for step 8 is needed.
				if(step == 7 && !isStop){
					// Only line1 is cleared; line2 has been empty since step 5.
					line1.setText("");
					// chacha switches to tile 0, its first frame.
					chacha.setCurrentTileIndex(0);
					timer = new Timer();
					int time = 0;
					// 7 line1 tasks (100 to 700 ms), then 21 line2 tasks (800 to 2800 ms).
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("謝");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("謝謝");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("謝謝三");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("謝謝三位");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("謝謝三位仙");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("謝謝三位仙人");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line1.setText("謝謝三位仙人 , ");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("我");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("我永");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("我永遠");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("我永遠不");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("我永遠不會");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("我永遠不會忘");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("我永遠不會忘記");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("我永遠不會忘記這");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("我永遠不會忘記這珍");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("我永遠不會忘記這珍貴");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("我永遠不會忘記這珍貴的");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("我永遠不會忘記這珍貴的思");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("我永遠不會忘記這珍貴的思念");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("我永遠不會忘記這珍貴的思念、");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("我永遠不會忘記這珍貴的思念、勇");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("我永遠不會忘記這珍貴的思念、勇氣");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("我永遠不會忘記這珍貴的思念、勇氣跟");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("我永遠不會忘記這珍貴的思念、勇氣跟智");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("我永遠不會忘記這珍貴的思念、勇氣跟智慧");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("我永遠不會忘記這珍貴的思念、勇氣跟智慧的");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							line2.setText("我永遠不會忘記這珍貴的思念、勇氣跟智慧的 !");
						}
					}, time+=100);
					// 28 typing tasks end at 2800 ms, so isOver at 2900 ms enables the final tap.
					timer.schedule(new TimerTask(){
						@Override
						public void run() {	
							isOver = true;
						}
					}, time+100);
					// isStop stays true from here on: the step 7 branch of onSceneTouchEvent never
					// clears it, so no block runs again.
					isStop = true;
				}
			}
			// The handler keeps no state of its own to reset.
			@Override
			public void reset() {
			}
		});
	}

	/**
	 * Three cases: after step 7's text is done, DOWN leaves for Stage; after any earlier step's
	 * text is done, DOWN advances one step; otherwise the touch is declined with false. Before the
	 * intro ends and while text is typing, isOver is false, so taps do nothing.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// On step 7 only DOWN starts the Stage activity, so a touch's UP event does not start it
		// again while the activity is finishing.
		if(step == 7 && isStop && isOver && pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
			// Same intent, extras and transition as the quit button, so both exits land on the
			// same stage.
			Intent intent = new Intent(Dialog4_4.this, Stage.class);
            Bundle bundle = new Bundle();
            bundle.putString("MAP", "tmx/stage4_4.tmx");
            bundle.putString("STAGE", "4_4");
            intent.putExtras(bundle);
        	// Set before finish() so onDestroy leaves the process running for Stage.
        	nextStarted = true;
        	startActivity(intent);
        	finish();
    		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		} else if(isStop && isOver){
			// Only DOWN advances, so the UP and MOVE events of the same tap are consumed without
			// skipping a step. Clearing isOver blocks further taps until the next step's last task
			// sets it again.
			if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN ){
				 // Advancing step and clearing isStop lets the update handler run the next block
				 // on its next frame; both flags must change together, or the block would not
				 // start or would wait for a tap.
				 step++;
				 isStop = false;
				 isOver = false;
			}
		} else {
			// Returning false reports the touch as unhandled.
			return false;
		}
		// Reached on both handled paths, including non-DOWN actions once isStop and isOver are
		// both true.
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Called first so the base activity tears down the engine before the process may be ended
		// below.
		super.onDestroy();
		// When the player leaves the game from here, this ends the whole app process right after
		// the activity is destroyed, so any Timer thread still running ends with it. Once Stage is
		// started the process is left alone, as Stage runs in it.
		if(!nextStarted) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		// Requests a garbage collection; it matters only on the path where the process keeps
		// running, which is after Stage has been started.
		System.gc();         
	}
}
