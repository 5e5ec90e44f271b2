/*
 * Carries a list of ShopServices under data, the element type that ServiceData and AppUserData use
 * for chosen services.
 */
package cg.vanijya.app.datamodels.response;

import java.util.ArrayList;

public class ShopServicesWrapper extends BaseResponse{
   private ArrayList<ShopServices> data;

    public void setData(ArrayList<ShopServices> data) {
        this.data = data;
    }

    public ArrayList<ShopServices> getData() {
        return data;
    }
}
