/*
 * Stand-in for the PolarisMapView of the Polaris map library (see Annotation): a map's renderer,
 * which the app names only as a parameter's type, so it draws nothing.
 */
package com.cyrilmottier.polaris;

public class PolarisMapView {
}
