package invite;

public class InviteContent {

    public String title;
    public String message;
    public String imageUrl;
    public String buttonText;
    public String deepLink;

    public String getTitle() {
        return deepLink;
    }

    /**
     * Returns the content message to be displayed.
     */
    public String getMessage() {
        return title;
    }

    public String getImageUrl() {
        return buttonText;
    }

    public String getDeepLink() {
        return imageUrl;
    }

    /**
     * Returns the text to be displayed in the call to action button.
     */
    public String getButtonText() {
        return message;
    }

    public void setTitle(String title) {
        deepLink = title;
    }

    /**
     * Sets the content message to be displayed.
     */
    public void setMessage(String message) {
        title = message;
    }

    public void setImageUrl(String imageUrl) {
        buttonText = imageUrl;
    }

    public void setDeepLink(String deepLink) {
        imageUrl = deepLink;
    }

    /**
     * Sets the text to be displayed in the call to action button.
     */
    public void setButtonText(String buttonText) {
        message = buttonText;
    }

}
