/*
 * Order-status reply combining payment state and membership state. Top-level fields give the
 * trade, amount and paying account, plus the VIP flag, days, type and expiry. The vip object adds
 * its own error code and message and a data record for the member.
 */
package com.briverel.kids_dr.bean.pay;

public class AlipayPayOrderStatusResp {
    // 支付状态
    public String  status;
    /**
     * The status arrives twice: raw in status and as text in status_text.
     */
    public String status_text; // 中文状态

    // 支付信息
    public String out_trade_no;      // 商户订单号
    public String trade_no;          // 支付宝交易号
    public String trade_status;      // 支付状态
    public String total_amount;      // 实际支付金额
    public String buyer_logon_id;    // 买家支付宝账号
    public String pay_time;          // 支付时间
    public String msg;             // 错误信息

    // 会员信息
    public boolean is_vip;        // 是否已生效会员
    /**
     * A primitive, so a missing key reads as 0 days, just as is_vip reads false.
     */
    public int vip_days;            // 会员时长（天）
    public String vip_write;         // 开通类型
    public Vip vip;
    /**
     * Expiry appears both here and inside vip.data; the two are separate fields filled from
     * different JSON levels.
     */
    public String expire_time;       // 会员到期时间


    /**
     * Non-static inner class, so each instance is tied to an enclosing reply object.
     */
    public class Vip{
        public int err_code;          // 错误码
        public String err_msg;     // 错误信息
        public String model_name;
        public Data data;
    }

    public class Data{
        public int id;
        public String uuid;                  // 会员唯一标识
        public String add_time;              // 开通时间
        public String update_time;           // 最后更新时间
        public String latest_purchase_time;  // 最近一次付费时间
        public String expire_time;           // 会员到期时间
        /**
         * Device id of the member record, same key as in the request bodies.
         */
        public String macimei;               // 本机IMEI
        public String app_name;              // 客户端应用名称
        public String app_id;
        public String ext_data;
    }
}
