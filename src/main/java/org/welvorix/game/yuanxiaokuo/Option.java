/*
 * Runs the game's options screen on AndEngine: music and sound on/off switches, a credits overlay,
 * a confirmation overlay that resets saved progress, and a button back to the title screen. The
 * two settings live in row ID 0 of the table option in the SQLite database YuanXiao; openDatabase
 * reads them before onLoadScene decides which switch sprite to show. Touch handlers only flip the
 * flags and mark them pending, and an update handler on the main scene then writes each change to
 * the database and swaps the switch sprites on the next frame. Both overlays are CameraScenes set
 * as child scenes of the main scene and cleared by their own buttons. Leaving by the back sprite
 * or the Back key closes the database and starts the title activity.
 */
package org.welvorix.game.yuanxiaokuo;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.Debug;

/**
 * BaseGameActivity calls onLoadEngine, onLoadResources, onLoadScene and onLoadComplete in that
 * order, so the fields set in each step are ready for the next.
 */
public class Option extends BaseGameActivity {
	// 程式碼變數
	private int CAMERA_WIDTH;
	private int CAMERA_HEIGHT;
	/**
	 * Both default to on and are overwritten by openDatabase from the stored row; soundIsEnabled
	 * also gates every button click sound on this screen.
	 */
	private boolean musicIsEnabled = true;
	private boolean soundIsEnabled = true;
	/**
	 * Pending-change marks set by the switch and reset handlers and cleared by the update handler
	 * once it has saved the value and swapped the sprites.
	 */
	private boolean checkMusicUpdated = false;
	private boolean checkSoundUpdated = false;
	// Set when this screen opens the next one; onDestroy then leaves the process alone.
	private boolean nextStarted = false;
	/**
	 * Opened in openDatabase and used by the update handler and the reset handler; closed just
	 * before the title screen is started.
	 */
	SQLiteDatabase db;

	protected Camera mCamera;
	// 元件
	// 圖片
	private BitmapTextureAtlas mBgTexture;
	private TextureRegion mBgTextureRegion;
	private Sprite Bg;
	private BitmapTextureAtlas mBgTexture2;
	private TextureRegion mBgTextureRegion2;
	private Sprite Bg2;
	private BitmapTextureAtlas mResetBgTexture;
	private TextureRegion mResetBgTextureRegion;
	private Sprite resetSprite;
	private BitmapTextureAtlas mMusicTexture;
	private TextureRegion mMusicTextureRegion;
	private Sprite musicOption;
	private BitmapTextureAtlas mSoundTexture;
	private TextureRegion mSoundTextureRegion;
	private Sprite soundOption;
	private BitmapTextureAtlas mCreditsTexture;
	private TextureRegion mCreditsTextureRegion;
	private Sprite creditOption;
	private BitmapTextureAtlas creditTexture;
	private TextureRegion creditTextureRegion;
	private Sprite creditBg;
	private BitmapTextureAtlas mResetTexture;
	private TextureRegion mResetTextureRegion;
	private Sprite resetOption;
	private BitmapTextureAtlas mBackTexture;
	private TextureRegion mBackTextureRegion;
	private Sprite backOption;
	private BitmapTextureAtlas mOffOnTexture;
	private TextureRegion mOffTextureRegion;
	private TextureRegion mOnTextureRegion;
	private Sprite musicOn;
	private Sprite soundOn;
	private Sprite musicOff;
	private Sprite soundOff;
	private BitmapTextureAtlas mYesNoTexture;
	private TextureRegion mYesTextureRegion;
	private TextureRegion mNoTextureRegion;
	private Sprite resetYes;
	private Sprite resetNo;
	private BitmapTextureAtlas mQuitTexture;
	private TextureRegion mQuitTextureRegion;
	private Sprite quit;

