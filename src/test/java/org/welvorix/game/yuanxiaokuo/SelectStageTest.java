/*
 * Covers the stage select screen: which cards open, the times and medals they show, taps versus
 * slow presses, dragging the camera, scaling on a smaller screen, back key and button, and menu
 * music. Progress is seeded through save before the screen starts, or left absent so the screen
 * seeds it. The database opens lazily, so a test that reads only afterwards sees the tables the
 * screen made. timeOn and texts find Text entities in the main scene, by position or by count.
 * drag splits a travel into strokes that fit the 800-pixel-wide screen and then waits for the
 * camera's exact x.
 */
package org.welvorix.game.yuanxiaokuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Arrays;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SelectStageTest {
	/**
	 * Index i is row ID i and card i + 1.
	 */
	private static final String[] IDS = { "1_1", "1_2", "1_3", "1_4", "2_1", "2_2", "2_3", "2_4", "3_1", "3_2", "3_3", "3_4", "4_1", "4_2", "4_3", "4_4" };
	private final GameLauncher launcher = new GameLauncher();
	private SQLiteDatabase db;

	@After
	public void tearDown() {
		this.launcher.finishAll();
		if(this.db != null) {
			this.db.close();
		}
	}

	/**
	 * Opened on first use, after the screen may already have created and seeded the tables.
	 */
	private SQLiteDatabase db() {
		if(this.db == null) {
			this.db = RuntimeEnvironment.getApplication().openOrCreateDatabase("YuanXiao", Context.MODE_PRIVATE, null);
		}
		return this.db;
	}

	private SelectStage start() {
		return (SelectStage) this.launcher.start(new Intent(RuntimeEnvironment.getApplication(), SelectStage.class));
	}

	private static Sprite card(final SelectStage pSelect, final int pN) {
		return Play.field(pSelect, "stage" + pN);
	}

	private static float cameraX(final SelectStage pSelect) {
		return Play.<Camera>field(pSelect, "mCamera").getMinX();
	}

	/** Saves progress before the screen opens: ENABLED and LEVEL per row, best time "NN:NN" for row N. */
	private void save(final int[] pEnabled, final int[] pLevel) {
		this.db().execSQL("CREATE TABLE IF NOT EXISTS stageInfo (ID integer primary key AUTOINCREMENT, STAGE text not null, "
				+ "ENABLED integer not null, BESTTIME text not null, LEVEL integer not null);");
		// Clears earlier rows so each call stores exactly 16; row i gets best time i + 1 twice, so
		// row 3 gets "04:04".
		this.db().execSQL("delete from stageInfo");
		for(int i = 0; i < 16; i++) {
			this.db().execSQL("insert into stageInfo values(?, ?, ?, ?, ?)", new Object[] { i, IDS[i], pEnabled[i], String.format("%02d:%02d", i + 1, i + 1), pLevel[i] });
		}
	}

	/** The best time shown under card N, or null when none shows there. */
	private static String timeOn(final SelectStage pSelect, final int pN) {
		final Scene scene = Play.field(pSelect, "mMainScene");
		final Sprite card = card(pSelect, pN);
		for(int i = 0; i < scene.getChildCount(); i++) {
			final Entity child = scene.getChild(i);
			// A card's time sits 50 right of and 344 below its corner; the float comparison is
			// exact.
			if(child instanceof Text && child.getX() == card.getX() + 50 && child.getY() == card.getY() + 344) {
				return ((Text) child).getText();
			}
		}
		return null;
	}

	private static int texts(final SelectStage pSelect) {
		final Scene scene = Play.field(pSelect, "mMainScene");
		int count = 0;
		for(int i = 0; i < scene.getChildCount(); i++) {
			count += scene.getChild(i) instanceof Text ? 1 : 0;
		}
		return count;
	}

	/** Drags below the cards, the finger travelling pTravel pixels to the left (negative: right), in strokes of at most 780. */
	private void drag(final SelectStage pSelect, final float pTravel, final float pExpectedCameraX) {
		// A travel of 4000 goes as five strokes of 780 and one of 100. A positive stroke starts at
		// x 790 and ends 780 further left; a negative one starts at 10 and moves right. All
		// strokes run at y 400, below the cards.
		for(float left = pTravel; left != 0;) {
			final float step = Math.max(-780, Math.min(780, left));
			final float from = step > 0 ? 790 : 10;
			Play.touch(pSelect, MotionEvent.ACTION_DOWN, from, 400);
			Play.touch(pSelect, MotionEvent.ACTION_MOVE, from - step, 400);
			Play.touch(pSelect, MotionEvent.ACTION_UP, from - step, 400);
			left -= step;
		}
		Play.waitUntil(this.launcher, 3000, "camera at " + pExpectedCameraX, () -> cameraX(pSelect) == pExpectedCameraX);
	}

	@Test
	public void firstRunSeedsSixteenRowsAndOnlyTheFirstCardIsOpen() {
		final SelectStage select = this.start();
		try(Cursor cursor = this.db().rawQuery("select STAGE, ENABLED, BESTTIME, LEVEL from stageInfo order by ID", null)) {
			assertEquals(16, cursor.getCount());
			for(int i = 0; cursor.moveToNext(); i++) {
				assertEquals(IDS[i], cursor.getString(0));
				assertEquals(i == 0 ? 1 : 0, cursor.getInt(1));
				assertEquals("00:00", cursor.getString(2));
				assertEquals(0, cursor.getInt(3));
			}
		}
		final Scene scene = Play.field(select, "mMainScene");
		for(int n = 1; n <= 16; n++) {
			assertSame(scene, card(select, n).getParent());
			assertEquals(30 + 228 * (n - 1), card(select, n).getX(), 0f);
			assertEquals(25, card(select, n).getY(), 0f);
			assertEquals(n == 1 ? 1f : 0.4f, card(select, n).getAlpha(), 0f);
			assertEquals(n == 1, scene.unregisterTouchArea(card(select, n)));
		}
		assertEquals("00:00", timeOn(select, 1));
		assertEquals(1, texts(select));
		assertNull(Play.field(select, "metal1"));
	}

	@Test
	public void aQuickTapOnAnOpenCardOpensItsStoryButASlowPressOrALockedCardDoNot() {
		final SelectStage select = this.start();
		Play.touch(select, MotionEvent.ACTION_DOWN, 130, 190);
		// The press counts as slow only after the screen recorded its start in touch; 400 ms then
		// pass before the release.
		Play.waitUntil(this.launcher, 3000, "the press is taken", () -> Play.<Long>field(select, "touch") != 0);
		Play.run(this.launcher, 400);
		Play.touch(select, MotionEvent.ACTION_UP, 130, 190);
		// x 358 falls on card 2, which is locked.
		Play.tap(select, 358, 190);
		// A 10-pixel drag must not open a card. It leaves the camera at 10, so the tap at 120
		// lands on world x 130, inside card 1.
		this.drag(select, 10, 10);
		assertFalse(select.isFinishing());
		assertSame(select, this.launcher.current());

		Play.tap(select, 120, 190);
		this.launcher.waitFor(Dialog1_1.class, 3000);
		assertTrue(select.isFinishing());
	}

	@Test
	public void aDragScrollsTheCameraByTheFingersTravelAndTheBackgroundFollows() {
		final SelectStage select = this.start();
		// The finger moves 300 left in two moves, and the camera and background both end at x 300.
		Play.touch(select, MotionEvent.ACTION_DOWN, 600, 400);
		Play.touch(select, MotionEvent.ACTION_MOVE, 450, 400);
		Play.touch(select, MotionEvent.ACTION_MOVE, 300, 400);
		Play.touch(select, MotionEvent.ACTION_UP, 300, 400);
		Play.waitUntil(this.launcher, 3000, "camera moved by 300", () -> cameraX(select) == 300);
		assertEquals(300, Play.<Sprite>field(select, "back").getX(), 0f);
	}

	@Test
	public void theBackKeyAndTheBackButtonOpenTheTitle() {
		SelectStage select = this.start();
		Play.key(select, KeyEvent.KEYCODE_BACK);
		this.launcher.waitFor(Title.class, 3000);
		assertTrue(select.isFinishing());
		assertFalse("the process was killed", ShadowProcess.wasKilled(android.os.Process.myPid()));
		this.launcher.finishAll();

		select = this.start();
		// The back button sits at 400,455. The 300 ms run afterwards checks that this one tap
		// opened only one Title.
		Play.tap(select, 400, 455);
		final Title title = this.launcher.waitFor(Title.class, 3000);
		assertTrue(select.isFinishing());
		Play.run(this.launcher, 300);
		assertSame("one tap opens one title screen", title, this.launcher.current());
	}

	@Test
	public void menuMusicPlaysAsTheOptionSaysAndStopsWithTheScreen() {
		final SelectStage select = this.start();
		final Music music = Play.field(select, "music");
		assertTrue(music.isPlaying());
		this.launcher.finishAll();
		assertFalse(music.isPlaying());

		// The option row exists by now, created when the screen first started.
		this.db().execSQL("update option set MusicIsEnabled = ?", new Object[] { 0 });
		assertFalse(Play.<Music>field(this.start(), "music").isPlaying());
	}

	@Test
	@Config(qualifiers = "w640dp-h384dp-land-mdpi")
	public void onASmallerScreenTheCardsScaleDownAndStillOpen() {
		final SelectStage select = this.start();
		assertEquals(24, card(select, 1).getX(), 0f);
		assertEquals(160, card(select, 1).getWidth(), 0.01f);
		assertEquals(24 + 228 * 0.8f, card(select, 2).getX(), 0.01f);
		Play.tap(select, 96, 152);
		this.launcher.waitFor(Dialog1_1.class, 3000);
	}

	@Test
	public void eachRowOpensOrLocksItsOwnCardAndOnlyOpenCardsShowTheirTime() {
		for(int parity = 0; parity < 2; parity++) {
			final int[] enabled = new int[16];
			final int[] level = new int[16];
			for(int i = 0; i < 16; i++) {
				// Parity 0 opens the even rows and parity 1 the odd ones; row 0 is always open.
				// Locked rows get level 3, so no medal may show on them even with a level stored.
				enabled[i] = i == 0 || i % 2 == parity ? 1 : 0;
				level[i] = 3 - 3 * enabled[i];
			}
			this.save(enabled, level);
			final SelectStage select = this.start();
			final Scene scene = Play.field(select, "mMainScene");
			int open = 0;
			for(int n = 1; n <= 16; n++) {
				final boolean on = enabled[n - 1] == 1;
				open += enabled[n - 1];
				assertEquals("card " + n, on ? 1f : 0.4f, card(select, n).getAlpha(), 0f);
				assertEquals("card " + n, on, scene.unregisterTouchArea(card(select, n)));
				assertEquals("card " + n, on ? String.format("%02d:%02d", n, n) : null, timeOn(select, n));
				assertNull("card " + n, Play.field(select, "metal" + n));
			}
			assertEquals(open, texts(select));
			this.launcher.finishAll();
		}
	}

	@Test
	public void eachOpenCardOpensItsOwnStory() throws Exception {
		final int[] all = new int[16];
		Arrays.fill(all, 1);
		this.save(all, new int[16]);
		for(int n = 1; n <= 16; n++) {
			final SelectStage select = this.start();
			final float cardX = 30 + 228 * (n - 1);
			// The camera puts the card 300 from the left edge, clamped to 0 to 2878. Card 16 at
			// 3450 gives 2878 and a tap at 672; card 2 at 258 clamps to 0 and taps at 358.
			final float cameraX = Math.max(0, Math.min(3678 - 800, cardX - 300));
			if(cameraX > 0) {
				this.drag(select, cameraX, cameraX);
			}
			Play.tap(select, cardX - cameraX + 100, 190);
			// The expected activity is found by name, "Dialog" plus the stage id, in Title's
			// package.
			this.launcher.waitFor(Class.forName(Title.class.getPackage().getName() + ".Dialog" + IDS[n - 1]).asSubclass(Activity.class), 5000);
			assertTrue(select.isFinishing());
			this.launcher.finishAll();
		}
	}

	@Test
	public void eachOpenCardShowsTheMedalOfItsLevel() {
		final int[] all = new int[16];
		Arrays.fill(all, 1);
		final String[] medals = { null, "bronze", "silver", "golden" };
		for(int k = 0; k < 4; k++) {
			final int[] level = new int[16];
			for(int i = 0; i < 16; i++) {
				// Shifting by k gives every card every level once over the four rounds; level 0
				// means no medal.
				level[i] = (i + k) % 4;
			}
			this.save(all, level);
			final SelectStage select = this.start();
			for(int n = 1; n <= 16; n++) {
				final Sprite medal = Play.field(select, "metal" + n);
				final String name = medals[level[n - 1]];
				if(name == null) {
					assertNull("card " + n, medal);
					continue;
				}
				assertSame("card " + n, Play.field(select, name + "TextureRegion"), medal.getTextureRegion());
				assertSame(Play.field(select, "mMainScene"), medal.getParent());
				// A medal sits 15 right of and 16 below its card's corner.
				assertEquals(card(select, n).getX() + 15, medal.getX(), 0f);
				assertEquals(card(select, n).getY() + 16, medal.getY(), 0f);
			}
			this.launcher.finishAll();
		}
	}

	@Test
	public void scrollingStopsAtBothEndsOfTheCanvas() {
		final SelectStage select = this.start();
		final Sprite back = Play.field(select, "back");
		this.drag(select, 4000, 3678 - 800);
		assertEquals(3678 - 800, back.getX(), 0f);
		this.drag(select, -100, 3678 - 900);
		this.drag(select, -4000, 0);
		assertEquals(0, back.getX(), 0f);
		this.drag(select, 100, 100);
	}
}
