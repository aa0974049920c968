/*
 * Tests the title screen and the shared music behaviour. On a first run the title seeds the option
 * table of the YuanXiao database, and its flags then decide whether the music plays and whether
 * the button sound is heard. Taps at fixed points open stage select or the options, and Back
 * raises a quit question whose no and yes answers are both checked. Another test builds the title,
 * story and stage select screens with Robolectric controllers and steps them through pause, stop,
 * restart and resume to check their music.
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

import java.util.Arrays;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.scene.Scene;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class TitleTest {
	private final GameLauncher launcher = new GameLauncher();

	@After
	public void tearDown() {
		this.launcher.finishAll();
	}

	private Title startTitle() {
		return (Title) this.launcher.start(new Intent(RuntimeEnvironment.getApplication(), Title.class));
	}

	@Test
	public void firstRunSeedsTheOptionsAndMusicAndSoundFollowThem() {
		final Title title = this.startTitle();
		final SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("YuanXiao", Context.MODE_PRIVATE, null);
		// A fresh run leaves one option row, with ID 0 and both music and sound on (1).
		try(Cursor cursor = db.rawQuery("select ID, MusicIsEnabled, SoundIsEnabled from option", null)) {
			assertEquals(1, cursor.getCount());
			cursor.moveToFirst();
			assertEquals(0, cursor.getInt(0));
			assertEquals(1, cursor.getInt(1));
			assertEquals(1, cursor.getInt(2));
		}
		assertTrue(Play.<Music>field(title, "music").isPlaying());
		this.launcher.finishAll();

		// Both flags are turned off before a new title starts, so neither the music nor the option
		// button's sound may play.
		db.execSQL("update option set MusicIsEnabled = 0, SoundIsEnabled = 0");
		db.close();
		final Title silent = this.startTitle();
		assertFalse(Play.<Music>field(silent, "music").isPlaying());
		Play.tap(silent, 400, 426);
		this.launcher.waitFor(Option.class, 2000);
		assertFalse("the button clicked with sound off", Play.<Sound>field(silent, "sound").isPlaying());
	}

	/** The title, the story and stage select alike, as the player goes Home and comes back. */
	@Test
	public void theMusicPausesWhileThePlayerIsAwayAndPlaysOnReturn() {
		for(final Class<? extends Activity> screen : Arrays.asList(Title.class, YuanXiaoStory.class, SelectStage.class)) {
			// setup() runs the screen up to resumed; pause and stop stand for leaving with Home,
			// and restart and resume for coming back.
			final ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			final Music music = Play.field(controller.get(), "music");
			controller.pause().stop();
			assertFalse(screen.getSimpleName(), music.isPlaying());
			controller.restart().resume();
			assertTrue(screen.getSimpleName(), music.isPlaying());
			// Each controller is destroyed before the next screen is built.
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void startOpensStageSelect() {
		final Title title = this.startTitle();
		// (400, 366) is the start button, and (400, 426) is the option button.
		Play.tap(title, 400, 366);
		this.launcher.waitFor(SelectStage.class, 2000);
		assertTrue(title.isFinishing());
		assertFalse("the process was killed", ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void optionOpensTheOptions() {
		final Title title = this.startTitle();
		Play.tap(title, 400, 426);
		this.launcher.waitFor(Option.class, 2000);
		assertTrue(title.isFinishing());
	}

	@Test
	public void backAsksBeforeQuittingNoStaysAndYesQuits() {
		final Title title = this.startTitle();
		final Scene scene = Play.field(title, "mMainScene");
		Play.key(title, KeyEvent.KEYCODE_BACK);
		assertSame(Play.field(title, "mQuitScene"), scene.getChildScene());

		// While the question shows, a tap on the start button's spot does nothing; (485, 305)
		// answers no and (315, 305) answers yes.
		Play.tap(title, 400, 366);
		Play.tap(title, 485, 305);
		Play.waitUntil(this.launcher, 2000, "no closes the question", () -> scene.getChildScene() == null);
		assertFalse(title.isFinishing());

		Play.key(title, KeyEvent.KEYCODE_BACK);
		Play.tap(title, 315, 305);
		Play.waitUntil(this.launcher, 2000, "yes quits", title::isFinishing);
		// Yes stops the music, and the title closes, leaving no current activity.
		assertFalse(Play.<Music>field(title, "music").isPlaying());
		Play.waitUntil(this.launcher, 2000, "the title closes", () -> this.launcher.current() == null);
		assertNull(this.launcher.current());
	}
}
