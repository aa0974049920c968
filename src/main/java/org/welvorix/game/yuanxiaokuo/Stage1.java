/*
 * Runs one playable stage of a tilt-and-jump platformer on AndEngine with Box2D physics. It reads
 * a TMX map path and a stage code from the launching intent, loads art, sound and music for that
 * stage, and builds walls, slopes, moving floors, beans, spike zones, the goal and the player from
 * the map's object groups. During play, the accelerometer sets world gravity and a screen tap
 * makes the player jump after some contact has occurred. An update handler collects beans and
 * detects spikes, and a HUD timer counts elapsed time minus paused time. Reaching the goal fades
 * the player out, removes physics and HUD, stores best time, medal level and the next stage's
 * unlock in the local SQLite database, then shows a staggered result screen. Screen changes
 * started from here set nextStarted before starting the next activity, so onDestroy leaves the
 * process running for them.
 */
package org.welvorix.game.yuanxiaokuo;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Display;
import android.view.KeyEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.BoundCamera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXLayer;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXLoader;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXObject;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXObjectGroup;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTiledMap;
import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.Debug;

/**
 * Acts as its own accelerometer listener, turning tilt into world gravity, and as the scene's
 * touch listener for jumps; onLoadResources registers the first and onLoadScene the second.
 */
public class Stage1 extends BaseGameActivity implements IAccelerometerListener,
		Scene.IOnSceneTouchListener {

	/**
	 * Screen size in pixels, read from the default display in onLoadEngine; the camera, the
	 * background and the full-screen overlay sprites are sized from it.
	 */
	private int CAMERA_WIDTH;
	private int CAMERA_HEIGHT;
	/**
	 * Map size in pixels, taken from TMX layer 3 in onLoadScene; it bounds the camera, places the
	 * world border, sets the fall-death line and feeds the score.
	 */
	private int CANVAS_WIDTH;
	private int CANVAS_HEIGHT;

	/**
	 * Player fixture with density 0.20, no bounce (elasticity 0) and friction 0.5; deletePhyS sets
	 * it to null during teardown.
	 */
	private FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.20f,0.0f, 0.5f);
	
	/**
	 * Shared by borders, collision boxes, slopes and moving floors; it differs from the player
	 * fixture only in its density of 1.
	 */
	private FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(1f,
			0.0f, 0.5f);
	// ===========================================================
	// Fields
	// ===========================================================
	private PhysicsWorld mPhysicsWorld;

	private BitmapTextureAtlas mbgTexture;// 背景圖
	private TextureRegion mbgTextureRegion;

	private BitmapTextureAtlas mTexture;// 玩家
	private TiledTextureRegion mCircleplayerTextureRegion;
	private Body body;
	
	private TMXLayer mid1Tmx, mid2Tmx, mid3Tmx, tmxLayer;
	private TMXTiledMap mTMXTiledMap; // 地圖
	private TMXLoader tmxLoader;

	/**
	 * Every body created for the map and the player goes into this list, so deletePhyS can destroy
	 * them all in one pass. The list is set to null afterwards, so nothing may add to it after
	 * teardown.
	 */
	private LinkedList<Body> bodys  = new LinkedList<Body>();// 全部物理物件
	/**
	 * Invisible kill zones from 'kill' object groups; they have no physics body and are tested by
	 * sprite overlap in the scene update handler.
	 */
	private LinkedList<Rectangle> rects = new LinkedList<Rectangle>();// 刺
	
	private PhysicsConnector physicsConnector;

	private AnimatedSprite winSprite;// 結束
	private AnimatedSprite player;
	/**
	 * Beans still in play; the update handler tests each one against the player every frame.
	 */
	private LinkedList<AnimatedSprite> animatedBean = new LinkedList<AnimatedSprite>();
	/**
	 * Burst animations spawned where beans were eaten; each one is detached after it reaches frame
	 * 10.
	 */
	private LinkedList<AnimatedSprite> animatedPon = new LinkedList<AnimatedSprite>();
	private Sprite winbg;
	private Sprite win;
	private Sprite winPngSprite;
	private Sprite winPass;
	private Sprite winGood;
	private Sprite winGreat;
	private Sprite winTerrific;
	private Sprite passBtn1;
	private Sprite passBtn2;
	private Sprite passBtn3;
	/**
	 * Holds the stage background sprite and every moving-floor sprite.
	 */
	private LinkedList<Sprite> sprites = new LinkedList<Sprite>();// 移動地板
	private TextureRegion mwinbgTextureRegion;
	private TextureRegion mwinTextureRegion;
	private TextureRegion passableTextureRegion;
	private TextureRegion goodTextureRegion;
	private TextureRegion greatTextureRegion;
	private TextureRegion terrifficTextureRegion;
	private BitmapTextureAtlas mwinTexture;
	private BitmapTextureAtlas mwinMetalTexture;
	private TextureRegion selectTextureRegion;
	private TextureRegion nextTextureRegion;
	private BitmapTextureAtlas BtnTexture;// 按鈕
	private Text winInfo1;
	private Text winInfo2;
	private Text winInfo3;
	private Text winInfo4;
	/**
	 * Gravity derived from tilt in onAccelerometerChanged; the player's update also reads
	 * mGravityX to pick the facing of the walk animation.
	 */
	private float mGravityX;
	private float mGravityY;

	private Scene scene;// 場景
	private CameraScene mPauseScene;// 暫停場景
	private CameraScene mWinScene;// 必過場景
	private BoundCamera camera;// 攝影機
	private Font mFont;
	private BitmapTextureAtlas mFontTexture;
	private Sound sound;
	private Sound mSoundJump;
	private Sound dieSound;// 死

	// 暫停功能
	private TextureRegion pauseTextureRegion;
	private BitmapTextureAtlas pauseTexture;
	private Sprite pause;//暫停鍵
	private TextureRegion pauseBtnTextureRegion;
	//成功
	private BitmapTextureAtlas winSpriteTexture;
	private BitmapTextureAtlas winSpritePngTexture;
	private TiledTextureRegion winSpriteTextureRegion;
	private TextureRegion winpngTextureRegion;
	
	private Music music;
	private Sound winSound;
	private Vector2 mTempVector = new Vector2();
	// UI
	private HUD hud;
	private TimerHandler timer;
	private Sprite record;
	private BitmapTextureAtlas gameRecordTexture;
	private TextureRegion gameRecordTextureRegion;
	private ChangeableText timeText;
	private ChangeableText beanText;
	private BitmapTextureAtlas beanPonTexture;
	private TiledTextureRegion beanPonTextureRegion;
	private BitmapTextureAtlas beanTexture;
	private TiledTextureRegion beanTextureRegion;
	//UPDATE
	private IUpdateHandler Iupdate;
	// player
	private int playerStartX;
	private int playerStartY;
	private Bundle bundle;
	private Intent intent;
	/**
	 * Best time for this stage, parsed from the database by checkRecord; both being zero means no
	 * record has been read.
	 */
	private long bestMinute;
	private long bestSecond;
	/**
	 * Medal level stored for this stage; showWin writes a new level only when it is higher than
	 * this one.
	 */
	private int levelRecord;
	
	private Cursor cursor;
	private SQLiteDatabase db;
	private ContentValues values;

	/**
	 * Compared with the sign of mGravityX so that the walk cycle restarts only when the tilt
	 * direction changes.
	 */
	private int dir = 0;// 動畫轉向，右0左1

	private BitmapTextureAtlas movingFloorTexture;
	private TextureRegion movingFloorTextureRegion;

	/**
	 * beanTotal is counted while the bean groups load, before UI() formats the HUD counter;
	 * beanCount rises by one per eaten bean.
	 */
	private int beanCount = 0;
	private int beanTotal = 0;

	/**
	 * MAP is the TMX asset path loaded in onLoadScene; STAGE is a code such as 1_1 that picks art,
	 * music, the database row and the following stage.
	 */
	private String stagemap;
	private String stage_status;

	private Timer times;
	
	/**
	 * Set by the first Box2D contact, which also stamps startTime; until then the clock does not
	 * run, gravity stays straight down and taps do not jump.
	 */
	private boolean gameStart = false;
	/**
	 * Set once the goal is reached or a spike is touched, so neither sequence can start twice and
	 * the Back key no longer pauses.
	 */
	private boolean active = false;
	private boolean isPaused = false;
	/**
	 * While the game is paused, pauseTime holds the moment the pause started; after resuming it
	 * holds the pause length until the HUD timer adds it to startTime.
	 */
	private long startTime = 0, pauseTime = 0, currentTime = 0;
	private long minute = 0, second = 0;
	private boolean musicIsEnabled = true;
	private boolean soundIsEnabled = true;
	/**
	 * Armed by any physics contact and cleared by every jump attempt, so each new jump needs a new
	 * contact.
	 */
	private boolean jump = false;
	/**
	 * Set by a fall or a spike so that death handling runs once and taps stop triggering jumps.
	 */
	private boolean isdead = false;
	// Set when this stage opens the next screen; onDestroy then leaves the process alone.
	private boolean nextStarted = false;
	private int score;
	private int getLevel;
	
	
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public Engine onLoadEngine() {

		// The camera covers exactly the display's pixel size, and all layout offsets in this class
		// are in those pixels.
		Display display = getWindowManager().getDefaultDisplay();
		CAMERA_WIDTH = display.getWidth();
		CAMERA_HEIGHT = display.getHeight();

		camera = new BoundCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// Fixed landscape orientation; music and sound are enabled because the stage plays a
		// looping track and several effects.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera)
				.setNeedsMusic(true).setNeedsSound(true));

	}

	@Override
	public void onLoadResources() {
		// Expects both MAP and STAGE extras; every relaunch of a stage from this class passes the
		// same two keys.
		Bundle bunde = getIntent().getExtras(); // 以 getExtras() 接收
		stagemap = bunde.getString("MAP");
		stage_status = bunde.getString("STAGE");

		// checkRecord queries by stage_status, so the extras must be read first; both database
		// reads finish before any texture is created.
		checkRecord();
		checkMusicOption();
		
		mFontTexture = new BitmapTextureAtlas(256, 256, TextureOptions.DEFAULT);
		mFont = FontFactory.createFromAsset(mFontTexture, this, "font/OLDENGL.TTF", 32,
				true, Color.rgb(99, 69, 66));

		// --------------P,BG-----------------
		mTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.DEFAULT);
		mbgTexture = new BitmapTextureAtlas(2048, 512, TextureOptions.DEFAULT);
		// ----------win,bean---------------
		mwinTexture = new BitmapTextureAtlas(512, 512, TextureOptions.DEFAULT);
		mwinMetalTexture = new BitmapTextureAtlas(1024, 1024,
				TextureOptions.DEFAULT);
		beanTexture = new BitmapTextureAtlas(1024, 64, TextureOptions.DEFAULT);
		beanPonTexture = new BitmapTextureAtlas(2048, 256,
				TextureOptions.DEFAULT);
		pauseTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		BtnTexture = new BitmapTextureAtlas(512, 128, TextureOptions.DEFAULT);
		gameRecordTexture = new BitmapTextureAtlas(512, 128,
				TextureOptions.DEFAULT);
		winSpriteTexture = new BitmapTextureAtlas(2048, 256,TextureOptions.DEFAULT);
		winSpritePngTexture = new BitmapTextureAtlas(256, 256,TextureOptions.DEFAULT);
		// MOVING FLOOR
		movingFloorTexture = new BitmapTextureAtlas(256, 64, TextureOptions.DEFAULT);

		// The moving-floor image depends on the world: stages 3_1 to 3_4 use one asset and all
		// other stages use the other.
		if (stage_status.contentEquals("3_1")
				|| stage_status.contentEquals("3_2")
				|| stage_status.contentEquals("3_3")
				|| stage_status.contentEquals("3_4")) {
			movingFloorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
					movingFloorTexture, this, "gfx/movie_1.png", 0, 0);
		} else {
			movingFloorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
					movingFloorTexture, this, "gfx/movie_2.png", 0, 0);
		}

		// Stage codes are grouped by world number; any code outside worlds 1 to 3 falls through to
		// the world-4 background and bean sheet.
		if (stage_status.contentEquals("1_1")
				|| stage_status.contentEquals("1_2")
				|| stage_status.contentEquals("1_3")
				|| stage_status.contentEquals("1_4")) {
			mbgTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(mbgTexture, this, "bg/stage1.jpg", 0, 0);
			beanTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(beanTexture, this, "gfx/bean1.png", 0,
							0, 16, 1);
		} else if (stage_status.contentEquals("2_1")
				|| stage_status.contentEquals("2_2")
				|| stage_status.contentEquals("2_3")
				|| stage_status.contentEquals("2_4")) {
			mbgTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(mbgTexture, this, "bg/stage2.jpg", 0, 0);
			beanTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(beanTexture, this, "gfx/bean2.png", 0,
							0, 16, 1);
		} else if (stage_status.contentEquals("3_1")
				|| stage_status.contentEquals("3_2")
				|| stage_status.contentEquals("3_3")
				|| stage_status.contentEquals("3_4")) {
			mbgTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(mbgTexture, this, "bg/stage3.jpg", 0, 0);
			beanTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(beanTexture, this, "gfx/bean3.png", 0,
							0, 16, 1);
		} else {
			mbgTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(mbgTexture, this, "bg/stage4.jpg", 0, 0);
			beanTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(beanTexture, this, "gfx/bean4.png", 0,
							0, 16, 1);
		}

		// Shares the 2048-wide background atlas with the stage image, placed at x 1024 so that the
		// two images do not overlap.
		mwinbgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mbgTexture, this, "gfx/passbg.png", 1024, 0);
		mwinTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mwinTexture, this, "gfx/pass_bg.png", 0,
						0);
		// The four medal images fill the 1024 by 1024 atlas as four 512-pixel quadrants.
		passableTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mwinMetalTexture, this,
						"gfx/pass_gold_1.png", 0, 0);
		goodTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mwinMetalTexture, this,
						"gfx/pass_gold_2.png", 512, 0);
		greatTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mwinMetalTexture, this,
						"gfx/pass_gold_3.png", 0, 512);
		terrifficTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mwinMetalTexture, this,
						"gfx/pass_gold_4.png", 512, 512);
		// The player sheet is a 10 by 10 grid. The animate calls below use frames 0–19 to walk
		// right, 20–39 to walk left, 40–59 after eating a bean and 60–79 after touching a spike.
		mCircleplayerTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mTexture, this, "mochi.png", 0, 0, 10,
						10);
		beanPonTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(beanPonTexture, this,
						"gfx/beans_PON.png", 0, 0, 11, 1);
		pauseTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(pauseTexture, this, "gfx/pausebg.png",
						0, 0);
		// The five buttons sit side by side in one 512-pixel-wide atlas at x 0, 87, 174, 273 and
		// 359; widening one image means moving every image after it.
		selectTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(BtnTexture, this, "gfx/select.png",
						0, 0);
		restartTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(BtnTexture, this, "gfx/restart.png",
						87, 0);
		backTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(BtnTexture, this, "gfx/back.png",
						174, 0);
		nextTextureRegion = BitmapTextureAtlasTextureRegionFactory
		.createFromAsset(BtnTexture, this, "gfx/next.png",
				273, 0);
		pauseBtnTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(BtnTexture, this, "gfx/pause.png",
						359, 0);
		gameRecordTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(gameRecordTexture, this,
						"gfx/game_time.png", 0, 0);
		
		winSpriteTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(winSpriteTexture, this,
						"gfx/winSprite.png", 0, 0, 18, 1);

		winpngTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(winSpritePngTexture, this,
						"gfx/winSprite_png.png", 0, 0);

		// Every atlas must be loaded here before onLoadScene builds sprites from it; the font's
		// atlas is included, and the font itself is registered next.
		mEngine.getTextureManager().loadTextures(movingFloorTexture, mTexture,
				mbgTexture, mwinTexture, mwinMetalTexture, beanTexture,
				pauseTexture, BtnTexture, gameRecordTexture, mFontTexture,
				beanPonTexture,winSpriteTexture, winSpritePngTexture);
		mEngine.getFontManager().loadFont(mFont);

		try {
			mSoundJump = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/explosion.ogg");
			sound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "mfx/bean.ogg");
			dieSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "mfx/die.ogg");
			winSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/win.ogg");
			// Music follows the same world grouping as the background and bean sheet.
			if (stage_status.contentEquals("1_1")
					|| stage_status.contentEquals("1_2")
					|| stage_status.contentEquals("1_3")
					|| stage_status.contentEquals("1_4")) {
				music = MusicFactory.createMusicFromAsset(
						mEngine.getMusicManager(), this, "mfx/stage1.ogg");
			} else if (stage_status.contentEquals("2_1")
					|| stage_status.contentEquals("2_2")
					|| stage_status.contentEquals("2_3")
					|| stage_status.contentEquals("2_4")) {
				music = MusicFactory.createMusicFromAsset(
						mEngine.getMusicManager(), this, "mfx/stage2.ogg");
			} else if (stage_status.contentEquals("3_1")
					|| stage_status.contentEquals("3_2")
					|| stage_status.contentEquals("3_3")
					|| stage_status.contentEquals("3_4")) {
				music = MusicFactory.createMusicFromAsset(
						mEngine.getMusicManager(), this, "mfx/stage3.ogg");
			} else {
				music = MusicFactory.createMusicFromAsset(
						mEngine.getMusicManager(), this, "mfx/stage4.ogg");
			}
			// Loops so that the track keeps playing until a death, a win, a screen change or
			// onStop calls stop.
			music.setLooping(true);
		} catch (final IOException e) {
			Debug.e("Error", e);
		}
		// From here on, tilt updates reach onAccelerometerChanged, which writes them into the
		// physics world's gravity.
		enableAccelerometerSensor(this);
	}

	@Override
	public Scene onLoadScene() {

		this.scene = new Scene();
		this.scene.setBackgroundEnabled(false);
		// Initial gravity points straight down at Earth strength; onAccelerometerChanged replaces
		// it on every sensor update.
		mPhysicsWorld = new PhysicsWorld(new Vector2(0, SensorManager.GRAVITY_EARTH), true);

		try {
			// 1 - Create new TMXLoader
			this.tmxLoader = new TMXLoader(this, mEngine.getTextureManager(),
					TextureOptions.DEFAULT);

			// 2 - Load the tmx file
			this.mTMXTiledMap = this.tmxLoader.loadFromAsset(this, stagemap);
		} catch (final TMXLoadException tmxle) {
			Debug.e(tmxle);
		}
		// Stretched to exactly one screen and moved with the camera by the player's update, so it
		// appears fixed while the map scrolls.
		stageBg = new Sprite(0,0,mbgTextureRegion);
		stageBg.setWidth(CAMERA_WIDTH);
		stageBg.setHeight(CAMERA_HEIGHT);
		sprites.add(stageBg);
		
		// get background img
		this.mid1Tmx = this.mTMXTiledMap.getTMXLayers().get(0);
		this.mid2Tmx = this.mTMXTiledMap.getTMXLayers().get(1);
		this.mid3Tmx = this.mTMXTiledMap.getTMXLayers().get(2);

		this.tmxLayer = this.mTMXTiledMap.getTMXLayers().get(3);

		CANVAS_WIDTH = (int) this.tmxLayer.getWidth();
		CANVAS_HEIGHT = (int) this.tmxLayer.getHeight();

		// Keeps the camera inside the map, so the camera.setCenter calls in the player's update
		// never show area outside the canvas.
		camera.setBounds(0, CANVAS_WIDTH, 0, CANVAS_HEIGHT);
		camera.setBoundsEnabled(true);

		// ############## Create World border ############

		final Line borderLine1 = new Line(0, 0, CANVAS_WIDTH, 0); // x, y, x, y
		final Line borderLine2 = new Line(0, 0, 0, CANVAS_HEIGHT); // x, y, x, y
		final Line borderLine3 = new Line(CANVAS_WIDTH, 0, CANVAS_WIDTH,
				CANVAS_HEIGHT); // x, y, x, y
		// Only the top, left and right walls get bodies; with no floor, a player who falls off the
		// map drops below CANVAS_HEIGHT and triggers the fall-death check.
		final Body borderLinebody1 = PhysicsFactory.createLineBody(
				this.mPhysicsWorld, borderLine1, wallFixtureDef);
		final Body borderLinebody2 = PhysicsFactory.createLineBody(
				this.mPhysicsWorld, borderLine2, wallFixtureDef);
		final Body borderLinebody3 = PhysicsFactory.createLineBody(
				this.mPhysicsWorld, borderLine3, wallFixtureDef);
		bodys.add(borderLinebody1);
		bodys.add(borderLinebody2);
		bodys.add(borderLinebody3);

		// #############################################

		this.scene.attachChild(stageBg);
		this.scene.attachChild(this.mid1Tmx);
		this.scene.attachChild(this.mid2Tmx);
		this.scene.attachChild(this.mid3Tmx);

		// Locate the boolean properties group
		for (final TMXObjectGroup group : this.mTMXTiledMap
				.getTMXObjectGroups()) {

			// Each property check below is separate, so one group carrying several properties
			// produces several kinds of object from the same shapes.
			if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"collision", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {

					// Each collision object becomes a hidden static box body exactly the size of
					// its rectangle.
					final Rectangle rect = new Rectangle(object.getX(),
							object.getY(), object.getWidth(),
							object.getHeight());
					final Body body = PhysicsFactory.createBoxBody(
							this.mPhysicsWorld, rect, BodyDef.BodyType.StaticBody,
							wallFixtureDef);
					
					
					rect.setVisible(false);
					this.scene.attachChild(rect);
					
					bodys.add(body);

				}
			}
			// A 'left' slope becomes three edge bodies forming a triangle: a diagonal from the
			// bottom-left to the top-right corner, the right side and the bottom edge. For an
			// object at (100, 200) sized 64 by 32, the diagonal runs from (100, 232) to (164,
			// 200).
			if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"angle", "left")) {

				for (final TMXObject object : group.getTMXObjects()) {

					final Line line1 = new Line(object.getX(),
							object.getY() + object.getHeight(),
							object.getX() + object.getWidth(), object.getY());
					final Line line2 = new Line(
							object.getX() + object.getWidth(), object.getY(),
							object.getX() + object.getWidth(),
							object.getY() + object.getHeight());

					final Line line3 = new Line(object.getX(), object.getY()
							+ object.getHeight(), object.getX()
							+ object.getWidth(),
							object.getY() + object.getHeight());

					final Body body1 = PhysicsFactory.createLineBody(
							this.mPhysicsWorld, line1, wallFixtureDef);
					final Body body2 = PhysicsFactory.createLineBody(
							this.mPhysicsWorld, line2, wallFixtureDef);
					final Body body3 = PhysicsFactory.createLineBody(
							this.mPhysicsWorld, line3, wallFixtureDef);

					bodys.add(body1);
					bodys.add(body2);
					bodys.add(body3);
					
					line1.setVisible(false);
					line2.setVisible(false);
					line3.setVisible(false);

					this.scene.attachChild(line1);
					this.scene.attachChild(line2);
					this.scene.attachChild(line3);
					System.gc();

				}
			}
			// A 'right' slope is the mirrored triangle: the bottom edge, a diagonal from the
			// top-left to the bottom-right corner, and the left side.
			if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"angle", "right")) {

				for (final TMXObject object : group.getTMXObjects()) {

					final Line line1 = new Line(object.getX(),
							object.getY() + object.getHeight(),
							object.getX() + object.getWidth(), object.getY()
									+ object.getHeight());
					final Line line2 = new Line(object.getX(), object.getY(),
							object.getX() + object.getWidth(), object.getY()
									+ object.getHeight());
					final Line line3 = new Line(object.getX(), object.getY(),
							object.getX(), object.getY() + object.getHeight());

					final Body body1 = PhysicsFactory.createLineBody(
							this.mPhysicsWorld, line1, wallFixtureDef);
					final Body body2 = PhysicsFactory.createLineBody(
							this.mPhysicsWorld, line2, wallFixtureDef);
					final Body body3 = PhysicsFactory.createLineBody(
							this.mPhysicsWorld, line3, wallFixtureDef);

					bodys.add(body1);
					bodys.add(body2);
					bodys.add(body3);
					
					line1.setVisible(false);
					line2.setVisible(false);
					line3.setVisible(false);

					this.scene.attachChild(line1);
					this.scene.attachChild(line2);
					this.scene.attachChild(line3);
					System.gc();

				}
			}
			// If a win group has several objects, the fields keep the last one. The player's goal
			// test uses winPngSprite, which sits 50 px right of and 170 px below the animated
			// sprite's origin.
			if (group.getTMXObjectGroupProperties().containsTMXProperty("win",
					"true")) {
				for (final TMXObject object : group.getTMXObjects()) {

					winSprite = new AnimatedSprite(object.getX(),
							object.getY(), winSpriteTextureRegion);
					
					winPngSprite = new Sprite(winSprite.getX()+50,winSprite.getY()+170,winpngTextureRegion);
					
					winSprite.animate(100);

					this.scene.attachChild(winPngSprite);
					this.scene.attachChild(winSprite);
					
					System.gc();
				}
			}
			// Each bean object adds one to beanTotal, which is the denominator for the HUD
			// counter, the result text, the score and the medal.
			if (group.getTMXObjectGroupProperties().containsTMXProperty("bean",
					"true")) {
				for (final TMXObject object : group.getTMXObjects()) {

					AnimatedSprite bean = new AnimatedSprite(object.getX(),
							object.getY(), beanTextureRegion);

					bean.animate(new long[] { 100L, 100L, 100L, 100L, 100L,
							100L, 100L, 100L, 100L, 100L, 100L, 100L, 100L,
							100L, 100L, 100L, 100L, 100L, 100L, 100L }, 0, 19,
							true);
					this.scene.attachChild(bean);
					animatedBean.add(bean);
					beanTotal++;
					System.gc();
				}
			}
			// Kill zones get no body, so the player passes through them; the scene update handler
			// ends the run on overlap.
			if (group.getTMXObjectGroupProperties().containsTMXProperty("kill",
					"true")) {
				for (final TMXObject object : group.getTMXObjects()) {

					final Rectangle rect = new Rectangle(object.getX(),
							object.getY(), object.getWidth(),
							object.getHeight());
					
					rect.setVisible(false);
					
					this.scene.attachChild(rect);

					rects.add(rect);
					System.gc();
				}
			}
			// A moving floor is a kinematic box that slides horizontally back and forth between
			// the min and max bounds below, carrying the player while they overlap.
			if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"movingfloor", "LR")) {
				for (final TMXObject object : group.getTMXObjects()) {

					final Sprite rect = new Sprite(object.getX(),
							object.getY(), movingFloorTextureRegion);

					final Body body1 = PhysicsFactory.createBoxBody(
							this.mPhysicsWorld, rect,
							BodyDef.BodyType.KinematicBody, wallFixtureDef);
					
					// max is the object's right edge minus the sprite width, so the whole sprite
					// stays inside the object area. For an object at x 300 with width 400 and a
					// 128-px sprite, the floor moves between x 300 and 572.
					final float max = object.getX() + object.getWidth()
							- rect.getWidth();
					final float min = object.getX();

					this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(
							rect, body1, true, true) {

						// Starts moving right; it flips at each end of the range.
						private boolean dir = true;

						@Override
						public void onUpdate(float pSecondsElapsed) {
							// The parent update copies the body position into the sprite first, so
							// the bound checks see where the floor is this frame.
							super.onUpdate(pSecondsElapsed);

							// your movement logic
							if (rect.getX() >= max)
								this.dir = false;
							if (rect.getX() <= min)
								this.dir = true;

							if (this.dir) {
								// While the floor overlaps the player, a player sprite exactly
								// flush with either side is pushed 2 px away. The player's body is
								// also shifted by the same 0.05 units as the floor, so it rides
								// along.
								if (rect.collidesWith(player)) {
									if (player.getX() + player.getWidth() == rect
											.getX())
										player.setPosition(player.getX() - 2,
												player.getY());
									if (player.getX() == rect.getX()
											+ rect.getWidth())
										player.setPosition(player.getX() + 2,
												player.getY());
									body.setTransform(new Vector2(
											(float) (body.getWorldCenter().x + 0.05),
											body.getWorldCenter().y), body
											.getAngle());
								}

								// The floor moves by setTransform, 0.05 units per update rather
								// than by velocity, so its speed follows the frame rate.
								body1.setTransform(new Vector2(
										(float) (body1.getWorldCenter().x + 0.05),
										body1.getWorldCenter().y), body1
										.getAngle());

							} else {
								if (rect.collidesWith(player)) {
									if (player.getX() + player.getWidth() == rect
											.getX())
										player.setPosition(player.getX() - 2,
												player.getY());
									if (player.getX() == rect.getX()
											+ rect.getWidth())
										player.setPosition(player.getX() + 2,
												player.getY());
									body.setTransform(new Vector2(
											(float) (body.getWorldCenter().x - 0.05),
											body.getWorldCenter().y), body
											.getAngle());
								}

								body1.setTransform(new Vector2(
										(float) (body1.getWorldCenter().x - 0.05),
										body1.getWorldCenter().y), body1
										.getAngle());

							}

						}
					});
					this.scene.attachChild(rect);
					sprites.add(rect);
					bodys.add(body1);
					
					System.gc();
				}
			}

			// Creates the player sprite and its dynamic circle body. The connector, the update
			// handler, the jump code and the goal test all use player and body, so the map needs a
			// player group.
			if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"player", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {

					playerStartX = object.getX();
					playerStartY = object.getY();

					player = new AnimatedSprite(playerStartX, playerStartY,
							mCircleplayerTextureRegion) {
						@Override
						protected void onManagedUpdate(
								final float pSecondsElapsed) {
							super.onManagedUpdate(pSecondsElapsed);
							// Camera follow. The first branch moves only the vertical centre, when
							// x is within both horizontal thresholds and y is past one vertical
							// threshold. The second moves only the horizontal centre, when y is
							// within both vertical thresholds. Otherwise both axes follow, and the
							// centre always sits 40 px right of and below the sprite's origin.
							if (!(player.getX() > (CAMERA_WIDTH - this.getWidth()) / 2)
									&& !(player.getX() < CANVAS_WIDTH
											- (CAMERA_WIDTH + this.getWidth())
											/ 2)) {
								if (player.getY() > (CAMERA_HEIGHT - this.getHeight()) / 2
										|| player.getY() < CANVAS_HEIGHT
												- (CAMERA_HEIGHT + this
														.getHeight()) / 2) {
									camera.setCenter(camera.getCenterX(),
											player.getY() + 40);
									// After every camera move, the background is placed at the
									// camera's top-left corner so it keeps filling the screen.
									stageBg.setPosition(camera.getCenterX()-CAMERA_WIDTH/2, camera.getCenterY()-CAMERA_HEIGHT/2);
								}
							} else if (!(player.getY() > (CAMERA_HEIGHT - this.getHeight()) / 2)
									&& !(player.getY() < CANVAS_HEIGHT
											- (CAMERA_HEIGHT + this
													.getHeight()) / 2)) {
								camera.setCenter(
										player.getX() + 40,
										camera.getCenterY());
								stageBg.setPosition(camera.getCenterX()-CAMERA_WIDTH/2, camera.getCenterY()-CAMERA_HEIGHT/2);
							} else {
								camera.setCenter(player.getX() + 40,
										player.getY() + 40);
								stageBg.setPosition(camera.getCenterX()-CAMERA_WIDTH/2, camera.getCenterY()-CAMERA_HEIGHT/2);
							}
							
							
							// Falling until half the sprite passes the canvas bottom counts as
							// death, and the activity restarts the same stage once (isdead) with
							// the same MAP and STAGE extras.
							if (player.getY() + this.getHeight() / 2 >= CANVAS_HEIGHT && !isdead) {
								isdead = true;
								music.stop();
								dieSound.play();
								intent = new Intent(Stage1.this, Stage.class);
								bundle = new Bundle();
								bundle.putString("MAP", stagemap);
								bundle.putString("STAGE", stage_status);
								intent.putExtras(bundle);
								Stage1.this.finish();
								nextStarted = true;
								startActivity(intent);
								overridePendingTransition(R.anim.fadein,
										R.anim.fadeout);
							}
							// Goal reached. Tilt input stops at once, and the physics and HUD
							// teardown is queued to the update thread. The result texts are built,
							// and the player fades from alpha 1 to 0 over 2 seconds; active keeps
							// all of this from starting again.
							if (this.collidesWith(winPngSprite) && !active) {
								music.stop();
								mEngine.disableAccelerometerSensor(getApplication());
								mEngine.runOnUpdateThread(new Runnable() {// 在更新執行緒中移除物理物件
									@Override
									public void run() {
										winSound.play();
										deletePhyS();
										deleteUI();
									}
								});
								winInfoUpdate();
								final AlphaModifier mm = new AlphaModifier(2f,1f,0f);
								this.registerEntityModifier(mm);
								active = true;
								System.gc();
							}
							// showWin attaches the texts and passBtn3 that winInfoUpdate built
							// when the goal was touched, and enabledStage unlocks the next stage
							// in the database.
							if(this.getAlpha() == 0){//結束動畫完成時執行
								this.setVisible(false);
								showWin();
								enabledStage();
							}
							// Frame 59 ends the bean-eating animation; the walk cycle then resumes
							// facing the current tilt, to the right when mGravityX is zero or
							// positive.
							if (this.getCurrentTileIndex() == 59) {
								if (mGravityX >= 0 ) {
									animate(new long[] { 100L, 100L, 100L,
											100L, 100L, 100L, 100L, 100L,
											100L, 100L, 100L, 100L, 100L,
											100L, 100L, 100L, 100L, 100L,
											100L, 100L }, 0, 19, true);
									dir = 0;
								}
								if (mGravityX < 0 ) {
									animate(new long[] { 100L, 100L, 100L,
											100L, 100L, 100L, 100L, 100L,
											100L, 100L, 100L, 100L, 100L,
											100L, 100L, 100L, 100L, 100L,
											100L, 100L }, 20, 39, true);
									dir = 1;
								}
							}
							// During a walk cycle the animation restarts only when the tilt sign
							// disagrees with dir. For example, dir 0 with mGravityX −1.3 switches
							// to frames 20–39 and sets dir to 1.
							if (this.getCurrentTileIndex() < 40) {
								if (mGravityX >= 0 && dir == 1) {
									animate(new long[] { 100L, 100L, 100L,
											100L, 100L, 100L, 100L, 100L,
											100L, 100L, 100L, 100L, 100L,
											100L, 100L, 100L, 100L, 100L,
											100L, 100L }, 0, 19, true);
									dir = 0;
								}
								if (mGravityX < 0 && dir == 0) {
									animate(new long[] { 100L, 100L, 100L,
											100L, 100L, 100L, 100L, 100L,
											100L, 100L, 100L, 100L, 100L,
											100L, 100L, 100L, 100L, 100L,
											100L, 100L }, 20, 39, true);
									dir = 1;
								}
							}
						}
					};
					// The circle body is sized from the sprite and starts where the map placed the
					// player; it goes into bodys so that deletePhyS destroys it as well.
					this.body = PhysicsFactory.createCircleBody(this.mPhysicsWorld,
							this.player, BodyDef.BodyType.DynamicBody, FIXTURE_DEF);
					player.animate(new long[] { 100L, 100L, 100L, 100L, 100L,
							100L, 100L, 100L, 100L, 100L, 100L, 100L, 100L,
							100L, 100L, 100L, 100L, 100L, 100L, 100L }, 0, 19,
							true);
					this.scene.attachChild(this.player);
					bodys.add(body);
					System.gc();
				}
			}

		}
		// Attached after all objects so that the front tile layer draws over them; music starts
		// only if the stored option enables it.
		this.scene.attachChild(this.tmxLayer);
		if (musicIsEnabled)
			music.play();

		// Copies the player body's position and rotation onto the sprite each step; deletePhyS
		// unregisters this exact connector instance.
		physicsConnector = new PhysicsConnector(player, body, true, true);
		this.mPhysicsWorld.registerPhysicsConnector(physicsConnector);
		//判斷豆豆是否踩到地面
		this.mPhysicsWorld.setContactListener(new ContactListener() { 
			@Override
			public void endContact(final Contact contact) {
			}

			@Override
			public void beginContact(final Contact contact) {
				// Any contact in the world re-arms the jump, not only the player's. The first
				// contact also starts the clock, and through gameStart enables tilt gravity and
				// jumping.
				jump = true;
				if (!gameStart) {
					gameStart = true;
					startTime = System.currentTimeMillis();
				}
			}

			@Override
			public void postSolve(final Contact arg0,
					final ContactImpulse arg1) {

			}

			@Override
			public void preSolve(final Contact arg0, final Manifold arg1) {

			}

		});
		// Runs once per scene update. It handles bean pickup, removes finished burst animations
		// and checks spike overlap; it is the only place where beans and kill zones take effect.
		Iupdate = new IUpdateHandler(){

			@Override
			public void reset() {
				
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// A bean counts as eaten when its sprite overlaps the player while still visible;
				// hiding it first keeps the same bean from counting twice.
				for (final AnimatedSprite bean : animatedBean) {//判斷是否有吃到豆豆
					if (bean.collidesWith(player) && bean.isVisible()) {
						if(soundIsEnabled)
							sound.play();
						
						bean.setVisible(false);
						
						// Frees the bean's vertex buffer before detaching it from the scene.
						BufferObjectManager.getActiveInstance().unloadBufferObject(bean.getVertexBuffer());
						
						Stage1.this.scene.detachChild(bean);
						
						animatedBean.remove(this);

						// The burst sits 55 px up and to the left of the bean. It uses a deep copy
						// of the region so that each burst keeps its own current frame, and
						// animate(100, false) plays it once.
						AnimatedSprite beanPon = new AnimatedSprite(
								bean.getX() - 55, bean.getY() - 55,
								beanPonTextureRegion.deepCopy());

						beanPon.animate(100, false);
						animatedPon.add(beanPon);
						scene.attachChild(beanPon);
						beanCount++;
						// Counter format: when the total is below 10, both numbers are padded, so
						// 3 of 7 shows 03/07. With 12 beans, 4 eaten shows 04/12 and 11 eaten
						// shows 11/12.
						if (beanTotal < 10) {
							beanText.setText("0" + beanCount
									+ "/0" + beanTotal);
						} else {
							if (beanCount < 10) {
								beanText.setText("0"
										+ beanCount + "/"
										+ beanTotal);
							} else {
								beanText.setText(beanCount + "/"
										+ beanTotal);
							}
						}

						// Switches the player to frames 40–59; the player's own update restores
						// the walk cycle on frame 59.
						player.animate(new long[] { 100L, 100L, 100L, 100L,
								100L, 100L, 100L, 100L, 100L, 100L, 100L,
								100L, 100L, 100L, 100L, 100L, 100L, 100L,
								100L, 100L }, 40, 59, true);
					}
				}
				// Frame 10 is the last of the 11-frame burst sheet, so each burst is removed once
				// it has played through.
				for (final AnimatedSprite beanPon : animatedPon) {//吃到豆豆消失特效動畫
					if (beanPon.getCurrentTileIndex() == 10) {
						
						BufferObjectManager.getActiveInstance().unloadBufferObject(beanPon.getVertexBuffer());//釋放記憶體
						
						Stage1.this.scene.detachChild(beanPon);
						animatedPon.remove(this);
					}
				}
				// Spike death: active blocks repeats and a later win. The world and HUD are
				// removed at once and the death frames 60–79 play; after 2 seconds a Timer thread
				// relaunches this stage with the same MAP and STAGE extras.
				for (final Rectangle rect : rects) {//判斷是否碰到刺
					if (rect.collidesWith(player) && !active) {
						isdead = true;
						active = true;
						music.stop();
						// Blocks the update thread for 100 ms between stopping the music and
						// playing the death sound.
						SystemClock.sleep(100);
						dieSound.play();
						gameStart = false;
						deletePhyS();
						deleteUI();
						player.animate(new long[] { 100L, 100L, 100L, 100L,
								100L, 100L, 100L, 100L, 100L, 100L, 100L,
								100L, 100L, 100L, 100L, 100L, 100L, 100L,
								100L, 100L }, 60, 79, true);
						Timer dead = new Timer();
						dead.schedule(new TimerTask(){
							@Override
							public void run() {
								intent = new Intent(Stage1.this, Stage.class);
								bundle = new Bundle();
								bundle.putString("MAP", stagemap);
								bundle.putString("STAGE", stage_status);
								intent.putExtras(bundle);
								Stage1.this.finish();
								nextStarted = true;
								startActivity(intent);
								overridePendingTransition(R.anim.fadein,
										R.anim.fadeout);
							}
						}, 2000);
					}
				}
			}
		};
		// Registered before the physics world, so bean and spike checks run ahead of each physics
		// step within the same scene update.
		this.scene.registerUpdateHandler(Iupdate);
		UI();
		winInit();
		pauseInit();
		this.scene.registerUpdateHandler(this.mPhysicsWorld);
		// 加入觸碰跳
		this.scene.setOnSceneTouchListener(this);
		return this.scene;
	}

	/**
	 * Builds the HUD: a pause button at the camera's top-left, the record panel at the right edge
	 * below centre, and the time and bean texts at fixed offsets inside that panel. It reads
	 * beanTotal, so it must run after the map objects have loaded.
	 */
	private void UI() {
		hud = new HUD();
		pause = new Sprite(camera.getMinX(), camera.getMinY(),
				pauseBtnTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					if(!isPaused){
						// Shows the pause scene as a child that lets the game keep drawing
						// underneath but stops its updates and touches, which freezes physics and
						// the bean checks.
						scene.setChildScene(mPauseScene, false, true, true);
						pauseTime = System.currentTimeMillis();
						isPaused = true;
						this.setVisible(false);
					}
				}
				return true;
			}
		};
		record = new Sprite(camera.getWidth()
				- gameRecordTextureRegion.getWidth(), camera.getCenterY()+gameRecordTextureRegion.getHeight()*2,
				gameRecordTextureRegion);
		// Both texts reserve room for five characters ("00:00"), which is the longest value the
		// formatting code produces for times under 100 minutes and bean counts under 100.
		timeText = new ChangeableText(record.getX() + 120, record.getY() + 25,
				mFont, "00:00", "00:00".length());
		beanText = new ChangeableText(record.getX() + 290, record.getY() + 25,
				mFont, "00/"+beanTotal, "00/00".length());
		hud.attachChild(pause);
		hud.attachChild(record);
		hud.attachChild(timeText);
		hud.attachChild(beanText);
		hud.registerTouchArea(pause);
		// Fires once per second. It updates the clock text only while the game has started and is
		// not paused, so ticks before the first contact or during a pause change nothing.
		timer = new TimerHandler(1f, true, new ITimerCallback() {
			
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				// 計時器
				if (gameStart && !isPaused ) {
					// A nonzero pauseTime here was set by a resume handler to the pause length,
					// and adding it to startTime removes that span. Example: started at 10,000 ms,
					// paused for 5,000 ms, now 80,000 ms gives 65,000 ms, shown as 01:05.
					if ((pauseTime != 0)) {
						startTime = startTime + pauseTime;
						pauseTime = 0;
					}
					currentTime = System.currentTimeMillis() - startTime;
					minute = currentTime / 1000 / 60;
					second = currentTime / 1000 % 60;

					if (minute < 10) {
						if (second < 10)
							timeText.setText("0" + minute + ":0" + second);
						else
							timeText.setText("0" + minute + ":" + second);
					} else {
						if (second < 10)
							timeText.setText(minute + ":" + "0" + second);
						else
							timeText.setText(minute + ":" + second);
					}
					// Requests a garbage collection on every tick whose second count is a multiple
					// of ten.
					if (second % 10 == 0)
						System.gc();
				}
			}
		});
		hud.registerUpdateHandler(timer);
		camera.setHUD(hud);
		// Repaints the counter with a padded total when fewer than 10 beans exist, for example
		// 00/07, because the initial text pads only the eaten count.
		if (beanTotal < 10) {
			beanText.setText("00/0" + beanTotal);
		}
	}
	// 暫停功能
	private TextureRegion restartTextureRegion;
	private TextureRegion backTextureRegion;
	private Sprite selectSprite;
	private Sprite restartSprite;
	private Sprite backSprite;

	private Sprite pausedSprite;

	private Sprite stageBg;

	/**
	 * Prepares the result scene: a full-screen backdrop, the frame and four medal sprites centred
	 * on the camera, and the select and restart buttons at fixed offsets from the frame. Only the
	 * backdrop is attached here; showWin attaches the rest later.
	 */
	private void winInit() {
		mWinScene = new CameraScene(camera);
		winbg = new Sprite(camera.getMinX(), camera.getMinY(), mwinbgTextureRegion);
		winbg.setWidth(CAMERA_WIDTH);
		winbg.setHeight(CAMERA_HEIGHT);
		mWinScene.attachChild(winbg);
		mWinScene.setBackgroundEnabled(false);
		win = new Sprite(camera.getCenterX() - mwinTextureRegion.getWidth() / 2, camera.getCenterY() - mwinTextureRegion.getHeight() / 2, mwinTextureRegion);
		winPass = new Sprite(camera.getCenterX() - passableTextureRegion.getWidth() / 2, camera.getCenterY() - passableTextureRegion.getHeight() / 2, passableTextureRegion);
		winGood = new Sprite(camera.getCenterX() - goodTextureRegion.getWidth() / 2, camera.getCenterY() - goodTextureRegion.getHeight() / 2, goodTextureRegion);
		winGreat = new Sprite(camera.getCenterX() - greatTextureRegion.getWidth() / 2, camera.getCenterY() - greatTextureRegion.getHeight() / 2, greatTextureRegion);
		winTerrific = new Sprite(camera.getCenterX() - terrifficTextureRegion.getWidth() / 2, camera.getCenterY() - terrifficTextureRegion.getHeight() / 2, terrifficTextureRegion);
		// Goes to stage selection. Music stops, the thread sleeps 500 ms, then this activity
		// finishes before the next one starts.
		passBtn1 = new Sprite(win.getX() + 135, win.getY() + 333, selectTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					music.stop();
					SystemClock.sleep(500);
					intent = new Intent(Stage1.this, SelectStage.class);
					Stage1.this.finish();
					nextStarted = true;
					startActivity(intent);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				return true;
			}
		};
		// Restarts this stage by relaunching the stage activity with the same MAP and STAGE
		// extras.
		passBtn2 = new Sprite(win.getX() + 228, passBtn1.getY(),
				restartTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					music.stop();
					SystemClock.sleep(500);
					intent = new Intent(Stage1.this, Stage.class);
					bundle = new Bundle();
					bundle.putString("MAP", stagemap);
					bundle.putString("STAGE", stage_status);
					intent.putExtras(bundle);
					Stage1.this.finish();
					nextStarted = true;
					startActivity(intent);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				return true;
			}
		};

	}

	/**
	 * Runs at the moment the goal is touched and uses minute and second from the last HUD tick. It
	 * builds the four result texts, stores a new best time when beaten, computes the score and
	 * creates the next button.
	 */
	private void winInfoUpdate() {
		if (minute < 10) {
			if (second < 10)
				winInfo1 = new Text(win.getX() + 105, win.getY() + 164,mFont, "0" + minute + ":0" + second);
			else
				winInfo1 = new Text(win.getX() + 105, win.getY() + 164,mFont, "0" + minute + ":" + second);
		} else {
			if (second < 10)
				winInfo1 = new Text(win.getX() + 105, win.getY() + 164,mFont, minute + ":" + "0" + second);
			else
				winInfo1 = new Text(win.getX() + 105, win.getY() + 164,mFont, minute + ":" + second);
		}
		// A new best is stored when this run's total seconds are lower, or when the best is 00:00,
		// which is also what a failed checkRecord leaves. For example, 1:05 against a best of 1:20
		// gives 65 − 80 < 0.
		if (minute * 60 + second - (bestMinute * 60 + bestSecond) < 0 || bestMinute + bestSecond == 0) {
			db = openOrCreateDatabase("YuanXiao", MODE_PRIVATE, null);
			values = new ContentValues();
			if (minute < 10) {
				if (second < 10)
					values.put("BESTTIME", "0" + minute + ":0" + second);
				else
					values.put("BESTTIME", "0" + minute + ":" + second);
			} else if (second < 10)
				values.put("BESTTIME", minute + ":0" + second);
			else
				values.put("BESTTIME", minute + ":" + second);

			// The time is written as zero-padded MM:SS, the layout checkRecord parses by character
			// position.
			db.update("stageInfo", values, "STAGE = ?",
					new String[] { stage_status });
			db.close();

			bestMinute = minute;
			bestSecond = second;
		}
		if (bestMinute < 10) {
			if (bestSecond < 10)
				winInfo2 = new Text(win.getX() + 105, win.getY() + 209,mFont, "0" + bestMinute + ":0" + bestSecond);
			else
				winInfo2 = new Text(win.getX() + 105, win.getY() + 209,mFont, "0" + bestMinute + ":" + bestSecond);
		} else {
			if (bestSecond < 10)
				winInfo2 = new Text(win.getX() + 105, win.getY() + 209,mFont, bestMinute + ":" + "0" + bestSecond);
			else
				winInfo2 = new Text(win.getX() + 105, win.getY() + 209,mFont, bestMinute + ":" + bestSecond);
		}
		if (beanTotal < 10) {
			winInfo3 = new Text(win.getX() + 105, win.getY() + 260,mFont, "0" + beanCount + "/0" + beanTotal);
		} else {
			if (beanCount < 10) {
				winInfo3 = new Text(win.getX() + 105,win.getY() + 260, mFont, "0" + beanCount + "/" + beanTotal);
			} else {
				winInfo3 = new Text(win.getX() + 105,win.getY() + 260, mFont, beanCount + "/" + beanTotal);
			}
		}
		// The canvas term uses integer division before halving, and the total is truncated before
		// scaling. Example: a 3200 by 960 canvas gives 30 × 0.5 = 15; with 20 beans (+60) and a
		// time of 0:40 (−40) that is 35 × 1000 = 35,000, and 18 eaten beans add 9,000, for 44,000.
		score = (int) (CANVAS_WIDTH*CANVAS_HEIGHT/100000*0.5 + beanTotal*3 - minute*60 -second) * 1000 + beanCount * 500;
		
		winInfo4 = new Text(win.getX() + 15, win.getY() + 368,mFont, ""+ score);
		
		// Created here rather than in winInit; showWin attaches it at 4000 ms, after this method
		// has run.
		passBtn3 = new Sprite(win.getX() + 318, passBtn1.getY(),nextTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					music.stop();
					SystemClock.sleep(500);
					// Each stage leads to the dialog screen of the stage after it; 4_4 and any
					// unknown code return to stage selection.
					if(stage_status.contentEquals("1_1")){
						intent = new Intent(Stage1.this, Dialog1_2.class);
					}else if(stage_status.contentEquals("1_2")){
						intent = new Intent(Stage1.this, Dialog1_3.class);
					}else if(stage_status.contentEquals("1_3")){
						intent = new Intent(Stage1.this, Dialog1_4.class);
					}else if(stage_status.contentEquals("1_4")){
						intent = new Intent(Stage1.this, Dialog2_1.class);
					}else if(stage_status.contentEquals("2_1")){
						intent = new Intent(Stage1.this, Dialog2_2.class);
					}else if(stage_status.contentEquals("2_2")){
						intent = new Intent(Stage1.this, Dialog2_3.class);
					}else if(stage_status.contentEquals("2_3")){
						intent = new Intent(Stage1.this, Dialog2_4.class);
					}else if(stage_status.contentEquals("2_4")){
						intent = new Intent(Stage1.this, Dialog3_1.class);
					}else if(stage_status.contentEquals("3_1")){
						intent = new Intent(Stage1.this, Dialog3_2.class);
					}else if(stage_status.contentEquals("3_2")){
						intent = new Intent(Stage1.this, Dialog3_3.class);
					}else if(stage_status.contentEquals("3_3")){
						intent = new Intent(Stage1.this, Dialog3_4.class);
					}else if(stage_status.contentEquals("3_4")){
						intent = new Intent(Stage1.this, Dialog4_1.class);
					}else if(stage_status.contentEquals("4_1")){
						intent = new Intent(Stage1.this, Dialog4_2.class);
					}else if(stage_status.contentEquals("4_2")){
						intent = new Intent(Stage1.this, Dialog4_3.class);
					}else if(stage_status.contentEquals("4_3")){
						intent = new Intent(Stage1.this, Dialog4_4.class);
					}else
						intent = new Intent(Stage1.this, SelectStage.class);
					
					Stage1.this.finish();
					nextStarted = true;
					startActivity(intent);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				return true;
			}
		};
		
	}

	private void showWin() {
		// The win overlay elements are attached on a staggered schedule: frame at 0 ms, time at
		// 1500 ms, best time at 2000 ms, beans at 2500 ms, score at 3000 ms, medal at 3500 ms,
		// buttons at 4000 ms, and touch registration and the LEVEL save at 4500 ms. The buttons
		// become usable only after they are visible. Each task does its work on the engine's
		// update thread, which owns the scene.
		this.scene.setChildScene(mWinScene, false, true, true); // 顯示遊戲成功介面
		win.setScale(0.2f);
		win.setVisible(true);
		times = new Timer();
		values = new ContentValues();
		times.schedule(new TimerTask() {
			@Override
			public void run() {
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mWinScene.attachChild(win);
						win.registerEntityModifier(new ScaleModifier(1.0f, 0.2f, 1.0f));
					}
				});
			}
		}, 0);
		times.schedule(new TimerTask() {
			@Override
			public void run() {
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mWinScene.attachChild(winInfo1);
					}
				});
			}
		}, 1500);
		times.schedule(new TimerTask() {
			@Override
			public void run() {
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mWinScene.attachChild(winInfo2);
					}
				});
			}
		}, 2000);
		times.schedule(new TimerTask() {
			@Override
			public void run() {
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mWinScene.attachChild(winInfo3);
					}
				});
			}
		}, 2500);
		times.schedule(new TimerTask() {
			@Override
			public void run() {
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mWinScene.attachChild(winInfo4);
					}
				});
			}
		}, 3000);
		times.schedule(new TimerTask() {
			@Override
			public void run() {
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						// Thresholds use integer division: with 10 beans they are 2 and 5. So 1
						// eaten gives winPass (level 1), 3 gives winGood (level 1), 7 gives
						// winGreat (level 2) and all 10 give winTerrific (level 3). With no beans,
						// the equality test picks winTerrific.
						if (beanCount < beanTotal*1/4) {
							mWinScene.attachChild(winPass);
							getLevel = 1;
						}
						if (beanCount >= beanTotal*1/4 && beanCount < beanTotal*2/4){
							mWinScene.attachChild(winGood);
							getLevel = 1;
						}
						if (beanCount >= beanTotal*2/4 && beanCount < beanTotal){
							mWinScene.attachChild(winGreat);
							getLevel = 2;
						}
						if (beanCount == beanTotal){
							mWinScene.attachChild(winTerrific);
							getLevel = 3;
						}
						System.gc();
					}
				});
			}
		}, 3500);
		times.schedule(new TimerTask() {
			@Override
			public void run() {
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mWinScene.attachChild(passBtn1);
						mWinScene.attachChild(passBtn2);
						mWinScene.attachChild(passBtn3);
					}
				});
			}
		}, 4000);
		times.schedule(new TimerTask() {
			@Override
			public void run() {	
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
							mWinScene.registerTouchArea(passBtn1);
							mWinScene.registerTouchArea(passBtn2);
							mWinScene.registerTouchArea(passBtn3);
							// Only a medal level higher than the stored one is written; values was
							// created fresh in showWin, so LEVEL is the only column updated.
							if(getLevel > levelRecord){
								db = openOrCreateDatabase("YuanXiao", MODE_PRIVATE, null);
								values.put("LEVEL",getLevel );
								db.update("stageInfo", values, "STAGE = ?", new String[] { stage_status });
								db.close();
							}
					}
				});
			}
		}, 4500);
	}

	/**
	 * Marks the stage after this one as enabled in stageInfo; 4_4 and any code without a successor
	 * update nothing.
	 */
	private void enabledStage() { // 遊戲開啟
		db = openOrCreateDatabase("YuanXiao", MODE_PRIVATE, null);
		values = new ContentValues();
		if (stage_status.contentEquals("1_1")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '1_2'", null);
		} else if (stage_status.contentEquals("1_2")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '1_3'", null);
		} else if (stage_status.contentEquals("1_3")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '1_4'", null);
		} else if (stage_status.contentEquals("1_4")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '2_1'", null);
		} else if (stage_status.contentEquals("2_1")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '2_2'", null);
		} else if (stage_status.contentEquals("2_2")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '2_3'", null);
		} else if (stage_status.contentEquals("2_3")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '2_4'", null);
		} else if (stage_status.contentEquals("2_4")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '3_1'", null);
		} else if (stage_status.contentEquals("3_1")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '3_2'", null);
		} else if (stage_status.contentEquals("3_2")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '3_3'", null);
		} else if (stage_status.contentEquals("3_3")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '3_4'", null);
		} else if (stage_status.contentEquals("3_4")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '4_1'", null);
		} else if (stage_status.contentEquals("4_1")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '4_2'", null);
		} else if (stage_status.contentEquals("4_2")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '4_3'", null);
		} else if (stage_status.contentEquals("4_3")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '4_4'", null);
		}
		values.clear();
		db.close();
	}

	/**
	 * Builds the pause overlay: a full-screen backdrop, restart to the right of centre, select to
	 * its left and a resume button centred below them. All three are registered as touch areas.
	 */
	private void pauseInit() {
		mPauseScene = new CameraScene(camera);
		pausedSprite = new Sprite(camera.getMinX(), camera.getMinY(),
				pauseTextureRegion);
		pausedSprite.setWidth(CAMERA_WIDTH);
		pausedSprite.setHeight(CAMERA_HEIGHT);
		mPauseScene.attachChild(pausedSprite);
		mPauseScene.setBackgroundEnabled(false);
		// Relaunches this stage from the pause menu with the same extras, which discards the
		// current run.
		restartSprite = new Sprite(camera.getCenterX() + 10,
				camera.getCenterY() - 80, restartTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					music.stop();
					SystemClock.sleep(500);
					intent = new Intent(Stage1.this, Stage.class);
					bundle = new Bundle();
					bundle.putString("MAP", stagemap);
					bundle.putString("STAGE", stage_status);
					intent.putExtras(bundle);
					Stage1.this.finish();
					nextStarted = true;
					startActivity(intent);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				return true;
			}
		};
		// Placed 10 px left of the restart button; its x is computed from that button's position,
		// so restartSprite must be created first.
		selectSprite = new Sprite(
				restartSprite.getX() - selectTextureRegion.getWidth() - 10, restartSprite.getY(),
				selectTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					music.stop();
					SystemClock.sleep(500);
					intent = new Intent(Stage1.this, SelectStage.class);
					Stage1.this.finish();
					nextStarted = true;
					startActivity(intent);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				return true;
			}
		};
		// Resumes play: clearing the child scene lets the game update again and shows the HUD
		// pause button.
		backSprite = new Sprite(camera.getCenterX()
				- backTextureRegion.getWidth() / 2, selectSprite.getY()
				+ selectSprite.getHeight() + 10, backTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					scene.clearChildScene();
					isPaused = false;
					// Turns the stored pause start into the pause length; the HUD timer adds it to
					// startTime on its next running tick.
					pauseTime = System.currentTimeMillis() - pauseTime;
					pause.setVisible(true);
				}
				return true;
			}
		};

		mPauseScene.attachChild(selectSprite);
		mPauseScene.attachChild(restartSprite);
		mPauseScene.attachChild(backSprite);

		mPauseScene.registerTouchArea(selectSprite);
		mPauseScene.registerTouchArea(restartSprite);
		mPauseScene.registerTouchArea(backSprite);
		// Touch area binding keeps a press routed to the button it started on, even if the finger
		// moves off it before lifting.
		mPauseScene.setTouchAreaBindingEnabled(true);
	}

	@Override
	public void onLoadComplete() {

	}

	/**
	 * A jump is tried only on ACTION_DOWN after the first contact, while the world exists and the
	 * player is alive; other touches are left unconsumed.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// mPhysicsWorld is null after deletePhyS, so this check also blocks taps after a win or a
		// spike.
		if(mPhysicsWorld != null && gameStart && !isdead) {
			if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
				jumpplayer();
				return true;
			}
		}
		return false;
	}

	/**
	 * Before the first contact, gravity stays at (0, 10). Afterwards, Y is the sensor's Y plus 10
	 * made non-negative, and X is the sensor's X times 1.3. Example: a reading of (2, −3) gives
	 * (2.6, 7), and a Y of −12 gives −2, which becomes 2.
	 */
	@Override
	public void onAccelerometerChanged(AccelerometerData pAccelerometerData) {
		if(gameStart){
			mGravityY = pAccelerometerData.getY() + 10;
			if(mGravityY <= 0)
				mGravityY = -mGravityY;
			mGravityX = (float) (pAccelerometerData.getX() *1.3);
		}else {
			mGravityY = 10;
			mGravityX = 0;
		}
		mTempVector.set(mGravityX, mGravityY);
		this.mPhysicsWorld.setGravity(mTempVector);
	}
	/**
	 * Sets an upward velocity of 12 units, keeping horizontal speed, only when a contact has armed
	 * jump. The flag is cleared on every call, so a tap in mid-air also uses up the armed jump.
	 */
	private void jumpplayer() {
		if(gameStart){
			if (this.jump) {
				if (mGravityX >0) {

					this.body.setLinearVelocity(new Vector2(body
							.getLinearVelocity().x, -12));
				} else {
					this.body.setLinearVelocity(new Vector2(body
							.getLinearVelocity().x, -12));
				}
				if(soundIsEnabled)
					mSoundJump.play();
			}
			this.jump = false;
		}
	}
	
	/**
	 * Reads row ID 0 of the option table: column 1 controls music and column 2 controls sound,
	 * with 1 meaning enabled. Any exception is swallowed, so both stay enabled when the read
	 * fails.
	 */
	public void checkMusicOption(){
		db = openOrCreateDatabase("YuanXiao", MODE_PRIVATE, null);
		
		try{
			// The local cursor shadows the field of the same name; only this method uses it.
			Cursor cursor = db.query(true, "option", new String[]{"ID", "MusicIsEnabled","SoundIsEnabled"}, "ID=0", null, null, null, null, null);
			if(cursor != null){
				cursor.moveToFirst();
				if(cursor.getInt(1) == 1){
					musicIsEnabled = true;
				}else{
					musicIsEnabled = false;
				}
				if(cursor.getInt(2) == 1){
					soundIsEnabled = true;
				}else{
					soundIsEnabled = false;
				}
			}
			cursor.close();
		}catch(Exception e){
		}
		db.close();
	}
	/**
	 * Loads this stage's best time and medal level from stageInfo. Any exception, such as a
	 * missing row or a malformed time, is swallowed and leaves the defaults of 0, which later
	 * count as no record.
	 */
	private void checkRecord(){
    	db = openOrCreateDatabase("YuanXiao", MODE_PRIVATE, null);      
		
		try{
			cursor = db.query(true, "stageInfo", new String[]{"ID", "STAGE", "ENABLED","BESTTIME","LEVEL"},"STAGE=?", new String[]{stage_status}, null, null, null, null);
			if(cursor != null){
				cursor.moveToFirst();
				// BESTTIME is read as MM:SS by character position: "01:25" gives minute 0 × 10 + 1
				// = 1 and second 2 × 10 + 5 = 25.
				bestMinute = Integer.parseInt(cursor.getString(3).substring(0, 1)) * 10 +  Integer.parseInt(cursor.getString(3).substring(1, 2));
				bestSecond = Integer.parseInt(cursor.getString(3).substring(3, 4)) * 10 +  Integer.parseInt(cursor.getString(3).substring(4, 5));
                levelRecord = cursor.getInt(4);
            }
			cursor.close();
		}catch(Exception e){}
    	db.close();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The whole process is killed when the player leaves the game from this activity; not
		// once it has opened the next screen (a stage change calls finish and then starts it),
		// which runs in the same process.
		if (!nextStarted) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		System.gc();
	}
	/**
	 * Destroys every body in bodys, then detaches the world from the scene and nulls the world,
	 * the list and both fixture definitions. Nothing may use physics after this call.
	 */
	public void deletePhyS(){
		// The sensor is disabled first because onAccelerometerChanged writes to mPhysicsWorld,
		// which is nulled below.
		mEngine.disableAccelerometerSensor(this);
		mPhysicsWorld.unregisterPhysicsConnector(physicsConnector);
		physicsConnector = null;
		for(Body phyicbody : bodys){
			mPhysicsWorld.destroyBody(phyicbody);
		}
		bodys = null;
        scene.unregisterUpdateHandler(mPhysicsWorld);
        FIXTURE_DEF = null;
        wallFixtureDef = null;
		mPhysicsWorld = null;
		System.gc();
	}
	/**
	 * Removes the HUD for good. Setting isPaused stops the clock, the HUD buffers and the record
	 * texture are unloaded, and the HUD fields become null, so pause and Back handling must not
	 * run afterwards.
	 */
	public void deleteUI(){
		isPaused = true;
		BufferObjectManager.getActiveInstance().unloadBufferObjects(
				pause.getVertexBuffer(), record.getVertexBuffer(),
				timeText.getVertexBuffer(), beanText.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObjects(gameRecordTextureRegion.getTextureBuffer());
		mEngine.getTextureManager().unloadTexture(gameRecordTexture);
		hud.clearUpdateHandlers();
		hud.clearTouchAreas();
		hud.detachChildren();
		timer = null;
		pause = null;
		record = null;
		timeText = null;
		beanText = null;
		hud = null;
		gameRecordTextureRegion = null;
		gameRecordTexture = null;
		System.gc();
	}
	
	/**
	 * While alive and before the goal, Back toggles the pause overlay in the same way as the HUD
	 * button and its resume button. Other keys, and every key after death or a win, go to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(!isdead && !active){
			if(!isPaused){
				if(keyCode == KeyEvent.KEYCODE_BACK){
					scene.setChildScene(mPauseScene, false, true, true);
					pauseTime = System.currentTimeMillis();
					isPaused = true;
					pause.setVisible(false);
					return true;
				} else
				    return super.onKeyDown(keyCode, event);
			} else{
				if(keyCode == KeyEvent.KEYCODE_BACK){
					scene.clearChildScene();
					isPaused = false;
					pauseTime = System.currentTimeMillis() - pauseTime;
					pause.setVisible(true);
					return true;
				} else
				    return super.onKeyDown(keyCode, event);
			}
		} else return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
	/**
	 * Stops the track when the activity leaves the screen; it is not restarted when the activity
	 * returns.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (musicIsEnabled)
			music.stop();
	}




}
