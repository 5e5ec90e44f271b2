/*
 * Wraps a list of NotificationData under data; the field stays null until setData is called.
 */
package cg.vanijya.app.datamodels.response;

import java.util.ArrayList;

public class NotificationDataWrapper extends BaseResponse {

    private ArrayList<NotificationData> data;

    public void setData(ArrayList<NotificationData> data) {
        this.data = data;
    }



    public ArrayList<NotificationData> getData() {
        return data;
    }
}
