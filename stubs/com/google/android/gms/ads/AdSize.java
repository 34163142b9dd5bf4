/*
 * Stand-in for the AdSize of Google Play services' ads (see AdView): only the size the app asks for.
 */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();
}
