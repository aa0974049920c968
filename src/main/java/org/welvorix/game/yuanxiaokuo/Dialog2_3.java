/*
 * Plays a scripted two-portrait dialogue cut-scene on an 800x480 AndEngine scene, then opens the
 * Stage activity for the 2_3 map. The engine calls onLoadEngine, onLoadResources and onLoadScene
 * in that order to set up the camera, upload textures and the font, and build the sprite tree.
 * onLoadComplete then starts a timed intro and a per-frame update handler. The fields step, isStop
 * and isOver are a small state machine shared by that handler, Timer threads and the touch
 * listener: a line starts when isStop is false, Timer tasks type it out and set isOver, and a tap
 * advances step.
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
 * The activity is its own scene touch listener, but it is only attached in onLoadComplete, so
 * onSceneTouchEvent sees no taps before then.
 */
public class Dialog2_3 extends BaseGameActivity implements Scene.IOnSceneTouchListener {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final int CAMERA_WIDTH = 800;
	/**
	 * The camera is fixed at this size; layout below reads it back through camera.getWidth() and
	 * getHeight().
	 */
	private static final int CAMERA_HEIGHT = 480;
	// ===========================================================
	// Fields
	// ===========================================================
	private Camera camera;
	// 元糰
	private BitmapTextureAtlas mochiTexture;
	/**
	 * Drawn at x=160; the intro later slides it down from y=0 to y=320.
	 */
	private TextureRegion mochiTextureRegion;
	private Sprite mochi;
	
	// Background
	private BitmapTextureAtlas backgroundTexture;
	private TextureRegion backgroundTextureRegion;
	private Sprite background;
	// fade
	private BitmapTextureAtlas fadeTexture;
	private TextureRegion fadeTextureRegion;
	/**
	 * Starts fully transparent and is faded to half opacity during the intro. Because it is
	 * attached after background and mochi, it dims both of them.
	 */
	private Sprite fade;
	// black
	private BitmapTextureAtlas blackTexture;
	private TextureRegion blackTextureRegion;
	private Sprite black;
	
	// dialog
	private BitmapTextureAtlas dialogFrame1, dialogFrame2;
	/**
	 * Even steps show dialog1 and odd steps show dialog2. From step 0 on, exactly one of the two
	 * is visible.
	 */
	private TextureRegion dialogFrame1TextureRegion, dialogFrame2TextureRegion;
	private Sprite dialog1, dialog2;
	
	// 菜菜頭像
	private BitmapTextureAtlas chachaTexture;
	private TiledTextureRegion chachaTextureRegion;
	/**
	 * The sheet is cut into 9 columns by 2 rows, giving 18 frames with indices 0 to 17. The steps
	 * use indices up to 15.
	 */
	private AnimatedSprite chacha;
	// 對方頭像
	private BitmapTextureAtlas otherTexture;
	private TiledTextureRegion otherTextureRegion;
	/**
	 * The sheet is cut into 3 columns by 2 rows, giving 6 frames with indices 0 to 5. Every step
	 * picks one of these.
	 */
	private AnimatedSprite other;
	
	// Timer
	private Timer timer;
	// char board
	private ChangeableText line1, line2;
	// font
	private BitmapTextureAtlas fontTexture;
	/**
	 * Glyphs are rendered into fontTexture, so the font works only after both that atlas and the
	 * font itself are loaded at the end of onLoadResources.
	 */
	private Font font;
	
	// Quit Button
	private BitmapTextureAtlas mQuitTexture;
	private Sprite quit;
	private TextureRegion mQuitTextureRegion;
	
