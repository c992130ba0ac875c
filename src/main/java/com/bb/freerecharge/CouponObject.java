/*
 * Plain holder pairing a title with its list of offers. The fields are public, so the getters and
 * setters are only one way to reach them.
 */
package com.bb.freerecharge;

import java.util.ArrayList;

public class CouponObject {

	public ArrayList<OffersObject> getOffersObject() {
		return offersObject;
	}
	public String getTitle() {
		return title;
	}
	public void setOffersObject(ArrayList<OffersObject> offersObject)
	{
		this.offersObject = offersObject;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public ArrayList<OffersObject> offersObject;
	public String title ;
}
