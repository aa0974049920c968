/*
 * Tests the playing screen of a level in its two activity classes, Stage and Stage1, through a
 * Level helper. That helper seeds the stage tables before each test, opens a level by its stage
 * name, tilts the device and lets time pass. Each test reads the stage's own fields by name, such
 * as the player sprite, its physics body, the clock and bean texts and the gravity values. It
 * checks them against the rules for landing, tilt, jumps, beans, death, falls, pause, moving
 * floors and the clock. A death or a fall restarts the level in the other copy, and the tests
 * follow that chain through the launcher.
 */
package org.welvorix.game.yuanxiaokuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.badlogic.gdx.physics.box2d.Body;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class StageTest {
	private final Level level = new Level();

	@Before
	public void setUp() {
		this.level.seedTables();
	}

	@After
	public void tearDown() {
		this.level.launcher.finishAll();
	}

	private static AnimatedSprite player(final Activity pStage) {
		return Play.field(pStage, "player");
	}

	private static Body body(final Activity pStage) {
		return Play.field(pStage, "body");
	}

	/**
	 * A restart must be of the given class, with MAP set to "tmx/stage" + name + ".tmx" and STAGE
	 * set to the bare name; for "1_2" that is "tmx/stage1_2.tmx" and "1_2".
	 */
	private static void assertRestartedAs(final Activity pRestart, final Class<?> pClass, final String pStage) {
		assertSame(pClass, pRestart.getClass());
		assertEquals("tmx/stage" + pStage + ".tmx", pRestart.getIntent().getStringExtra("MAP"));
		assertEquals(pStage, pRestart.getIntent().getStringExtra("STAGE"));
	}

	@Test
	public void theBallLandsAndItsFirstContactStartsTheClock() {
		final Stage stage = this.level.open(Stage.class, "1_1");
		final ChangeableText time = Play.field(stage, "timeText");
		// Until the ball first touches ground the game is not started, and the bean text shows
		// eaten/total in two digits, here 0 of 3.
		assertFalse(Play.<Boolean>field(stage, "gameStart"));
		assertEquals("00/03", Play.<ChangeableText>field(stage, "beanText").getText());
		this.level.until(3000, "the first contact", () -> Play.<Boolean>field(stage, "gameStart"));
		// The clock reads 00:00 at first contact and counts from there, and the resting ball sits
		// at y 528, give or take 1.
		assertEquals("00:00", time.getText());
		this.level.until(3000, "the clock counts", () -> time.getText().equals("00:02"));
		assertEquals(528, player(stage).getY(), 1);
	}

	@Test
	public void tiltRollsTheBallAndTurnsItsFramesAndATapJumpsOncePerContact() {
		final Stage stage = this.level.open(Stage.class, "1_1");
		final AnimatedSprite player = player(stage);
		this.level.until(3000, "the landing", () -> Play.<Boolean>field(stage, "gameStart"));
		this.level.tilt(5, 0);
		this.level.until(3000, "rolling right", () -> player.getX() > 260);
		// Rolling right uses frames 0 to 19 and rolling left uses frames 20 to 39.
		assertTrue(player.getCurrentTileIndex() < 20);
		this.level.tilt(-5, 0);
		this.level.until(3000, "rolling left", () -> body(stage).getLinearVelocity().x < -1);
		assertTrue(player.getCurrentTileIndex() >= 20 && player.getCurrentTileIndex() < 40);

		this.level.tilt(0, 0);
		Play.tap(stage, 400, 300);
		// A tap gives an upward speed beyond 8 and plays the jump sound.
		this.level.until(2000, "the jump", () -> body(stage).getLinearVelocity().y < -8);
		assertTrue(Play.<Sound>field(stage, "mSoundJump").isPlaying());
		this.level.until(2000, "near the top", () -> body(stage).getLinearVelocity().y > -3);
		// A second tap near the top of the jump must not lift the ball again: through the fall it
		// stays no more than 30 px above where it was at that tap.
		Play.tap(stage, 400, 300);
		final float topY = player.getY();
		this.level.until(3000, "the fall", () -> body(stage).getLinearVelocity().y > 3);
		assertTrue("no second jump in the air", player.getY() > topY - 30);
		this.level.until(3000, "the landing", () -> player.getY() > 527 && Math.abs(body(stage).getLinearVelocity().y) < 0.1f);
		// Once the ball has landed and its vertical speed is near 0, a tap jumps again, so one
		// jump is allowed per contact.
		Play.tap(stage, 400, 300);
		this.level.until(2000, "a jump after the landing", () -> body(stage).getLinearVelocity().y < -8);
	}

	@Test
	public void aBeanEatenCountsPlaysItsSoundAndBurstsUntilTheBurstEnds() {
		final Stage stage = this.level.open(Stage.class, "1_1");
		final ChangeableText beans = Play.field(stage, "beanText");
		final List<AnimatedSprite> bursts = Play.field(stage, "animatedPon");
		final AnimatedSprite bean = Play.<List<AnimatedSprite>>field(stage, "animatedBean").get(0);
		assertFalse(Play.<Sound>field(stage, "sound").isPlaying());
		this.level.tilt(4, 0);
		this.level.until(6000, "the first bean", () -> beans.getText().equals("01/03"));
		assertTrue(Play.<Sound>field(stage, "sound").isPlaying());
		// The eaten bean is hidden and detached, and the first burst sprite stays on the scene
		// until it reaches frame 10 and is detached.
		assertFalse(bean.isVisible());
		assertNull(bean.getParent());
		final AnimatedSprite burst = bursts.get(0);
		assertSame(Play.field(stage, "scene"), burst.getParent());
		this.level.until(3000, "the burst ends", () -> burst.getParent() == null);
		assertEquals(10, burst.getCurrentTileIndex());
	}

	@Test
	public void aKillBoxStopsTheClockPlaysTheDyingFramesAndRestartsInStage1() {
		final Stage stage = this.level.open(Stage.class, "1_2");
		final ChangeableText time = Play.field(stage, "timeText");
		this.level.until(3000, "the landing", () -> Play.<Boolean>field(stage, "gameStart"));
		this.level.tilt(5, 0);
		// Stage 1_2 holds a kill box to the right, and isdead marks the death.
		this.level.until(6000, "the kill box", () -> Play.<Boolean>field(stage, "isdead"));
		final long died = System.currentTimeMillis();
		final String stopped = time.getText();
		assertTrue(Play.<Sound>field(stage, "dieSound").isPlaying());
		this.level.play(1200);
		// After 1200 ms the clock still shows the time of death, and the ball plays frames 60 to
		// 79.
		assertEquals(stopped, time.getText());
		assertTrue(player(stage).getCurrentTileIndex() >= 60 && player(stage).getCurrentTileIndex() < 80);
		assertRestartedAs(this.level.launcher.waitFor(Stage1.class, 4000), Stage1.class, "1_2");
		// The restart into Stage1 comes no sooner than 2000 ms after the death.
		assertTrue(System.currentTimeMillis() - died >= 2000);
		assertTrue(stage.isFinishing());
	}

	@Test
	public void fallingOffTheBottomRestartsTheLevelOnceInTheOtherCopy() {
		Activity stage = this.level.open(Stage1.class, "1_2");
		// Stage1 falls into Stage and Stage falls back into Stage1, so each pass expects the other
		// class.
		for(final Class<? extends Activity> other : Arrays.asList(Stage.class, Stage1.class)) {
			// A final copy of the current activity, for use in the lambdas.
			final Activity falling = stage;
			this.level.until(3000, "the landing", () -> Play.<Boolean>field(falling, "gameStart"));
			this.level.tilt(-5, 0);
			this.level.until(8000, "over the edge", () -> player(falling).getY() > 580);
			this.level.playUnanswered(1000);
			stage = this.level.launcher.waitFor(other, 3000);
			assertRestartedAs(stage, other, "1_2");
			assertTrue(Play.<Boolean>field(falling, "isdead"));
			assertTrue(falling.isFinishing());
			this.level.tilt(0, 0);
			this.level.play(1000);
			// One more second passes with no tilt, and the activity just opened must still be
			// current, so a single fall restarted the level once.
			assertSame("one fall, one restart", stage, this.level.launcher.current());
		}
	}

	@Test
	public void pauseHoldsTheGameStillAndItsTimeIsNotCounted() {
		final long started = System.currentTimeMillis();
		final Stage stage = this.level.open(Stage.class, "1_1");
		final Scene scene = Play.field(stage, "scene");
		final ChangeableText time = Play.field(stage, "timeText");
		this.level.until(3000, "the landing", () -> Play.<Boolean>field(stage, "gameStart"));
		this.level.tilt(2, 0);
		this.level.play(500);
		// (50, 28) is where the pause button is tapped; the pause scene then becomes the scene's
		// child scene.
		Play.tap(stage, 50, 28);
		this.level.until(2000, "the pause", () -> scene.getChildScene() == Play.field(stage, "mPauseScene"));
		final float x = player(stage).getX();
		final String clock = time.getText();
		// While the game is paused for 2500 ms, neither the ball's x nor the clock may change.
		this.level.play(2500);
		assertEquals(x, player(stage).getX(), 0f);
		assertEquals(clock, time.getText());

		// (400, 254) resumes; Back then pauses again, and a second Back resumes.
		Play.tap(stage, 400, 254);
		this.level.until(2000, "back to the game", () -> scene.getChildScene() == null);
		this.level.until(2000, "rolling again", () -> player(stage).getX() > x + 5);
		Play.key(stage, KeyEvent.KEYCODE_BACK);
		assertSame(Play.field(stage, "mPauseScene"), scene.getChildScene());
		this.level.play(1500);
		Play.key(stage, KeyEvent.KEYCODE_BACK);
		assertNull(scene.getChildScene());
		this.level.play(1200);
		// This is wall time less the 2500 ms and 1500 ms spent paused. For example, 9.8 s elapsed
		// leaves 5.8 s, so the clock may read at most 00:05. substring(3) takes the seconds of
		// "mm:ss", which holds while the run is under a minute.
		final long played = System.currentTimeMillis() - started - 4000;
		assertTrue(time.getText() + " counts the pauses", Integer.parseInt(time.getText().substring(3)) <= played / 1000);
	}

	@Test
	public void pauseRestartReopensTheLevelAndSelectOpensStageSelect() {
		final Stage stage = this.level.open(Stage.class, "1_1");
		this.level.until(3000, "the landing", () -> Play.<Boolean>field(stage, "gameStart"));
		Play.tap(stage, 50, 28);
		this.level.play(300);
		// In the pause scene, (453, 188) restarts the level into Stage1 and (357, 188) opens stage
		// select.
		Play.tap(stage, 453, 188);
		final Stage1 restart = this.level.launcher.waitFor(Stage1.class, 3000);
		assertRestartedAs(restart, Stage1.class, "1_1");
		this.level.until(3000, "the landing", () -> Play.<Boolean>field(restart, "gameStart"));
		Play.key(restart, KeyEvent.KEYCODE_BACK);
		Play.tap(restart, 357, 188);
		this.level.launcher.waitFor(SelectStage.class, 3000);
		assertTrue(restart.isFinishing());
		// Leaving for stage select must not kill the process.
		assertFalse("the screens opened run on", ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void aMovingFloorCarriesTheBallAndASlopeRollsIt() {
		final Stage floorStage = this.level.open(Stage.class, "3_1");
		// In 3_1 the second sprite of the list is the moving floor, and a slight tilt of 0.5 lets
		// the ball land on it.
		final Sprite floor = Play.<List<Sprite>>field(floorStage, "sprites").get(1);
		this.level.tilt(0.5f, 0);
		this.level.until(3000, "the landing on the floor", () -> Play.<Boolean>field(floorStage, "gameStart"));
		final float ballX = player(floorStage).getX();
		final float floorX = floor.getX();
		this.level.play(1500);
		assertTrue("the floor moves", floor.getX() - floorX > 60);
		// Over 1500 ms the floor moves more than 60 px. The ball must move at least as far, less
		// 30 px, and its y stays at the floor's y minus 48, within 2.
		assertTrue("the ball rides it", player(floorStage).getX() - ballX > floor.getX() - floorX - 30);
		assertEquals(floor.getY() - 48, player(floorStage).getY(), 2);
		this.level.launcher.finishAll();

		// Stage 2_1 is opened with no tilt, so only the slope can carry the ball past x 400.
		final Stage slopeStage = this.level.open(Stage.class, "2_1");
		this.level.tilt(0, 0);
		this.level.until(3000, "the landing on the slope", () -> Play.<Boolean>field(slopeStage, "gameStart"));
		this.level.until(3000, "rolling down the slope", () -> player(slopeStage).getX() > 400);
	}

	@Test
	public void theClockAndTheBeanCountKeepTwoDigits() {
		final Stage stage = this.level.open(Stage.class, "1_3");
		final ChangeableText beans = Play.field(stage, "beanText");
		final ChangeableText time = Play.field(stage, "timeText");
		final Set<String> counts = new HashSet<String>();
		this.level.tilt(5, 0);
		// counts.add runs first on each poll, so every text shown is recorded, and the wait ends
		// the first time 11/11 is added. The set must then hold 00/11, 09/11 and 10/11, which
		// shows that one- and two-digit counts are both written in two digits.
		this.level.until(10000, "eleven beans", () -> counts.add(beans.getText()) && beans.getText().equals("11/11"));
		assertTrue(counts.toString(), counts.containsAll(Arrays.asList("00/11", "09/11", "10/11")));

		// Moving startTime back by 65000 ms makes the clock show 01:05 to 01:07 within the wait.
		// Moving it back by 605000 ms gives 10:05 to 10:07, so minutes also keep two digits.
		Play.setField(stage, "startTime", System.currentTimeMillis() - 65000);
		this.level.until(3000, "a minute", () -> time.getText().matches("01:0[5-7]"));
		Play.setField(stage, "startTime", System.currentTimeMillis() - 605000);
		this.level.until(3000, "ten minutes", () -> time.getText().matches("10:0[5-7]"));
	}

	@Test
	public void gravityFollowsTheTiltOnlyAfterTheFirstContactAndNeverPullsUp() {
		final Stage stage = this.level.open(Stage.class, "1_1");
		// Before first contact, gravity stays at (0, 10) whatever the tilt.
		this.level.tilt(5, -12);
		this.level.play(200);
		assertFalse(Play.<Boolean>field(stage, "gameStart"));
		assertEquals(0f, Play.<Float>field(stage, "mGravityX"), 0f);
		assertEquals(10f, Play.<Float>field(stage, "mGravityY"), 0f);
		this.level.until(3000, "the tilt after the landing", () -> Play.<Float>field(stage, "mGravityX") != 0f);
		// After contact, gravity x is 1.3 times the tilt x: 5 gives 6.5 and 2 gives 2.6. A tilt y
		// of -1 gives gravity y 9, while -12 gives 2 rather than a negative value, so gravity
		// never points up.
		assertEquals(6.5f, Play.<Float>field(stage, "mGravityX"), 0.001f);
		assertEquals(2f, Play.<Float>field(stage, "mGravityY"), 0.001f);
		this.level.tilt(2, -1);
		this.level.play(100);
		assertEquals(2.6f, Play.<Float>field(stage, "mGravityX"), 0.001f);
		assertEquals(9f, Play.<Float>field(stage, "mGravityY"), 0.001f);
	}
}
