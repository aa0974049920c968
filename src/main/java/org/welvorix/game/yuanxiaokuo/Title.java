/*
 * Shows the game's title screen and routes the player to stage selection or options, or out of the
 * game. The base activity calls onLoadEngine, onLoadResources, onLoadScene and onLoadComplete in
 * that order. Music and sound flags are read from a local SQLite table before any audio is loaded,
 * and every later play call checks them. The main scene holds a full-screen background, start and
 * option buttons and an overlay that fades away. The back key opens a quit dialog as a child
 * scene. Background music plays after loading, pauses on stop and resumes on restart.
 */
package org.welvorix.game.yuanxiaokuo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Display;
import android.view.KeyEvent;

import java.io.IOException;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.Debug;

public class Title extends BaseGameActivity{
	protected Camera mCamera;
	protected Scene mMainScene;
	private BitmapTextureAtlas mTexture;
	private BitmapTextureAtlas mfadeTexture;
	private BitmapTextureAtlas mchooseTexture;
	private BitmapTextureAtlas mYesNoTexture;
	private TextureRegion mfadeTextureRegion;
	private TextureRegion mTitleTextureRegion;
	private TextureRegion mStartTextureRegion;
	private TextureRegion mOptionTextureRegion;
	private TextureRegion mQuitBgTextureRegion;
	private TextureRegion mYesTextureRegion;
	private TextureRegion mNoTextureRegion;
	private Sprite start;
	private Sprite option;
	private Sprite title;
	private Sprite fade;
	private Sprite quitSprite;
	private Sprite yes;
	private Sprite no;
	protected CameraScene mQuitScene;
	private Music music;
	private Sound sound;
	/**
	 * Display size in pixels, read in onLoadEngine; the camera and the full-screen sprites use it,
	 * so the view spans exactly the display.
	 */
	private int CAMERA_WIDTH;
	private int CAMERA_HEIGHT;
	/**
	 * Defaults that checkMusicOption overwrites from the stored row; both stay true if reading the
	 * table fails before they are assigned.
	 */
	boolean musicIsEnabled = true;
	boolean soundIsEnabled = true;
	// Set when this screen opens the next one; onDestroy then leaves the process alone.
	boolean nextStarted = false;
	
