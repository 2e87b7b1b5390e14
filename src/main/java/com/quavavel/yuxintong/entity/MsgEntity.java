/*
 * Maps one row of the msg table through ORMLite annotations. Every column apart from the generated
 * id is stored as text, including tick and utc.
 */
package com.quavavel.yuxintong.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一条消息。shipId 等于 systemId 的一行不是消息，而是保存上次同步到的 tick。
 * type "2" 为船发来的消息，其他为本方发出的；utc 为秒。
 */
@DatabaseTable(tableName = "msg")
public class MsgEntity {
	/**
	 * Assigned by the database on insert; the class gives no getter or setter for it.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * NetUtils sets this to the logged-in user's U.Sys_id, so rows from different accounts share
	 * one table.
	 */
	@DatabaseField
	private String systemId;
	@DatabaseField
	private String shipId;
	@DatabaseField
	private String tick;
	@DatabaseField
	private String type;
	@DatabaseField
	private String msg;
	@DatabaseField
	private String utc;

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getShipId() {
		return shipId;
	}

	public void setShipId(String shipId) {
		this.shipId = shipId;
	}

	public String getTick() {
		return tick;
	}

	public void setTick(String tick) {
		this.tick = tick;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUtc() {
		return utc;
	}

	public void setUtc(String utc) {
		this.utc = utc;
	}
}
