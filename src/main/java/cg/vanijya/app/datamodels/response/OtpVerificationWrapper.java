/*
 * Carries one VerifyOTPData record, a mobile number and a url, beside the BaseResponse fields.
 */
package cg.vanijya.app.datamodels.response;

public class OtpVerificationWrapper extends BaseResponse {
    private VerifyOTPData data;

    public void setData(VerifyOTPData data) {
        this.data = data;
    }

    public VerifyOTPData getData() {
        return data;
    }
}
