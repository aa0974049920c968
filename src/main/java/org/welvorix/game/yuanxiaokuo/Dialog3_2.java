/*
 * Plays a timed, tap-driven dialogue cut-scene on an 800x480 AndEngine scene, then opens the Stage
 * activity with stage 3_2's map. onLoadResources loads every texture and the font, onLoadScene
 * builds and stacks the sprites, and onLoadComplete schedules an intro on a java.util.Timer and
 * registers an update handler that plays one dialogue step per tap. The step counter and the
 * volatile isStop and isOver flags are shared by Timer threads, the update handler and
 * onSceneTouchEvent. A step types only while isStop is false, and a tap moves on only after that
 * step's typing has set isOver. Stage is reached by a tap after the last step or through the quit
 * button, and onDestroy ends the process only when neither of them started Stage.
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
 * Runs as its own activity and also acts as the scene's touch listener, which onLoadComplete
 * installs.
 */
public class Dialog3_2 extends BaseGameActivity implements Scene.IOnSceneTouchListener{

	/**
	 * Camera size in scene units; every position computed in onLoadScene is in this 800x480 space.
	 */
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;
	private Camera camera;
	private Scene scene;

	/**
	 * Each atlas below is paired with the region cut from it at the atlas origin, so the atlas
	 * must be at least as large as its image.
	 */
	private BitmapTextureAtlas dialogFrame1;
	private TextureRegion dialogFrame1TextureRegion;
	private BitmapTextureAtlas dialogFrame2;
	private TextureRegion dialogFrame2TextureRegion;
	private BitmapTextureAtlas mochiTexture;
	private TextureRegion mochiTextureRegion;
	private BitmapTextureAtlas backgroundTexture;
	private TextureRegion backgroundTextureRegion;
	private BitmapTextureAtlas fadeTexture;
	private TextureRegion fadeTextureRegion;
	private BitmapTextureAtlas blackTexture;
	private TextureRegion blackTextureRegion;
	private BitmapTextureAtlas fontTexture;
	private BitmapTextureAtlas chachaTexture;
	private TiledTextureRegion chachaTextureRegion;
	private BitmapTextureAtlas otherTexture;
	private TiledTextureRegion otherTextureRegion;
	private BitmapTextureAtlas mQuitTexture;
	private TextureRegion mQuitTextureRegion;
	private Font font;

	/**
	 * Scene entities built in onLoadScene and later changed by the update handler and the Timer
	 * tasks.
	 */
	private Sprite background;
	private Sprite dialog1;
	private Sprite dialog2;
	private Sprite mochi;
	private Sprite fade;
	private Sprite black;
	/**
	 * The two dialogue text rows; their overridden setText defers the change to the update thread.
	 */
	private ChangeableText line1;
	private ChangeableText line2;
	private AnimatedSprite chacha;
	private AnimatedSprite other;	
	private Sprite quit;
	
	/**
	 * Holds the Timer of the intro or of the most recent step; each step assigns a new one, and
	 * the quit button cancels whichever is current.
	 */
	private Timer timer;
	/**
	 * Index of the dialogue step, 0 to 5; only onSceneTouchEvent increments it, and the update
	 * handler uses it to pick the branch to play.
	 */
	private int step = 0;
	/**
	 * True while no step may start. It begins true so nothing plays before the 5000 ms intro task
	 * clears it. Each step branch sets it back to true in the same frame it schedules its typing,
	 * so the branch runs once, and a tap clears it for the next step.
	 */
	private volatile boolean isStop = true;
	/**
	 * Set by the last typing task of a step once its text is complete; taps are ignored until
	 * then, and the tap that advances the step clears it again. Marked volatile so writes from the
	 * Timer threads are seen by the update and touch code.
	 */
	private volatile boolean isOver = false;
	// Set when the cut-scene opens its stage; onDestroy then leaves the process alone.
	private boolean nextStarted = false;

	@Override
	public Engine onLoadEngine() {
		// Camera covers the whole 800x480 scene from the origin; onLoadScene reads its width and
		// height to place sprites.
		camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Full-screen landscape engine; RatioResolutionPolicy scales the 800x480 view to the
		// display while keeping its 5:3 aspect.
		return new Engine(
				new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,
						new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT),
						camera).setNeedsMusic(true).setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {
		//分鏡框退出按鈕
		mQuitTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		this.mQuitTextureRegion=
			BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mQuitTexture,this, "story/quit.png", 0, 0);
		
