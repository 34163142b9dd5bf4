/*
 * Serializable bean with four string fields. Each field starts as an empty string, so a getter
 * returns "" rather than null unless a setter stored null. Being Serializable, it can travel as an
 * intent extra, as the "movie" extra does.
 */
package com.pelmerio.plotspot.beans;

import java.io.Serializable;

public class Node implements Serializable {

	/**
	 * Keeps the serialized form's version fixed, so serialized copies stay readable after the
	 * class changes.
	 */
	private static final long serialVersionUID = 4031927463312750531L;

	private String nid = "";
	private String title = "";
	private String html = "";
	private String field_imagenportada = "";

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getField_imagenportada() {
		return field_imagenportada;
	}

	public void setField_imagenportada(String field_imagenportada) {
		this.field_imagenportada = field_imagenportada;
	}
}
