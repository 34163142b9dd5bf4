/*
 * Wrapper for one JSON list entry whose node property holds the location.
 */
package com.pelmerio.plotspot.beans.locations;

public class LocationNodes {

	private NodeLocation node;

	public NodeLocation getNode() {
		return node;
	}

	public void setNode(NodeLocation node) {
		this.node = node;
	}
}
