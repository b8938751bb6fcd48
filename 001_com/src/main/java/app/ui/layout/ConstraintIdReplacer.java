/*
 * Gives the supplied FrameLayout the id R.id.sv_root_id. When the parent is a ConstraintLayout, it
 * also rewrites each direct child's constraints that point at mReferencedIds so they point at that
 * id instead. For any other kind of parent nothing happens, not even the id change. Layout params
 * are changed in place, and the method itself does not request a new layout pass.
 */
package app.ui.layout;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torbedor.eva.web.R;

/**
 * Constraint id替换
 * 对所有id相关的constraint替换为约束为根节点ID
 */
public class ConstraintIdReplacer {
    /**
     * Replace ids for {@link ConstraintLayout}.
     * @param view view
     */
    public static void replaceConstraintReferences(ViewGroup parent, FrameLayout view, int mReferencedIds) {
        if (parent instanceof ConstraintLayout) {
            int id = R.id.sv_root_id;
            // The frame takes the root id so that the rewritten constraints resolve to it.
            view.setId(id);
            ConstraintLayout constraintLayout = (ConstraintLayout) parent;
            int count = constraintLayout.getChildCount();
            // Only direct children are visited, so layouts nested inside them keep their
            // references.
            for (int i = 0; i < count; i++) {
                // Every child must carry ConstraintLayout.LayoutParams; a child with other params
                // makes this cast throw ClassCastException.
                ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) constraintLayout.getChildAt(i)
                        .getLayoutParams();
                // When the circular constraint matches, it is the only one rewritten, and the edge
                // anchors below are left untouched.
                if (constraintLayoutParams.circleConstraint == mReferencedIds) {
                    constraintLayoutParams.circleConstraint = id;
                } else {
                    // For each side only the first matching anchor is rewritten. For example, with
                    // both leftToLeft and leftToRight equal to the id, only leftToLeft changes.
                    if (constraintLayoutParams.leftToLeft == mReferencedIds) {
                        constraintLayoutParams.leftToLeft = id;
                    } else if (constraintLayoutParams.leftToRight == mReferencedIds) {
                        constraintLayoutParams.leftToRight = id;
                    }
                    if (constraintLayoutParams.rightToLeft == mReferencedIds) {
                        constraintLayoutParams.rightToLeft = id;
                    } else if (constraintLayoutParams.rightToRight == mReferencedIds) {
                        constraintLayoutParams.rightToRight = id;
                    }
                    if (constraintLayoutParams.topToTop == mReferencedIds) {
                        constraintLayoutParams.topToTop = id;
                    } else if (constraintLayoutParams.topToBottom == mReferencedIds) {
                        constraintLayoutParams.topToBottom = id;
                    }
                    if (constraintLayoutParams.bottomToTop == mReferencedIds) {
                        constraintLayoutParams.bottomToTop = id;
                    } else if (constraintLayoutParams.bottomToBottom == mReferencedIds) {
                        constraintLayoutParams.bottomToBottom = id;
                    }
                    // Baseline has a single anchor, so there is no alternative to check.
                    if (constraintLayoutParams.baselineToBaseline == mReferencedIds) {
                        constraintLayoutParams.baselineToBaseline = id;
                    }
                    if (constraintLayoutParams.startToStart == mReferencedIds) {
                        constraintLayoutParams.startToStart = id;
                    } else if (constraintLayoutParams.startToEnd == mReferencedIds) {
                        constraintLayoutParams.startToEnd = id;
                    }
                    if (constraintLayoutParams.endToStart == mReferencedIds) {
                        constraintLayoutParams.endToStart = id;
                    } else if (constraintLayoutParams.endToEnd == mReferencedIds) {
                        constraintLayoutParams.endToEnd = id;
                    }
                }
            }
        }
    }
}