	//scene
	protected Scene mMainScene;
	/**
	 * mCreditScene shows the credits image; mPauseScene holds the reset confirmation.
	 */
	private CameraScene mCreditScene;
	private CameraScene mPauseScene;
	//音效
	Sound btnSound;

	@Override
	public Engine onLoadEngine() {
		final Display display = getWindowManager().getDefaultDisplay();
		CAMERA_WIDTH = display.getWidth();
		CAMERA_HEIGHT = display.getHeight();
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Full screen, landscape, with a ratio policy that keeps the display's aspect; sound is
		// enabled in the engine so SoundFactory can load the click.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera).setNeedsMusic(true).setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {
		// Must run before onLoadScene, because the loaded flags decide which switch sprites get
		// attached.
		openDatabase();
		mBgTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		mBgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBgTexture, this, "option/OPTION_bg.png", 0, 0);
		mBgTexture2 = new BitmapTextureAtlas(512, 512, TextureOptions.DEFAULT);
		mBgTextureRegion2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBgTexture2, this, "option/options_t.png", 0, 0);
		mResetBgTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		mResetBgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mResetBgTexture, this, "option/reset.png", 0, 0);
		mMusicTexture = new BitmapTextureAtlas(256, 128, TextureOptions.DEFAULT);
		mMusicTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMusicTexture, this, "option/options_btn_1.png", 0, 0);
		mSoundTexture = new BitmapTextureAtlas(256, 128, TextureOptions.DEFAULT);
		mSoundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSoundTexture, this, "option/options_btn_2.png", 0, 0);
		mCreditsTexture = new BitmapTextureAtlas(256, 128, TextureOptions.DEFAULT);
		mCreditsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mCreditsTexture, this, "option/options_btn_3.png", 0, 0);
		creditTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		creditTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(creditTexture, this, "option/credits.png", 0, 0);
		mResetTexture = new BitmapTextureAtlas(256, 128, TextureOptions.DEFAULT);
		mResetTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mResetTexture, this, "option/options_btn_4.png", 0, 0);
		mOffOnTexture = new BitmapTextureAtlas(256, 64, TextureOptions.DEFAULT);
		mOnTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mOffOnTexture, this, "option/on.png", 0, 0);
		// The off image sits at x 93 in the same 256x64 atlas as the on image, so the on image
		// must be at most 93 px wide for the two not to overlap; the yes/no atlas below uses the
		// same layout.
		mOffTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mOffOnTexture, this, "option/off.png", 93, 0);
		mYesNoTexture = new BitmapTextureAtlas(256, 64, TextureOptions.DEFAULT);
		mYesTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mYesNoTexture, this, "option/yes.png", 0, 0);
		mNoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mYesNoTexture, this, "option/no.png", 93, 0);
		mBackTexture = new BitmapTextureAtlas(128, 64, TextureOptions.DEFAULT);
		mBackTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBackTexture, this, "option/options_btn_5.png", 0, 0);
		mQuitTexture = new BitmapTextureAtlas(64,64,TextureOptions.DEFAULT);
		mQuitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mQuitTexture, this, "story/quit.png", 0, 0);
		
		// Every atlas created above is passed here so its images are loaded for drawing.
		mEngine.getTextureManager().loadTextures(mQuitTexture,creditTexture,mBgTexture, mBgTexture2, mMusicTexture, mSoundTexture, mCreditsTexture, mResetTexture, mOffOnTexture, mBackTexture,mResetBgTexture, mYesNoTexture);
		try {
			// A failed load is only logged, and the screen carries on.
			btnSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "mfx/button.ogg");
		} catch (final IOException e) {
			Debug.e("Error", e);
		}
	}

	@Override
	public Scene onLoadScene() {
		mEngine.registerUpdateHandler(new FPSLogger());
		mMainScene = new Scene();
		// The background is stretched to the whole camera, whatever the image's own aspect.
		Bg = new Sprite(0,0,mBgTextureRegion);
		Bg.setWidth(CAMERA_WIDTH);
		Bg.setHeight(CAMERA_HEIGHT);
		// Centered panel: x = centerX - width/2, so on an 800-wide display a 512-wide image starts
		// at 400 - 256 = 144.
		Bg2 = new Sprite(mCamera.getCenterX() - mBgTextureRegion2.getWidth() / 2, mCamera.getCenterY() - mBgTextureRegion2.getHeight() / 2, mBgTextureRegion2);
		// The four buttons stack downward with no gap: with button height 60 and centerY 240 their
		// tops are at 120 (music), 180 (sound), 240 (credits) and 300 (reset).
		musicOption = new Sprite(mCamera.getCenterX() - mMusicTextureRegion.getWidth() / 2, mCamera.getCenterY() - mMusicTextureRegion.getHeight() * 2, mMusicTextureRegion);
		soundOption = new Sprite(mCamera.getCenterX() - mSoundTextureRegion.getWidth() / 2, mCamera.getCenterY() - mSoundTextureRegion.getHeight(), mSoundTextureRegion);
		creditOption = new Sprite(mCamera.getCenterX() - mCreditsTextureRegion.getWidth() / 2, mCamera.getCenterY(), mCreditsTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Acting only on ACTION_UP makes one tap fire once, while returning true for every
				// action keeps the event from reaching other areas.
				if (pSceneTouchEvent.getAction()==MotionEvent.ACTION_UP) {
					if(soundIsEnabled){
						btnSound.play();
					}
					// In setChildScene the flags are modal draw, update and touch: the main scene
					// is still drawn below, but its updates and touches stop until the overlay is
					// cleared.
					Option.this.mMainScene.setChildScene(mCreditScene,false, true, true);
				}
				return true;
			}
		};
		resetOption = new Sprite(mCamera.getCenterX() - mResetTextureRegion.getWidth() / 2, mCamera.getCenterY() + mResetTextureRegion.getHeight(), mResetTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction()==MotionEvent.ACTION_UP) {
					if(soundIsEnabled){
						btnSound.play();
					}
					// Opens the reset confirmation in the same modal way as the credits.
					Option.this.mMainScene.setChildScene(mPauseScene,false, true, true);
				}
				return true;
			}
		};
		// Bottom-right corner of the centered panel, 10 px in from both edges.
		backOption = new Sprite(Bg2.getX() + Bg2.getWidth() - mBackTextureRegion.getWidth() - 10, Bg2.getY() + Bg2.getHeight() - mBackTextureRegion.getHeight() - 10, mBackTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					db.close();
					if(soundIsEnabled){
						btnSound.play();
					}
					Intent intent = new Intent(Option.this, Title.class);
					// Set before the title screen starts and this one finishes, so onDestroy keeps
					// the process alive.
					nextStarted = true;
					startActivity(intent);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					finish();
				}
				return true;
			}
		};
		// Switches sit at centerX + switch width - 20 and are centered on their row: y = rowY +
		// rowHeight/2 - switchHeight/2.
		musicOn = new Sprite(mCamera.getCenterX() + mOnTextureRegion.getWidth() - 20, musicOption.getY() + musicOption.getHeight() / 2 - mOnTextureRegion.getHeight() / 2, mOnTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					if(soundIsEnabled){
						btnSound.play();
					}
					// Only the flags change here; the database write and the sprite swap wait for
					// the update handler.
					musicIsEnabled = false;
					checkMusicUpdated = true;
				}
				return true;
			}
		};
		soundOn = new Sprite(mCamera.getCenterX() + mOnTextureRegion.getWidth() - 20, soundOption.getY() + soundOption.getHeight() / 2 - mOffTextureRegion.getHeight() / 2, mOnTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					if(soundIsEnabled){
						btnSound.play();
					}
					// The click plays before the flag goes false, so turning sound off still makes
					// one last click.
					soundIsEnabled = false;
					checkSoundUpdated = true;
				}
				return true;
			}
		};
		musicOff = new Sprite(mCamera.getCenterX() + mOffTextureRegion.getWidth() - 20, musicOption.getY() + musicOption.getHeight() / 2 - mOnTextureRegion.getHeight() / 2, mOffTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					if(soundIsEnabled){
						btnSound.play();
					}
					musicIsEnabled = true;
					checkMusicUpdated = true;
				}
				return true;
			}
		};
		soundOff = new Sprite(mCamera.getCenterX() + mOffTextureRegion.getWidth() - 20, soundOption.getY() + soundOption.getHeight() / 2 - mOffTextureRegion.getHeight() / 2, mOffTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					if(soundIsEnabled){
						btnSound.play();
					}
					// The check runs before the flag is set, so turning sound back on makes no
					// click.
					soundIsEnabled = true;
					checkSoundUpdated = true;
				}
				return true;
			}
		};
		mMainScene.attachChild(Bg);
		mMainScene.attachChild(Bg2);
		mMainScene.attachChild(musicOption);
		mMainScene.attachChild(soundOption);
		mMainScene.attachChild(creditOption);
		mMainScene.attachChild(resetOption);
		mMainScene.attachChild(backOption);
		// Only one of each on/off pair is attached and touchable at a time, picked from the loaded
		// flag.
		if (musicIsEnabled) {
			mMainScene.attachChild(musicOn);
			mMainScene.registerTouchArea(musicOn);
		} else {
			mMainScene.attachChild(musicOff);
			mMainScene.registerTouchArea(musicOff);
		}
		if (soundIsEnabled) {
			mMainScene.attachChild(soundOn);
			mMainScene.registerTouchArea(soundOn);
		} else {
			mMainScene.attachChild(soundOff);
			mMainScene.registerTouchArea(soundOff);
		}
		mMainScene.registerTouchArea(resetOption);
		mMainScene.registerTouchArea(creditOption);
		mMainScene.registerTouchArea(backOption);
		// Runs every frame the main scene updates, so it pauses while an overlay is open and
		// catches up on pending flags once it is cleared.
		mMainScene.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(final float pSecondsElapsed) {
				// Each branch detaches and unregisters the old switch, attaches and registers the
				// new one, then clears its pending mark so the change is applied only once.
				if (musicIsEnabled == true && checkMusicUpdated) {
					ContentValues values = new ContentValues();
					values.put("MusicIsEnabled", 1);
					// The WHERE clause matches the opposite value, so only a row that differs is
					// rewritten; if the row already holds the new value, no row changes but the
					// sprites still swap.
					db.update("option", values, "MusicIsEnabled = 0", null);
					mMainScene.detachChild(musicOff);
					mMainScene.attachChild(musicOn);
					mMainScene.unregisterTouchArea(musicOff);
					mMainScene.registerTouchArea(musicOn);
					checkMusicUpdated = false;
				}
				if (musicIsEnabled == false && checkMusicUpdated) {
					ContentValues values = new ContentValues();
					values.put("MusicIsEnabled", 0);
					db.update("option", values, "MusicIsEnabled = 1", null);
					mMainScene.detachChild(musicOn);
					mMainScene.attachChild(musicOff);
					mMainScene.unregisterTouchArea(musicOn);
					mMainScene.registerTouchArea(musicOff);
					checkMusicUpdated = false;
				}
				if (soundIsEnabled == true && checkSoundUpdated) {
					ContentValues values = new ContentValues();
					values.put("SoundIsEnabled", 1);
					db.update("option", values, "SoundIsEnabled = 0", null);
					mMainScene.detachChild(soundOff);
					mMainScene.attachChild(soundOn);
					mMainScene.unregisterTouchArea(soundOff);
					mMainScene.registerTouchArea(soundOn);
					checkSoundUpdated = false;
				}
				if (soundIsEnabled == false && checkSoundUpdated) {
					ContentValues values = new ContentValues();
					values.put("SoundIsEnabled", 0);
					db.update("option", values, "SoundIsEnabled = 1", null);
					mMainScene.detachChild(soundOn);
					mMainScene.attachChild(soundOff);
					mMainScene.unregisterTouchArea(soundOn);
					mMainScene.registerTouchArea(soundOff);
					checkSoundUpdated = false;
				}
			}
		});
		// Full-screen credits image with a close button flush against the top-right corner.
		mCreditScene = new CameraScene(mCamera);
		creditBg = new Sprite (mCamera.getMinX(),mCamera.getMinY(), creditTextureRegion );
		quit = new Sprite(CAMERA_WIDTH - mQuitTextureRegion.getWidth(), 0, mQuitTextureRegion){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction()==MotionEvent.ACTION_UP) {
					if(soundIsEnabled){
						btnSound.play();
					}
					// Removing the child scene gives touches and updates back to the main scene.
					Option.this.mMainScene.clearChildScene();
				}
				return true;
			}
		};
		
		creditBg.setWidth(CAMERA_WIDTH);
		creditBg.setHeight(CAMERA_HEIGHT);
		
		mCreditScene.attachChild(creditBg);
		mCreditScene.attachChild(quit);
		mCreditScene.registerTouchArea(quit);

		mPauseScene = new CameraScene(mCamera);
		// Full-screen confirmation image; with the background disabled the scene paints no fill of
		// its own.
		resetSprite = new Sprite(mCamera.getMinX(), mCamera.getMinY(), mResetBgTextureRegion);
		resetSprite.setWidth(CAMERA_WIDTH);
		resetSprite.setHeight(CAMERA_HEIGHT);
		mPauseScene.setBackgroundEnabled(false);
		// Yes sits 100 px plus the on image's width left of center, No 100 px right of center,
		// both 40 px below center.
		resetYes = new Sprite(mCamera.getCenterX() - 100f - mOnTextureRegion.getWidth(), mCamera.getCenterY() + 40f, mYesTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) { 
					if(soundIsEnabled){
						btnSound.play();
					}
					try{
						// Each step has its own try so a missing table or a duplicate row does not
						// stop the steps after it; errors are ignored.
						db.execSQL("DROP table option");
					}catch(Exception e){
						
					}
					try{
						db.execSQL("DROP table stageInfo");
					}catch(Exception e){
						
					}
					try{
						// Rebuilds settings row ID 0 with music and sound both on.
						db.execSQL("CREATE TABLE IF NOT EXISTS option (ID integer primary key, MusicIsEnabled integer not null, SoundIsEnabled integer not null);");
						db.execSQL("insert into option values(0, 1, 1)");
					}catch(Exception e){
						
					}
					try{
						// Sixteen stages 1_1 to 4_4 with IDs 0 to 15; only 1_1 is enabled, all
						// with time '00:00' and level 0. All inserts share one try, so a failing
						// insert skips the ones after it.
						db.execSQL("CREATE TABLE IF NOT EXISTS stageInfo (ID integer primary key AUTOINCREMENT, STAGE text not null, ENABLED integer not null, BESTTIME text not null, LEVEL integer not null);");
						db.execSQL("insert into stageInfo values(0, '1_1', 1,'00:00',0)");
						db.execSQL("insert into stageInfo values(1, '1_2', 0,'00:00',0)");
						db.execSQL("insert into stageInfo values(2, '1_3', 0,'00:00',0)");
						db.execSQL("insert into stageInfo values(3, '1_4', 0,'00:00',0)");
						db.execSQL("insert into stageInfo values(4, '2_1', 0,'00:00',0)");
						db.execSQL("insert into stageInfo values(5, '2_2', 0,'00:00',0)");
						db.execSQL("insert into stageInfo values(6, '2_3', 0,'00:00',0)");
						db.execSQL("insert into stageInfo values(7, '2_4', 0,'00:00',0)");
						db.execSQL("insert into stageInfo values(8, '3_1', 0,'00:00',0)");
						db.execSQL("insert into stageInfo values(9, '3_2', 0,'00:00',0)");
						db.execSQL("insert into stageInfo values(10, '3_3', 0,'00:00',0)");
						db.execSQL("insert into stageInfo values(11, '3_4', 0,'00:00',0)");
						db.execSQL("insert into stageInfo values(12, '4_1', 0,'00:00',0)");
						db.execSQL("insert into stageInfo values(13, '4_2', 0,'00:00',0)");
						db.execSQL("insert into stageInfo values(14, '4_3', 0,'00:00',0)");
						db.execSQL("insert into stageInfo values(15, '4_4', 0,'00:00',0)");
					}catch(Exception e){
						
					}
					// The rebuilt row has music and sound on, so the update handler turns any off
					// switch back on.
					if(!musicIsEnabled){
						musicIsEnabled = true;
						checkMusicUpdated = true;
					}
					if(!soundIsEnabled){
						soundIsEnabled = true;
						checkSoundUpdated = true;
					}
					// After the reset the stored row already holds 1 and 1, so the handler's
					// updates match no row and only swap the switch sprites.
					Option.this.mMainScene.clearChildScene();
				}
				return true;
			}
		};
		resetNo = new Sprite(mCamera.getCenterX() + 100f, mCamera.getCenterY() + 40f, mNoTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					if(soundIsEnabled){
						btnSound.play();
					}
					// Closes the confirmation without touching the database.
					Option.this.mMainScene.clearChildScene();
				}
				return true;
			}
		};
		mPauseScene.attachChild(resetSprite);
		mPauseScene.attachChild(resetYes);
		mPauseScene.attachChild(resetNo);
		mPauseScene.registerTouchArea(resetYes);
		mPauseScene.registerTouchArea(resetNo);
		// Binding keeps the later events of a touch on the area the finger went down on, even if
		// it moves off.
		mPauseScene.setTouchAreaBindingEnabled(true);
		return mMainScene;
	}

	@Override
	public void onLoadComplete() {
	}
	@Override
	protected void onPause(){
		super.onPause();
		// Applies the same fade used when leaving for the title screen.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
}
	public void openDatabase() {
		// Private database file named YuanXiao, created on first use.
		db = openOrCreateDatabase("YuanXiao", MODE_PRIVATE, null);
		try{
			// The insert gives a first run its default row; later runs hit the existing primary
			// key ID 0, the error is swallowed and the stored row stays.
			db.execSQL("CREATE TABLE IF NOT EXISTS option (ID integer primary key, MusicIsEnabled integer not null, SoundIsEnabled integer not null);");
			try{
				db.execSQL("insert into option values(0, 1, 1)");
			}catch(Exception e){
			}
			// Reads row ID 0; column 1 is music and column 2 is sound, and any value other than 1
			// counts as off.
			Cursor c = db.query(true, "option", new String[] { "ID","MusicIsEnabled","SoundIsEnabled"},"ID=0", null, null, null, null, null);
			if (c != null) {
				c.moveToFirst();
				if (c.getInt(1) == 1) {
					musicIsEnabled = true;
				} else {
					musicIsEnabled = false;
				}
				if (c.getInt(2) == 1) {
					soundIsEnabled = true;
				} else {
					soundIsEnabled = false;
				}
			}
			c.close();
		}catch(Exception e){
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back does what the back sprite does, without the click sound; every other key goes to
		// the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			db.close();
			Intent intent = new Intent(Option.this, Title.class);
			nextStarted = true;
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process when the player leaves the game from this screen, not once the
		// back button or Back key has opened the title screen, which runs in the same process.
		if(!nextStarted){
			// Kills this app's process, ending the engine and every activity in it.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		// Asks the runtime for a garbage collection after the activity is torn down.
		System.gc();
	    }
}
