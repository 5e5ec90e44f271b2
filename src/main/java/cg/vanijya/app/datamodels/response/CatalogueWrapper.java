/*
 * Has the same shape as CatalogueDataWrapper: BaseResponse fields plus a list of CatalogueData
 * under data.
 */
package cg.vanijya.app.datamodels.response;

import java.util.ArrayList;

public class CatalogueWrapper extends BaseResponse {
    private ArrayList<CatalogueData> data;

    public void setData(ArrayList<CatalogueData> data) {
        this.data = data;
    }


    public ArrayList<CatalogueData> getData() {
        return data;
    }

}
