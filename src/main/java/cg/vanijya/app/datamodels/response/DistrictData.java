/*
 * Holds one named entry with an id, an English name and a Hindi name. AppUserData and ServiceData
 * use it for districts, and AppUserData also uses it for categories. All three fields are Strings,
 * so the id is compared as text.
 */
package cg.vanijya.app.datamodels.response;

public class DistrictData {
    private String id;

    private String english_name;

    private String hindi_name;

    public void setEnglish_name(String english_name) {
        this.english_name = english_name;
    }

    public void setHindi_name(String hindi_name) {
        this.hindi_name = hindi_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getEnglish_name() {
        return english_name;
    }

    public String getHindi_name() {
        return hindi_name;
    }
}
