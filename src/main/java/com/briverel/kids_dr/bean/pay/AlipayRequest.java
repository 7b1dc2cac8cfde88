/*
 * Payment request body: app id, device id and mode, set once through the constructor.
 */
package com.briverel.kids_dr.bean.pay;

import com.google.gson.annotations.SerializedName;

public class AlipayRequest {

    @SerializedName("app_id")
    private String appId;
    @SerializedName("macimei")
    private String macImei;
    /**
     * Has no annotation, so the field name mode is used as its key.
     */
    private int mode;

    public AlipayRequest(String app_id, String macimei,int mode) {
        this.appId = app_id;
        this.macImei = macimei;
        this.mode = mode;
    }

}
