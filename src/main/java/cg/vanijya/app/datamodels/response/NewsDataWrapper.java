/*
 * Carries a list of NewsList items under data, where NewsDetailWrapper holds a single NewsList
 * instead.
 */
package cg.vanijya.app.datamodels.response;

import java.util.ArrayList;

public class NewsDataWrapper extends BaseResponse {
    private ArrayList<NewsList> data;

    public void setData(ArrayList<NewsList> data) {
        this.data = data;
    }

    public ArrayList<NewsList> getData() {
        return data;
    }
}
