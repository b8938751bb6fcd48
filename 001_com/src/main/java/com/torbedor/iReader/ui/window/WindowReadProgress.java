/*
 * A bottom popup that lets the reader jump through a book, either by page index or by a percent
 * scaled to 0..10000, with a seek bar, step buttons, previous/next chapter and reset buttons. bind
 * must run before build: build hands maxProgress, jumpOffset, progressValue and stepValue to the
 * seek bar, then calls refreshProgress, which reads bookCore. The listeners stored by the setters
 * must also be set before build, since build is where they are attached to views. While dragging,
 * adjust previews the jump text and chapter name. onSeek commits the position and forwards it to
 * changeSeekListener.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.read.R;
import java.text.DecimalFormat;

import jd.NumberFormats;
import ui.callback.ProgressListener;
import com.torbedor.iReader.View.box.listener.ListenerSeek;

public class WindowReadProgress extends WindowBase
{
    /**
     * Created in every constructor and attached to jumpSeekBar in build.
     */
    public ListenerSeek seekListener;
    public ProgressListener changeSeekListener;
    public TextView chapterNameView;
    public TextView chapterJumpView;
    public TextView nextChapterView;
    public TextView preChapterView;
    public Line_SeekBar jumpSeekBar;
    public SeekBar disableSeekBar;
    public ImageView resetView;
    public View.OnClickListener clickListener;
    public ListenerSeekBtnClick seekBtnClickListener;

    /**
     * In percent mode one unit is 0.01%, e.g. a position of 0.2537 becomes progress 2537.
     */
    public final int percentScale = 10000;
    /**
     * Page count minus one in page mode, so a 120-page book gives 0..119, and -1 when there are no
     * pages; 10000 in percent mode.
     */
    public int maxProgress;
    public int jumpOffset;
    /**
     * Stays -1 until bind or refreshProgress reads the real position from the core.
     */
    public int progressValue;

    public String chapterName;
    /**
     * Becomes the step of the two triangle buttons: negative for the up one, positive for the down
     * one.
     */
    public int stepValue = 1;
    /**
     * False while the core is still paginating, when page counts are incomplete.
     */
    public boolean dividePageFinished = true;
    public boolean byPageIndex;
    public DecimalFormat percentFormat;

    public core bookCore;

    public WindowReadProgress(Context context)
    {
        super(context);
        progressValue = -1;
        seekListener = new ListenerSeek()
        {
            @Override
            public void adjust(View v, int progress, int max)
            {
                // The max > 0 check keeps updateJumpText from dividing by zero; a one-page book in
                // page mode (max 0) gets no preview.
                if (progress >= 0 && max > 0)
                {
                    // While pagination is unfinished the jump text is left as is, so a partial
                    // page count is never shown.
                    if (dividePageFinished)
                    {
                        updateJumpText(progress, max);
                    }

                    String name = null;
                    if (byPageIndex)
                    {
                        name = bookCore.getChapterNameByPageIndex(progress);
                    }
                    else
                    {
                        // Converts back to the core's fraction, e.g. 2537 / 10000 = 0.2537.
                        float percent = progress / (float) percentScale;
                        name = bookCore.getChapterNameByPercent(percent);

                    }

                    if (name != null)
                    {
                        // A null name is shown as empty so an old name does not linger.
                        setChapName(chapterName = name);
                    }
                    else
                    {
                        setChapName("");
                    }
                }

            }

            @Override
            public void onSeek(View v, int progress, int max)
            {
                // Only onSeek records the new position and tells the outside listener.
                // adjust just previews the text.
                progressValue = progress;
                if (changeSeekListener != null)
                {
                    changeSeekListener.onProgressChanged(v, progressValue);
                }
                // Unlike adjust, the name is read from the core's current chapter rather than
                // derived from progress.
                String name = bookCore.getChapterNameCur();
                if (name != null)
                {
                    setChapName(chapterName = name);
                }
                else
                {
                    setChapName("");
                }
            }
        };
    }

    @Override
    public void build(int animateId)
    {
        super.build(animateId);
        enableAnimation();
        ViewGroup root = (ViewGroup) mInflater.inflate(R.layout.pop_adjust_jump2, null);
        jumpSeekBar = (Line_SeekBar) root.findViewById(R.id.read_jump_group_id);
        // The pressed-icon aliquot steps backward and the normal one forward, each by stepValue
        // from bind.
        Aliquot up = new Aliquot(0, R.drawable.icon_schedule_triangle_pressed, 1);
        Aliquot down = new Aliquot(0, R.drawable.icon_schedule_triangle_normal, 0);
        up.mAliquotValue = -stepValue;
        down.mAliquotValue = stepValue;

        disableSeekBar = (SeekBar) root.findViewById(R.id.disable_skbProgress);

        // Uses the values computed in bind; if bind has not run, progressValue is still -1.
        jumpSeekBar.init(maxProgress, jumpOffset, progressValue, up, down, true);

        disableSeekBar.setThumb(new ColorDrawable(0x00000000));// 不绘制thumb
        disableSeekBar.setEnabled(false);// 不能滑动
        jumpSeekBar.setListenerSeek(seekListener);
        jumpSeekBar.setListenerSeekBtnClick(seekBtnClickListener);
        resetView = (ImageView) root.findViewById(R.id.read_jump_reset);
        resetView.setOnClickListener(clickListener);
        nextChapterView = (TextView) root.findViewById(R.id.read_next_Chap);
        preChapterView = (TextView) root.findViewById(R.id.read_pre_Chap);
        chapterJumpView = (TextView) root.findViewById(R.id.read_chap_currJump);
        chapterNameView = (TextView) root.findViewById(R.id.read_chap_Name);
        nextChapterView.setOnClickListener(clickListener);
        preChapterView.setOnClickListener(clickListener);
        // Tags let the single shared clickListener tell which view was clicked.
        preChapterView.setTag("Pre");
        nextChapterView.setTag("Next");
        resetView.setTag("Reset");
        // Re-reads the position from the core and picks which bar is visible; 0 only seeds the
        // disabled bar.
        refreshProgress(0);
        addButtom(root);
    }

    public void setListenerChangeSeek(ProgressListener l)
    {
        changeSeekListener = l;
    }

    public void setListenerSeekBtnClick(ListenerSeekBtnClick l)
    {
        seekBtnClickListener = l;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l)
    {
        clickListener = l;
    }

    /**
     * When the read config's mLanguage flag is set, non-empty names pass through
     * core.convertStrFanJian with mode 1 before display; empty names skip the call.
     */
    private void setChapName(String name)
    {
        if (chapterNameView != null)
        {
            if (!TextUtils.isEmpty(name) && ConfigMgr.getInstance().getReadConfig().mLanguage)
                name = core.convertStrFanJian(name, 1);
            chapterNameView.setText(name);
        }
    }

    /**
     * Page mode shows 1-based numbers, e.g. progress 4 of max 9 gives "5/10". Percent mode floors
     * progress*10000/max and divides by 100, e.g. 2537 of 10000 gives "25.37%".
     */
    private void updateJumpText(int progress, int max)
    {
        if (chapterJumpView != null)
        {
            if (byPageIndex)
            {
                chapterJumpView.setText((progress + 1) + "/" + (max + 1));
            }
            else
            {
                double floor = Math.floor(progress * (float)percentScale / max);
                chapterJumpView.setText(percentFormat.format(floor/100) + "%");
            }
        }
    }

    /**
     * Creates the "0.00" format used by updateJumpText and derives the range and start position
     * from the core. In percent mode the cast truncates, e.g. 0.25379 gives 2537. offset and STEP
     * are only stored here and are used later by build.
     */
    public void bind(core bookCore, boolean byPageIndex, int offset, int STEP)
    {
        percentFormat = NumberFormats.forPattern("0.00");
        this.bookCore = bookCore;
        this.byPageIndex = byPageIndex;
        if (byPageIndex)
        {
            maxProgress = this.bookCore.getBookPageCount() - 1;
            progressValue = this.bookCore.getPageIndexCur();
        }
        else
        {
            maxProgress = percentScale;
            progressValue = (int) (bookCore.getPositionPercent() * percentScale);
        }
        dividePageFinished = this.bookCore.isDividePageFinished();

        stepValue = STEP;
        jumpOffset = offset;

    }

    /**
     * Recomputes range and position as bind does, so changes in the core since binding are shown.
     * The argument is used only by the disabled bar, whose range is 0..99.
     */
    public void refreshProgress(int progress)
    {
        if (byPageIndex)
        {
            maxProgress = bookCore.getBookPageCount() - 1;
            progressValue = bookCore.getPageIndexCur();
        }
        else
        {
            maxProgress = percentScale;
            progressValue = (int) (bookCore.getPositionPercent() * percentScale);
        }
        dividePageFinished = bookCore.isDividePageFinished();

        // Only page mode waits for pagination; percent mode keeps the live bar, since its range
        // does not depend on the page count.
        if (!dividePageFinished && byPageIndex)
        {// 正在分页 // 按页面跳转
            jumpSeekBar.setVisibility(View.GONE);// 完全不可见
            disableSeekBar.setVisibility(View.VISIBLE);
            chapterJumpView.setVisibility(View.VISIBLE);
            chapterJumpView.setText(APP.getString(R.string.being_paged));// 正在分页
            disableSeekBar.setMax(99);
            disableSeekBar.setProgress(progress);
        }
        else
        {
            jumpSeekBar.setVisibility(View.VISIBLE);
            disableSeekBar.setVisibility(View.GONE);
            // For a temporary chapter the bar, jump text and name are hidden with INVISIBLE, which
            // keeps their layout space.
            if (bookCore.isTempChapterCur())
            {
                jumpSeekBar.setVisibility(View.INVISIBLE);// 隐藏进度条显示
                chapterJumpView.setVisibility(View.INVISIBLE);// 隐藏进度值显示
                chapterNameView.setVisibility(View.INVISIBLE);
            }
            else
            {
                updateJumpText(progressValue, maxProgress);

                jumpSeekBar.update(maxProgress, jumpOffset, progressValue);

                chapterName = bookCore.getChapterNameCur();
                setChapName(chapterName);

                jumpSeekBar.setVisibility(View.VISIBLE);
                chapterNameView.setVisibility(View.VISIBLE);

                // maxProgress is -1 when the core reports zero pages, and then the jump text is
                // hidden.
                if (maxProgress >= 0)
                {
                    chapterJumpView.setVisibility(View.VISIBLE);
                }
                else
                {
                    chapterJumpView.setVisibility(View.INVISIBLE);// 隐藏进度值显示
                }
            }
        }
    }

    /**
     * Builds the same seek listener as the single-argument constructor; a change to one copy has
     * to be made in all three.
     */
    public WindowReadProgress(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        progressValue = -1;
        seekListener = new ListenerSeek()
        {
            @Override
            public void adjust(View v, int progress, int max)
            {
                if (progress >= 0 && max > 0)
                {
                    if (dividePageFinished)
                    {
                        updateJumpText(progress, max);
                    }

                    String name = null;
                    if (byPageIndex)
                    {
                        name = bookCore.getChapterNameByPageIndex(progress);
                    }
                    else
                    {
                        float percent = progress / (float) percentScale;
                        name = bookCore.getChapterNameByPercent(percent);

                    }

                    if (name != null)
                    {
                        setChapName(chapterName = name);
                    }
                    else
                    {
                        setChapName("");
                    }
                }

            }

            @Override
            public void onSeek(View v, int progress, int max)
            {
                progressValue = progress;
                if (changeSeekListener != null)
                {
                    changeSeekListener.onProgressChanged(v, progressValue);
                }
                String name = bookCore.getChapterNameCur();
                if (name != null)
                {
                    setChapName(chapterName = name);
                }
                else
                {
                    setChapName("");
                }
            }
        };
    }

    /**
     * Same listener again as the other two constructors.
     */
    public WindowReadProgress(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        progressValue = -1;
        seekListener = new ListenerSeek()
        {
            @Override
            public void adjust(View v, int progress, int max)
            {
                if (progress >= 0 && max > 0)
                {
                    if (dividePageFinished)
                    {
                        updateJumpText(progress, max);
                    }

                    String name = null;
                    if (byPageIndex)
                    {
                        name = bookCore.getChapterNameByPageIndex(progress);
                    }
                    else
                    {
                        float percent = progress / (float) percentScale;
                        name = bookCore.getChapterNameByPercent(percent);

                    }

                    if (name != null)
                    {
                        setChapName(chapterName = name);
                    }
                    else
                    {
                        setChapName("");
                    }
                }

            }

            @Override
            public void onSeek(View v, int progress, int max)
            {
                progressValue = progress;
                if (changeSeekListener != null)
                {
                    changeSeekListener.onProgressChanged(v, progressValue);
                }
                String name = bookCore.getChapterNameCur();
                if (name != null)
                {
                    setChapName(chapterName = name);
                }
                else
                {
                    setChapName("");
                }
            }
        };
    }

}
