/*
 * Serializable pair of coordinates with an address. The two-argument constructor sets only
 * latitude and longitude and leaves address null.
 */
package com.velrenex.android.hui.labour.mode;

import java.io.Serializable;

public class ProjectLocation implements Serializable{

	private static final long serialVersionUID = 1L;
	public double latitude;
	public double longitude;
	public String address;
	
	public ProjectLocation() {
		super();
	}
	
	public ProjectLocation(double latitude, double longitude) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
}
