/*
 * Carries the requirement list that AllRequirementFragment loads; the fragment checks isStatus and
 * emptiness before showing it.
 */
package cg.vanijya.app.datamodels.response;

import java.util.ArrayList;

public class RequirementDataWrapper extends BaseResponse {
    private ArrayList<RequirementData> data;

    public void setData(ArrayList<RequirementData> data) {
        this.data = data;
    }

    public ArrayList<RequirementData> getData() {
        return data;
    }

}
