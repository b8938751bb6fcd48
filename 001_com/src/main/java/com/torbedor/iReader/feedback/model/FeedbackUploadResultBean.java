/*
 * Result of an upload, holding an image_url string and a user string.
 */
package com.torbedor.iReader.feedback.model;

import java.io.Serializable;

public class FeedbackUploadResultBean implements Serializable {
    public static final long serialVersionUID = 7665309758756511598L;

    public String image_url;
    public String user;
}
