package cg.vanijya.app.datamodels.response;

import java.util.ArrayList;

/**
 * A firm as a row of a list: owner, firm, address, logo and its districts.
 */
public class ServiceList {
    private String id;

    private String name;

    private String firm_name;

    private String office_address;

    private String profile_pic;

    private ArrayList<DistrictData> districts;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFirm_name() {
        return firm_name;
    }

    public String getOffice_address() {
        return office_address;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public ArrayList<DistrictData> getDistricts() {
        return districts;
    }
}
