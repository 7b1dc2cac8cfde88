/*
 * Declares the payment QR code calls as a Retrofit interface; each posts a request bean as the
 * body and returns an Observable of the response bean itself, with no BaseResponse wrapper. None
 * of the paths start with a slash, so each resolves below the base URL's path.
 */
package com.briverel.kids_dr.net;

import com.briverel.kids_dr.bean.pay.AlipayCheckStatusRequest;
import com.briverel.kids_dr.bean.pay.AlipayCreateQrcodeResponse;
import com.briverel.kids_dr.bean.pay.AlipayCreateResponse;
import com.briverel.kids_dr.bean.pay.AlipayPayOrderStatusResp;
import com.briverel.kids_dr.bean.pay.AlipayRequest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface YesApiPayService {

    /**
     * createAliPay and createAliPayQrcode take the same AlipayRequest but return different
     * response beans.
     */
    @POST("qrcode_sdk/api_create.php")
    Observable<AlipayCreateResponse> createAliPay(@Body AlipayRequest request);

    @POST("qrcode_sdk/create_qrcode.php")
    Observable<AlipayCreateQrcodeResponse> createAliPayQrcode(@Body AlipayRequest request);

    /**
     * 获取支付二维码
     */
    @POST("qrcodepay/alipay-sdk-php-all-master/v2/alipay_qr_precreate.php")
    Observable<AlipayCreateQrcodeResponse> alipay_qr_precreate(@Body AlipayRequest request);

    /**
     * 获取支付状态
     */
    @POST("qrcodepay/alipay-sdk-php-all-master/v2/check_order_status.php")
    Observable<AlipayPayOrderStatusResp> check_order_status(@Body AlipayCheckStatusRequest request);

}
