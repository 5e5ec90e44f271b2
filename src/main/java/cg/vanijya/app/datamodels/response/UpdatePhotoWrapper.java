package cg.vanijya.app.datamodels.response;

/**
 * Photo or banner upload reply. data is the URL of the stored image.
 */
public class UpdatePhotoWrapper extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }
}
