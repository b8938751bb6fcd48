/*
 * Builds and edits the list of bookshelf categories shown in a popup. loadClasses reads the stored
 * Token list from ShelfClassStore and inflates one row per token into classBody. It writes each
 * row's position into token.length, so later edits, renames and deletions can find the row by
 * index. Tapping a row reports its name to the ClassCallBack, and a long press swaps the row for
 * an inline editor whose button either renames or, after a confirm dialog, deletes. The add row
 * appends an editor at the bottom, and each add, rename or delete saves the whole list back
 * through ShelfClassStore.
 */
package com.torbedor.iReader.bookshelf.Class;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.bookshelf2.ShelfClassStore;
import app.book.model.Token;

import classcallback.ClassCallBack;

public class ClassLayout extends LinearLayout {

    /**
     * Fractions of the screen that ClassRootFrameLayout uses to size the popup; on a
     * 1080-pixel-wide screen the popup is 1080 * 0.65 = 702 pixels wide.
     */
    public static final float WIDTH_RATIO = 0.65f;
    public static final float HEIGHT_RATIO = 0.55f;

    public LinearLayout classBody;
    public LinearLayout editLayout;
    public LayoutInflater inflater;
    /**
     * Tokens loaded from the store; loadClasses and addClassByName overwrite each token's length
     * field with its row index in classBody, so it does not hold a text length.
     */
    public List<Token> classList;
    public TextView addButton;
    public ClassCallBack classCallBack;

    /**
     * Passed along to selectClass; when null or empty the one-argument selectClass is called
     * instead.
     */
    public Set<String> classNames;


    public ClassCallBack getClassCallBack() {
        return classCallBack;
    }

    public ClassLayout(Context context) {
        super(context);
    }

    public ClassLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void setData(Set<String> classNames_) {
        this.classNames = classNames_;
    }


    public void setListener_ClassCallBack(ClassCallBack listen) {
        this.classCallBack = listen;
    }

    /**
     * Must run before any listener fires, since it sets inflater, editLayout and classBody; it
     * rebuilds every row from the store, which also drops any open editor row, and inflates a
     * fresh editLayout each time.
     */
    public void loadClasses() {

        inflater = (LayoutInflater) APP.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        editLayout = (LinearLayout) inflater.inflate(R.layout.bookshelf_class_item_edit, null);

        classBody = (LinearLayout) findViewById(R.id.class_body);

        addButton = (TextView) findViewById(R.id.Class_add);


        classList = ShelfClassStore.getInstance().loadClassList();
        int count = classList == null ? 0 : classList.size();

        // 首先移除所有的itemView
        classBody.removeAllViews();
        // 然后重新加载
        for (int i = 0; i < count; i++) {
            Token token = classList.get(i);
            ViewGroup item = (ViewGroup) inflater.inflate(R.layout.pop_check_item, null);
            // Row index, so the third token gets 2; editClass, renameClass and the delete dialog
            // pass this to removeViewAt, so it matches the child only while no row is inserted or
            // removed before it.
            token.length = i;
            item.setTag(token);

            classBody.addView(item);
            bindClassItem(item);
            item.setOnClickListener(itemClickListener);
            item.setOnLongClickListener(itemLongClickListener);
        }
        ViewGroup addGroup = (ViewGroup) addButton.getParent();
        // The listener goes on the add label's parent, so the whole add row responds to taps.
        addGroup.setOnClickListener(addClickListener);

    }

    /**
     * Uses the title color when the token's name equals the current shelf class saved in config,
     * and the normal class color otherwise.
     */
    private void bindClassItem(ViewGroup group) {
        TextView label = (TextView) group.findViewById(R.id.item_name);
        Token token = (Token) group.getTag();

        // token.text must be non-null here, or equals throws.
        if (token.text.equals(ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass)) {
            label.setTextColor(APP.getResources().getColor(R.color.color_font_default_title));

        } else {
            label.setTextColor(APP.getResources().getColor(R.color.color_class_font));

        }

        // A token with this fixed name shows a localized default label; its stored text is left
        // unchanged.
        if ("\u5168\u90e8\u56fe\u4e66".equals(token.text)) {

            label.setText(APP.getString(R.string.bookshelf_class_default_name));

        } else {

            label.setText(token.text);
        }

    }


