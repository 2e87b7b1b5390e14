package com.quavavel.yuxintong.entity;

import java.io.Serializable;

/**
 * name, length and width are separate fields from Name_yxw, Length_yxw and Width_yxw. Nothing here
 * keeps the two sets in step.
 */
public class ShipInfo implements Serializable {// 实体类
	public String Name_yxw;// 船名
	public int cog;// 航向
	public int draught;// 吃水
	public int hdg;// 船首向
	public int lat;// 纬度
	public int lon;// 经度
	public String callsign;// 呼号 码
	public int length;// 船长
	public double MainPower_yxw;// 主机功率
	public double Length_yxw;// 船长
	public double Width_yxw;// 船宽
	public double Depth_yxw;// 型深
	public String ShipType_yxw;// 船型
	public String ShipStuff_yxw;// 船体材料
	public String TaskType_yxw;// 主作业类型
	public String TaskMode_yxw;// 主作业方式
	public String SatellitePhone_yxw;// 卫星电话
	public String OwnerTel_yxw;// 船东电话
	public String Owner_yxw;// 船东
	public String OwnerAddr_yxw;// 船舶紧急联系人
	public long shipid;// 船舶标识号
	public String name;// 船名
	public int width;// 宽度
	public int navistatus;// 航行状态
	public int sog;// 航速
	public long terminalid;// 终端编号
	public int terminaltype;// 通道类型
	public int type;// 船舶类型
	public long lastdyn;// 最后更新时间
	public String Color;//航迹线颜色
	public String Custom_Name;//自定义名称
}
