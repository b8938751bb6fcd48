/*
 * Builds a bottom pop-up for text-to-speech settings: two horizontal voice lists (local and
 * online), a speed slider and a sleep-timer slider. setTtsData must run before build, because
 * build creates the adapters from the stored tag and text arrays and highlights by the stored
 * mode. Every voice item and the exit view share clickListener. It uses each item's tags to tell
 * local from online, asks the ReadController to switch source, then calls syncSelection so that
 * only one list shows a selected item. Slider drags by the user go straight to the controller.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.iReader.ui.extension.view.TopLabelTextView;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jd.LanguageUtil;

import nd.ButtonsDialog;

import ui.callback.ReadController;

/**
 * 声音选择界面
 */
public class WindowReadTTS extends WindowBase {

    public RecyclerView onlineVoiceList;
    public RecyclerView localVoiceList;

    /**
     * Speed given by setTtsData; build puts it on the speed slider, whose range is 1 to 100.
     */
    public int speed;
    /**
     * Timer length in minutes, shown by updateTimeSlider on the 0–60 slider; mapSpeedPosition
     * returns it unchanged.
     */
    public int timeoutValue;

    public Slider timeSlider;
    public Slider speedSlider;

    public VoiceAdapter onlineAdapter;
    public VoiceAdapter localAdapter;

    public View exitButton;

    /**
     * Tags of the chosen voices; syncSelection looks these up with indexOfTag to find which item
     * to highlight.
     */
    public String localVoice;
    public String onlineVoice;
    /**
     * Tag arrays hold the values stored on item views and passed to the controller; the matching
     * text arrays, paired by index, hold the labels shown.
     */
    public String[] onlineTags;
    public String[] localTags;
    public String[] localTexts;
    public String[] onlineTexts;

    /**
     * Follows the dialog checkbox in showOfflineTip and is reset to false each time that dialog
     * opens.
     */
    public boolean notRemind = false;
    /**
     * Position that moveCantoneseToFront filled, or -1; initAdapters shows a top label there while
     * the newTtsLabel preference is true.
     */
    public int selectedLocalIndex = -1;
    public ReadController listener;

