/*
 * Carries one AppUserData profile under data, next to the BaseResponse fields.
 */
package cg.vanijya.app.datamodels.response;

public class ProfileDataWrapper  extends BaseResponse{
    private AppUserData data;

    public void setData(AppUserData data) {
        this.data = data;
    }

    public AppUserData getData() {
        return data;
    }
}
