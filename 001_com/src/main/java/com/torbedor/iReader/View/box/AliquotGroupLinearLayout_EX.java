/*
 * Builds a horizontal row of checkable buttons from a list of GroupItem records and keeps their
 * enabled, visible and checked state in step with callers. Each item becomes a LinearLayout
 * wrapper, tagged with the item and given the click listener, holding one CompoundButton_EX tagged
 * with the same item. GroupItem.width serves as the item's key: the disable, enable, hide, check
 * and update methods walk the wrappers, read the button's tag and match on width. A click checks
 * the item and then forwards it to ItemModuleListener, while onDataChanged turns items whose bold
 * flag is set on or off from an Integer count. setItems must run first, because the lookups assume
 * every child is a wrapper whose first child is a CompoundButton_EX.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import callback.ItemModuleListener;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;
import com.torbedor.read.R;

import java.util.List;

import pd.DataListener;
import model.GroupItem;

public class AliquotGroupLinearLayout_EX extends ThemeLinearLayout implements DataListener
{
	/**
	 * The same GroupItem objects are the button tags, so changes made by checkItem and updateItem
	 * also show up in findItem results.
	 */
	public List<GroupItem>	items		= null;
	public ItemModuleListener	listenerModule;

	public AliquotGroupLinearLayout_EX(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AliquotGroupLinearLayout_EX(Context context)
	{
		super(context);
	}

	public void setListener_Module(ItemModuleListener listenerModule)
	{
		this.listenerModule = listenerModule;
	}

	/**
	 * Pixel size; while 0, setItems resolves it from R.dimen.font_size_medium at the first item
	 * with text and then reuses it.
	 */
	public float	textSize;

	public void setTextSize(float textSize)
	{
		this.textSize = textSize;
	}

	/**
	 * Only the first child whose item width matches is changed; if there is no match, nothing
	 * happens.
	 */
	public void disableItem(int itemsWidth)
	{
		int count = getChildCount();
		for (int i = 0; i < count; i++)
		{
			LinearLayout l = (LinearLayout) getChildAt(i);
			CompoundButton_EX check = (CompoundButton_EX) l.getChildAt(0);
			GroupItem itex = (GroupItem) check.getTag();
			if (itex.width == itemsWidth)
			{
				if (check.isEnabled())
					check.setEnabled(false);
				break;
			}
		}
	}

	public void enableItem(int itemsWidth)
	{
		int count = getChildCount();
		for (int i = 0; i < count; i++)
		{
			LinearLayout l = (LinearLayout) getChildAt(i);
			CompoundButton_EX check = (CompoundButton_EX) l.getChildAt(0);
			GroupItem itex = (GroupItem) check.getTag();
			if (itex.width == itemsWidth)
			{
				if (!check.isEnabled())
					check.setEnabled(true);
				break;
			}
		}
	}

	/**
	 * Only the button is set to GONE, not its weighted wrapper, so the wrapper's slot in the row
	 * remains.
	 */
	public void hideItem(int itemsWidth)
	{
		int count = getChildCount();
		for (int i = 0; i < count; i++)
		{
			LinearLayout l = (LinearLayout) getChildAt(i);
			CompoundButton_EX check = (CompoundButton_EX) l.getChildAt(0);
			GroupItem itex = (GroupItem) check.getTag();
			if (itex.width == itemsWidth)
			{
				check.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Children are appended to any existing ones, and a background_resid of 0 keeps the current
	 * background. Null entries are skipped, so a child's index can differ from its list index.
	 */
	public void setItems(List<GroupItem> items, int background_resid)
	{
		if (background_resid != 0)
			setBackgroundID(background_resid);
		this.items = items;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		if (items != null)
		{
			final int size = items.size();
			if (size > 0)
			{
				LayoutParams l = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				l.weight = 1.0f;
				l.gravity = Gravity.CENTER;
				Context context = getContext();
				LayoutParams l2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				l2.gravity = Gravity.CENTER;
				for (int i = 0; i < size; i++)
				{
					GroupItem iex = items.get(i);
					if (iex != null)
					{
						LinearLayout layout = new LinearLayout(getContext());
						CompoundButton_EX box = new CompoundButton_EX(context);
						box.setGravity(Gravity.CENTER);
						// Size, theme color and single-line styling are applied only to items with
						// non-empty text.
						if (iex.text != null && !iex.text.equals(""))
						{
							if (textSize == 0)
							{
								Resources res = getResources();
								textSize = res.getDimension(R.dimen.font_size_medium);
							}
							box.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
							box.setTextColor(APP.mITheme.loadColor(R.color.color_font_box_Subject));
							box.setSingleLine();
						}
						bindItem(iex, box);
						layout.setOnClickListener(itemClickListener);
						// The item's height field is used as a drawable resource ID for the
						// wrapper's background; 0 means none.
						if (iex.height != 0)
						{
							layout.setBackgroundResource(iex.height);
						}
						layout.setTag(iex);
						layout.setGravity(Gravity.CENTER);
						layout.setLayoutParams(l2);
						layout.addView(box);
						// Each wrapper is added with weight 1, so the row divides its width
						// equally; for example, four items get a quarter each.
						addView(layout, l);
					}
				}

			}
		}
	}

	/**
	 * Copies the item's state onto its button: italic gives the checked state, and the item itself
	 * becomes the tag.
	 */
	private void bindItem(GroupItem item, CompoundButton_EX box)
	{
		box.setChecked(item.italic);
		box.setTag(item);
		if (item.text != null && !item.text.equals(""))
			box.setText(item.text);

		// A background is applied only when kind and backgroundRes are both nonzero. Kind 17
		// prefers the drawable that APP.mITheme returns for backgroundRes and falls back to the
		// plain resource when that is null; other kinds go to setBackgroundByType.
		if (item.kind != 0 && item.backgroundRes != 0)
		{
			box.setBackgroundResource(item.backgroundRes);
			if (item.kind == 17)
			{
				Drawable s = APP.mITheme.theme(item.backgroundRes);
				if (s != null)
					box.setBackgroundDrawable(s);
				else
					box.setBackgroundResource(item.backgroundRes);
			}
			else
			{
				box.setBackgroundByType(item.kind, item.backgroundRes);
			}
		}
	}

	public void checkItem(int itemsWidth)
	{// only the item with the given id ends up checked
		int count = getChildCount();
		for (int i = 0; i < count; i++)
		{
			LinearLayout l = (LinearLayout) getChildAt(i);
			CompoundButton_EX check = (CompoundButton_EX) l.getChildAt(0);
			GroupItem t = (GroupItem) check.getTag();
			// The italic flag is written back as well, so a later bindItem keeps the checked
			// state. If no width matches, every item ends up unchecked.
			boolean sel = (t.width == itemsWidth);
			t.italic = sel;
			check.setChecked(sel);
		}
	}

	/**
	 * Searches the stored list rather than the child views. A null list yields null, and with
	 * duplicate widths the first match wins.
	 */
	public GroupItem findItem(int itemsWidth)
	{
		final int size = items == null ? 0 : items.size();
		for (int i = 0; i < size; i++)
		{
			GroupItem t = items.get(i);
			if (t != null && itemsWidth == t.width)
			{
				return t;
			}
		}
		return null;
	}

	public void updateItem(GroupItem item)
	{
		int count = getChildCount();
		for (int i = 0; i < count; i++)
		{
			LinearLayout l = (LinearLayout) getChildAt(i);
			CompoundButton_EX check = (CompoundButton_EX) l.getChildAt(0);
			GroupItem t = (GroupItem) check.getTag();
			if (t.width == item.width)
			{
				// The new height is copied, but bindItem sets only the button, so the wrapper
				// background chosen in setItems stays as it was.
				t.width = item.width;
				t.text = item.text;
				t.height = item.height;
				bindItem(t, check);
				break;
			}
		}
	}

	public View.OnClickListener	itemClickListener	= new View.OnClickListener()
											{
														@Override
														public void onClick(View v)
														{
															// Without a module listener, a click neither checks
															// the item nor reports it. Checking first means the
															// listener already sees the updated state.
															if (listenerModule != null)
															{
																checkItem(((GroupItem) v.getTag()).width);
																listenerModule.onItemClick(v, (GroupItem) v.getTag());
															}
														}
													};

	@Override
	public synchronized void onDataChanged(Object obj)
	{
		if (obj == null)
			return;
		// obj must be an Integer; any other non-null type throws ClassCastException.
		int size = (Integer) obj;
		int count = getChildCount();
		// flagged items are disabled while the count is zero or less
		boolean enable = size <= 0;
		for (int i = 0; i < count; i++)
		{
			LinearLayout l = (LinearLayout) getChildAt(i);
			CompoundButton_EX check = (CompoundButton_EX) l.getChildAt(0);
			GroupItem t = (GroupItem) check.getTag();
			// Only bold-flagged items react. For example, a count of 0 disables them and a count
			// of 3 enables them; all other items are left as they are.
			if (t.bold)
			{
				if (enable)
				{
					check.setEnabled(false);
				}
				else
				{
					check.setEnabled(true);
				}
			}

		}
	}
}
