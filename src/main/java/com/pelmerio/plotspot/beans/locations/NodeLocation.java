/*
 * Bean for one filming location as read from JSON, with string fields that default to empty so
 * their getters return "" until set. On top of the plain accessors it derives a first image,
 * numeric coordinates parsed from the text latitude and longitude, and a display name picked from
 * the most specific non-blank place field.
 */
package com.pelmerio.plotspot.beans.locations;

import com.pelmerio.plotspot.beans.Node;

import java.io.Serializable;
import java.util.List;

public class NodeLocation extends Node implements Serializable {

	private static final long serialVersionUID = 6160486840809786950L;

	private String pelicula_nid = "";
	private String name = "";
	private String field_orden = "";
	private String lid = "";
	private String address = "";
	private String field_ubicacion_localizacion = "";
	private String city = "";
	private String coordinates = "";
	private String country = "";
	private String longitude = "";
	private String latitude = "";
	private String province = "";
	private String street = "";

	/**
	 * Unlike the string fields this list starts null, so callers of getField_imagenes must handle
	 * null.
	 */
	private List<String> field_imagenes;
	
	
	
	public String getField_orden() {
		return field_orden;
	}

	public void setField_orden(String field_orden) {
		this.field_orden = field_orden;
	}

	public String getLid() {
		return lid;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public List<String> getField_imagenes() {
		return field_imagenes;
	}

	/**
	 * Returns the first image, or "" when the list is null or empty, since both failures land in
	 * the catch.
	 */
	public String getFirstImage() {
		String res = "";
		try {
			res = field_imagenes.get(0);
		} catch (Exception e) {
			// Si falla, res = ""
		}
		return res;
	}

	public void setField_imagenes(List<String> field_imagenes) {
		this.field_imagenes = field_imagenes;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getField_ubicacion_localizacion() {
		return field_ubicacion_localizacion;
	}

	public void setField_ubicacion_localizacion(
			String field_ubicacion_localizacion) {
		this.field_ubicacion_localizacion = field_ubicacion_localizacion;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getLongitude() {
		return longitude;
	}

	/**
	 * Parses the stored text, so the empty default or any non-numeric text throws
	 * NumberFormatException.
	 */
	public float getFloatLongitude() {
		return Float.parseFloat(getLongitude());
	}

	/**
	 * Scales degrees to integer micro-degrees and truncates toward zero, e.g. "2.5" gives 2500000;
	 * like getFloatLongitude it throws on empty or non-numeric text.
	 */
	public int getLongitudeCoord() {
		return (int) (Double.parseDouble(getLongitude()) * 1e6);
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public float getFloatLatitude() {
		return Float.parseFloat(getLatitude());
	}

	/**
	 * Same micro-degree scaling and truncation as getLongitudeCoord, applied to latitude.
	 */
	public int getLatitudeCoord() {
		return (int) (Double.parseDouble(getLatitude()) * 1e6);
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPelicula_nid() {
		return pelicula_nid;
	}

	public void setPelicula_nid(String pelicula_nid) {
		this.pelicula_nid = pelicula_nid;
	}

	/**
	 * Picks the first non-blank of field_ubicacion_localizacion, city, street, province and
	 * country, else ""; e.g. a blank field_ubicacion_localizacion with city "Sevilla" gives
	 * "Sevilla" even when street is also set.
	 */
	public String getLocName() {
		return hasText(this.field_ubicacion_localizacion) ? this.field_ubicacion_localizacion
				: hasText(this.city) ? this.city : hasText(this.street) ? this.street
						: hasText(this.province) ? this.province
								: hasText(this.country) ? this.country : "";
	}

	// Cierto si la cadena no es nula ni está en blanco
	private static boolean hasText(String s) {
		return s != null && s.trim().length() > 0;
	}

}
