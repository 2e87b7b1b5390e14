package com.quavavel.yuxintong.entity;

public class MyFleetShipGroup {
	public String GroupId;//标识
    public String GroupName;//船队名
    public String GroupColor;//颜色
    /**
     * The count is held as a String; parse it before comparing or adding.
     */
    public String FleetCount;//数量
}
