/*
 * Pairs the shared BaseResponse fields with a list of SliderItem entries as the payload.
 */
package cg.vanijya.app.datamodels.response;

import java.util.ArrayList;

public class BannerDataWrapper extends BaseResponse {
    private ArrayList<SliderItem> data;

    public void setData(ArrayList<SliderItem> data) {
        this.data = data;
    }


    public ArrayList<SliderItem> getData() {
        return data;
    }

}
