/*
 * Builds a list of tappable rows, one per Token, inside the child view with id class_body. Callers
 * set the tokens and a TapListener, then call buildItems, which rebuilds every row; tapping a row
 * hands its Token to the listener.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import app.popup2.TapListener;

import app.book.model.Token;

public class ReadClassLayout extends LinearLayout {

    public TapListener callBack;
    public List<Token> classItems;
    public LinearLayout bodyLayout;
    public LayoutInflater inflater;

    public ReadClassLayout(Context context) {
        super(context);
    }

    public ReadClassLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Each row carries its Token as tag; a tap with no listener or no tag does nothing.
     */
    public OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Token item = (Token) v.getTag();
            if (callBack != null && item != null) {
                callBack.onTap(item);
            }
        }
    };

    public TapListener getClassCallBack() {
        return callBack;
    }

    public void setClassItem(ArrayList<Token> tokens) {
        this.classItems = tokens;
    }

    public void setListener_ItemCallBack(TapListener callBack) {
        this.callBack = callBack;
    }

    public void buildItems() {
        inflater = (LayoutInflater) APP.getAppContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Requires class_body among this layout's children, so buildItems only works once the
        // layout has been inflated.
        bodyLayout = (LinearLayout) findViewById(R.id.class_body);

        // A null token list leaves the body empty.
        int size = classItems == null ? 0 : classItems.size();

        // 先移除bodyLayout的所有子View
        bodyLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            Token item = classItems.get(i);

            ViewGroup button = (ViewGroup) inflater.inflate(R.layout.pop_check_item, null);
            // 设置index
            item.length = i;
            button.setTag(item);

            // Added before binding; binding reads only the tag set above.
            bodyLayout.addView(button);
            // 绑定Item内容
            bindItem(button);
            button.setOnClickListener(itemClickListener);
        }
    }

    private void bindItem(ViewGroup view) {
        TextView titleView = (TextView) view.findViewById(R.id.item_name);
        Token item = (Token) view.getTag();
        // Every row gets the same text colour from resources and shows the token's text.
        titleView.setTextColor(APP.getResources().getColor(R.color.color_class_font));
        titleView.setText(item.text);
    }
}
