package cg.vanijya.app.datamodels.response;

/**
 * A service category (or business type in a firm's details) with English and Hindi names and an
 * icon URL. The id is a numeric string.
 */
public class ShopServices {
    private String id;

    private String english_name;

    private String hindi_name;

    private String icon;

    public String getId() {
        return id;
    }

    public String getEnglish_name() {
        return english_name;
    }

    public String getHindi_name() {
        return hindi_name;
    }

    public String getIcon() {
        return icon;
    }
}
