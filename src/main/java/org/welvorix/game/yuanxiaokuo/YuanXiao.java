/*
 * Shows the splash screen, then opens the story activity. The AndEngine render surface and an ad
 * banner are stacked in one frame layout. A centred logo appears on black while a full-screen
 * overlay fades from opaque to clear over one second. One shared Timer fades the overlay back in
 * at 5 seconds, then finishes this activity and starts YuanXiaoStory at 8 seconds. onDestroy
 * cancels that timer.
 */
package org.welvorix.game.yuanxiaokuo;

import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class YuanXiao extends BaseGameActivity{
	protected Camera mCamera;
	protected Scene mMainScene;
	private BitmapTextureAtlas mTexture;
	private BitmapTextureAtlas mfadeTexture;
	private TextureRegion mFaceTextureRegion;
	private TextureRegion mfadeTextureRegion;
	private Sprite splash;
	private Sprite fadeScreen;
	private int CAMERA_WIDTH;
	private int CAMERA_HEIGHT;
	private float centerX,centerY;
	private Timer timer;
	
	/**
	 * Also kept in a static field, so other classes can reach this engine without a reference to
	 * the activity.
	 */
	public static Engine engine;
	
	AdView adView;
	
	@Override
	protected void onSetContentView() {
		final FrameLayout frameLayout = new FrameLayout(this);
        // Fills the window; views added later are stacked above earlier ones.
        final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);
        this.adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        this.adView.refreshDrawableState();
        this.adView.setVisibility(AdView.VISIBLE);
        // The banner sizes to its content and is pinned to the bottom centre.
        final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        AdRequest adRequest = new AdRequest();
        this.adView.loadAd(adRequest);
        
        // The surface is built here to drive mEngine's renderer, so it can share the frame with
        // the ad.
        this.mRenderSurfaceView=new RenderSurfaceView(this);
        mRenderSurfaceView.setRenderer(mEngine);

        // Copies the base class's surface sizing into frame-layout parameters, so the game view
        // keeps the size the base activity would give it.
        final android.widget.FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) super.createSurfaceViewLayoutParams());
        frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
        // Added after the surface, so the banner draws over the game view.
        frameLayout.addView(this.adView, adViewLayoutParams);
        this.setContentView(frameLayout, frameLayoutLayoutParams);
	}
	
	@Override
	public Engine onLoadEngine() {
		final Display display = getWindowManager().getDefaultDisplay();
		this.CAMERA_WIDTH = display.getWidth();
		this.CAMERA_HEIGHT = display.getHeight();
        mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
        // Unlike the title screen, no music or sound support is requested.
        engine = new Engine(new EngineOptions(true,EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera));
        return engine;
	}

	@Override
	public void onLoadResources() {
		// Both atlases use bilinear filtering with premultiplied alpha.
		mTexture = new BitmapTextureAtlas(512,512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mfadeTexture = new BitmapTextureAtlas(1024,512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        mFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, this, "welvorix.png", 0, 0);
        mfadeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mfadeTexture, this, "FadeBackground.png", 0, 0);
        this.mEngine.getTextureManager().loadTextures(mTexture,mfadeTexture);
	}
	
	@Override
	public Scene onLoadScene() {
		this.mMainScene = new Scene();
		this.mMainScene.setBackground(new ColorBackground(0.0f, 0.0f, 0.0f));
		
		// Integer arithmetic, then stored as a float. Example: an 800x480 display with a 400x200
		// logo gives (200, 140); an odd width such as 801 gives 401/2 = 200, dropping the half
		// pixel.
		centerX = (CAMERA_WIDTH-this.mFaceTextureRegion.getWidth())/2;
		centerY = (CAMERA_HEIGHT-this.mFaceTextureRegion.getHeight())/2;
		this.splash = new Sprite(centerX,centerY,this.mFaceTextureRegion);
		// Attached after the logo so it draws on top, and placed at the origin at its texture's
		// own size.
		this.fadeScreen = new Sprite(0,0,this.mfadeTextureRegion);

		// One second from opaque to transparent, which reveals the logo.
		AlphaModifier mm = new AlphaModifier(1f,1f,0f);
		this.fadeScreen.registerEntityModifier(mm);		

		this.mMainScene.attachChild(this.splash);
		this.mMainScene.attachChild(this.fadeScreen);

		return this.mMainScene;
	}

	@Override
	public void onLoadComplete() {
		onSetContentView();
		// Both delays count from this point and run one after the other on the timer's single
		// thread.
		timer = new Timer();
		timer.schedule(new TimerTask(){
			public void run(){
				// At 5 seconds the overlay fades back to opaque over 2 seconds, finishing at 7
				// seconds, one second before the switch. The update thread registers it, as it
				// runs the overlay's modifiers.
				final AlphaModifier mm = new AlphaModifier(2f,0f,1f);
				mEngine.runOnUpdateThread(new Runnable(){
					public void run(){
						fadeScreen.registerEntityModifier(mm);
					}
				});
				return;
			}
		}, 5000);
		// Runs on the timer thread, not the UI thread. It finishes this screen first and then
		// starts the story with the fade animations.
		timer.schedule(new TimerTask(){
			public void run(){
				Intent in = new Intent(YuanXiao.this, YuanXiaoStory.class);
				YuanXiao.this.finish();
				YuanXiao.this.startActivity(in);
				YuanXiao.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			}
		}, 8000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the fade and the switch still pending, so a splash left early opens no story.
		timer.cancel();
	}
}
