/*
 * Order-status query body: trade number, device id, app name and app id.
 */
package com.briverel.kids_dr.bean.pay;

public class AlipayCheckStatusRequest {

    private String out_trade_no;
    private String macimei;
    private String app_name;
    private String app_id;

    /**
     * The macIme argument is stored under the field name macimei, which is the key reflective
     * serialization emits.
     */
    public AlipayCheckStatusRequest(String out_trade_no,String macIme,String app_name,String app_id){
        this.out_trade_no = out_trade_no;
        this.macimei = macIme;
        this.app_name = app_name;
        this.app_id = app_id;
    }

}
