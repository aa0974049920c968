/*
 * Plays a scripted dialog scene on AndEngine, then opens the Stage activity for stage 4_1.
 * onLoadEngine, onLoadResources and onLoadScene set up an 800x480 landscape camera, load the
 * textures and the font, and build a layered scene. onLoadComplete then starts a Timer that drops
 * the mochi sprite at 2 s, half-fades an overlay at 4 s and releases step 0 at 5 s. A per-frame
 * update handler runs each of five steps once, typing its text one character per 100 ms on Timer
 * threads and setting isOver when the text is done. Taps, through the shared step, isStop and
 * isOver fields, advance to the next step or, after the last one, start Stage; the quit button
 * starts Stage at any time.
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
 * Serves as its own scene touch listener; onLoadComplete registers it, so taps that miss the quit
 * button reach onSceneTouchEvent.
 */
public class Dialog4_1 extends BaseGameActivity implements Scene.IOnSceneTouchListener{
	


	
	// ===========================================================
	// Constants
	// ===========================================================
	private final static int CAMERA_WIDTH = 800;
	/**
	 * 800x480 is the camera's world space, a 5:3 ratio; every sprite position below is in these
	 * units, and RatioResolutionPolicy scales them to the screen while keeping that ratio.
	 */
	private final static int CAMERA_HEIGHT = 480;

	// ===========================================================
	// Fields
	// ===========================================================
	private int step = 0 ;
	/**
	 * isStop true means the block for the current step in onUpdate may not run. It starts true so
	 * nothing plays until the 5 s task clears it, and each block sets it again, so one clear lets
	 * a step's block run only once.
	 */
	private volatile boolean isStop = true ;
	/**
	 * Set by the last Timer task of each step, 100 ms after its final character. onSceneTouchEvent
	 * acts on a tap only while this and isStop are both true, then clears it. It is volatile
	 * because a Timer thread writes it while other threads read it.
	 */
	private volatile boolean isOver =false;
	// Set when the cut-scene opens its stage; onDestroy then leaves the process alone.
	private boolean nextStarted = false;
	
