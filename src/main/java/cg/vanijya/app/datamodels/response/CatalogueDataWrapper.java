/*
 * Wraps a list of CatalogueData in a BaseResponse; its shape matches CatalogueWrapper field for
 * field.
 */
package cg.vanijya.app.datamodels.response;

import java.util.ArrayList;

public class CatalogueDataWrapper extends BaseResponse {
    private ArrayList<CatalogueData> data;

    public void setData(ArrayList<CatalogueData> data) {
        this.data = data;
    }


    public ArrayList<CatalogueData> getData() {
        return data;
    }

}
