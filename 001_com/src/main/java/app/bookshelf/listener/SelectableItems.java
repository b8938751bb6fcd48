package app.bookshelf.listener;

/**
 * Selection model used by the shelf edit mode, addressed by position.
 */
public interface SelectableItems {

    // 当前位置是否可选中
    public boolean isEditable(int pos);

    // 当前位置选中状态
    public boolean isSelected(int pos);

    // 选中操作 pos 当前位置
    public void setItemChecked(int pos, boolean checked);

    // 当前位置数量
    public int getItemCount();
}