	/**
	 * Kept so onLoadScene can center the dialog frames and the characters from its width and
	 * height.
	 */
	private Camera camera;
	private BitmapTextureAtlas mQuitTexture;
	private TextureRegion mQuitTextureRegion;
	private Scene scene;
	private BitmapTextureAtlas otherTexture;
	private TiledTextureRegion otherTextureRegion;
	/**
	 * Tiled sprite; each step shows a pose by choosing a tile index, and no animation is started.
	 */
	private AnimatedSprite chacha;
	private AnimatedSprite other;
	private Font font;
	private BitmapTextureAtlas fontTexture;
	private ChangeableText line1;
	private ChangeableText line2;
	/**
	 * Overlay that starts fully transparent and is taken to alpha 0.5 by the 4 s task.
	 */
	private Sprite fade;
	private BitmapTextureAtlas fadeTexture;
	private TextureRegion fadeTextureRegion;
	private BitmapTextureAtlas blackTexture;
	private TextureRegion blackTextureRegion;
	private Sprite black;
	private Sprite mochi;
	private BitmapTextureAtlas mochiTexture;
	private TextureRegion mochiTextureRegion;
	/**
	 * Replaced by a new Timer at the start of each step; the quit button cancels whichever Timer
	 * the field holds at that moment.
	 */
	private Timer timer;
	private BitmapTextureAtlas dialogFrame2;
	private TextureRegion dialogFrame2TextureRegion;
	private Sprite dialog2;
	private BitmapTextureAtlas dialogFrame1;
	private TextureRegion dialogFrame1TextureRegion;
	private Sprite dialog1;
	private Sprite background;
	private BitmapTextureAtlas backgroundTexture;
	private TextureRegion backgroundTextureRegion;
	private BitmapTextureAtlas chachaTexture;
	private TiledTextureRegion chachaTextureRegion;
	private Sprite quit;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	public Engine onLoadEngine() {
		this.camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// true asks for full screen; music and sound support are switched on for the engine.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT),
				this.camera).setNeedsMusic(true).setNeedsSound(true));
	}

	/**
	 * Each image gets its own atlas, placed at 0,0, with power-of-two dimensions. An atlas is
	 * usable for drawing only after loadTextures at the end of this method has handed it to the
	 * texture manager.
	 */
	public void onLoadResources() {
		this.fontTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.DEFAULT);
		// Size 32, antialiased, in brown rgb(99,69,66). The font draws through fontTexture, so
		// both the atlas and the font are loaded at the end of this method.
		this.font = new Font(this.fontTexture, Typeface.DEFAULT, 32, true, Color.rgb(99, 69 , 66));
		this.mochiTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		this.mochiTextureRegion = BitmapTextureAtlasTextureRegionFactory
		.createFromAsset(this.mochiTexture, this, "dialog/e.png", 0, 0);
		this.backgroundTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		this.backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory
		.createFromAsset(this.backgroundTexture, this, "dialog/story_bg_4.png", 0, 0);
		this.fadeTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		this.fadeTextureRegion = BitmapTextureAtlasTextureRegionFactory
		.createFromAsset(this.fadeTexture, this, "FadeBackground.png", 0, 0);
		this.blackTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		this.blackTextureRegion = BitmapTextureAtlasTextureRegionFactory
		.createFromAsset(this.blackTexture, this, "dialog/black.png", 0, 0);
		this.dialogFrame1 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
		this.dialogFrame1TextureRegion = BitmapTextureAtlasTextureRegionFactory
		.createFromAsset(this.dialogFrame1, this, "dialog/frame1.png", 0, 0);
		this.dialogFrame2 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
		this.dialogFrame2TextureRegion = BitmapTextureAtlasTextureRegionFactory
		.createFromAsset(this.dialogFrame2, this, "dialog/frame2.png", 0, 0);
		this.chachaTexture = new BitmapTextureAtlas(2048, 512, TextureOptions.DEFAULT);
		// 9 columns by 2 rows gives 18 tiles, indexes 0 to 17; the steps use 0, 1, 3, 5 and 14.
		this.chachaTextureRegion = BitmapTextureAtlasTextureRegionFactory
		.createTiledFromAsset(this.chachaTexture, this, "dialog/ee.png", 0, 0 , 9 , 2);
		this.otherTexture = new BitmapTextureAtlas(2048, 1024, TextureOptions.DEFAULT);
		// 4 columns by 2 rows gives 8 tiles, indexes 0 to 7; the steps use 6 and 2.
		this.otherTextureRegion = BitmapTextureAtlasTextureRegionFactory
		.createTiledFromAsset(this.otherTexture, this, "dialog/aa.png", 0, 0 , 4 , 2);

		this.mQuitTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		this.mQuitTextureRegion = BitmapTextureAtlasTextureRegionFactory
		.createFromAsset(this.mQuitTexture, this, "story/quit.png", 0, 0);

		this.mQuitTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		this.mQuitTextureRegion = BitmapTextureAtlasTextureRegionFactory
		.createFromAsset(this.mQuitTexture, this, "story/quit.png", 0, 0);
		
		mEngine.getTextureManager().loadTextures(this.mQuitTexture,this.fontTexture ,this.mochiTexture ,this.backgroundTexture, this.fadeTexture, this.blackTexture, this.dialogFrame1 , this.dialogFrame2 , this.chachaTexture , this.otherTexture);
		mEngine.getFontManager().loadFont(this.font);
	}

	/**
	 * Builds every sprite and text up front and hides the ones later steps reveal. Children are
	 * attached in draw order, because later children are drawn on top.
	 */
	public Scene onLoadScene() {
		this.scene = new Scene();
		this.background = new Sprite(0, 0, this.backgroundTextureRegion);
		this.fade = new Sprite(0, 0, this.fadeTextureRegion);
		// Starts invisible; the 4 s task fades it up from this 0.
		this.fade.setAlpha(0);
		this.black = new Sprite(0, 0, this.blackTextureRegion);
		// Sits at y 0 until the 2 s task moves it to y 320; x stays at 160.
		this.mochi = new Sprite(160, 0, this.mochiTextureRegion);
		// x = (800 - frame width) / 2 centers the frame, and y = 480 - frame height sets it on the
		// bottom edge; a 700-wide frame, for example, would get x = 50.
		this.dialog1 = new Sprite((this.camera.getWidth() - this.dialogFrame1TextureRegion.getWidth()) / 2 , this.camera.getHeight() - this.dialogFrame1TextureRegion.getHeight(), this.dialogFrame1TextureRegion);
		// Placed the same way as dialog1; only step 2 shows it, in place of dialog1.
		this.dialog2 = new Sprite((this.camera.getWidth() - this.dialogFrame2TextureRegion.getWidth()) / 2 , this.camera.getHeight() - this.dialogFrame2TextureRegion.getHeight(), this.dialogFrame2TextureRegion);
		this.dialog1.setVisible(false);
		this.dialog2.setVisible(false);
		
		// capacity of 25 characters per line
		this.line1 = new ChangeableText(this.dialog1.getX() + 40, this.dialog1.getY() + 60, this.font, "", "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
			// Because of this override, even calls made on the update thread, such as the clears
			// at the start of steps 1 to 4, take effect one update later instead of at once. The
			// first typing task comes 100 ms after a clear, so it still lands after the clear.
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		// 45 units below line1. Both lines are placed from dialog1, so they keep that position in
		// step 2 as well. The longest string any step sets is 21 characters, within the
		// 25-character capacity.
		this.line2 = new ChangeableText(this.dialog1.getX() + 40, this.dialog1.getY() + 105, this.font, "", "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		
		// x = (400 - tile width) / 2 centers chacha in the left half of the screen, and y centers
		// it vertically; other starts at x 400, the left edge of the right half, at the top.
		this.chacha = new AnimatedSprite((this.camera.getWidth()/2 - this.chachaTextureRegion.getTileWidth())/2 , (this.camera.getHeight() - this.chachaTextureRegion.getTileHeight())/2 , this.chachaTextureRegion );
		this.other = new AnimatedSprite(this.camera.getWidth()/2 , 0 , this.otherTextureRegion );
		// x = CAMERA_WIDTH - width pins the button to the top-right corner.
		this.quit = new Sprite(CAMERA_WIDTH-this.mQuitTextureRegion.getWidth() , 0, this.mQuitTextureRegion){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Acts on release only. With touch-area binding enabled below, the up event
				// returns to this button even if the finger has slid off it. Returning true for
				// every action keeps these taps from also reaching onSceneTouchEvent.
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					// A step starts only after the previous step's last task, which sets isOver,
					// has run, and step 0 starts only after the 5 s intro task has run. So earlier
					// Timers have no tasks left, and cancelling this one stops every pending
					// typing task.
					timer.cancel();
					Intent intent = new Intent(Dialog4_1.this, Stage.class);
	   	    		Bundle bundle = new Bundle();
	   	    		// The bundle carries the map asset path, tmx/stage4_1.tmx, and the stage id
	   	    		// 4_1 for Stage to read.
	   	    		bundle.putString("MAP", "tmx/stage" + "4_1" + ".tmx");
	   	    		bundle.putString("STAGE" , "4_1");
	   	    		intent.putExtras(bundle);
	   	    		// Set before finish, so when onDestroy runs afterward it skips killing the
	   	    		// process.
	   	    		nextStarted = true;
	   	    		startActivity(intent);
	   	    		finish();
	   	    		// Called right after finish so the switch to Stage uses the fade-in and
	   	    		// fade-out animations.
	   	    		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				return true;
			}
		};
		
		// quit is the only touch area; every other tap goes through the scene touch listener.
		this.scene.registerTouchArea(this.quit);
		this.scene.setTouchAreaBindingEnabled(true);
		this.chacha.setVisible(false);
		this.other.setVisible(false);
		
		// Draw order from bottom to top: background, mochi, the fade and black overlays, both
		// characters, both frames, both text lines, and quit last, so it is drawn above everything
		// else.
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

	/**
	 * Runs once the scene is loaded. The intro tasks fire 2, 4 and 5 s after this call; the update
	 * handler registered below then drives the steps.
	 */
	public void onLoadComplete() {
		timer = new Timer();
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				// Moves mochi from y 0 to 320 over 0.5 s, keeping x. The modifier is made on the
				// Timer thread, then registered and applied by the engine's update loop.
				MoveModifier mm = new MoveModifier(0.5f, mochi.getX(), mochi.getX(), 0, 320);
			    // Registered on the update thread, which runs the modifiers.
			    mEngine.runOnUpdateThread(new Runnable(){
			    	@Override
			    	public void run() {
			    		mochi.registerEntityModifier(mm);
			    	}
			    });
			}
		} 
		, 2000);
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				// Fades from the current alpha, 0 as set in onLoadScene, to 0.5 over 1 s, so the
				// overlay is half transparent at about 5 s.
				AlphaModifier aa = new AlphaModifier(1.0f, fade.getAlpha(), 0.5f);
				// Registered on the update thread, which runs the modifiers.
				mEngine.runOnUpdateThread(new Runnable(){
					@Override
					public void run() {
						fade.registerEntityModifier(aa);
					}
				});
			}
		} 
		, 4000);
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				// Clearing isStop at 5 s lets the next onUpdate run step 0, as the fade finishes.
				isStop = false;
			}
		} 
		, 5000);
		// Until step 0 has finished typing, isOver is false, so taps reaching onSceneTouchEvent
		// are returned unhandled.
		scene.setOnSceneTouchListener(this);
		// Called every frame on the update thread. Each if-block runs when step matches and isStop
		// is false. It sets the frames and poses, makes a new Timer, queues one task per character
		// 100 ms apart and an isOver task 100 ms after the last one, then sets isStop so the block
		// does not run again on the next frame.
		scene.registerUpdateHandler(new IUpdateHandler(){

			@Override
			public void onUpdate(float pSecondsElapsed) {
				if(step == 0 && isStop == false){
					// time holds the running delay, and each schedule call adds 100 before using
					// it. Here the characters appear at 100, 200, ... 1000 ms and isOver is set at
					// 1100 ms.
					int time = 0;
					dialog1.setVisible(true);
					chacha.setCurrentTileIndex(0);
					chacha.setVisible(true);
					// One Timer per step. Its single thread runs the tasks in delay order, so the
					// line grows one character at a time.
					timer = new Timer();
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							// setText is called on the Timer thread; the text changes on the
							// update thread's next frame.
							line1.setText("這");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("這裡");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("這裡看");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("這裡看起");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("這裡看起來");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("這裡看起來挺");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("這裡看起來挺安");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("這裡看起來挺安全");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("這裡看起來挺安全的");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("這裡看起來挺安全的 .");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							isOver = true;
						}
						
					}, time += 100);
					// Set in the same frame as the scheduling so this block is not entered again;
					// the tap that follows isOver clears it for the next step.
					isStop = true;
				}
				if(step == 1 && isStop == false){
					// Eighteen typing tasks on line1, at 100 to 1800 ms, and isOver at 1900 ms.
					int time = 0;
					line1.setText("");
					// other appears here and stays visible until step 3 hides it.
					other.setVisible(true);
					chacha.setCurrentTileIndex(5);
					other.setCurrentTileIndex(6);
					timer = new Timer();
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("那");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("那就");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("那就是");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("那就是饕");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("那就是饕餮");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("那就是饕餮姥");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("那就是饕餮姥姥");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("那就是饕餮姥姥了");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("那就是饕餮姥姥了嗎");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("那就是饕餮姥姥了嗎 ?");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("那就是饕餮姥姥了嗎 ? 好");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("那就是饕餮姥姥了嗎 ? 好巨");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("那就是饕餮姥姥了嗎 ? 好巨大");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("那就是饕餮姥姥了嗎 ? 好巨大的");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("那就是饕餮姥姥了嗎 ? 好巨大的身");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("那就是饕餮姥姥了嗎 ? 好巨大的身影");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("那就是饕餮姥姥了嗎 ? 好巨大的身影阿");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("那就是饕餮姥姥了嗎 ? 好巨大的身影阿 …");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							isOver = true;
						}
						
					}, time += 100);
					isStop = true;
				}
				if(step == 2 && isStop == false){
					// line1 gets 18 tasks at 100 to 1800 ms, then line2 gets 6 at 1900 to 2400 ms,
					// and isOver comes at 2500 ms.
					int time = 0;
					line1.setText("");
					// Swaps to the second frame for this step only; step 3 swaps back.
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(14);
					other.setCurrentTileIndex(2);
					timer = new Timer();
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("嘻");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("嘻嘻");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("嘻嘻 ,");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("嘻嘻 , 等");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("嘻嘻 , 等等");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("嘻嘻 , 等等可");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("嘻嘻 , 等等可以");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("嘻嘻 , 等等可以煮");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("嘻嘻 , 等等可以煮一");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("嘻嘻 , 等等可以煮一鍋");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("嘻嘻 , 等等可以煮一鍋美");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("嘻嘻 , 等等可以煮一鍋美味");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("嘻嘻 , 等等可以煮一鍋美味的");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("嘻嘻 , 等等可以煮一鍋美味的元");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("嘻嘻 , 等等可以煮一鍋美味的元宵");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("嘻嘻 , 等等可以煮一鍋美味的元宵湯");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("嘻嘻 , 等等可以煮一鍋美味的元宵湯了");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("嘻嘻 , 等等可以煮一鍋美味的元宵湯了 ,");
						}
						
					}, time = time + 100);
					// line2 continues the same time count, so its first character appears at 1900
					// ms, after line1's last one at 1800 ms.
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("先");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("先把");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("先把湯");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("先把湯滾");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("先把湯滾熱");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("先把湯滾熱 …");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							isOver = true;
						}
						
					}, time += 100);
					isStop = true;
				}
				if(step == 3 && isStop == false){
					// line1 gets 14 tasks at 100 to 1400 ms, line2 gets 10 at 1500 to 2400 ms, and
					// isOver comes at 2500 ms.
					int time = 0;
					line1.setText("");
					// Both lines are cleared because step 2 filled line2 as well.
					line2.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(1);
					// From here on only chacha is shown.
					other.setVisible(false);
					timer = new Timer();
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("看");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("看來");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("看來族");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("看來族人");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("看來族人跟");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("看來族人跟父");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("看來族人跟父皇");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("看來族人跟父皇、");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("看來族人跟父皇、母");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("看來族人跟父皇、母后");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("看來族人跟父皇、母后都");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("看來族人跟父皇、母后都沒");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("看來族人跟父皇、母后都沒事");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("看來族人跟父皇、母后都沒事 ,");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("饕");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("饕餮");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("饕餮姥");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("饕餮姥姥");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("饕餮姥姥也");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("饕餮姥姥也沒");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("饕餮姥姥也沒發");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("饕餮姥姥也沒發現");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("饕餮姥姥也沒發現我");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("饕餮姥姥也沒發現我 …");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							isOver = true;
						}
						
					}, time += 100);
					isStop = true;
				}
				if(step == 4 && isStop == false){
					// Ten tasks at 100 to 1000 ms and isOver at 1100 ms. This is the last step, so
					// the tap after it leaves the scene in onSceneTouchEvent and does not
					// increment step.
					int time = 0;
					line1.setText("");
					// Clears the line2 text that step 3 left.
					line2.setText("");
					chacha.setCurrentTileIndex(3);
					timer = new Timer();
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("得");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("得想");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("得想個");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("得想個辦");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("得想個辦法");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("得想個辦法救");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("得想個辦法救出");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("得想個辦法救出大");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("得想個辦法救出大家");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("得想個辦法救出大家  …");
						}
						
					}, time = time + 100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							isOver = true;
						}
						
					}, time += 100);
					isStop = true;
				}
			}

			// Nothing is reset here; step and the flags are changed only by onUpdate, the Timer
			// tasks and onSceneTouchEvent.
			@Override
			public void reset() {

			}
			
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When the player leaves the game from here, killing the process ends any Timer threads
		// still pending after the activity is destroyed. Once Stage is started it is left alone,
		// as Stage runs in this process.
		if(!nextStarted) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		// Reached only when nextStarted is true, since killing this process's own pid ends it.
		System.gc();
	}

	/**
	 * Returns true once both flags are set, including for move and up events that change nothing.
	 * Returns false while a step is typing or before step 0 has finished.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		boolean handled = true;
		// Both isStop and isOver are required here: isOver alone could be true in the frame window
		// before the update handler picks up a new step. Only ACTION_DOWN leaves the scene at the
		// last step, so the move and up events of the same tap do not reach startActivity again.
		if(step == 4 && isStop && isOver && pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN ){
			// Same hand-off as the quit button. No Timer is cancelled here because step 4's isOver
			// task, its last one, has already run.
			Intent intent = new Intent(Dialog4_1.this, Stage.class);
    		Bundle bundle = new Bundle();
    		bundle.putString("MAP", "tmx/stage" + "4_1" + ".tmx");
    		bundle.putString("STAGE" , "4_1");
    		intent.putExtras(bundle);
    		nextStarted = true;
    		startActivity(intent);
    		finish();
    		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			
		}else if(isStop == true && isOver){
			if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
				// step++ and clearing both flags let the next onUpdate run the new step's block.
				// For example, after step 0 sets isOver at 1100 ms, a tap sets step to 1, and the
				// next frame clears line1 and starts typing its 18 characters.
				step++;
				isStop = false;
				isOver = false;
			}
		}else{
			// Reached while isStop or isOver is false, that is, before a step has finished typing.
			handled = false;
		}
		return handled;
	}
}
