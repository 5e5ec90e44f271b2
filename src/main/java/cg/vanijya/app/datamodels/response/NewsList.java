/*
 * Holds one news item with getters only; nothing here sets its fields. Type decides which of
 * video_link, photos and links the details screen uses.
 */
package cg.vanijya.app.datamodels.response;

import java.util.ArrayList;

/**
 * A news item. type is "Video" (video_link), "Article" (photos) or "Link" (links).
 */
public class NewsList {
    private String id;

    private String type;

    private String title;

    private String description;

    private String date;

    private String thumbnail;

    private String video_link;

    private ArrayList<String> photos;

    private ArrayList<String> links;

    /**
     * NewsAdapter passes this string as the "id" extra to NewsDetailsActivity.
     */
    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getVideo_link() {
        return video_link;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public ArrayList<String> getLinks() {
        return links;
    }
}
