/*
 * Carries a device lookup reply: a top-level error code and message, a model name, an API version,
 * and a nested Data record describing one device and its user. Each field has a plain setter and
 * getter with no checks, so callers should test err_code for 0 before reading data, which stays
 * null unless set.
 */
package com.briverel.kids_dr.bean.yesapi;

public class DeviceInfoResponse {

    private String model_name;//蓝牙型号
    private String err_msg;//错误信息
    private int err_code;//错误码，0为正常
    private String api_version;
    /**
     * Null until setData is called or something fills the field; getData returns it as is.
     */
    private Data data;

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public int getErr_code() {
        return err_code;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setApi_version(String api_version) {
        this.api_version = api_version;
    }

    public String getApi_version() {
        return api_version;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so building one outside this class needs an enclosing instance,
     * e.g. resp.new Data().
     */
    public class Data {

        private String uuid;
        private String pkey;
        private String macimei;
        /**
         * id and device_status are int, so a missing value reads as 0 rather than null. The other
         * fields are strings and read as null when absent.
         */
        private int id;
        private String device_id;
        private String device_token;
        private String username;
        private String phone_num;
        /**
         * Timestamps are kept as strings, so parse them first, e.g. Long.parseLong(add_time),
         * before comparing. String order matches numeric order only when the lengths are equal.
         */
        private String add_time;//蓝牙添加时间戳
        private String update_time;//修改时间戳
        private int device_status;

        /**
         * Returned as stored; no status values are checked or mapped here.
         */
        public int getDevice_status() {
            return device_status;
        }

        public void setDevice_status(int device_status) {
            this.device_status = device_status;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getUuid() {
            return uuid;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setMacimei(String macimei) {
            this.macimei = macimei;
        }

        public String getMacimei() {
            return macimei;
        }

        public void setPkey(String pkey) {
            this.pkey = pkey;
        }

        public String getPkey() {
            return pkey;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_token(String device_token) {
            this.device_token = device_token;
        }

        public String getDevice_token() {
            return device_token;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUsername() {
            return username;
        }

        public void setPhone_num(String phone_num) {
            this.phone_num = phone_num;
        }

        public String getPhone_num() {
            return phone_num;
        }

    }

}
