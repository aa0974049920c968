/*
 * Runs one playable stage of a tilt-and-jump platform game on AndEngine with Box2D physics, built
 * from the TMX map named by the MAP extra. onLoadEngine sizes the camera to the display,
 * onLoadResources reads the stage's saved record and the audio options from the SQLite database
 * "YuanXiao" and loads textures and audio, and onLoadScene turns the map's object groups into
 * walls, slopes, moving floors, beans, kill zones, the goal and the player. During play the
 * accelerometer sets gravity, a touch makes the player jump, a scene update handler handles bean
 * pickups and kill zones, and a HUD timer shows the elapsed time. Reaching the goal tears down
 * physics and HUD, saves a better time, unlocks the next stage and plays a timed win panel, while
 * a death or a restart reopens Stage1 with the same extras. The flags gameStart, active, isdead
 * and isPaused are shared by all of these paths and decide which of them may still act.
 */
package org.welvorix.game.yuanxiaokuo;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;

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
 * Listens to the accelerometer to steer gravity and to scene touches to trigger jumps; all game
 * state lives in fields shared by the engine callbacks, the update handlers and the Timer threads.
 */
public class Stage extends BaseGameActivity implements IAccelerometerListener, Scene.IOnSceneTouchListener {
	// 畫面尺寸
	private int CAMERA_WIDTH;
	/**
	 * Display size in pixels, read once in onLoadEngine; the camera, stage background, win
	 * backdrop and pause backdrop are sized to it, and the player update uses it to decide which
	 * axes the camera follows.
	 */
	private int CAMERA_HEIGHT;

	/**
	 * Medal level earned this run, set by showWin at 3500 ms to 1, 2 or 3 and saved to LEVEL at
	 * 4500 ms only when it beats levelRecord.
	 */
	private int getLevel;// 獎牌等級
	private BoundCamera camera;
	private Scene scene;
	private CameraScene mPauseScene, mWinScene;
	// 畫面畫布尺寸
	private int CANVAS_WIDTH;
	/**
	 * Map size in pixels, taken from the fourth TMX layer; it bounds the camera, places the top,
	 * left and right walls, marks the fall-out line and feeds the score.
	 */
	private int CANVAS_HEIGHT;
	/**
	 * Player's circle body, created in the player object loop; jumpplayer sets its velocity and
	 * each moving floor shifts it with setTransform while the player overlaps that floor.
	 */
	private Body body;// 剛體物件
	private Cursor cursor;
	/**
	 * Opened and closed inside each method that uses it, so no connection stays open between
	 * callbacks.
	 */
	private SQLiteDatabase db;
	private ContentValues values;
	/**
	 * Arguments are density, elasticity and friction: the player gets a light body (density 0.2)
	 * with no bounce, walls and floors density 1; both are cleared in deletePhyS.
	 */
	private FixtureDef FIXTURE_DEF=PhysicsFactory.createFixtureDef(0.2f, 0, 0.5f);
	private FixtureDef wallFixtureDef=PhysicsFactory.createFixtureDef(1, 0, 0.5f);
	/**
	 * Beans have no physics body, so eating one is decided by sprite overlap in the update
	 * handler.
	 */
	private LinkedList<AnimatedSprite> animatedBean=new LinkedList<AnimatedSprite>();// 動畫豆子
	/**
	 * Burst animations started when a bean is eaten; each is detached once it shows its final
	 * frame.
	 */
	private LinkedList<AnimatedSprite>animatedPon=new LinkedList<AnimatedSprite>();// 動畫豆子噴出
	/**
	 * Every body created for the map and the player, kept so deletePhyS can destroy them all in
	 * one pass.
	 */
	private LinkedList<Body>bodys=new LinkedList<Body>();// local物件存起
	/**
	 * Like beans, kill rectangles have no bodies and act only through sprite overlap checks.
	 */
	private LinkedList<Rectangle>rects=new LinkedList<Rectangle>();// 殺人方塊存起
	/**
	 * Holds the stage background and every moving-floor sprite.
	 */
	private LinkedList<Sprite>sprites=new LinkedList<Sprite>();// 佔存已加入update但放入engine update

	private HUD hud;
	/**
	 * Schedules the win panel timeline in showWin; its tasks run on the Timer thread and hand
	 * their work to the update thread.
	 */
	private Timer times;
	/**
	 * HUD clock handler, ticking once a second; dropped with the HUD in deleteUI.
	 */
	private TimerHandler timer;

	/**
	 * Layers 0 to 2 are attached behind the map objects; tmxLayer, layer 3, is attached after
	 * every object so it draws over them, and its size defines the canvas.
	 */
	private TMXLayer mid1Tmx, mid2Tmx, mid3Tmx, tmxLayer;
	// 地圖
	private TMXTiledMap mTMXTiledMap;
	private TMXLoader tmxLoader;
	/**
	 * Keeps the player sprite in step with its body; deletePhyS unregisters it before destroying
	 * bodies so it never reads a destroyed one.
	 */
	private PhysicsConnector physicsConnector;
	private PhysicsWorld mPhysicsWorld;
	/**
	 * Reused for every accelerometer event instead of allocating a new vector.
	 */
	private Vector2 mTempVector = new Vector2(); // 定義向量

	/**
	 * Selects the walking frames: 0 uses frames 0 to 19, 1 uses frames 20 to 39. The moving floors
	 * declare their own dir, which hides this one inside their connectors.
	 */
	private int dir = 0;// 0->right, 1->left
	private AnimatedSprite player;
	private Sprite stageBg, record, winbg,winPngSprite;
	private Sprite passBtn1, passBtn2, passBtn3, pause, pausedSprite,
			restartSprite, backSprite, selectSprite;
	private Sprite win, winPass, winGood, winGreat, winTerrific;

	private Sound mSoundJump,sound,winSound,dieSound;
	private Music music; // 創建音樂
	private Intent intent;
	private Bundle bundle;
	/**
	 * gameStart turns true on the first physics contact and gates jumps, tilt and the clock;
	 * active is set once the goal or a kill zone is reached so neither path runs twice; isPaused
	 * stops the clock.
	 */
	private boolean gameStart = false, active = false, isPaused = false;// 遊戲開始與停止
	/**
	 * Gravity last sent to the physics world; mGravityX also decides which way the player faces.
	 */
	private float mGravityX, mGravityY;
	/**
	 * startTime is wall-clock millis at first contact. pauseTime holds the moment of pausing while
	 * paused, then the paused duration after resuming, until the HUD clock adds it to startTime
	 * and resets it to 0.
	 */
	private long startTime=0,pauseTime=0;// 開始時間與暫停時間
	/**
	 * Elapsed play time, recomputed by the HUD clock each second; winInfoUpdate reads the last
	 * values, so the win time can lag the goal by up to a second.
	 */
	private long currentTime=0,minute=0,second=0;// 時間
	/**
	 * Best time parsed from the BESTTIME column in checkRecord; both zero is treated as no record
	 * yet.
	 */
	private long bestMinute,bestSecond;// 最佳時間
	private int beanCount=0;// 豆子吃掉的數量
	private int beanTotal=0;// 原始豆子總量
	private int score;//分數
	/**
	 * Medal level already saved for this stage, from the LEVEL column; stays 0 if the read fails.
	 */
	private int levelRecord=0;// 獎牌等級紀錄
	/**
	 * Top-left of the last player object in the map.
	 */
	private int playerStartX,playerStartY;// 玩家起始位置

	/**
	 * Asset path of the TMX map, from the MAP extra.
	 */
	private String stagemap;// 地圖檔案
	/**
	 * Stage id from the STAGE extra, compared with values "1_1" to "4_4" to pick the background,
	 * beans, floor image, music, the stage to unlock and the next screen.
	 */
	private String stage_status;// 關卡狀態

	/**
	 * Both are created with room for five characters, matching "MM:SS" and "NN/NN".
	 */
	private ChangeableText timeText, beanText;
	/**
	 * Win panel texts for run time, best time, bean count and score, built in winInfoUpdate and
	 * attached by the showWin timeline.
	 */
	private Text winInfo1, winInfo2, winInfo3,winInfo4;

