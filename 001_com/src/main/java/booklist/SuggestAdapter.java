/*
 * Backs a list of search entries: history strings first, then typed suggestions, each drawn with
 * an icon for its kind and the current keyword highlighted. setHistory and setSuggestions both
 * store the keyword and redraw. setSuggestions drops words found in the history stored at call
 * time, so history set later is not used to filter. Positions below history.length map to history
 * and the rest to suggestions, offset by history.length.
 */
package booklist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.TypedModel;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuggestAdapter extends BaseAdapter {

    public Context context;
    /**
     * Both arrays start empty so getCount and getView work before any data arrives.
     */
    public TypedModel[] suggestions = new TypedModel[]{};
    public String keyword = "";
    public String[] history = new String[]{};

    public SuggestAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        this.suggestions = new TypedModel[]{};
        this.history = new String[]{};
        notifyDataSetChanged();
    }

    public void setHistory(String keyword, String[] history) {
        this.keyword = keyword;
        this.history = (history == null) ? new String[]{} : history;
        notifyDataSetChanged();
    }

    /**
     * Each entry and its word must be non-null; a null array is stored as given without filtering.
     */
    public void setSuggestions(String keyword, TypedModel[] suggestions) {
        this.keyword = keyword;
        // drop suggestions that are already listed in the history
        if(this.history != null && suggestions != null){
            TypedModel[] valid = new TypedModel[suggestions.length];
            int count = 0, j = 0;
            for(int i = 0; i < suggestions.length; i ++){
                TypedModel m = suggestions[i];
                // After this loop j equals history.length only when no history entry matched,
                // which is what the next check relies on.
                for(j = 0; j < history.length; j ++){
                    if(m.word.equals(history[j])){
                        break;
                    }
                }
                if(j == history.length){
                    valid[count] = suggestions[i];
                    count ++;
                }
            }
            // Trims the kept entries to count; e.g. history ["a","b"] and words ["b","c","a"]
            // leave only "c", count 1.
            suggestions = Arrays.copyOf(valid, count);
        }
        this.suggestions = suggestions;
        notifyDataSetChanged();
    }

    /**
     * keywords is compiled as a regular expression and every match is colored rgb(232, 85, 77);
     * e.g. "abcab" with "ab" spans [0,2) and [3,5). A bad pattern or any other throwable is
     * swallowed and the text comes back unstyled.
     */
    public final SpannableString highlightMatches(String string, String keywords) {
        SpannableString result = new SpannableString(string);
        try {
            Pattern p = Pattern.compile(keywords);
            Matcher m = p.matcher(result);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                result.setSpan(new ForegroundColorSpan(Color.rgb(232, 85, 77)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Throwable e) {
        }
        return result;
    }

    @Override
    public int getCount() {
        return history.length + suggestions.length;
    }

    @Override
    public Object getItem(int position) {
        if (history != null && history.length > 0 && position < history.length) {
            return history[position];
        } else {
            return suggestions[position - (history == null ? 0 : history.length)];
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Rows are reused when a convertView is passed in, so every field set below must be
            // set on each call.
            convertView = LayoutInflater.from(context).inflate(R.layout.book_list__search_suggest_item_view, parent, false);
        }

        TextView item = ((TextView) convertView.findViewById(R.id.searching_view__content_item_view__title));
        String keywords = "";

        Drawable drawable = context.getResources().getDrawable(R.drawable.book_list__search_suggest_item_view__book_icon);
        // Negative for history rows, but only read in the suggestion branch.
        int suggestionIndex = position - history.length;

        if (position < history.length) {
            keywords = history[position];
            drawable = context.getResources().getDrawable(R.drawable.searching_view__content_item_view__history_icon);
        } else {
            keywords = suggestions[suggestionIndex].word;
            // Type 1 gets the author icon; any other type keeps the default book icon.
            if(suggestions[suggestionIndex].type == 1){
                drawable = context.getResources().getDrawable(R.drawable.book_list__search_suggest_item_view__author_icon);
            }
        }
        // Text is built by Util.searchKeyWords2Html from the row text and the adapter's current
        // keyword.
        item.setText(Util.searchKeyWords2Html(keywords, keyword));
        item.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // The tag holds the row's plain text so code with only the view can read which entry it
        // shows.
        convertView.setTag(keywords);
        return convertView;
    }
}
