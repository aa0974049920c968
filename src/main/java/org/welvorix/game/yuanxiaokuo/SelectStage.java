/*
 * Shows a sideways-scrolling select screen for sixteen stages, built on AndEngine. onLoadEngine
 * sizes a camera to the display and bounds it to a canvas wider than the screen. onLoadResources
 * reads the option and stageInfo tables from a local SQLite database, then loads the textures, the
 * font and the looping menu music. onLoadScene walks the stageInfo cursor row by row, placing each
 * stage card with its badge and text, and dims locked cards. Dragging pans the camera through
 * onSceneTouchEvent, while a quick tap on an unlocked card, the back button or the Back key
 * finishes this activity and opens the next one. The cursor and db fields are shared state:
 * checkStageData must leave them open on the first row before onLoadScene advances through them
 * and closes them.
 */
package org.welvorix.game.yuanxiaokuo;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.Display;
import android.view.KeyEvent;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.BoundCamera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.Debug;

/**
 * The scene hands this listener the touches that no touch area handles. The card handlers return
 * false on press and move, so a drag that starts on a card still reaches onSceneTouchEvent and
 * scrolls the screen.
 */
public class SelectStage extends BaseGameActivity implements
		Scene.IOnSceneTouchListener {

	// ===========================================================
	// Fields
	// ===========================================================

	private int CAMERA_WIDTH;
	/**
	 * Display size in pixels, read in onLoadEngine. It is also the camera size, so one camera unit
	 * is one screen pixel.
	 */
	private int CAMERA_HEIGHT;
	/**
	 * Horizontal scale from the 800-wide design layout. Every x offset and width on this screen is
	 * multiplied by it.
	 */
	private float rateWidth;
	/**
	 * Vertical scale from the 480-high design layout, used for every y offset and height.
	 */
	private float rateHeight;
	/**
	 * Replaced in onLoadEngine by CAMERA_HEIGHT * rateHeight, which becomes the camera's lower
	 * bound.
	 */
	private float CANVAS_HEIGHT = CAMERA_HEIGHT;
	/**
	 * Right bound of the scrollable area: 3678 design units scaled by rateWidth, so 3678 on an
	 * 800-wide screen and 7356 on a 1600-wide one.
	 */
	private float CANVAS_WIDTH;
	/**
	 * Finger x in raw screen pixels at the last press or move event. onSceneTouchEvent takes drag
	 * deltas from it.
	 */
	private float mTouchX = 0f;
	/**
	 * Finger movement since the previous event. A positive value means the finger moved right.
	 */
	private float mTouchOffsetX = 0f;
	/**
	 * Filled from the MusicIsEnabled column by checkMusicOption. The initial true remains if that
	 * read fails. Every play and pause call checks it first.
	 */
	boolean musicIsEnabled = true;
	/**
	 * Filled from the SoundIsEnabled column by checkMusicOption.
	 */
	boolean soundIsEnabled = true;

	boolean active = false;
	// Set when this screen opens the next one; onDestroy then leaves the process alone.
	boolean nextStarted = false;
	int stage2Enable = 0;
	int stage3Enable = 0;
	int stage4Enable = 0;
	int stage5Enable = 0;
	int stage6Enable = 0;
	int stage7Enable = 0;
	int stage8Enable = 0;
	int stage9Enable = 0;
	int stage10Enable = 0;
	int stage11Enable = 0;
	int stage12Enable = 0;
	int stage13Enable = 0;
	int stage14Enable = 0;
	int stage15Enable = 0;
	int stage16Enable = 0;
	
	/**
	 * Time in milliseconds of the latest ACTION_DOWN on any unlocked card. All sixteen card
	 * handlers share it, and a release less than 300 ms later counts as a tap.
	 */
	long touch = 0;

	/**
	 * The scrolling scene. It holds the background, cards, badges, texts and fade overlay.
	 */
	protected Scene mMainScene;
	/**
	 * BoundCamera clamps its center so the view never leaves the range 0..CANVAS_WIDTH
	 * horizontally.
	 */
	protected BoundCamera mCamera;
	/**
	 * Looping menu track. It stays null if loading the asset throws.
	 */
	private Music music;
	/**
	 * Overlay bound to the camera. Its children keep their screen positions while the scene
	 * scrolls underneath.
	 */
	protected HUD hud;

	/**
	 * Full-screen overlay that fades from opaque to clear over three seconds when the screen
	 * opens.
	 */
	private Sprite fade;
	private BitmapTextureAtlas mfadeTexture;
	private TextureRegion mfadeTextureRegion;

	/**
	 * Shared atlas for the left arrow (x 0), the right arrow (x 69) and the back button (y 70).
	 */
	private BitmapTextureAtlas arrowTexture;
	/**
	 * Drawn on the HUD as scroll hints only. They are never registered as touch areas.
	 */
	private Sprite arrowLeft;
	private Sprite arrowRight;
	/**
	 * Background sprite, sized to the screen. During a drag it is moved to the camera's left edge
	 * so it appears fixed.
	 */
	private Sprite back;
	/**
	 * HUD button that returns to Title. It is the only registered HUD touch area.
	 */
	private Sprite backBtn;

	private TextureRegion arrowLeftTextureRegion;
	private TextureRegion arrowRightTextureRegion;
	private TextureRegion backBtnTextureRegion;
	private TextureRegion mBgTextureRegion;

	/**
	 * One card per stageInfo row, in row order. Each card sits 228 design units to the right of
	 * the one before it.
	 */
	private Sprite stage1;
	private Sprite stage2;
	private Sprite stage3;
	private Sprite stage4;
	private Sprite stage5;
	private Sprite stage6;
	private Sprite stage7;
	private Sprite stage8;
	private Sprite stage9;
	private Sprite stage10;
	private Sprite stage11;
	private Sprite stage12;
	private Sprite stage13;
	private Sprite stage14;
	private Sprite stage15;
	private Sprite stage16;

	/**
	 * Holds cards 1 to 10 at x 0, 200, …, 1800, so each card image must fit a 200-pixel column of
	 * this 2048x512 atlas.
	 */
	private BitmapTextureAtlas stageTexture1;
	/**
	 * Holds cards 11 to 16 at x 0 to 1000, plus the background image at x 1200.
	 */
	private BitmapTextureAtlas stageTexture2;

	private TextureRegion stage1TextureRegion;
	private TextureRegion stage2TextureRegion;
	private TextureRegion stage3TextureRegion;
	private TextureRegion stage4TextureRegion;
	private TextureRegion stage5TextureRegion;
	private TextureRegion stage6TextureRegion;
	private TextureRegion stage7TextureRegion;
	private TextureRegion stage8TextureRegion;
	private TextureRegion stage9TextureRegion;
	private TextureRegion stage10TextureRegion;
	private TextureRegion stage11TextureRegion;
	private TextureRegion stage12TextureRegion;
	private TextureRegion stage13TextureRegion;
	private TextureRegion stage14TextureRegion;
	private TextureRegion stage15TextureRegion;
	private TextureRegion stage16TextureRegion;

	/**
	 * Badge shown on a card when its LEVEL column is 1, 2 or 3. A badge sprite is only created
	 * when that holds.
	 */
	private Sprite metal1;
	private Sprite metal2;
	private Sprite metal3;
	private Sprite metal4;
	private Sprite metal5;
	private Sprite metal6;
	private Sprite metal7;
	private Sprite metal8;
	private Sprite metal9;
	private Sprite metal10;
	private Sprite metal11;
	private Sprite metal12;
	private Sprite metal13;
	private Sprite metal14;
	private Sprite metal15;
	private Sprite metal16;
	/**
	 * Atlas with the bronze, silver and golden badges at x 0, 168 and 336.
	 */
	private BitmapTextureAtlas metalTexture;
	private TextureRegion bronzeTextureRegion;
	private TextureRegion silverTextureRegion;
	private TextureRegion goldenTextureRegion;

	/**
	 * Font used for the per-stage text under each card.
	 */
	private Font mFont;
	private BitmapTextureAtlas mFontTexture;

	/**
	 * Database handle. Each check method reopens it into this field; checkStageData leaves it open
	 * and onLoadScene closes it.
	 */
	SQLiteDatabase db;
	/**
	 * stageInfo rows. checkStageData leaves it on the first row, and onLoadScene moves it forward
	 * one row per stage, then closes it.
	 */
	Cursor cursor;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public Engine onLoadEngine() {
		// Camera size is taken straight from the display in pixels, so the layout is scaled by the
		// rate factors rather than by a fixed virtual resolution.
		Display display = getWindowManager().getDefaultDisplay();
		CAMERA_WIDTH = display.getWidth();
		CAMERA_HEIGHT = display.getHeight();
		// Scale factors relative to an 800x480 layout, fractions kept: a width of 640 gives 0.8
		// and a width of 1600 gives 2.
		rateWidth = CAMERA_WIDTH / 800f;
		rateHeight = CAMERA_HEIGHT / 480f;
		// Card 16's left edge is at 30 + 15 * 228 = 3450 design units. 3678 adds one more 228
		// pitch after it, so the last card can be scrolled fully into view.
		CANVAS_WIDTH = rateWidth * 3678;
		// Example: a 480-high screen gives 480 * 1 = 480, and a 720-high one gives 720 * 1.5 =
		// 1080. Drags always center y at half the screen height, so only horizontal scrolling
		// happens.
		CANVAS_HEIGHT = CAMERA_HEIGHT * rateHeight;

		// The camera starts at the canvas's left edge, showing the first cards.
		mCamera = new BoundCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 0,
				CANVAS_WIDTH, 0, CANVAS_HEIGHT
		);
		// With bounds on, setCenter in onSceneTouchEvent is clamped, so a drag past either end
		// stops at the edge of the canvas.
		mCamera.setBoundsEnabled(true);

		// Music must be enabled in the engine options before onLoadResources asks the engine for
		// its music manager. The camera matches the display size, so the ratio policy fills the
		// screen.
		return new Engine(new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(
						CAMERA_WIDTH, CAMERA_HEIGHT), mCamera)
				.setNeedsMusic(true).setNeedsSound(true).setNeedsMusic(true)
				.setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {

		// Order matters here: checkMusicOption opens and closes the database, then checkStageData
		// reopens it and leaves the cursor positioned for onLoadScene.
		checkMusicOption();
		checkStageData();

		mFontTexture = new BitmapTextureAtlas(256, 256, TextureOptions.DEFAULT);
		// Loads the font at size 42 with anti-aliasing in a fixed brown color.
		mFont = FontFactory.createFromAsset(mFontTexture, this,
				"font/OLDENGL.TTF", 42, true, Color.rgb(99, 69, 66));

		// The fade image gets its own 1024x512 atlas because it is stretched across the whole
		// screen.
		mfadeTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.DEFAULT);
		this.mfadeTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mfadeTexture, this, "FadeBackground.png", 0, 0);

		this.arrowTexture = new BitmapTextureAtlas(256, 256,
				TextureOptions.DEFAULT);
		// The two arrow images sit side by side in the shared atlas, so the left arrow must be at
		// most 69 pixels wide.
		this.arrowLeftTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.arrowTexture, this,
						"select/arrowLeft.png", 0, 0);
		this.arrowRightTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.arrowTexture, this,
						"select/arrowRight.png", 69, 0);

		// The back button sits below the arrows at y 70 in the same 256x256 atlas.
		this.backBtnTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.arrowTexture, this,
						"option/options_btn_5.png", 0, 70);

		// Each card occupies a 200-pixel column, so the ten regions tile the 2048-wide atlas
		// without overlap.
		this.stageTexture1 = new BitmapTextureAtlas(2048, 512,
				TextureOptions.DEFAULT);
		// The asset names follow the stage names seeded in checkStageData, '1_1' for stage 1
		// through '4_4' for stage 16.
		this.stage1TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.stageTexture1, this, "select/1_1.png", 0,
						0);
		this.stage2TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.stageTexture1, this, "select/1_2.png",
						200, 0);
		this.stage3TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.stageTexture1, this, "select/1_3.png",
						400, 0);
		this.stage4TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.stageTexture1, this, "select/1_4.png",
						600, 0);
		this.stage5TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.stageTexture1, this, "select/2_1.png",
						800, 0);
		this.stage6TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.stageTexture1, this, "select/2_2.png",
						1000, 0);
		this.stage7TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.stageTexture1, this, "select/2_3.png",
						1200, 0);
		this.stage8TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.stageTexture1, this, "select/2_4.png",
						1400, 0);
		this.stage9TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.stageTexture1, this, "select/3_1.png",
						1600, 0);
		this.stage10TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.stageTexture1, this, "select/3_2.png",
						1800, 0);

		// Second card atlas, with the same 200-pixel spacing for cards 11 to 16.
		this.stageTexture2 = new BitmapTextureAtlas(2048, 512,
				TextureOptions.DEFAULT);
		this.stage11TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.stageTexture2, this, "select/3_3.png", 0,
						0);
		this.stage12TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.stageTexture2, this, "select/3_4.png",
						200, 0);
		this.stage13TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.stageTexture2, this, "select/4_1.png",
						400, 0);
		this.stage14TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.stageTexture2, this, "select/4_2.png",
						600, 0);
		this.stage15TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.stageTexture2, this, "select/4_3.png",
						800, 0);
		this.stage16TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.stageTexture2, this, "select/4_4.png",
						1000, 0);
		// The background shares the second atlas, starting at x 1200 after the six cards, which
		// leaves it 848 pixels of width.
		this.mBgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.stageTexture2, this,
						"select/selectBg.png", 1200, 0);

		// The three badge images are 168 pixels apart in a 512x256 atlas.
		this.metalTexture = new BitmapTextureAtlas(512, 256,
				TextureOptions.DEFAULT);
		this.bronzeTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.metalTexture, this,
						"select/bronze.png", 0, 0);
		this.silverTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.metalTexture, this,
						"select/silver.png", 168, 0);
		this.goldenTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.metalTexture, this,
						"select/golden.png", 336, 0);

		// Regions cannot be drawn until their atlases are uploaded, so all six atlases are loaded
		// here before onLoadScene builds any sprite.
		this.mEngine.getTextureManager().loadTextures(mFontTexture,
				metalTexture, mfadeTexture, arrowTexture, stageTexture1, stageTexture2);
		// The font's atlas was loaded just above, and the font itself must also be registered
		// before Text objects use it.
		this.mEngine.getFontManager().loadFont(mFont);

		// A missing or unreadable track only logs the error; music then stays null.
		try {
			this.music = MusicFactory.createMusicFromAsset(
					mEngine.getMusicManager(), this, "mfx/menu.ogg");
			// Looping keeps the menu track playing for as long as this screen is open.
			this.music.setLooping(true);
		} catch (IOException e) {
			Debug.e("Error", e);
		}

	}

	@Override
	public Scene onLoadScene() {

		// The menu music plays only when the saved option enables it; onStop and onRestart check
		// the same flag before pausing it and playing it again.
		if (musicIsEnabled) {
			this.music.play();
		}
		// A new scene is built each time onLoadScene runs. It gets the touch listener so drags on
		// empty space scroll the camera.
		this.mMainScene = new Scene();
		this.mMainScene.setOnSceneTouchListener(this);

		// Stretched to the screen size, not the canvas size. onSceneTouchEvent keeps it under the
		// camera while scrolling.
		this.back = new Sprite(0, 0, this.mBgTextureRegion);
		
		back.setWidth(CAMERA_WIDTH);
		back.setHeight(CAMERA_HEIGHT);
		this.mMainScene.attachChild(back);
		
		// Created here but attached only at the very end, so it draws over every card, badge and
		// text.
		this.fade = new Sprite(0, 0, this.mfadeTextureRegion);
		fade.setWidth(CAMERA_WIDTH);
		fade.setHeight(CAMERA_HEIGHT);

		// Stage 1 is built without reading ENABLED, so it is always tappable. Its position is the
		// design offset (30, 25) scaled to the screen.
		stage1 = new Sprite(rateWidth * 30, rateHeight * 25, this.stage1TextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				// Press and move events return false, so they fall through to onSceneTouchEvent
				// and a drag starting on this card still scrolls.
				boolean handled = false;
				
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					// Only the press time is kept; where the finger went in between is not
					// checked.
					touch = System.currentTimeMillis();
				}
							
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					
					// Example: press at 1000 ms, release at 1250 ms gives 250 < 300, so the dialog
					// opens. A release at 1400 ms is treated as a drag or hold and ignored.
					if(System.currentTimeMillis() - touch < 300) {
						// finish() ends this activity before the dialog activity starts. That
						// keeps the select screen out of the back stack, and its onStop pauses the
						// menu music.
						finish();
						// Set before this handler returns, and onDestroy runs later, so onDestroy
						// sees true and does not kill the process that the dialog needs.
						nextStarted = true;
						// Each unlocked card opens its own story class. The pattern is DialogA_B,
						// with A the group of four and B the position within it: stage 1 gives
						// Dialog1_1.
						startActivity(new Intent(SelectStage.this, Dialog1_1.class));
						// Uses the same fade pair as every other screen change here.
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);
						handled = true;
					}

				}
				return handled;
			}
		};
		
		// A sprite must be both attached (to draw) and registered (to receive onAreaTouched).
		// Locked cards below are only attached.
		this.mMainScene.attachChild(stage1);
		this.mMainScene.registerTouchArea(stage1);
				
		// Column 4 is LEVEL. 1, 2 and 3 pick bronze, silver and golden; any other value, such as
		// the seeded 0, shows no badge.
		if(cursor.getInt(4) == 1 || cursor.getInt(4) == 2 || cursor.getInt(4) == 3) {
			if(cursor.getInt(4) == 1) {
				// The badge sits 15 and 16 design units inside the card's top-left corner.
				metal1 = new Sprite(stage1.getX() + (rateWidth *15), stage1.getY() + (rateHeight * 16), this.bronzeTextureRegion);	
			} else if(cursor.getInt(4) == 2) {
				metal1 = new Sprite(stage1.getX() + (rateWidth *15), stage1.getY() + (rateHeight * 16), this.silverTextureRegion);
			} else if(cursor.getInt(4) == 3) {
				metal1 = new Sprite(stage1.getX() + (rateWidth *15), stage1.getY() + (rateHeight * 16), this.goldenTextureRegion);
			}
			// Badges are scaled like every other sprite, from their texture size by the rate
			// factors.
			metal1.setWidth(metal1.getWidth() * rateWidth);
			metal1.setHeight(metal1.getHeight() * rateHeight);
			this.mMainScene.attachChild(metal1);
		}
				
		// Column 3 is BESTTIME. It is drawn 344 design units below the card's top, so on a
		// 480-high screen it lands at 25 + 344 = 369.
		final Text stage1text = new Text(stage1.getX() + (rateWidth * 50),
				stage1.getY() + (rateHeight * 344), this.mFont, cursor.getString(3));
		this.mMainScene.attachChild(stage1text);
		
		
		// Each moveToNext selects the next row. The code depends on rows arriving in ID order 0 to
		// 15, one per card, since the query has no ORDER BY.
		cursor.moveToNext();// Stage 2
		// Column 2 is ENABLED. Only 0 locks a card; any other value builds the tappable version.
		if(cursor.getInt(2) == 0) {
			// Locked stage: shown semi-transparent and not touchable
			stage2 = new Sprite(stage1.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage2TextureRegion);
			// 40% opacity needs the source-alpha blend function set next; otherwise the alpha
			// would not show.
			stage2.setAlpha(0.4f);
			stage2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			this.mMainScene.attachChild(stage2);
		} else {
			// The unlocked variant overrides onAreaTouched with the same tap rule as stage 1.
			// Locked cards get neither text nor badge.
			stage2 = new Sprite(stage1.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage2TextureRegion) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					boolean handled = false;
					
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						touch = System.currentTimeMillis();
					}
								
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
						
						if(System.currentTimeMillis() - touch < 300) {
							finish();
							nextStarted = true;
							// Stage 2 opens Dialog1_2.
							startActivity(new Intent(SelectStage.this, Dialog1_2.class));
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							handled = true;
						}
					}
					return handled;
				}
			};

			this.mMainScene.attachChild(stage2);
			// Registering happens only on the unlocked branch, so a tap on a locked card falls
			// through to the scene listener and can only scroll.
			this.mMainScene.registerTouchArea(stage2);
			
			// Same LEVEL-to-badge rule as stage 1, read from this stage's row.
			if(cursor.getInt(4) == 1 || cursor.getInt(4) == 2 || cursor.getInt(4) == 3) {
				if(cursor.getInt(4) == 1) {
					metal2 = new Sprite(stage2.getX() + (rateWidth *15), stage2.getY() + (rateHeight * 16), this.bronzeTextureRegion);
				} else if(cursor.getInt(4) == 2) {
					metal2 = new Sprite(stage2.getX() + (rateWidth *15), stage2.getY() + (rateHeight * 16), this.silverTextureRegion);
				} else if(cursor.getInt(4) == 3) {
					metal2 = new Sprite(stage2.getX() + (rateWidth *15), stage2.getY() + (rateHeight * 16), this.goldenTextureRegion);
				}
				metal2.setWidth(metal2.getWidth() * rateWidth);
				metal2.setHeight(metal2.getHeight() * rateHeight);
				this.mMainScene.attachChild(metal2);
			}			
					
			// Shows this row's BESTTIME under the card.
			final Text stage2text = new Text(stage2.getX() + (rateWidth * 50),
					stage2.getY() + (rateHeight * 344), this.mFont, cursor.getString(3));
			this.mMainScene.attachChild(stage2text);
		}

		// Each card's x is the previous card's x plus 228 design units. Stage 3 sits at 30 + 2 *
		// 228 = 486 units, i.e. 486 pixels on an 800-wide screen.
		cursor.moveToNext();// Stage 3
		if(cursor.getInt(2) == 0) {
			// The locked and unlocked branches use the same position, so later cards line up
			// either way.
			stage3 = new Sprite(stage2.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage3TextureRegion);
			stage3.setAlpha(0.4f);
			stage3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			this.mMainScene.attachChild(stage3);
		} else {
			stage3 = new Sprite(stage2.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage3TextureRegion) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					boolean handled = false;
					
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						touch = System.currentTimeMillis();
					}
								
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
						
						if(System.currentTimeMillis() - touch < 300) {
							finish();
							nextStarted = true;
							// Stage 3 opens Dialog1_3.
							startActivity(new Intent(SelectStage.this, Dialog1_3.class));
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							handled = true;
						}
					}
					return handled;
				}
			};

			this.mMainScene.attachChild(stage3);
			this.mMainScene.registerTouchArea(stage3);
			
			if(cursor.getInt(4) == 1 || cursor.getInt(4) == 2 || cursor.getInt(4) == 3) {
				if(cursor.getInt(4) == 1) {
					metal3 = new Sprite(stage3.getX() + (rateWidth *15), stage3.getY() + (rateHeight * 16), this.bronzeTextureRegion);
				} else if(cursor.getInt(4) == 2) {
					metal3 = new Sprite(stage3.getX() + (rateWidth *15), stage3.getY() + (rateHeight * 16), this.silverTextureRegion);
				} else if(cursor.getInt(4) == 3) {
					metal3 = new Sprite(stage3.getX() + (rateWidth *15), stage3.getY() + (rateHeight * 16), this.goldenTextureRegion);
				}
				metal3.setWidth(metal3.getWidth() * rateWidth);
				metal3.setHeight(metal3.getHeight() * rateHeight);
				this.mMainScene.attachChild(metal3);
			}
			
			final Text stage3text = new Text(stage3.getX() + (rateWidth * 50),
					stage3.getY() + (rateHeight * 344), this.mFont, cursor.getString(3));
			this.mMainScene.attachChild(stage3text);
		}

		// Stage 4 is the last card of the first group, at 30 + 3 * 228 = 714 design units.
		cursor.moveToNext();// Stage 4
		if(cursor.getInt(2) == 0) {
			stage4 = new Sprite(stage3.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage4TextureRegion);
			stage4.setAlpha(0.4f);
			stage4.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			this.mMainScene.attachChild(stage4);
		} else {
			stage4 = new Sprite(stage3.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage4TextureRegion) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					boolean handled = false;
					
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						touch = System.currentTimeMillis();
					}
								
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
						
						if(System.currentTimeMillis() - touch < 300) {
							finish();
							nextStarted = true;
							// Stage 4 opens Dialog1_4.
							startActivity(new Intent(SelectStage.this, Dialog1_4.class));
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							handled = true;
						}
					}
					return handled;
				}
			};

			this.mMainScene.attachChild(stage4);
			this.mMainScene.registerTouchArea(stage4);
			
			if(cursor.getInt(4) == 1 || cursor.getInt(4) == 2 || cursor.getInt(4) == 3) {
				if(cursor.getInt(4) == 1) {
					metal4 = new Sprite(stage4.getX() + (rateWidth *15), stage4.getY() + (rateHeight * 16), this.bronzeTextureRegion);
				} else if(cursor.getInt(4) == 2) {
					metal4 = new Sprite(stage4.getX() + (rateWidth *15), stage4.getY() + (rateHeight * 16), this.silverTextureRegion);
				} else if(cursor.getInt(4) == 3) {
					metal4 = new Sprite(stage4.getX() + (rateWidth *15), stage4.getY() + (rateHeight * 16), this.goldenTextureRegion);
				}
				metal4.setWidth(metal4.getWidth() * rateWidth);
				metal4.setHeight(metal4.getHeight() * rateHeight);
				this.mMainScene.attachChild(metal4);
			}
			
			final Text stage4text = new Text(stage4.getX() + (rateWidth * 50),
					stage4.getY() + (rateHeight * 344), this.mFont, cursor.getString(3));
			this.mMainScene.attachChild(stage4text);
		}

		// Stage 5 starts the second group of cards, at 30 + 4 * 228 = 942 design units.
		cursor.moveToNext();// Stage 5
		if(cursor.getInt(2) == 0) {
			stage5 = new Sprite(stage4.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage5TextureRegion);
			stage5.setAlpha(0.4f);
			stage5.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			this.mMainScene.attachChild(stage5);
		} else {
			stage5 = new Sprite(stage4.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage5TextureRegion) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					boolean handled = false;
					
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						touch = System.currentTimeMillis();
					}
								
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
						
						if(System.currentTimeMillis() - touch < 300) {
							finish();
							nextStarted = true;
							// Stage 5 opens Dialog2_1, the first stage of group 2.
							startActivity(new Intent(SelectStage.this, Dialog2_1.class));
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							handled = true;
						}
					}
					return handled;
				}
			};

			this.mMainScene.attachChild(stage5);
			this.mMainScene.registerTouchArea(stage5);
			
			if(cursor.getInt(4) == 1 || cursor.getInt(4) == 2 || cursor.getInt(4) == 3) {
				if(cursor.getInt(4) == 1) {
					metal5 = new Sprite(stage5.getX() + (rateWidth *15), stage5.getY() + (rateHeight * 16), this.bronzeTextureRegion);
				} else if(cursor.getInt(4) == 2) {
					metal5 = new Sprite(stage5.getX() + (rateWidth *15), stage5.getY() + (rateHeight * 16), this.silverTextureRegion);
				} else if(cursor.getInt(4) == 3) {
					metal5 = new Sprite(stage5.getX() + (rateWidth *15), stage5.getY() + (rateHeight * 16), this.goldenTextureRegion);
				}
				metal5.setWidth(metal5.getWidth() * rateWidth);
				metal5.setHeight(metal5.getHeight() * rateHeight);
				this.mMainScene.attachChild(metal5);
			}
			
			final Text stage5text = new Text(stage5.getX() + (rateWidth * 50),
					stage5.getY() + (rateHeight * 344), this.mFont, cursor.getString(3));
			this.mMainScene.attachChild(stage5text);
		}

		// Stage 6 reads the sixth row, with ID 5, stage '2_2'.
		cursor.moveToNext();// Stage 6
		if(cursor.getInt(2) == 0) {
			stage6 = new Sprite(stage5.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage6TextureRegion);
			stage6.setAlpha(0.4f);
			stage6.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			this.mMainScene.attachChild(stage6);
		} else {
			stage6 = new Sprite(stage5.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage6TextureRegion) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					boolean handled = false;
					
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						touch = System.currentTimeMillis();
					}
								
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
						
						if(System.currentTimeMillis() - touch < 300) {
							finish();
							nextStarted = true;
							// Stage 6 opens Dialog2_2.
							startActivity(new Intent(SelectStage.this, Dialog2_2.class));
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							handled = true;
						}
					}
					return handled;
				}
			};

			this.mMainScene.attachChild(stage6);
			this.mMainScene.registerTouchArea(stage6);
			
			if(cursor.getInt(4) == 1 || cursor.getInt(4) == 2 || cursor.getInt(4) == 3) {
				if(cursor.getInt(4) == 1) {
					metal6 = new Sprite(stage6.getX() + (rateWidth *15), stage6.getY() + (rateHeight * 16), this.bronzeTextureRegion);
				} else if(cursor.getInt(4) == 2) {
					metal6 = new Sprite(stage6.getX() + (rateWidth *15), stage6.getY() + (rateHeight * 16), this.silverTextureRegion);
				} else if(cursor.getInt(4) == 3) {
					metal6 = new Sprite(stage6.getX() + (rateWidth *15), stage6.getY() + (rateHeight * 16), this.goldenTextureRegion);
				}
				metal6.setWidth(metal6.getWidth() * rateWidth);
				metal6.setHeight(metal6.getHeight() * rateHeight);
				this.mMainScene.attachChild(metal6);
			}
			
			final Text stage6text = new Text(stage6.getX() + (rateWidth * 50),
					stage6.getY() + (rateHeight * 344), this.mFont, cursor.getString(3));
			this.mMainScene.attachChild(stage6text);
		}

		cursor.moveToNext();// Stage 7
		if(cursor.getInt(2) == 0) {
			stage7 = new Sprite(stage6.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage7TextureRegion);
			stage7.setAlpha(0.4f);
			stage7.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			this.mMainScene.attachChild(stage7);
		} else {
			stage7 = new Sprite(stage6.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage7TextureRegion) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					boolean handled = false;
					
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						touch = System.currentTimeMillis();
					}
								
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
						
						if(System.currentTimeMillis() - touch < 300) {
							finish();
							nextStarted = true;
							// Stage 7 opens Dialog2_3.
							startActivity(new Intent(SelectStage.this, Dialog2_3.class));
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							handled = true;
						}
					}
					return handled;
				}
			};

			this.mMainScene.attachChild(stage7);
			this.mMainScene.registerTouchArea(stage7);
			
			if(cursor.getInt(4) == 1 || cursor.getInt(4) == 2 || cursor.getInt(4) == 3) {
				if(cursor.getInt(4) == 1) {
					metal7 = new Sprite(stage7.getX() + (rateWidth *15), stage7.getY() + (rateHeight * 16), this.bronzeTextureRegion);
				} else if(cursor.getInt(4) == 2) {
					metal7 = new Sprite(stage7.getX() + (rateWidth *15), stage7.getY() + (rateHeight * 16), this.silverTextureRegion);
				} else if(cursor.getInt(4) == 3) {
					metal7 = new Sprite(stage7.getX() + (rateWidth *15), stage7.getY() + (rateHeight * 16), this.goldenTextureRegion);
				}
				metal7.setWidth(metal7.getWidth() * rateWidth);
				metal7.setHeight(metal7.getHeight() * rateHeight);
				this.mMainScene.attachChild(metal7);
			}
			
			final Text stage7text = new Text(stage7.getX() + (rateWidth * 50),
					stage7.getY() + (rateHeight * 344), this.mFont, cursor.getString(3));
			this.mMainScene.attachChild(stage7text);
		}

		cursor.moveToNext();// Stage 8
		if(cursor.getInt(2) == 0) {
			stage8 = new Sprite(stage7.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage8TextureRegion);
			stage8.setAlpha(0.4f);
			stage8.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			this.mMainScene.attachChild(stage8);
		} else {
			stage8 = new Sprite(stage7.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage8TextureRegion) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					boolean handled = false;
					
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						touch = System.currentTimeMillis();
					}
								
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
						
						if(System.currentTimeMillis() - touch < 300) {
							finish();
							nextStarted = true;
							// Stage 8 opens Dialog2_4.
							startActivity(new Intent(SelectStage.this, Dialog2_4.class));
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							handled = true;
						}
					}
					return handled;
				}
			};

			this.mMainScene.attachChild(stage8);
			this.mMainScene.registerTouchArea(stage8);
			
			if(cursor.getInt(4) == 1 || cursor.getInt(4) == 2 || cursor.getInt(4) == 3) {
				if(cursor.getInt(4) == 1) {
					metal8 = new Sprite(stage8.getX() + (rateWidth *15), stage8.getY() + (rateHeight * 16), this.bronzeTextureRegion);
				} else if(cursor.getInt(4) == 2) {
					metal8 = new Sprite(stage8.getX() + (rateWidth *15), stage8.getY() + (rateHeight * 16), this.silverTextureRegion);
				} else if(cursor.getInt(4) == 3) {
					metal8 = new Sprite(stage8.getX() + (rateWidth *15), stage8.getY() + (rateHeight * 16), this.goldenTextureRegion);
				}
				metal8.setWidth(metal8.getWidth() * rateWidth);
				metal8.setHeight(metal8.getHeight() * rateHeight);
				this.mMainScene.attachChild(metal8);
			}
			
			final Text stage8text = new Text(stage8.getX() + (rateWidth * 50),
					stage8.getY() + (rateHeight * 344), this.mFont, cursor.getString(3));
			this.mMainScene.attachChild(stage8text);
		}

		// Stage 9 begins group 3, at 30 + 8 * 228 = 1854 design units, past two full 800-wide
		// screens.
		cursor.moveToNext();// Stage 9
		if(cursor.getInt(2) == 0) {
			stage9 = new Sprite(stage8.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage9TextureRegion);
			stage9.setAlpha(0.4f);
			stage9.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			this.mMainScene.attachChild(stage9);
		} else {
			stage9 = new Sprite(stage8.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage9TextureRegion) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					boolean handled = false;
					
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						touch = System.currentTimeMillis();
					}
								
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
						
						if(System.currentTimeMillis() - touch < 300) {
							finish();
							nextStarted = true;
							// Stage 9 opens Dialog3_1.
							startActivity(new Intent(SelectStage.this, Dialog3_1.class));
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							handled = true;
						}
					}
					return handled;
				}
			};

			this.mMainScene.attachChild(stage9);
			this.mMainScene.registerTouchArea(stage9);
			
			if(cursor.getInt(4) == 1 || cursor.getInt(4) == 2 || cursor.getInt(4) == 3) {
				if(cursor.getInt(4) == 1) {
					metal9 = new Sprite(stage9.getX() + (rateWidth *15), stage9.getY() + (rateHeight * 16), this.bronzeTextureRegion);
				} else if(cursor.getInt(4) == 2) {
					metal9 = new Sprite(stage9.getX() + (rateWidth *15), stage9.getY() + (rateHeight * 16), this.silverTextureRegion);
				} else if(cursor.getInt(4) == 3) {
					metal9 = new Sprite(stage9.getX() + (rateWidth *15), stage9.getY() + (rateHeight * 16), this.goldenTextureRegion);
				}
				metal9.setWidth(metal9.getWidth() * rateWidth);
				metal9.setHeight(metal9.getHeight() * rateHeight);
				this.mMainScene.attachChild(metal9);
			}
			
			final Text stage9text = new Text(stage9.getX() + (rateWidth * 50),
					stage9.getY() + (rateHeight * 344), this.mFont, cursor.getString(3));
			this.mMainScene.attachChild(stage9text);
		}

		// Stage 10 is the last card whose texture comes from the first card atlas.
		cursor.moveToNext();// Stage 10
		if(cursor.getInt(2) == 0) {
			stage10 = new Sprite(stage9.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage10TextureRegion);
			stage10.setAlpha(0.4f);
			stage10.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			this.mMainScene.attachChild(stage10);
		} else {
			stage10 = new Sprite(stage9.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage10TextureRegion) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					boolean handled = false;
					
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						touch = System.currentTimeMillis();
					}
								
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
						
						if(System.currentTimeMillis() - touch < 300) {
							finish();
							nextStarted = true;
							// Stage 10 opens Dialog3_2, since (10 - 1) / 4 + 1 = 3 and (10 - 1) %
							// 4 + 1 = 2.
							startActivity(new Intent(SelectStage.this, Dialog3_2.class));
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							handled = true;
						}
					}
					return handled;
				}
			};

			this.mMainScene.attachChild(stage10);
			this.mMainScene.registerTouchArea(stage10);
			
			if(cursor.getInt(4) == 1 || cursor.getInt(4) == 2 || cursor.getInt(4) == 3) {
				if(cursor.getInt(4) == 1) {
					metal10 = new Sprite(stage10.getX() + (rateWidth *15), stage10.getY() + (rateHeight * 16), this.bronzeTextureRegion);
				} else if(cursor.getInt(4) == 2) {
					metal10 = new Sprite(stage10.getX() + (rateWidth *15), stage10.getY() + (rateHeight * 16), this.silverTextureRegion);
				} else if(cursor.getInt(4) == 3) {
					metal10 = new Sprite(stage10.getX() + (rateWidth *15), stage10.getY() + (rateHeight * 16), this.goldenTextureRegion);
				}
				metal10.setWidth(metal10.getWidth() * rateWidth);
				metal10.setHeight(metal10.getHeight() * rateHeight);
				this.mMainScene.attachChild(metal10);
			}
			
			final Text stage10text = new Text(stage10.getX() + (rateWidth * 50),
					stage10.getY() + (rateHeight * 344), this.mFont, cursor.getString(3));
			this.mMainScene.attachChild(stage10text);
		}

		// From stage 11 on, the card regions come from the second atlas.
		cursor.moveToNext();// Stage 11
		if(cursor.getInt(2) == 0) {
			stage11 = new Sprite(stage10.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage11TextureRegion);
			stage11.setAlpha(0.4f);
			stage11.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			this.mMainScene.attachChild(stage11);
		} else {
			stage11 = new Sprite(stage10.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage11TextureRegion) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					boolean handled = false;
					
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						touch = System.currentTimeMillis();
					}
								
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
						
						if(System.currentTimeMillis() - touch < 300) {
							finish();
							nextStarted = true;
							// Stage 11 opens Dialog3_3.
							startActivity(new Intent(SelectStage.this, Dialog3_3.class));
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							handled = true;
						}
					}
					return handled;
				}
			};

			this.mMainScene.attachChild(stage11);
			this.mMainScene.registerTouchArea(stage11);

			if(cursor.getInt(4) == 1 || cursor.getInt(4) == 2 || cursor.getInt(4) == 3) {
				if(cursor.getInt(4) == 1) {
					metal11 = new Sprite(stage11.getX() + (rateWidth *15), stage11.getY() + (rateHeight * 16), this.bronzeTextureRegion);
				} else if(cursor.getInt(4) == 2) {
					metal11 = new Sprite(stage11.getX() + (rateWidth *15), stage11.getY() + (rateHeight * 16), this.silverTextureRegion);
				} else if(cursor.getInt(4) == 3) {
					metal11 = new Sprite(stage11.getX() + (rateWidth *15), stage11.getY() + (rateHeight * 16), this.goldenTextureRegion);
				}
				metal11.setWidth(metal11.getWidth() * rateWidth);
				metal11.setHeight(metal11.getHeight() * rateHeight);
				this.mMainScene.attachChild(metal11);
			}
			
			final Text stage11text = new Text(stage11.getX() + (rateWidth * 50),
					stage11.getY() + (rateHeight * 344), this.mFont, cursor.getString(3));
			this.mMainScene.attachChild(stage11text);
		}

		cursor.moveToNext();// Stage 12
		if(cursor.getInt(2) == 0) {
			stage12 = new Sprite(stage11.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage12TextureRegion);
			stage12.setAlpha(0.4f);
			stage12.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			this.mMainScene.attachChild(stage12);
		} else {
			stage12 = new Sprite(stage11.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage12TextureRegion) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					boolean handled = false;
					
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						touch = System.currentTimeMillis();
					}
								
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
						
						if(System.currentTimeMillis() - touch < 300) {
							finish();
							nextStarted = true;
							// Stage 12 opens Dialog3_4.
							startActivity(new Intent(SelectStage.this, Dialog3_4.class));
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							handled = true;
						}
					}
					return handled;
				}
			};

			this.mMainScene.attachChild(stage12);
			this.mMainScene.registerTouchArea(stage12);
			
			if(cursor.getInt(4) == 1 || cursor.getInt(4) == 2 || cursor.getInt(4) == 3) {
				if(cursor.getInt(4) == 1) {
					metal12 = new Sprite(stage12.getX() + (rateWidth *15), stage12.getY() + (rateHeight * 16), this.bronzeTextureRegion);
				} else if(cursor.getInt(4) == 2) {
					metal12 = new Sprite(stage12.getX() + (rateWidth *15), stage12.getY() + (rateHeight * 16), this.silverTextureRegion);
				} else if(cursor.getInt(4) == 3) {
					metal12 = new Sprite(stage12.getX() + (rateWidth *15), stage12.getY() + (rateHeight * 16), this.goldenTextureRegion);
				}
				metal12.setWidth(metal12.getWidth() * rateWidth);
				metal12.setHeight(metal12.getHeight() * rateHeight);
				this.mMainScene.attachChild(metal12);
			}
			
			final Text stage12text = new Text(stage12.getX() + (rateWidth * 50),
					stage12.getY() + (rateHeight * 344), this.mFont, cursor.getString(3));
			this.mMainScene.attachChild(stage12text);
		}

		// Stage 13 begins group 4, at 30 + 12 * 228 = 2766 design units.
		cursor.moveToNext();// Stage 13
		if(cursor.getInt(2) == 0) {
			stage13 = new Sprite(stage12.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage13TextureRegion);
			stage13.setAlpha(0.4f);
			stage13.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			this.mMainScene.attachChild(stage13);
		} else {
			stage13 = new Sprite(stage12.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage13TextureRegion) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					boolean handled = false;
					
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						touch = System.currentTimeMillis();
					}
								
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
						
						if(System.currentTimeMillis() - touch < 300) {
							finish();
							nextStarted = true;
							// Stage 13 opens Dialog4_1.
							startActivity(new Intent(SelectStage.this, Dialog4_1.class));
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							handled = true;
						}
					}
					return handled;
				}
			};

			this.mMainScene.attachChild(stage13);
			this.mMainScene.registerTouchArea(stage13);
			
			if(cursor.getInt(4) == 1 || cursor.getInt(4) == 2 || cursor.getInt(4) == 3) {
				if(cursor.getInt(4) == 1) {
					metal13 = new Sprite(stage13.getX() + (rateWidth *15), stage13.getY() + (rateHeight * 16), this.bronzeTextureRegion);
				} else if(cursor.getInt(4) == 2) {
					metal13 = new Sprite(stage13.getX() + (rateWidth *15), stage13.getY() + (rateHeight * 16), this.silverTextureRegion);
				} else if(cursor.getInt(4) == 3) {
					metal13 = new Sprite(stage13.getX() + (rateWidth *15), stage13.getY() + (rateHeight * 16), this.goldenTextureRegion);
				}
				metal13.setWidth(metal13.getWidth() * rateWidth);
				metal13.setHeight(metal13.getHeight() * rateHeight);
				this.mMainScene.attachChild(metal13);
			}
			
			final Text stage13text = new Text(stage13.getX() + (rateWidth * 50),
					stage13.getY() + (rateHeight * 344), this.mFont, cursor.getString(3));
			this.mMainScene.attachChild(stage13text);
		}

		cursor.moveToNext();// Stage 14
		if(cursor.getInt(2) == 0) {
			stage14 = new Sprite(stage13.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage14TextureRegion);
			stage14.setAlpha(0.4f);
			stage14.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			this.mMainScene.attachChild(stage14);
		} else {
			stage14 = new Sprite(stage13.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage14TextureRegion) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					boolean handled = false;
					
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						touch = System.currentTimeMillis();
					}
								
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
						
						if(System.currentTimeMillis() - touch < 300) {
							finish();
							nextStarted = true;
							// Stage 14 opens Dialog4_2.
							startActivity(new Intent(SelectStage.this, Dialog4_2.class));
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							handled = true;
						}
					}
					return handled;
				}
			};

			this.mMainScene.attachChild(stage14);
			this.mMainScene.registerTouchArea(stage14);
			
			if(cursor.getInt(4) == 1 || cursor.getInt(4) == 2 || cursor.getInt(4) == 3) {
				if(cursor.getInt(4) == 1) {
					metal14 = new Sprite(stage14.getX() + (rateWidth *15), stage14.getY() + (rateHeight * 16), this.bronzeTextureRegion);
				} else if(cursor.getInt(4) == 2) {
					metal14 = new Sprite(stage14.getX() + (rateWidth *15), stage14.getY() + (rateHeight * 16), this.silverTextureRegion);
				} else if(cursor.getInt(4) == 3) {
					metal14 = new Sprite(stage14.getX() + (rateWidth *15), stage14.getY() + (rateHeight * 16), this.goldenTextureRegion);
				}
				metal14.setWidth(metal14.getWidth() * rateWidth);
				metal14.setHeight(metal14.getHeight() * rateHeight);
				this.mMainScene.attachChild(metal14);
			}
			
			final Text stage14text = new Text(stage14.getX() + (rateWidth * 50),
					stage14.getY() + (rateHeight * 344), this.mFont, cursor.getString(3));
			this.mMainScene.attachChild(stage14text);
		}

		cursor.moveToNext();// Stage 15
		if(cursor.getInt(2) == 0) {
			stage15 = new Sprite(stage14.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage15TextureRegion);
			stage15.setAlpha(0.4f);
			stage15.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			this.mMainScene.attachChild(stage15);
		} else {
			stage15 = new Sprite(stage14.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage15TextureRegion) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					boolean handled = false;
					
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						touch = System.currentTimeMillis();
					}
								
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
						
						if(System.currentTimeMillis() - touch < 300) {
							finish();
							nextStarted = true;
							// Stage 15 opens Dialog4_3.
							startActivity(new Intent(SelectStage.this, Dialog4_3.class));
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							handled = true;
						}
					}
					return handled;
				}
			};

			this.mMainScene.attachChild(stage15);
			this.mMainScene.registerTouchArea(stage15);
			
			if(cursor.getInt(4) == 1 || cursor.getInt(4) == 2 || cursor.getInt(4) == 3) {
				if(cursor.getInt(4) == 1) {
					metal15 = new Sprite(stage15.getX() + (rateWidth *15), stage15.getY() + (rateHeight * 16), this.bronzeTextureRegion);
				} else if(cursor.getInt(4) == 2) {
					metal15 = new Sprite(stage15.getX() + (rateWidth *15), stage15.getY() + (rateHeight * 16), this.silverTextureRegion);
				} else if(cursor.getInt(4) == 3) {
					metal15 = new Sprite(stage15.getX() + (rateWidth *15), stage15.getY() + (rateHeight * 16), this.goldenTextureRegion);
				}
				metal15.setWidth(metal15.getWidth() * rateWidth);
				metal15.setHeight(metal15.getHeight() * rateHeight);
				this.mMainScene.attachChild(metal15);
			}
			
			final Text stage15text = new Text(stage15.getX() + (rateWidth * 50),
					stage15.getY() + (rateHeight * 344), this.mFont, cursor.getString(3));
			this.mMainScene.attachChild(stage15text);
		}

		// The sixteenth row, with ID 15, stage '4_4', is the last one read. Its card sits at 3450
		// design units, 228 short of CANVAS_WIDTH.
		cursor.moveToNext();// Stage 16
		if(cursor.getInt(2) == 0) {
			stage16 = new Sprite(stage15.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage16TextureRegion);
			stage16.setAlpha(0.4f);
			stage16.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			this.mMainScene.attachChild(stage16);
		} else {
			stage16 = new Sprite(stage15.getX() + (rateWidth * 228), rateHeight * 25,
					this.stage16TextureRegion) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					boolean handled = false;
					
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						touch = System.currentTimeMillis();
					}
								
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
						
						if(System.currentTimeMillis() - touch < 300) {
							finish();
							nextStarted = true;
							// Stage 16 opens Dialog4_4.
							startActivity(new Intent(SelectStage.this, Dialog4_4.class));
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							handled = true;
						}
					}
					return handled;
				}
			};

			this.mMainScene.attachChild(stage16);
			this.mMainScene.registerTouchArea(stage16);
			
			if(cursor.getInt(4) == 1 || cursor.getInt(4) == 2 || cursor.getInt(4) == 3) {
				if(cursor.getInt(4) == 1) {
					metal16 = new Sprite(stage16.getX() + (rateWidth *15), stage16.getY() + (rateHeight * 16), this.bronzeTextureRegion);
				} else if(cursor.getInt(4) == 2) {
					metal16 = new Sprite(stage16.getX() + (rateWidth *15), stage16.getY() + (rateHeight * 16), this.silverTextureRegion);
				} else if(cursor.getInt(4) == 3) {
					metal16 = new Sprite(stage16.getX() + (rateWidth *15), stage16.getY() + (rateHeight * 16), this.goldenTextureRegion);
				}
				metal16.setWidth(metal16.getWidth() * rateWidth);
				metal16.setHeight(metal16.getHeight() * rateHeight);
				this.mMainScene.attachChild(metal16);
			}
			
			final Text stage16text = new Text(stage16.getX() + (rateWidth * 50),
					stage16.getY() + (rateHeight * 344), this.mFont, cursor.getString(3));
			this.mMainScene.attachChild(stage16text);
		}
		
		// Every row has been read by now, so the cursor and the database opened by checkStageData
		// are both released here.
		cursor.close();
		this.db.close();
		
		// Sizes are scaled after all cards exist. Badge and text positions were taken from getX
		// and getY, which a size change does not affect.
		stage1.setWidth(stage1.getWidth() * rateWidth);
		stage1.setHeight(stage1.getHeight() * rateHeight);
		stage2.setWidth(stage2.getWidth() * rateWidth);
		stage2.setHeight(stage2.getHeight() * rateHeight);
		stage3.setWidth(stage3.getWidth() * rateWidth);
		stage3.setHeight(stage3.getHeight() * rateHeight);
		stage4.setWidth(stage4.getWidth() * rateWidth);
		stage4.setHeight(stage4.getHeight() * rateHeight);
		stage5.setWidth(stage5.getWidth() * rateWidth);
		stage5.setHeight(stage5.getHeight() * rateHeight);
		stage6.setWidth(stage6.getWidth() * rateWidth);
		stage6.setHeight(stage6.getHeight() * rateHeight);
		stage7.setWidth(stage7.getWidth() * rateWidth);
		stage7.setHeight(stage7.getHeight() * rateHeight);
		stage8.setWidth(stage8.getWidth() * rateWidth);
		stage8.setHeight(stage8.getHeight() * rateHeight);
		stage9.setWidth(stage9.getWidth() * rateWidth);
		stage9.setHeight(stage9.getHeight() * rateHeight);
		stage10.setWidth(stage10.getWidth() * rateWidth);
		stage10.setHeight(stage10.getHeight() * rateHeight);
		stage11.setWidth(stage11.getWidth() * rateWidth);
		stage11.setHeight(stage11.getHeight() * rateHeight);
		stage12.setWidth(stage12.getWidth() * rateWidth);
		stage12.setHeight(stage12.getHeight() * rateHeight);
		stage13.setWidth(stage13.getWidth() * rateWidth);
		stage13.setHeight(stage13.getHeight() * rateHeight);
		stage14.setWidth(stage14.getWidth() * rateWidth);
		stage14.setHeight(stage14.getHeight() * rateHeight);
		stage15.setWidth(stage15.getWidth() * rateWidth);
		stage15.setHeight(stage15.getHeight() * rateHeight);
		stage16.setWidth(stage16.getWidth() * rateWidth);
		stage16.setHeight(stage16.getHeight() * rateHeight);
		
		// Arrows and the back button go on a HUD rather than the scene, so they stay in place
		// while the scene scrolls.
		this.hud = new HUD();
		// At this point the camera has not moved, so getMinX is 0 and getMaxY is the screen
		// height. The arrow's bottom edge meets the screen's bottom once its height is scaled
		// below.
		this.arrowLeft = new Sprite(mCamera.getMinX(), mCamera.getMaxY()
				- this.arrowLeftTextureRegion.getHeight() * rateHeight,
				this.arrowLeftTextureRegion);
		// Placed using the width it will have after scaling, so its right edge ends flush with the
		// screen's right edge.
		this.arrowRight = new Sprite(mCamera.getMaxX()
				- this.arrowRightTextureRegion.getWidth() * rateWidth,
				mCamera.getMaxY() - this.arrowRightTextureRegion.getHeight()
						* rateHeight, this.arrowRightTextureRegion);

		// Centered using half its scaled width. Example: on an 800-wide screen, a 100-pixel-wide
		// image at rate 1 gets x = 400 - 50 = 350.
		this.backBtn = new Sprite(mCamera.getCenterX()
				- this.backBtnTextureRegion.getWidth() * rateWidth / 2,
				mCamera.getMaxY() - this.backBtnTextureRegion.getHeight()
						* rateHeight, this.backBtnTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// This returns true for any touch action on the button, and the first contact
				// (ACTION_DOWN) already leaves for Title; the rest of the tap does not open it again.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					finish();
					nextStarted = true;
					startActivity(new Intent(SelectStage.this, Title.class));
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				return true;
			}
		};
		
		// These scaled sizes are the ones the placement above already used.
		this.arrowLeft.setWidth(this.arrowLeft.getWidth() * rateWidth);
		this.arrowLeft.setHeight(this.arrowLeft.getHeight() * rateHeight);
		this.arrowRight.setWidth(this.arrowRight.getWidth() * rateWidth);
		this.arrowRight.setHeight(this.arrowRight.getHeight() * rateHeight);
		this.backBtn.setWidth(this.backBtn.getWidth() * rateWidth);
		this.backBtn.setHeight(this.backBtn.getHeight() * rateHeight);

		this.hud.attachChild(arrowLeft);
		this.hud.attachChild(arrowRight);
		this.hud.attachChild(backBtn);

		// Only the back button reacts to touch on the HUD; the arrows are never registered.
		this.hud.registerTouchArea(backBtn);

		// The HUD is drawn over the scene in camera space.
		this.mCamera.setHUD(hud);

		// With binding on, once an area handles ACTION_DOWN, the rest of that gesture goes to it.
		// That applies to the back button, not to cards, which return false on press.
		this.mMainScene.setTouchAreaBindingEnabled(true);

		// Fades alpha from 1 to 0 over three seconds, revealing the screen underneath.
		final AlphaModifier mm = new AlphaModifier(3, 1.0f, 0f);
		fade.registerEntityModifier(mm);

		// Attached last so it draws above everything else. It is not a touch area, so it does not
		// block taps while fading.
		this.mMainScene.attachChild(fade);

		return this.mMainScene;
	}

	@Override
	public void onLoadComplete() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Applies the fade pair to whatever transition follows a pause as well.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	@Override
	public void onStop() {
		// Pairs with onRestart. The music flag is re-checked in both so a disabled track is never
		// touched.
		super.onStop();
		// Paused, not stopped, so that onRestart can play it again when the player comes back.
		if (musicIsEnabled)
			this.music.pause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs only when a stopped activity comes back, so the first start still relies
		// on onLoadScene to begin playback.
		if (musicIsEnabled)
			this.music.play();
	}

	@Override
	public boolean onSceneTouchEvent(final Scene pScene,
			final TouchEvent pSceneTouchEvent) {
		// Raw screen x from the MotionEvent, not scene x. Scene coordinates shift as the camera
		// moves, which would distort the drag delta.
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			mTouchX = pSceneTouchEvent.getMotionEvent().getX();
		} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE) {
			final float currentMoveX = pSceneTouchEvent.getMotionEvent().getX();
			// The delta is measured from the previous event, not from the first press, so each
			// move adds only its own step.
			mTouchOffsetX = currentMoveX - mTouchX;

			// The camera moves against the finger. Example: center 400 and the finger moving from
			// 300 to 350 gives offset 50 and a new center of 350, showing content further left.
			float newScrollX = mCamera.getCenterX() - mTouchOffsetX;

			// y stays at half the screen height (integer division, so 481 gives 240). The
			// BoundCamera then clamps x into the canvas range.
			mCamera.setCenter(newScrollX, CAMERA_HEIGHT / 2);
			// Saved so the next MOVE measures only the distance since this one.
			mTouchX = currentMoveX;

			// getMinX is read after the clamp, so the background and the fade sit exactly at the
			// visible left edge and look fixed on screen.
			back.setPosition(mCamera.getMinX(), 0);
			fade.setPosition(mCamera.getMinX(), 0);
		}
		// Returns true for every action, including the press and release that only update or
		// ignore state.
		return true;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean handled;
		// Back leaves for Title, the same way as the HUD back button, instead of only closing this
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			nextStarted = true;
			startActivity(new Intent(SelectStage.this, Title.class));
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			handled = true;
		} else {
			// Every other key keeps the activity's default handling.
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	public void checkMusicOption() {
		// Opens, or creates on first use, the app-private database shared by both check methods.
		db = openOrCreateDatabase("YuanXiao", MODE_PRIVATE, null);
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS option ("
					+ "ID integer primary key, "
					+ "MusicIsEnabled integer not null, "
					+ "SoundIsEnabled integer not null"
					+ ");");
			// Seeds one option row (ID 0, music and sound on). Once it exists, the primary key
			// rejects the insert and the empty catch keeps the saved choices.
			try { db.execSQL("insert into option values(0, 1, 1)"); } catch (Exception e) { }
			
			// Reads only the row with ID 0, the single row this code ever writes.
			Cursor cursor = db.query(true, "option", new String[] { "ID",
					"MusicIsEnabled", "SoundIsEnabled" }, "ID=" + 0, null,
					null, null, null, null);

			if (cursor != null) {
				cursor.moveToFirst();

				// 1 means enabled. Any other stored value turns the option off.
				if (cursor.getInt(1) == 1)
					musicIsEnabled = true;
				else musicIsEnabled = false;
				if (cursor.getInt(2) == 1)
					soundIsEnabled = true;
				else soundIsEnabled = false;
			}
			cursor.close();
			// checkStageData opens the database again into the same field.
			db.close();
		} catch (Exception e) {
		}
	}
	
	public void checkStageData() {
		// The handle is left open in the field for onLoadScene, which closes it after reading
		// every row.
		db = openOrCreateDatabase("YuanXiao", MODE_PRIVATE, null);
		try {
			// One row per stage. ENABLED is 0 or 1 for locked or open, BESTTIME is the text shown
			// under each card, and LEVEL 0 to 3 picks the badge in onLoadScene.
			db.execSQL("CREATE TABLE IF NOT EXISTS stageInfo ("
					+ "ID integer primary key AUTOINCREMENT, "
					+ "STAGE text not null, "
					+ "ENABLED integer not null, "
					+ "BESTTIME text not null, "
					+ "LEVEL integer not null"
					+ ");");
			// On first use this writes sixteen rows with only '1_1' enabled. Once ID 0 exists, its
			// insert throws and the rest of the batch is skipped, so saved progress is left
			// unchanged.
			try { 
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
			} catch (Exception e) { }

			// Column order here fixes the indexes onLoadScene reads: 2 for ENABLED, 3 for
			// BESTTIME, 4 for LEVEL.
			cursor = db.query("stageInfo", new String[] { "ID",
					"STAGE", "ENABLED", "BESTTIME", "LEVEL" }, null, null,
					null, null, null);

			// Positions the cursor on the first row, which onLoadScene reads as stage 1 before its
			// first moveToNext.
			if (cursor != null) cursor.moveToFirst();

		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		// The superclass runs first, and the process kill only follows when this screen closes
		// without opening another.
		super.onDestroy();
		// Ends the whole app process when the player leaves the game from this screen, not once it
		// has opened a story or the title screen, which runs in the same process.
		if (!nextStarted) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		// Requests a collection pass after the screen's resources are released.
		System.gc();
	}

}
