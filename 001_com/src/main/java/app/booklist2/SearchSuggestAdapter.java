/*
 * Feeds a suggestion list in which history words come first, followed by typed search results.
 * Each row shows an icon and its text, with the current keyword marked through
 * Util.searchKeyWords2Html. setHistoryWords and setSearchResults both store the keyword and
 * refresh the list. setSearchResults drops any result whose word already appears in history, so
 * history must be set first for that filter to use it. Positions below historyWords.length map to
 * history; later positions map to searchResults, offset by that length.
 */
package app.booklist2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import app.model.TypedModel;

public class SearchSuggestAdapter extends BaseAdapter {

    public Context context;

    /**
     * An empty array by default, so getCount works before any results arrive.
     */
    public TypedModel[] searchResults = new TypedModel[0];

    public String[] historyWords;

    public String keyword = "";

    public SearchSuggestAdapter(Context context) {
        this.context = context;
        historyWords = new String[0];
    }

    /**
     * Example: with history ["a","b"] and result words ["b","c","a"], only "c" gets through the
     * inner loop without a match. newResults then holds ["c"] and is trimmed to length 1.
     */
    public void setSearchResults(String word, TypedModel[] results) {
        this.keyword = word;
        // 从搜索结果中移除历史记录中的词，避免重复显示
        if (this.historyWords != null && results != null) {
            TypedModel[] newResults = new TypedModel[results.length];
            int i = 0;
            for (int r = 0; r < results.length; r++) {
                TypedModel result = results[r];
                int j = 0;
                for (; j < historyWords.length; j++) {
                    if (result.word.equals(historyWords[j])) {
                        break;
                    }
                }

                // The loop reaching historyWords.length means no history word matched this result.
                if (j == historyWords.length) {
                    newResults[i++] = result;
                }
            }

            results = Arrays.copyOf(newResults, i);
        }

        this.searchResults = results;
        notifyDataSetChanged();
    }

    public void setHistoryWords(String word, String[] history) {
        this.keyword = word;
        // A null history becomes an empty array, so the length-based offsets keep working.
        this.historyWords = history == null ? new String[0] : history;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return historyWords.length + searchResults.length;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // History entries take the first positions.
        if (historyWords != null && historyWords.length > 0 && position < historyWords.length) {
            return historyWords[position];
        }
        return searchResults[position - (historyWords == null ? 0 : historyWords.length)];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.book_list__search_suggest_item_view, parent, false);
        }

        TextView title = (TextView) convertView.findViewById(R.id.searching_view__content_item_view__title);


        // The book icon is the default; history rows switch to the history icon, and results whose
        // type is 1 switch to the author icon.
        Drawable icon = context.getResources().getDrawable(
                R.drawable.book_list__search_suggest_item_view__book_icon);
        String text;

        if (position < historyWords.length) {
            text = historyWords[position];
            icon = context.getResources().getDrawable(
                    R.drawable.searching_view__content_item_view__history_icon);
        } else {
            text = searchResults[position - historyWords.length].word;
            if (searchResults[position - historyWords.length].type == 1) {
                icon = context.getResources().getDrawable(R.drawable.book_list__search_suggest_item_view__author_icon);
            }
        }

        title.setText(Util.searchKeyWords2Html(text, keyword));
        title.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        // The row's own text is stored as the tag, where whoever handles row clicks can read it.
        convertView.setTag(text);

        return convertView;
    }

    /**
     * Empties both lists but keeps the last keyword.
     */
    public void clear() {
        searchResults = new TypedModel[0];
        historyWords = new String[0];

        notifyDataSetChanged();
    }

    private SpannableString highlight(String text, String keyword) {
        SpannableString str = new SpannableString(text);

        try {
            Pattern pattern = Pattern.compile(keyword);
            Matcher matcher = pattern.matcher(str);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                str.setSpan(new ForegroundColorSpan(Color.rgb(232, 85, 77)), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (PatternSyntaxException e) {
        }

        return str;
    }

}
