/*
 * Stand-in for AndEngine's TMXLoader (the engine is served by no registry): reads a Tiled map file
 * from the assets: its tile layers (their size is columns x tile size), and its object groups with
 * their properties and objects. Each tileset's image must open from the assets. Anything that
 * cannot be read is a TMXLoadException.
 */
package org.anddev.andengine.entity.layer.tiled.tmx;

import android.content.Context;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TMXLoader {
	/**
	 * The context, texture manager and texture options are ignored here; AndEngine's TMXLoader
	 * uses them to load each tileset's image into a texture.
	 */
	public TMXLoader(final Context pContext, final TextureManager pTextureManager, final TextureOptions pTextureOptions) {
	}

	public TMXTiledMap loadFromAsset(final Context pContext, final String pAssetPath) throws TMXLoadException {
		try(InputStream in = pContext.getAssets().open(pAssetPath)) {
			final Element map = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			final int tileWidth = intAttribute(map, "tilewidth");
			final int tileHeight = intAttribute(map, "tileheight");
			final TMXTiledMap tmxTiledMap = new TMXTiledMap();
			for(Node node = map.getFirstChild(); node != null; node = node.getNextSibling()) {
				if(!(node instanceof Element)) {
					continue;
				}
				final Element element = (Element) node;
				switch(element.getTagName()) {
					case "tileset":
						final Element image = (Element) element.getElementsByTagName("image").item(0);
						pContext.getAssets().open(image.getAttribute("source")).close();
						break;
					case "layer":
						// Only the layer's size is read and its tile data is skipped, whereas
						// AndEngine decodes that data into tiles.
						tmxTiledMap.getTMXLayers().add(new TMXLayer(intAttribute(element, "width") * tileWidth, intAttribute(element, "height") * tileHeight));
						break;
					case "objectgroup":
						tmxTiledMap.getTMXObjectGroups().add(readObjectGroup(element));
						break;
					default:
						break;
				}
			}
			return tmxTiledMap;
		} catch(final Exception e) {
			throw new TMXLoadException("Could not load the map " + pAssetPath, e);
		}
	}

	private static TMXObjectGroup readObjectGroup(final Element pElement) {
		final TMXObjectGroup group = new TMXObjectGroup();
		for(Node node = pElement.getFirstChild(); node != null; node = node.getNextSibling()) {
			if(!(node instanceof Element)) {
				continue;
			}
			final Element element = (Element) node;
			if(element.getTagName().equals("properties")) {
				for(Node property = element.getFirstChild(); property != null; property = property.getNextSibling()) {
					if(property instanceof Element) {
						group.getTMXObjectGroupProperties().add(((Element) property).getAttribute("name"), ((Element) property).getAttribute("value"));
					}
				}
			} else if(element.getTagName().equals("object")) {
				// Only the rectangle is kept; AndEngine's TMXObject also keeps the object's name,
				// type and properties.
				group.getTMXObjects().add(new TMXObject(intAttribute(element, "x"), intAttribute(element, "y"), optionalIntAttribute(element, "width"), optionalIntAttribute(element, "height")));
			}
		}
		return group;
	}

	private static int intAttribute(final Element pElement, final String pName) {
		return Integer.parseInt(pElement.getAttribute(pName));
	}

	/** Point objects have no size. */
	private static int optionalIntAttribute(final Element pElement, final String pName) {
		return pElement.hasAttribute(pName) ? intAttribute(pElement, pName) : 0;
	}
}
