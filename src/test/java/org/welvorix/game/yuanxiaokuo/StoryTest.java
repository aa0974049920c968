/*
 * Tests the story screen, which shows comic panels page by page and is opened directly by intent
 * through a GameLauncher that is closed after each test. It reads the panel sprites sprite1 to
 * sprite16, the next prompt, the step counter and the music by field name. It checks that taps
 * turn a page only once the prompt shows, that the last tap opens the title, and that the quit tap
 * stops the music.
 */
package org.welvorix.game.yuanxiaokuo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoryTest {
	private final GameLauncher launcher = new GameLauncher();

	@After
	public void tearDown() {
		this.launcher.finishAll();
	}

	private YuanXiaoStory startStory() {
		return (YuanXiaoStory) this.launcher.start(new Intent(RuntimeEnvironment.getApplication(), YuanXiaoStory.class));
	}

	@Test
	public void panelsAppearInTurnAndATapTurnsThePageOnlyOnceThePromptShows() {
		final YuanXiaoStory story = this.startStory();
		final Sprite next = Play.field(story, "next");
		final Sprite panel1 = Play.field(story, "sprite1");
		final Sprite panel2 = Play.field(story, "sprite2");
		final Sprite panel3 = Play.field(story, "sprite3");

		Play.waitUntil(this.launcher, 3000, "panel 1", panel1::isVisible);
		assertFalse(panel2.isVisible());
		// This tap comes before the prompt, so step must still be 1 afterwards.
		Play.tap(story, 400, 240);
		Play.waitUntil(this.launcher, 2000, "panel 2", panel2::isVisible);
		assertFalse(panel3.isVisible());
		Play.waitUntil(this.launcher, 2000, "panel 3", panel3::isVisible);
		Play.waitUntil(this.launcher, 2000, "the prompt", next::isVisible);
		assertTrue("the early tap turned no page", Play.<Integer>field(story, "step") == 1);

		// Pages 2 to 6: first and last panel of each, as sprite numbers.
		final int[][] pages = { { 4, 6 }, { 7, 9 }, { 10, 12 }, { 13, 14 }, { 15, 16 } };
		for(int page = 2; page <= 6; page++) {
			Play.tap(story, 400, 240);
			// pages[page - 2] maps page 2 to the first row, {4, 6}.
			final Sprite first = Play.field(story, "sprite" + pages[page - 2][0]);
			final Sprite last = Play.field(story, "sprite" + pages[page - 2][1]);
			Play.waitUntil(this.launcher, 2000, "page " + page + " opens", first::isVisible);
			// Opening a new page hides the panels of page 1.
			assertFalse(panel1.isVisible());
			Play.waitUntil(this.launcher, 4000, "page " + page + " is shown", () -> last.isVisible() && next.isVisible());
		}
		// The tap after page 6 leaves the story for the title.
		Play.tap(story, 400, 240);
		this.launcher.waitFor(Title.class, 2000);
		assertTrue(story.isFinishing());
	}

	@Test
	public void quitOpensTheTitleAndStopsTheMusic() {
		final YuanXiaoStory story = this.startStory();
		final Music music = Play.field(story, "music");
		assertTrue(music.isPlaying());
		Play.run(this.launcher, 500);
		// The tap at (770, 30) quits to the title, and the music stops with the story.
		Play.tap(story, 770, 30);
		this.launcher.waitFor(Title.class, 2000);
		assertTrue(story.isFinishing());
		assertFalse(music.isPlaying());
	}
}
