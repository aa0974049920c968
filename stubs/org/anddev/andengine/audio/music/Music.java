/* Stand-in for AndEngine's Music (the engine is served by no registry): keeps its play, stop and loop state; no sound is made. */
package org.anddev.andengine.audio.music;

public class Music {
	private volatile boolean mPlaying;
	private boolean mLooping;

	Music() {
	}

	public void play() {
		this.mPlaying = true;
	}

	public void stop() {
		this.mPlaying = false;
	}

	public void pause() {
		this.mPlaying = false;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}
}
