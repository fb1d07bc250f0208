/*
 * Carries one rental order's details between Android components through Parcel, with plain getters
 * and setters for every field. writeToParcel and CREATOR.createFromParcel are a pair that must
 * stay in step: six strings, then four ints, in the same order. Only ten of the seventeen fields
 * travel in the parcel. RentalWay, Status, TakeCarSLStoreName, DAVehicleTypeId, DriverID,
 * DriverName and CreateDate come back as null or 0 after unparceling.
 */
package com.bravodex.huizusellv1.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderReturnBean implements Parcelable {

    /**
     * 主键ID
     */
    private String Id;

    /**
     * 提车日期
     */
    private String TakeCarDate;

    /**
     * 车型名称
     */
    private String VehicleTypeName;

    /**
     * 车牌号
     */
    private String CarNumber;

    /**
     * 还车日期
     */
    private String ReturnCarDate;
    /**
     * 订单编号
     */
    private String OrderCode;

    /**
     * 租车方式
     */
    private int RentalWay;

    /**
     * 车辆的Id
     */
    private int DAVehicleId;

    /**
     * 提车门店Id
     */
    private int TakeCarSLStoreId;

    /**
     * 提车公里数
     */
    private int TakeCarKilometres;

    /**
     * 租车类型
     */
    private int RentalType;

    public int getRentalType() {
        return RentalType;
    }

    public void setRentalType(int rentalType) {
        RentalType = rentalType;
    }

    public int getTakeCarKilometres() {
        return TakeCarKilometres;
    }

    public void setTakeCarKilometres(int takeCarKilometres) {
        TakeCarKilometres = takeCarKilometres;
    }

    /**
     * 租车状态
     */
    private String Status;

    /**
     * 提车对应的门店名称
     */
    private String TakeCarSLStoreName;
    /**
     * 车型Id
     */
    private int DAVehicleTypeId;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTakeCarSLStoreName() {
        return TakeCarSLStoreName;
    }

    public void setTakeCarSLStoreName(String takeCarSLStoreName) {
        TakeCarSLStoreName = takeCarSLStoreName;
    }

    public int getDAVehicleTypeId() {
        return DAVehicleTypeId;
    }

    public void setDAVehicleTypeId(int DAVehicleTypeId) {
        this.DAVehicleTypeId = DAVehicleTypeId;
    }

    public int getTakeCarSLStoreId() {
        return TakeCarSLStoreId;
    }

    public void setTakeCarSLStoreId(int takeCarSLStoreId) {
        TakeCarSLStoreId = takeCarSLStoreId;
    }


    /**
     * 司机Id
     */
    private int DriverID;

    /**
     * 司机名字
     */
    private String DriverName;

    /**
     * 订单创建时间
     */
    private String CreateDate;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTakeCarDate() {
        return TakeCarDate;
    }

    public void setTakeCarDate(String takeCarDate) {
        TakeCarDate = takeCarDate;
    }

    public String getReturnCarDate() {
        return ReturnCarDate;
    }

    public void setReturnCarDate(String returnCarDate) {
        ReturnCarDate = returnCarDate;
    }

    public int getDriverID() {
        return DriverID;
    }

    public void setDriverID(int driverID) {
        DriverID = driverID;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public String getVehicleTypeName() {
        return VehicleTypeName;
    }

    public void setVehicleTypeName(String vehicleTypeName) {
        VehicleTypeName = vehicleTypeName;
    }

    public String getCarNumber() {
        return CarNumber;
    }

    public void setCarNumber(String carNumber) {
        CarNumber = carNumber;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    public int getRentalWay() {
        return RentalWay;
    }

    public void setRentalWay(int rentalWay) {
        RentalWay = rentalWay;
    }

    public int getDAVehicleId() {
        return DAVehicleId;
    }

    public void setDAVehicleId(int DAVehicleId) {
        this.DAVehicleId = DAVehicleId;
    }

    /**
     * Returns 0 because the parcel holds only strings and ints, with no file descriptors that
     * would need the CONTENTS_FILE_DESCRIPTOR flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes six strings, then four ints, and ignores the flags argument. Any field added here
     * must be read back at the same position in createFromParcel, or every later read shifts and
     * lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel writes a null string as a null marker, and readString returns null for it, so
        // unset string fields survive the round trip as null.
        dest.writeString(this.Id);
        dest.writeString(this.TakeCarDate);
        dest.writeString(this.VehicleTypeName);
        dest.writeString(this.CarNumber);
        dest.writeString(this.ReturnCarDate);
        dest.writeString(this.OrderCode);
        // The ints follow all six strings. RentalWay is skipped here, so it is not restored on the
        // reading side.
        dest.writeInt(this.DAVehicleId);
        dest.writeInt(this.TakeCarSLStoreId);
        dest.writeInt(this.TakeCarKilometres);
        dest.writeInt(this.RentalType);

    }

    /**
     * Android finds this factory through the public static field named CREATOR when unparceling,
     * so its name and modifiers must stay as they are.
     */
    public static final Creator<OrderReturnBean> CREATOR = new Creator<OrderReturnBean>() {
        @Override
        public OrderReturnBean createFromParcel(Parcel source) {
            // Starts from the no-arg constructor, so any field not read below keeps its default:
            // null for strings, 0 for ints.
            OrderReturnBean bean = new OrderReturnBean();
            bean.Id = source.readString();
            bean.TakeCarDate = source.readString();
            bean.VehicleTypeName = source.readString();
            bean.CarNumber = source.readString();
            bean.ReturnCarDate = source.readString();
            bean.OrderCode = source.readString();
            // These four reads match the writeInt order exactly: vehicle id, store id, kilometres,
            // rental type.
            bean.DAVehicleId = source.readInt();
            bean.TakeCarSLStoreId = source.readInt();
            bean.TakeCarKilometres = source.readInt();
            bean.RentalType = source.readInt();
            return bean;
        }

        @Override
        public OrderReturnBean[] newArray(int size) {
            // Returns an array of the requested length with every slot null.
            return new OrderReturnBean[size];
        }
    };
}