		// Glyphs are rendered into this 1024x1024 atlas: a 32-pixel antialiased default typeface
		// in a brown colour, used by both text rows.
		this.fontTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.DEFAULT);
		this.font = new Font(fontTexture, Typeface.DEFAULT, 32, true, Color.rgb(99, 69, 66));
		
		mochiTexture = new BitmapTextureAtlas(64, 64, TextureOptions.DEFAULT);
		mochiTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mochiTexture, this, "dialog/e.png", 0, 0);

		backgroundTexture = new BitmapTextureAtlas(1024, 512,
				TextureOptions.DEFAULT);
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(backgroundTexture, this, "dialog/story_bg_3.png",
						0, 0);
		
		fadeTexture = new BitmapTextureAtlas(1024, 512,
				TextureOptions.DEFAULT);
		fadeTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(fadeTexture, this, "FadeBackground.png",
						0, 0);
		
		blackTexture = new BitmapTextureAtlas(1024, 512,
				TextureOptions.DEFAULT);
		blackTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(blackTexture, this, "dialog/black.png",
						0, 0);

		dialogFrame1 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
		dialogFrame1TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(dialogFrame1, this, "dialog/frame1.png", 0, 0);
		
		dialogFrame2 = new BitmapTextureAtlas(1024, 256, TextureOptions.DEFAULT);
		dialogFrame2TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(dialogFrame2, this, "dialog/frame2.png", 0, 0);

		// Cut into 9 columns by 2 rows, giving 18 tiles numbered 0 to 17 row by row; the steps use
		// tiles 2, 3, 8, 12 and 17.
		chachaTexture = new BitmapTextureAtlas(2048, 512,
				TextureOptions.DEFAULT);
		chachaTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(chachaTexture, this, "dialog/ee.png", 0, 0,
						9, 2);

		// Cut into 4 columns by 2 rows, giving tiles 0 to 7; the steps use tiles 0, 2 and 4.
		otherTexture = new BitmapTextureAtlas(2048, 1024,
				TextureOptions.DEFAULT);
		otherTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(otherTexture, this, "dialog/bb.png", 0, 0,
						4, 2);
		
		// Every atlas created above is passed here so its texture is uploaded before the scene
		// draws; the font atlas is included alongside the font registration below.
		this.mEngine.getTextureManager().loadTextures(mQuitTexture, fontTexture, mochiTexture,
				backgroundTexture, fadeTexture, blackTexture, dialogFrame1, dialogFrame2, chachaTexture,
				otherTexture);
		// The font must also be registered with the font manager, which renders its glyphs into
		// fontTexture.
		this.mEngine.getFontManager().loadFont(this.font);
		
	}

	@Override
	public Scene onLoadScene() {
		scene = new Scene();
		background = new Sprite(0, 0, backgroundTextureRegion);
		fade = new Sprite(0, 0, fadeTextureRegion);
		// Starts fully transparent; the intro later raises it to 0.5 alpha.
		fade.setAlpha(0);
		black = new Sprite(0, 0, blackTextureRegion);
		
		
		// Starts at x=160, y=0; the intro move keeps x and slides it down to y=320.
		mochi = new Sprite(160, 0, mochiTextureRegion);
		// Centred horizontally and resting on the bottom edge: x = (800 - width) / 2 and y = 480 -
		// height, so a 760 by 200 image would sit at (20, 280). Both frames follow this rule and
		// start hidden, and the steps toggle which one shows.
		dialog1 = new Sprite((camera.getWidth() - dialogFrame1TextureRegion
				.getWidth()) / 2, camera.getHeight()
				- dialogFrame1TextureRegion.getHeight(),
				dialogFrame1TextureRegion);
		dialog2 = new Sprite((camera.getWidth() - dialogFrame2TextureRegion
				.getWidth()) / 2, camera.getHeight()
				- dialogFrame2TextureRegion.getHeight(),
				dialogFrame2TextureRegion);
		dialog1.setVisible(false);
		dialog2.setVisible(false);

		// Capacity is the character count of the full-width-space placeholder, and the longest
		// texts typed into line1, the final texts of steps 2 and 3, are 24 characters each. Both
		// rows are positioned from dialog1 even while dialog2 is shown, 40 units right and 60 or
		// 105 units down.
		line1 = new ChangeableText(dialog1.getX() + 40, dialog1.getY() + 60,
				this.font, "", "　　　　　　　　　　　　　　　　　　　　　　　　　".length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		// Sits 45 units below line1; only step 0 writes text here, and step 1 clears it.
		line2 = new ChangeableText(dialog1.getX() + 40, dialog1.getY() + 105,
				this.font, "", "　　　　　　　　　　　　　　　　　　　　　　　　　".length()) {
			@Override
			public void setText(final String pText) {
				// The typing tasks call this on Timer threads: the text changes on the update
				// thread, which draws it.
				mEngine.runOnUpdateThread(() -> super.setText(pText));
			}
		};
		
		// Centred in the left half of the screen: x = (400 - tileWidth) / 2 and y = (480 -
		// tileHeight) / 2, so a 200 by 256 tile lands at (100, 112).
		chacha = new AnimatedSprite(
				(camera.getWidth() / 2 - chachaTextureRegion.getTileWidth()) / 2,
				(camera.getHeight() - chachaTextureRegion.getTileHeight()) / 2,
				chachaTextureRegion);
		// Left edge at the horizontal centre of the screen, x=400, top at y=0.
		other = new AnimatedSprite(camera.getWidth() / 2, 0, otherTextureRegion);
		
		//分鏡框退出按鈕
		quit = new Sprite(CAMERA_WIDTH-mQuitTextureRegion.getWidth(), 0, mQuitTextureRegion){

			@Override
			public boolean onAreaTouched( TouchEvent pSceneTouchEvent ,
					float pTouchAreaLocalX , float pTouchAreaLocalY ) {
				// Acts when the finger lifts; returning true for every action marks all touches on
				// the button as handled by it.
				if( pSceneTouchEvent .getAction() == TouchEvent . ACTION_UP ){
					// Only the current Timer can still have pending tasks, because a step advances
					// only after its last task has run; cancelling it stops the rest of the
					// typing.
					timer.cancel();
                     Intent intent = new Intent(Dialog3_2.this, Stage.class);
					
					Bundle extras = new Bundle();
					// Same extras as the tap after the last step: the map asset path and the stage
					// id for Stage to read.
					extras.putString("MAP", "tmx/stage3_2.tmx");
					extras.putString("STAGE", "3_2");
					intent.putExtras(extras);

					// Must be set before finish() so that the later onDestroy sees it.
					Dialog3_2.this.nextStarted = true;
					Dialog3_2.this.startActivity(intent);
					Dialog3_2.this.finish();
					// Replaces the default activity transition with the fade-in and fade-out
					// animations.
					Dialog3_2.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				return true;
			}
		};
		// Registering the button as a touch area lets it receive taps; binding keeps the move and
		// up events of a touch on the area that got its down event, so ACTION_UP reaches the
		// button.
		scene.registerTouchArea(quit);
		scene.setTouchAreaBindingEnabled(true);
		
		
		chacha.setVisible(false);
		other.setVisible(false);
		
		// Attach order is draw order, with later children drawn over earlier ones. So fade covers
		// the background and mochi, the characters draw over black, the frames over the
		// characters, the text over the frames, and quit over everything.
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
		// Intro timeline measured from load completion: mochi moves at 2000 ms, fade darkens from
		// 4000 to 5000 ms, and step 0 is released at 5000 ms.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Built on the Timer thread from mochi's current x, so x stays fixed while y goes
				// from 0 to 320 in half a second.
				MoveModifier modifier = new MoveModifier(0.5f, mochi.getX(),
						mochi.getX(), 0, 320);
				// Registered on the update thread, which runs the modifiers.
				mEngine.runOnUpdateThread(new Runnable(){
					@Override
					public void run() {
						mochi.registerEntityModifier(modifier);
					}
				});
			}
		}, 2000);

		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Fades from fade's current alpha, 0 at this point, to 0.5 over one second, ending
				// at the 5000 ms mark.
				AlphaModifier modifier = new AlphaModifier(1, fade.getAlpha(),
						0.5f);
				// Registered on the update thread, which runs the modifiers.
				mEngine.runOnUpdateThread(new Runnable(){
					@Override
					public void run() {
						fade.registerEntityModifier(modifier);
					}
				});
			}

		}, 4000);

		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Only unlocks the update handler; step is still 0, so the next frame plays step
				// 0.
				isStop = false;
			}

		}, 5000);
		
		// Taps on the scene go to onSceneTouchEvent, which does nothing until the first step has
		// finished typing.
		scene.setOnSceneTouchListener(this);
		
		// Runs every frame on the update thread. A branch runs once each time the intro or a tap
		// releases it: it sets that step's frame and tiles, then schedules its typing on a new
		// Timer.
		scene.registerUpdateHandler(new IUpdateHandler(){

			@Override
			public void onUpdate( float pSecondsElapsed ) {
				// Delay accumulator, reset to 0 on each frame. Each typing task is scheduled 100
				// ms after the one before it, so the first text shows at 100 ms, n partial texts
				// finish at n*100 ms, and isOver follows 100 ms later.
				int time =0;
				if (step == 0 && isStop == false) {
					
					// Step 0 shows dialog1 with chacha's tile 8 and other's tile 4, then types
					// line1 and line2.
					dialog1.setVisible(true);
					chacha.setCurrentTileIndex(8);
					other.setCurrentTileIndex(4);
					
					chacha.setVisible(true);
					other.setVisible(true);
					
					timer =  new Timer();
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("這");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("這些");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("這些是");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("這些是智");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("這些是智慧");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("這些是智慧之");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							// Last line1 text of step 0, shown at 700 ms; line2 begins at 800 ms.
							line1.setText("這些是智慧之豆 ,");	
							
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("但");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("但我");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("但我還");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("但我還是");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("但我還是想");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("但我還是想不");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("但我還是想不出");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("但我還是想不出智");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("但我還是想不出智慧");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("但我還是想不出智慧是");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("但我還是想不出智慧是什");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("但我還是想不出智慧是什麼");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line2.setText("但我還是想不出智慧是什麼 …");		
						}
					}, time+=100);
					// Seven line1 texts and thirteen line2 texts end at 2000 ms, so isOver turns
					// true at 2100 ms and a tap can advance after that.
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							isOver = true;	
						}
					}, time+=100);
					// Locks the branch at once so later frames do not schedule the same typing
					// again while it runs.
					isStop = true;	
				}
				
				if (step == 1 && isStop == false) {
					
					// Clearing also goes through runOnUpdateThread and runs before the first
					// typing task, which fires 100 ms later. line2 stays empty from here on, as
					// later steps write only to line1.
					line1.setText("");
					line2.setText("");
					dialog1.setVisible(false);
					// Step 1 swaps to dialog2 and shows chacha's tile 17 and other's tile 0.
					dialog2.setVisible(true);    
					chacha.setCurrentTileIndex(17);
					other.setCurrentTileIndex(0);
					
					
					timer =  new Timer();
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("你");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("你剛");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){
	
						@Override
						public void run() {
							line1.setText("你剛剛");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("你剛剛走");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("你剛剛走了");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("你剛剛走了一");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("你剛剛走了一圈");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("你剛剛走了一圈遠");	
							
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("你剛剛走了一圈遠古");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("你剛剛走了一圈遠古之");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("你剛剛走了一圈遠古之境");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("你剛剛走了一圈遠古之境 ,");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("你剛剛走了一圈遠古之境 , 看");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("你剛剛走了一圈遠古之境 , 看到");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("你剛剛走了一圈遠古之境 , 看到了");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("你剛剛走了一圈遠古之境 , 看到了什");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("你剛剛走了一圈遠古之境 , 看到了什麼");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("你剛剛走了一圈遠古之境 , 看到了什麼 ?");		
						}
					}, time+=100);
					// Eighteen partial texts run from 100 to 1800 ms, so isOver is set at 1900 ms.
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							isOver = true;	
						}
					}, time+=100);
					isStop=true;	
				}
				
				if(step == 2 && isStop==false)
				{
					line1.setText(""); 
					// Step 2 returns to dialog1 with chacha's tile 3 and other's tile 4.
					dialog1.setVisible(true);     
					dialog2.setVisible(false);
					chacha.setCurrentTileIndex(3);
					other.setCurrentTileIndex(4);
					
					timer =  new Timer();
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("我");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("我看");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("我看到");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("我看到很");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("我看到很多");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("我看到很多損");	
							
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("我看到很多損壞");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("我看到很多損壞的");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("我看到很多損壞的柱");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("我看到很多損壞的柱子");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("我看到很多損壞的柱子、");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("我看到很多損壞的柱子、雕");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("我看到很多損壞的柱子、雕像");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("我看到很多損壞的柱子、雕像 ,");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("我看到很多損壞的柱子、雕像 , 還");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("我看到很多損壞的柱子、雕像 , 還有");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("我看到很多損壞的柱子、雕像 , 還有樹");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("我看到很多損壞的柱子、雕像 , 還有樹木");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("我看到很多損壞的柱子、雕像 , 還有樹木、");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("我看到很多損壞的柱子、雕像 , 還有樹木、草");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("我看到很多損壞的柱子、雕像 , 還有樹木、草 .");			
						}
					}, time+=100);
					// Twenty-one partial texts end at 2100 ms, so isOver is set at 2200 ms.
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							isOver = true;	
						}
					}, time+=100);
					isStop=true;	
				}
				
				if (step == 3 && isStop == false) {
					// Assigns the value time already holds at the start of each frame, so the
					// delays below again begin at 100 ms.
					time = 0;
					line1.setText("");
					dialog1.setVisible(false);     
					// Step 3 shows dialog2 with chacha's tile 12 and other's tile 2.
					dialog2.setVisible(true);    
					chacha.setCurrentTileIndex(12);
					other.setCurrentTileIndex(2);
					
					timer =  new Timer();
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("事");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("事情");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("事情有");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("事情有表");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("事情有表面");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("事情有表面跟");	
							
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("事情有表面跟內");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("事情有表面跟內涵");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("事情有表面跟內涵的");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("事情有表面跟內涵的分");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("事情有表面跟內涵的分別");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("事情有表面跟內涵的分別 ,");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("事情有表面跟內涵的分別 , 你");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("事情有表面跟內涵的分別 , 你看");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("事情有表面跟內涵的分別 , 你看到");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("事情有表面跟內涵的分別 , 你看到的");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("事情有表面跟內涵的分別 , 你看到的只");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("事情有表面跟內涵的分別 , 你看到的只是");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("事情有表面跟內涵的分別 , 你看到的只是表");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("事情有表面跟內涵的分別 , 你看到的只是表面");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("事情有表面跟內涵的分別 , 你看到的只是表面 .");		
						}
					}, time+=100);
					// Twenty-one partial texts here as well, so isOver is set at 2200 ms.
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							isOver = true;	
						}
					}, time+=100);
					isStop = true;	
				}
				
				if (step == 4 && isStop == false) {

					time = 0;
					line1.setText("");
					// Step 4 changes no frame, so dialog2 from step 3 stays shown; chacha keeps
					// tile 12 and other switches to tile 0.
					chacha.setCurrentTileIndex(12);
					other.setCurrentTileIndex(0);
					
					timer =  new Timer();
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("好");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("好好");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("好好再");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("好好再想");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("好好再想一");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("好好再想一想");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("好好再想一想 ,");	
							
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("好好再想一想 , 思");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("好好再想一想 , 思考");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("好好再想一想 , 思考是");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("好好再想一想 , 思考是智");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("好好再想一想 , 思考是智慧");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("好好再想一想 , 思考是智慧的");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("好好再想一想 , 思考是智慧的根");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("好好再想一想 , 思考是智慧的根源");		
						}
					}, time+=100);
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							line1.setText("好好再想一想 , 思考是智慧的根源 .");		
						}
					}, time+=100);
					// Sixteen partial texts end at 1600 ms; isOver follows at 1700 ms.
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							isOver = true;	
						}
					}, time+=100);
					isStop = true;	
				}
			
				// Last line. Once it has finished typing, a tap leaves the scene through
				// onSceneTouchEvent.
				if (step == 5 && isStop == false) {
					
					time = 0;
						line1.setText("");
						// Step 5 goes back to dialog1 with chacha's tile 2 and other's tile 4.
						dialog1.setVisible(true);     
						dialog2.setVisible(false);
						chacha.setCurrentTileIndex(2);
						other.setCurrentTileIndex(4);
						
						timer =  new Timer();
						timer.schedule(new TimerTask(){

							@Override
							public void run() {
								line1.setText("嗯");		
							}
						}, time+=100);
						timer.schedule(new TimerTask(){

							@Override
							public void run() {
								line1.setText("嗯嗯");		
							}
						}, time+=100);
						timer.schedule(new TimerTask(){

							@Override
							public void run() {
								line1.setText("嗯嗯 (");		
							}
						}, time+=100);
						timer.schedule(new TimerTask(){

							@Override
							public void run() {
								line1.setText("嗯嗯 ( 頭");		
							}
						}, time+=100);
						timer.schedule(new TimerTask(){

							@Override
							public void run() {
								line1.setText("嗯嗯 ( 頭好");		
							}
						}, time+=100);
						timer.schedule(new TimerTask(){

							@Override
							public void run() {
								line1.setText("嗯嗯 ( 頭好痛");		
							}
						}, time+=100);
						timer.schedule(new TimerTask(){

							@Override
							public void run() {
								line1.setText("嗯嗯 ( 頭好痛的");		
							}
						}, time+=100);
						timer.schedule(new TimerTask(){

							@Override
							public void run() {
								line1.setText("嗯嗯 ( 頭好痛的說");		
							}
						}, time+=100);
						timer.schedule(new TimerTask(){

							@Override
							public void run() {
								line1.setText("嗯嗯 ( 頭好痛的說 )");		
							}
						}, time+=100);
						// Nine partial texts end at 900 ms, so isOver is set at 1000 ms; after
						// that, onSceneTouchEvent's first branch starts Stage.
						timer.schedule(new TimerTask(){

							@Override
							public void run() {
								isOver = true;
							}
						}, time+=100);
						isStop = true;
					}
				}
				
			// Nothing to reset, because the step state lives in the activity fields.
			@Override
			public void reset() {
			}
		});
		
	}

	/**
	 * Drives the step machine from taps. Nothing happens before the first step or while a step is
	 * still typing. Once the last step has finished, a tap starts Stage instead of advancing.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		boolean handled;
		
		// Finished at the last step. This branch takes ACTION_DOWN only, so one tap starts Stage
		// once.
		if (step == 5 && isStop == true && isOver == true && pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			// Same map and stage extras as the quit button, so both exits open the same stage.
			Intent intent = new Intent(Dialog3_2.this, Stage.class);
			Bundle extras = new Bundle();
			extras.putString("MAP", "tmx/stage3_2.tmx");
			extras.putString("STAGE", "3_2");
			intent.putExtras(extras);

			Dialog3_2.this.nextStarted = true;
			Dialog3_2.this.startActivity(intent);
			Dialog3_2.this.finish();
			Dialog3_2.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			handled = true;
		} 
		else if((isStop == true && isOver == true)) 
		{
			// Only ACTION_DOWN advances. The move and up events of that same tap then arrive with
			// isStop false, fall into the else branch, and are reported as not handled.
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN ) {
				// The next frame's update runs the branch for the new step. For example, a tap
				// after step 0 finishes sets step to 1, and the next frame clears the rows and
				// types step 1.
				step++;
				isStop = false;
				isOver = false;
				handled = true;
				
			}
			// While a finished step waits, every event, not only ACTION_DOWN, is reported as
			// handled.
			handled = true;
		} 
		else 
		{
			// Before step 0 and while a step is typing, the event is left unhandled.
			handled = false;	
		}

		return handled;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole application process when the player leaves the game from this activity.
		// Once Stage is started the process is left alone, as Stage runs in it.
		if (!nextStarted) {
			// Kills this app's own process by its pid, after super.onDestroy has run.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		// Only a request for garbage collection; the runtime decides whether to run one.
		System.gc();
	}

	
}
