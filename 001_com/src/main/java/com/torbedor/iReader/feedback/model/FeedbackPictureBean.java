package com.torbedor.iReader.feedback.model;

/**
 * One picture of a feedback: the scaled local copy and the address it was uploaded to. Type 1 is
 * a picture, 0 the "add a picture" placeholder.
 */
public class FeedbackPictureBean {

    public int feedbackType = 1;
    private String imagePath;
    private String imageUrl;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
