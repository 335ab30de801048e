/*
 * Serializable map point: coordinates plus a title, an address and two lines of description. The
 * constructors set nothing, only the coordinates, or the coordinates with the title and both
 * descriptions. Address can only be set through its public field.
 */
package com.velrenex.android.hui.labour.mode;

import java.io.Serializable;

public class LocationBean implements Serializable{

	private static final long serialVersionUID = 1L;
	public double latitude;
	public double longitude;
	public String title;
	public String address;
	public String firstDesc;
	public String secondDesc;
	
	public LocationBean() {
		super();
	}
	
	public LocationBean(double latitude, double longitude) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	public LocationBean(double latitude, double longitude, String title,
			String firstDesc, String secondDesc) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
		this.title = title;
		this.firstDesc = firstDesc;
		this.secondDesc = secondDesc;
	}
	
}
