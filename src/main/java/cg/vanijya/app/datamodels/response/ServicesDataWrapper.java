/*
 * Wraps a list of ServiceList items under data; ShopServicesWrapper carries ShopServices instead.
 */
package cg.vanijya.app.datamodels.response;

import java.util.ArrayList;

public class ServicesDataWrapper extends BaseResponse {
    private ArrayList<ServiceList> data;

    public void setData(ArrayList<ServiceList> data) {
        this.data = data;
    }


    public ArrayList<ServiceList> getData() {
        return data;
    }

}
