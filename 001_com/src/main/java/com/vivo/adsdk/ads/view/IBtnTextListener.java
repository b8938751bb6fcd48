package com.vivo.adsdk.ads.view;

/**
 * A clickable view of an ad that shows a button label; the label is reported with the click.
 */
public interface IBtnTextListener {
    String getBtnText();
}
