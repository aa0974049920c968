/*
 * Drives the launcher screen through a GameLauncher that each test starts from and that tearDown
 * closes, so no screen outlives a test. One test checks the layout, the fade of the overlay sprite
 * and the timed hand-off to the story. The other checks that Back ends the splash and cancels that
 * hand-off.
 */
package org.welvorix.game.yuanxiaokuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.google.ads.AdView;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	private final GameLauncher launcher = new GameLauncher();

	@After
	public void tearDown() {
		this.launcher.finishAll();
	}

	@Test
	public void splashFadesInUnderTheBannerThenOpensTheStoryAfterEightSeconds() {
		final long started = System.currentTimeMillis();
		final YuanXiao splash = (YuanXiao) this.launcher.startLauncherActivity();
		// The content view holds one frame whose first child is the render view and whose second
		// is the ad banner; a later child of a FrameLayout is drawn on top, so the banner sits
		// over the game.
		final FrameLayout frame = (FrameLayout) ((FrameLayout) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(frame.getChildAt(0) instanceof RenderSurfaceView);
		assertTrue(frame.getChildAt(1) instanceof AdView);

		final Sprite fadeScreen = Play.field(splash, "fadeScreen");
		Play.waitUntil(this.launcher, 3000, "the overlay fades out", () -> fadeScreen.getAlpha() == 0f);

		// The story may not open before 8000 ms of wall time, and 12000 ms is the upper bound; by
		// then the overlay is back at alpha 1.
		this.launcher.waitFor(YuanXiaoStory.class, 12000);
		assertTrue(System.currentTimeMillis() - started >= 8000);
		assertTrue(splash.isFinishing());
		assertEquals(1f, fadeScreen.getAlpha(), 0f);
	}

	@Test
	public void backOnTheSplashLeavesAndNoStoryOpensLater() {
		final YuanXiao splash = (YuanXiao) this.launcher.startLauncherActivity();
		Play.run(this.launcher, 1000);
		Play.key(splash, KeyEvent.KEYCODE_BACK);
		Play.waitUntil(this.launcher, 2000, "the splash closes", () -> this.launcher.current() == null);
		// Eight more seconds pass, which is longer than the splash delay, so a timer left running
		// would have opened the story here.
		Play.run(this.launcher, 8000);
		assertNull(this.launcher.current());
	}
}
