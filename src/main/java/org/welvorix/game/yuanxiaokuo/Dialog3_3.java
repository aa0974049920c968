/*
 * Plays a short cut-scene between two characters, then opens the Stage activity with the map
 * "tmx/stage3_3.tmx" and stage "3_3". The engine lifecycle loads textures and a font, then builds
 * the scene. After that, onLoadComplete starts a java.util.Timer intro that drops the mochi
 * sprite, dims an overlay and finally releases step 0. An update handler and the scene touch
 * listener share step, isStop and isOver as a small state machine. The handler types one line of
 * speech per step, a character at a time, from Timer threads, and each tap after a line has
 * finished moves to the next step. After step 9 a tap starts Stage and finishes this activity; the
 * quit button does the same at any time.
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
 * Acts as its own scene touch listener, so taps on the background go to onSceneTouchEvent, which
 * advances the dialogue.
 */
public class Dialog3_3 extends BaseGameActivity implements IOnSceneTouchListener{
	/**
	 * The logical resolution is 800 by 480. The camera and the resolution policy both use it, and
	 * sprite positions below are worked out in this space.
	 */
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;
	
	private Camera camera;
	private Scene scene;
	
	private Timer timer;
	/**
	 * Index of the current line of speech, 0 to 9. onUpdate runs only the block whose number
	 * matches it, and onSceneTouchEvent is the only place that raises it.
	 */
	private int step = 0;
	/**
	 * True while no typing may start. It begins true so nothing runs before the 5 s intro task
	 * clears it. Each onUpdate block sets it again right after scheduling its tasks, so a block
	 * runs once per step even though onUpdate is called every frame. It is volatile because Timer
	 * threads write it.
	 */
	private volatile boolean isStop = true;
	/**
	 * Set by the last task of each typing run, 100 ms after the full line shows. A tap only counts
	 * while this and isStop are both true, and moving on clears it again. It is volatile because a
	 * Timer thread writes it.
	 */
	private volatile boolean isOver = false;
	// Set when the cut-scene opens its stage; onDestroy then leaves the process alone.
	private boolean nextStarted = false;
	
	/**
	 * Used by both text lines. Its glyphs are drawn into fontTexture, which is why that atlas is
	 * loaded together with the others.
	 */
	private Font font;
	
	// Dialog
	private BitmapTextureAtlas dialogFrame1;
	/**
	 * The two frame sprites take turns: dialog1 shows on even steps and dialog2 on odd steps, so
	 * exactly one is visible during a line.
	 */
	private BitmapTextureAtlas dialogFrame2;
	private TextureRegion dialogFrame1TextureRegion;
	private TextureRegion dialogFrame2TextureRegion;
	private Sprite dialog1;
	private Sprite dialog2;
	/**
	 * line1 holds the speech. Each step first empties it, then its tasks set longer and longer
	 * prefixes of the line.
	 */
	private ChangeableText line1;
	private ChangeableText line2;
	private BitmapTextureAtlas fontTexture;
	
	// SPRITE
	private BitmapTextureAtlas mQuitTexture;
	private TextureRegion mQuitTextureRegion;
	private Sprite background;
	private BitmapTextureAtlas backgroundTexture;
	private TextureRegion backgroundTextureRegion;
	/**
	 * Starts fully transparent (set in onLoadScene) and is raised to alpha 0.5 at the 4 s mark,
	 * which dims the sprites drawn under it.
	 */
	private Sprite fade;
	private BitmapTextureAtlas fadeTexture;
	private TextureRegion fadeTextureRegion;
	private Sprite black;
	private BitmapTextureAtlas blackTexture;
	private TextureRegion blackTextureRegion;
	private Sprite quit;
	/**
	 * Placed at (160, 0) and slid down to y = 320 at the 2 s mark.
	 */
	private Sprite mochi;
	private BitmapTextureAtlas mochiTexture;
	private TextureRegion mochiTextureRegion;
	
	/**
	 * A 9 by 2 tiled sheet, so valid tiles are 0 to 17. No animation is started here; the tile
	 * changes only when a step picks one with setCurrentTileIndex.
	 */
	private AnimatedSprite chacha;
	private BitmapTextureAtlas chachaTexture;
	private TiledTextureRegion chachaTextureRegion;
	/**
	 * A 4 by 2 tiled sheet, so valid tiles are 0 to 7. It stands in the right half of the screen,
	 * from x = 400.
	 */
	private AnimatedSprite other;
	private BitmapTextureAtlas otherTexture;
	private TiledTextureRegion otherTextureRegion;
	
