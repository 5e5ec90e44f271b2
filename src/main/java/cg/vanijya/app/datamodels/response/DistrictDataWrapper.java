/*
 * Adds a list of DistrictData entries to the BaseResponse fields; getData returns the stored list
 * itself.
 */
package cg.vanijya.app.datamodels.response;

import java.util.ArrayList;

public class DistrictDataWrapper extends BaseResponse {

    private ArrayList<DistrictData> data;
    public void setData(ArrayList<DistrictData> data) {
        this.data = data;
    }

    public ArrayList<DistrictData> getData() {
        return data;
    }
}
