/* Stand-in for AndEngine's MusicManager (the engine is served by no registry): bookkeeping of the music made. */
package org.anddev.andengine.audio.music;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MusicManager {
	private final List<Music> mMusic = new CopyOnWriteArrayList<Music>();

	void add(final Music pMusic) {
		this.mMusic.add(pMusic);
	}
}
