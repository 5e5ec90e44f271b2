package cg.vanijya.app.datamodels.response;

/**
 * One catalogue image: its id and URL.
 */
public class CatalogueData {
    private String id;

    private String image;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }
}
