/*
 * Carries a single ServiceData record as the payload next to the BaseResponse fields.
 */
package cg.vanijya.app.datamodels.response;

public class BusinessDetailWrapper extends BaseResponse {
    private ServiceData data;

    public void setData(ServiceData data) {
        this.data = data;
    }

    public ServiceData getData() {
        return data;
    }
}
