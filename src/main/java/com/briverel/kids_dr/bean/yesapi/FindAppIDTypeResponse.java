/*
 * Models the reply that looks up an app's type and name by app id, wrapping a Data record in an
 * error code, message and API version. Plain setters and getters move values in and out with no
 * checks.
 */
package com.briverel.kids_dr.bean.yesapi;

public class FindAppIDTypeResponse {

    /**
     * err_code
     * ("0", "错误码"),*
     * err_msg
     * ("success", "错误信息描述，正常为success,否则为错误信息，不同语言返回不同文案描述"),
     * app_type
     * ("1", "app类型 1 故事 2 日常对话 3 机器人 4 课程"),
     * app_name
     * ("我的故事", "app名称"),
     * app_id
     * ("<app_id>", "app id")
     */
    private int err_code;
    private String err_msg;
    /**
     * Null until set; check err_code before reading it.
     */
    private Data data;
    private String api_version;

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

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public void setApi_version(String api_version) {
        this.api_version = api_version;
    }

    public String getApi_version() {
        return api_version;
    }

    /**
     * A non-static inner class, so it needs an enclosing FindAppIDTypeResponse instance to be
     * created.
     */
    public class Data {

        /**
         * app_type is a String, so compare it by value, e.g. "1".equals(getApp_type()), not with
         * == or as an int.
         */
        private String app_type;
        private String app_name;
        private String app_id;

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public String getApp_id() {
            return app_id;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_type(String app_type) {
            this.app_type = app_type;
        }

        public String getApp_type() {
            return app_type;
        }

    }
    /**
     * data
     * ("客户信息", "客户信息"),
     */
}
