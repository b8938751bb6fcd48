/*
 * Fills three text children of an inflated NightShadowLinearLayout with a charge count, a gift
 * count and a time string. Each setter looks up its child by id on first use and then caches it.
 * The layout must contain that id, because a null result is dereferenced.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.app.APP;

public class RalvoLiaWelfareView extends NightShadowLinearLayout
{
    public TextView chargeView;
    public TextView giftView;
    public TextView timeView;

    public RalvoLiaWelfareView(Context context)
    {
        super(context);
    }

    public RalvoLiaWelfareView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RalvoLiaWelfareView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    private void bindViews()
    {
        giftView = findViewById(R.ViewId.tv_gift);
        chargeView = findViewById(R.ViewId.tv_charge);
        timeView = findViewById(R.ViewId.tv_time);
    }

    public void setChargeCount(int count)
    {
        if (chargeView == null)
        {
            chargeView = findViewById(R.ViewId.tv_charge);
        }
        // Formats count into the welfare_charge string resource, so that resource needs one
        // integer placeholder.
        chargeView.setText(String.format(APP.getResources().getString(R.string.welfare_charge), count));
    }

    public void setGiftCount(int count)
    {
        if (giftView == null)
        {
            giftView = findViewById(R.ViewId.tv_gift);
        }
        // The number is formatted into the welfare_gift string resource the same way, and its
        // digits are then coloured.
        String s = String.format(APP.getResources().getString(R.string.welfare_gift), count);
        SpannableString sp = new SpannableString(s);
        String cpS = String.valueOf(count);
        // Colours the digits red on the assumption that the number starts at index 1 of the
        // formatted text: count 25 gives the span from index 1 to 3. If the resource puts the
        // number elsewhere, other characters are coloured.
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FD4C42")), 1, 1+cpS.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        giftView.setText(sp);
    }

    public void setTime(String time)
    {
        if (timeView == null)
        {
            timeView = findViewById(R.ViewId.tv_time);
        }
        timeView.setText(time);
    }
}
