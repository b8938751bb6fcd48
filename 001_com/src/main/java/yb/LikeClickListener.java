/*
 * Click handler for a row's like area: it logs a "bookUP" event and asks BooklistApi to add a like
 * for the item, passing itself to a LikeResponseListener so the reply can reach the same item and
 * holder.
 */
package yb;

import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

public class LikeClickListener implements View.OnClickListener {

        public final ReplenishTagAdapter adapter;
        public final CommentBook item;
        public final ReplenishTagAdapter.TagHolder holder;

        public LikeClickListener(ReplenishTagAdapter adapter, CommentBook item, ReplenishTagAdapter.TagHolder holder) {
            this.adapter = adapter;
            this.item = item;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            BEvent.event("bookUP");
            BooklistApi request2 = new BooklistApi();
            request2.likeAddition(adapter.label, item.itemId, new LikeResponseListener(this));
        }
    }
