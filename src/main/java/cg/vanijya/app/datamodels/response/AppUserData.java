/*
 * Holds one user's profile as it arrives in response payloads: ProfileDataWrapper carries one
 * instance and RegistrationWrapper carries a list. Each field has a setter and a getter and there
 * is no validation, so any field that was never set reads as null. Setters keep the reference they
 * are given and getters return that same reference, so changing a list read through a getter also
 * changes this object.
 */
package cg.vanijya.app.datamodels.response;

import java.util.ArrayList;

public class AppUserData {
    private String id;

    private String url;

    /**
     * Kept as a plain String with no expiry or format checks.
     */
    private String access_token;

    /**
     * Categories are held as DistrictData entries (id, English name, Hindi name), whereas
     * ServiceData holds its categories as ShopServices.
     */
    private ArrayList<DistrictData> choosed_categories;

    private String about_business;

    private String profile_pic;

    private String theme;

    private String name;

    private String firm_name;

    private String office_address;

    /**
     * services and district_ids are bare Integer lists kept beside the choosed_services and
     * choosed_districts object lists. Nothing here keeps the two forms in step, so setting one
     * leaves the other as it was.
     */
    private ArrayList<Integer> services;

    private ArrayList<Integer> district_ids;

    private ArrayList<DistrictData> choosed_districts;

    /**
     * The phone number is kept as a String, so a leading zero or plus sign survives where a
     * numeric type would drop it.
     */
    private String mobileno;

    private ArrayList<ShopServices> choosed_services;

    public void setAbout_business(String about_business) {
        this.about_business = about_business;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setChoosed_categories(ArrayList<DistrictData> choosed_categories) {
        this.choosed_categories = choosed_categories;
    }

    public void setChoosed_districts(ArrayList<DistrictData> choosed_districts) {
        this.choosed_districts = choosed_districts;
    }

    public void setChoosed_services(ArrayList<ShopServices> choosed_services) {
        this.choosed_services = choosed_services;
    }

    public void setDistrict_ids(ArrayList<Integer> district_ids) {
        this.district_ids = district_ids;
    }

    public void setFirm_name(String firm_name) {
        this.firm_name = firm_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOffice_address(String office_address) {
        this.office_address = office_address;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public void setServices(ArrayList<Integer> services) {
        this.services = services;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }
    public void setUrl(String url) {
        this.url = url;
    }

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

    public ArrayList<Integer> getServices() {
        return services;
    }

    public ArrayList<Integer> getDistrict_ids() {
        return district_ids;
    }

    public ArrayList<DistrictData> getChoosed_districts() {
        return choosed_districts;
    }

    public String getMobileno() {
        return mobileno;
    }

    public ArrayList<ShopServices> getChoosed_services() {
        return choosed_services;
    }

    public ArrayList<DistrictData> getChoosed_categories() {
        return choosed_categories;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getTheme() {
        return theme;
    }

    public String getAbout_business() {
        return about_business;
    }

    public String getUrl() {
        return url;
    }

    public String getAccess_token() {
        return access_token;
    }
}
