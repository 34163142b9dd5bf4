/*
 * Wraps a single Node, adding one level of nesting around each entry of a MoviesResult list.
 */
package com.pelmerio.plotspot.beans;

public class Nodes {

	private Node node;

	public Node getNode() {
		return node;
	}

	public void setNode(Node node) {
		this.node = node;
	}
}
