package com.zaltato.data;

/**
 * A received notification. Type 1 is plain text; ApplicationData.setNotificationType sets 2, 3 or
 * 4 when an image, video or PDF URL is present. URLs may be null, paths start empty.
 */
public class Notification implements Comparable<Notification> {

    private int id, type;
    private String msg, dateTime, imgUrl, imgPath, videoUrl, videoPath, pdfUrl, pdfPath;

    public Notification() {
        type = AppConstant.NOTIFICATION_NORMAL;
        msg = "";
        dateTime = "";
        imgPath = "";
        videoPath = "";
        pdfPath = "";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Newest first: ids are the database row ids, which grow with each insert, so the higher id
     * sorts first.
     */
    @Override
    public int compareTo(Notification another) {
        return Integer.compare(another.id, id);
    }
}
