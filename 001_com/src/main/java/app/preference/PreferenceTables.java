/*
 * Holds static lookup tables that map a category key (1, 2, 4, 8 or 16) to colour and drawable
 * resource IDs and to pixel geometry for the preference page, with a typed getter for each table.
 * init fills every table; until it runs the maps are empty. Geometry is converted to pixels
 * through Dimens and Util.dipToPixel2 while init runs, so Dimens must be ready before init is
 * called. centers is derived from positions inside init, so positions are filled first. The
 * getters return the stored arrays themselves, not copies, so a caller that writes into one
 * changes the shared table.
 */
package app.preference;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class PreferenceTables
{
	public static HashMap<Integer, Integer> bgColors = new HashMap<Integer, Integer>();
	public static HashMap<Integer, Integer> icon2nd = new HashMap<Integer, Integer>();
	public static HashMap<Integer, Integer> icon2ndSelected = new HashMap<Integer, Integer>();
	public static HashMap<Integer, Integer> iconRefresh = new HashMap<Integer, Integer>();
	/**
	 * Each int[] in these four maps holds scaled pixel values. centers is never filled by hand;
	 * init computes it from positions through centerPosition.
	 */
	public static HashMap<Integer, int[]> centers = new HashMap<Integer, int[]>();
	public static HashMap<Integer, int[]> positions = new HashMap<Integer, int[]>();
	public static HashMap<Integer, int[]> offsets = new HashMap<Integer, int[]>();
	public static HashMap<Integer, int[]> textSizes = new HashMap<Integer, int[]>();
	public static HashMap<Integer, Integer> iconOpen = new HashMap<Integer, Integer>();
	public static HashMap<Integer, Integer> icons = new HashMap<Integer, Integer>();
	public static HashMap<Integer, Integer> iconSelect = new HashMap<Integer, Integer>();
	public static HashMap<Integer, Integer> iconAdd = new HashMap<Integer, Integer>();
	public static HashMap<Integer, Integer> lightColors = new HashMap<Integer, Integer>();
	/**
	 * The outer key selects a category's layout. The inner map holds an {x, y} pixel pair for each
	 * of the other four categories and no entry for the outer key itself.
	 */
	public static HashMap<Integer, HashMap<Integer, int[]>> layouts = new HashMap<Integer, HashMap<Integer, int[]>>();
	/**
	 * Each category maps to a list of two five-element arrays of pixel values, some of them
	 * negative.
	 */
	public static HashMap<Integer, ArrayList<int[]>> paddings = new HashMap<Integer, ArrayList<int[]>>();
	
	/**
	 * HashMap.get returns null for an absent key, and unboxing that null into int throws
	 * NullPointerException. So this getter and the other int getters work only for the five
	 * category keys, and only after init.
	 */
	public static int getIcon2nd(int idx)
	{
		return icon2nd.get(idx);
	}
	
	public static int getSelectedIcon2nd(int idx)
	{
		return icon2ndSelected.get(idx);
	}
	
	public static int getRefreshIcon(int idx)
	{
		return iconRefresh.get(idx);
	}
	
	public static int getLightColor(int idx)
	{
		return lightColors.get(idx);
	}
	
	/**
	 * The int[] getters return null for an unknown key instead of throwing, because no unboxing
	 * takes place.
	 */
	public static int[] getCenters(int idx)
	{
		return centers.get(idx);
	}
	
	/**
	 * Two lookups are chained. For example, getLayout(8, 4) returns the scaled pair {245, -14}.
	 * getLayout(8, 8) returns null because the key-8 map has no entry for 8. An idx outside the
	 * five keys throws NullPointerException at the outer get.
	 */
	public static int[] getLayout(int idx, int key)
	{
		return layouts.get(idx).get(key);
	}
	
	public static int getAddIcon(int idx)
	{
		return iconAdd.get(idx);
	}
	
	public static int getOpenIcon(int idx)
	{
		return iconOpen.get(idx);
	}
	
	public static int getIcon(int idx)
	{
		return icons.get(idx);
	}
	
	public static int getSelectIcon(int idx)
	{
		return iconSelect.get(idx);
	}
	
	/**
	 * Returns the Dimens.pageSize array itself, so a caller that modifies it changes it for
	 * everyone.
	 */
	public static int[] getPageSize()
	{
		return Dimens.pageSize;
	}
	
	public static int getBgColor(int idx)
	{
		return bgColors.get(idx);
	}
	
	public static int[] getTextSizes(int idx)
	{
		return textSizes.get(idx);
	}
	
	public static ArrayList<int[]> getPaddings(int idx)
	{
		return paddings.get(idx);
	}
	
	public static int[] getPosition(int idx)
	{
		return positions.get(idx);
	}
	
	public static int[] getOffset(int idx)
	{
		return offsets.get(idx);
	}
	
	/**
	 * Moves a stored position by half the icon size minus the icon offset on both axes, with
	 * integer division. Example: with iconSize 101, iconOffset 10 and position {0, 160}, 101 / 2 =
	 * 50, giving {40, 200}. Throws NullPointerException if no position is stored for idx.
	 */
	public static int[] centerPosition(int idx)
	{
		int[] origin = getPosition(idx);
		// A new array is returned, so entries in centers never share storage with entries in
		// positions.
		int[] cp = new int[2];
		cp[0] = origin[0] + Dimens.iconSize / 2 -Dimens.iconOffset;
		cp[1] = origin[1] + Dimens.iconSize / 2 -Dimens.iconOffset;
		return cp;
	}
	
	
	
	/**
	 * Calling init again replaces each entry under the same keys rather than adding more. It also
	 * recomputes every Dimens and dip-based value from the current scaling.
	 */
	public static void init()
	{
		// category keys: 1 boy, 2 girl, 4 publish, 8 comic, 16 cartoon
		bgColors.put(1, R.color.color_7BBBFC);
		bgColors.put(2, R.color.color_FC7786);
		bgColors.put(4, R.color.color_71E1D0);
		bgColors.put(8, R.color.color_FFBF07);
		bgColors.put(16, R.color.color_BC81F2);
		
		// light color
		lightColors.put(1, R.color.color_A5DDFF);
		lightColors.put(2, R.color.color_FDCFD7);
		lightColors.put(4, R.color.color_A0D6E7);
		lightColors.put(8, R.color.color_FDDB86);
		lightColors.put(16, R.color.color_E4D2F8);
		
		// 2nd logo
		icon2nd.put(1, R.drawable.prefere_boy_2nd);
		icon2nd.put(2, R.drawable.prefere_girl_2nd);
		icon2nd.put(4, R.drawable.prefere_publish_2nd);
		icon2nd.put(8, R.drawable.prefere_cartoon_2nd);
		icon2nd.put(16, R.drawable.prefere_media_2nd);
		
		// 2nd logo selected
		icon2ndSelected.put(1, R.drawable.prefere_boy_2nd_selected);
		icon2ndSelected.put(2, R.drawable.prefere_girl_2nd_selected);
		icon2ndSelected.put(4, R.drawable.prefere_publish_2nd_selected);
		icon2ndSelected.put(8, R.drawable.prefere_cartoon_2nd_selected);
		icon2ndSelected.put(16, R.drawable.prefere_media_2nd_selected);
		
		// refresh icon
		iconRefresh.put(1, R.drawable.prefere_boy_refresh);
		iconRefresh.put(2, R.drawable.prefere_girl_refresh);
		iconRefresh.put(4, R.drawable.prefere_publish_refresh);
		iconRefresh.put(8, R.drawable.prefere_cartoon_refresh);
		iconRefresh.put(16, R.drawable.prefere_media_refresh);
		
		// open icon
		iconOpen.put(1, R.drawable.prefere_boy_open);
		iconOpen.put(2, R.drawable.prefere_girl_open);
		iconOpen.put(4, R.drawable.prefere_publish_open);
		iconOpen.put(8, R.drawable.prefere_cartoon_open);
		iconOpen.put(16, R.drawable.prefere_media_open);
		
		// icons
		icons.put(1, R.drawable.prefere_boy);
		icons.put(2, R.drawable.prefere_girl);
		icons.put(4, R.drawable.prefere_publish);
		icons.put(8, R.drawable.prefere_cartoon);
		icons.put(16, R.drawable.prefere_media);
		
		// add icon
		iconAdd.put(1, R.drawable.prefere_boy_add);
		iconAdd.put(2, R.drawable.prefere_girl_add);
		iconAdd.put(4, R.drawable.prefere_publish_add);
		iconAdd.put(8, R.drawable.prefere_cartoon_add);
		iconAdd.put(16, R.drawable.prefere_media_add);
		
		// select icon
		iconSelect.put(1, R.drawable.prefere_boy_select);
		iconSelect.put(2, R.drawable.prefere_girl_select);
		iconSelect.put(4, R.drawable.prefere_publish_select);
		iconSelect.put(8, R.drawable.prefere_cartoon_select);
		iconSelect.put(16, R.drawable.prefere_media_select);
		
		// offsets
		offsets.put(8, new int[]{Dimens.scaleX(-18), Dimens.scaleY(10)});
		offsets.put(4, new int[]{Dimens.scaleX(138), Dimens.scaleY(-10)});
		offsets.put(2, new int[]{Dimens.scaleX(98), Dimens.scaleY(260)});
		offsets.put(1, new int[]{Dimens.scaleX(-46), Dimens.scaleY(183)});
		offsets.put(16, new int[]{Dimens.scaleX(206), Dimens.scaleY(130)});
		
		// text size
		textSizes.put(8, new int[]{Dimens.scale(139.0F), Dimens.scale(142.0F), Dimens.scale(132.0F), Dimens.scale(150.0F)});
		textSizes.put(4, new int[]{Dimens.scale(142.0F), Dimens.scale(148.0F), Dimens.scale(128.0F), Dimens.scale(135.0F)});
		textSizes.put(2, new int[]{Dimens.scale(133.0F), Dimens.scale(142.0F), Dimens.scale(143.0F), Dimens.scale(150.0F)});
		textSizes.put(1, new int[]{Dimens.scale(133.0F), Dimens.scale(142.0F), Dimens.scale(146.0F), Dimens.scale(130.0F)});
		textSizes.put(16, new int[]{Dimens.scale(136.0F), Dimens.scale(146.0F), Dimens.scale(143.0F), Dimens.scale(143.0F)});
		
		// positions
		positions.put(8, new int[]{Dimens.scaleX(0), Dimens.scaleY(0)});
		positions.put(4, new int[]{Dimens.scaleX(112), Dimens.scaleY(-4)});
		positions.put(2, new int[]{Dimens.scaleX(91), Dimens.scaleY(170)});
		positions.put(1, new int[]{Dimens.scaleX(0), Dimens.scaleY(160)});
		positions.put(16, new int[]{Dimens.scaleX(110), Dimens.scaleY(135)});
		
		// Inner layout map for key 8, holding pairs for keys 4, 2, 1 and 16.
		HashMap<Integer, int[]> commics = new HashMap<Integer, int[]>();
		// comics ====================================================================================
		commics.put(4, new int[]{Dimens.scaleX(245), Dimens.scaleY(-14)});
		commics.put(2, new int[]{Dimens.scaleX(103), Dimens.scaleY(260)});
		commics.put(1, new int[]{Dimens.scaleX(-46), Dimens.scaleY(235)});
		commics.put(16, new int[]{Dimens.scaleX(216), Dimens.scaleY(172)});
		
		// publish ===================================================================================
		HashMap<Integer, int[]> publishes = new HashMap<Integer, int[]>();
		publishes.put(8, new int[]{Dimens.scaleX(-59), Dimens.scaleY(5)});
		publishes.put(2, new int[]{Dimens.scaleX(82), Dimens.scaleY(265)});
		publishes.put(1, new int[]{Dimens.scaleX(-43), Dimens.scaleY(167)});
		publishes.put(16, new int[]{Dimens.scaleX(246), Dimens.scaleY(242)});
		
		// boy ===================================================================================
		HashMap<Integer, int[]> boys = new HashMap<Integer, int[]>();
		boys.put(8, new int[]{Dimens.scaleX(-15), Dimens.scaleY(-4)});
		boys.put(16, new int[]{Dimens.scaleX(241), Dimens.scaleY(131)});
		boys.put(2, new int[]{Dimens.scaleX(216), Dimens.scaleY(310)});
		boys.put(4, new int[]{Dimens.scaleX(151), Dimens.scaleY(-4)});
		
		// cartoon ===================================================================================
		HashMap<Integer, int[]> cartoons = new HashMap<Integer, int[]>();
		cartoons.put(8, new int[]{Dimens.scaleX(-53), Dimens.scaleY(8)});
		cartoons.put(2, new int[]{Dimens.scaleX(0), Dimens.scaleY(325)});
		cartoons.put(1, new int[]{Dimens.scaleX(-61), Dimens.scaleY(171)});
		cartoons.put(4, new int[]{Dimens.scaleX(107), Dimens.scaleY(-30)});
		
		// girl ===================================================================================
		HashMap<Integer, int[]> girls = new HashMap<Integer, int[]>();
		girls.put(4, new int[]{Dimens.scaleX(53), Dimens.scaleY(-8)});
		girls.put(8, new int[]{Dimens.scaleX(-53), Dimens.scaleY(121)});
		girls.put(1, new int[]{Dimens.scaleX(-53), Dimens.scaleY(316)});
		girls.put(16, new int[]{Dimens.scaleX(225), Dimens.scaleY(4)});
		
		// Each inner map is registered under the one category key it leaves out.
		layouts.put(8, commics);
		layouts.put(4, publishes);
		layouts.put(1, boys);
		layouts.put(16, cartoons);
		layouts.put(2, girls);
		
		// centers
		centers.put(8, centerPosition(8));
		centers.put(4, centerPosition(4));
		centers.put(2, centerPosition(2));
		centers.put(1, centerPosition(1));
		centers.put(16, centerPosition(16));
		
		// paddings ==================================================================================
		ArrayList<int[]> comics = new ArrayList<int[]>();
		// Non-zero entries are converted from dp to pixels. Zero entries stay 0 because zero is
		// the same at any density.
		comics.add(new int[]{0, Util.dipToPixel2(6), Util.dipToPixel2(15), 0, 0});
		comics.add(new int[]{0, Util.dipToPixel2(15), 0, Util.dipToPixel2(15), 0});
		paddings.put(8, comics);
		
		ArrayList<int[]> publisher = new ArrayList<int[]>();
		publisher.add(new int[]{0, Util.dipToPixel2(10), Util.dipToPixel2(3), Util.dipToPixel2(10), 0});
		publisher.add(new int[]{0, Util.dipToPixel2(7), 0, Util.dipToPixel2(10), Util.dipToPixel2(6)});
		paddings.put(4, publisher);
		
		ArrayList<int[]> boy = new ArrayList<int[]>();
		// The negative entry is made by negating the converted pixel value.
		boy.add(new int[]{0, -Util.dipToPixel2(5), Util.dipToPixel2(10), Util.dipToPixel2(15), 0});
		boy.add(new int[]{0, Util.dipToPixel2(15), Util.dipToPixel2(15), Util.dipToPixel2(10), 0});
		paddings.put(1, boy);
		
		ArrayList<int[]> cartoon = new ArrayList<int[]>();
		cartoon.add(new int[]{0, Util.dipToPixel2(6), Util.dipToPixel2(12), Util.dipToPixel2(15), Util.dipToPixel2(7)});
		cartoon.add(new int[]{0, Util.dipToPixel2(4), Util.dipToPixel2(7), Util.dipToPixel2(15), 0});
		paddings.put(16, cartoon);
		
		ArrayList<int[]> girl = new ArrayList<int[]>();
		girl.add(new int[]{0, Util.dipToPixel2(8), Util.dipToPixel2(15), 0, 0});
		// As in the boy list, the negative entry comes from negating the converted pixel value.
		girl.add(new int[]{0, -Util.dipToPixel2(15), Util.dipToPixel2(0), Util.dipToPixel2(8), 0});
		paddings.put(2, girl);
	}
}
