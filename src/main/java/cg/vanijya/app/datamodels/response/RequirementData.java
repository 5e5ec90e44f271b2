/*
 * A getter-only holder, except that status has a setter. A screen can change a row's state in
 * place after posting a change, without fetching the list again.
 */
package cg.vanijya.app.datamodels.response;

/**
 * A posted requirement. status is "Active" while open; the firm fields name the poster.
 */
public class RequirementData {
    private String id;

    private String title;

    private String status;

    private String date;

    private String firm_name;

    private String profile_pic;

    private String mobileno;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The only setter; every other field keeps the value it was given.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public String getFirm_name() {
        return firm_name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getMobileno() {
        return mobileno;
    }
}
