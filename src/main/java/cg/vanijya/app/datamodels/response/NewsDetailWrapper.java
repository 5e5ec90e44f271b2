/*
 * Holds exactly one NewsList under data, alongside the BaseResponse fields.
 */
package cg.vanijya.app.datamodels.response;

public class NewsDetailWrapper extends BaseResponse {
    private NewsList data;

    public void setData(NewsList data) {
        this.data = data;
    }

    public NewsList getData() {
        return data;
    }
}
