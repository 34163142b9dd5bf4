/*
 * Holds a list of Nodes wrappers, each of which carries one Node.
 */
package com.pelmerio.plotspot.beans;

import java.util.List;

public class MoviesResult {

	private List<Nodes> nodes;

	public List<Nodes> getNodes() {
		return nodes;
	}

	public void setNodes(List<Nodes> nodes) {
		this.nodes = nodes;
	}

}
