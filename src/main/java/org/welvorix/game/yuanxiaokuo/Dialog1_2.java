/*
 * Plays a short scripted cut-scene on an AndEngine scene, then opens the Stage activity for map
 * tmx/stage1_2.tmx. Resources load first. The scene is then built with the dialog frames and
 * characters hidden. onLoadComplete runs a timed intro and installs an update handler that works
 * as a five-step script driven by the fields step, isStop and isOver. For each step the update
 * thread picks the frame and character tiles, and a java.util.Timer thread types the two text
 * lines one group every 100 ms, then sets isOver. A tap after a step ends advances to the next; a
 * tap after the last step, or releasing the quit icon, starts Stage and finishes this activity.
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
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnSceneTouchListener;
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
 * Registers itself as the scene's touch listener in onLoadComplete, so onSceneTouchEvent is the
 * only place taps advance the script.
 */
public class Dialog1_2 extends BaseGameActivity implements IOnSceneTouchListener {
	/**
	 * Fixed 800 by 480 world size; the camera, the resolution policy, the dialog centring and the
	 * quit icon's corner are all computed from these.
	 */
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;
	
	private Camera camera;
	private Scene scene;
	
	private BitmapTextureAtlas mQuitTexture, fontTexture, backgroundTexture, fadeTexture, blackTexture, mochiTexture, dialogFrame1, dialogFrame2, chachaTexture, otherTexture;
	private TextureRegion mQuitTextureRegion, backgroundTextureRegion, fadeTextureRegion, blackTextureRegion, mochiTextureRegion, dialogFrame1TextureRegion, dialogFrame2TextureRegion;
	/**
	 * Tiled character sheets; setCurrentTileIndex picks which pose each step shows.
	 */
	private TiledTextureRegion chachaTextureRegion, otherTextureRegion;
	private Sprite quit, background, fade, black, mochi, dialog1, dialog2;
	private AnimatedSprite chacha, other;
	
	private ChangeableText line1, line2;
	private Font font;
	
	/**
	 * Script step, 0 to 4; only onSceneTouchEvent changes it, by one per tap, and the update
	 * handler reads it every frame.
	 */
	private int step = 0;
	/**
	 * True while no step may start: from launch until the 5 s task clears it, and from the moment
	 * a step schedules its tasks until the next tap. Volatile because Timer threads write it and
	 * the update thread reads it.
	 */
	private volatile boolean isStop = true;
	/**
	 * Set by the last task of each step once its text is fully shown; until then taps cannot
	 * advance the script.
	 */
	private volatile boolean isOver = false;
	// Set when the cut-scene opens its stage; onDestroy then leaves the process alone.
	private boolean nextStarted = false;
	
	/**
	 * Holds the Timer of the most recent step; each step assigns a new one, and the quit handler
	 * cancels whichever one is stored here.
	 */
	private Timer timer;
	
	long touch = 0;
	
	@Override
	public Engine onLoadEngine() {
		// Camera at the origin showing the whole 800 by 480 world.
		camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The first argument asks for full screen; RatioResolutionPolicy scales the view to fit
		// while keeping the 5:3 shape of the camera.
		return new Engine(new EngineOptions(true, ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera)
				.setNeedsMusic(true)
				.setNeedsSound(true));
	}
	
	@Override
	public void onLoadResources() {
		
		// Glyph atlas for the font, which is size 32, antialiased, in an RGB brown, and draws both
		// text lines.
		this.fontTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.DEFAULT);
		this.font = new Font(this.fontTexture, Typeface.DEFAULT, 32, true, Color.rgb(99, 69, 66));
		
