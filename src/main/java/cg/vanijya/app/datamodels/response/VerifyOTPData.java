/*
 * Holds a mobile number and a url; OtpVerificationWrapper carries one instance of it as its
 * payload.
 */
package cg.vanijya.app.datamodels.response;

public class VerifyOTPData
{
    private String mobileno;

    private String url;

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getMobileno() {
        return mobileno;
    }
}
