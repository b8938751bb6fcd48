package app.preference;

/**
 * The categories chosen on the reading-preference page, kept as one flag of their bit-style
 * category ids (1, 2, 4, 8, 16, 32).
 */
public class PrefSelectListener {
    private int selectFlag;

    public void reset() {
        selectFlag = 0;
    }

    public void addCategory(int categoryId) {
        selectFlag |= categoryId;
    }

    public void onCategorySelected(int categoryId) {
        addCategory(categoryId);
    }

    public void onCategoryDeselected(int categoryId) {
        selectFlag &= ~categoryId;
    }

    public int getSelectFlag() {
        return selectFlag;
    }

    public int getSelectedCount() {
        return Integer.bitCount(selectFlag);
    }
}
