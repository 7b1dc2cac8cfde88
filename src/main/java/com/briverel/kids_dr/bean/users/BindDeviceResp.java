/*
 * Holds the result of a device-binding request as two lists: entries that bound, each with
 * product_key and mac, and entries that failed, which add a msg. Plain setters and getters move
 * the lists in and out with no checks, so either list may be null if it was never set.
 */
package com.briverel.kids_dr.bean.users;

import java.util.List;

public class BindDeviceResp {

    /**
     * product_key
     * 产品秘钥
     * mac
     * 设备mac或者imei号
     */
    private List<Success> success;

    /**
     * product_key
     * 产品秘钥
     * mac
     * 设备mac或者imei号
     * msg
     * 失败原因
     */
    private List<Failed> failed;

    public void setSuccess(List<Success> success) {
        this.success = success;
    }

    public List<Success> getSuccess() {
        return success;
    }

    public void setFailed(List<Failed> failed) {
        this.failed = failed;
    }

    public List<Failed> getFailed() {
        return failed;
    }

    /**
     * A non-static inner class, so creating one outside this class needs an enclosing instance, as
     * in resp.new Success().
     */
    public class Success {

        private String product_key;
        private String mac;

        public void setProduct_key(String product_key) {
            this.product_key = product_key;
        }

        public String getProduct_key() {
            return product_key;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getMac() {
            return mac;
        }

    }

    /**
     * Same shape as Success plus msg. It is also non-static, so it needs an enclosing
     * BindDeviceResp to be constructed.
     */
    public class Failed {

        private String product_key;
        private String mac;
        private String msg;

        public void setProduct_key(String product_key) {
            this.product_key = product_key;
        }

        public String getProduct_key() {
            return product_key;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getMac() {
            return mac;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }

    }
}
