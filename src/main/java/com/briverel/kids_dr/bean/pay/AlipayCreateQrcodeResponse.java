/*
 * QR-code order reply: success flag, code, trade number, subject, amount.
 */
package com.briverel.kids_dr.bean.pay;

public class AlipayCreateQrcodeResponse {

    public boolean success;
    public String qr_code;
    public String out_trade_no;
    public String subject;
    public String amount;

}
