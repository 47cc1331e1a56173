/*
 * Plain holder filled from one news result and read by the news list. The title keeps entities
 * such as &amp; as they came and the row decodes them for display. The list is ordered newest
 * first by the parsed date, and an item whose published text does not parse goes last. An item
 * with no imageUrl gets the default icon.
 */
package com.calvovo.object;

import java.util.Date;

/**
 * One news search result, as the news page shows it.
 */
public class NewsItem {

    private String title;
    private String publisher;
    private String publishedDate;
    private Date date;
    /**
     * Opened in the browser when its row is tapped.
     */
    private String unescapedUrl;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getUnescapedUrl() {
        return unescapedUrl;
    }

    public void setUnescapedUrl(String unescapedUrl) {
        this.unescapedUrl = unescapedUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
