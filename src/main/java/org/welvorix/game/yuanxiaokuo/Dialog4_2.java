/*
 * Plays a four-step dialogue cut-scene with AndEngine, then opens the Stage activity with the map
 * tmx/stage4_2.tmx. onLoadResources loads the textures and font, onLoadScene builds and layers the
 * sprites, and onLoadComplete runs a timed opening before handing control to a per-frame update
 * handler. Each step's block in that handler runs once when isStop is false, sets isStop again,
 * and schedules Timer tasks that type text at 100 ms intervals and end by setting isOver. A tap
 * then advances step, and either the quit button or a tap after step 3 starts Stage, setting
 * nextStarted first so onDestroy leaves the process running.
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
 * Activity that also listens for scene touches; the listener is only set in onLoadComplete, so
 * onSceneTouchEvent sees no touches before the opening sequence is scheduled.
 */
public class Dialog4_2 extends BaseGameActivity  implements IOnSceneTouchListener  {

	// ===========================================================
	// Constants
	// ===========================================================
	private static final int CAMERA_WIDTH = 800;
	/**
	 * The 800 by 480 camera is the coordinate space for every position below;
	 * RatioResolutionPolicy scales it to the screen while keeping its 5:3 ratio.
	 */
	private static final int CAMERA_HEIGHT = 480;

	// ===========================================================
	// Fields
	// ===========================================================
	private Camera camera;
	private Scene scene;
	
	// Sprites
	private AnimatedSprite chacha;
	/**
	 * Second character, hidden until step 1 shows it.
	 */
	private AnimatedSprite other;
	/**
	 * Only the opening sequence moves this sprite; no step touches it.
	 */
	private Sprite mochi;
	private Sprite background;
	/**
	 * Overlay that starts invisible and is faded to half opacity during the opening.
	 */
	private Sprite fade;
	private Sprite black;
	private Sprite dialog1;
	private Sprite dialog2;
	private Sprite quit;
	
	private ChangeableText line1;
	private ChangeableText line2;
	// TextureRegion
	private BitmapTextureAtlas backgroundTexture;
	private BitmapTextureAtlas fadeTexture;
	private BitmapTextureAtlas blackTexture;
	private BitmapTextureAtlas dialogFrame1;
	private BitmapTextureAtlas dialogFrame2;
	private BitmapTextureAtlas mochiTexture;
	private BitmapTextureAtlas fontTexture;
	private BitmapTextureAtlas chachaTexture;
	private BitmapTextureAtlas otherTexture;
	private BitmapTextureAtlas mQuitTexture;
	private Font font;
	private TextureRegion backgroundTextureRegion;
	private TextureRegion fadeTextureRegion;
	private TextureRegion blackTextureRegion;
	private TextureRegion dialogFrame1TextureRegion;
	private TextureRegion dialogFrame2TextureRegion;
	private TextureRegion mochiTextureRegion;
	private TiledTextureRegion chachaTextureRegion;
	private TiledTextureRegion otherTextureRegion;
	private TextureRegion mQuitTextureRegion;
	
	/**
	 * Current dialogue step, 0 to 3; only onSceneTouchEvent increments it, and each value selects
	 * one block in the update handler.
	 */
	private int step = 0;
	/**
	 * Holds the most recently created Timer; onLoadComplete and each step assign a new one, and
	 * the quit button cancels whichever one is held at that moment.
	 */
	private Timer timer;
	/**
	 * True keeps the update handler from starting a step. It starts true, so nothing runs until
	 * the 5 s task clears it, and each step sets it back right after scheduling. It is volatile
	 * because Timer threads write it.
	 */
	private volatile boolean isStop = true;
	/**
	 * Set by a step's last task, 100 ms after its final text; together with isStop it tells
	 * onSceneTouchEvent that the text is complete and a tap may act.
	 */
	private volatile boolean isOver = false;
	// Set when the cut-scene opens its stage; onDestroy then leaves the process alone.
	private boolean nextStarted = false;

