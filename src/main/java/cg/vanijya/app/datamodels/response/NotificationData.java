/*
 * Holds three strings that NotificationAdapter puts into a row as they stand.
 */
package cg.vanijya.app.datamodels.response;

/**
 * One notification: title, text and date.
 */
public class NotificationData {
    private String title;

    private String description;

    private String date;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }
}
