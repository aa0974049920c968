/*
 * Drives the Option settings screen by tapping screen pixels and checks the result in two places.
 * On screen, its sprites and child scenes are read through reflection. In the app database
 * "YuanXiao", the option and stageInfo tables are read, and the test can seed them, add triggers
 * or change them behind the screen. tapUntilAttached and tapUntilChildScene tap and then keep
 * stepping the launcher until the screen shows the change. settle waits two engine ticks before a
 * check that something did not change. rows flattens each query row into "a|b|c" text so whole
 * tables compare as lists.
 */
package org.welvorix.game.yuanxiaokuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class OptionTest {
	// Screen pixels: centres of the music and sound toggles, credits, reset, back, credits' quit, yes, no.
	private static final float TOGGLE_X = 515, MUSIC_Y = 156, SOUND_Y = 212;
	/**
	 * Each array is an x then a y, handed to tap as pAt[0] and pAt[1].
	 */
	private static final float[] CREDITS = { 400, 268 }, RESET = { 400, 324 }, BACK = { 575, 425 }, QUIT = { 768, 32 }, YES = { 255, 305 }, NO = { 545, 305 };
	private final GameLauncher launcher = new GameLauncher();
	private SQLiteDatabase db;

	@Before
	public void openDatabase() {
		// Opened before the screen starts, so a test can seed rows the screen then reads, and read
		// what it wrote.
		this.db = RuntimeEnvironment.getApplication().openOrCreateDatabase("YuanXiao", Context.MODE_PRIVATE, null);
	}

	@After
	public void tearDown() {
		// Activities are finished before the handle closes, while the screen may still write
		// through its own connection.
		this.launcher.finishAll();
		this.db.close();
	}

	private Option startOption() {
		return (Option) this.launcher.start(new Intent(RuntimeEnvironment.getApplication(), Option.class));
	}

	private void tap(final Activity pActivity, final float[] pAt) {
		Play.tap(pActivity, pAt[0], pAt[1]);
	}

	/**
	 * The toggle swaps one sprite for another on the engine's thread, so the wait ends when the
	 * expected sprite gains a parent rather than right after the tap.
	 */
	private void tapUntilAttached(final Option pOption, final float pY, final String pShown) {
		final Sprite shown = Play.field(pOption, pShown);
		Play.tap(pOption, TOGGLE_X, pY);
		Play.waitUntil(this.launcher, 5000, pShown + " shows", () -> shown.getParent() != null);
	}

	/**
	 * A null pChild waits for the child scene to close, as after quit or a yes/no answer.
	 */
	private void tapUntilChildScene(final Option pOption, final float[] pAt, final Scene pChild) {
		final Scene scene = Play.field(pOption, "mMainScene");
		this.tap(pOption, pAt);
		Play.waitUntil(this.launcher, 5000, "child scene " + pChild, () -> scene.getChildScene() == pChild);
	}

	/** Two engine ticks pass, so every touch queued before has been handled and followed by an update. */
	private void settle(final Option pOption) {
		for(int i = 0; i < 2; i++) {
			final AtomicBoolean ran = new AtomicBoolean();
			pOption.getEngine().runOnUpdateThread(() -> ran.set(true));
			Play.waitUntil(this.launcher, 5000, "a tick", ran::get);
		}
	}

	/**
	 * Every column is read as text and joined with '|'; an option row with ID 0, music 0 and sound
	 * 1 becomes "0|0|1".
	 */
	private List<String> rows(final String pSql) {
		final List<String> rows = new ArrayList<String>();
		try(Cursor c = this.db.rawQuery(pSql, null)) {
			while(c.moveToNext()) {
				final StringBuilder row = new StringBuilder(c.getString(0));
				for(int i = 1; i < c.getColumnCount(); i++) {
					row.append('|').append(c.getString(i));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	/**
	 * Creates the table only if absent and stores one row with ID 0, the values the screen shows
	 * on opening.
	 */
	private void seedOption(final int pMusic, final int pSound) {
		this.db.execSQL("CREATE TABLE IF NOT EXISTS option (ID integer primary key, MusicIsEnabled integer not null, SoundIsEnabled integer not null);");
		this.db.execSQL("insert into option values(?, ?, ?)", new Object[] { 0, pMusic, pSound });
	}

	/**
	 * Rows as a reset leaves them: i = 5 gives "5|2_2|0|00:00|0", and only i = 0 gets ENABLED 1.
	 */
	private static List<String> freshStages() {
		final List<String> stages = new ArrayList<String>();
		for(int i = 0; i < 16; i++) {
			stages.add(i + "|" + (i / 4 + 1) + "_" + (i % 4 + 1) + "|" + (i == 0 ? 1 : 0) + "|00:00|0");
		}
		return stages;
	}

	@Test
	public void musicTapsWriteTheTableAndTitlePlaysAsItSays() {
		Option option = this.startOption();
		assertNull(Play.<Sprite>field(option, "musicOff").getParent());
		this.tapUntilAttached(option, MUSIC_Y, "musicOff");
		assertNull(Play.<Sprite>field(option, "musicOn").getParent());
		assertEquals(List.of("0|0|1"), this.rows("select * from option"));
		Play.key(option, KeyEvent.KEYCODE_BACK);
		final Title silent = this.launcher.waitFor(Title.class, 5000);
		assertFalse(Play.<Music>field(silent, "music").isPlaying());

		// Tapping 400,426 on Title opens Option again, as the waitFor below requires.
		Play.tap(silent, 400, 426);
		option = this.launcher.waitFor(Option.class, 5000);
		assertNull(Play.<Sprite>field(option, "musicOn").getParent());
		this.tapUntilAttached(option, MUSIC_Y, "musicOn");
		assertNull(Play.<Sprite>field(option, "musicOff").getParent());
		assertEquals(List.of("0|1|1"), this.rows("select * from option"));
		Play.key(option, KeyEvent.KEYCODE_BACK);
		assertTrue(Play.<Music>field(this.launcher.waitFor(Title.class, 5000), "music").isPlaying());
	}

	@Test
	public void soundTapsWriteTheTableAndWithSoundOffButtonsAreSilent() {
		Option option = this.startOption();
		this.tapUntilAttached(option, SOUND_Y, "soundOff");
		assertNull(Play.<Sprite>field(option, "soundOn").getParent());
		assertEquals(List.of("0|1|0"), this.rows("select * from option"));
		// The tap that turns sound off still plays its click.
		assertTrue("turning sound off still clicks", Play.<Sound>field(option, "btnSound").isPlaying());
		this.launcher.finishAll();

		// A fresh screen, so the stored sound-off value is what it reads. Credits, quit, reset, no
		// and the sound-on tap all stay silent; only the music tap after sound is back on clicks.
		option = this.startOption();
		final Sound click = Play.field(option, "btnSound");
		assertNull(Play.<Sprite>field(option, "soundOn").getParent());
		this.tapUntilChildScene(option, CREDITS, Play.field(option, "mCreditScene"));
		this.tapUntilChildScene(option, QUIT, null);
		this.tapUntilChildScene(option, RESET, Play.field(option, "mPauseScene"));
		this.tapUntilChildScene(option, NO, null);
		this.tapUntilAttached(option, SOUND_Y, "soundOn");
		assertNull(Play.<Sprite>field(option, "soundOff").getParent());
		assertEquals(List.of("0|1|1"), this.rows("select * from option"));
		assertFalse(click.isPlaying());
		this.tapUntilAttached(option, MUSIC_Y, "musicOff");
		assertTrue(click.isPlaying());
	}

	@Test
	public void creditsOpenOverTheSettingsWhichTakeNoTapsUntilQuitClosesThem() {
		final Option option = this.startOption();
		final Scene scene = Play.field(option, "mMainScene");
		final Scene credits = Play.field(option, "mCreditScene");
		// While credits cover the settings, taps on both toggles, reset and back must change
		// nothing. settle makes sure those touches were handled before the checks.
		this.tapUntilChildScene(option, CREDITS, credits);
		Play.tap(option, TOGGLE_X, MUSIC_Y);
		Play.tap(option, TOGGLE_X, SOUND_Y);
		this.tap(option, RESET);
		this.tap(option, BACK);
		this.settle(option);
		assertSame(credits, scene.getChildScene());
		this.tapUntilChildScene(option, QUIT, null);
		this.settle(option);
		assertNotNull(Play.<Sprite>field(option, "musicOn").getParent());
		assertNotNull(Play.<Sprite>field(option, "soundOn").getParent());
		assertEquals(List.of("0|1|1"), this.rows("select * from option"));
		// Back was tapped under the credits, yet the screen is still not finishing.
		assertFalse(option.isFinishing());
	}

	@Test
	public void resetAsksFirstNoKeepsEverythingYesReseedsBothTables() {
		// Both values seeded off, so the "0|1|1" after yes shows reset rewrote the option row.
		this.seedOption(0, 0);
		final Option option = this.startOption();
		final Scene question = Play.field(option, "mPauseScene");
		this.tapUntilChildScene(option, RESET, question);
		this.tapUntilChildScene(option, NO, null);
		assertEquals(List.of("0|0|0"), this.rows("select * from option"));
		// No leaves the stageInfo table uncreated; sqlite_master has no row with that name.
		assertEquals(List.of(), this.rows("select name from sqlite_master where name = 'stageInfo'"));

		this.tapUntilChildScene(option, RESET, question);
		this.tapUntilChildScene(option, YES, null);
		assertEquals(List.of("0|1|1"), this.rows("select * from option"));
		assertEquals(freshStages(), this.rows("select ID, STAGE, ENABLED, BESTTIME, LEVEL from stageInfo order by ID"));
	}

	@Test
	public void backButtonAndBackKeyOpenTitleAndFinish() {
		final Option byButton = this.startOption();
		this.tap(byButton, BACK);
		this.launcher.waitFor(Title.class, 5000);
		assertTrue(byButton.isFinishing());

		final Option byKey = this.startOption();
		Play.key(byKey, KeyEvent.KEYCODE_BACK);
		this.launcher.waitFor(Title.class, 5000);
		assertTrue(byKey.isFinishing());
		assertFalse("the process was killed", ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void aToggleWritesOnlyItsOwnColumnOnlyOncePerTapAndOnlyWhenTheStoredValueDiffers() {
		// The trigger inserts the row ID into writes on every update of option, so writes counts
		// updates however they happen.
		this.seedOption(1, 0);
		this.db.execSQL("create table writes (id integer)");
		this.db.execSQL("create trigger counted after update on option begin insert into writes values (new.ID); end");
		final Option option = this.startOption();
		assertNull(Play.<Sprite>field(option, "musicOff").getParent());
		assertNull(Play.<Sprite>field(option, "soundOn").getParent());

		this.tapUntilAttached(option, MUSIC_Y, "musicOff");
		assertEquals(List.of("0|0|0"), this.rows("select * from option"));
		this.tapUntilAttached(option, SOUND_Y, "soundOn");
		assertEquals(List.of("0|0|1"), this.rows("select * from option"));
		this.settle(option);
		// After both swaps the main scene still holds 9 children.
		assertEquals(9, Play.<Scene>field(option, "mMainScene").getChildCount());
		assertEquals(List.of("0", "0"), this.rows("select * from writes"));

		// Changes the stored music value behind the screen, which still shows musicOff, and fires
		// the trigger a third time. The tap that follows shows musicOn, but the stored value is
		// already 1, so it must not write. writes stays at 3: two taps plus this update.
		this.db.execSQL("update option set MusicIsEnabled = ?", new Object[] { 1 });
		this.tapUntilAttached(option, MUSIC_Y, "musicOn");
		this.settle(option);
		assertEquals(List.of("0|1|1"), this.rows("select * from option"));
		assertEquals(3, this.rows("select * from writes").size());
	}

	@Test
	public void resetWipesTheProgressAPlayerHad() {
		// Seeds progress a player could have: the first 7 stages open, the first 6 with times
		// "01:10" to "01:15" and levels 1, 2, 3 repeating. Yes must bring all 16 rows back to
		// freshStages.
		this.db.execSQL("CREATE TABLE IF NOT EXISTS stageInfo (ID integer primary key AUTOINCREMENT, STAGE text not null, ENABLED integer not null, BESTTIME text not null, LEVEL integer not null);");
		for(int i = 0; i < 16; i++) {
			this.db.execSQL("insert into stageInfo values(?, ?, ?, ?, ?)", new Object[] { i, (i / 4 + 1) + "_" + (i % 4 + 1), i < 7 ? 1 : 0, i < 6 ? "01:" + (10 + i) : "00:00", i < 6 ? i % 3 + 1 : 0 });
		}
		final Option option = this.startOption();
		this.tapUntilChildScene(option, RESET, Play.field(option, "mPauseScene"));
		this.tapUntilChildScene(option, YES, null);
		assertEquals(freshStages(), this.rows("select ID, STAGE, ENABLED, BESTTIME, LEVEL from stageInfo order by ID"));
	}
}
