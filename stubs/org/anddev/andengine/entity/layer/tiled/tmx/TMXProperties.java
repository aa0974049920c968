/* Stand-in for AndEngine's TMXProperties (the engine is served by no registry): the name and value pairs of a map element. */
package org.anddev.andengine.entity.layer.tiled.tmx;

import java.util.HashMap;
import java.util.Map;

public class TMXProperties {
	private final Map<String, String> mProperties = new HashMap<String, String>();

	void add(final String pName, final String pValue) {
		// A repeated name keeps only its last value here, unlike AndEngine's list, which keeps
		// every pair.
		this.mProperties.put(pName, pValue);
	}

	public boolean containsTMXProperty(final String pName, final String pValue) {
		return pValue.equals(this.mProperties.get(pName));
	}
}
