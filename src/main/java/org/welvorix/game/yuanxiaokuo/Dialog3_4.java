/*
 * Plays a scripted dialogue cut-scene in an AndEngine activity, then opens the Stage activity for
 * map tmx/stage3_4.tmx. After loading, one Timer does three things: it drops a sprite at 2 s,
 * fades an overlay to half opacity at 4 s, and clears isStop at 5 s, which lets the update handler
 * run step 0. Each step swaps the dialogue frame and the character tiles, then schedules Timer
 * tasks. These type one character every 100 ms into two ChangeableTexts and finally set isOver. A
 * tap is accepted only when isStop and isOver are both true: it advances step and clears both
 * flags so the next frame runs the following step, and after step 11 it starts Stage instead. The
 * quit sprite skips to Stage at any time with the same extras.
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

@SuppressWarnings("deprecation")
public class Dialog3_4 extends BaseGameActivity implements Scene.IOnSceneTouchListener {

	/**
	 * True while no step is due to start. The update handler runs step N only while this is false,
	 * and each step sets it back to true in the same frame, so its typing is scheduled once.
	 * Starting at true holds step 0 back until the 5000 ms task clears it. It is volatile because
	 * Timer threads write it and the update thread reads it.
	 */
	private volatile boolean isStop = true;
	/**
	 * Set by the last Timer task of each step, 100 ms after the last character appears. Until then
	 * taps are not consumed and cannot advance the dialogue. It is volatile for the same
	 * cross-thread reason as isStop.
	 */
	private volatile boolean isOver = false;
	// Set when the cut-scene opens its stage; onDestroy then leaves the process alone.
	private boolean nextStarted = false;
	/**
	 * Index of the current dialogue step, 0 to 11. Only onSceneTouchEvent increments it, and it
	 * never goes past 11 there, because at 11 a finished tap starts Stage instead of incrementing.
	 */
	private int step = 0;
	/**
	 * Virtual resolution: the camera, the resolution policy, the quit placement and all centring
	 * formulas below work in these 800 × 480 units.
	 */
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;
	
	private Camera camera;
	/**
	 * Holds the Timer created most recently: the one from onLoadComplete until step 0 starts, then
	 * the one made by the current step. The quit sprite cancels whichever Timer it holds at that
	 * moment.
	 */
	private Timer timer;
	private Scene scene;
	private Sprite background;
	private Sprite mochi;
	/**
	 * Two text rows drawn over whichever dialogue frame is shown. Within a step, line2 starts
	 * typing only after line1 has received its last character.
	 */
	private ChangeableText line1, line2;
	private Sprite quit;
	private Sprite fade;
	private Sprite black;
	private Sprite dialog1, dialog2;
	/**
	 * Tiled sprites whose tile is switched at each step to change the shown pose: chacha uses an
	 * 18-tile sheet (indices 0 to 17), other an 8-tile sheet (0 to 7).
	 */
	private AnimatedSprite chacha;
	private AnimatedSprite other;
	
	private Font font;
	private BitmapTextureAtlas fontTexture;
	private BitmapTextureAtlas backgroundTexture;
	private BitmapTextureAtlas fadeTexture;
	private BitmapTextureAtlas mochiTexture;
	private BitmapTextureAtlas blackTexture;
	private BitmapTextureAtlas dialogFrame1;
	private BitmapTextureAtlas dialogFrame2;
	private BitmapTextureAtlas chachaTexture;
	private BitmapTextureAtlas otherTexture;
	
	private BitmapTextureAtlas mQuitTexture;
	
	private TextureRegion backgroundTextureRegion;
	private TextureRegion fadeTextureRegion;
	private TextureRegion mochiTextureRegion;
	private TextureRegion blackTextureRegion;
	private TextureRegion dialogFrame1TextureRegion;
	private TextureRegion dialogFrame2TextureRegion;
	private TiledTextureRegion chachaTextureRegion;
	private TiledTextureRegion otherTextureRegion;
	
	private TextureRegion mQuitTextureRegion;

	/**
	 * All setup happens in the BaseGameActivity callbacks onLoadEngine, onLoadResources,
	 * onLoadScene and onLoadComplete, which run in that order; the constructor does nothing.
	 */
	public Dialog3_4() {
	}

	/**
	 * Builds a full-screen landscape engine whose camera sees the 800 × 480 area from the origin.
	 * RatioResolutionPolicy scales that area to the screen while keeping its 5:3 aspect, so every
	 * coordinate below is in these units whatever the device size.
	 */
	@Override
	public Engine onLoadEngine() {
		camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new Engine(
				new EngineOptions(
						true, 
						EngineOptions.ScreenOrientation.LANDSCAPE,
						new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), 
						camera)
				.setNeedsMusic(true)
				.setNeedsSound(true));
	}

	/**
	 * Creates each texture atlas with its image at offset 0,0, then loads all of them in one call.
	 * Each atlas side is a power of two, as AndEngine's bitmap atlases require, and must be at
	 * least as large as the image placed in it.
	 */
	@Override
	public void onLoadResources() {
		// The font draws its glyphs into this 1024 × 1024 atlas, in the default typeface at size
		// 32, antialiased, in colour rgb(99, 69, 66).
		fontTexture = new BitmapTextureAtlas(1024, 1024,
				TextureOptions.DEFAULT);
		font = new Font(fontTexture, Typeface.DEFAULT, 32, true,
				Color.rgb(99, 69, 66));

		// A 64 × 64 atlas, so the image placed in it can be at most 64 units on each side; the
		// quit atlas below has the same limit.
		mochiTexture = new BitmapTextureAtlas(64, 64,
			TextureOptions.DEFAULT);
		mochiTextureRegion = BitmapTextureAtlasTextureRegionFactory
			.createFromAsset(mochiTexture, this, "dialog/e.png", 0, 0);
		
		// A 1024 × 512 atlas, large enough to hold an image covering the whole 800 × 480 view; the
		// fade and black layers use the same size.
		backgroundTexture = new BitmapTextureAtlas(1024, 512,
				TextureOptions.DEFAULT);
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(backgroundTexture, this, "dialog/story_bg_3.png", 0, 0);
		
		fadeTexture = new BitmapTextureAtlas(1024, 512,
				TextureOptions.DEFAULT);
		fadeTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(fadeTexture, this, "FadeBackground.png", 0, 0);

		blackTexture = new BitmapTextureAtlas(1024, 512,
				TextureOptions.DEFAULT);
		blackTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(blackTexture, this, "dialog/black.png", 0, 0);
		
		dialogFrame1 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
		dialogFrame1TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(dialogFrame1, this, "dialog/frame1.png", 0, 0);
		
		dialogFrame2 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
		dialogFrame2TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(dialogFrame2, this, "dialog/frame2.png", 0, 0);
		
		// Sliced into 9 columns × 2 rows, so a tile is the image width / 9 by the height / 2. Tile
		// index = row × 9 + column, giving 0 to 17; for example, index 14 is row 1, column 5.
		chachaTexture = new BitmapTextureAtlas(2048,512,TextureOptions.DEFAULT);
		chachaTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(chachaTexture, this, "dialog/ee.png", 0, 0, 9, 2);
		
		// Sliced into 4 columns × 2 rows, giving indices 0 to 7; for example, index 5 is row 1,
		// column 1.
		otherTexture = new BitmapTextureAtlas(2048,1024,TextureOptions.DEFAULT);
		otherTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(otherTexture, this, "dialog/bb.png", 0, 0, 4, 2);
		
		mQuitTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		mQuitTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mQuitTexture, this, "story/quit.png", 0, 0);
	
		// Every atlas created above has to be passed here before the sprites using it are drawn;
		// the font is registered separately on the next line.
		mEngine.getTextureManager().loadTextures(mQuitTexture, fontTexture, mochiTexture,
				backgroundTexture, fadeTexture, blackTexture, dialogFrame1, dialogFrame2, chachaTexture, otherTexture);
		mEngine.getFontManager().loadFont(font);
	}

	/**
	 * Builds every entity up front, hiding those not needed yet, and attaches them in draw order;
	 * the steps later change only visibility, tiles and text.
	 */
	@Override
	public Scene onLoadScene() {
		this.scene = new Scene();

		background = new Sprite(0, 0, backgroundTextureRegion);
		fade = new Sprite(0, 0, fadeTextureRegion);
		// Fully transparent until the 4000 ms task fades it to half opacity.
		fade.setAlpha(0);
		black = new Sprite(0, 0, blackTextureRegion);
		
		// Starts at (160, 0); the 2000 ms task moves it straight down to y 320 with x unchanged.
		mochi = new Sprite(160, 0, mochiTextureRegion);
		
		// Centred horizontally and resting on the bottom edge: x = (800 − width) / 2, y = 480 −
		// height. dialog2 uses the same formula, but line1 and line2 are placed from dialog1 only,
		// so a dialog2 of another size would not move the text.
		dialog1 = new Sprite((camera.getWidth() - dialogFrame1TextureRegion.getWidth())/2, 
				camera.getHeight() - dialogFrame1TextureRegion.getHeight(), dialogFrame1TextureRegion);
		dialog2 = new Sprite((camera.getWidth() - dialogFrame2TextureRegion.getWidth())/2, 
				camera.getHeight() - dialogFrame2TextureRegion.getHeight(), dialogFrame2TextureRegion);
		
		// Both frames start hidden; step 0 shows dialog1, and later steps choose which of the two
		// is visible.
		dialog1.setVisible(false);
		dialog2.setVisible(false);
		
		// capacity of each line: 25 characters
		line1 = new ChangeableText(dialog1.getX()+40, dialog1.getY()+60, font, "",
				"\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
			// Every call goes through the update queue, including the clears the steps make
			// themselves. A clear queued at the start of a step therefore runs before that step's
			// first character, which is posted 100 ms later. The longest row any step types is 22
			// characters (step 10's line1), within the 25-character capacity.
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		// Placed 45 units below line1 (dialog1 y + 105 against + 60) with the same 40-unit left
		// inset and the same 25-character capacity.
		line2 = new ChangeableText(dialog1.getX()+40, dialog1.getY()+105, font, "",
				"\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		
		// Centred in the left half of the screen: x = (400 − tileWidth) / 2, y = (480 −
		// tileHeight) / 2.
		chacha = new AnimatedSprite((camera.getWidth()/2 - chachaTextureRegion.getTileWidth())/2,
				(camera.getHeight() - chachaTextureRegion.getTileHeight())/2,chachaTextureRegion);
		// Left edge on the screen's midline at x 400 and top at y 0, so it occupies the right half
		// opposite chacha.
		other = new AnimatedSprite((camera.getWidth()/2), 0, otherTextureRegion);
		
		// Anchored to the top-right corner.
		quit = new Sprite(CAMERA_WIDTH - mQuitTextureRegion.getWidth(), 0, mQuitTextureRegion){
			// Returns true for every action, so the whole gesture, including its DOWN, is consumed
			// here and never reaches onSceneTouchEvent. With area binding on, the UP still arrives
			// here even if the finger slid off the button.
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Acts only on the UP that ends the tap.
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					// Discards the pending tasks of the Timer held in timer, so none of its
					// remaining character or isOver tasks fire after leaving.
					timer.cancel();
					Intent intent = new Intent(Dialog3_4.this, Stage.class);
					Bundle bundle = new Bundle();
					// Skipping the cutscene opens Stage with the same extras as finishing it.
					bundle.putString("MAP", "tmx/stage3_4.tmx");
					bundle.putString("STAGE", "3_4");
					intent.putExtras(bundle);
					// Set before finish(), because onDestroy reads it to decide whether to end the
					// process.
					nextStarted = true;
					startActivity(intent);
					finish();
					// Replaces the default activity transition with the fade animations; Android
					// applies it when it is called right after startActivity or finish.
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}

				return true;
			 }
		};
		// Only registered areas receive onAreaTouched, and binding keeps a gesture that began on
		// quit routed to it until the gesture ends.
		scene.registerTouchArea(quit);
		scene.setTouchAreaBindingEnabled(true);
		chacha.setVisible(false);
		other.setVisible(false);
		
		// Attach order is draw order, with later children on top: background, mochi, the fade
		// overlay, the black layer, the two characters, the frames, the text rows, and quit last
		// so it is drawn above everything.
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
	 * Runs once the scene is live. It schedules the three timed intro tasks on one Timer, installs
	 * the touch listener, and adds the update handler that plays steps 0 to 11. Nothing here
	 * blocks: the timeline is carried by Timer delays and by the isStop and isOver flags.
	 */
	@Override
	public void onLoadComplete() {
		timer = new Timer();

		// Timeline on this Timer: the mochi drop at 2000 ms, the overlay fade at 4000 ms (lasting
		// one second, so it ends at 5000 ms), and the release of step 0 at 5000 ms.
		timer.schedule(new TimerTask(){
			@Override
			public void run(){
				MoveModifier mm;
				// A half-second move from (160, 0) to (160, 320): fromX and toX are both the
				// current x, so only y changes.
				mm = new MoveModifier(0.5f,mochi.getX(),mochi.getX(),0,320);
				// Registered on the update thread, which runs the modifiers.
				mEngine.runOnUpdateThread(new Runnable(){
					@Override
					public void run() {
						mochi.registerEntityModifier(mm);
					}
				});
			}
		}, 2000 );
		timer.schedule(new TimerTask(){
			@Override
			public void run(){
				// Fades from the current alpha, 0 as set in onLoadScene, to 0.5 over one second.
				AlphaModifier aa = new AlphaModifier(1f, fade.getAlpha(), 0.5f);
				// Registered on the update thread, which runs the modifiers.
				mEngine.runOnUpdateThread(new Runnable(){
					@Override
					public void run() {
						fade.registerEntityModifier(aa);
					}
				});
			}
		}, 4000 );
		timer.schedule(new TimerTask(){
			@Override
			public void run(){
				// Clearing isStop lets the next onUpdate start step 0. isOver is still false, so
				// taps stay unconsumed until that step's typing ends.
				isStop = false;
			}
		}, 5000);
		
		// Registered only now, so taps during loading never reach onSceneTouchEvent.
		scene.setOnSceneTouchListener(this);
		// Called every frame on the update thread. Each block below runs only when step matches
		// and isStop is false. It sets up that step, schedules the step's typing on a fresh Timer,
		// and sets isStop in the same call, so each step runs once. Since a block leaves isStop
		// true, no later block can also run in that frame.
		scene.registerUpdateHandler(new IUpdateHandler(){

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Step 0 shows dialog1 and both characters for the first time. Tiles are set
				// before setVisible, so the first drawn frame already has the chosen pose: chacha
				// 0 (row 0, column 0) and other 5 (row 1, column 1).
				if(step==0 && !isStop){
					// Delay counter: time += 100 is evaluated before each schedule call, so the
					// n-th update fires at n × 100 ms. Here, 13 updates run from 100 to 1300 ms.
					int time = 0;
					dialog1.setVisible(true);
					chacha.setCurrentTileIndex(0);
					chacha.setVisible(true);
					other.setCurrentTileIndex(5);
					other.setVisible(true);
					// A Timer runs its tasks one at a time on its own thread in order of their
					// delays, so the growing prefixes appear in sequence.
					timer = new Timer();
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								// Each task sets the whole prefix typed so far rather than
								// appending, so the row shows exactly the text of the last task
								// that ran.
								line1.setText("這");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("這裡");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("這裡是");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("這裡是古");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("這裡是古代");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("這裡是古代元");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("這裡是古代元宵");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("這裡是古代元宵國");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("這裡是古代元宵國的");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("這裡是古代元宵國的遺");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("這裡是古代元宵國的遺跡");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("這裡是古代元宵國的遺跡 !");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("這裡是古代元宵國的遺跡 !!");
							}
						}, time+=100);
					// Uses time + 100 without assigning it, 100 ms after the last character: here
					// 1300 + 100 = 1400 ms.
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							isOver = true;
						}
					}, time+100);
					// Set in the same frame, before any task runs, so the next onUpdate skips this
					// block while typing goes on.
					isStop = true;
				}
				// Step 1 switches to dialog2 and poses chacha 9 (row 1, column 0) and other 1.
				// Only line1 is cleared, because step 0 never wrote line2.
				if(step==1 && !isStop){
					// line1 gets 15 updates (100 to 1500 ms), line2 gets 12 more (1600 to 2700
					// ms), and isOver follows at 2800 ms.
					int time = 0;
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(9);
					other.setCurrentTileIndex(1);
					other.setVisible(true);
					timer = new Timer();
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("沒");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("沒錯");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("沒錯 ,");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("沒錯 , 這");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("沒錯 , 這裡");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("沒錯 , 這裡曾");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("沒錯 , 這裡曾經");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("沒錯 , 這裡曾經是");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("沒錯 , 這裡曾經是個");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("沒錯 , 這裡曾經是個繁");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("沒錯 , 這裡曾經是個繁榮");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("沒錯 , 這裡曾經是個繁榮的");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("沒錯 , 這裡曾經是個繁榮的國");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("沒錯 , 這裡曾經是個繁榮的國度");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("沒錯 , 這裡曾經是個繁榮的國度 ,");
							}
						}, time+=100);
					// line2 continues the same delay counter, so its first character comes 100 ms
					// after line1's last.
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("但");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("但同");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("但同樣");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("但同樣被");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("但同樣被饕");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("但同樣被饕餮");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("但同樣被饕餮姥");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("但同樣被饕餮姥姥");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("但同樣被饕餮姥姥襲");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("但同樣被饕餮姥姥襲擊");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("但同樣被饕餮姥姥襲擊了");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("但同樣被饕餮姥姥襲擊了 .");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							isOver = true;
						}
					}, time+100);
					isStop = true;
				}
				// Step 2 returns to dialog1 and clears both rows, since step 1 filled line2; it
				// poses chacha 5 and other 5. Its 7 updates end at 700 ms, with isOver at 800 ms.
				if(step==2 && !isStop){
					int time = 0;
					line1.setText("");
					line2.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(5);
					other.setCurrentTileIndex(5);
					timer = new Timer();
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("怎");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("怎麼");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("怎麼會");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("怎麼會這");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("怎麼會這樣");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("怎麼會這樣 !");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("怎麼會這樣 !!");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							isOver = true;
						}
					}, time+100);
					isStop = true;
				}
				// Step 3 shows dialog2 with chacha 14 (row 1, column 5) and other 2. Clearing only
				// line1 is enough, because step 2 emptied line2 and wrote nothing to it.
				if(step==3 && !isStop){
					// line1 gets 14 updates (to 1400 ms) and line2 gets 16 (1500 to 3000 ms), so
					// isOver is set at 3100 ms.
					int time = 0;
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(14);
					other.setCurrentTileIndex(2);
					timer = new Timer();
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("因");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("因為");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("因為我");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("因為我與");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("因為我與另");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("因為我與另外");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("因為我與另外兩");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("因為我與另外兩名");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("因為我與另外兩名仙");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("因為我與另外兩名仙人");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("因為我與另外兩名仙人的");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("因為我與另外兩名仙人的幫");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("因為我與另外兩名仙人的幫助");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("因為我與另外兩名仙人的幫助 ,");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("有");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("有一");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("有一部");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("有一部分");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("有一部分的");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("有一部分的族");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("有一部分的族人");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("有一部分的族人沒");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("有一部分的族人沒被");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("有一部分的族人沒被饕");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("有一部分的族人沒被饕餮");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("有一部分的族人沒被饕餮姥");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("有一部分的族人沒被饕餮姥姥");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("有一部分的族人沒被饕餮姥姥抓");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("有一部分的族人沒被饕餮姥姥抓走");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line2.setText("有一部分的族人沒被饕餮姥姥抓走 …");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							isOver = true;
						}
					}, time+100);
					isStop = true;
				}
				// Step 4 switches back to dialog1, clears both rows after step 3's two-row text,
				// and poses chacha 7 (row 0, column 7) and other 6 (row 1, column 2). Its 14
				// updates end at 1400 ms, with isOver at 1500 ms.
				if(step==4 && !isStop){
					int time = 0;
					line1.setText("");
					line2.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(7);
					other.setCurrentTileIndex(6);
					timer = new Timer();
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("那");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("那為");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("那為什");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("那為什麼");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("那為什麼沒");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("那為什麼沒辦");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("那為什麼沒辦法");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("那為什麼沒辦法再");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("那為什麼沒辦法再幫");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("那為什麼沒辦法再幫助我");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("那為什麼沒辦法再幫助我們");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("那為什麼沒辦法再幫助我們一");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("那為什麼沒辦法再幫助我們一次");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("那為什麼沒辦法再幫助我們一次 ?");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							isOver = true;
						}
					}, time+100);
					isStop = true;
				}
				// Step 5 shows dialog2 with chacha 16 (row 1, column 7) and other 1. Only line1 is
				// cleared, because step 4 emptied line2 and typed into line1 alone.
				if(step==5 && !isStop){
					// line1 gets 7 updates (to 700 ms) and line2 gets 20 (800 to 2700 ms), so
					// isOver is set at 2800 ms.
					int time = 0;
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(16);
					other.setCurrentTileIndex(1);
					timer = new Timer();
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("我");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("我們");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("我們年");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("我們年事");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("我們年事已");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("我們年事已高");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("我們年事已高 ,");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("已");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("已經");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("已經沒");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("已經沒有");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("已經沒有充");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("已經沒有充沛");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("已經沒有充沛的");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("已經沒有充沛的力");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("已經沒有充沛的力量");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("已經沒有充沛的力量可");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("已經沒有充沛的力量可以");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("已經沒有充沛的力量可以跟");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("已經沒有充沛的力量可以跟饕");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("已經沒有充沛的力量可以跟饕餮");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("已經沒有充沛的力量可以跟饕餮姥");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("已經沒有充沛的力量可以跟饕餮姥姥");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("已經沒有充沛的力量可以跟饕餮姥姥抗");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("已經沒有充沛的力量可以跟饕餮姥姥抗衡");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("已經沒有充沛的力量可以跟饕餮姥姥抗衡了");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("已經沒有充沛的力量可以跟饕餮姥姥抗衡了 …");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							isOver = true;
						}
					}, time+100);
					isStop = true;
				}
				// Step 6 goes back to dialog1, clears both rows, and poses chacha 7 and other 5.
				// Its 11 updates end at 1100 ms, with isOver at 1200 ms.
				if(step==6 && !isStop){
					int time = 0;
					line1.setText("");
					line2.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(7);
					other.setCurrentTileIndex(5);
					timer = new Timer();
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("嗚");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("嗚嗚");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("嗚嗚 …");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("嗚嗚 … 所");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("嗚嗚 … 所以");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("嗚嗚 … 所以沒");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("嗚嗚 … 所以沒辦");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("嗚嗚 … 所以沒辦法");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("嗚嗚 … 所以沒辦法了");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("嗚嗚 … 所以沒辦法了嗎");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("嗚嗚 … 所以沒辦法了嗎 ?");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							isOver = true;
						}
					}, time+100);
					isStop = true;
				}
				// Step 7 shows dialog2 with chacha 16 and other 2. line1 alone is cleared, since
				// step 6 emptied line2. There are 10 updates to line1 and 18 to line2, ending at
				// 2800 ms, with isOver at 2900 ms.
				if(step==7 && !isStop){
					int time = 0;
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(16);
					other.setCurrentTileIndex(2);
					timer = new Timer();
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("智");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("智慧");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("智慧就");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("智慧就是");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("智慧就是前");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("智慧就是前人");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
							@Override
							public void run(){
								line1.setText("智慧就是前人的");
							}
						}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("智慧就是前人的經");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("智慧就是前人的經驗");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("智慧就是前人的經驗 ,");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("曾");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("曾經");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("曾經 ,");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("曾經 , 元");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("曾經 , 元宵");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("曾經 , 元宵國");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("曾經 , 元宵國的");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("曾經 , 元宵國的英");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("曾經 , 元宵國的英雄");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("曾經 , 元宵國的英雄們");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("曾經 , 元宵國的英雄們為");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("曾經 , 元宵國的英雄們為了");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("曾經 , 元宵國的英雄們為了生");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("曾經 , 元宵國的英雄們為了生存");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("曾經 , 元宵國的英雄們為了生存戰");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("曾經 , 元宵國的英雄們為了生存戰鬥");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("曾經 , 元宵國的英雄們為了生存戰鬥著");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("曾經 , 元宵國的英雄們為了生存戰鬥著 …");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							isOver = true;
						}
					}, time+100);
					isStop = true;
				}
				// Step 8 leaves the frames alone, so dialog2 from step 7 stays shown, and chacha
				// keeps tile 16; only other changes, to tile 0. Both rows are cleared, because
				// step 7 filled both.
				if(step==8 && !isStop){
					// 12 updates to line1 and 11 to line2 end at 2300 ms, with isOver at 2400 ms.
					int time = 0;
					line1.setText("");
					line2.setText("");
					chacha.setCurrentTileIndex(16);
					other.setCurrentTileIndex(0);
					timer = new Timer();
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("這");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("這些");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("這些事");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("這些事蹟");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("這些事蹟永");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("這些事蹟永存");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("這些事蹟永存在");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("這些事蹟永存在你");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("這些事蹟永存在你的");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("這些事蹟永存在你的心");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("這些事蹟永存在你的心裡");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("這些事蹟永存在你的心裡 ,");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("你");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("你 ,");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("你 , 就");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("你 , 就是");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("你 , 就是元");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("你 , 就是元宵");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("你 , 就是元宵國");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("你 , 就是元宵國的");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("你 , 就是元宵國的希");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("你 , 就是元宵國的希望");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("你 , 就是元宵國的希望 …");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							isOver = true;
						}
					}, time+100);
					isStop = true;
				}
				// Step 9 switches to dialog1, clears both rows, and poses chacha 4 (row 0, column
				// 4) and other 4 (row 1, column 0). There are 17 updates to line1 and 13 to line2,
				// ending at 3000 ms, with isOver at 3100 ms.
				if(step==9 && !isStop){
					int time = 0;
					line1.setText("");
					line2.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(4);
					other.setCurrentTileIndex(4);
					timer = new Timer();
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("嗯");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("嗯嗯");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("嗯嗯 !");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("嗯嗯 !!");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("嗯嗯 !! 我");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("嗯嗯 !! 我一");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("嗯嗯 !! 我一定");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("嗯嗯 !! 我一定要");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("嗯嗯 !! 我一定要拯");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("嗯嗯 !! 我一定要拯救");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("嗯嗯 !! 我一定要拯救元");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("嗯嗯 !! 我一定要拯救元宵");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("嗯嗯 !! 我一定要拯救元宵國");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("嗯嗯 !! 我一定要拯救元宵國的");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("嗯嗯 !! 我一定要拯救元宵國的人");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("嗯嗯 !! 我一定要拯救元宵國的人民");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("嗯嗯 !! 我一定要拯救元宵國的人民 , ");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("不");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("不能");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("不能讓");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("不能讓元");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("不能讓元宵");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("不能讓元宵國");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("不能讓元宵國變");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("不能讓元宵國變成");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("不能讓元宵國變成這");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("不能讓元宵國變成這個");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("不能讓元宵國變成這個樣");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("不能讓元宵國變成這個樣子");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("不能讓元宵國變成這個樣子 .");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							isOver = true;
						}
					}, time+100);
					isStop = true;
				}
				// Step 10 shows dialog2 with chacha 13 (row 1, column 4) and other 3. It types
				// only line1, in 21 updates ending at 2100 ms, with isOver at 2200 ms; this is the
				// longest row, at 22 characters.
				if(step==10 && !isStop){
					int time = 0;
					line1.setText("");
					line2.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(13);
					other.setCurrentTileIndex(3);
					timer = new Timer();
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("帶");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("帶著");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("帶著你");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("帶著你的");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("帶著你的思");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("帶著你的思念");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("帶著你的思念、");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("帶著你的思念、勇");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("帶著你的思念、勇氣");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("帶著你的思念、勇氣、");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("帶著你的思念、勇氣、智");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("帶著你的思念、勇氣、智慧");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("帶著你的思念、勇氣、智慧去");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("帶著你的思念、勇氣、智慧去討");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("帶著你的思念、勇氣、智慧去討伐");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("帶著你的思念、勇氣、智慧去討伐饕");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("帶著你的思念、勇氣、智慧去討伐饕餮");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("帶著你的思念、勇氣、智慧去討伐饕餮姥");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("帶著你的思念、勇氣、智慧去討伐饕餮姥姥");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("帶著你的思念、勇氣、智慧去討伐饕餮姥姥吧");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("帶著你的思念、勇氣、智慧去討伐饕餮姥姥吧 .");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							isOver = true;
						}
					}, time+100);
					isStop = true;
				}
				// Last step: dialog1, chacha 4, and other 7 (row 1, column 3). Only line1 needs
				// clearing, because step 10 emptied line2 and left it unused. Three updates end at
				// 300 ms and isOver comes at 400 ms, after which the next DOWN opens Stage.
				if(step==11 && !isStop){
					int time = 0;
					line1.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(4);
					other.setCurrentTileIndex(7);
					timer = new Timer();
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("是");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("是 !");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("是 !!");
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							isOver = true;
						}
					}, time+100);
					isStop = true;
				}
			}

			// Nothing to rewind: the handler's progress lives in the step, isStop and isOver
			// fields.
			@Override
			public void reset() {
			}			
		});
	}

	/**
	 * Advances the dialogue on taps the quit sprite did not consume. A tap counts only once the
	 * current step has finished typing, with isStop and isOver both true; earlier taps return
	 * false. Example: step 3 sets isOver at 3100 ms. A DOWN after that sets step to 4 and clears
	 * both flags, the next onUpdate runs step 4, and the UP of the same tap finds isStop false and
	 * returns false.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Stays true for both branches that act on a finished step, even when the action is not a
		// DOWN; only the final else reports the event as unhandled.
		boolean handled = true;
		// This branch is taken on ACTION_DOWN only, so it runs once for one gesture.
		if(step==11 && isStop && isOver && pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
			// Leaves the cut-scene after the last line, sending the same extras the quit sprite
			// sends.
			Intent intent = new Intent(Dialog3_4.this, Stage.class);
			Bundle bundle = new Bundle();
			bundle.putString("MAP", "tmx/stage3_4.tmx");
			// Stage receives these two extras under the keys MAP and STAGE.
			bundle.putString("STAGE", "3_4");
			intent.putExtras(bundle);
			// Marks the hand-off before finish(), so onDestroy does not end the process.
			nextStarted = true;
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}else if(isStop && isOver){
			if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
				// Clearing isStop makes the next step's block run on the following onUpdate;
				// clearing isOver blocks further taps until that step's final task sets it again.
				step++;
				isStop = false;
				isOver = false;
			}
		}else{
			// During the intro or while a step is still typing, taps are left unhandled.
			handled=false;
		}
		return handled;
	}
	
	@Override
	protected void onDestroy() {
		// Lets BaseGameActivity stop the engine before the process may be ended below.
		super.onDestroy();
		// Ends the whole app process when the player leaves the game from this activity. Not after
		// finish() once Stage is started, as Stage runs in this process.
		if(!nextStarted){
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		System.gc();
	}
}
