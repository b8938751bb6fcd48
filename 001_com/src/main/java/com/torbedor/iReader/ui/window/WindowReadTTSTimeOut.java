/*
 * Bottom pop-up offering fixed sleep-timer lengths for speech. build inflates the layout and binds
 * five option views to one shared click listener. A tap maps its view to minutes (15, 30, 60 or
 * 90), or -1 for cancel, hands that value to the ListenerTTSTimeout and closes the window. Taps do
 * nothing until setListener has been called.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.read.R;

import com.torbedor.iReader.ui.extension.view.listener.ListenerTTSTimeout;

public class WindowReadTTSTimeOut extends WindowBase {

    public TextView fifteenMinView;         //15分钟
    public TextView thirtyMinView;          //30分钟
    public TextView sixtyMinView;           //60分钟
    public TextView ninetyMinView;          //90分钟
    public TextView cancelView;            //取消
    public int timeoutMinutes;
    public ListenerTTSTimeout timeoutListener;

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == null || timeoutListener == null) {
                return;
            }
            // 0 marks a view that matched no option; such a tap calls nothing and leaves the
            // window open.
            int index = 0;
            if (view.equals(fifteenMinView)) {
                index = 15;
            } else if (view.equals(thirtyMinView)) {
                index = 30;
            } else if (view.equals(sixtyMinView)) {
                index = 60;
            } else if (view.equals(ninetyMinView)) {
                index = 90;
            } else if (view.equals(cancelView)) {
                // -1 is the value sent for cancel.
                index = -1;
            }
            if (index != 0) {
                timeoutListener.onChangeTTSTimeout(index);
                // Closes only after the listener has the value.
                close();
            }
        }
    };

    public WindowReadTTSTimeOut(Context context) {
        super(context);
    }

    @Override
    public void build(int anim) {
        super.build(anim);

        // 允许淡入淡出动画
        enableAnimation();
        ViewGroup v = (ViewGroup) mInflater.inflate(R.layout.pop_read_tts_timeout, null);

        fifteenMinView = (TextView) v.findViewById(R.id.tts_timeout_value1);
        thirtyMinView = (TextView) v.findViewById(R.id.tts_timeout_value2);
        sixtyMinView = (TextView) v.findViewById(R.id.tts_timeout_value3);
        ninetyMinView = (TextView) v.findViewById(R.id.tts_timeout_value4);
        cancelView = (TextView) v.findViewById(R.id.tts_timeout_value5);

        fifteenMinView.setOnClickListener(clickListener);
        thirtyMinView.setOnClickListener(clickListener);
        sixtyMinView.setOnClickListener(clickListener);
        ninetyMinView.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);

        // 显示
        addButtom(v);
    }

    public void setTimeoutMinutes(int timeoutMinutes) {
        this.timeoutMinutes = timeoutMinutes;
    }

    public void setListener(ListenerTTSTimeout listener) {
        this.timeoutListener = listener;
    }
}
