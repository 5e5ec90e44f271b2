package cg.vanijya.app.datamodels.response;

/**
 * One banner slide: its image URL.
 */
public class SliderItem {
    private String image;

    public String getImage() {
        return image;
    }
}
