package cg.vanijya.app.datamodels.response;

/**
 * What every reply carries: status (true when the server did what was asked) and a message to show.
 */
public class BaseResponse {
    private boolean status;

    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
