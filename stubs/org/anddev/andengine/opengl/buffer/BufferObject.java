/* Stand-in for AndEngine's vertex and texture buffers (the engine is served by no registry): nothing is uploaded. */
package org.anddev.andengine.opengl.buffer;

public class BufferObject {
}
