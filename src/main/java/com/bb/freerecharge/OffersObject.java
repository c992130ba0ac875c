/*
 * One offer's fields, each starting as "" so an offer whose JSON lacks a key still reads back as
 * an empty string. Being Serializable lets OfferList pass it to the detail screen as the "model"
 * Intent extra.
 */
package com.bb.freerecharge;

import java.io.Serializable;

public class OffersObject implements Serializable {
	/**
	 * A fixed version ID keeps instances written into and read back from an Intent compatible as
	 * long as the class layout matches.
	 */
	private static final long serialVersionUID = 1L;
	private String coupon_code="";
	private String coupon_details="";
	private String coupon_link="";
	private String coupon_title="";
	private String expiry_date="";
	private String last_tested="";
	private String company="";

	public String getCoupon_code() {
		// Returns the stored value; the empty-string check only maps "" to "".
		return coupon_code.equalsIgnoreCase("")?"":coupon_code;
	}
	public String getCoupon_details() {
		return coupon_details.equalsIgnoreCase("")?"":coupon_details;
	}
	public String getCoupon_link() {
		return coupon_link.equalsIgnoreCase("")?"":coupon_link;
	}
	public String getCoupon_title() {
		return coupon_title.equalsIgnoreCase("")?"":coupon_title;
	}
	public String getExpiry_date() {
		return expiry_date.equalsIgnoreCase("")?"":expiry_date;
	}
	public String getLast_tested() {
		return last_tested.equalsIgnoreCase("")?"":last_tested;
	}
	public String getCompany(){
		return company.equalsIgnoreCase("")?"":company;
	}
	public void setCoupon_code(String coupon_code) {
		this.coupon_code = coupon_code;
	}
	public void setCoupon_details(String coupon_details) {
		this.coupon_details = coupon_details;
	}
	public void setCoupon_link(String coupon_link) {
		this.coupon_link = coupon_link;
	}
	public void setCoupon_title(String coupon_title) {
		this.coupon_title = coupon_title;
	}
	public void setExpiry_date(String expiry_date) {
		this.expiry_date = expiry_date;
	}
	public void setLast_tested(String last_tested) {
		this.last_tested = last_tested;
	}
	public void setCompany(String company){
		this.company=company;
	}
}
