/*
 * Shared holder for the current book name, chapter name, and whole-book and chapter progress
 * fractions, with book progress formatted as a percentage.
 */
package reader.model;

import java.text.DecimalFormat;

public class ReadProgress {
    public static ReadProgress instance;
    public float progress;
    public float chapterProgress;
    public String label;
    public String chapterName;
    public String bookName;
    /**
     * Pattern 0.00 always prints two decimals and at least one integer digit.
     */
    public DecimalFormat percentFormat = new DecimalFormat("0.00");

    public static ReadProgress getInstance() {
        if (instance == null) {
            instance = new ReadProgress();
        }
        return instance;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getBookName() {
        return bookName;
    }

    /**
     * Turns the stored fraction into a percent with two decimals: 0.25 gives "25.00%".
     */
    public String getProgressText() {
        return percentFormat.format(100 * progress) + "%";
    }

    public float getChapterProgress() {
        return chapterProgress;
    }

    public float getProgress() {
        return progress;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setChapterProgress(float progress) {
        this.chapterProgress = progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

}
