package com.vellelor.iReader.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.vellelor.iReader.R;
import com.vellelor.iReader.ui.extension.button.ColorButton;

import java.util.List;

/**
 * An ArrayAdapter that paints each row's ColorButton with the colour at the same index. Only the
 * constructor that takes clrValueArrayId fills mColorValues; the others leave it null.
 */
public class ColorArrayAdapter<T> extends ArrayAdapter<T> {

    /**
     * @see android.widget.ArrayAdapter#ArrayAdapter(Context context
     *      , int textViewResourceId)
     */
    public ColorArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    /**
     * @see android.widget.ArrayAdapter#ArrayAdapter(Context context
     *      , int textViewResourceId, T[] objects)
     */
    public ColorArrayAdapter(Context context, int textViewResourceId, T[] objects) {
        super(context, textViewResourceId, objects);
    }

    /**
     * @see android.widget.ArrayAdapter#ArrayAdapter(Context context
     *      , int textViewResourceId, List objects)
     */
    @SuppressWarnings("unchecked")

    public ColorArrayAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
    }

    /**
     * @see android.widget.ArrayAdapter#ArrayAdapter(Context context
     *      , int resource, int textViewResourceId)
     */
    public ColorArrayAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    /**
     * @see android.widget.ArrayAdapter#ArrayAdapter(Context context
     *      , int resource, int textViewResourceId, T[] objects)
     */
    public ColorArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    /**
     * @see android.widget.ArrayAdapter#ArrayAdapter(Context context
     *      , int resource, int textViewResourceId, List objects)
     */
    @SuppressWarnings("unchecked")

    public ColorArrayAdapter(Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
    }

    /**
     * Reads the hex color values from the given array resource; the first
     * entry is always transparent.
     */
    public ColorArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects, int clrValueArrayId) {
        super(context, resource, textViewResourceId, objects);

        // Each entry is parsed as RGB hex with full alpha forced on, so "ff0000" becomes
        // 0xffff0000. A value that is not hex throws NumberFormatException.
        CharSequence[] strings = context.getResources().getTextArray(clrValueArrayId);
        if (strings.length > 0) {
            int length = strings.length;
            mColorValues = new int[length];
            for (int i = 0; i < length; ++i) {
                mColorValues[i] = (0xff000000 | Integer.parseInt((strings[i]).toString(), 16));
            }
            // Index 0 is overwritten to be fully transparent, whatever the resource holds.
            mColorValues[0] = 0x00000000;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (null != view) {
            ColorButton button = (ColorButton) view.findViewById(R.id.button);
            if (null != button) {
                // This needs a colour value at every position; if there are fewer values than
                // items, it throws here.
                button.setColor(mColorValues[position], 0xff000000);
            }
        }

        return view;
    }

    /**
     * Names and colour values come from two parallel array resources and are matched by index.
     */
    public static ColorArrayAdapter<CharSequence> createColorArrayAdapter(Context context, int resource,
            int textViewResourceId, int clrNameArrayId, int clrValueArrayid) {
        CharSequence items[] = context.getResources().getTextArray(clrNameArrayId);
        return new ColorArrayAdapter<CharSequence>(context, resource, textViewResourceId, items, clrValueArrayid);
    }

    public int getColorValue(int i) {
        // Out-of-range indices give opaque white instead of throwing.
        return ((i >= 0 && i < mColorValues.length) ? mColorValues[i] : 0xffffffff);
    }

    int[] mColorValues;
}
