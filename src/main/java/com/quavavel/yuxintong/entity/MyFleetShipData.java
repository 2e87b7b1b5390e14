package com.quavavel.yuxintong.entity;

public class MyFleetShipData {
	public String FleetId;//标识
    public String LocalName;//本地船名
    public String ShipName;//船名
    public String ShipId;//mmsi
    public String Remark;//备注
    /**
     * Boxed Boolean that starts at false; it is null only if a caller assigns null.
     */
    public Boolean isNewMsg=false;
}
