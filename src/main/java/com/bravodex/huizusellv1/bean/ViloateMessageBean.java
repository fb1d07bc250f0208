/*
 * Holds one violation record as strings: plate, vehicle description, time, city, address, reason,
 * status, handling way, points, fine, fees, code and archive number. It also holds the SlideView
 * tied to the record. The fourteen string fields travel through a Parcel. The SlideView and the
 * rOWS constant are not written, so a bean rebuilt from a Parcel has a null SlideView.
 * ViolateMessageAdapter reads these getters to fill each list row.
 */
package com.bravodex.huizusellv1.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bravodex.huizusellv1.deletelistview.SlideView;

public class ViloateMessageBean implements Parcelable {

	public final String rOWS="rows";

	/**
	 * 车牌
	 */
	private String CarNumberTxt;
	
	/**
	 * 车辆描述
	 */
	private String DAVehicleTypeTxt;
	
	/**
	 * 违章时间
	 */
	private String VioTime;
	
	/**
	 * 违章城市
	 */
	private String LocationName;
	
	/**
	 * 违章地址
	 */
	private String VioLocation;
	
	/**
	 * 违章原因
	 */
	private String VioReason;
	
	/**
	 * 是否办理 0未办理  1已办理   3已经逾期
	 */
	private String HandleStatus;
	
	/**
	 * 办理方式 提交方式或虚拟处理
	 */
	private String HandleWay;
	
	/**
	 * 扣分
	 */
	private String VioDegree;
	
	/**
	 * 罚款金额
	 */
	private String VioFine;
	
	/**
	 * 申请服务费
	 */
	private String ServiceCharge;
	
	/**
	 *记分费
	 */
	private String DeductMarksMoney;
	
	/**
	 * 违章代码
	 */
	private String VioCode;
	
	/**
	 * 档案编号
	 */
	private String VioArchive;
	
	/**
	 * 记录手机滑动删除
	 */
	private SlideView slideView;
	
	
	
	
	/**
	 * The SlideView is never parcelled, so it exists only on the instance that had it set.
	 */
	public SlideView getSlideView() {
		return slideView;
	}

	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}

	public String getCarNumberTxt() {
		return CarNumberTxt;
	}

	public void setCarNumberTxt(String carNumberTxt) {
		CarNumberTxt = carNumberTxt;
	}

	public String getDAVehicleTypeTxt() {
		return DAVehicleTypeTxt;
	}

	public void setDAVehicleTypeTxt(String dAVehicleTypeTxt) {
		DAVehicleTypeTxt = dAVehicleTypeTxt;
	}

	/**
	 * The adapter parses this value with the pattern yyyy-MM-dd HH:mm:ss, so other formats will
	 * not parse there.
	 */
	public String getVioTime() {
		return VioTime;
	}

	public void setVioTime(String vioTime) {
		VioTime = vioTime;
	}

	public String getLocationName() {
		return LocationName;
	}

	public void setLocationName(String locationName) {
		LocationName = locationName;
	}

	public String getVioLocation() {
		return VioLocation;
	}

	public void setVioLocation(String vioLocation) {
		VioLocation = vioLocation;
	}

	public String getVioReason() {
		return VioReason;
	}

	public void setVioReason(String vioReason) {
		VioReason = vioReason;
	}

	/**
	 * The adapter treats only "0" as not handled; every other value, including the 3 listed on the
	 * field, displays as handled.
	 */
	public String getHandleStatus() {
		return HandleStatus;
	}

	public void setHandleStatus(String handleStatus) {
		HandleStatus = handleStatus;
	}

	public String getHandleWay() {
		return HandleWay;
	}

	public void setHandleWay(String handleWay) {
		HandleWay = handleWay;
	}

	public String getVioDegree() {
		return VioDegree;
	}

	public void setVioDegree(String vioDegree) {
		VioDegree = vioDegree;
	}

	/**
	 * Kept as a string, but the adapter parses it with Double.parseDouble, so it must hold a
	 * number such as "200" or "200.00".
	 */
	public String getVioFine() {
		return VioFine;
	}

	public void setVioFine(String vioFine) {
		VioFine = vioFine;
	}

	public String getServiceCharge() {
		return ServiceCharge;
	}

	public void setServiceCharge(String serviceCharge) {
		ServiceCharge = serviceCharge;
	}

	public String getDeductMarksMoney() {
		return DeductMarksMoney;
	}

	public void setDeductMarksMoney(String deductMarksMoney) {
		DeductMarksMoney = deductMarksMoney;
	}

	public String getVioCode() {
		return VioCode;
	}

	public void setVioCode(String vioCode) {
		VioCode = vioCode;
	}

	public String getVioArchive() {
		return VioArchive;
	}

	public void setVioArchive(String vioArchive) {
		VioArchive = vioArchive;
	}

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 // The fourteen strings are written in declaration order, and createFromParcel reads them
		 // back in the same order, so any added, removed or moved field must change both lists
		 // together.
		 dest.writeString(CarNumberTxt);
		 dest.writeString(DAVehicleTypeTxt);
		 dest.writeString(VioTime);
		 dest.writeString(LocationName);
		 dest.writeString(VioLocation);
		 dest.writeString(VioReason);
		 dest.writeString(HandleStatus);
		 dest.writeString(HandleWay);
		 dest.writeString(VioDegree);
		 dest.writeString(VioFine);
		 dest.writeString(ServiceCharge);
		 dest.writeString(DeductMarksMoney);
		 dest.writeString(VioCode);
		 dest.writeString(VioArchive);
	}
	
	//实例化静态内部对象CREATOR实现接口Parcelable.Creator
	public static final Parcelable.Creator<ViloateMessageBean> CREATOR
	= new Parcelable.Creator<ViloateMessageBean>() {
	    public ViloateMessageBean createFromParcel(Parcel in) {
	    	// Fields are assigned directly on a fresh bean; slideView stays null and rOWS takes
	    	// its initializer value.
	    	ViloateMessageBean bean=new ViloateMessageBean();
	    	bean.CarNumberTxt = in.readString();
	    	bean.DAVehicleTypeTxt = in.readString();
	    	bean.VioTime= in.readString();
	    	bean.LocationName= in.readString();
	    	bean.VioLocation= in.readString();
	    	bean.VioReason= in.readString();
	    	bean.HandleStatus=in.readString();
	    	bean.HandleWay= in.readString();
	    	bean.VioDegree= in.readString();
	    	bean.VioFine= in.readString();
	    	bean.ServiceCharge= in.readString();
	    	bean.DeductMarksMoney= in.readString();
	    	bean.VioCode= in.readString();
	    	bean.VioArchive= in.readString();
	        return bean;
	    }

	    public ViloateMessageBean[] newArray(int size) {
	        return new ViloateMessageBean[size];
	    }
	};
}