	Cursor cursor;
	SQLiteDatabase db;
	long touch = 0;

	
    @Override
	public Engine onLoadEngine() {
		final Display display = getWindowManager().getDefaultDisplay();
		this.CAMERA_WIDTH = display.getWidth();
		this.CAMERA_HEIGHT = display.getHeight();
        this.mCamera = new Camera(0, 0, this.CAMERA_WIDTH, this.CAMERA_HEIGHT);
        // The first argument asks for fullscreen. Music and sound support must be switched on
        // here, or the factories in onLoadResources have no managers to load into.
        return new Engine(new EngineOptions(true,EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(this.CAMERA_WIDTH, this.CAMERA_HEIGHT), this.mCamera).setNeedsMusic(true).setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {
        // Runs before audio loads, so musicIsEnabled is settled by the time onLoadComplete reads
        // it.
        checkMusicOption();
		//title_bg
		mTexture = new BitmapTextureAtlas(1024,1024, TextureOptions.DEFAULT);
		mTitleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, this, "title_bg.png", 0, 0);
		//Fade Background
		mfadeTexture = new BitmapTextureAtlas(1024,512,TextureOptions.DEFAULT);
		mfadeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mfadeTexture, this, "FadeBackground.png", 0, 0);
		//Start & Option
		mchooseTexture = new BitmapTextureAtlas(256, 128, TextureOptions.DEFAULT);
		mStartTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mchooseTexture, this, "title_t_1.png", 0,0);
		// Packed at row 62 of the same 256x128 atlas, below the start image, so the two regions do
		// not overlap.
		mOptionTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mchooseTexture, this, "title_t_2.png", 0,62);
		//Quit
		mQuitBgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, this, "quit.png", 0, 500);
		//Yes & No
		mYesNoTexture = new BitmapTextureAtlas(256,64, TextureOptions.DEFAULT);
		mYesTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mYesNoTexture, this, "option/yes.png", 0, 0);
		// The no image starts at column 93 of the yes/no atlas, to the right of the yes image.
		mNoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mYesNoTexture, this, "option/no.png",93,0);

		// Uploads all four atlases together; every region above draws from one of them.
		this.mEngine.getTextureManager().loadTextures(mYesNoTexture, mTexture, mfadeTexture,mchooseTexture);
		//BGM & SFX
		try {
			this.music = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "mfx/start.ogg");
			this.music.setLooping(true);
			this.sound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "mfx/button.ogg");
		} catch (IOException e) {
			// On failure music or sound stays null, and the touch handlers, onLoadComplete, onStop
			// and onRestart would then throw.
			Debug.e("Error", e);
		}
	}
	
	@Override
	public Scene onLoadScene() {
		this.mMainScene = new Scene();
		this.title = new Sprite(0,0,this.mTitleTextureRegion);
		this.title.setWidth(CAMERA_WIDTH);
		this.title.setHeight(CAMERA_HEIGHT);
		
		this.fade = new Sprite(0,0, this.mfadeTextureRegion);
		this.fade.setWidth(CAMERA_WIDTH);
		this.fade.setHeight(CAMERA_HEIGHT);

		// Centred horizontally, with its top a fifth of the camera height below centre. With an
		// 800x480 camera and a 200-pixel-wide image: x = 400 - 100 = 300, y = 240 + 96 = 336.
		this.start = new Sprite(this.mCamera.getCenterX()-(this.mStartTextureRegion.getWidth()/2), this.mCamera.getCenterY()+(mCamera.getHeight()/5),this.mStartTextureRegion){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Acts only when the finger lifts, and returns true for every event so the scene
				// treats the touch as handled.
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					music.stop();
					if(soundIsEnabled){
						sound.play();
					}
					Intent in = new Intent(Title.this,SelectStage.class);
					Title.this.finish();
					// Set before the activity is destroyed, so onDestroy sees it and does not kill
					// the process.
					Title.this.nextStarted = true;
					Title.this.startActivity(in);
					Title.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				return true;
			}
		};
		this.mMainScene.registerTouchArea(this.start);

		// Same x as start, with its top at start's bottom edge, so the two buttons stack.
		this.option = new Sprite(this.start.getX(), this.start.getY()+this.start.getHeight(), this.mOptionTextureRegion){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					music.stop();
					if(soundIsEnabled){
						sound.play();
					}
					Intent in = new Intent(Title.this,Option.class);
					Title.this.finish();
					Title.this.nextStarted = true;
					Title.this.startActivity(in);
					Title.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				return true;
			}
		};
		this.mMainScene.registerTouchArea(this.option);
		// Keeps a touch bound to the area where it went down, so the ACTION_UP reaches the same
		// button even if the finger drifts.
		this.mMainScene.setTouchAreaBindingEnabled(true);
		// Over 3 seconds the overlay's alpha goes from 1 to 0, revealing the title beneath it.
		AlphaModifier mm = new AlphaModifier(3f,1f,0f);
		this.fade.registerEntityModifier(mm);
		this.mMainScene.attachChild(title);
		this.mMainScene.attachChild(this.start);
		this.mMainScene.attachChild(this.option);
		// Attached last so the overlay draws above the background and both buttons.
		this.mMainScene.attachChild(fade);
		
		this.mQuitScene = new CameraScene(this.mCamera);
		this.quitSprite = new Sprite(0,0,this.mQuitBgTextureRegion);
		this.quitSprite.setWidth(CAMERA_WIDTH);
		this.quitSprite.setHeight(CAMERA_HEIGHT);
		// No background of its own, so the main scene stays visible behind the quit image.
		this.mQuitScene.setBackgroundEnabled(false);
		
		// Yes ends 40 pixels left of centre and no begins 40 pixels right of it; both sit 40
		// pixels below centre.
		this.yes = new Sprite(mCamera.getCenterX()-40-this.mYesTextureRegion.getWidth(), mCamera.getCenterY()+40, this.mYesTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pCameraSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pCameraSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					if(soundIsEnabled){
						sound.play();
					}
					music.stop();
					// With nextStarted still false, the resulting onDestroy kills the process.
					Title.this.finish();
				}
			return true;
			}
		};
		this.no = new Sprite(mCamera.getCenterX()+40, mCamera.getCenterY()+40, this.mNoTextureRegion) {
			public boolean onAreaTouched(TouchEvent pCameraSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pCameraSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					if(soundIsEnabled){
						sound.play();
					}
					// Removes the quit dialog, so touches go back to the main scene's buttons.
					mMainScene.clearChildScene();
				}
				return true;
			}
		};
		this.mQuitScene.attachChild(this.quitSprite);
		this.mQuitScene.attachChild(this.yes);
		this.mQuitScene.attachChild(this.no);
		
		this.mQuitScene.registerTouchArea(this.yes);
		this.mQuitScene.registerTouchArea(this.no);
		this.mQuitScene.setTouchAreaBindingEnabled(true);
		
		return this.mMainScene;
	}
	
	@Override
	public void onLoadComplete() {
		if(musicIsEnabled){
			music.play();
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Plays the fade animations whenever this screen pauses.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
	
	@Override
	public void onStop(){
		super.onStop();
		// Paused, not stopped, so that onRestart can play it again when the player comes back.
		music.pause();
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
		if(musicIsEnabled){
			music.play();
		}
	}

    public void checkMusicOption(){
    	db = openOrCreateDatabase("YuanXiao",Context.MODE_PRIVATE,null);
    	try{
    		// Holds one row of flags, keyed by ID.
    		db.execSQL("CREATE TABLE IF NOT EXISTS option (ID integer primary key, MusicIsEnabled integer not null, SoundIsEnabled integer not null);");
    		try{
    			// On later launches the row with ID 0 already exists, so this insert fails on the
    			// primary key and the empty catch swallows the error. The first launch therefore
    			// starts with music and sound on, and saved values are kept.
    			db.execSQL("insert into option values(0, 1, 1)");
    		}catch(Exception e){
    		}
			// Reads row 0; column index 1 is the music flag and index 2 the sound flag.
			Cursor cursor = db.query(true, "option", new String[] {"ID", "MusicIsEnabled", "SoundIsEnabled"}, "ID=0", null, null, null, null, null);
			if(cursor != null){
				cursor.moveToFirst();
				// Only a stored 1 enables music; any other value disables it.
				if(cursor.getInt(1)==1){
					this.musicIsEnabled = true;
				}else{
					this.musicIsEnabled = false;
				}
				if(cursor.getInt(2)==1){
					this.soundIsEnabled = true;
				}else{
					this.soundIsEnabled = false;
				}
			}
			cursor.close();
			// Any exception goes to the empty catch below, and the flags keep whatever values they
			// had at that point.
			db.close();
    	}catch(Exception e){
    	}
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process when the player leaves the game from this screen (yes in the quit
		// dialog), not once the start or option button has opened the next screen, which runs in
		// the same process; after a kill nothing after this line can be relied upon.
		if(!nextStarted){
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		System.gc();
	}
	
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event){
		// Other keys fall through to the default handling.
		if(KeyCode==KeyEvent.KEYCODE_BACK){
			// Back opens the quit dialog instead of leaving; yes in that dialog ends the activity.
			// Touch is modal, so taps beside yes and no do not reach the buttons behind it.
			this.mMainScene.setChildScene(this.mQuitScene, false, false, true);
			return true;
		}else{
			return super.onKeyDown(KeyCode, event);
		}
	}
}