	private boolean musicIsEnabled = true;// 確認音樂是否開啟
	private boolean soundIsEnabled = true;// 確認音效是否開啟
	/**
	 * Set by any new physics contact and cleared by every jump attempt, so the player gets one
	 * jump per contact.
	 */
	private boolean jump = false;// 判斷是否可以消除跳躍狀態
	/**
	 * Set on falling out or touching a kill zone; it stops the fall-out restart from repeating and
	 * makes onKeyDown stop pausing.
	 */
	private boolean isdead = false;// 判斷player狀態
	// Set when this stage opens the next screen; onDestroy then leaves the process alone.
	private boolean nextStarted = false;
	/**
	 * Per-frame handler for bean pickups, burst cleanup and kill zones, registered on the scene
	 * before the physics world.
	 */
	private IUpdateHandler Iupdate;

	// BeanSprite
	private TiledTextureRegion mCircleplayerTextureRegion, beanTextureRegion,
			beanPonTextureRegion;
	private TextureRegion  backTextureRegion,
			gameRecordTextureRegion, mbgTextureRegion, passableTextureRegion,
			goodTextureRegion, greatTextureRegion, terrifficTextureRegion,
			mwinTextureRegion, mwinbgTextureRegion, pauseTextureRegion,
			restartTextureRegion, selectTextureRegion, pauseBtnTextureRegion,
			nextTextureRegion, movingFloorTextureRegion, winpngTextureRegion;
	/**
	 * Each atlas is uploaded once in onLoadResources; regions sharing an atlas sit at fixed
	 * offsets, for example the passbg image at x 1024 of the 2048-wide background atlas.
	 */
	private BitmapTextureAtlas mTexture, beanTexture, beanPonTexture,
			mbgTexture, mwinTexture, mwinMetalTexture, pauseTexture,
			BtnTexture, gameRecordTexture, mFontTexture,winSpriteTexture,movingFloorTexture,winSpritePngTexture;
	private TiledTextureRegion winSpriteTextureRegion;
	private AnimatedSprite winSprite;

	// 字體
	private Font mFont;
	