	@Override
	public Engine onLoadEngine() {
		// The camera covers exactly the 800 by 480 area starting at the origin.
		camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Runs full screen in landscape. RatioResolutionPolicy keeps the 800:480 aspect ratio on
		// screens of other shapes by scaling to fit.
		return  new Engine(new EngineOptions(true, ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera).setNeedsMusic(true).setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {
		// The font draws its glyphs into this atlas, so the atlas must have room for every
		// character the lines use. The font is 32 px, antialiased, in one brown colour.
		fontTexture = new BitmapTextureAtlas(1024, 1024,TextureOptions.DEFAULT);
		font = new Font(fontTexture, Typeface.DEFAULT, 32,true, Color.rgb(99, 69, 66));
		
		// Each image is placed at (0, 0) of its own atlas, so each atlas has to be at least as
		// large as its image.
		mochiTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		mochiTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mochiTexture, this, "dialog/e.png", 0, 0);
		backgroundTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTexture, this, "dialog/story_bg_3.png", 0, 0);
		fadeTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		fadeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(fadeTexture, this, "FadeBackground.png", 0, 0);
		blackTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		blackTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(blackTexture, this, "dialog/black.png", 0, 0);

		dialogFrame1 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
		dialogFrame1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(dialogFrame1, this, "dialog/frame1.png", 0, 0);
		dialogFrame2 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
		dialogFrame2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(dialogFrame2, this, "dialog/frame2.png", 0, 0);
		
		chachaTexture = new BitmapTextureAtlas(2048,512, TextureOptions.DEFAULT);
		// createTiledFromAsset cuts the image into 9 columns and 2 rows, giving tiles 0 to 17
		// numbered row by row. Its tile width is the image width divided by 9.
		chachaTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(chachaTexture, this, "dialog/ee.png", 0, 0, 9, 2);
		otherTexture = new BitmapTextureAtlas(2048,1024, TextureOptions.DEFAULT);
		// Cut into 4 columns and 2 rows, giving tiles 0 to 7.
		otherTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(otherTexture, this, "dialog/bb.png", 0, 0, 4, 2);
		
		mQuitTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		mQuitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mQuitTexture, this, "story/quit.png", 0, 0);

