/*
 * Tests the end of a level: reaching the goal, the win panel, and what a win writes to the
 * stageInfo table of the YuanXiao database. Each test seeds the tables through Level, opens its
 * own connection to read and preset stage rows, and plays to the goal with winOn, which can also
 * fix how many of 8 beans the run counts. whenButtonsTakeTaps then waits until the panel's buttons
 * accept taps: (338, 381) for stage select, (431, 381) for restart and (521, 381) for the next
 * stage. The tests cover the panel's order, the score, the medal, the stored best time and level,
 * unlocking, and the last stage.
 */
package org.welvorix.game.yuanxiaokuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;

import java.util.Arrays;
import java.util.Set;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WinTest {
	private final Level level = new Level();
	private SQLiteDatabase db;

	@Before
	public void setUp() {
		this.level.seedTables();
		this.db = RuntimeEnvironment.getApplication().openOrCreateDatabase("YuanXiao", Context.MODE_PRIVATE, null);
	}

	@After
	public void tearDown() {
		this.level.launcher.finishAll();
		this.db.close();
	}

	/** ENABLED, BESTTIME and LEVEL of a stage's row. */
	private String record(final String pStage) {
		// For a locked row that was never played, this returns "0 00:00 0".
		try(Cursor cursor = this.db.rawQuery("select ENABLED, BESTTIME, LEVEL from stageInfo where STAGE = ?", new String[] { pStage })) {
			cursor.moveToFirst();
			return cursor.getInt(0) + " " + cursor.getString(1) + " " + cursor.getInt(2);
		}
	}

	private void store(final String pStage, final String pBestTime, final int pLevel) {
		// This also enables the row, so a preset best time and level are in place before the stage
		// opens.
		this.db.execSQL("update stageInfo set ENABLED = 1, BESTTIME = ?, LEVEL = ? where STAGE = ?", new Object[] { pBestTime, pLevel, pStage });
	}

	/** Tilts the ball right to the goal; pBeansEaten, when not null, is what the run counts as eaten of 8 by the time it gets there. */
	private void winOn(final Activity pStage, final Integer pBeansEaten) {
		this.level.tilt(5, 0);
		if(pBeansEaten != null) {
			this.level.until(10000, "past the beans", () -> Play.<AnimatedSprite>field(pStage, "player").getX() > 900);
			// The counts are set only once the ball is past x 900, beyond the beans, so eating
			// during the run cannot change them.
			Play.setField(pStage, "beanTotal", 8);
			Play.setField(pStage, "beanCount", pBeansEaten);
		}
		// active turns true at the goal, and the win panel then becomes the scene's child scene.
		this.level.until(10000, "the goal", () -> Play.<Boolean>field(pStage, "active"));
		this.level.until(4000, "the win panel", () -> Play.<Scene>field(pStage, "scene").getChildScene() == Play.field(pStage, "mWinScene"));
	}

	/** The goal's picture atlas is among those loaded in the stage's engine. */
	private static boolean goalAtlasLoaded(final BaseGameActivity pStage) {
		return Play.<Set<?>>field(pStage.getEngine().getTextureManager(), "mTexturesLoaded").contains(Play.field(pStage, "winSpritePngTexture"));
	}

	private void whenButtonsTakeTaps(final Activity pStage) {
		// passBtn3 is the last button to be attached, and the 700 ms after it let the buttons
		// start taking taps.
		this.level.until(6000, "the buttons", () -> Play.<Sprite>field(pStage, "passBtn3").getParent() != null);
		this.level.play(700);
	}

	@Test
	public void theBallFadesAtTheGoalThenThePanelShowsTheRunInTurnAndItsButtonsWaitForIt() {
		final Stage stage = this.level.open(Stage.class, "1_1");
		final ChangeableText clock = Play.field(stage, "timeText");
		final AnimatedSprite player = Play.field(stage, "player");
		this.level.tilt(5, 0);
		this.level.until(10000, "the goal", () -> Play.<Boolean>field(stage, "active"));
		// After the goal the ball fades, and the panel does not appear until the ball has faded to
		// 0 and is hidden.
		this.level.until(1000, "the fading", () -> player.getAlpha() < 1f && player.getAlpha() > 0f);
		assertNull(Play.<Scene>field(stage, "scene").getChildScene());
		this.winOn(stage, null);
		assertEquals(0f, player.getAlpha(), 0f);
		assertFalse(player.isVisible());

		final CameraScene panel = Play.field(stage, "mWinScene");
		final Sprite win = Play.field(stage, "win");
		// The win sprite grows in to scale 1 before any line shows.
		this.level.until(1500, "the panel grows in", () -> win.getParent() == panel && win.getScale() == 1f);
		final String[] lines = { "winInfo1", "winInfo2", "winInfo3", "winInfo4", "winTerrific", "passBtn1" };
		// Each line must be attached to the panel while the next is still detached, so the lines
		// show strictly in array order, ending with the first button.
		for(int i = 0; i < lines.length - 1; i++) {
			final Entity next = Play.field(stage, lines[i + 1]);
			final Entity line = Play.field(stage, lines[i]);
			this.level.until(1500, lines[i] + " shows", () -> line.getParent() == panel);
			assertNull(lines[i + 1] + " waits its turn", next.getParent());
		}
		// These are the seconds of the run's "mm:ss", which holds while the run is under a minute.
		final int seconds = Integer.parseInt(clock.getText().substring(3));
		assertEquals(clock.getText(), Play.<Text>field(stage, "winInfo1").getText());
		assertEquals(clock.getText(), Play.<Text>field(stage, "winInfo2").getText());
		assertEquals("03/03", Play.<Text>field(stage, "winInfo3").getText());
		// The score uses integer arithmetic. 1600 * 640 / 100000 is 10, and halved it is 5, so for
		// 3 beans and a 4 s run the score is (9 - 4 + 5) * 1000 + 3 * 500 = 11500.
		assertEquals(String.valueOf((3 * 3 - seconds + 1600 * 640 / 100000 / 2) * 1000 + 3 * 500), Play.<Text>field(stage, "winInfo4").getText());

		this.level.until(1500, "the buttons", () -> Play.<Sprite>field(stage, "passBtn1").getParent() == panel);
		// A tap on select 300 ms after the first button shows is ignored; another tap 500 ms later
		// opens stage select.
		Play.tap(stage, 338, 381);
		this.level.play(300);
		assertFalse("the select button waits for 4.5 s", stage.isFinishing());
		this.level.play(500);
		Play.tap(stage, 338, 381);
		this.level.launcher.waitFor(SelectStage.class, 3000);
	}

	@Test
	public void aWinRecordsTheTimeAndMedalAndOpensTheNextStageWhoseStoryNextPlays() {
		final Stage stage = this.level.open(Stage.class, "1_1");
		assertEquals("0 00:00 0", this.record("1_2"));
		this.winOn(stage, null);
		this.whenButtonsTakeTaps(stage);
		// The won row holds ENABLED 1, the run's time and LEVEL 3 for all 3 beans. The 1_2 row is
		// now enabled but otherwise untouched.
		assertEquals("1 " + Play.<Text>field(stage, "winInfo1").getText() + " 3", this.record("1_1"));
		assertEquals("1 00:00 0", this.record("1_2"));
		Play.tap(stage, 521, 381);
		// Next leads through Dialog1_2, and stage select then shows stage 2 at full alpha.
		this.level.launcher.waitFor(Dialog1_2.class, 3000);
		this.level.launcher.finishAll();
		final SelectStage select = (SelectStage) this.level.launcher.start(new android.content.Intent(RuntimeEnvironment.getApplication(), SelectStage.class));
		assertEquals(1f, Play.<Sprite>field(select, "stage2").getAlpha(), 0f);
	}

	@Test
	public void restartReopensTheLevelInTheOtherCopy() {
		final Stage stage = this.level.open(Stage.class, "1_1");
		// The goal's atlas must be loaded in each copy, so a restart loads it again.
		assertTrue(goalAtlasLoaded(stage));
		this.winOn(stage, null);
		this.whenButtonsTakeTaps(stage);
		// Restart goes from Stage to Stage1 and, after a second win, back to Stage, both times
		// with the map and stage of 1_1.
		Play.tap(stage, 431, 381);
		final Stage1 again = this.level.launcher.waitFor(Stage1.class, 3000);
		assertEquals("tmx/stage1_1.tmx", again.getIntent().getStringExtra("MAP"));
		assertEquals("1_1", again.getIntent().getStringExtra("STAGE"));
		assertTrue(goalAtlasLoaded(again));
		this.winOn(again, null);
		this.whenButtonsTakeTaps(again);
		Play.tap(again, 431, 381);
		assertEquals("1_1", this.level.launcher.waitFor(Stage.class, 3000).getIntent().getStringExtra("STAGE"));
	}

	@Test
	public void backOnThePanelLeavesTheStageAsAfterDeathInBothCopies() {
		for(final Class<? extends Activity> copy : Arrays.asList(Stage.class, Stage1.class)) {
			final Activity stage = this.level.open(copy, "1_1");
			this.winOn(stage, null);
			Play.key(stage, KeyEvent.KEYCODE_BACK);
			// Back leaves the panel in place and finishes the stage, in both copies.
			assertSame(Play.field(stage, "mWinScene"), Play.<Scene>field(stage, "scene").getChildScene());
			assertTrue(stage.isFinishing());
			this.level.launcher.finishAll();
		}
	}

	@Test
	public void theMedalFollowsTheBeansEatenAndTheStoredLevelOnlyRises() {
		// Each row gives the beans eaten of 8, the one medal sprite expected on the panel and the
		// stored LEVEL. The runs share the database, so once the 8-bean run stores 3, the lower
		// medals of later runs leave 3 in place.
		final Object[][] runs = { { 8, "winTerrific", "3" }, { 1, "winPass", "3" }, { 2, "winGood", "3" }, { 4, "winGreat", "3" } };
		for(final Object[] run : runs) {
			final Stage stage = this.level.open(Stage.class, "1_1");
			this.winOn(stage, (Integer) run[0]);
			this.whenButtonsTakeTaps(stage);
			for(final String medal : new String[] { "winPass", "winGood", "winGreat", "winTerrific" }) {
				// Exactly the expected medal is attached: 1 bean gives pass, 2 good, 4 great and 8
				// terrific.
				assertEquals(run[0] + " of 8 beans: " + medal, medal.equals(run[1]), Play.<Sprite>field(stage, medal).getParent() != null);
			}
			assertEquals(run[2], this.record("1_1").split(" ")[2]);
			this.level.launcher.finishAll();
		}
	}

	@Test
	public void aFasterStoredTimeIsKeptAndASlowerOneReplaced() {
		// A stored 00:01 beats the run, so it stays both on the panel's best line and in the
		// table; a stored 10:59 is beaten and replaced by the run's time.
		this.store("1_1", "00:01", 0);
		Stage stage = this.level.open(Stage.class, "1_1");
		this.winOn(stage, null);
		this.whenButtonsTakeTaps(stage);
		assertEquals("00:01", Play.<Text>field(stage, "winInfo2").getText());
		assertEquals("00:01", this.record("1_1").split(" ")[1]);
		this.level.launcher.finishAll();

		this.store("1_1", "10:59", 0);
		stage = this.level.open(Stage.class, "1_1");
		this.winOn(stage, null);
		this.whenButtonsTakeTaps(stage);
		final String run = Play.<Text>field(stage, "winInfo1").getText();
		assertEquals(run, Play.<Text>field(stage, "winInfo2").getText());
		assertEquals(run, this.record("1_1").split(" ")[1]);
	}

	@Test
	public void theLastStageUnlocksNothingAndItsNextOpensStageSelect() {
		final Stage stage = this.level.open(Stage.class, "4_4");
		this.winOn(stage, null);
		this.whenButtonsTakeTaps(stage);
		// Only one stage row is enabled after winning 4_4, so the win turned on no other row, and
		// next opens stage select.
		try(Cursor cursor = this.db.rawQuery("select STAGE from stageInfo where ENABLED = 1", null)) {
			assertEquals(1, cursor.getCount());
		}
		Play.tap(stage, 521, 381);
		assertSame(SelectStage.class, this.level.launcher.waitFor(SelectStage.class, 3000).getClass());
	}
}
