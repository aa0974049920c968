/* Stand-in for AndEngine's TMXLayer (the engine is served by no registry): a tile layer, columns x tile size in pixels; its tiles are not drawn. */
package org.anddev.andengine.entity.layer.tiled.tmx;

import org.anddev.andengine.entity.shape.Shape;

public class TMXLayer extends Shape {
	TMXLayer(final int pWidth, final int pHeight) {
		super(0, 0, pWidth, pHeight);
	}
}