    /**
     * An editor tagged "1 " is added only when none is found in classBody; loadClasses first
     * closes other open editors. showNewClassEditor runs in both cases.
     */
    public OnClickListener addClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            View find = classBody.findViewWithTag("1 ");
            if (find == null) {
                loadClasses();
                editLayout.setTag("1 ");
                EditText text = (EditText) editLayout.findViewById(R.id.class_edit_t);
                text.setText("");
                classBody.addView(editLayout, classBody.getChildCount());
                // Posted so fullScroll runs after the new row is laid out; classBody's parent must
                // be a ScrollView or the cast throws.
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ScrollView scrollView = (ScrollView) classBody.getParent();
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        scrollView.postInvalidate();
                    }
                });
            }
            showNewClassEditor();
        }
    };

    /**
     * Rebuilds the rows first so any other editor closes and indices are fresh; returning true
     * consumes the long press so no click follows.
     */
    public OnLongClickListener itemLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            loadClasses();
            Token token = (Token) v.getTag();
            editClass(token);
            return true;
        }
    };


    public OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Token token = (Token) v.getTag();
            // Nothing happens without a callback or when the row carries no Token.
            if (classCallBack != null) {
                if (token != null) {
                    if (classNames == null || classNames.isEmpty()) {
                        classCallBack.selectClass(token.text);
                    } else {
                        classCallBack.selectClass(token.text, classNames);
                    }
                }
            }
        }
    };

    /**
     * 通过某个名称 来 删除存在的分类
     */
    private void removeClass(String name) {

        // Removes only the first token with this exact name, then tells the callback, saves, and
        // rebuilds all rows so their indices are renumbered.
        int count = classList == null ? 0 : classList.size();
        for (int i = 0; i < count; i++) {
            Token token = classList.get(i);
            if (token.text.equals(name)) {
                classList.remove(i);
                break;
            }
        }

        if (classCallBack != null) {
            classCallBack.isSupported(name);
        }

        ShelfClassStore.getInstance().saveClassList(classList);
        loadClasses();
    }

    /**
     * Appends one row at the end without rebuilding; kind 1 lets editClass open this token for
     * editing, since kind 0 is skipped there.
     */
    private void addClassByName(String name) {

        BEvent.event("head02", name);

        Token token = new Token();
        token.text = name;
        token.kind = 1;
        token.length = name.hashCode();
        if (classList == null) {
            classList = new ArrayList<Token>();
        }
        classList.add(token);

        ViewGroup item = (ViewGroup) inflater.inflate(R.layout.pop_check_item, null);
        // Replaces the hash-based value with the row index; the caller has already removed the
        // editor row, so with 3 rows shown the new token gets 3.
        token.length = classBody.getChildCount();
        item.setTag(token);
        bindClassItem(item);
        classBody.addView(item);
        // setLongClick
        item.setOnClickListener(itemClickListener);
        item.setOnLongClickListener(itemLongClickListener);
        ShelfClassStore.getInstance().saveClassList(classList);

    }

    /**
     * 通过分类名称 找到存在的分类
     */
    private Token findClass(String name) {
        // Exact, case-sensitive match on the first token with this text; callers pass trimmed
        // input.
        int count = classList == null ? 0 : classList.size();
        for (int j = 0; j < count; j++) {
            Token old = classList.get(j);
            if (old.text.equals(name)) {
                return old;
            }
        }
        return null;
    }

    /**
     * Focuses the field, turns the button into a finish button and shows the keyboard; on tap the
     * editor is removed and the trimmed name is added unless it already exists or is empty.
     */
    private void showNewClassEditor() {
        // 获取edittext 然后 设置可编辑

        EditText edt = (EditText) editLayout.findViewById(R.id.class_edit_t);
        Button add = (Button) editLayout.findViewById(R.id.class_remove);
        edt.setFocusable(true);
        edt.requestFocus();

        edt.setFocusableInTouchMode(true);
        add.setText(R.string.plugin_finish);
        add.setBackgroundResource(R.drawable.select_btn_selector);
        add.setTextColor(APP.getResources().getColor(R.color.public_white));
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(edt);
                String name = edt.getText().toString();
                classBody.removeView(editLayout);
                edt.clearFocus();

                //字符串前后的空格
                name = name.trim();
                // Duplicates are checked before emptiness, so an empty name shows the exists
                // message only if a stored token has empty text.
                Token token = findClass(name);
                if (token != null) {
                    APP.showToast(R.string.Bookshelf_class_exsit);
                } else if (TextUtils.isEmpty(name)) {
                    APP.showToast(R.string.Bookshelf_class_null);
                } else {
                    addClassByName(name);
                }
            }
        });

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edt, 0);
    }

    /**
     * Tokens of kind 0 are ignored, so those rows cannot be renamed or deleted; otherwise the row
     * at token.length is replaced by an editor holding the same Token.
     */
    private void editClass(final Token token) { // 编辑事件要从  数据开始

        if (token.kind == 0) {
            return;
        }
        int pos = token.length;

        classBody.removeViewAt(pos);
        final ViewGroup item2 = (ViewGroup) inflater.inflate(R.layout.bookshelf_class_item_edit, null);
        item2.setTag(token);
        classBody.addView(item2, pos);

        EditText edt = (EditText) item2.findViewById(R.id.class_edit_t);
        Button rem = (Button) item2.findViewById(R.id.class_remove);
        edt.setFocusableInTouchMode(true);
        edt.setText(token.text);
        edt.setSelection(token.text.length());

        // On focus the button becomes the finish button, which setupEditGroup checks by its text
        // to choose renaming over deleting.
        edt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus2) {
                LOG.I("LOG", "-------onFocusChange-------" + hasFocus2);
                if (hasFocus2) {
                    if (edt.isFocused() && hasFocus2) {
                        rem.setText(R.string.plugin_finish);
                        rem.setBackgroundResource(R.drawable.select_btn_selector);
                        rem.setTextColor(APP.getResources().getColor(R.color.public_white));
                    }
                    rem.postInvalidate();
                }
            }
        });
        setupEditGroup(item2);
    }


    /**
     * The same button does two things, chosen by its current text: the finish string renames, any
     * other text asks to delete.
     */
    private void setupEditGroup(ViewGroup item) {
        Token token = (Token) item.getTag();
        final EditText edt = (EditText) item.findViewById(R.id.class_edit_t);
        final Button rem = (Button) item.findViewById(R.id.class_remove);
        rem.setTag(token);
        rem.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                Button that = (Button) v;
                final Token old = (Token) v.getTag();
                String originalName = old.text;
                edt.clearFocus();

                if (that.getText().equals(APP.getString(R.string.plugin_finish))) {
                    hideKeyboard(edt);
                    String name = edt.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        APP.showToast(R.string.Bookshelf_class_null);
                        return;
                    }

                    Token token = findClass(name);
                    // A match counts as a duplicate only when it is a different row, so saving a
                    // row under its own name is allowed.
                    if (token != null && token.length != old.length) {
                        APP.showToast(R.string.Bookshelf_class_exsit);
                        return;
                    }

                    // originalName was captured above, so renameClass and the callbacks get both
                    // the old and the new name.
                    old.text = name;
                    renameClass(originalName, old);

                } else {
                    APP.showDialog(APP.getString(R.string.Bookshelf_class_remove_title), APP.getString(R.string.Bookshelf_class_remove),
                            new ListenerDialogEvent() {
                                @Override
                                public void onEvent(int actionType, Object confirmed, Object obj, int tag) {
                                    // Dialog events with this tag are ignored. Only actionType 1
                                    // with a true confirmed deletes.
                                    if (tag == 4097) {
                                        return;
                                    }
                                    if (actionType == 1) {
                                        boolean yes = (Boolean) confirmed;
                                        if (yes) {
                                            // The row is removed by its stored index; removeClass
                                            // then saves and rebuilds all rows.
                                            classBody.removeViewAt(old.length);
                                            removeClass(old.text);

                                        }
                                    }
                                }
                            }, null);
                }
            }
        });
    }


    /**
     * Replaces the row at newToken.length with a normal row and calls respond; renameCurrent is
     * called only when the old name is the current class saved in config.
     */
    private void renameClass(String originalName, Token newToken) {
        classBody.removeViewAt(newToken.length);
        ViewGroup item2 = (ViewGroup) inflater.inflate(R.layout.pop_check_item, null);
        if (classCallBack != null) {
            classCallBack.respond(originalName, newToken.text);
            String currName = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
            if (originalName.equals(currName)) {
                classCallBack.renameCurrent(originalName, newToken.text);
            }
        }

        item2.setTag(newToken);
        bindClassItem(item2);
        // setLongClick
        item2.setOnClickListener(itemClickListener);
        item2.setOnLongClickListener(itemLongClickListener);

        // The list entry at the row index gets the new text before the list is saved, so the store
        // and the rows agree.
        classList.get(newToken.length).text = newToken.text;
        ShelfClassStore.getInstance().saveClassList(classList);
        classBody.addView(item2, newToken.length);

    }

    /**
     * Uses the given view's window token to close the soft keyboard.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
