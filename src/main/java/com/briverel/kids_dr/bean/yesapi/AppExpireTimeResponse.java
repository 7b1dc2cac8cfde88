/*
 * Models the reply that carries an app's purchase and expiry times, with an error code, message
 * and API version around a nested data object. There are only getters, so no method of this class
 * assigns the private fields; they keep whatever was written into them directly.
 */
package com.briverel.kids_dr.bean.yesapi;

/**
 * {"err_code"
 * :0,"err_msg":"success","data":{"app_id":"<app_id>","app_name":"聊天20","latest_purchase_time"
 * :"1554615526","expire_time":"1562391526","macimei":"<macimei>"}}
 */

public class AppExpireTimeResponse {


    /**
     * err_code : 0
     * err_msg : success
     * data : {"app_id":"<app_id>","app_name":"聊天20","latest_purchase_time":"1554615526","expire_time":"1562391526","macimei":"<macimei>"}
     * api_version :
     */

    private int err_code;
    private String err_msg;
    private DataBean data;
    private String api_version;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public DataBean getData() {
        return data;
    }

    public String getApi_version() {
        return api_version;
    }

    /**
     * A static nested class, so it can be built without an outer instance. Times are strings: in
     * the sample, expire_time minus latest_purchase_time is 1562391526 - 1554615526 = 7776000,
     * which is 90 days if read as seconds.
     */
    public static class DataBean {

        /**
         * app_id : <app_id>
         * app_name : 聊天20
         * latest_purchase_time : 1554615526
         * expire_time : 1562391526
         * macimei : <macimei>
         */

        private String app_id;
        private String app_name;
        private String latest_purchase_time;
        private String expire_time;
        private String macimei;

        public String getMacimei() {
            return macimei;
        }

        public String getApp_id() {
            return app_id;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public String getLatest_purchase_time() {
            return latest_purchase_time;
        }
    }
}