	/**
	 * Full-screen landscape engine on the camera; the camera is kept in a field because
	 * onLoadScene places sprites from its width and height.
	 */
	@Override
	public Engine onLoadEngine() {
		this.camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new Engine(new EngineOptions(true, ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(CAMERA_WIDTH,
				CAMERA_HEIGHT), this.camera).setNeedsMusic(true).setNeedsSound(true));
	}

	/**
	 * Each atlas holds a single image at offset 0,0, and the screen-sized images get 1024 by 512
	 * atlases to cover the 800 by 480 view.
	 */
	@Override
	public void onLoadResources() {
		// The font renders its glyphs into this 1024 by 1024 atlas: default typeface, 32 px,
		// antialiased, colour rgb(99, 69, 66).
		this.fontTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.DEFAULT);
		
		// Set the fonts object
		
		this.font = new Font(this.fontTexture, Typeface.DEFAULT, 32, true, Color.rgb(99,
				69, 66));
		
		this.mochiTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		this.mochiTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mochiTexture, this, "dialog/e.png", 0, 0);
		this.backgroundTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		this.backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundTexture, this, "dialog/story_bg_4.png", 0, 0);
		this.fadeTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		this.fadeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fadeTexture, this, "FadeBackground.png", 0, 0);
		this.blackTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		this.blackTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.blackTexture, this, "dialog/black.png", 0, 0);
		this.dialogFrame1 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
		this.dialogFrame1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.dialogFrame1, this, "dialog/frame1.png", 0, 0);
		this.dialogFrame2 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
		this.dialogFrame2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.dialogFrame2, this, "dialog/frame2.png", 0, 0);
		
		this.chachaTexture = new BitmapTextureAtlas(2048, 512, TextureOptions.DEFAULT);
		// 9 columns by 2 rows give 18 tiles, indices 0 to 17 counted row by row; the steps pick 8,
		// 17 and 5.
		this.chachaTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.chachaTexture, this, "dialog/ee.png", 0, 0, 9, 2);
		this.otherTexture = new BitmapTextureAtlas(2048, 1024, TextureOptions.DEFAULT);
		// 4 by 2 gives 8 tiles, indices 0 to 7; the steps pick 0, 4 and 3.
		this.otherTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.otherTexture, this, "dialog/aa.png", 0, 0, 4, 2);
		
		this.mQuitTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		this.mQuitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mQuitTexture, this, "story/quit.png", 0, 0);
		// One call uploads all ten atlases, the font's among them, and loadFont then registers the
		// font so onLoadScene can build text with it.
		this.mEngine.getTextureManager().loadTextures(mQuitTexture, fontTexture, this.mochiTexture, this.backgroundTexture, this.fadeTexture, this.blackTexture, this.dialogFrame1, this.dialogFrame2, this.chachaTexture, this.otherTexture);
		// Load the font onto the game
		
		this.mEngine.getFontManager().loadFont(this.font);
	}

	@Override
	public Scene onLoadScene() {
		// Create a new scene
		this.scene = new Scene();
		// Every sprite is positioned in camera coordinates with its top-left corner at the given
		// point.
		this.background = new Sprite(0, 0, backgroundTextureRegion);
		this.fade = new Sprite(0, 0, fadeTextureRegion);
		// Fully transparent at first; the 4 s task in onLoadComplete raises it to 0.5.
		fade.setAlpha(0);
		this.black = new Sprite(0, 0, blackTextureRegion);
		this.mochi = new Sprite(160, 0, this.mochiTextureRegion);
		// Centred horizontally and resting on the bottom edge. For example, a 700 by 200 frame
		// sits at x = (800 - 700) / 2 = 50 and y = 480 - 200 = 280.
		this.dialog1 = new Sprite((camera.getWidth() - this.dialogFrame1TextureRegion.getWidth()) / 2,camera.getHeight() - this.dialogFrame1TextureRegion.getHeight(), this.dialogFrame1TextureRegion);
		this.dialog2 = new Sprite((camera.getWidth() - this.dialogFrame2TextureRegion.getWidth()) / 2,camera.getHeight() - this.dialogFrame2TextureRegion.getHeight(), this.dialogFrame2TextureRegion);
		// Both frames start hidden. Steps 0 and 2 show frame 1, and steps 1 and 3 show frame 2.
		dialog1.setVisible(false);
		dialog2.setVisible(false);
		// Text sits 40 px right of and 60 px below dialog1's corner, and line2 sits 45 px lower at
		// 105. Both lines use dialog1's position even when dialog2 is shown. Capacity is the
		// length of 25 ideographic spaces, 25 characters; the longest text typed, step 2's full
		// line, has 24.
		this.line1 = new ChangeableText(dialog1.getX()+40, dialog1.getY()+60, font,"", "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		this.line2 = new ChangeableText(dialog1.getX()+40, dialog1.getY()+105, font,"", "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000".length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		
		// Centres the first tile in the left half of the screen: x = (800 / 2 - tileWidth) / 2, so
		// a 200 px tile gives x = 100; y centres it vertically the same way.
		this.chacha = new AnimatedSprite((camera.getWidth()/2-this.chachaTextureRegion.getTileWidth()) / 2, (camera.getHeight() - this.chachaTextureRegion.getTileHeight()) / 2, this.chachaTextureRegion);
		// Top-left corner on the screen's vertical centre line, x = 400, at the top edge.
		this.other = new AnimatedSprite(camera.getWidth()/2, 0, this.otherTextureRegion);
		// Pinned to the top-right corner: x = 800 - width, so a 64 px wide image sits at x = 736.
		this.quit = new Sprite(CAMERA_WIDTH - this.mQuitTextureRegion.getWidth(), 0, this.mQuitTextureRegion) {  
		        @Override  
		        public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,  
		                final float pTouchAreaLocalX, final float pTouchAreaLocalY) {  

		            // Acts only on ACTION_UP but returns true for every action, so the button
		            // consumes the whole press.
		            switch(pSceneTouchEvent.getAction()) {  
		                case TouchEvent.ACTION_UP:  
		                	// Cancels the Timer the field holds at this moment, discarding those
		                	// of its tasks that have not run yet.
		                	timer.cancel();
		    		    	Intent myIntentStage= new Intent(Dialog4_2.this, Stage.class);
		    		    	Bundle bundle = new Bundle();
		    		    	bundle.putString("MAP", "tmx/stage4_2.tmx");
		    		    	bundle.putString("STAGE", "4_2");
		    		    	myIntentStage.putExtras(bundle);
		    		    	// Must be set before finish, because the onDestroy that follows reads
		    		    	// it.
		    		    	Dialog4_2.this.nextStarted = true;
		    		    	Dialog4_2.this.startActivity(myIntentStage);
		    		    	Dialog4_2.this.finish();
		    		    	// Called right after startActivity and finish, as Android expects, to
		    		    	// replace the default transition with the fade animations.
		    		    	Dialog4_2.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		                    break;  
		            }  
		            return true;  
		        }  
		};
		// Registering the sprite as a touch area lets its onAreaTouched receive presses. Binding
		// sends the later events of a press to the area where it began, so the ACTION_UP arrives
		// even if the finger slides off.
		this.scene.registerTouchArea(this.quit);
		this.scene.setTouchAreaBindingEnabled(true);
		chacha.setVisible(false);
		other.setVisible(false);
		// Attach order is draw order: background, mochi, the fade overlay, black, the two
		// characters, the frames, the text, and quit drawn last on top.
		this.scene.attachChild(background);	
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
		return scene;
	}

	@Override
	public void onLoadComplete() {
		// Opening timeline from load: at 2 s mochi moves, at 4 s the fade overlay begins, and at 5
		// s isStop clears so the update handler starts step 0.
		timer = new Timer();
		timer.schedule(new TimerTask(){
			@Override
			public void run(){
		    			// Moves straight down at a fixed x, from y 0 to 320 over 0.5 s. The
		    			// modifier is only built on the Timer thread; registering it is posted
		    			// below.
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
				// Fades from the current alpha, 0 as set in onLoadScene, to 0.5 over 1 s, so it
				// ends at 5 s just as isStop clears.
				AlphaModifier aa = new AlphaModifier(1f,fade.getAlpha(), 0.5f);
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
				// Lets the update handler start step 0 on its next frame; because isStop is
				// volatile, the update thread sees this write.
				isStop = false;
			}
		}, 5000);
		// From here on touches reach onSceneTouchEvent, which returns false for them until step
		// 0's text completes, because isOver is still false.
		scene.setOnSceneTouchListener(this);
		// Runs every frame on the update thread. The four blocks are tested in order, but
		// whichever one runs sets isStop, so at most one step starts per frame and each step value
		// starts its block once.
		this.scene.registerUpdateHandler(new IUpdateHandler(){
			@Override
			public void onUpdate(float pSecondsElapsed) {
				
				if(step == 0 && !isStop){
					// Delay in ms for the next task. `time += 100` yields the new total, so the
					// tasks fire at 100, 200, 300 ms and so on.
					int time = 0;
					dialog1.setVisible(true);
					// Tile 8 is the last of the first row of nine. Visibility and tiles are
					// changed directly here because this code already runs on the update thread.
					chacha.setCurrentTileIndex(8);
					chacha.setVisible(true);
					// A new Timer for each step; its single thread runs the tasks in order of
					// their delays.
					timer = new Timer();
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							// Each task sets the whole prefix typed so far, one character longer
							// than the previous one, so the line grows one character at a time.
							line1.setText("剛");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("剛剛");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("剛剛經");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("剛剛經過");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("剛剛經過一");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("剛剛經過一本");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("剛剛經過一本食");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("剛剛經過一本食譜");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("剛剛經過一本食譜 ,");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							// line2 begins at 1000 ms, after line1's nine texts at 100 to 900 ms.
							line2.setText("上");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("上面");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("上面似");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("上面似乎");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("上面似乎寫");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("上面似乎寫了");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("上面似乎寫了什");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("上面似乎寫了什麼");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("上面似乎寫了什麼跟");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("上面似乎寫了什麼跟豆");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("上面似乎寫了什麼跟豆子");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("上面似乎寫了什麼跟豆子有");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("上面似乎寫了什麼跟豆子有關");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("上面似乎寫了什麼跟豆子有關的");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("上面似乎寫了什麼跟豆子有關的 …");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							// Fires at 2500 ms, after the 24 texts at 100 to 2400 ms, and marks
							// the step ready for a tap.
							isOver = true;
						}
					}, time += 100);
					// Set right after scheduling so this block does not run again on the next
					// frame; the Timer tasks carry on by themselves.
					isStop = true;
				}
				if(step == 1 && !isStop){
					int time = 0;
					// Clears both lines left from step 0; the empty strings go through the same
					// posted setText as the typed text.
					line1.setText("");
					line2.setText("");
					other.setVisible(true);
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					// Tile 17 is the last of chacha's 18 tiles.
					chacha.setCurrentTileIndex(17);
					other.setCurrentTileIndex(0);
					timer = new Timer();
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("怎");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("怎麼");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("怎麼聽");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("怎麼聽到");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("怎麼聽到了");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("怎麼聽到了好");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("怎麼聽到了好像");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("怎麼聽到了好像有");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("怎麼聽到了好像有老");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("怎麼聽到了好像有老鼠");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("怎麼聽到了好像有老鼠的");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("怎麼聽到了好像有老鼠的聲");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("怎麼聽到了好像有老鼠的聲音");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("怎麼聽到了好像有老鼠的聲音 ?");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							// Fires at 1500 ms, after this step's 14 texts.
							isOver = true;
						}
					}, time += 100);
					isStop = true;
				}
				if(step == 2 && !isStop){
					int time = 0;
					// Only line1 is cleared, because step 1 emptied line2 and typed nothing into
					// it.
					line1.setText("");
					dialog1.setVisible(true);
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(5);
					other.setCurrentTileIndex(4);
					timer = new Timer();
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("不");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("不好");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("不好 !");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("不好 ! 要");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("不好 ! 要被");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("不好 ! 要被發");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("不好 ! 要被發現");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("不好 ! 要被發現了");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("不好 ! 要被發現了 ,");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("不好 ! 要被發現了 , 先");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("不好 ! 要被發現了 , 先回");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("不好 ! 要被發現了 , 先回去");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("不好 ! 要被發現了 , 先回去確");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("不好 ! 要被發現了 , 先回去確認");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("不好 ! 要被發現了 , 先回去確認食");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("不好 ! 要被發現了 , 先回去確認食譜");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("不好 ! 要被發現了 , 先回去確認食譜內");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("不好 ! 要被發現了 , 先回去確認食譜內容");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("不好 ! 要被發現了 , 先回去確認食譜內容 …");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							// Fires at 2000 ms, after this step's 19 texts.
							isOver = true;
						}
					}, time += 100);
					isStop = true;
				}
				if(step == 3 && !isStop){
					int time = 0;
					line1.setText("");
					dialog1.setVisible(false);
					dialog2.setVisible(true);
					other.setCurrentTileIndex(3);
					// Hiding chacha leaves only the other character on screen, next to frame 2.
					chacha.setVisible(false);
					timer = new Timer();
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("切");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("切 ,");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("切 , 沒");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("切 , 沒東");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("切 , 沒東西");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("切 , 沒東西阿");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("切 , 沒東西阿 ,");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("切 , 沒東西阿 , 應");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("切 , 沒東西阿 , 應該");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("切 , 沒東西阿 , 應該是");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("切 , 沒東西阿 , 應該是我");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("切 , 沒東西阿 , 應該是我聽");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("切 , 沒東西阿 , 應該是我聽錯");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("切 , 沒東西阿 , 應該是我聽錯了");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line1.setText("切 , 沒東西阿 , 應該是我聽錯了…");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							// line2 starts at 1600 ms, after line1's 15 texts at 100 to 1500 ms.
							line2.setText("肚");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("肚子");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("肚子餓");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("肚子餓會");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("肚子餓會幻");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("肚子餓會幻聽");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							line2.setText("肚子餓會幻聽 …");
						}
					}, time += 100);
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							// Fires at 2300 ms, after 22 texts; onSceneTouchEvent then treats the
							// next ACTION_DOWN as the exit to Stage.
							isOver = true;
						}
					}, time += 100);
					isStop = true;
				}
			}

			// Nothing to reset, because the handler keeps all its state in the activity's fields.
			@Override
			public void reset() {
			}
			
		});
	}
	/**
	 * Returns false while a step is still typing, so the touch is not consumed. Once isStop and
	 * isOver both hold, every touch is consumed, but only ACTION_DOWN acts.
	 */
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		// Reached only after step 3's text has fully typed. ACTION_DOWN here starts Stage, once per
		// tap. The extras must stay the same as in the quit button's handler.
		if(this.step == 3 && this.isStop && isOver && pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
	    	// Builds the same map and stage extras as the quit button.
	    	Intent myIntentStage= new Intent(Dialog4_2.this, Stage.class);
	    	Bundle bundle = new Bundle();
	    	bundle.putString("MAP", "tmx/stage4_2.tmx");
	    	bundle.putString("STAGE", "4_2");
	    	myIntentStage.putExtras(bundle);
			Dialog4_2.this.nextStarted = true;
			Dialog4_2.this.startActivity(myIntentStage);
			Dialog4_2.this.finish();
			Dialog4_2.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			return true;
		}
		else if(this.isStop && isOver){
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
				this.step++;
				this.isStop = false;
				this.isOver = false;
			}
			return true;
		}
		return false;
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Ends the whole process when the player leaves the game from this activity, so nothing
		// keeps running from this scene afterwards; not once Stage is started, as it runs in it.
		if(!nextStarted){
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		// Only asks the VM for a garbage collection; when and whether it runs is up to the
		// runtime.
		System.gc();
	}
}
