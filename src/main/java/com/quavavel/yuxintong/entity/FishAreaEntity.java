/*
 * Holds the mutable state of one fish area: an id, a longitude and latitude, an integer Point, a
 * center PointF, and two groups of PointF fields. Every accessor is synchronized on the instance,
 * so a read and a write of the same field from different threads do not interleave. The lock
 * covers only the field itself. Getters hand back the stored Point and PointF objects, so changing
 * their x or y later happens outside the lock.
 */
package com.quavavel.yuxintong.entity;

import android.graphics.Point;
import android.graphics.PointF;

public class FishAreaEntity {
	private String id;
	/**
	 * Stays 0.0 until setLng is called, and lat works the same way; no range is checked, so any
	 * double is kept.
	 */
	private double lng;
	private double lat;
	/**
	 * An android.graphics.Point with int coordinates, unlike the float PointF fields below.
	 */
	private Point p;

	private PointF pCenter;
	/**
	 * The c group has no c5 field, so the getters and setters run c1 to c4 and then c6 to c9.
	 */
	private PointF c1, c2, c3, c4, c6, c7, c8, c9;
	/**
	 * Twelve points, p0 to p11, each set and read on its own; nothing here fills them or keeps
	 * them consistent with pCenter.
	 */
	private PointF p0,p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11;

	public synchronized String getId() {
		// Both a never-set id and an id set to null come back as "", so callers of getId never get
		// null.
		if(id == null){
			return "";
		}
		return id;
	}
	public synchronized void setId(String id) {
		this.id = id;
	}
	public synchronized double getLng() {
		return lng;
	}
	public synchronized void setLng(double lng) {
		this.lng = lng;
	}
	public synchronized double getLat() {
		return lat;
	}
	public synchronized void setLat(double lat) {
		this.lat = lat;
	}
	public synchronized Point getP() {
		return p;
	}
	public synchronized void setP(Point p) {
		this.p = p;
	}
	public synchronized PointF getpCenter() {
		return pCenter;
	}
	public synchronized void setpCenter(PointF pCenter) {
		this.pCenter = pCenter;
	}
	public synchronized PointF getC1() {
		return c1;
	}
	public synchronized void setC1(PointF c1) {
		this.c1 = c1;
	}
	public synchronized PointF getC2() {
		return c2;
	}
	public synchronized void setC2(PointF c2) {
		this.c2 = c2;
	}
	public synchronized PointF getC3() {
		return c3;
	}
	public synchronized void setC3(PointF c3) {
		this.c3 = c3;
	}
	public synchronized PointF getC4() {
		return c4;
	}
	public synchronized void setC4(PointF c4) {
		this.c4 = c4;
	}
	public synchronized PointF getC6() {
		return c6; 
	}
	public synchronized void setC6(PointF c6) {
		this.c6 = c6;
	}
	public synchronized PointF getC7() {
		return c7;
	}
	public synchronized void setC7(PointF c7) {
		this.c7 = c7;
	}
	public synchronized PointF getC8() {
		return c8;
	}
	public synchronized void setC8(PointF c8) {
		this.c8 = c8;
	}
	public synchronized PointF getC9() {
		return c9;
	}
	public synchronized void setC9(PointF c9) {
		this.c9 = c9;
	}
	public synchronized PointF getP0() {
		return p0;
	}
	public synchronized void setP0(PointF p0) {
		this.p0 = p0;
	}
	public synchronized PointF getP1() {
		return p1;
	}
	public synchronized void setP1(PointF p1) {
		this.p1 = p1;
	}
	public synchronized PointF getP2() {
		return p2;
	}
	public synchronized void setP2(PointF p2) {
		this.p2 = p2;
	}
	public synchronized PointF getP3() {
		return p3;
	}
	public synchronized void setP3(PointF p3) {
		this.p3 = p3;
	}
	public synchronized PointF getP4() {
		return p4;
	}
	public synchronized void setP4(PointF p4) {
		this.p4 = p4;
	}
	public synchronized PointF getP5() {
		return p5;
	}
	public synchronized void setP5(PointF p5) {
		this.p5 = p5;
	}
	public synchronized PointF getP6() {
		return p6;
	}
	public synchronized void setP6(PointF p6) {
		this.p6 = p6;
	}
	public synchronized PointF getP7() {
		return p7;
	}
	public synchronized void setP7(PointF p7) {
		this.p7 = p7;
	}
	public synchronized PointF getP8() {
		return p8;
	}
	public synchronized void setP8(PointF p8) {
		this.p8 = p8;
	}
	public synchronized PointF getP9() {
		return p9;
	}
	public synchronized void setP9(PointF p9) {
		this.p9 = p9;
	}
	public synchronized PointF getP10() {
		return p10;
	}
	public synchronized void setP10(PointF p10) {
		this.p10 = p10;
	}
	public synchronized PointF getP11() {
		return p11;
	}
	public synchronized void setP11(PointF p11) {
		this.p11 = p11;
	}


}
