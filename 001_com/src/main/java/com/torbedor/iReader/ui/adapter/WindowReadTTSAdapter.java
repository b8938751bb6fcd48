/*
 * Shows text-to-speech voices as small chips built in code rather than inflated. The selected
 * state lives on each TTSVoice object: clearSelection and selectVoice change it and refresh the
 * list, and bindVoice reads it to choose colours. A row click passes the bound position, the voice
 * and the adapter to the ItemClickListener, which can then call selectVoice.
 */
package com.torbedor.iReader.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Tts.TTSVoice;
import com.torbedor.iReader.tools.Util;

import java.util.List;

public class WindowReadTTSAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ItemClickListener itemClickListener;
    public List<TTSVoice> voices;
    public Context context;

    public WindowReadTTSAdapter(Context context, List<TTSVoice> voices) {
        this.context = context;
        this.voices = voices;
    }

    /**
     * Does nothing when the list is null; otherwise it deselects every voice and rebinds all rows.
     */
    public void clearSelection() {
        if (voices != null) {
            for (TTSVoice voice : voices) {
                voice.setSelected(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * itemId is a list index. If it is not below the size, the call is ignored and the old
     * selection stays. For example, with three voices, 2 selects only the last one and 3 changes
     * nothing, while a negative index passes the check and deselects every voice.
     */
    public void selectVoice(int itemId) {
        if (voices != null && voices.size() > itemId) {
            for (int i = 0; i < voices.size(); ++i) {
                TTSVoice voice = voices.get(i);
                if (itemId == i) {
                    voice.setSelected(true);
                } else {
                    voice.setSelected(false);
                }
            }
            notifyDataSetChanged();
        }

    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The listener is read when a click happens, so a listener set after binding still receives
     * clicks.
     */
    public static ItemClickListener getItemClickListener(WindowReadTTSAdapter adapter) {
        return adapter.itemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row, whatever its view type, is a new FrameLayout whose children are built by the
        // ViewHolder constructor.
        FrameLayout root = new FrameLayout(context);
        return new ViewHolder(context, root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        // A null entry skips binding, so a recycled holder keeps its previous text and click
        // listener.
        final TTSVoice voice = voices.get(i);
        if (voice != null && viewHolder instanceof ViewHolder) {
            ViewHolder.bindViewHolder((ViewHolder) viewHolder, voice);
            // Replaces the empty listener installed by the ViewHolder, capturing the position and
            // voice at bind time; a later notifyDataSetChanged rebinds them.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getItemClickListener(WindowReadTTSAdapter.this) != null) {
                        getItemClickListener(WindowReadTTSAdapter.this).onItemClick(i, voice, WindowReadTTSAdapter.this);
                    }

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return voices == null ? 0 : voices.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView onlineIcon;

        public static void bindViewHolder(ViewHolder holder, TTSVoice voice){
           holder.bindVoice(voice);
        }

        /**
         * Selected voices use the highlight colour and background. Local voices hide the online
         * badge with INVISIBLE, which keeps its space in the layout.
         */
        public final void bindVoice(TTSVoice voice) {
            nameView.setText(voice.getVoiceName());
            if (voice.isSelected()) {
                nameView.setTextColor(APP.getAppContext().getResources().getColor(R.color.color_E8554D));
                nameView.setBackgroundResource(R.drawable.bg_ad_read_btn);
            } else {
                nameView.setTextColor(APP.getAppContext().getResources().getColor(R.color.color_A6FCFCFC));
                nameView.setBackgroundResource(R.drawable.shape_window_tts_bg_normal);
            }
            if (voice.isLocal()) {
                onlineIcon.setVisibility(View.INVISIBLE);
            } else {
                onlineIcon.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Leaves nameView and onlineIcon unset; only the two-argument constructor builds the
         * children that bindVoice uses.
         */
        public ViewHolder(FrameLayout itemView) {
            super(itemView);
        }

        /**
         * The row is 34 dp tall and the name chip 26 dp tall at the bottom, leaving 8 dp above it.
         * There the 26 by 15 dp badge sits in the top-right corner, overlapping the chip's upper
         * right, which the 8 dp right margin offsets from the edge.
         */
        public ViewHolder(Context context, FrameLayout itemView) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Util.dipToPixel2(34)));
            nameView = new TextView(context);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            nameView.setPadding(Util.dipToPixel2(8), Util.dipToPixel2(4), Util.dipToPixel2(8), Util.dipToPixel2(4));
            nameView.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams nameLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, Util.dipToPixel2(26));
            nameLp.gravity = Gravity.BOTTOM;
            nameLp.setMargins(0, 0, Util.dipToPixel2(8), 0);
            itemView.addView(nameView, nameLp);

            onlineIcon = new ImageView(context);
            FrameLayout.LayoutParams onlineIconLp = new FrameLayout.LayoutParams(Util.dipToPixel2(26), Util.dipToPixel2(15));
            onlineIconLp.gravity = Gravity.TOP | Gravity.RIGHT;
            onlineIcon.setImageResource(R.drawable.ic_tts_online);
            itemView.addView(onlineIcon, onlineIconLp);

            // The empty listener is replaced in onBindViewHolder whenever the voice is not null.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position, TTSVoice voice, WindowReadTTSAdapter adapter);
    }

}
