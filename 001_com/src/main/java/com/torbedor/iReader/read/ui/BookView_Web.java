/*
 * WebView that shows book pages served by the local server. Pages under the server's base URL are
 * loaded in place, with the zoom carried over. Other URLs are handed to an external ACTION_VIEW
 * intent. Null, empty or bare base URLs get a placeholder page. Scroll position can be read and
 * restored as fractions of the full scroll range.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import localserver.LocalServer;

public class BookView_Web extends WebView {


    public BookView_Web(Context context) {
        super(context);


    }

    /**
     * Fractions are taken of the whole content range, for example a vertical range of 2000 and
     * y_percent 0.25 gives scrollTo(x, 500).
     */
    public void setScrollPercent(float x_percent, float y_percent) {
        int x = (int) (computeHorizontalScrollRange() * x_percent);
        int y = (int) (computeVerticalScrollRange() * y_percent);

        this.scrollTo(x, y);

        this.invalidate();
    }

    /**
     * Returns 0 when the range or offset is zero or negative. Because the divisor is the full
     * range rather than range minus viewport, the value stays below 1 even at the far edge.
     */
    public float getScrollXPercent() {

        float result = 0;

        int total = computeHorizontalScrollRange();

        int start = getScrollX();

        if (total > 0 && start > 0) {
            result = (float) start / (float) total;
        }

        return result;

    }

    public float getScrollYPercent() {

        float result = 0;

        int start = getScrollY();
        int total = computeVerticalScrollRange();


        if (start > 0 && total > 0) {
            result = (float) start / (float) total;
        }

        return result;
    }

    @Override
    public void loadUrl(String url) {
        final LocalServer proxyManager = LocalServer.getInstance();
        // String.format("%s", url) turns a null url into the text "null", so the placeholder still
        // renders.
        if ((url == null) || (url.length() < 1) || (proxyManager.getBaseUrl().equalsIgnoreCase(url))) {
            this.loadDataWithBaseURL(null, "<html><body><table width='100%25' height='100%25' border=0><tr><td align=center valign=middle><b><br><br>" + String.format("%s", url) +
                    "</b></td></tr></table></body></html>", "text/html", "UTF-8", null);
            return;
        }
        // Only the url is lowercased before comparing, so the base URL must itself be lowercase to
        // match; any URL containing "b10/app" always goes to the external intent.
        if (!url.toLowerCase().contains("b10/app") && url.toLowerCase().contains(proxyManager.getBaseUrl())) {
            // zoomPercent is one-shot: it is applied once and reset to -1. Later loads keep the
            // current scale, for example getScale() 1.5 gives setInitialScale(150). The field
            // starts at 0, so the first load passes 0, which WebView treats as its default scale.
            if(zoomPercent >= 0){
                setInitialScale(zoomPercent);
                zoomPercent = -1;
            }else{
                int percent=(int) (getScale() * 100);
                setInitialScale(percent);
            }

            super.loadUrl(url);
        } else {
            // A parse failure or a missing handling activity is caught and printed, so the link is
            // silently ignored.
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                this.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int zoomPercent;

    public BookView_Web(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BookView_Web(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {

    }

    /**
     * Takes effect only on the next in-place loadUrl.
     */
    public void setZoom(int percent) {
        this.zoomPercent=percent;
    }


}
