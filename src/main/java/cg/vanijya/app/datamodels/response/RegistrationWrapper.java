/*
 * Holds its AppUserData under data as a list, where ProfileDataWrapper holds a single one.
 */
package cg.vanijya.app.datamodels.response;

import java.util.ArrayList;

public class RegistrationWrapper extends BaseResponse {
    private ArrayList<AppUserData> data;

    public void setData(ArrayList<AppUserData> data) {
        this.data = data;
    }

    public ArrayList<AppUserData> getData() {
        return data;
    }

}
