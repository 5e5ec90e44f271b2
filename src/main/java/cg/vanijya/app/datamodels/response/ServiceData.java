/*
 * Holds one business record, the payload of BusinessDetailWrapper: contact and profile fields as
 * Strings plus lists of districts, services, categories and catalogue entries. Setters store
 * references as given and getters return them unchanged, with no checks, so unset fields read as
 * null.
 */
package cg.vanijya.app.datamodels.response;

import java.util.ArrayList;

public class ServiceData {

    /**
     * Here services is a single String, while AppUserData keeps services as an Integer list; code
     * that moves values between the two types has to convert them.
     */
    private String services;

    private String about_business;

    private String profile_pic;

    private String theme;

    private String name;

    private String firm_name;

    private String office_address;

    private String mobileno;

    /**
     * The id is a String here and in AppUserData, so comparing ids from the two needs equals
     * rather than ==.
     */
    private String id;

    private ArrayList<DistrictData> choosed_districts;

    private ArrayList<ShopServices> choosed_services;

    /**
     * Categories are typed as ShopServices, the same element type as choosed_services, whereas
     * AppUserData types its categories as DistrictData.
     */
    private ArrayList<ShopServices> choosed_categories;

    /**
     * Catalogue entries travel inside this record as CatalogueData, the same type that
     * CatalogueDataWrapper and CatalogueWrapper list.
     */
    private ArrayList<CatalogueData> catalogues;

    public void setAbout_business(String about_business) {
        this.about_business = about_business;
    }

    public void setCatalogues(ArrayList<CatalogueData> catalogues) {
        this.catalogues = catalogues;
    }
    public void setChoosed_categories(ArrayList<ShopServices> choosed_categories) {
        this.choosed_categories = choosed_categories;
    }
    public void setChoosed_districts(ArrayList<DistrictData> choosed_districts) {
        this.choosed_districts = choosed_districts;
    }
    public void setChoosed_services(ArrayList<ShopServices> choosed_services) {
        this.choosed_services = choosed_services;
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
    public void setServices(String services) {
        this.services = services;
    }
    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getId() {
        return id;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getTheme() {
        return theme;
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

    public String getMobileno() {
        return mobileno;
    }

    public String getAbout_business() {
        return about_business;
    }

    public String getServices() {
        return services;
    }

    public ArrayList<DistrictData> getChoosed_districts() {
        return choosed_districts;
    }

    public ArrayList<ShopServices> getChoosed_services() {
        return choosed_services;
    }

    public ArrayList<ShopServices> getChoosed_categories() {
        return choosed_categories;
    }

    public ArrayList<CatalogueData> getCatalogues() {
        return catalogues;
    }
}
