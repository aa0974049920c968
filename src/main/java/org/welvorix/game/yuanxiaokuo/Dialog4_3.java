/*
 * Plays a scripted dialogue cut-scene in AndEngine, then opens the Stage activity with map
 * tmx/stage4_3.tmx and stage 4_3. Textures and font load first, onLoadScene stacks the sprite
 * layers and two text lines, and onLoadComplete runs a timed opening before handing control to a
 * per-frame update handler. The step field picks which of four dialogue steps runs next. isStop
 * and isOver carry a handshake between the update handler, the Timer tasks that type each line one
 * character at a time, and onSceneTouchEvent, which advances step on a tap once the text is
 * complete. The quit button, or a tap after the last step, opens the stage.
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

public class Dialog4_3 extends BaseGameActivity implements Scene.IOnSceneTouchListener{
	
	/**
	 * Logical resolution of 800x480; the camera, the resolution policy and the quit button's x
	 * position all derive from these two values.
	 */
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;
	/**
	 * Kept as a field because onLoadScene reads its width and height to centre the frames and
	 * speakers.
	 */
	private Camera camera;
	
	private Font font;
	/**
	 * Backs the font's glyphs; it is loaded together with the image atlases at the end of
	 * onLoadResources.
	 */
	private BitmapTextureAtlas fontTexture;
	
	private Sprite background;
	private BitmapTextureAtlas backgroundTexture;
	private TextureRegion backgroundTextureRegion;
	
	private Sprite mochi;
	private BitmapTextureAtlas mochiTexture;
	private TextureRegion mochiTextureRegion;
	
	/**
	 * Speaker on the left half in steps 0 to 2; its pose is chosen by setting a tile index, not by
	 * running an animation.
	 */
	private AnimatedSprite chacha;
	private BitmapTextureAtlas chachaTexture;
	private TiledTextureRegion chachaTextureRegion;
	
	/**
	 * Speaker on the right half, shown only in step 3 when chacha is hidden.
	 */
	private AnimatedSprite other;
	private BitmapTextureAtlas otherTexture;
	private TiledTextureRegion otherTextureRegion;
	
	/**
	 * dialog1 frames the text in steps 0 to 2 and dialog2 in step 3; both start hidden.
	 */
	private Sprite dialog1;
	private BitmapTextureAtlas dialogFrame1;
	private TextureRegion dialogFrame1TextureRegion;
	private Sprite dialog2;
	private BitmapTextureAtlas dialogFrame2;
	private TextureRegion dialogFrame2TextureRegion;
	
	/**
	 * Both lines are placed relative to dialog1 and keep that position when dialog2 replaces it.
	 */
	private ChangeableText line1;
	private ChangeableText line2;
	
	/**
	 * Starts fully transparent and is faded to half opacity in the opening sequence, dimming the
	 * layers drawn beneath it.
	 */
	private Sprite fade;
	private BitmapTextureAtlas fadeTexture;
	private TextureRegion fadeTextureRegion;
	private Sprite black;
	private BitmapTextureAtlas blackTexture;
	private TextureRegion blackTextureRegion;
	
	private Sprite quit;
	private BitmapTextureAtlas mQuitTexture;
	private TextureRegion mQuitTextureRegion;
	
	private Scene scene;
	/**
	 * Holds the most recently created Timer; each dialogue step replaces it with a new one, and
	 * the quit button cancels whichever one it holds at that moment.
	 */
	private Timer timer;
	/**
	 * Dialogue step, 0 to 3; only onSceneTouchEvent increments it, and only the update handler
	 * reads it to start a step.
	 */
	private int step = 0;
	/**
	 * False means a step is due to start on the next frame; the update handler sets it back to
	 * true right after scheduling, so each step starts once. It starts true so nothing runs until
	 * the opening sequence clears it at 5 s.
	 */
	private volatile boolean isStop = true;
	/**
	 * Set by the last Timer task of a step, 100 ms after its final character; onSceneTouchEvent
	 * declines touches until then. Both flags are volatile because Timer threads write them while
	 * the update and touch threads read them.
	 */
	private volatile boolean isOver = false;
	// Set when the cut-scene opens its stage; onDestroy then leaves the process alone.
	private boolean nextStarted = false;
	
	@Override
	public Engine onLoadEngine() {
		// The camera covers exactly the logical area. RatioResolutionPolicy scales it to the
		// screen while keeping the 800:480 aspect ratio.
		camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, 
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera).setNeedsMusic(true).setNeedsSound(true));
	}

	/**
	 * Runs after onLoadEngine and before onLoadScene, so every region and the font exist before
	 * any sprite is built.
	 */
	@Override
	public void onLoadResources() {
		// Every atlas has power-of-two sides, as BitmapTextureAtlas requires, and each image sits
		// at offset 0,0 of its own atlas.
		this.fontTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.DEFAULT);
		// 32 px, antialiased, in RGB 99,69,66; this single font draws all dialogue text.
		this.font = new Font(this.fontTexture, Typeface.DEFAULT, 32, true, Color.rgb(99,69,66));
		
	    this.mochiTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
	    this.mochiTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mochiTexture, this, "dialog/e.png", 0, 0);
	    this.backgroundTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
	    this.backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundTexture, this, 
	    		"dialog/story_bg_4.png", 0, 0);
	    this.fadeTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
	    this.fadeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fadeTexture, this, "FadeBackground.png", 0, 0);
	    this.blackTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
	    this.blackTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.blackTexture, this, "dialog/black.png", 0, 0);
	    this.dialogFrame1 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
	    this.dialogFrame1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.dialogFrame1, this, "dialog/frame1.png", 0, 0);
	    this.dialogFrame2 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
	    this.dialogFrame2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.dialogFrame2, this, "dialog/frame2.png", 0, 0);
	    this.chachaTexture = new BitmapTextureAtlas(2048, 512, TextureOptions.DEFAULT);
	    // Cut into 9 columns by 2 rows, giving 18 frames numbered row by row from 0 to 17; the
	    // steps use frames 3 and 0.
	    this.chachaTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.chachaTexture, this, "dialog/ee.png", 0, 0, 9, 2);
	    this.otherTexture = new BitmapTextureAtlas(2048, 1024, TextureOptions.DEFAULT);
	    // Cut into 4 columns by 2 rows, giving 8 frames; step 3 uses frame 0.
	    this.otherTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.otherTexture, this, "dialog/aa.png", 0, 0, 4, 2);
	    
	    this.mQuitTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		this.mQuitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mQuitTexture, this, "story/quit.png", 0, 0);
	    // Regions only draw once their atlas is loaded. Every atlas created above is passed here,
	    // so a new image needs its atlas added to this call.
	    mEngine.getTextureManager().loadTextures(mQuitTexture, fontTexture, mochiTexture, backgroundTexture, fadeTexture, blackTexture, dialogFrame1, dialogFrame2, chachaTexture, otherTexture);
	    mEngine.getFontManager().loadFont(this.font);
	}

	@Override
	public Scene onLoadScene() {
		// Runs after onLoadResources; all positions below are in camera coordinates, measured from
		// the top-left corner.
		scene = new Scene();
		
		background = new Sprite(0, 0, backgroundTextureRegion);
		fade = new Sprite(0, 0, fadeTextureRegion);
		fade.setAlpha(0);
		black = new Sprite(0, 0, blackTextureRegion);
		// Starts at the top edge; the opening sequence drops it to y 320.
		mochi = new Sprite(160, 0, mochiTextureRegion);
		// Centres the frame horizontally and rests it on the bottom edge: for a region w wide and
		// h high, x = (800 - w) / 2 and y = 480 - h.
		dialog1 = new Sprite((camera.getWidth() - dialogFrame1TextureRegion.getWidth()) / 2, 
				camera.getHeight() - dialogFrame1TextureRegion.getHeight(), dialogFrame1TextureRegion);
		dialog2 = new Sprite((camera.getWidth() - dialogFrame2TextureRegion.getWidth()) / 2, 
				camera.getHeight() - dialogFrame2TextureRegion.getHeight(), dialogFrame2TextureRegion);
		dialog1.setVisible(false);
		dialog2.setVisible(false);
		// Text sits 40 px right of and 60 px below the frame's corner. The last argument is the
		// character capacity, the length of the ideographic-space literal, and every text set on
		// this line must fit within it.
		line1 = new ChangeableText(dialog1.getX() + 40, dialog1.getY() + 60, font, "", "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		// Same capacity and left edge as line1, 45 px lower, which leaves room for the 32 px font.
		line2 = new ChangeableText(dialog1.getX() + 40, dialog1.getY() + 105, font, "", "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		
		// Centres one tile inside the left half of the screen: x = (400 - tileWidth) / 2 and y =
		// (480 - tileHeight) / 2.
		chacha = new AnimatedSprite((camera.getWidth() / 2 - chachaTextureRegion.getTileWidth()) / 2, (camera.getHeight() - chachaTextureRegion.getTileHeight()) / 2, chachaTextureRegion);
		// Left edge at the middle of the screen and top edge at 0, so it fills from the centre
		// rightward.
		other = new AnimatedSprite(camera.getWidth() / 2, 0, otherTextureRegion);
		
		// Pinned to the top-right corner: x is 800 minus the icon's width.
		quit = new Sprite(CAMERA_WIDTH - mQuitTextureRegion.getWidth(), 0, mQuitTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
	                float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Leaving happens on finger release (ACTION_UP). It
				// jumps straight to the same Stage and map that the normal end of the dialogue
				// opens.
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					// Stops the pending typing or opening tasks of the timer currently held, so
					// none of them fire after the activity is gone.
					timer.cancel();
					Intent intent=new Intent(Dialog4_3.this, Stage.class);
					Bundle bundle =new Bundle();
					// Same extras as the end-of-dialogue path in onSceneTouchEvent; the two places
					// must stay identical.
					bundle.putString("MAP", "tmx/stage4_3.tmx");
					bundle.putString("STAGE", "4_3");
					intent.putExtras(bundle);
					// Must be set before finish(), because onDestroy reads it.
					nextStarted = true;
					startActivity(intent);  
					finish();
					// Replaces the default transition with the fade animations; it takes effect
					// because it follows startActivity and finish.
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				// Returning true for every action consumes taps on this button, so they do not
				// also reach the scene listener and advance the dialogue.
				return true;
			}
		};
		
		scene.registerTouchArea(quit);
		// With binding on, the move and up events of a touch that began on quit keep going to
		// quit, so the ACTION_UP check still fires if the finger drifts.
		scene.setTouchAreaBindingEnabled(true);
		
		chacha.setVisible(false);
		other.setVisible(false);
		
		// Attach order is draw order, with each child drawn over those attached before it. The
		// fade overlay covers the background and mochi, the speakers and frames sit above it, and
		// quit is drawn last.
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
	 * Runs once the scene is showing. It schedules the opening, measured from this call: mochi
	 * drops at 2 s, the overlay fades from 4 s to 5 s, and step 0 is released at 5 s.
	 */
	@Override
	public void onLoadComplete() {
		timer = new Timer();
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				// Keeps x fixed and moves y from 0 to 320 over 0.5 s.
				MoveModifier mm = new MoveModifier(0.5f, mochi.getX(), mochi.getX(), 0, 320);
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
				// Fades from the current alpha, 0, to 0.5 over 1 s, so it ends at 5 s, the moment
				// the first step is released.
				AlphaModifier aa = new AlphaModifier(1, fade.getAlpha(), 0.5f);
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
				// Lets the update handler start step 0 on its next frame.
				isStop = false;
				
			}
		}, 5000);
		
		// From here on, touches anywhere outside quit go to onSceneTouchEvent.
		scene.setOnSceneTouchListener(this);
		
		// Runs every frame and starts the step that matches the step field. The typing tasks run
		// later on Timer threads and hand each text to the update thread.
		scene.registerUpdateHandler(new IUpdateHandler() {
	        public void reset() {}
	 
	        public void onUpdate(float pSecondsElapsed) {
	        	// Step 0 shows dialog1 with chacha on frame 3 and types two lines. time += 100
	        	// gives delays of 100, 200 and so on: 21 tasks fill line1 by 2100 ms, 18 more fill
	        	// line2 by 3900 ms, and isOver is set at 4000 ms.
	        	if(step == 0 && ! isStop){
	        		// Running delay in milliseconds, increased by 100 as each call is made, so
	        		// each task fires 100 ms after the one scheduled before it.
	        		int time = 0;
	        		dialog1.setVisible(true);
	        		chacha.setCurrentTileIndex(3);
	        		chacha.setVisible(true);
					// A fresh Timer for this step. A java.util.Timer runs its tasks one at a time
					// on a single thread, so the characters appear in order.
					timer = new Timer();
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							// Each task sets the whole prefix typed so far instead of appending
							// one character, so no task depends on the text left by an earlier
							// one.
							line1.setText("原");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("原來");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("原來食");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("原來食譜");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("原來食譜上");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("原來食譜上記");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("原來食譜上記載");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("原來食譜上記載的");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("原來食譜上記載的是");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("原來食譜上記載的是 ,");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("原來食譜上記載的是 , 將");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("原來食譜上記載的是 , 將思");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("原來食譜上記載的是 , 將思念");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("原來食譜上記載的是 , 將思念、");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("原來食譜上記載的是 , 將思念、勇");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("原來食譜上記載的是 , 將思念、勇氣");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("原來食譜上記載的是 , 將思念、勇氣、");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("原來食譜上記載的是 , 將思念、勇氣、智");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("原來食譜上記載的是 , 將思念、勇氣、智慧");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("原來食譜上記載的是 , 將思念、勇氣、智慧三");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("原來食譜上記載的是 , 將思念、勇氣、智慧三種");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("豆");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("豆子");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("豆子同");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("豆子同時");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("豆子同時放");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("豆子同時放到");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("豆子同時放到水");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("豆子同時放到水裡");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("豆子同時放到水裡煮");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("豆子同時放到水裡煮會");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("豆子同時放到水裡煮會變");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("豆子同時放到水裡煮會變成");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("豆子同時放到水裡煮會變成神");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("豆子同時放到水裡煮會變成神奇");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("豆子同時放到水裡煮會變成神奇豆");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("豆子同時放到水裡煮會變成神奇豆子");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("豆子同時放到水裡煮會變成神奇豆子湯");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("豆子同時放到水裡煮會變成神奇豆子湯 …");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							isOver = true;
						}
					}, time += 100);
	        		// Set in the same frame as the scheduling, so this block cannot run again on
	        		// later frames while its tasks play out; it stays true until a tap advances
	        		// step.
	        		isStop = true;
	        	}
	        	
	        	// Step 1 clears both lines and keeps chacha on frame 3. 15 tasks type line1 by
	        	// 1500 ms, 11 type line2 by 2600 ms, and isOver is set at 2700 ms.
	        	if(step == 1 && ! isStop){
	        		int time = 0;
	        		// These clears are posted to the update thread's queue, like the typed text,
	        		// so they take effect before the first new character arrives 100 ms later.
	        		line1.setText("");
	        		line2.setText("");
	        		chacha.setCurrentTileIndex(3);
					timer = new Timer();
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("內");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("內心");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("內心邪");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("內心邪惡");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("內心邪惡的");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("內心邪惡的人");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("內心邪惡的人喝");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("內心邪惡的人喝到");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("內心邪惡的人喝到了");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("內心邪惡的人喝到了神");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("內心邪惡的人喝到了神奇");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("內心邪惡的人喝到了神奇豆");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("內心邪惡的人喝到了神奇豆子");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("內心邪惡的人喝到了神奇豆子湯");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("內心邪惡的人喝到了神奇豆子湯 ,");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("就");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("就會");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("就會永");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("就會永遠");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("就會永遠長");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("就會永遠長眠");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("就會永遠長眠一");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("就會永遠長眠一覺");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("就會永遠長眠一覺不");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("就會永遠長眠一覺不醒");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line2.setText("就會永遠長眠一覺不醒 !");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							isOver = true;
						}
					}, time += 100);
	        		isStop = true;
	        	}
	        	
	        	// Step 2 switches chacha to frame 0 and types only line1: 17 tasks by 1700 ms,
	        	// with isOver at 1800 ms. line2 stays empty after the clear.
	        	if(step == 2 && ! isStop){
	        		int time = 0;
	        		line1.setText("");
	        		line2.setText("");
	        		chacha.setCurrentTileIndex(0);
					timer = new Timer();
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("太");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("太棒");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("太棒了");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("太棒了 !");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("太棒了 !!");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("太棒了 !! 原");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("太棒了 !! 原來");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("太棒了 !! 原來這");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("太棒了 !! 原來這就");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("太棒了 !! 原來這就是");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("太棒了 !! 原來這就是豆");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("太棒了 !! 原來這就是豆子");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("太棒了 !! 原來這就是豆子的");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("太棒了 !! 原來這就是豆子的奧");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("太棒了 !! 原來這就是豆子的奧秘");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("太棒了 !! 原來這就是豆子的奧秘 !");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("太棒了 !! 原來這就是豆子的奧秘 !!");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							isOver = true;
						}
					}, time += 100);
	        		isStop = true;
	        	}
	        	
	        	// Step 3 swaps dialog1 for dialog2 and chacha for other on frame 0. Only line1 is
	        	// cleared, because step 2 already left line2 empty. 10 tasks type by 1000 ms, and
	        	// isOver is set at 1100 ms.
	        	if(step == 3 && ! isStop){
	        		int time = 0;
	        		line1.setText("");
	        		dialog1.setVisible(false);
	        		dialog2.setVisible(true);
	        		other.setCurrentTileIndex(0);
	        		chacha.setVisible(false);
	        		other.setVisible(true);
					timer = new Timer();
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("怎");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("怎麼");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("怎麼今");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("怎麼今天");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("怎麼今天老");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("怎麼今天老鼠");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("怎麼今天老鼠這");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("怎麼今天老鼠這麼");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("怎麼今天老鼠這麼多");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							line1.setText("怎麼今天老鼠這麼多 ?");
						}
					}, time += 100);
					
					timer.schedule(new TimerTask(){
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
	 * Checks the flags before step, so nothing happens before step 0 starts or while a step is
	 * typing.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// After the last step's text is done, a down touch opens the stage. Because this branch
		// takes every down event at step 3, the branch below never moves step past 3.
		if(step == 3 && isStop && isOver && pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
			Intent intent=new Intent(Dialog4_3.this, Stage.class);
			Bundle bundle =new Bundle();
			bundle.putString("MAP", "tmx/stage4_3.tmx");
			bundle.putString("STAGE", "4_3");
			intent.putExtras(bundle);
			nextStarted = true;
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}else if(isStop && isOver){
			// Advancing only on the down event (ACTION_DOWN) makes one tap move exactly
			// one step, even though the same tap also sends move and up events.
			if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
				// Hands the next step to the update handler: isStop false starts it on the next
				// frame, and isOver false blocks taps until its text is fully typed.
				step++;
				isStop = false;
				isOver = false;
			}
		}else{
			// Declines touches before step 0 begins and while a step is still being typed.
			return false;
		}
		
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole app process when the player leaves the game from this activity, not just
		// this screen; not once Stage is started, as it runs in this process.
		if(!nextStarted) {
			// Ends the process that this activity runs in.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		// Only asks the runtime for a garbage collection; the runtime decides whether and when one
		// happens.
		System.gc();
	}
}
