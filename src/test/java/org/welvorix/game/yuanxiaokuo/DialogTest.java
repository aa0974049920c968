/*
 * Plays each cut-scene activity under a GameLauncher, one test instance per table row, and reads
 * its private fields (step, isStop, isOver, the two text lines) to check two things: taps advance
 * it one step only once a step has finished typing, and both playing to the end and tapping quit
 * open a Stage with the right extras. The private await wraps Play.waitUntil so every poll also
 * notices each Stage the launcher puts on the screen, counting it and keeping the first one's
 * intent. assertOpensItsStage reads that state afterwards. setUp starts the cut-scene directly,
 * and tearDown finishes every activity so the next row starts with none alive.
 */
package org.welvorix.game.yuanxiaokuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The sixteen cut-scenes, each played through to its stage and skipped to it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class DialogTest {
	/**
	 * Each row holds the activity class, the stage id (also the test name through "{1}"), the step
	 * the game must show when its stage opens, and a long line or null. The id builds both the
	 * expected map path, such as "tmx/stage2_3.tmx", and the STAGE extra.
	 */
	@Parameters(name = "{1}")
	public static List<Object[]> dialogs() {
		return Arrays.asList(new Object[][] { { Dialog1_1.class, "1_1", 6, null }, { Dialog1_2.class, "1_2", 4, null }, { Dialog1_3.class, "1_3", 10, null },
				{ Dialog1_4.class, "1_4", 15, null }, { Dialog2_1.class, "2_1", 5, null }, { Dialog2_2.class, "2_2", 10, null },
				{ Dialog2_3.class, "2_3", 8, "笨蛋 ! 你當然不知道 ! 你是閉著眼睛滾過來的 !!" }, { Dialog2_4.class, "2_4", 11, null }, { Dialog3_1.class, "3_1", 6, null },
				{ Dialog3_2.class, "3_2", 5, null }, { Dialog3_3.class, "3_3", 9, null }, { Dialog3_4.class, "3_4", 11, null }, { Dialog4_1.class, "4_1", 4, null },
				{ Dialog4_2.class, "4_2", 3, null }, { Dialog4_3.class, "4_3", 3, null }, { Dialog4_4.class, "4_4", 7, null } });
	}

	private final Class<?> dialogClass;
	private final String id;
	private final int lastStep;
	/** A line longer than 25 characters that the cut-scene types, or null. */
	private final String longLine;
	private final GameLauncher launcher = new GameLauncher();
	private BaseGameActivity dialog;
	private Intent stageIntent;
	/**
	 * The Stage seen on the last poll, compared by identity, so a Stage that stays on the screen
	 * across many polls counts once.
	 */
	private Activity lastStage;
	private int stagesOpened;

	public DialogTest(final Class<?> pDialogClass, final String pId, final int pLastStep, final String pLongLine) {
		this.dialogClass = pDialogClass;
		this.id = pId;
		this.lastStep = pLastStep;
		this.longLine = pLongLine;
	}

	@Before
	public void setUp() {
		// Started directly rather than from the launcher activity; the cast gives
		// touchedWhileTyping the engine.
		this.dialog = (BaseGameActivity) this.launcher.start(new Intent(RuntimeEnvironment.getApplication(), this.dialogClass));
	}

	@After
	public void tearDown() {
		this.launcher.finishAll();
	}

	@Test
	public void playsTheIntroThenEachStepAdvancesOnATapOnceTypedAndTheLastOpensItsStage() {
		final Sprite mochi = Play.field(this.dialog, "mochi");
		final Sprite fade = Play.field(this.dialog, "fade");
		final ChangeableText line1 = Play.field(this.dialog, "line1");
		final ChangeableText line2 = Play.field(this.dialog, "line2");
		// The first tap at the screen centre starts the intro before step 0.
		this.tap(400, 240);
		int probed = 0;
		final List<String> typedLines = new ArrayList<String>();
		for(int step = 0; this.stageIntent == null; step++) {
			final int s = step;
			// For step 0, isStop alone is not enough: the step must have moved on or some text
			// must show, so the stop before any line is typed does not pass as step 0 being ready.
			this.await(15000, "step " + s + " starts", () -> this.stageIntent != null || this.flag("isStop") && (s > 0 || this.step() > 0 || !(line1.getText() + line2.getText()).isEmpty()));
			assertEquals("a tap before step " + s + " was typed advanced", s, this.step());
			this.tap(400, 240);
			// Probes right after the tap, so a later check can tell whether this tap met a step
			// still typing.
			final boolean typing = this.touchedWhileTyping(s);
			this.await(15000, "step " + s + " is typed", () -> this.stageIntent != null || this.flag("isStop") && this.flag("isOver"));
			if(typing) {
				// A tap that met a typing step must leave step unchanged; probed counts how often
				// this was actually tested.
				assertEquals("a tap while step " + s + " typed advanced it", s, this.step());
				probed++;
			}
			if(s == 0) {
				// Checked once the first step has typed: the figure sits at y 320 and the fade
				// sprite at alpha 0.5.
				assertEquals("the small figure dropped", 320f, mochi.getY(), 0f);
				assertEquals("the screen dimmed", 0.5f, fade.getAlpha(), 0f);
			}
			// Sets the loop counter to the game's own step so the loop's step++ lands on typed + 1
			// after the next tap, keeping both in line.
			step = this.step();
			assertFalse("step " + step + " typed nothing", (line1.getText() + line2.getText()).isEmpty());
			// Only line1 is kept, so the long line from the table must appear there whole.
			typedLines.add(line1.getText());
			final int typed = step;
			this.tap(400, 240);
			this.await(5000, "step " + typed + " advances", () -> this.stageIntent != null || this.step() != typed);
			// Exactly one step per tap, unless that tap opened the stage and ended the loop.
			assertTrue("one tap, one step", this.stageIntent != null || this.step() == typed + 1);
		}
		assertEquals(this.lastStep, this.step());
		// If no tap ever met a typing step, the guard against advancing mid-line was never
		// exercised, so the run fails.
		assertTrue("no tap came while a step typed", probed > 0);
		assertTrue("the long line shows whole", this.longLine == null || typedLines.contains(this.longLine));
		this.assertOpensItsStage();
	}

	@Test
	public void quitOpensItsStage() {
		this.tap(768, 32);
		this.await(5000, "Stage is started", () -> this.stageIntent != null);
		this.assertOpensItsStage();
	}

	private void assertOpensItsStage() {
		assertEquals(Stage.class.getName(), this.stageIntent.getComponent().getClassName());
		assertEquals("tmx/stage" + this.id + ".tmx", this.stageIntent.getStringExtra("MAP"));
		assertEquals(this.id, this.stageIntent.getStringExtra("STAGE"));
		this.await(2000, "the cut-scene finishes", this.dialog::isFinishing);
		// Lets 500 ms pass while the launcher keeps stepping, the delay GameLauncher waits before
		// closing a finished screen, so a second Stage started late is still counted.
		final long settled = System.currentTimeMillis() + 500;
		this.await(2000, "the launcher settles", () -> System.currentTimeMillis() > settled);
		assertEquals("one tap opens the stage once", 1, this.stagesOpened);
		assertFalse("opening the stage killed the process", ShadowProcess.wasKilled(Process.myPid()));
	}

	private void tap(final float pX, final float pY) {
		Play.tap(this.dialog, pX, pY);
	}

	/** Whether step pStep still typed when the tap just made reached the game: read on the update thread just before the tick handles touches. */
	private boolean touchedWhileTyping(final int pStep) {
		// Stays null until the update thread has run the check, which is what the await below
		// polls for.
		final AtomicReference<Boolean> typing = new AtomicReference<Boolean>();
		this.dialog.getEngine().runOnUpdateThread(() -> typing.set(this.step() == pStep && !this.flag("isOver")));
		this.await(5000, "the next tick", () -> typing.get() != null);
		return typing.get();
	}

	/** Polls until pCondition holds, the launcher starting what the game asks for; counts the Stages that open and keeps the first one's intent. */
	private void await(final long pTimeoutMillis, final String pWhat, final Callable<Boolean> pCondition) {
		Play.waitUntil(this.launcher, pTimeoutMillis, pWhat, () -> {
			// Runs before pCondition on every poll, so a Stage that appears is recorded even when
			// the condition ends the wait on the same poll.
			if(this.launcher.current() instanceof Stage && this.launcher.current() != this.lastStage) {
				this.lastStage = this.launcher.current();
				this.stagesOpened++;
				if(this.stageIntent == null) {
					this.stageIntent = this.lastStage.getIntent();
				}
			}
			return pCondition.call();
		});
	}

	private int step() {
		return Play.<Integer>field(this.dialog, "step");
	}

	private boolean flag(final String pName) {
		return Play.<Boolean>field(this.dialog, pName);
	}
}