	/**
	 * Sizes the camera to the display and asks for a landscape engine with music and sound
	 * enabled, which the Music and Sound factories in onLoadResources require.
	 */
	@Override
	public Engine onLoadEngine() {
		final Display display = getWindowManager().getDefaultDisplay();
		CAMERA_WIDTH = display.getWidth(); // deprecated
		CAMERA_HEIGHT = display.getHeight(); // deprecated
		this.camera = new BoundCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT),
				this.camera).setNeedsMusic(true).setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {
		
		// The activity needs both extras; every restart in this class passes MAP and STAGE back
		// unchanged.
		Bundle bunde = getIntent().getExtras();
		stagemap = bunde.getString("MAP");
		stage_status = bunde.getString("STAGE");

		// checkRecord needs stage_status, so it follows the extras; the two reads fill the best
		// time and medal used by the win panel and the music and sound switches used by
		// onLoadScene and the update handler.
		checkRecord();// 抓database
		checkMusicOption();

		this.mFontTexture = new BitmapTextureAtlas(256, 256,
				TextureOptions.DEFAULT);
		// The font is 32 px, antialiased, in a fixed brown; it is loaded into the font manager
		// below before any Text uses it.
		this.mFont = FontFactory.createFromAsset(mFontTexture,
				Stage.this, "font/OLDENGL.TTF", 32, true,
				Color.rgb(99, 69, 66));
		this.mTexture = new BitmapTextureAtlas(1024, 1024,
				TextureOptions.DEFAULT);
		this.mbgTexture = new BitmapTextureAtlas(2048, 512,
				TextureOptions.DEFAULT);
		this.mwinTexture = new BitmapTextureAtlas(512, 512,
				TextureOptions.DEFAULT);
		this.mwinMetalTexture = new BitmapTextureAtlas(1024, 1024,
				TextureOptions.DEFAULT);
		this.beanTexture = new BitmapTextureAtlas(1024, 64,
				TextureOptions.DEFAULT);
		this.beanPonTexture = new BitmapTextureAtlas(2048, 256,
				TextureOptions.DEFAULT);
		this.pauseTexture = new BitmapTextureAtlas(1024, 512,
				TextureOptions.DEFAULT);
		this.BtnTexture = new BitmapTextureAtlas(512, 128,
				TextureOptions.DEFAULT);
		this.gameRecordTexture = new BitmapTextureAtlas(512, 128,
				TextureOptions.DEFAULT);
		this. winSpriteTexture=new BitmapTextureAtlas(2048, 256,
				TextureOptions.DEFAULT);
		this. winSpritePngTexture=new BitmapTextureAtlas(256, 256,
				TextureOptions.DEFAULT);
		this.movingFloorTexture = new BitmapTextureAtlas(256,64,
				TextureOptions.DEFAULT);
		
		// 移動地板
		if (stage_status.contentEquals("3_1")||stage_status.contentEquals("3_2")||stage_status.contentEquals("3_3")||stage_status.contentEquals("3_4")) {
			this.movingFloorTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(this.movingFloorTexture, this,
							"gfx/movie_1.png", 0, 0);
		} else {
			this.movingFloorTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(this.movingFloorTexture, this,
							"gfx/movie_2.png", 0, 0);
		}
		// Any stage id outside worlds 1 to 3 falls through to the world 4 background and beans;
		// the music below uses the same grouping.
		if (stage_status.contentEquals("1_1")||stage_status.contentEquals("1_2")||stage_status.contentEquals("1_3")||stage_status.contentEquals("1_4")) {
			this.mbgTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(this.mbgTexture, this,
							"bg/stage1.jpg", 0, 0);
			// The bean sheet is cut into 16 columns and 1 row.
			this.beanTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(this.beanTexture, this,
							"gfx/bean1.png", 0, 0, 16, 1);
		} else if(stage_status.contentEquals("2_1")||stage_status.contentEquals("2_2")||stage_status.contentEquals("2_3")||stage_status.contentEquals("2_4")) {
			this.mbgTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(this.mbgTexture, this,
							"bg/stage2.jpg", 0, 0);
			this.beanTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(this.beanTexture, this,
							"gfx/bean2.png", 0, 0, 16, 1);
		} else if(stage_status.contentEquals("3_1")||stage_status.contentEquals("3_2")||stage_status.contentEquals("3_3")||stage_status.contentEquals("3_4")) {
			this.mbgTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(this.mbgTexture, this,
							"bg/stage3.jpg", 0, 0);
			this.beanTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(this.beanTexture, this,
							"gfx/bean3.png", 0, 0, 16, 1);
		}else{
			this.mbgTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(this.mbgTexture, this,
							"bg/stage4.jpg", 0, 0);
			this.beanTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(this.beanTexture, this,
							"gfx/bean4.png", 0, 0, 16, 1);
		}
			

		// wintexture
		this.mwinbgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mbgTexture, this, "gfx/passbg.png", 1024,
						0);
		this.mwinTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mwinTexture, this, "gfx/pass_bg.png", 0,
						0);
		// The four medal images fill the quadrants of the 1024 atlas at 512-px steps.
		this.passableTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mwinMetalTexture, this,
						"gfx/pass_gold_1.png", 0, 0);
		this.goodTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mwinMetalTexture, this,
						"gfx/pass_gold_2.png", 512, 0);
		this.greatTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mwinMetalTexture, this,
						"gfx/pass_gold_3.png", 0, 512);
		this.terrifficTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mwinMetalTexture, this,
						"gfx/pass_gold_4.png", 512, 512);

		// 玩家圓圈
		this.mCircleplayerTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mTexture, this, "mochi.png", 0, 0,
						10, 10);
		// 豆子噴出動畫
		this.beanPonTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.beanPonTexture, this,
						"gfx/beans_PON.png", 0, 0, 11, 1);

		// Pause textureRegion
		this.pauseTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.pauseTexture, this, "gfx/pausebg.png", 0,
						0);
		// The five buttons share one atlas side by side at x 0, 87, 174, 273 and 359.
		this.selectTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.BtnTexture, this, "gfx/select.png", 0, 0);
		this.restartTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.BtnTexture, this, "gfx/restart.png", 87,
						0);
		this.backTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.BtnTexture, this, "gfx/back.png", 174, 0);
		this.nextTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.BtnTexture, this, "gfx/next.png", 273, 0);
		this.pauseBtnTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.BtnTexture, this, "gfx/pause.png", 359, 0);
		this.gameRecordTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.gameRecordTexture, this,
						"gfx/game_time.png", 0, 0);
		// The goal animation has 18 frames in a single row.
		this.winSpriteTextureRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.winSpriteTexture, this,"gfx/winSprite.png",0,0,18,1);
		this.winpngTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.winSpritePngTexture, this, "gfx/winSprite_png.png", 0, 0);

		// Every atlas above must be in this call, or the regions cut from it have no texture on
		// the GPU.
		mEngine.getTextureManager().loadTextures(this.movingFloorTexture,this. mTexture,
				this.mbgTexture, this.mwinTexture, this.mwinMetalTexture,
				this.beanTexture, this.pauseTexture, this.BtnTexture,
				this.gameRecordTexture,this.mFontTexture,this.beanPonTexture,this.winSpriteTexture,this.winSpritePngTexture);
		 this.mEngine.getFontManager().loadFont(this.mFont);

		// load sound
		try {
			// One try covers all five audio assets; an IOException is only logged, leaving the
			// asset that failed and all those after it unset.
			mSoundJump = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/explosion.ogg");
			
			sound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this,"mfx/bean.ogg");
			
			dieSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this,"mfx/die.ogg");
			
			winSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this,"mfx/win.ogg");
			
			
			if (stage_status.contentEquals("1_1")||stage_status.contentEquals("1_2")||stage_status.contentEquals("1_3")||stage_status.contentEquals("1_4")) {
				music = MusicFactory.createMusicFromAsset(
						mEngine.getMusicManager(), this, "mfx/stage1.ogg");
			}else if(stage_status.contentEquals("2_1")||stage_status.contentEquals("2_2")||stage_status.contentEquals("2_3")||stage_status.contentEquals("2_4")){
				music = MusicFactory.createMusicFromAsset(
						mEngine.getMusicManager(), this, "mfx/stage2.ogg");
			}else if(stage_status.contentEquals("3_1")||stage_status.contentEquals("3_2")||stage_status.contentEquals("3_3")||stage_status.contentEquals("3_4")){
				music = MusicFactory.createMusicFromAsset(
						mEngine.getMusicManager(), this, "mfx/stage3.ogg");
			}else{
				music = MusicFactory.createMusicFromAsset(
						mEngine.getMusicManager(), this, "mfx/stage4.ogg");
			}
			// The stage music loops until it is stopped on death, at the goal, when a button
			// leaves the stage, or in onStop.
			music.setLooping(true);
		} catch (IOException e) {
			Debug.e("Error", e);
		}

		// Tilt events start now; the goal handling and deletePhyS disable them again.
		this.enableAccelerometerSensor(this);
	}

	@Override
	public Scene onLoadScene() {
		this.scene = new Scene();
		// The stage background is a sprite that follows the camera, so the scene's own background
		// colour is switched off.
		this.scene.setBackgroundEnabled(false);
		// Starts with standard downward gravity; onAccelerometerChanged replaces it on every
		// sensor event, with (0, 10) until the first contact.
		mPhysicsWorld = new PhysicsWorld(new Vector2(0, SensorManager.GRAVITY_EARTH), true); // 重力

		// 加載Tilemap
		try {
			this.tmxLoader = new TMXLoader(this, this.mEngine.getTextureManager(), TextureOptions.DEFAULT);
			// A load failure is only logged; the layer lookups below need the map.
			this.mTMXTiledMap = this.tmxLoader.loadFromAsset(this, stagemap);
		} catch (final TMXLoadException e) {
			Debug.e(e);
		}
		
		// stageBg
		this.stageBg = new Sprite(0, 0, this.mbgTextureRegion);
		// Stretched to one screen; the player update moves it with the camera so it always fills
		// the view.
		this.stageBg.setWidth(CAMERA_WIDTH);
		this.stageBg.setHeight(CAMERA_HEIGHT);
		sprites.add(stageBg);

		// 地圖載入zlayer
		mid1Tmx = this.mTMXTiledMap.getTMXLayers().get(0);
		// The map must have at least four tile layers, fetched by index.
		mid2Tmx = this.mTMXTiledMap.getTMXLayers().get(1);
		mid3Tmx = this.mTMXTiledMap.getTMXLayers().get(2);
		tmxLayer = this.mTMXTiledMap.getTMXLayers().get(3);

		// 畫面畫布尺寸設定
		CANVAS_WIDTH = (int) tmxLayer.getWidth();
		// Width and height of layer 3 in pixels give the canvas size used for camera bounds,
		// walls, the fall-out check and the score.
		CANVAS_HEIGHT = (int) tmxLayer.getHeight();

		// 鏡頭邊界設定
		this.camera.setBounds(0, CANVAS_WIDTH, 0, CANVAS_HEIGHT);
		// The bound camera clamps its centre so the view never leaves the map.
		this.camera.setBoundsEnabled(true);

		// 3個border線圖
		final Line borderLine1 = new Line(0, 0, CANVAS_WIDTH, 0);
		// Only the top, left and right edges get walls.
		final Line borderLine2 = new Line(0, 0, 0, CANVAS_HEIGHT);
		final Line borderLine3 = new Line(CANVAS_WIDTH, 0, CANVAS_WIDTH,CANVAS_HEIGHT);
		// 3個border線剛體
		final Body borderLinebody1 = PhysicsFactory.createLineBody(mPhysicsWorld, borderLine1, wallFixtureDef);
		final Body borderLinebody2 = PhysicsFactory.createLineBody(mPhysicsWorld, borderLine2, wallFixtureDef);
		final Body borderLinebody3 = PhysicsFactory.createLineBody(mPhysicsWorld, borderLine3, wallFixtureDef);
		
		//加入物件到local
		bodys.add(borderLinebody1);
		// Recorded so deletePhyS removes them with everything else.
		bodys.add(borderLinebody2);
		bodys.add(borderLinebody3);
		//屬性設置
		scene.attachChild(stageBg);
		// Draw order follows attach order: background, layers 0 to 2, then the map objects and
		// player, and tmxLayer last on top.
		scene.attachChild(mid1Tmx);
		scene.attachChild(mid2Tmx);
		scene.attachChild(mid3Tmx);
		
		
	
		// 加入地圖物件
		for (final TMXObjectGroup group: this.mTMXTiledMap.getTMXObjectGroups()) {
			// 加入點圖牆
			if(group.getTMXObjectGroupProperties().containsTMXProperty("collision","true")) {
					// Object groups are matched by property, each property adding one kind of
					// content, and a group with several matching properties gets each treatment.
					// Collision objects become static boxes from their bounds, with an invisible
					// rectangle attached.
					for(final TMXObject object :group.getTMXObjects()) {
						final Rectangle rect = new Rectangle(
									object.getX(),
									object.getY(),
									object.getWidth(),
									object.getHeight());
						
						// The box body takes the rectangle's position and size; a static body
						// never moves.
						final Body body=	PhysicsFactory.createBoxBody(mPhysicsWorld, rect, BodyDef.BodyType.StaticBody, wallFixtureDef);
						rect.setVisible(false);
						scene.attachChild(rect);
						bodys.add(body);
					}
			}
			//  加入斜線牆左
			if(group.getTMXObjectGroupProperties().containsTMXProperty("angle","left")) {
					for(final TMXObject object :group.getTMXObjects()) {
						// A left slope is a right triangle rising to the right: the hypotenuse
						// from bottom-left to top-right, the right edge and the bottom edge. For
						// an object at (100, 200) sized 64 by 32 the hypotenuse runs from (100,
						// 232) to (164, 200).
						final Line line1= new Line(object.getX(), object.getY()+object.getHeight(), object.getX()+object.getWidth(), object.getY());
						final Line line2= new Line(object.getX()+object.getWidth(), object.getY(),object.getX()+object.getWidth(), object.getY()+object.getHeight());
						final Line line3= new Line(object.getX(), object.getY()+object.getHeight(),object.getX()+object.getWidth(), object.getY()+object.getHeight());
						
						final Body body1=PhysicsFactory.createLineBody(mPhysicsWorld, line1, wallFixtureDef);
						final Body body2=PhysicsFactory.createLineBody(mPhysicsWorld, line2, wallFixtureDef);
						final Body body3=PhysicsFactory.createLineBody(mPhysicsWorld, line3, wallFixtureDef);
						
						bodys.add(body1);
						bodys.add(body2);
						bodys.add(body3);
						// The lines only carry the bodies' shapes and stay hidden.
						line1.setVisible(false);
						line2.setVisible(false);
						line3.setVisible(false);
		
						scene.attachChild(line1);
						scene.attachChild(line2);
						scene.attachChild(line3);
						System.gc();
					}
			}
			// 加入點圖斜線牆右 
			if(group.getTMXObjectGroupProperties().containsTMXProperty("angle","right")) {
					for(final TMXObject object :group.getTMXObjects()) {
						// A right slope mirrors it, rising to the left: bottom edge, hypotenuse
						// from top-left to bottom-right, and left edge. The same 64 by 32 object
						// at (100, 200) gets a hypotenuse from (100, 200) to (164, 232).
						final Line line1= new Line(object.getX(), object.getY()+object.getHeight(), object.getX()+object.getWidth(), object.getY()+object.getHeight());
						final Line line2= new Line(object.getX(), object.getY(), object.getX()+object.getWidth(), object.getY()+object.getHeight());
						final Line line3= new Line(object.getX(), object.getY(), object.getX(), object.getY()+object.getHeight());
					
						final Body body1=PhysicsFactory.createLineBody(mPhysicsWorld, line1, wallFixtureDef);
						final Body body2=PhysicsFactory.createLineBody(mPhysicsWorld, line2, wallFixtureDef);
						final Body body3=PhysicsFactory.createLineBody(mPhysicsWorld, line3, wallFixtureDef);
				
						bodys.add(body1);
						bodys.add(body2);
						bodys.add(body3);
						line1.setVisible(false);
						line2.setVisible(false);
						line3.setVisible(false);
		
						scene.attachChild(line1);
						scene.attachChild(line2);
						scene.attachChild(line3);
						System.gc();
					}
			}
			
			//加入過關物件
			if(group.getTMXObjectGroupProperties().containsTMXProperty("win","true")){
				// Each goal object adds an animated sprite and a second sprite offset 50 px right
				// and 170 px down; only the last pair stays in the fields, and the player's goal
				// test uses the offset sprite, not the animated one.
				for(final TMXObject object:group.getTMXObjects()){
					winSprite=new AnimatedSprite(object.getX(),object.getY(),winSpriteTextureRegion);
					winPngSprite=new Sprite(winSprite.getX()+50,winSprite.getY()+170,winpngTextureRegion);
					// Steps through the goal frames every 100 ms.
					winSprite.animate(100);
					
					scene.attachChild(winPngSprite);
					scene.attachChild(winSprite);
					System.gc();
				}
			}
			
			// 加入豆子
			if(group.getTMXObjectGroupProperties().containsTMXProperty("bean","true")) {
					for(final TMXObject object :group.getTMXObjects()) {
						// Beans sit at the object's top-left and are counted into beanTotal for
						// the HUD, win panel, score and medal.
						final AnimatedSprite bean = new AnimatedSprite(
								object.getX(),
								object.getY(), 
								beanTextureRegion);
					
						bean.animate(new long[] { 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100 }, 0, 19, true); // speed
						this.scene.attachChild(bean);
						animatedBean.add(bean);
						beanTotal+=1;
						System.gc();
					}
			}
			
			// 加入殺人方塊
			if(group.getTMXObjectGroupProperties().containsTMXProperty("kill","true")) {
					for(final TMXObject object :group.getTMXObjects()) {
						// Kill zones keep the object's full bounds.
						final Rectangle kill= new Rectangle(object.getX(), 
								   object.getY(), 
								   object.getWidth(), 
								   object.getHeight());
						kill.setVisible(false);
						scene.attachChild(kill);
					
						rects.add(kill);
						System.gc();
					}
			}
			
			// 加入物動方塊
			if(group.getTMXObjectGroupProperties().containsTMXProperty("movingfloor","LR")) {
				// Each LR floor is a kinematic box, moved by code and not by forces, shuttling
				// between the left edge of its object and the right edge minus its own width.
				for(final TMXObject object:group.getTMXObjects()) {
					final Sprite rectSprite1=new Sprite(object.getX(),object.getY(),movingFloorTextureRegion);
					final Body body1=PhysicsFactory.createBoxBody(mPhysicsWorld, rectSprite1, BodyDef.BodyType.KinematicBody, wallFixtureDef);
					
					// Example: an object at x 300 that is 400 wide with a 128-px floor image gives
					// min 300 and max 572.
					final float max=object.getX()+object.getWidth()-rectSprite1.getWidth();
					final float min=object.getX();
					// The connector copies the body's position and rotation to the sprite each
					// physics step; its overridden onUpdate then pushes the floor one step, so the
					// sprite shows the body's position from the step before.
					mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(rectSprite1,body1,true,true){
						// Per-floor direction, true for rightward; each floor starts moving right.
						boolean dir=true;
							@Override
							public void onUpdate(float pSecondsElapsed){
								super.onUpdate(pSecondsElapsed);
							
								// The turn is checked against the sprite position, so a floor can
								// pass max or min by part of a step before it reverses.
								if(rectSprite1.getX()>=max){
									dir=false;
								}
								if(rectSprite1.getX()<=min){
									dir=true;
								}
								if(dir){
									// While the player overlaps the floor it is carried by the
									// same step through its body. A player exactly touching one of
									// the floor's sides is first pushed 2 px away from it.
									if(rectSprite1.collidesWith(player)){
										if(player.getX()+player.getWidth()==rectSprite1.getX()){
											player.setPosition(player.getX()-2, player.getY());
										}
										if(player.getX()==rectSprite1.getX()+rectSprite1.getWidth()){
											player.setPosition(player.getX()+2,player.getY());
										}
										// setTransform takes the centre as the body position,
										// since PhysicsFactory bodies are centred; 0.05 world
										// units is 1.6 px at AndEngine's default 32 px per unit.
										body.setTransform(new Vector2((float) (body.getWorldCenter().x+0.05),body.getWorldCenter().y), body.getAngle());
									}
									
									body1.setTransform(new Vector2((float) (body1.getWorldCenter().x+0.05),body1.getWorldCenter().y), body1.getAngle());
									
								}else{
									if(rectSprite1.collidesWith(player)){
										if(player.getX()+player.getWidth()==rectSprite1.getX()){
											player.setPosition(player.getX()-2, player.getY());
										}
										if(player.getX()==rectSprite1.getX()+rectSprite1.getWidth()){
											player.setPosition(player.getX()+2,player.getY());
										}
										body.setTransform(new Vector2((float) (body.getWorldCenter().x-0.05),body.getWorldCenter().y), body.getAngle());
									}
									
									body1.setTransform(new Vector2((float) (body1.getWorldCenter().x-0.05),body1.getWorldCenter().y), body1.getAngle());
								}
							}
					});
					scene.attachChild(rectSprite1);
					sprites.add(rectSprite1);
					bodys.add(body1);
					System.gc();	
				}
			}
			
			// 加入玩家人物
			if (group.getTMXObjectGroupProperties().containsTMXProperty("player", "true")) {
					// Each player object sets the start position and builds a new player and body;
					// with several, only the last is kept in the fields.
					for (final TMXObject object : group.getTMXObjects()) {
						
						this.playerStartX=object.getX();
						this.playerStartY=object.getY();
						
						// The player's per-frame update runs camera follow, fall-out, goal
						// detection and animation switching.
						this.player = new AnimatedSprite(playerStartX,playerStartY,this.mCircleplayerTextureRegion) {
							
							@Override
							protected void onManagedUpdate(final float pSecondsElapsed) {
								super.onManagedUpdate(pSecondsElapsed);

								
								// The first test holds only when x lies between CANVAS_WIDTH -
								// (CAMERA_WIDTH + w)/2 and (CAMERA_WIDTH - w)/2, which needs a map
								// no wider than the screen, and then follows on Y; the second is
								// the same test on Y and follows on X; otherwise both axes follow.
								// For an 800-px camera, 80-px sprite and 3200-px map the X range
								// is 2760 to 360, which is empty.
								if(!(getX()>(CAMERA_WIDTH-this.getWidth())/2)&&!(getX()<CANVAS_WIDTH-(CAMERA_WIDTH+this.getWidth())/2)){
									if(getY()>(CAMERA_HEIGHT-this.getHeight())/2||getY()<CANVAS_HEIGHT-(CAMERA_HEIGHT+this.getHeight())/2){
									// The camera centres 40 px right of and below the sprite's
									// top-left corner.
									camera.setCenter(
											camera.getCenterX(),
											this.getY()+40);
									// Placing the background's top-left at the clamped camera's
									// top-left keeps it fixed on screen.
									stageBg.setPosition(camera.getCenterX()-CAMERA_WIDTH/2, camera.getCenterY()-CAMERA_HEIGHT/2);
									}
								}else if(!(getY()>(CAMERA_HEIGHT-this.getHeight())/2)&&!(getY()<CANVAS_HEIGHT-(CAMERA_HEIGHT+this.getHeight())/2)){
									camera.setCenter(
											this.getX()+40,
											camera.getCenterY());
									stageBg.setPosition(camera.getCenterX()-CAMERA_WIDTH/2, camera.getCenterY()-CAMERA_HEIGHT/2);
								}else{
								camera.setCenter(this.getX()+40,
												this.getY()+40);
								stageBg.setPosition(camera.getCenterX()-CAMERA_WIDTH/2, camera.getCenterY()-CAMERA_HEIGHT/2);
								}
							
								// Falling out works because the map has no bottom border. Once the
								// player's centre passes the canvas bottom, the stage restarts once
								// (isdead) through Stage1 with the same MAP and STAGE extras.
								if(getY()+this.getHeight()/2>=CANVAS_HEIGHT && !isdead){
									isdead=true;
									
									music.stop();
									dieSound.play();
									
									intent=new Intent(Stage.this,Stage1.class);
									bundle=new Bundle();
									bundle.putString("MAP", stagemap);
									bundle.putString("STAGE", stage_status);
									intent.putExtras(bundle);
									// nextStarted must be true before onDestroy runs, or onDestroy
									// ends the process that also hosts the new screen.
									finish();
									nextStarted = true;
									startActivity(intent);
									overridePendingTransition(R.anim.fadein, R.anim.fadeout);
								}
								
								// The goal is handled once, guarded by active. Physics and HUD are
								// torn down on the update thread's next pass instead of in the
								// middle of this entity's update.
								if (this.collidesWith(Stage.this.winPngSprite) && !active){
									music.stop();
									mEngine.disableAccelerometerSensor(getApplication());
									
									mEngine.runOnUpdateThread(new Runnable() {
										@Override 
										public void run() {
											winSound.play();
											
											deletePhyS();
											deleteUI();
										}
									});
									// Builds the win texts and may save a new best time; it needs
									// win and passBtn1 from winInit.
									winInfoUpdate();
									// Fades the player out over 2 s; the alpha check below shows
									// the win panel when alpha reaches 0.
									AlphaModifier mm = new AlphaModifier(2, 1, 0);
									this.registerEntityModifier(mm);
									active = true;
									
									System.gc();
								}
								// Only the goal fade changes alpha, so alpha 0 means the goal was
								// reached; this is also where the next stage is unlocked.
								if(this.getAlpha()==0){
									this.setVisible(false);
									showWin();
									enabledStage();

								}

								// The 10 by 10 sheet is split into ranges: 0 to 19 facing right,
								// 20 to 39 facing left, 40 to 59 after eating a bean, 60 to 79
								// dying. Frame 59 ends the eating run, so walking resumes facing
								// the current tilt.
								if (this.getCurrentTileIndex() == 59) {
									if (mGravityX >= 0) {
										this.animate(new long[] { 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,100, 100, 100, 100, 100, 100, 100 }, 0, 19, true); // speed
										dir = 0;
									}
									if (mGravityX < 0) {
										this.animate(new long[] { 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,100, 100, 100, 100, 100, 100, 100 }, 20, 39, true); // speed
										dir = 1;
									}
								}
								// During walking the frames flip when tilt and dir disagree, and a
								// tilt of exactly 0 counts as right. Example: mGravityX -2.6 with
								// dir 0 starts frames 20 to 39 and sets dir 1.
								if (this.getCurrentTileIndex() < 40) {
									if (mGravityX >= 0 && dir == 1) {
										this.animate(new long[] { 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,100, 100, 100, 100, 100, 100, 100 }, 0, 19, true); // speed
										dir = 0;
									}
									if (mGravityX < 0 && dir == 0) {
										this.animate(new long[] { 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,100, 100, 100, 100, 100, 100, 100 }, 20, 39, true); // speed
										dir = 1;
									}
								}
							}

						};
						// Circle body sized from the sprite, dynamic so gravity and contacts move
						// it.
						body = PhysicsFactory.createCircleBody(mPhysicsWorld, this.player, BodyDef.BodyType.DynamicBody, FIXTURE_DEF);
						this.player.animate(new long[] { 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,100, 100, 100, 100, 100, 100, 100 }, 0, 19, true); // speed
						scene.attachChild(this.player);
						bodys.add(body);
						System.gc();
					}
			}
		}
		
		// 將tiledmap整層加入scene
		this.scene.attachChild(tmxLayer);
		// 播放背景音樂
		if (musicIsEnabled) {
			music.play();
		}
		// Registered after the loop, so the map must contain a player object, or body and player
		// are still null here.
		physicsConnector = new PhysicsConnector(this.player, body, true, true);
		mPhysicsWorld.registerPhysicsConnector(physicsConnector);
		// Every contact start counts, whether floor, wall or slope; beans and kill zones have no
		// bodies and never trigger it.
		mPhysicsWorld.setContactListener(new ContactListener() {
			@Override
			public void endContact(Contact contact) {
				
			}
			@Override
			public void beginContact(Contact contact) {
				// The first contact of the run also starts the clock and enables touch and tilt.
				jump = true;
				if (!gameStart) {
					gameStart = true;
					startTime = System.currentTimeMillis();
				}
			}
			@Override
			public void postSolve(Contact arg0, ContactImpulse arg1) {
				
			}

			@Override
			public void preSolve(Contact arg0, Manifold arg1) {
				
			}
		});

		Iupdate=new IUpdateHandler(){

			@Override
			public void reset() {
				
			}
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Only the sound depends on soundIsEnabled; the indented lines after it run for
				// every eaten bean. The isVisible check keeps a bean from counting twice.
				for (AnimatedSprite bean : animatedBean) {
					if (bean.collidesWith(Stage.this.player)&&bean.isVisible()) {
						if(soundIsEnabled)
							sound.play();
							bean.setVisible(false);
							BufferObjectManager.getActiveInstance().unloadBufferObject(bean.getVertexBuffer());
							Stage.this.scene.detachChild(bean);
							animatedBean.remove(this);
						
						// The burst is offset 55 px up and left of the bean. deepCopy gives each
						// burst its own region, since an AnimatedSprite steps the frame stored in
						// its region and a shared one would tie all bursts together.
						AnimatedSprite beanPon = new AnimatedSprite(bean.getX()- 55,bean.getY() - 55, beanPonTextureRegion.deepCopy());
						beanPon.animate(100, false);
						animatedPon.add(beanPon);
						Stage.this.scene.attachChild(beanPon);
						beanCount++;
						
						// Zero-padding example: total 8 and count 3 give "03/08"; total 25 and
						// count 7 give "07/25"; count 12 gives "12/25". With fewer than ten beans
						// in total the count is also below ten.
						if(beanTotal<10){
							beanText.setText("0"+beanCount+ "/0" + beanTotal);	//Text update 且 bean獲取數量update
						}else if(beanCount<10){
							beanText.setText("0"+beanCount+"/"+beanTotal);
						}else {
							beanText.setText(beanCount+ "/" + beanTotal);
						}
						
						// Plays the eating frames; the player update returns to walking at frame
						// 59.
						player.animate(new long[] { 100, 100, 100, 100, 100,100, 100, 100, 100, 100, 100, 100, 100, 100,100, 100, 100, 100, 100, 100 }, 40, 59, true);
					}
				}
				for (AnimatedSprite beanPon : animatedPon) {
					// The burst sheet has 11 frames played once at 100 ms each, so frame 10 is its
					// last, shown about a second after the pickup.
					if (beanPon.getCurrentTileIndex()==10) {
							// if beans_PON animation over ,unload
							BufferObjectManager.getActiveInstance().unloadBufferObject(beanPon.getVertexBuffer());
							Stage.this.scene.detachChild(beanPon);
							animatedPon.remove(this);
					}
				}
				//判斷玩家狀態
				for (Rectangle rect : rects) {
					// Touching a kill zone ends the run: music off, death sound, clock and jumps
					// off, teardown, death frames 60 to 79, then a restart 2 s later.
					if (rect.collidesWith(player) && !active) {// Killer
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
						
						player.animate(new long[] { 100, 100, 100, 100, 100, 100,
								100, 100, 100, 100, 100, 100, 100, 100, 100,
								100, 100, 100, 100, 100 }, 60, 79, true);
						
							
						// The restart runs on the Timer's thread after 2000 ms, leaving the death
						// animation on screen meanwhile.
						Timer dead=new Timer();
						dead.schedule(new TimerTask(){
							@Override
							public void run() {
								intent = new Intent(Stage.this, Stage1.class);
								bundle = new Bundle();
								bundle.putString("MAP", stagemap);
								bundle.putString("STAGE", stage_status);
								intent.putExtras(bundle);
								
								finish();
								nextStarted = true;
								startActivity(intent);
								overridePendingTransition(R.anim.fadein,R.anim.fadeout);

							}
						},2000);
					}
				}	
			}
		};
		// Registered before the physics world, so each frame checks pickups and kill zones before
		// the physics step.
		scene.registerUpdateHandler(Iupdate);
		
		
		// android UI
		this.UI();
		// winInit must run before any goal, since winInfoUpdate places texts and passBtn3 relative
		// to win and passBtn1.
		winInit();
		this.pauseInit();
		// The scene drives the physics steps from here; deletePhyS unregisters it, which also
		// stops every moving-floor connector, because the world updates its connectors in its own
		// update.
		scene.registerUpdateHandler(mPhysicsWorld);
		scene.setOnSceneTouchListener(this);

		return scene;
	}

	@Override
	public void onLoadComplete() {
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// 手勢移動時刻
		if (mPhysicsWorld != null && gameStart) {
			if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
				jumpplayer();
			}
			return true;
		}
		return false;
	}

	/**
	 * A jump needs both gameStart and the jump flag from a contact. Either tilt sign gives the
	 * same upward velocity of 12 with the horizontal speed kept, since y grows downward; jump is
	 * cleared even when no jump happened.
	 */
	private void jumpplayer() { // Player Jump
		if (this.gameStart) {
			if (jump) {
				if (mGravityX > 0) {
					// head direct
					body.setLinearVelocity(new Vector2(body.getLinearVelocity().x, -12));
				} else {
					// reverse direct
					body.setLinearVelocity(new Vector2(body.getLinearVelocity().x, -12));
				}
				if(soundIsEnabled)
					mSoundJump.play();
			}
			jump = false;
		}
	}

	@Override
	public void onAccelerometerChanged(final AccelerometerData pAccelerometerData) {
		// Before the first contact gravity is fixed at (0, 10). Afterwards Y is the reading plus
		// 10, made positive, and X is the reading times 1.3. Example: x 2 and y -3 give (2.6, 7);
		// y -14 gives -4, flipped to 4.
		if (gameStart) {
			mGravityY = pAccelerometerData.getY() + 10;
			if (mGravityY <= 0) {
				mGravityY = -mGravityY;
			}
			mGravityX = (float) (pAccelerometerData.getX() * 1.3);
		} else {
			mGravityY = 10;
			mGravityX = 0;
		}
		mTempVector.set(mGravityX, mGravityY);
		mPhysicsWorld.setGravity(mTempVector); // 設定鋼體重力方向
	}

	/*** checkup MusicOption ****************************************************************/
	public void checkMusicOption() {
		db = openOrCreateDatabase("YuanXiao", Context.MODE_PRIVATE, null);
		try {
			Cursor cursor = db.query(true, "option", new String[] { "ID","MusicIsEnabled", "SoundIsEnabled" }, "ID=0", null, null, null, null,null);
			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.getInt(1) == 1) {
					musicIsEnabled = true;
				} else {
					musicIsEnabled = false;
				}

				if (cursor.getInt(2) == 1) {
					soundIsEnabled = true;
				} else {
					soundIsEnabled = false;
				}
			}
			cursor.close();
		} catch (Exception ex) {
		}
		db.close();
	}

	/*** checkup goodRecord **********************************************************************/
	private void checkRecord() {
		db = openOrCreateDatabase("YuanXiao", Context.MODE_PRIVATE, null);
		try {
			cursor = db.query(true, "stageInfo", new String[] { "ID", "STAGE","ENABLED","BESTTIME","LEVEL" },"STAGE=?", new String[] { stage_status }, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				bestMinute=(Integer.parseInt(cursor.getString(3).substring(0, 1))*10)+Integer.parseInt(cursor.getString(3).substring(1, 2));
				bestSecond=(Integer.parseInt(cursor.getString(3).substring(3, 4))*10)+Integer.parseInt(cursor.getString(3).substring(4, 5));
				levelRecord=cursor.getInt(4);
			}
			cursor.close();
		} catch (Exception ex) {
		}
		db.close();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process when the player leaves the game from this stage, so nothing from
		// it keeps running; not once it has opened the next screen, which runs in the same process.
		if (!nextStarted) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		System.gc();
	}
	
	/*** deletePhyS ****************************************************************/
	public void deletePhyS() {
		mEngine.disableAccelerometerSensor(this);
		
		mPhysicsWorld.unregisterPhysicsConnector(physicsConnector);
		physicsConnector=null;
		for(Body phyicbody:bodys){
			mPhysicsWorld.destroyBody(phyicbody);
		}
		bodys=null;
		scene.unregisterUpdateHandler(mPhysicsWorld);
		mPhysicsWorld = null;
		FIXTURE_DEF=null;
		wallFixtureDef=null;
		System.gc();
	}
	
	/*** deleteUI **********************************************************************/
	public void deleteUI(){
		// isPaused stops the HUD clock and keeps the pause button from opening the pause scene.
		isPaused = true;
		// Frees the GPU buffers of the HUD elements and the record texture before the HUD is
		// emptied and its references dropped.
		BufferObjectManager.getActiveInstance().unloadBufferObjects(pause.getVertexBuffer(), 
																record.getVertexBuffer(),
																timeText.getVertexBuffer(),
																beanText.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObjects(gameRecordTextureRegion.getTextureBuffer());
		mEngine.getTextureManager().unloadTexture(gameRecordTexture);
		
		hud.clearUpdateHandlers();
		hud.clearTouchAreas();
		hud.detachChildren();
		timer=null;
		pause =null;
		record = null;
		timeText = null;
		beanText = null;
		hud = null;
		gameRecordTextureRegion = null;
		gameRecordTexture = null;
		System.gc();
	}

	/*** set ContentView ****************************************************************/
	private void UI() {
		onSetContentView();

		hud = new HUD();
		// Placed at the camera's top-left; the HUD draws in screen space, so it stays there as the
		// camera moves.
		pause = new Sprite(camera.getMinX(), camera.getMinY(),
				pauseBtnTextureRegion) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// The game pauses on release (ACTION_UP). The pause start time is
				// stored for the resume step.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					if (!isPaused) {
						scene.setChildScene(mPauseScene, false, true, true);
						pauseTime=System.currentTimeMillis();
						isPaused = true;
						setVisible(false);
					}
				}
				return true;
			}
		};
		// Right-aligned with the screen and two panel heights below its centre; with a 480-px
		// screen and a 100-px panel the top sits at y 440.
		record = new Sprite(camera.getWidth()-gameRecordTextureRegion.getWidth(), camera.getCenterY()+gameRecordTextureRegion.getHeight()*2,gameRecordTextureRegion);
		// The clock and bean counter sit inside the record panel at 120 and 290 px from its left
		// and 25 px below its top.
		timeText=new ChangeableText(record.getX()+120, record.getY()+25, mFont, "00:00","00:00".length());
		beanText=new ChangeableText(record.getX()+290, record.getY()+25,mFont,"00/"+beanTotal,"00/00".length());
		
		
		hud.attachChild(pause);
		hud.attachChild(record);
		hud.attachChild(timeText);
		hud.attachChild(beanText);
		hud.registerTouchArea(pause);

		// Ticks every second. Example: 75 400 ms elapsed gives minute 1 and second 15, shown as
		// "01:15".
		timer = new TimerHandler(1f, true,
				new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						if (gameStart && !isPaused) {
							// A non-zero pauseTime here is the length of the last pause, so moving
							// startTime forward by it removes the pause from the total; a 5 000 ms
							// pause shifts startTime by 5 000.
							if(pauseTime!=0){
								startTime+=pauseTime;
								pauseTime=0;
							}
							currentTime=(System.currentTimeMillis()-startTime);
							minute=(currentTime/1000)/60;
							second=(currentTime/1000)%60;
							if(minute<10){
								if(second<10)
									timeText.setText("0"+minute+ ":0"+second);
								else
									timeText.setText("0"+minute+ ":"+second);
							}else if(second<10){
								timeText.setText(minute+":"+"0"+second);
							}else{
								timeText.setText(minute+":"+second);
							}
							if(second%10==0)
								System.gc();
						}
					}
				});
		hud.registerUpdateHandler(timer);
		this.camera.setHUD(hud);
		// A total under ten is shown as "00/0N"; otherwise the constructor's "00/" plus beanTotal
		// stays.
		if(beanTotal<10){
			beanText.setText("00/0"+beanTotal);
		}
		
	}
	
	/*** winText info update  ***********************************************************/
	private void winInfoUpdate(){
		// Texts are placed at fixed offsets from the win panel's top-left, so win must already
		// exist.
		if(minute<10){
			if(second<10)
				winInfo1=new Text(win.getX()+105, win.getY()+164, this.mFont, "0"+minute+":0"+second);
			else
				winInfo1=new Text(win.getX()+105, win.getY()+164, this.mFont, "0"+minute+":"+second);
		}else if(second<10){
				winInfo1=new Text(win.getX()+105, win.getY()+164, this.mFont, minute+":0"+second);
		}else
				winInfo1=new Text(win.getX()+105, win.getY()+164, this.mFont, minute+":"+second);
				
		// A new best is written when the run is faster or no best exists. Example: 01:20 against
		// 01:35 gives 80 - 95 < 0, so "01:20" is stored and shown as best.
		if (((minute*60)+second)-((bestMinute*60)+bestSecond)<0||(bestMinute+bestSecond)==0) { // Best Record
			db = openOrCreateDatabase("YuanXiao", Context.MODE_PRIVATE,null);
			values = new ContentValues();
			if(minute<10){
				if(second<10)
					values.put("BESTTIME","0"+minute+":0"+second);
				else
					values.put("BESTTIME","0"+minute+":"+second);
			}else if(second<10){
				values.put("BESTTIME", minute+":0"+second);
			}else{
					values.put("BESTTIME", minute+":"+second);
			}
			db.update("stageInfo", values, "STAGE = ?", new String[] { stage_status });
				
			db.close();
			
			bestMinute=minute;
			bestSecond=second;
		}
		if(bestMinute<10){
			if(bestSecond<10)
				winInfo2=new Text(win.getX()+105, win.getY()+209, this.mFont, "0"+bestMinute+":0"+bestSecond);
			else
				winInfo2=new Text(win.getX()+105, win.getY()+209, this.mFont, "0"+bestMinute+":"+bestSecond);
		}else if(bestSecond<10){
			winInfo2=new Text(win.getX()+105, win.getY()+209, this.mFont, bestMinute+":0"+bestSecond);
		}else{
			winInfo2=new Text(win.getX()+105, win.getY()+209, this.mFont, bestMinute+":"+bestSecond);
		}
			
		if(beanTotal<10){
			winInfo3=new Text(win.getX()+105, win.getY()+260, this.mFont,"0"+beanCount+"/0"+beanTotal);
		}else if(beanCount<10){
			winInfo3=new Text(win.getX()+105, win.getY()+260, this.mFont,"0"+beanCount+"/"+beanTotal);
		}else
			winInfo3=new Text(win.getX()+105, win.getY()+260, this.mFont,beanCount+"/"+beanTotal);
		// Score is (3 per bean minus elapsed seconds plus half the canvas area in whole 100
		// 000-pixel units) times 1000, plus 500 per eaten bean. Example: 20 beans, 18 eaten, 01:30
		// on a 3200 by 960 map: 60 - 90 + 30 × 0.5 = -15, times 1000 is -15 000, plus 9 000 gives
		// -6 000.
		score=(int)(((beanTotal*3)-(minute*60)-second)+((CANVAS_WIDTH*CANVAS_HEIGHT)/100000*0.5))*1000+(beanCount*500);
		winInfo4=new Text(win.getX()+15,win.getY()+368,this.mFont,""+score);

		// 下一關按鈕
		passBtn3 = new Sprite(win.getX() + 318, passBtn1.getY(), nextTextureRegion) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					music.stop();
					// Blocks the touch-handling thread for 500 ms before leaving, as the other
					// leave buttons do.
					SystemClock.sleep(500);
					if (stage_status.contentEquals("1_1")) {
						intent = new Intent(Stage.this, Dialog1_2.class);
					} else if (stage_status.contentEquals("1_2")) {
						intent = new Intent(Stage.this, Dialog1_3.class);
					} else if (stage_status.contentEquals("1_3")) {
						intent = new Intent(Stage.this, Dialog1_4.class);
					} else if (stage_status.contentEquals("1_4")) {
						intent = new Intent(Stage.this, Dialog2_1.class);
					} else if (stage_status.contentEquals("2_1")) {
						intent = new Intent(Stage.this, Dialog2_2.class);
					} else if (stage_status.contentEquals("2_2")) {
						intent = new Intent(Stage.this, Dialog2_3.class);
					} else if (stage_status.contentEquals("2_3")) {
						intent = new Intent(Stage.this, Dialog2_4.class);
					} else if (stage_status.contentEquals("2_4")) {
						intent = new Intent(Stage.this, Dialog3_1.class);
					} else if (stage_status.contentEquals("3_1")) {
						intent = new Intent(Stage.this, Dialog3_2.class);
					} else if (stage_status.contentEquals("3_2")) {
						intent = new Intent(Stage.this, Dialog3_3.class);
					} else if (stage_status.contentEquals("3_3")) {
						intent = new Intent(Stage.this, Dialog3_4.class);
					} else if (stage_status.contentEquals("3_4")) {
						intent = new Intent(Stage.this, Dialog4_1.class);
					} else if (stage_status.contentEquals("4_1")) {
						intent = new Intent(Stage.this, Dialog4_2.class);
					} else if (stage_status.contentEquals("4_2")) {
						intent = new Intent(Stage.this, Dialog4_3.class);
					} else if (stage_status.contentEquals("4_3")) {
						intent = new Intent(Stage.this, Dialog4_4.class);
					} else {
						intent = new Intent(Stage.this, SelectStage.class);
					}

					finish();
					nextStarted = true;
					startActivity(intent);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				return true;
			}
		};
	}
	
	/*** winScene init ***************************************************************************/
	private void winInit(){
		// Builds the win overlay at load time: a full-screen backdrop, the panel and all four
		// medals centred on the camera, and the select and restart buttons; showWin attaches the
		// rest over time.
		this.mWinScene = new CameraScene(camera);
		winbg = new Sprite(camera.getMinX(), camera.getMinY(), mwinbgTextureRegion);
		winbg.setWidth(CAMERA_WIDTH);
		winbg.setHeight(CAMERA_HEIGHT);
		this.mWinScene.attachChild(winbg);
		this.mWinScene.setBackgroundEnabled(false);

		win = new Sprite(camera.getCenterX()-mwinTextureRegion.getWidth()/2,camera.getCenterY()-mwinTextureRegion.getHeight()/2, this.mwinTextureRegion);
		winPass = new Sprite(camera.getCenterX()-passableTextureRegion.getWidth()/2, camera.getCenterY()-passableTextureRegion.getHeight()/2,this.passableTextureRegion);
		winGood = new Sprite(camera.getCenterX()-goodTextureRegion.getWidth()/2,camera.getCenterY()-goodTextureRegion.getHeight()/2, this.goodTextureRegion);
		winGreat = new Sprite(camera.getCenterX()-greatTextureRegion.getWidth()/2,camera.getCenterY()-greatTextureRegion.getHeight()/2, this.greatTextureRegion);
		winTerrific = new Sprite(camera.getCenterX()-terrifficTextureRegion.getWidth()/2,camera.getCenterY()-terrifficTextureRegion.getHeight()/2,this.terrifficTextureRegion);

		// The buttons sit 333 px below the panel's top, select at 135 px and restart at 228 px
		// from its left.
		passBtn1 = new Sprite(win.getX() + 135, win.getY() + 333,	selectTextureRegion) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					music.stop();
					SystemClock.sleep(500);
					intent = new Intent(Stage.this, SelectStage.class);
				
					finish();
					nextStarted = true;
					startActivity(intent);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}	
				return true;
			}
		};
		passBtn2 = new Sprite(win.getX() + 228, passBtn1.getY(),restartTextureRegion) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					music.stop();
					SystemClock.sleep(500);
					intent = new Intent(Stage.this, Stage1.class);
					bundle = new Bundle();
					bundle.putString("MAP", stagemap);
					bundle.putString("STAGE", stage_status);
					intent.putExtras(bundle);

					finish();
					nextStarted = true;
					startActivity(intent);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				return true;
			}
		};
	}

	/*** WinScene Info and Controller ***********************************************************/
	private void showWin() {
		// With modal update and touch, the game scene stops updating and taking touches under the
		// panel; the pause scene is opened the same way.
		scene.setChildScene(this.mWinScene, false, true, true);
		// Shrunk before it is attached so it never appears at full size before the scale-up.
		win.setScale(0.2f);
		win.setVisible(true);
		
		this.times=new Timer();
		
		values=new ContentValues();
		// The timeline starts at 0 ms: the panel grows from 0.2 to full size. Then the time (1500
		// ms), the best time (2000 ms), the beans (2500 ms), the score (3000 ms) and the medal
		// (3500 ms) appear. The buttons show at 4000 ms and only take touches from 4500 ms, so the
		// panel cannot be left before it is complete. Each task does its work on the engine's
		// update thread, which owns the scene.
		times.schedule(new TimerTask() {
			public void run() {
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mWinScene.attachChild(win);
						win.registerEntityModifier(new ScaleModifier(1F, 0.2f, 1.0f));
					}
				});
			}}, 0);
		times.schedule(new TimerTask() {
			public void run() {
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mWinScene.attachChild(winInfo1);
					}
				});
			}}, 1500);
		times.schedule(new TimerTask() {
			public void run() {
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mWinScene.attachChild(winInfo2);
					}
				});
			}}, 2000);
		times.schedule(new TimerTask() {
			public void run() {
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mWinScene.attachChild(winInfo3);
					}
				});
			}}, 2500);
		times.schedule(new TimerTask() {
			public void run() {
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
							mWinScene.attachChild(winInfo4);
					}
				});
			}}, 3000);
		times.schedule(new TimerTask() {
			public void run() {
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
							// Thresholds use integer division. With 10 beans: 0 or 1 eaten gives
							// the pass medal, 2 to 4 good, 5 to 9 great, 10 terrific. Pass and
							// good both give level 1, and a stage with no beans gets terrific.
							if (beanCount < beanTotal*1/4) {
								mWinScene.attachChild(winPass);
								getLevel=1;
							} if (beanCount >= beanTotal*1/4 && beanCount < beanTotal*2/4) {
								mWinScene.attachChild(winGood);
								getLevel=1;
							} if (beanCount >= beanTotal*2/4 && beanCount < beanTotal) {
								mWinScene.attachChild(winGreat);
								getLevel=2;
							} if(beanCount==beanTotal) {
								mWinScene.attachChild(winTerrific);
								getLevel=3;
						}
						System.gc();
					}
				});
			}}, 3500);
		times.schedule(new TimerTask() {
			public void run() {
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mWinScene.attachChild(passBtn1);
						mWinScene.attachChild(passBtn2);
						mWinScene.attachChild(passBtn3);
					}
				});
			}}, 4000);
		times.schedule(new TimerTask() {
			public void run() {
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mWinScene.registerTouchArea(passBtn1);
						mWinScene.registerTouchArea(passBtn2);
						mWinScene.registerTouchArea(passBtn3);
				
						// getLevelRecord Update
						if(getLevel>levelRecord){		
							db = openOrCreateDatabase("YuanXiao", Context.MODE_PRIVATE,null);
							values.put("LEVEL",getLevel);
							db.update("stageInfo", values, "STAGE =?", new String[] { stage_status });
							db.close();
						}
					}
				});
			}}, 4500);
	}
	
	/*** enable a level I passed *****************************************************************/
	private void enabledStage(){
		// Sets ENABLED to 1 on the row of the following stage; for 4_4 or an unknown id nothing is
		// written.
		db = openOrCreateDatabase("YuanXiao", Context.MODE_PRIVATE,null);
		values=new ContentValues();
		
		if (stage_status.contentEquals("1_1")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '1_2'",null);
		} else if (stage_status.contentEquals("1_2")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '1_3'",null);
		} else if (stage_status.contentEquals("1_3")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '1_4'",null);
		} else if (stage_status.contentEquals("1_4")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '2_1'",null);
		} else if (stage_status.contentEquals("2_1")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '2_2'",null);
		} else if (stage_status.contentEquals("2_2")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '2_3'",null);
		} else if (stage_status.contentEquals("2_3")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '2_4'",null);
		} else if (stage_status.contentEquals("2_4")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '3_1'",null);
		} else if (stage_status.contentEquals("3_1")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '3_2'",null);
		} else if (stage_status.contentEquals("3_2")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '3_3'",null);
		} else if (stage_status.contentEquals("3_3")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '3_4'",null);
		} else if (stage_status.contentEquals("3_4")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '4_1'",null);
		} else if (stage_status.contentEquals("4_1")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '4_2'",null);
		} else if (stage_status.contentEquals("4_2")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '4_3'",null);
		} else if (stage_status.contentEquals("4_3")) {
			values.put("ENABLED", 1);
			db.update("stageInfo", values, "STAGE = '4_4'",null);
		}
		
		values.clear();
		db.close();

	}
	
	/*** pauseScene init **************************************************************************/
	private void pauseInit(){
		// Builds the pause overlay: a full-screen backdrop, restart right of the screen centre,
		// select 10 px left of restart, and back centred 10 px below them.
		this.mPauseScene = new CameraScene(camera);
		pausedSprite = new Sprite(camera.getMinX(), camera.getMinY(),pauseTextureRegion);
		pausedSprite.setWidth(CAMERA_WIDTH);
		pausedSprite.setHeight(CAMERA_HEIGHT);
		this.mPauseScene.attachChild(pausedSprite);
		this.mPauseScene.setBackgroundEnabled(false);
		
		restartSprite = new Sprite(camera.getCenterX() + 10, camera.getCenterY() - 80, restartTextureRegion) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					music.stop();
					SystemClock.sleep(500);
					
					intent = new Intent(Stage.this,Stage1.class);
					bundle = new Bundle();
					bundle.putString("MAP", stagemap);
					bundle.putString("STAGE", stage_status);
					intent.putExtras(bundle);

					finish();
					nextStarted = true;
					startActivity(intent);
					overridePendingTransition(R.anim.fadein,R.anim.fadeout);
				}
				return true;
			}
		};
		selectSprite = new Sprite(restartSprite.getX() - selectTextureRegion.getWidth() - 10 , restartSprite.getY(),selectTextureRegion) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					music.stop();
					SystemClock.sleep(500);
					intent = new Intent(Stage.this, SelectStage.class);

					finish();
					nextStarted = true;
					startActivity(intent);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				return true;
			}
		};
		backSprite=new Sprite(camera.getCenterX() - (backTextureRegion.getWidth() /2), selectSprite.getY()+selectSprite.getHeight()+10, backTextureRegion){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					// Back resumes play: the child scene closes and pauseTime becomes the paused
					// length, which the HUD clock then adds to startTime.
					scene.clearChildScene();
					isPaused=false;
					pauseTime=System.currentTimeMillis()-pauseTime;
					pause.setVisible(true);
				}
				return true;
			};
		};
		
		this.mPauseScene.attachChild(selectSprite);
		this.mPauseScene.attachChild(restartSprite);
		this.mPauseScene.attachChild(backSprite);
		
		this.mPauseScene.registerTouchArea(selectSprite);
		this.mPauseScene.registerTouchArea(restartSprite);
		this.mPauseScene.registerTouchArea(backSprite);
		// Binding keeps a touch on the button where it went down, so the ACTION_UP the buttons act
		// on reaches that same button.
		this.mPauseScene.setTouchAreaBindingEnabled(true);
		
		
	}
	/*** KEY control **************************************************************************/
	@Override	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key toggles the pause scene while the player is alive and short of the goal.
		// After death or the goal (active) the key is handled normally.
		boolean handled=true;
		if(!isdead && !active){
			if (!isPaused) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					scene.setChildScene(mPauseScene, false, true, true);
					// Pausing by key mirrors the pause button: overlay shown, moment stored,
					// button hidden.
					pauseTime = System.currentTimeMillis();
					isPaused = true;
					pause.setVisible(false);
				} else {
					handled=super.onKeyDown(keyCode, event);
				}
			}else {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					scene.clearChildScene();
					isPaused = false;
					// Same resume as the back button, turning pauseTime into the paused length.
					pauseTime = System.currentTimeMillis() - pauseTime;
					pause.setVisible(true);
				} else {
					handled=super.onKeyDown(keyCode, event);
				}
			}
		}else{
			handled=super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/*** change transaction effect *****************************/
	@Override
	protected void onPause(){
		super.onPause();
		// Applies the fade transition whenever this activity is paused.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// Stops the stage music whenever the activity leaves the screen.
		music.stop();
	}
}