		this.mochiTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		// Each image is placed at (0, 0) in an atlas of its own, so every atlas must be at least
		// as large as its image.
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
		// 9 columns by 2 rows give 18 tiles, indexes 0 to 17; the script uses 8, 17 and 1.
		this.chachaTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.chachaTexture, this, "dialog/ee.png", 0, 0, 9, 2);
		
		this.otherTexture = new BitmapTextureAtlas(2048, 1024, TextureOptions.DEFAULT);
		// 4 columns by 2 rows give 8 tiles, indexes 0 to 7; the script uses 7, 2, 6, 0 and 3.
		this.otherTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.otherTexture, this, "dialog/dd.png", 0, 0, 4, 2);

		//Quit
		this.mQuitTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		this.mQuitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mQuitTexture, this, "story/quit.png", 0, 0);

		
		// All ten atlases must be loaded before any sprite built on them is drawn; the font goes
		// through the font manager on the next line.
		this.mEngine.getTextureManager().loadTextures(this.mQuitTexture, this.fontTexture, this.mochiTexture, this.backgroundTexture, this.fadeTexture, this.blackTexture, this.dialogFrame1, this.dialogFrame2, this.chachaTexture, this.otherTexture);
		this.mEngine.getFontManager().loadFont(this.font);
		
	}
	
	@Override
	public Scene onLoadScene() {
		this.scene = new Scene();
		
		this.background = new Sprite(0, 0, this.backgroundTextureRegion);
		
		this.fade = new Sprite(0, 0, this.fadeTextureRegion);
		// Starts fully transparent; the 4 s intro task raises it to 0.5.
		this.fade.setAlpha(0);
		this.black = new Sprite(0, 0, this.blackTextureRegion);
		
		// Starts at (160, 0); the 2 s intro task slides it down to y 320.
		this.mochi = new Sprite(160, 0, this.mochiTextureRegion);
		
		// Centred horizontally and resting on the bottom edge: x = (800 - frame width) / 2, y =
		// 480 - frame height. Both frames use this placement, and the steps switch which one is
		// visible.
		this.dialog1 = new Sprite((this.camera.getWidth() - this.dialogFrame1TextureRegion.getWidth()) / 2, this.camera.getHeight() - this.dialogFrame1TextureRegion.getHeight(), this.dialogFrame1TextureRegion);
		this.dialog2 = new Sprite((this.camera.getWidth() - this.dialogFrame2TextureRegion.getWidth()) / 2, this.camera.getHeight() - this.dialogFrame2TextureRegion.getHeight(), this.dialogFrame2TextureRegion);
		this.dialog1.setVisible(false);
		this.dialog2.setVisible(false);
		
		// Placed 40 pixels right of and 60 below dialog1's corner; the capacity is the length of
		// the ideographic-space string, 25 characters, and the longest text shown, 21 characters,
		// fits within it.
		this.line1 = new ChangeableText(this.dialog1.getX() + 40, this.dialog1.getY() + 60, this.font, "", "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		// Same left offset as line1, 45 pixels lower, with the same 25-character capacity and the
		// same deferred setText.
		this.line2 = new ChangeableText(this.dialog1.getX() + 40, this.dialog1.getY() + 105, this.font, "", "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		
		// x = (400 - tile width) / 2 centres the character in the left half of the screen; y
		// centres it vertically.
		this.chacha = new AnimatedSprite((this.camera.getWidth() / 2 - this.chachaTextureRegion.getTileWidth()) / 2, (this.camera.getHeight() - this.chachaTextureRegion.getTileHeight()) / 2, this.chachaTextureRegion);
		// Starts at the middle of the screen, x 400, at the top edge.
		this.other = new AnimatedSprite(this.camera.getWidth() / 2, 0, this.otherTextureRegion);
		
		// Anchored in the top-right corner: x = 800 minus the icon width, y 0.
		this.quit = new Sprite(CAMERA_WIDTH - this.mQuitTextureRegion.getWidth(), 0, this.mQuitTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Acts on release only; returning true for every action marks each touch on the
				// icon as handled. Cancelling the timer drops the current step's pending typing
				// tasks before leaving.
				if(pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					timer.cancel();
					Intent intent = new Intent(Dialog1_2.this, Stage.class);
					Bundle bundle = new Bundle();
					// Same extras as the tap path in onSceneTouchEvent; both ways of leaving must
					// stay in step.
					bundle.putString("MAP", "tmx/stage1_2.tmx");
					bundle.putString("STAGE", "1_2");
					intent.putExtras(bundle);
					// Set before finish() so onDestroy skips killing the process that Stage will
					// run in.
					nextStarted = true;
					startActivity(intent);
					finish();
					
		            // Applied right after finish() so the switch to Stage fades instead of using
		            // the default transition.
		            Dialog1_2.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				return true;
			}
		};
		this.scene.registerTouchArea(this.quit);
		// With binding on, the move and up events of a touch that went down on the quit icon keep
		// going to it, so the release is delivered there.
		this.scene.setTouchAreaBindingEnabled(true);
		
		// Both characters stay hidden until step 0 shows them.
		this.chacha.setVisible(false);
		this.other.setVisible(false);
		
		// Attach order is draw order, with later children on top: background, mochi, fade overlay,
		// black, characters, frames, text lines, then the quit icon.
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
		// Intro timeline measured from load completion: mochi drops at 2 s, the overlay fades at 4
		// s, and step 0 opens at 5 s.
		this.timer = new Timer();
		this.timer.schedule(new TimerTask(){
			@Override
			public void run() {
				// MoveModifier(duration, fromX, toX, fromY, toY): x stays where it is while y goes
				// from 0 to 320 in 0.5 s. The modifier is built on the timer thread; only its
				// registration is posted.
				MoveModifier mm = new MoveModifier(0.5f, Dialog1_2.this.mochi.getX(), Dialog1_2.this.mochi.getX(), 0, 320);
				// Registered on the update thread, which runs the modifiers.
				Dialog1_2.this.mEngine.runOnUpdateThread(new Runnable(){
					@Override
					public void run() {
						Dialog1_2.this.mochi.registerEntityModifier(mm);
					}
				});
			}
		}, 2000);
		this.timer.schedule(new TimerTask(){
			@Override
			public void run() {
				// Fades the overlay from its current alpha, 0, to 0.5 over one second.
				AlphaModifier aa = new AlphaModifier(1, Dialog1_2.this.fade.getAlpha(), 0.5f);
				// Registered on the update thread, which runs the modifiers.
				Dialog1_2.this.mEngine.runOnUpdateThread(new Runnable(){
					@Override
					public void run() {
						Dialog1_2.this.fade.registerEntityModifier(aa);
					}
				});
			}
		}, 4000);
		this.timer.schedule(new TimerTask(){
			@Override
			public void run() {
				// Opens step 0; the update handler starts it on its next frame.
				Dialog1_2.this.isStop = false;
			}
		}, 5000);
		
		// Before the 5 s task, isStop is true and isOver false, so onSceneTouchEvent returns false
		// and taps do nothing.
		this.scene.setOnSceneTouchListener(this);
		
		// Runs every frame on the update thread. Each step block needs !isStop and sets isStop at
		// its end, so it runs once per tap; since step cannot change inside onUpdate, at most one
		// block runs per frame.
		this.scene.registerUpdateHandler(new IUpdateHandler(){
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Running delay in ms for the next task; every block starts at 0 and adds 100
				// before each schedule, so its first task fires at 100 ms.
				int time = 0;
				if(Dialog1_2.this.step == 0 && !Dialog1_2.this.isStop){
					// Step 0 timeline: line1 gets 9 texts at 100 to 900 ms, line2 gets 9 at 1000
					// to 1800 ms, and isOver is set at 1900 ms.
					int interval = 100;
					Dialog1_2.this.dialog1.setVisible(true);
					Dialog1_2.this.chacha.setCurrentTileIndex(8);
					Dialog1_2.this.chacha.setVisible(true);
					Dialog1_2.this.other.setCurrentTileIndex(7);
					Dialog1_2.this.other.setVisible(true);
					// A new Timer for each step; a Timer runs its tasks one after another on a
					// single background thread, in order of delay.
					Dialog1_2.this.timer = new Timer();
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("我");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("我蒐");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("我蒐集");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("我蒐集一");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("我蒐集一堆");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("我蒐集一堆豆");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("我蒐集一堆豆子");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("我蒐集一堆豆子了");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("我蒐集一堆豆子了 ,");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line2.setText("怎");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line2.setText("怎麼");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line2.setText("怎麼還");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line2.setText("怎麼還沒");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line2.setText("怎麼還沒回");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line2.setText("怎麼還沒回到");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line2.setText("怎麼還沒回到皇");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line2.setText("怎麼還沒回到皇宮");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line2.setText("怎麼還沒回到皇宮 ? ");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							// Last task of step 0: from here on a tap can advance the script.
							Dialog1_2.this.isOver = true;
						}
					}, time += interval);
					// Set now, not when typing ends, so the next frame does not schedule this step
					// a second time.
					Dialog1_2.this.isStop = true;
				}
				// Step 1 timeline: 13 line1 texts at 100 to 1300 ms, 4 line2 texts at 1400 to 1700
				// ms, isOver at 1800 ms.
				if(Dialog1_2.this.step == 1 && !Dialog1_2.this.isStop){
					int interval = 100;
					// These clears pass through the same update-thread queue as the typed text, so
					// they land well before the first new text at 100 ms.
					Dialog1_2.this.line1.setText("");
					Dialog1_2.this.line2.setText(""); 
					Dialog1_2.this.dialog1.setVisible(false);
					// Frames swap and both characters get new poses: chacha tile 17, other tile 2.
					Dialog1_2.this.dialog2.setVisible(true);
					Dialog1_2.this.chacha.setCurrentTileIndex(17);
					Dialog1_2.this.other.setCurrentTileIndex(2);
					Dialog1_2.this.timer = new Timer();
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔 …");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔 … 那");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔 … 那個");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔 … 那個 …");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔 … 那個 … 等");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔 … 那個 … 等你");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔 … 那個 … 等你蒐");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔 … 那個 … 等你蒐集");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔 … 那個 … 等你蒐集的");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔 … 那個 … 等你蒐集的夠");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔 … 那個 … 等你蒐集的夠多");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔 … 那個 … 等你蒐集的夠多 ,");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line2.setText("就");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line2.setText("就可");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line2.setText("就可以");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line2.setText("就可以 …");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.isOver = true;
						}
					}, time += interval);
					Dialog1_2.this.isStop = true;
				}
				// Step 2 timeline: dialog1 is back, 15 line1 texts at 100 to 1500 ms, line2 stays
				// empty, chacha is hidden at 1600 ms and isOver is set at 1700 ms.
				if(Dialog1_2.this.step == 2 && !Dialog1_2.this.isStop){
					int interval = 100;
					Dialog1_2.this.line1.setText("");
					Dialog1_2.this.line2.setText(""); 
					Dialog1_2.this.dialog1.setVisible(true);
					Dialog1_2.this.dialog2.setVisible(false);
					Dialog1_2.this.chacha.setCurrentTileIndex(1);
					Dialog1_2.this.other.setCurrentTileIndex(6);
					Dialog1_2.this.timer = new Timer();
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔喔");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔喔 !");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔喔 ! 原");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔喔 ! 原來");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔喔 ! 原來是");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔喔 ! 原來是我");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔喔 ! 原來是我蒐");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔喔 ! 原來是我蒐集");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔喔 ! 原來是我蒐集的");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔喔 ! 原來是我蒐集的不");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔喔 ! 原來是我蒐集的不夠");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔喔 ! 原來是我蒐集的不夠多 ,");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔喔 ! 原來是我蒐集的不夠多 , 掰");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("喔喔 ! 原來是我蒐集的不夠多 , 掰 ~");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							// Hides chacha for the rest of the scene; no later step shows it
							// again.
							Dialog1_2.this.chacha.setVisible(false);
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.isOver = true;
						}
					}, time += interval);
					Dialog1_2.this.isStop = true;
				}
				// Step 3 leaves line2 alone, since step 2 already emptied it and wrote nothing
				// there; one text at 100 ms, isOver at 200 ms.
				if(Dialog1_2.this.step == 3 && !Dialog1_2.this.isStop){
					//……
					int interval = 100;
					Dialog1_2.this.line1.setText("");
					Dialog1_2.this.dialog1.setVisible(false);
					Dialog1_2.this.dialog2.setVisible(true);
					Dialog1_2.this.other.setCurrentTileIndex(0);
					Dialog1_2.this.timer = new Timer();
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("……");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.isOver = true;
						}
					}, time += interval);
					Dialog1_2.this.isStop = true;
				}
				// Step 4 keeps dialog2 from step 3 and changes only other's pose; the four texts
				// arrive at 100 to 400 ms.
				if(Dialog1_2.this.step == 4 && !Dialog1_2.this.isStop){
					int interval = 100;
					Dialog1_2.this.line1.setText("");
					Dialog1_2.this.other.setCurrentTileIndex(3);
					Dialog1_2.this.timer = new Timer();
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("z");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("zZ");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("zZz");
						}
					}, time += interval);
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.line1.setText("zZzZ");
						}
					}, time += interval);
					// At 500 ms; after this, a tap opens the stage.
					Dialog1_2.this.timer.schedule(new TimerTask(){
						@Override
						public void run() {
							Dialog1_2.this.isOver = true;
						}
					}, time += interval);
					Dialog1_2.this.isStop = true;
				}
			}
			// The handler keeps no state of its own, so there is nothing to reset.
			@Override
			public void reset() {
				
			}	
		});
	}

	/**
	 * Returns false while a step is still typing or before step 0 opens, leaving the touch
	 * unhandled; once isStop and isOver are both true, every event is consumed.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// The final step reacts to ACTION_DOWN only, as the steps do, and leaves this activity
		// once.
		if(this.step == 4 && this.isStop && this.isOver && pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
			Intent intent = new Intent(Dialog1_2.this, Stage.class);
			Bundle bundle = new Bundle();
			bundle.putString("MAP", "tmx/stage1_2.tmx");
			bundle.putString("STAGE", "1_2");
			intent.putExtras(bundle);
			// Set before finish() so onDestroy does not kill the process Stage will run in.
			nextStarted = true;
			startActivity(intent);
			finish();
			
            Dialog1_2.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		} else if(this.isStop && this.isOver) {
			if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
				this.step++;
				this.isStop = false;
				this.isOver = false;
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
		// after the finish() calls that start Stage, which runs in the same process.
		if(!nextStarted) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		// Only a hint to the collector; the VM is free to ignore it.
		System.gc(); 
	} 
}
