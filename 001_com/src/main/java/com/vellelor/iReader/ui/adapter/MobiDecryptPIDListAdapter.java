package com.vellelor.iReader.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the saved Mobipocket PIDs; a PID is one plain string, shown as it is.
 */
public class MobiDecryptPIDListAdapter extends EReaderDecryptPIDListAdapter {

    public MobiDecryptPIDListAdapter(Context context, ArrayList<String> pids) {
        super(context, pids);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.text.setText("  PID: " + mKeys.get(position));
        return view;
    }
}
