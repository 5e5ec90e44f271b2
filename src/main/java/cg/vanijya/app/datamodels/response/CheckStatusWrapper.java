package cg.vanijya.app.datamodels.response;

/**
 * Account status reply. data is "Approved", "Unapproved" or any other value for pending.
 */
public class CheckStatusWrapper extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }
}
