/* Stand-in for AndEngine's BufferObjectManager (the engine is served by no registry): bookkeeping of the loaded buffers. */
package org.anddev.andengine.opengl.buffer;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BufferObjectManager {
	private static final BufferObjectManager ACTIVE_INSTANCE = new BufferObjectManager();

	private final Set<BufferObject> mLoadedBufferObjects = Collections.newSetFromMap(new ConcurrentHashMap<BufferObject, Boolean>());

	/**
	 * Always the one instance made when the class loads; in AndEngine the active instance is
	 * whatever setActiveInstance last set.
	 */
	public static BufferObjectManager getActiveInstance() {
		return ACTIVE_INSTANCE;
	}

	public void loadBufferObject(final BufferObject pBufferObject) {
		this.mLoadedBufferObjects.add(pBufferObject);
	}

	public void unloadBufferObject(final BufferObject pBufferObject) {
		this.mLoadedBufferObjects.remove(pBufferObject);
	}

	public void unloadBufferObjects(final BufferObject... pBufferObjects) {
		for(final BufferObject bufferObject : pBufferObjects) {
			this.unloadBufferObject(bufferObject);
		}
	}
}
