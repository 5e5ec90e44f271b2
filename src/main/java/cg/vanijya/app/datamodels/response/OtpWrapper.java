/*
 * Unlike the other wrappers, keeps its mobile number directly on the response rather than under a
 * data field.
 */
package cg.vanijya.app.datamodels.response;

public class OtpWrapper  extends BaseResponse{
    private String mobileno;

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }


    public String getMobileno() {
        return mobileno;
    }
}
