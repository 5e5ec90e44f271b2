package cg.vanijya.app.datamodels.response;

/**
 * A service category (or business type in a firm's details): a named entry like DistrictData, with
 * an icon URL. The id is a numeric string.
 */
public class ShopServices extends DistrictData {
    private String icon;

    public String getIcon() {
        return icon;
    }
}
