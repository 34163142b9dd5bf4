/*
 * Holds the custom map receive permission name as a string constant.
 */
package com.pelmerio.plotspot;

public final class Manifest {
    public static final class permission {
        
    	public static final String MAPS_RECEIVE = "com.pelmerio.plotspot.permission.MAPS_RECEIVE";

    }
}
