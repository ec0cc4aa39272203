/*
 * A plain data holder for an id, a file path, a duration and a thumbnail path, each with a getter
 * and a setter.
 */
package com.soldaren.video.greendao.gen;

/**
 * A row of LOCAL_VIDEO: a local video with its duration and the thumbnail made for it.
 */
public class LocalVideo {
    /**
     * Boxed Long, so both id and duration can be null.
     */
    private Long id;
    private String path;
    private Long duration;
    private String thumbPath;

    /**
     * Leaves every field null.
     */
    public LocalVideo() {
    }

    /**
     * Sets all four fields at once, in the order id, path, duration, thumbnail path.
     */
    public LocalVideo(Long id, String path, Long duration, String thumbPath) {
        this.id = id;
        this.path = path;
        this.duration = duration;
        this.thumbPath = thumbPath;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