		// All ten atlases are handed to the texture manager in this one call, so any new atlas has
		// to be added to this list as well. The font is then registered so its glyph atlas is kept
		// up to date.
		mEngine.getTextureManager().loadTextures( mQuitTexture, fontTexture, mochiTexture, backgroundTexture , fadeTexture, blackTexture, dialogFrame1, dialogFrame2, chachaTexture, otherTexture);
		mEngine.getFontManager().loadFont(this.font);
	}

	@Override
	public Scene onLoadScene() {
		scene = new Scene();
		
		background = new Sprite(0, 0, backgroundTextureRegion);
		fade = new Sprite(0, 0, fadeTextureRegion);
		// Transparent at start. The 4 s intro task fades it from whatever alpha it has at that
		// moment up to 0.5.
		fade.setAlpha(0);
		black = new Sprite(0, 0, blackTextureRegion);
		mochi = new Sprite(160, 0, mochiTextureRegion);
		// Centred horizontally and aligned to the bottom edge: x = (800 - frame width) / 2 and y =
		// 480 - frame height. For example, a 700 by 200 frame sits at (50, 280).
		dialog1 = new Sprite((camera.getWidth() - dialogFrame1TextureRegion.getWidth()) / 2 , camera.getHeight() - dialogFrame1TextureRegion.getHeight(), dialogFrame1TextureRegion);
		dialog2 = new Sprite((camera.getWidth() - dialogFrame2TextureRegion.getWidth()) / 2 , camera.getHeight() - dialogFrame2TextureRegion.getHeight(), dialogFrame2TextureRegion);
		// Both frames start hidden; step 0 shows the first one.
		dialog1.setVisible(false);
		dialog2.setVisible(false);
		// The text origin is 40 px right of and 60 px below the frame's corner. The last argument
		// is the text's capacity, taken as the length of a run of ideographic spaces, so no line
		// may be longer than that run.
		line1 = new ChangeableText(dialog1.getX() + 40, dialog1.getY() + 60, font, "","\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
			// Calls made on the update thread itself, such as each step's clear, are also queued
			// and applied on a later update rather than at once. The first typing task fires 100
			// ms later, so the clear still lands first.
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		// Same layout as line1 but 45 px lower. It is also placed from dialog1's corner, so it
		// sits under line1 inside the first frame.
		line2 = new ChangeableText(dialog1.getX() + 40, dialog1.getY() + 105, font, "","\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};

		// Centred within the left half of the screen: x = (400 - tile width) / 2 and y = (480 -
		// tile height) / 2. For a 200 by 300 tile that gives (100, 90).
		chacha = new AnimatedSprite((camera.getWidth()/2 - chachaTextureRegion.getTileWidth())/2 , (camera.getHeight() - chachaTextureRegion.getTileHeight())/2, chachaTextureRegion);
		// The top-left corner sits at the screen's horizontal middle, so this character fills the
		// area from x = 400 rightwards.
		other = new AnimatedSprite(camera.getWidth()/2 , 0, otherTextureRegion);
		
		// The button sits in the top-right corner: x = CAMERA_WIDTH minus its width.
		quit = new Sprite(CAMERA_WIDTH - mQuitTextureRegion.getWidth(), 0, mQuitTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Leaves only on ACTION_UP. The method returns true for every action, so a press
				// or move on the button is consumed too and does not count as a dialogue tap.
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					// Stops the Timer currently held in timer so its pending tasks do not fire
					// after leaving.
					timer.cancel();
					Intent intent = new Intent(Dialog3_3.this, Stage.class);
					Bundle b = new Bundle();
					// Stage reads these two extras. onSceneTouchEvent sends the same pair, so
					// change both places together.
					b.putString("MAP", "tmx/stage3_3.tmx");
					b.putString("STAGE", "3_3");
					intent.putExtras(b);
					// Set before finish so that onDestroy sees it and leaves the process running
					// for Stage.
					nextStarted = true;
					startActivity(intent);
					finish();
					// Called after startActivity and finish, and chooses the fade-in and fade-out
					// animations for this switch.
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				return true;
			}
		};
		// Registering lets the sprite receive onAreaTouched. Binding keeps a touch that began on
		// it routed to it until the finger lifts, even if the finger moves off.
		scene.registerTouchArea(quit);
		scene.setTouchAreaBindingEnabled(true);
		
		// Both characters stay hidden until step 0 shows them.
		chacha.setVisible(false);
		other.setVisible(false);
		
		// Children draw in attach order, later ones over earlier ones. The background and mochi
		// lie under fade, the characters over those, then the frames and text, with the quit
		// button on top.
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

	@Override
	public void onLoadComplete() {
		// Intro timeline: mochi drops at 2 s, the fade overlay dims at 4 s, and dialogue starts at
		// 5 s. These tasks run on the Timer thread and only hand modifiers to the update thread or
		// flip a flag. The engine applies them on its own update.
		timer = new Timer();
		timer.schedule(new TimerTask() {		
			@Override
			public void run() {
				// Built on the Timer thread and run on the update thread. It lasts 0.5 s with x
				// unchanged and y going from 0 to 320, so mochi slides straight down.
				MoveModifier moveModifier1 = new MoveModifier(0.5f, mochi.getX(), mochi.getX(), 0, 320);
				// Registered on the update thread, which runs the modifiers.
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mochi.registerEntityModifier(moveModifier1);
					}
				});
			}
		}, 2000);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Over 1 s, alpha goes from its current value (0 unless something changed it) to
				// 0.5. The current value is read here, on the Timer thread.
				AlphaModifier alphaModifier = new AlphaModifier(1, fade.getAlpha(), 0.5f);
				// Registered on the update thread, which runs the modifiers.
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						fade.registerEntityModifier(alphaModifier);
					}
				});
			}
		}, 4000);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Lets step 0 start on the next frame. isOver stays false, so taps are ignored
				// until the first line has finished.
				isStop = false;
			}
		}, 5000);
		
		// Taps that come before the first line finishes fall through to the final else in
		// onSceneTouchEvent and are not consumed.
		scene.setOnSceneTouchListener(this);
		
		// Runs every frame on the update thread and acts only while isStop is false. At most one
		// block runs per frame, because only the block matching step can pass its test.
		scene.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {
			}
			
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Schedule offset in ms. It restarts at 0 every frame and grows by 100 for each
				// task, so within one block the tasks fire at 100, 200, 300 ms and so on.
				int time = 0;
				// 我回來了 . 
				if(step == 0 && !isStop){
					dialog1.setVisible(true);
					chacha.setCurrentTileIndex(0);
					other.setCurrentTileIndex(5);
					chacha.setVisible(true);
					other.setVisible(true);
					
					// Each step makes a fresh Timer and stores it in timer, which is the one the
					// quit button cancels.
					timer = new Timer();
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							// Each task shows a longer prefix of the line, which gives the typing
							// effect. line1's setText passes the change on to the update thread.
							line1.setText("我");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("我回");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("我回來");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("我回來了");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("我回來了 .");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							// Last task of the run, 100 ms after the full line. Only from now on
							// will a tap be accepted.
							isOver = true;
						}
					}, time+=100);
					// Set right after scheduling so the next frame skips this block.
					// onSceneTouchEvent clears it again when it moves to the next step.
					isStop = true;
				}
				
				
				// 嗯 ?
				if(step == 1 && !isStop ){
					// Clears the previous line. The clear is queued on the update thread ahead of
					// the first prefix at 100 ms.
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(9);
					other.setCurrentTileIndex(1);
					timer = new Timer();
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("嗯");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("嗯 ?");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							isOver = true;
						}
					}, time+=100);
					isStop = true;
				}
				
				
				// 我發現這裡的一些遺跡好像在哪裡看過 …
				if(step == 2 && !isStop){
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
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("我發");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("我發現");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("我發現這");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("我發現這裡");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("我發現這裡的");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("我發現這裡的一");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("我發現這裡的一些");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("我發現這裡的一些遺");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("我發現這裡的一些遺跡");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("我發現這裡的一些遺跡好");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("我發現這裡的一些遺跡好像");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("我發現這裡的一些遺跡好像在");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("我發現這裡的一些遺跡好像在哪");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("我發現這裡的一些遺跡好像在哪裡");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("我發現這裡的一些遺跡好像在哪裡看");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("我發現這裡的一些遺跡好像在哪裡看過");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("我發現這裡的一些遺跡好像在哪裡看過 …");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							isOver = true;
						}
					}, time+=100);
					isStop = true;
				}
				
				
				// 是不是在皇宮上看到的 ?
				if(step == 3 && !isStop ){
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(12);
					other.setCurrentTileIndex(0);
					timer = new Timer();
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("是");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("是不");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("是不是");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("是不是在");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("是不是在皇");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("是不是在皇宮");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("是不是在皇宮上");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("是不是在皇宮上看");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("是不是在皇宮上看到");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("是不是在皇宮上看到的");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("是不是在皇宮上看到的 ?");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							isOver = true;
						}
					}, time+=100);
					isStop = true;
				}
				
				
				// 對 !!
				if(step == 4 && !isStop){
					line1.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(5);
					other.setCurrentTileIndex(4);
					
					timer = new Timer();
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("對");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("對 !");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("對 !!");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							isOver = true;
						}
					}, time+=100);
					isStop = true;
				}
				
				
				// 那你已經快要得到智慧了 . 
				if(step == 5 && !isStop ){
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(14);
					other.setCurrentTileIndex(1);
					
					timer = new Timer();
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("那");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("那你");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("那你已");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("那你已經");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("那你已經快");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("那你已經快要");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("那你已經快要得");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("那你已經快要得到");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("那你已經快要得到智");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("那你已經快要得到智慧");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("那你已經快要得到智慧了");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("那你已經快要得到智慧了 .");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							isOver = true;
						}
					}, time+=100);
					isStop = true;
				}
				
				
				// 真的嗎 ?!
				if(step == 6 && !isStop ){
					line1.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(0);
					other.setCurrentTileIndex(6);
					
					timer = new Timer();
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("真");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("真的");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("真的嗎");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("真的嗎 ?");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("真的嗎 ?!");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							isOver = true;
						}
					}, time+=100);
					isStop = true;
				}
				
				
				// 把你現在看到的線索 , 跟過去的印象連結起來 . 
				if(step == 7 && !isStop ){
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(9);
					other.setCurrentTileIndex(1);
					
					timer = new Timer();
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("把");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("把你");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("把你現");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("把你現在");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("把你現在看");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("把你現在看到");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("把你現在看到的");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("把你現在看到的線");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("把你現在看到的線索 ");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("把你現在看到的線索 ,");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("把你現在看到的線索 , 跟");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("把你現在看到的線索 , 跟過");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("把你現在看到的線索 , 跟過去");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("把你現在看到的線索 , 跟過去的");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("把你現在看到的線索 , 跟過去的印");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("把你現在看到的線索 , 跟過去的印象");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("把你現在看到的線索 , 跟過去的印象連");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("把你現在看到的線索 , 跟過去的印象連結");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("把你現在看到的線索 , 跟過去的印象連結起");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("把你現在看到的線索 , 跟過去的印象連結起來");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("把你現在看到的線索 , 跟過去的印象連結起來 .");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							isOver = true;
						}
					}, time+=100);
					isStop = true;
				}
				
				
				// 好的 , 我再回遠古之境想想 .
				if(step == 8 && !isStop ){
					line1.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(0);
					other.setCurrentTileIndex(5);
					
					timer = new Timer();
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("好");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("好的");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("好的 ,");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("好的 , 我");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("好的 , 我再");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("好的 , 我再回");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("好的 , 我再回遠");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("好的 , 我再回遠古");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("好的 , 我再回遠古之");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("好的 , 我再回遠古之境");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("好的 , 我再回遠古之境想");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("好的 , 我再回遠古之境想想");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("好的 , 我再回遠古之境想想 .");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							isOver = true;
						}
					}, time+=100);
					isStop = true;
				}
				
				
				// 快去吧 , 去享受思考帶給你的樂趣 .
				if(step == 9 && !isStop){
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(9);
					other.setCurrentTileIndex(0);
					
					timer = new Timer();
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("快");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("快去");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("快去吧");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("快去吧 ,");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("快去吧 , 去");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("快去吧 , 去享");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("快去吧 , 去享受");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("快去吧 , 去享受思");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("快去吧 , 去享受思考");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("快去吧 , 去享受思考帶");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("快去吧 , 去享受思考帶給");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("快去吧 , 去享受思考帶給你");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("快去吧 , 去享受思考帶給你的");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("快去吧 , 去享受思考帶給你的樂");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("快去吧 , 去享受思考帶給你的樂趣");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("快去吧 , 去享受思考帶給你的樂趣 ");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							line1.setText("快去吧 , 去享受思考帶給你的樂趣 .");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {					
						@Override
						public void run() {
							isOver = true;
						}
					}, time+=100);
					isStop = true;
				}
			}
		});
	}
	
	/**
	 * Receives scene taps that the quit button did not take. Returning false leaves the event
	 * unhandled.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// After the last line has finished, ACTION_DOWN leaves to Stage. As in the branch below,
		// the other events of the same tap change nothing.
		if(step == 9 && isStop && isOver && pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
			// Uses the same extras and transition as the quit button, and sets nextStarted before
			// finish for the same reason.
			Intent intent = new Intent(Dialog3_3.this, Stage.class);
			Bundle b = new Bundle();
			b.putString("MAP", "tmx/stage3_3.tmx");
			b.putString("STAGE", "3_3");
			intent.putExtras(b);
			nextStarted = true;
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}
		else if( isStop && isOver){
			if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
				// For example, at step 4 with both flags true, a press makes step 5 and clears
				// both flags, so the next frame runs the step 5 block.
				step++;
				isStop = false;
				isOver = false;
			}
		}
		else {
			// Reached while a line is still typing, or before the intro has ended, because isOver
			// is false then. These taps are not consumed.
			return false;
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// The superclass teardown runs before the process may be ended below.
		super.onDestroy();
		// When the player leaves the game from here, this ends this app's whole process, not just
		// the activity. Once Stage is started the process is left alone, as Stage runs in it.
		if(!nextStarted) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		// Reached at least when Stage was started. System.gc only asks the VM for a collection.
		System.gc();
	}
}
