/*
 * Plain holder filled from one video result and read by the videos list, which shows the title,
 * the uploader and the like count as Likes: n, loads thumbnailUrl in the background and opens
 * playerUrl when the row is tapped.
 */
package com.calvovo.object;

/**
 * One video search result, as the videos page shows it.
 */
public class VideosItem {

    private String title;
    private String uploader;
    private String uploaded;
    private String updated;
    /**
     * Kept as text, not a number; the list shows a result that has no count as Likes: 0.
     */
    private String like;
    private String thumbnailUrl;
    private String playerUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUploader() {
        return uploader;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public void setUploaded(String uploaded) {
        this.uploaded = uploaded;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getPlayerUrl() {
        return playerUrl;
    }

    public void setPlayerUrl(String playerUrl) {
        this.playerUrl = playerUrl;
    }
}
