/*
 * Top-level JSON result for location requests: the list of wrappers, each holding one location
 * node.
 */
package com.pelmerio.plotspot.beans.locations;

import java.util.List;

public class LocationsResult {

	private List<LocationNodes> nodes;

	public List<LocationNodes> getNodes() {
		return nodes;
	}

	public void setNodes(List<LocationNodes> nodes) {
		this.nodes = nodes;
	}

}