	/**
	 * The index of the current dialogue line, from 0 to 8. Only onSceneTouchEvent increments it.
	 */
	private int step = 0;
	/**
	 * While true, no step block in the update handler may run. It starts true, so nothing is shown
	 * until the 5000 ms intro task clears it. Each step block sets it back to true, so each block
	 * runs exactly once per step.
	 */
	private volatile boolean isStop = true;
	/**
	 * Set by each step's last Timer task once the typing has finished. Taps advance the dialogue
	 * only while it is true, and it is reset to false on each advance.
	 */
	private volatile boolean isOver = false;
	// Set when the cut-scene opens its stage; onDestroy then leaves the process alone.
	private boolean nextStarted = false;
	/**
	 * Kept in a field because onLoadComplete registers the touch listener and the update handler
	 * on the same scene that onLoadScene returned.
	 */
	private Scene scene;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public Engine onLoadEngine() {
		this.camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// This requests fullscreen landscape. RatioResolutionPolicy scales the 800:480 view to the
		// screen while keeping that aspect ratio.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT),
				this.camera).setNeedsMusic(true).setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {

		// 載入字型
		fontTexture = new BitmapTextureAtlas(1024, 1024,TextureOptions.DEFAULT);
		// The font is 32 px, antialiased and drawn in rgb(99,69,66). All dialogue text in both
		// lines uses it.
		font = new Font(fontTexture, Typeface.DEFAULT, 32, true, Color.rgb(99,69,66));
		
		// 元糰
		mochiTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		// Each image is placed at (0,0) of its own atlas, so every atlas holds one image. An atlas
		// must be at least as large as its image in both dimensions.
		mochiTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mochiTexture, this, "dialog/e.png", 0, 0);
		// background
		backgroundTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTexture, this, "dialog/story_bg_2.png", 0, 0);
		// fade
		fadeTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		fadeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(fadeTexture, this, "FadeBackground.png", 0,0);
		// black
		blackTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		blackTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(blackTexture, this, "dialog/black.png", 0,0);

		// frame
		dialogFrame1 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
		dialogFrame1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(dialogFrame1, this, "dialog/frame1.png", 0, 0);
		dialogFrame2 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
		dialogFrame2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(dialogFrame2, this, "dialog/frame2.png", 0, 0);
		
		// 頭像
		chachaTexture = new BitmapTextureAtlas(2048, 512, TextureOptions.DEFAULT);
		// For a tiled region, each tile is the image width divided by the column count and the
		// image height divided by the row count. Here that is 9 by 2 for chacha and 3 by 2 for
		// other.
		chachaTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(chachaTexture, this, "dialog/ee.png",0, 0, 9,2);
		otherTexture = new BitmapTextureAtlas(2048, 1024, TextureOptions.DEFAULT);
		otherTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(otherTexture, this, "dialog/cc.png",0, 0, 3,2);
		// Quit Button
		mQuitTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		mQuitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mQuitTexture, this, "story/quit.png", 0, 0);

		
		// Only atlases passed here are uploaded. A new atlas added above must also be listed here
		// to be drawn.
		mEngine.getTextureManager().loadTextures(mQuitTexture,fontTexture, mochiTexture, backgroundTexture,
				fadeTexture, blackTexture , dialogFrame1 , dialogFrame2 , chachaTexture , otherTexture);
		// 載入字型
		mEngine.getFontManager().loadFont(font);

	}

	@Override
	public Scene onLoadScene() {
		// 首先建立Scene
		this.scene = new Scene();
		// 加入背景

		background = new Sprite(0, 0, backgroundTextureRegion);
		
		// add fade
		fade = new Sprite(0, 0, fadeTextureRegion);
		// Alpha 0 hides the overlay from the first frame. The 4000 ms intro task then fades it in.
		fade.setAlpha(0);
		// add black
		black = new Sprite(0, 0, blackTextureRegion);
		
		// add mochi
		mochi = new Sprite(160, 0, mochiTextureRegion);
		
		// add Dialog
		dialog1 = new Sprite((this.camera.getWidth()-dialogFrame1TextureRegion.getWidth())/2,
							 this.camera.getHeight()-dialogFrame1TextureRegion.getHeight(),
							 dialogFrame1TextureRegion);
		
		// Both frames are centred horizontally and sit on the bottom edge: x = (800 - width) / 2
		// and y = 480 - height. For example, a 700x200 frame would sit at (50, 280).
		dialog2 = new Sprite((this.camera.getWidth()-dialogFrame2TextureRegion.getWidth())/2,
				 			 this.camera.getHeight()-dialogFrame2TextureRegion.getHeight(),
				 			 dialogFrame2TextureRegion);
		 
		// 設定為不可見
		dialog1.setVisible(false);
		// Both frames stay hidden through the intro. Step 0 is the first to show one.
		dialog2.setVisible(false);
		
		// add Text
		
		line1 = new ChangeableText(dialog1.getX()+40, dialog1.getY()+60 , font, "" , "　　　　　　　　　　　　　　　　　　　　　　　　　　　".length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		
		// Both text lines are placed relative to dialog1's top-left corner, at (40, 60) and (40,
		// 105). The same positions are used while dialog2 is showing. Each line's character
		// capacity is the length of its string of full-width spaces, not the text it later shows.
		line2 = new ChangeableText(dialog1.getX()+40, dialog1.getY()+105 , font, "" , "　　　　　　　　　　　　　　　　　　　　　　　　　".length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		 
		// add chacha
		chacha = new AnimatedSprite(
				(this.camera.getWidth() / 2 - chachaTextureRegion.getTileWidth()) / 2,
				(this.camera.getHeight() - chachaTextureRegion.getTileHeight()) / 2,
				chachaTextureRegion);
		// other starts at the horizontal centre (x=400) on the top edge, filling from the right
		// half. chacha is centred inside the left half: x = (400 - tileWidth) / 2 and y = (480 -
		// tileHeight) / 2.
		other = new AnimatedSprite(
			    this.camera.getWidth() / 2,
				0,				
				otherTextureRegion);
		
		// add Quit button
		quit = new Sprite(CAMERA_WIDTH-mQuitTextureRegion.getWidth(),0,mQuitTextureRegion){
			// The quit sprite sits in the top-right corner, at x = 800 minus its width and y = 0.
			@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// Acting on ACTION_UP means leaving happens when the finger is lifted, not on
					// press.
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
						// Cancelling the current Timer drops its pending typing tasks before the
						// activity finishes.
						timer.cancel();
						Intent intent = new Intent(Dialog2_3.this,Stage.class);
						Bundle bundle = new Bundle();
						// These extras match the tap path in onSceneTouchEvent. Both places must
						// be changed together.
						bundle.putString("MAP","tmx/stage2_3.tmx");
						bundle.putString("STAGE","2_3");
						intent.putExtras(bundle);
						// 開啟遊戲
						nextStarted = true;
						startActivity(intent);
						finish();
						// Called right after startActivity and finish, so the fadein and fadeout
						// animations replace the default transition.
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			
					}
					// Returning true for every action means the quit area consumes the whole
					// gesture, not just the ACTION_UP.
					return true;
				}
			
		};
		this.scene.registerTouchArea(quit);
		// With binding on, a gesture that began on the quit sprite keeps going to it even if the
		// finger slides off. This lets its ACTION_UP still arrive.
		this.scene.setTouchAreaBindingEnabled(true);
		
		// 先隱藏人物
		chacha.setVisible(false);
		other.setVisible(false);
		
		// 依照順序將背景物件加進scene中
		this.scene.attachChild(background);
		// Children are drawn in attach order, with later ones on top: background, mochi, fade,
		// black, the portraits, both frames, both text lines, and quit last.
		this.scene.attachChild(mochi);
		this.scene.attachChild(fade);
		this.scene.attachChild(black);
		this.scene.attachChild(chacha);
		this.scene.attachChild(other);
		this.scene.attachChild(dialog1);
		this.scene.attachChild(dialog2);
		this.scene.attachChild(line1);
		this.scene.attachChild(line2);
		this.scene.attachChild(quit);

		// 傳給EngineActivity
		return this.scene;


	}

	@Override
	public void onLoadComplete() {
		// The intro runs on a timeline: at 2000 ms mochi drops, at 4000 ms the overlay fades in,
		// and at 5000 ms the first line is unlocked.
		timer = new Timer();
		timer.schedule(new TimerTask(){
			@Override
			public void run(){
				// The arguments are duration, fromX, toX, fromY and toY. x stays at 160 while y
				// moves from 0 to 320 over 0.5 s, ending at 2500 ms.
				MoveModifier mm = new MoveModifier(0.5f,mochi.getX(),mochi.getX(),0,320);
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
			public void run(){
				// Fades from the current alpha (0) to 0.5 over 1 s. This finishes at 5000 ms, as
				// step 0 unlocks.
				AlphaModifier aa = new AlphaModifier(1.0f,fade.getAlpha(),0.5f);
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
			public void run(){
				// This is the first time isStop becomes false. With step still 0, the next frame
				// runs the step 0 block.
				Dialog2_3.this.isStop = false;
			}
		}, 5000);
		
		// Touches are only listened for from here on, which is after the scene is built.
		this.scene.setOnSceneTouchListener(this);
		// Called once per frame on the update thread. Every block below checks its step and
		// requires isStop to be false, so at most one block starts per frame and it does not
		// repeat.
		scene.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Step 0 also reveals the two portraits, which stayed hidden through the intro.
				if(step==0&&isStop==false){
					// t is the schedule offset in ms. Each t+=100 places the next character 100 ms
					// after the previous one. In this block the 12 text tasks run at 100 to 1200
					// ms and isOver is set at 1300 ms.
					int t = 0;
					dialog1.setVisible(true);
					chacha.setCurrentTileIndex(1);
					other.setCurrentTileIndex(3);
					chacha.setVisible(true);
					other.setVisible(true);
					
					// Each step gets a new Timer, which replaces the field's reference to the
					// previous one.
					timer = new Timer();
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("師");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("師父");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("師父 !");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("師父 ! 我");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("師父 ! 我蒐");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("師父 ! 我蒐集");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("師父 ! 我蒐集了");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("師父 ! 我蒐集了好");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("師父 ! 我蒐集了好多");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("師父 ! 我蒐集了好多豆");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("師父 ! 我蒐集了好多豆子");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("師父 ! 我蒐集了好多豆子 .");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							// This uses t+100 rather than t+=100 because it is the last task; it
							// lands 100 ms after the final character.
							Dialog2_3.this.isOver = true;
						}
					}, t+100);
					// Without this reset the block would schedule its tasks again on every frame.
					// isOver is still false, so taps are ignored until the typing ends.
					isStop = true;
				}
				if(step == 1&&isStop==false){
					int t = 0;
					// The overridden setText queues this clear on the update thread. It takes
					// effect before the first character task, which fires 100 ms later.
					line1.setText("");
					dialog1.setVisible(false);
					// Showing dialog2 and hiding dialog1 is the frame swap that every odd step
					// makes.
					dialog2.setVisible(true);
					// The new tile indices change both portraits' expressions for this line.
					chacha.setCurrentTileIndex(10);
					other.setCurrentTileIndex(2);
					timer = new Timer();
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我什");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我什麼");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我什麼時");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我什麼時候");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我什麼時候變");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我什麼時候變成");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我什麼時候變成你");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我什麼時候變成你的");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我什麼時候變成你的師");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我什麼時候變成你的師父");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我什麼時候變成你的師父了");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我什麼時候變成你的師父了 ?");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							// This step has 13 text tasks, so isOver is set at 1400 ms.
							Dialog2_3.this.isOver = true;
						}
					}, t+100);
					isStop = true;
				}
				// Step 2 switches back to dialog1 and types 18 characters, setting isOver at 1900
				// ms.
				if(step==2&&isStop==false){
					int t = 0;
					line1.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(0);
					other.setCurrentTileIndex(5);
					timer = new Timer();
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我現");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我現在");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我現在有");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我現在有足");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我現在有足夠");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我現在有足夠勇");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我現在有足夠勇氣");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我現在有足夠勇氣去");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我現在有足夠勇氣去挑");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我現在有足夠勇氣去挑戰");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我現在有足夠勇氣去挑戰饕");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我現在有足夠勇氣去挑戰饕餮");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我現在有足夠勇氣去挑戰饕餮姥");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我現在有足夠勇氣去挑戰饕餮姥姥");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我現在有足夠勇氣去挑戰饕餮姥姥了");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我現在有足夠勇氣去挑戰饕餮姥姥了嗎");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我現在有足夠勇氣去挑戰饕餮姥姥了嗎 ?");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							// 18 text tasks end at 1800 ms, so this task fires at 1900 ms.
							Dialog2_3.this.isOver = true;
						}
					}, t+100);
					isStop = true;
				}
				// Step 3 uses dialog2 and types 22 characters, setting isOver at 2300 ms.
				if(step==3&&isStop==false){
					int t = 0;
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(9);
					other.setCurrentTileIndex(1);
					timer = new Timer();
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我問");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我問問");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我問問你");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我問問你 ,");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我問問你 , 你");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我問問你 , 你剛");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我問問你 , 你剛剛");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我問問你 , 你剛剛經");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我問問你 , 你剛剛經過");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我問問你 , 你剛剛經過那");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我問問你 , 你剛剛經過那個");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我問問你 , 你剛剛經過那個石");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我問問你 , 你剛剛經過那個石階");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我問問你 , 你剛剛經過那個石階上");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我問問你 , 你剛剛經過那個石階上面");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我問問你 , 你剛剛經過那個石階上面有");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我問問你 , 你剛剛經過那個石階上面有幾");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我問問你 , 你剛剛經過那個石階上面有幾根");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我問問你 , 你剛剛經過那個石階上面有幾根石");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我問問你 , 你剛剛經過那個石階上面有幾根石柱");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我問問你 , 你剛剛經過那個石階上面有幾根石柱 ?");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							// 22 text tasks end at 2200 ms, so this task fires at 2300 ms.
							Dialog2_3.this.isOver = true;
						}
					}, t+100);
					isStop = true;
				}
				// Step 4 types 9 characters, setting isOver at 1000 ms.
				if(step==4&&isStop==false){
					int t = 0;
					line1.setText("");
					// Step 4 is the only block that also clears line2.
					line2.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(2);
					other.setCurrentTileIndex(4);
					timer = new Timer();
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我 …");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我 ……");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我 …… 我");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我 …… 我不");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我 …… 我不知");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我 …… 我不知道");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我 …… 我不知道 …");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("我 …… 我不知道 ……");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							Dialog2_3.this.isOver = true;
						}
					}, t+100);
					isStop = true;
				}
				// Step 5 uses dialog2 and types 22 characters, setting isOver at 2300 ms.
				if(step==5&&isStop==false){
					int t = 0;
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);				
					chacha.setCurrentTileIndex(11);
					other.setCurrentTileIndex(2);
					timer = new Timer();
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("笨");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("笨蛋");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("笨蛋 !");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("笨蛋 ! 你");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("笨蛋 ! 你當");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("笨蛋 ! 你當然");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("笨蛋 ! 你當然不");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("笨蛋 ! 你當然不知");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("笨蛋 ! 你當然不知道");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("笨蛋 ! 你當然不知道 !");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("笨蛋 ! 你當然不知道 ! 你");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("笨蛋 ! 你當然不知道 ! 你是");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("笨蛋 ! 你當然不知道 ! 你是閉");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("笨蛋 ! 你當然不知道 ! 你是閉著");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("笨蛋 ! 你當然不知道 ! 你是閉著眼");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("笨蛋 ! 你當然不知道 ! 你是閉著眼睛");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("笨蛋 ! 你當然不知道 ! 你是閉著眼睛滾");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("笨蛋 ! 你當然不知道 ! 你是閉著眼睛滾過");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("笨蛋 ! 你當然不知道 ! 你是閉著眼睛滾過來");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("笨蛋 ! 你當然不知道 ! 你是閉著眼睛滾過來的");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("笨蛋 ! 你當然不知道 ! 你是閉著眼睛滾過來的 !");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("笨蛋 ! 你當然不知道 ! 你是閉著眼睛滾過來的 !!");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							Dialog2_3.this.isOver = true;
						}
					}, t+100);
					isStop = true;
				}
				// Step 6 returns to dialog1 and types 16 characters, setting isOver at 1700 ms.
				if(step==6&&isStop==false){
					int t = 0;
					line1.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);				
					chacha.setCurrentTileIndex(6);
					other.setCurrentTileIndex(5);
					timer = new Timer();
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("喔");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("喔嗚");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("喔嗚 !");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("喔嗚 ! 被");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("喔嗚 ! 被發");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("喔嗚 ! 被發現");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("喔嗚 ! 被發現了");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("喔嗚 ! 被發現了 ,");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("喔嗚 ! 被發現了 , 那");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("喔嗚 ! 被發現了 , 那邊");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("喔嗚 ! 被發現了 , 那邊感");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("喔嗚 ! 被發現了 , 那邊感覺");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("喔嗚 ! 被發現了 , 那邊感覺很");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("喔嗚 ! 被發現了 , 那邊感覺很恐");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("喔嗚 ! 被發現了 , 那邊感覺很恐怖");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("喔嗚 ! 被發現了 , 那邊感覺很恐怖 …");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							Dialog2_3.this.isOver = true;
						}
					}, t+100);
					isStop = true;
				}
				// Step 7 uses dialog2 and types 14 characters, setting isOver at 1500 ms.
				if(step==7&&isStop==false){
					int t = 0;
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);				
					chacha.setCurrentTileIndex(15);
					other.setCurrentTileIndex(2);
					timer = new Timer();
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("欠");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("欠磨");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("欠磨練 ");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("欠磨練 !");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("欠磨練 ! 快");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("欠磨練 ! 快給");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("欠磨練 ! 快給我");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("欠磨練 ! 快給我回");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("欠磨練 ! 快給我回去");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("欠磨練 ! 快給我回去蒐");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("欠磨練 ! 快給我回去蒐集");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("欠磨練 ! 快給我回去蒐集豆");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("欠磨練 ! 快給我回去蒐集豆子");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("欠磨練 ! 快給我回去蒐集豆子 !");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							Dialog2_3.this.isOver = true;
						}
					}, t+100);
					isStop = true;
				}
				// Step 8 is the final line: 4 text tasks at 100 to 400 ms, with isOver set at 500
				// ms. After that, onSceneTouchEvent's first branch takes over.
				if(step==8&&isStop==false){
					int t = 0;
					line1.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);				
					chacha.setCurrentTileIndex(7);
					other.setCurrentTileIndex(5);
					timer = new Timer();
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("是");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("是 !");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("是 !!");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("是 !!!");
						}
					}, t+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							Dialog2_3.this.isOver = true;
						}
					}, t+100);
					isStop = true;
				}
			}

			// No state is kept for the handler to reset.
			@Override
			public void reset() {
			}

		});

	}
	
	@Override
	public boolean onSceneTouchEvent(final Scene pScene,final TouchEvent pSceneTouchEvent) {
		// Step 8 is the last line of dialogue; once its text has finished typing, ACTION_DOWN leaves
		// for the stage, so a tap launches it once.
		if ( step==8&&isStop&&isOver==true&&pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN) {
				// These extras must stay the same as those sent by the quit button.
				Intent intent = new Intent(Dialog2_3.this,Stage.class);
				Bundle bundle = new Bundle();
				bundle.putString("MAP","tmx/stage2_3.tmx");
				bundle.putString("STAGE","2_3");
				intent.putExtras(bundle);
				// 開啟遊戲
				nextStarted = true;
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}else if( isStop==true&&isOver==true){
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
				// The next frame's update handler runs the block for the new step. step never
				// passes 8, because at step 8 an ACTION_DOWN is taken by the first branch.
				step ++;
				isStop = false;
				isOver = false;
			}
		}else{
			// Returning false means touches during the intro or while a line is typing are not
			// handled here.
			return false;
		}
		return true;
	}


	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	protected void onDestroy() {
		// The superclass teardown runs before the process may be ended below.
		super.onDestroy();
		// Ending the process after destroy, when the player leaves the game from here, means no
		// state or timer threads from this activity outlive it. Once Stage is started the process
		// is left alone, as Stage runs in it.
		if(!nextStarted){
			// Killing its own process ends execution here. So System.gc() below is reached only
			// when Stage was started.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		// This runs only on the path where Stage was launched and the process stays alive.
		System.gc();
	}
}