    /**
     * Decides which list holds the selection; setLocalVoice and switchToOnline change it once the
     * controller agrees.
     */
    public ReadController.Mode mode;

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The exit view is checked first, since it carries no voice tags.
            if (view == exitButton) {
                if (listener != null) {
                    listener.onExit();
                }
                return;
            }
            // Tapping the already selected voice does nothing, so no second switch is requested.
            if (view.isSelected()) {
                return;
            }
            // onBindViewHolder stores the list type under tts_online_tag and the voice tag as the
            // plain tag.
            Object t = view.getTag(R.id.tts_online_tag);
            if ("online".equals(t)) {
                onlineVoice = (String) view.getTag();
                // The voice is stored before asking, because switchToOnline, reached directly or
                // from the dialog, reads onlineVoice.
                showOfflineTip();
            } else if ("local".equals(t)) {
                String voice = (String) view.getTag();
                setLocalVoice(voice);
                // Tapping the labelled voice turns the newTtsLabel preference off, so later builds
                // stop showing the label; the index is checked against localTags before use.
                if (selectedLocalIndex >= 0 && selectedLocalIndex < localTags.length && localTags[selectedLocalIndex].equals(view.getTag())) {
                    SPHelperTemp.getInstance().setBoolean("newTtsLabel", false);
                }
            }
        }
    };

    public WindowReadTTS(Context context) {
        super(context);
    }

    public WindowReadTTS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadTTS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void build(int anim) {
        super.build(anim);
        // 允许淡入淡出动画
        enableAnimation();
        ViewGroup v;
        // Inflated without a parent; addButtom attaches it at the end of build.
        v = (ViewGroup) mInflater.inflate(R.layout.pop_read_tts, null);

        localVoiceList = v.findViewById(R.id.voice_local_list_layout);
        onlineVoiceList = v.findViewById(R.id.voice_online_list_layout);
        localVoiceList.addItemDecoration(new SpaceItemDecoration());
        onlineVoiceList.addItemDecoration(new SpaceItemDecoration());
        localVoiceList.setLayoutManager(new ExceptionLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        onlineVoiceList.setLayoutManager(new ExceptionLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        // Adapters must exist first, because syncSelection does nothing while either is null.
        initAdapters();
        syncSelection(mode);
        // Scrolls only when the current voice was found; indexOfTag gives -1 otherwise.
        if (mode == ReadController.Mode.local && localAdapter.getSelectedIndex() >= 0) {
            localVoiceList.scrollToPosition(localAdapter.getSelectedIndex());
        } else if (mode == ReadController.Mode.online && onlineAdapter.getSelectedIndex() >= 0) {
            onlineVoiceList.scrollToPosition(onlineAdapter.getSelectedIndex());
        }

        speedSlider = v.findViewById(R.id.slider_voice_speed);
        speedSlider.setValueRange(1, 100, false);
        speedSlider.setValue(speed, false);
        speedSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                // Changes made in code are ignored, so only user drags reach the controller.
                if (!fromUser) {
                    return;
                }
                if (listener != null) {
                    listener.setSpeed(newValue);
                }
            }
        });

        // 计时器
        timeSlider = v.findViewById(R.id.slider_voice_time);
        timeSlider.setValueRange(0, 60, false);
        timeSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                if (!fromUser) {
                    return;
                }
                if (listener != null) {
                    // The slider minute passes through mapTimeoutValue unchanged; a drag to 30
                    // sends setTimeout(30) and logs a TTS_timing event.
                    listener.setTimeout(mapTimeoutValue(newValue));
                    BEvent.event("TTS_timing");
                }
            }
        });

        // 拦截新增加一个 label
        timeSlider.setOnDisplayValueInterceptor(new Slider.OnDisplayValueInterceptor() {

            @Override
            public String onValueInterceptor(String currentValue) {
                // The label is the minute count plus an apostrophe, so 45 shows as 45'. Text that
                // fails to parse keeps its value and still gets the apostrophe.
                try {
                    int minute = Integer.parseInt(currentValue);
                    return String.valueOf(mapTimeoutValue(minute)) + "'";
                } catch (Exception e) {
                    e.printStackTrace();
                    return currentValue + "'";
                }
            }
        });
        // Must follow the timeSlider assignment, since updateTimeSlider reads the slider's current
        // value.
        updateTimeSlider();

        exitButton = v.findViewById(R.id.tts_exit);
        exitButton.setOnClickListener(clickListener);

        addButtom(v);
    }

    /**
     * @param mode       当前状态
     * @param localTags  本地 tag 集合
     * @param voices     本地显示 text 集合
     * @param remoteTags 服务器 tag 集合
     * @param texts      服务器显示 text 集合
     */
    public void setTtsData(ReadController.Mode mode, String local, String remote, int speed,
                           int timeoutValue, String[] localTags, String[] voices, String[] remoteTags, String[] texts) {
        // Stores everything build reads, so call it before build; the arrays are kept as given
        // until moveCantoneseToFront copies them.
        this.mode = mode;
        this.speed = speed;
        localVoice = local;
        onlineVoice = remote;
        this.timeoutValue = timeoutValue;
        this.localTags = localTags;
        this.onlineTags = remoteTags;
        this.localTexts = voices;
        this.onlineTexts = texts;

        // Outside Chinese locales the labels are replaced by fixed names, but only when there are
        // 6 or 5 local tags or 4 online tags; other counts keep the given texts.
        if (!LanguageUtil.getCurrentLanguage().startsWith("zh-")) {
            // 其它语言显示Aimee,Lina,Jason,Ellen,YueYu,Alisa
            if (this.localTags != null) {
                if (this.localTags.length == 6) {
                    this.localTexts = new String[]{"Aimee", "Lina", "Jason", "Ellen", "YueYu", "Alisa"};
                } else if (this.localTags.length == 5) {
                    this.localTexts = new String[]{"Aimee", "Lina", "Jason", "Ellen", "Alisa"};
                }
            }
            if (this.onlineTags != null && this.onlineTags.length == 4) {
                this.onlineTexts = new String[]{"Peter", "Edward", "Joanne", "Kitty"};
            }
        }
        // Acts only in Chinese locales, where the given texts were kept.
        moveCantoneseToFront();
    }

    /**
     * Changes the timer slider from code, so the slider listener does not call the controller
     * again. The slider must already exist from build. Positive values log TTS_timing_select with
     * the minutes; zero or negative values log nothing.
     */
    public void setTTSTimeout(int timeoutValue) {
        this.timeoutValue = timeoutValue;
        updateTimeSlider();
        if (timeoutValue > 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("val", String.valueOf(timeoutValue));
            BEvent.event("TTS_timing_select", map);
        }

    }

    /**
     * 粤语需要前置
     */
    private void moveCantoneseToFront() {
        // Swaps the 粤语 entry with index 0 in both texts and tags, so each label stays with its
        // tag. For example, texts [A, B, 粤语] become [粤语, B, A], and selectedLocalIndex becomes 0
        // for the top label.
        if (LanguageUtil.getCurrentLanguage().startsWith("zh-")) {
            if (this.localTexts != null) {
                for (int i = 0; i < this.localTexts.length; i++) {
                    if ("粤语".equals(this.localTexts[i])) {
                        // Swapped in copies, so the controller's own lists (whose first voice is
                        // the automatic one) keep their order.
                        this.localTexts = this.localTexts.clone();
                        this.localTags = this.localTags.clone();
                        String text = this.localTexts[0];
                        this.localTexts[0] = this.localTexts[i];
                        this.localTexts[i] = text;
                        String tag = this.localTags[0];
                        this.localTags[0] = this.localTags[i];
                        this.localTags[i] = tag;
                        selectedLocalIndex = 0;
                    }
                }
            }
        }
    }

    /**
     * Returns the slider minute as is, so the slider value and the timeout sent to the controller
     * are the same number.
     */
    private int mapTimeoutValue(int timeout) {
        return timeout;
    }

    private void setLocalVoice(String voice) {
        // In local mode the switch happens at once, and the stored voice and highlight move only
        // when a listener exists.
        if (mode == ReadController.Mode.local) {
            if (listener != null) {
                listener.switchSource(ReadController.Mode.local, voice);
                localVoice = voice;
                syncSelection(ReadController.Mode.local);
            }
        } else if (listener != null && listener.canSwitchSource(ReadController.Mode.local, voice)) {
            mode = ReadController.Mode.local;
            localVoice = voice;
            syncSelection(mode);
        }
    }

    /**
     * 按当前模式同步两个列表的选中项
     */
    private void syncSelection(ReadController.Mode selectedMode) {
        // Does nothing before build creates the adapters. One list gets the matching index and the
        // other is cleared with -1, so an unknown tag leaves nothing selected.
        if (localAdapter != null && onlineAdapter != null) {
            if (selectedMode == ReadController.Mode.local) {
                int index = localAdapter.indexOfTag(localVoice);
                localAdapter.setSelectedIndex(index);
                onlineAdapter.setSelectedIndex(-1);
            } else if (selectedMode == ReadController.Mode.online) {
                int index = onlineAdapter.indexOfTag(onlineVoice);
                onlineAdapter.setSelectedIndex(index);
                localAdapter.setSelectedIndex(-1);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops the interceptor and both adapters; after this, syncSelection does nothing until a
        // new build calls initAdapters.
        super.onDetachedFromWindow();
        // 移除装饰
        if (timeSlider != null) {
            timeSlider.setOnDisplayValueInterceptor(null);
        }
        localVoiceList.setAdapter(null);
        onlineVoiceList.setAdapter(null);
        onlineAdapter = null;
        localAdapter = null;
    }

    private void showOfflineTip() {
        // Skips the dialog and goes online at once when the tip was turned off or
        // Device.getNetType() returns 3.
        if (!SPHelperTemp.getInstance().getBoolean("tts_net_tip", true)
                || Device.getNetType() == 3) {
            switchToOnline();
            return;
        }
        // Built on the current activity from APP, not on this view's context.
        final ButtonsDialog dialog = new ButtonsDialog(APP.getCurrActivity());
        LayoutInflater inflater = LayoutInflater.from(APP.getCurrActivity());
        View view = inflater.inflate(R.layout.permission_tip_dialog_layout, null);
        dialog.setContent(view);
        dialog.setTitle(R.string.tanks_tip);
        TextView text = view.findViewById(R.id.tip_text);
        text.setText(R.string.tts_dlg_offline_message);
        notRemind = false;
        CheckBox not_remind = (CheckBox) view.findViewById(R.id.not_remind);
        not_remind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                notRemind = isChecked;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        Boolean[] bl = new Boolean[]{false, true};
        int color = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
        int titleColor = APP.getResources().getColor(R.color.color_font_default_title_dialog);
        dialog.showItems(R.array.alert_btn_tip_offline_tts, bl, titleColor, color, color);
        dialog.setCompoundChangeListener(new Listener_CompoundChange() {

            @Override
            public void onCompoundChangeListener(View view, CharSequence text, int position, Object bool) {
                // A false value switches online and true keeps the source. In either case a
                // checked box turns the tip off for good and the dialog closes.
                if (!(Boolean) bool) {
                    switchToOnline();
                }
                if (notRemind) {
                    SPHelperTemp.getInstance().setBoolean("tts_net_tip", false);
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

    }

    /**
     * 更新计时器滑动条
     */
    private void updateTimeSlider() {
        // Calls setValue only when the position differs from what the slider already shows.
        int value = mapSpeedPosition(timeoutValue);
        if (value != timeSlider.getValue()) {
            timeSlider.setValue(value, false);
        }
    }

    private int mapSpeedPosition(int sliderSpeed) {
        return sliderSpeed;
    }

    private void initAdapters() {
        // Uses the arrays as reordered by moveCantoneseToFront, so selectedLocalIndex points at
        // the same item in the adapter.
        localAdapter = new VoiceAdapter(localTexts, localTags, "local");
        if (selectedLocalIndex != -1) {
            boolean newTts = SPHelperTemp.getInstance().getBoolean("newTtsLabel", true);
            if (newTts) {
                localAdapter.showLabelAt(selectedLocalIndex);
            }
        }
        onlineAdapter = new VoiceAdapter(onlineTexts, onlineTags, "online");
        localVoiceList.setAdapter(localAdapter);
        onlineVoiceList.setAdapter(onlineAdapter);
    }

    public void setListener(ReadController listener) {
        this.listener = listener;
    }

    /**
     * Reads onlineVoice set by the tap in clickListener; mode and highlight change only when the
     * controller allows the switch.
     */
    private void switchToOnline() {
        if (listener != null) {
            if (listener.canSwitchSource(ReadController.Mode.online, onlineVoice)) {
                mode = ReadController.Mode.online;
                syncSelection(mode);
            }
        }
    }

    /**
     * One voice list. Each item is a TopLabelTextView bound to one text and tag, and voiceType
     * lets the shared click listener tell the two lists apart.
     */
    public class VoiceAdapter extends RecyclerView.Adapter<BaseRVHolder> {
        public String[] texts;
        public String[] tags;
        public String voiceType;

        public final int itemPadding = Util.dipToPixel(APP.getAppContext(), 10);
        /**
         * Positions that show the top label; showLabelAt clears it first, so it holds at most one.
         */
        public List<Integer> selectedPositions = new ArrayList<>();
        public int selectedIndex = -1;
        /**
         * The shorter of the two arrays, so surplus texts or tags are never shown; 6 tags and 5
         * texts give 5 items.
         */
        public int itemCount;

        private int getSelectedIndex() {
            return selectedIndex;
        }

        /**
         * Refreshes the old and new rows only when they are inside the list, so -1 clears the
         * selection without refreshing a row.
         */
        private void setSelectedIndex(int index) {
            int old = selectedIndex;
            selectedIndex = index;
            if (old >= 0 && old < getItemCount()) {
                notifyItemChanged(old);
            }
            if (selectedIndex >= 0 && selectedIndex < getItemCount()) {
                notifyItemChanged(selectedIndex);
            }
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        /**
         * Compares each stored tag with equals and returns -1 when none matches.
         */
        private int indexOfTag(String tag) {
            for (int i = 0; i < tags.length; i++) {
                if (tags[i].equals(tag)) {
                    return i;
                }
            }
            return -1;
        }

        public void showLabelAt(int position) {
            selectedPositions.clear();
            selectedPositions.add(position);
        }

        public VoiceAdapter(String[] texts, String[] tags, String voiceType) {
            this.texts = texts;
            this.tags = tags;
            // Null arrays become empty, giving an empty list instead of errors in the length
            // checks.
            if (this.texts == null) {
                this.texts = new String[0];
            }
            if (this.tags == null) {
                this.tags = new String[0];
            }
            itemCount = this.tags.length > this.texts.length ? this.texts.length : this.tags.length;
            this.voiceType = voiceType;
        }

        @Override
        public BaseRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TopLabelTextView textView = new TopLabelTextView(getContext());
            // Items wrap their text width and fill the list height.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setPadding(itemPadding, 0, itemPadding, 0);
            textView.setBackgroundResource(R.drawable.menu_bg_selector_000000);
            ColorStateList textColor = APP.getResources().getColorStateList(R.color.tts_btn_text_selector);
            textView.setTextColor(textColor);
            textView.setTextSize(14);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(lp);
            return BaseRVHolder.create(getContext(), textView);
        }

        @Override
        public void onBindViewHolder(BaseRVHolder holder, int position) {
            TopLabelTextView textView = (TopLabelTextView) holder.itemView;

            // Views are reused, so every property is set again here, including the tags, the
            // selected state and the label.
            textView.setText(texts[position]);
            textView.setTag(tags[position]);
            textView.setTag(R.id.tts_online_tag, voiceType);
            // The selected state drives the selector background and text colour, and clickListener
            // ignores taps on selected items.
            textView.setSelected(selectedIndex == position);
            textView.setShowTopLabel(selectedPositions.contains(position));
            textView.setOnClickListener(clickListener);
        }
    }

    /**
     * Adds the same gap to the right of every item in both lists.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Read from resources once, when the class is first used.
         */
        public static final int marginLeft = APP.getResources().getDimensionPixelOffset(R.dimen.tts_voice_type_marginleft);

        public SpaceItemDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, marginLeft, 0);
        }
    }
}
