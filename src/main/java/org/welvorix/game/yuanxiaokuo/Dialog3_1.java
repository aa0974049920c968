/*
 * Plays a scripted cut-scene between two animated characters, then launches the Stage activity
 * with a map path and a stage id. AndEngine calls the load methods in order (engine, resources,
 * scene, then onLoadComplete), and onLoadComplete schedules the intro animations on a
 * java.util.Timer and installs a per-frame update handler. The handler and onSceneTouchEvent share
 * step, isStop and isOver. The handler starts step N when isStop is false, schedules its typing
 * tasks and sets isStop again; the last task sets isOver, and a press then increments step and
 * clears both flags. The quit button and a press after step 6 both start Stage and finish this
 * activity.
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
 * Acts as the touch listener for the whole scene, and onSceneTouchEvent is what moves the dialog
 * from one step to the next.
 */
public class Dialog3_1 extends BaseGameActivity implements Scene.IOnSceneTouchListener{
	/**
	 * Fixed virtual resolution; the camera, the resolution policy and the quit button's x position
	 * are all derived from these two values.
	 */
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;
	
	private Camera camera;
	private Font font;
	private BitmapTextureAtlas fontTexture, backgroundTexture, blackTexture, mochiTexture, 
	fadeTexture, dialogFrame1, dialogFrame2, chachaTexture, otherTexture, mQuitTexture;
	private TextureRegion backgroundTextureRegion, blackTextureRegion, mochiTextureRegion,
	fadeTextureRegion, dialogFrame1TextureRegion, dialogFrame2TextureRegion, mQuitTextureRegion;
	/**
	 * Tiled regions cut a sprite sheet into a grid, 9 by 2 for chacha and 4 by 2 for other, so
	 * their tile indices run 0 to 17 and 0 to 7, numbered row by row.
	 */
	private TiledTextureRegion chachaTextureRegion, otherTextureRegion;
	
	private Sprite background, black, mochi, dialog1, dialog2, fade, quit;
	private ChangeableText line1, line2;
	private AnimatedSprite chacha, other;
	
	private Scene scene;
	/**
	 * Reassigned by every step, so it always holds the most recent Timer; the quit button cancels
	 * whichever Timer the field holds at that moment.
	 */
	private Timer timer;
	
	/**
	 * Index of the dialog step, 0 to 6; only onSceneTouchEvent increments it, and it never passes
	 * 6 because a press on step 6 opens the stage instead.
	 */
	private int step = 0;
	/**
	 * isStop true means the current step has already been scheduled, or the intro has not ended
	 * yet; isOver true means the step's typing is done. Timer threads write them and the update
	 * and touch handlers read them, hence volatile. The start values keep the handler idle until
	 * the five-second intro task clears isStop.
	 */
	private volatile boolean isStop = true, isOver = false;
	// Set when the cut-scene opens its stage; onDestroy then leaves the process alone.
	private boolean nextStarted = false;
	
	@Override
	public Engine onLoadEngine() {
		camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Full screen and landscape; RatioResolutionPolicy scales the 800x480 camera to the screen
		// while keeping its 5:3 ratio.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(CAMERA_WIDTH,CAMERA_HEIGHT), camera).setNeedsMusic(true).setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {
		// The font renders its glyphs into this atlas of its own; it draws at size 32,
		// anti-aliased, in the colour rgb(99, 69, 66).
		fontTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.DEFAULT);
		font = new Font(fontTexture, Typeface.DEFAULT, 32, true, Color.rgb(99, 69, 66));
		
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
		
		// Each atlas must be at least as large as the image placed in it; the 2048-wide atlases
		// hold whole sprite sheets, which createTiledFromAsset then cuts into the 9x2 and 4x2
		// grids.
		chachaTexture = new BitmapTextureAtlas(2048, 512, TextureOptions.DEFAULT);
		chachaTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(chachaTexture, this, "dialog/ee.png", 0, 0, 9, 2);
		
		otherTexture = new BitmapTextureAtlas(2048, 1024, TextureOptions.DEFAULT);
		otherTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(otherTexture, this, "dialog/bb.png", 0, 0, 4, 2);
		
		mQuitTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		mQuitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mQuitTexture, this, "story/quit.png", 0, 0);
		
		// Every atlas created above is loaded here, and it must be loaded before onLoadScene
		// builds sprites from its regions; the font is loaded through its own manager.
		mEngine.getTextureManager().loadTextures(mQuitTexture, fontTexture, mochiTexture, backgroundTexture, fadeTexture, blackTexture, dialogFrame1, dialogFrame2, chachaTexture, otherTexture);
		mEngine.getFontManager().loadFont(font);
	}

	@Override
	public Scene onLoadScene() {
		scene = new Scene();
		
		background = new Sprite(0, 0, backgroundTextureRegion);
		// fade starts fully transparent; the four-second task in onLoadComplete raises it to half
		// opacity.
		fade = new Sprite(0, 0, fadeTextureRegion); fade.setAlpha(0);
		black = new Sprite(0, 0,blackTextureRegion);
		
		// mochi starts at (160, 0), and the two-second task slides it straight down to y=320.
		mochi = new Sprite(160, 0, mochiTextureRegion);
		
		// Both frames are centred horizontally and sit on the bottom edge. For example, a 700x200
		// frame would be placed at x=(800-700)/2=50, y=480-200=280.
		dialog1 = new Sprite((camera.getWidth()-dialogFrame1TextureRegion.getWidth())/2,
				camera.getHeight()-dialogFrame1TextureRegion.getHeight(),
				dialogFrame1TextureRegion);
		dialog2 = new Sprite((camera.getWidth()-dialogFrame2TextureRegion.getWidth())/2,
				camera.getHeight()-dialogFrame2TextureRegion.getHeight(),
				dialogFrame2TextureRegion);
		// The frames stay hidden during the intro; then each step shows one and hides the other,
		// dialog1 on even steps and dialog2 on odd ones.
		dialog1.setVisible(false);
		dialog2.setVisible(false);
		
		// 25 ideographic spaces: the maximum length of a dialog line
		final String spaceTest = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
		// Both lines take their position from dialog1, 40 pixels in and 60 or 105 pixels down.
		// Each can hold at most 25 characters, the length of spaceTest.
		line1 = new ChangeableText(dialog1.getX()+40, dialog1.getY()+60, font, "", spaceTest.length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		line2 = new ChangeableText(dialog1.getX()+40, dialog1.getY()+105, font, "", spaceTest.length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		
		// chacha is centred inside the left half of the screen, at x=(400 - tile width)/2, and
		// centred vertically; other's left edge is at mid-screen, x=400, with its top at y=0.
		chacha = new AnimatedSprite((camera.getWidth()/2-chachaTextureRegion.getTileWidth())/2, (camera.getHeight()-chachaTextureRegion.getTileHeight())/2, chachaTextureRegion);
		other = new AnimatedSprite(camera.getWidth()/2, 0, otherTextureRegion);
		
		// Sits in the top-right corner, with its right edge on x=800.
		quit = new Sprite(CAMERA_WIDTH-mQuitTextureRegion.getWidth(), 0, mQuitTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				
				// Acting on ACTION_UP starts the stage once per tap, and returning true for every
				// action marks the whole touch as handled.
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP) {
					// Stops whatever tasks are still pending. These are the intro tasks if the
					// intro is running, or else the current step's typing tasks, because a step
					// only starts after the previous step's last task has run.
					timer.cancel();
					Intent intent = new Intent(Dialog3_1.this, Stage.class);
		        	Bundle bundle = new Bundle();
		        	// MAP names the TMX map asset that Stage loads and STAGE its id; the step 6
		        	// path in onSceneTouchEvent builds the same extras.
		        	bundle.putString("MAP", "tmx/stage3_1.tmx");
		        	bundle.putString("STAGE", "3_1");
		        	intent.putExtras(bundle);
					// Set before finish() so the flag is already true when onDestroy runs, and the
					// process that Stage will run in is not killed.
					nextStarted = true;
					startActivity(intent);
					finish();
					// Replaces the default activity transition with the app's fade-in and fade-out
					// animations.
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				return true;
			}
		};
		// Only quit is a registered touch area, so touches anywhere else go to the scene listener
		// set in onLoadComplete.
		scene.registerTouchArea(quit);
		// Binding keeps sending the rest of a touch that began on quit to quit, even if the finger
		// slides off, so its ACTION_UP still arrives there.
		scene.setTouchAreaBindingEnabled(true);
		
		chacha.setVisible(false);
		other.setVisible(false);
		
		
		// Children draw in attach order, each over the earlier ones: backdrop, mochi, fade, black,
		// the two characters, the frames, the text, and quit on top.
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
		// This Timer runs the three intro tasks at 2, 4 and 5 seconds after loading; the step 0
		// block later replaces the field with a new Timer.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				// The arguments are duration, fromX, toX, fromY and toY, so mochi moves for half a
				// second at a fixed x from y=0 to y=320. The modifier is built on the timer thread
				// but registered on the update thread.
				MoveModifier mm=new MoveModifier(0.5f, mochi.getX(), mochi.getX(), 0, 320);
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
			public void run() {
				// Fades from the current alpha, which is 0 at this point, up to 0.5 over one
				// second, ending at about the five-second mark.
				AlphaModifier aa=new AlphaModifier(1, fade.getAlpha(), 0.5f);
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
			public void run() {
				// Clearing isStop at five seconds lets the update handler start step 0 on its next
				// frame.
				isStop=false;
			}
		}, 5000);
		// Touches reach onSceneTouchEvent from here on, but they do nothing until a step sets
		// isOver.
		scene.setOnSceneTouchListener(this);
		
		// Each step types its dialog out one character every 100 ms, then waits for a touch
		scene.registerUpdateHandler(new IUpdateHandler() {

			// Runs every frame. Each step block runs at most once, because its guard needs isStop
			// false and the block sets isStop back to true. The blocks are separate ifs, so once
			// one has run, no other can run in the same frame.
			public void onUpdate(float pSecondsElapsed) {
				if(step==0 && !isStop) {
					dialog1.setVisible(true);
					// Tile 0 of chacha's 9x2 sheet, and tile 6 of other's 4x2 sheet, which is the
					// third frame of its second row.
					chacha.setCurrentTileIndex(0);
					other.setCurrentTileIndex(6);
					
					chacha.setVisible(true);
					other.setVisible(true);
					
					// time grows by 100 before each schedule call, so the k-th task fires k*100 ms
					// after this frame. Here the ten characters appear at 100 to 1000 ms and
					// isOver is set at 1100 ms.
					int time=0;
					// A new Timer for each step; the previous Timer's tasks have all run, because
					// the press that advanced the step needed isOver, and isOver is set by the
					// last task.
					timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("請");
						}
					}, time+=100);
					
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("請問");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("請問你");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("請問你是");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("請問你是瓜");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("請問你是瓜藤");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("請問你是瓜藤仙");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("請問你是瓜藤仙人");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("請問你是瓜藤仙人嗎");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("請問你是瓜藤仙人嗎 ?");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							isOver=true;
						}
					}, time+=100);
					// Set at once rather than when typing ends, so the next frame does not
					// schedule this same step a second time.
					isStop=true;
				}
				if(step==1 && !isStop) {
					// Clears step 0's text; line2 is still empty at this point.
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					// Tile 9 is the first frame of the second row of chacha's 9-column sheet.
					chacha.setCurrentTileIndex(9);
					other.setCurrentTileIndex(2);
					
					// There are 26 character tasks. line1's ten run at 100 to 1000 ms, then
					// line2's sixteen at 1100 to 2600 ms, so line2 starts only after line1 is
					// complete; isOver follows at 2700 ms.
					int time=0;
					timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("你");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("你覺");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("你覺得");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("你覺得我");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("你覺得我是");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("你覺得我是 ,");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("你覺得我是 , 我");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("你覺得我是 , 我就");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("你覺得我是 , 我就是");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("你覺得我是 , 我就是 ,");
						}
					}, time+=100);
					// line2 starts one 100 ms tick after line1's last update.
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你覺");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你覺得");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你覺得我");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你覺得我不");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你覺得我不是");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你覺得我不是 ,");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你覺得我不是 , 就");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你覺得我不是 , 就不");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你覺得我不是 , 就不是");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你覺得我不是 , 就不是 ,");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你覺得我不是 , 就不是 , 你");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你覺得我不是 , 就不是 , 你又");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你覺得我不是 , 就不是 , 你又是");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你覺得我不是 , 就不是 , 你又是誰");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你覺得我不是 , 就不是 , 你又是誰 ?");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							isOver=true;
						}
					}, time+=100);
					isStop=true;
				}
				if(step==2 && !isStop) {
					// Both lines are cleared because step 1 filled both of them.
					line1.setText("");
					line2.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(0);
					other.setCurrentTileIndex(6);
					
					// Ten characters at 100 to 1000 ms, then isOver at 1100 ms.
					int time=0;
					timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("我");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("我是");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("我是元");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("我是元宵");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("我是元宵國");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("我是元宵國太");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("我是元宵國太子");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("我是元宵國太子茶");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("我是元宵國太子茶茶");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("我是元宵國太子茶茶 .");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							isOver=true;
						}
					}, time+=100);
					isStop=true;
				}
				if(step==3 && !isStop) {
					// Only line1 needs clearing, since step 2 cleared line2 and never wrote to it.
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					chacha.setCurrentTileIndex(9);
					other.setCurrentTileIndex(1);
					
					// Nine tasks at 100 to 900 ms, then isOver at 1000 ms.
					int time=0;
					timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("你");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("你覺");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("你覺得");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("你覺得什");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("你覺得什麼");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("你覺得什麼是");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("你覺得什麼是智");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("你覺得什麼是智慧");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("你覺得什麼是智慧 ?");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							isOver=true;
						}
					}, time+=100);
					isStop=true;
				}
				if(step==4 && !isStop) {
					// line2 is still empty, because step 3 wrote only to line1.
					line1.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(2);
					other.setCurrentTileIndex(5);
					
					// Thirteen tasks at 100 to 1300 ms, then isOver at 1400 ms.
					int time=0;
					timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("我");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("我 …");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("我 … 我");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("我 … 我不");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("我 … 我不知");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("我 … 我不知道");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("我 … 我不知道 …");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("我 … 我不知道 … 感");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("我 … 我不知道 … 感覺");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("我 … 我不知道 … 感覺好");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("我 … 我不知道 … 感覺好難");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("我 … 我不知道 … 感覺好難懂");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("我 … 我不知道 … 感覺好難懂 …");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							isOver=true;
						}
					}, time+=100);
					isStop=true;
				}
				if(step==5 && !isStop) {
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					// Tile 11 is the third frame of chacha's second row.
					chacha.setCurrentTileIndex(11);
					other.setCurrentTileIndex(3);
					
					// line1 gets twelve tasks at 100 to 1200 ms and line2 fourteen at 1300 to 2600
					// ms; isOver comes at 2700 ms.
					int time=0;
					timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("智");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("智慧");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("智慧的");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("智慧的真");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("智慧的真理");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("智慧的真理藏");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("智慧的真理藏在");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("智慧的真理藏在你");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("智慧的真理藏在你的");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("智慧的真理藏在你的心");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("智慧的真理藏在你的心中");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("智慧的真理藏在你的心中 ,");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你去");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你去蒐");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你去蒐集");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你去蒐集智");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你去蒐集智慧");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你去蒐集智慧之");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你去蒐集智慧之豆");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你去蒐集智慧之豆尋");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你去蒐集智慧之豆尋找");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你去蒐集智慧之豆尋找答");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你去蒐集智慧之豆尋找答案");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你去蒐集智慧之豆尋找答案吧");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line2.setText("你去蒐集智慧之豆尋找答案吧 .");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							isOver=true;
						}
					}, time+=100);
					isStop=true;
				}
				if(step==6 && !isStop) {
					// Both lines are cleared because step 5 filled both of them.
					line1.setText("");
					line2.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(3);
					other.setCurrentTileIndex(7);
					
					// Five tasks at 100 to 500 ms, then isOver at 600 ms. This is the last step,
					// so the next press opens the stage.
					int time=0;
					timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("喔");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("喔喔");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("喔喔 …");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("喔喔 … 好");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							line1.setText("喔喔 … 好 .");
						}
					}, time+=100);
					timer.schedule(new TimerTask() {
						public void run() {
							isOver=true;
						}
					}, time+=100);
					isStop=true;
				}
			}
			// Nothing to reset, because the handler keeps all of its state in the activity's
			// fields.
			public void reset() {
				
			}
		});
	}
	/**
	 * Advances the dialog on touch. A touch counts only once the current step has finished typing,
	 * meaning isStop and isOver are both true. Before that, the touch returns false and is
	 * ignored. On step 6, the last step, a press opens the stage. On earlier steps, only
	 * a press (ACTION_DOWN) advances. Setting isStop back to false lets the update
	 * handler start the next step on its next frame.
	 */
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Step 6 is the final line. A press (ACTION_DOWN) here leaves the dialog for the stage instead
		// of incrementing step; the rest of the tap does not start it again.
		if(step==6 && isStop && isOver && pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			// Reached only once step 6 has finished typing, and builds the same Intent as the quit
			// button.
			Intent intent = new Intent(Dialog3_1.this, Stage.class);
        	Bundle bundle = new Bundle();
        	bundle.putString("MAP", "tmx/stage3_1.tmx");
        	bundle.putString("STAGE", "3_1");
        	intent.putExtras(bundle);
			// Set before finish() for the same reason as in the quit button: onDestroy must
			// already see it.
			nextStarted = true;
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}
		else if(isStop && isOver) {
			// Comparing with ACTION_DOWN reacts only to the press, so a press followed by a release advances
			// one step, not two.
			if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN) {
				// step changes only here, by one per press. Clearing isStop lets the handler start
				// the next step, and clearing isOver blocks further presses until that step's last
				// task sets isOver again.
				step++;
				isStop=false;
				isOver=false;
			}
		}
		else return false;
		// Every path that reaches this line counts the touch as handled, including non-press
		// actions that arrive after a step has finished.
		return true;
	}      
      
	@Override
	protected void onDestroy() {
		// The base class runs its own teardown first, and the process is ended only after that.
		super.onDestroy();
		// Ends the whole application process after the activity is destroyed, not just this
		// activity, when the player leaves the game from here; not once Stage is started, as it
		// runs in this process.
		if(!nextStarted) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		System.gc();
	}
}
