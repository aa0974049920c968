/*
 * Stand-in for AndEngine's Sound (the engine is served by no registry): keeps whether it was
 * played; no sound is made.
 */
package org.anddev.andengine.audio.sound;

public class Sound {
	private volatile boolean mPlaying;

	Sound() {
	}

	public void play() {
		this.mPlaying = true;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}
}
