/*
 * Models an order detail reply in three layers. The outer bean carries a code, a message text and
 * one Data. Data holds the order, customer and rental fields, and Data.Store points to a
 * StoreShop. Data and StoreShop are non-static inner classes, so each instance is tied to an
 * enclosing OrderDetailBean, and plain code must create one as outer.new Data(). Nothing is
 * computed; each accessor just stores or returns its field.
 */
package com.bravodex.huizusellv1.http.bean;

public class OrderDetailBean {

    /**
     * code is a String, so checking it needs equals against the exact text, not a numeric
     * comparison.
     */
    private String code;
    private String msg;

    /**
     * data stays null until setData is called, so callers of getData() must check for null before
     * reading nested fields.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Because Data is an inner class, each instance also holds a hidden reference to its enclosing
     * OrderDetailBean.
     */
    public class Data {
        private String OrderCode;// 订单编号
        /**
         * OrderPrice and the other double fields below default to 0.0 when unset. No total is
         * derived from them here.
         */
        private double OrderPrice;
        private double TF;
        /**
         * The planned dates are strings, and the actual dates are separate string fields further
         * down. Planned and actual values can therefore differ, and neither is parsed.
         */
        private String TakeCarDate;
        private String ReturnCarDate;
        private String VehicleTypeName;
        private String CarNumber;
        /**
         * RentalWay, Status, RentalType and CertType are bare ints. No enum or allowed range is
         * defined for them here.
         */
        private int RentalWay;
        private int Status;
        private int RentalType;
        private String RealTakeCarDate;
        private String RealReturnCarDate;
        private String DriverName;
        private double ZJ;
        private double SY;
        private String CustomerName;
        private String Mobile;
        private int CertType;
        private String CertNo;
        private String NowAddress;
        /**
         * Store is a nested StoreShop and stays null until set. getStore().getName() throws a
         * NullPointerException when no store was filled in.
         */
        private StoreShop Store;

        public double getOrderPrice() {
            return OrderPrice;
        }

        public void setOrderPrice(double orderPrice) {
            OrderPrice = orderPrice;
        }

        public double getTF() {
            return TF;
        }

        public void setTF(double tF) {
            TF = tF;
        }

        public String getOrderCode() {
            return OrderCode;
        }

        public void setOrderCode(String orderCode) {
            OrderCode = orderCode;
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

        public int getRentalWay() {
            return RentalWay;
        }

        public void setRentalWay(int rentalWay) {
            RentalWay = rentalWay;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int status) {
            Status = status;
        }

        public int getRentalType() {
            return RentalType;
        }

        public void setRentalType(int rentalType) {
            RentalType = rentalType;
        }

        public String getRealTakeCarDate() {
            return RealTakeCarDate;
        }

        public void setRealTakeCarDate(String realTakeCarDate) {
            RealTakeCarDate = realTakeCarDate;
        }

        public String getRealReturnCarDate() {
            return RealReturnCarDate;
        }

        public void setRealReturnCarDate(String realReturnCarDate) {
            RealReturnCarDate = realReturnCarDate;
        }

        public String getDriverName() {
            return DriverName;
        }

        public void setDriverName(String driverName) {
            DriverName = driverName;
        }

        public double getZJ() {
            return ZJ;
        }

        public void setZJ(double zJ) {
            ZJ = zJ;
        }

        public double getSY() {
            return SY;
        }

        public void setSY(double sY) {
            SY = sY;
        }

        public String getCustomerName() {
            return CustomerName;
        }

        public void setCustomerName(String customerName) {
            CustomerName = customerName;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String mobile) {
            Mobile = mobile;
        }

        public int getCertType() {
            return CertType;
        }

        public void setCertType(int certType) {
            CertType = certType;
        }

        public String getCertNo() {
            return CertNo;
        }

        public void setCertNo(String certNo) {
            CertNo = certNo;
        }

        public String getNowAddress() {
            return NowAddress;
        }

        public void setNowAddress(String nowAddress) {
            NowAddress = nowAddress;
        }

        public StoreShop getStore() {
            return Store;
        }

        public void setStore(StoreShop store) {
            Store = store;
        }

    }

    /**
     * StoreShop is also a non-static inner class of OrderDetailBean, not of Data, so creating one
     * needs an OrderDetailBean instance.
     */
    public class StoreShop {
        private String Name;
        private String Tel;
        private String Address;
        /**
         * Address and AllAddress are separate strings, and neither is built from the other here.
         */
        private String AllAddress;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getTel() {
            return Tel;
        }

        public void setTel(String tel) {
            Tel = tel;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String address) {
            Address = address;
        }

        public String getAllAddress() {
            return AllAddress;
        }

        public void setAllAddress(String allAddress) {
            AllAddress = allAddress;
        }

    }
}
