/*
 * Builds drawables for a theme from selector XML and image files. loadStateList walks a parsed
 * selector, turning each item's state attributes into a state array and its drawable reference
 * into an image path through the theme, and adds a nine-patch or plain BitmapDrawable for that
 * state. The constructor fills stateAttrs, which maps selector attribute names to framework state
 * ids. loadBitmap decodes images scaled to the screen density and caches them in VolleyLoader
 * keyed by path.
 */
package app.theme;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import app.util2.BitmapUtil;
import drawable.NinePatchChunk;
import com.torbedor.read.R;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.theme.AbsTheme;
import com.torbedor.iReader.tools.LOG;

import java.util.LinkedHashMap;

/**
 * This class used to load the drawable res from themes
 */
public class ThemeDrawableLoader {
    public LinkedHashMap<String, Integer> stateAttrs;
    public Context context;
    public static final String DRAWABLE_TYPE = "drawable";
    public AbsTheme theme;

    public ThemeDrawableLoader(Context context, AbsTheme theme){
        this.context = context;
        this.theme = theme;
        initStateAttrs();
    }

    private String stripResourcePrefix(String resName) {
        if (resName.startsWith("@")) {
            return resName.substring(1);
        } else if (resName == null || resName.equals("")) {
            return resName;
        } else {
            String[] segments = resName.split("/");
            return segments.length >= 2 ? segments[1] : resName;
        }
    }


    /**
     * Keys match selector attribute names without their namespace prefix, as returned by
     * getAttributeName.
     */
    private void initStateAttrs() {
        stateAttrs = new LinkedHashMap<>();
        stateAttrs.put("state_pressed", android.R.attr.state_pressed);
        stateAttrs.put("state_enabled", android.R.attr.state_enabled);
        stateAttrs.put("state_focused", android.R.attr.state_focused);
        stateAttrs.put("state_selected", android.R.attr.state_selected);
        stateAttrs.put("state_window_focused", android.R.attr.state_window_focused);
        stateAttrs.put("state_checked", android.R.attr.state_checked);
    }

    public StateListDrawable loadStateList(XmlResourceParser parser, String imgDir) {
        // imgDir must not be null; a trailing slash is added so the theme's resource path can be
        // appended directly.
        if (!imgDir.endsWith("/")) {
            imgDir += "/";
        }
        StateListDrawable stateList = null;
        try {
            // Each round inspects the current event and then advances with next() at the bottom,
            // until END_DOCUMENT.
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlResourceParser.START_TAG &&
                        parser.getName().equalsIgnoreCase("item")) {

                    int attrCount = parser.getAttributeCount();
                    // The states array has a slot per attribute; states are packed from the front,
                    // so unused trailing slots stay 0.
                    int[] states = new int[attrCount];
                    int stateCount = 0;
                    for (int i = 0; attrCount > i; i++) {
                        String attrName = parser.getAttributeName(i);
                        // A true attribute stores the state id and a false one its negation, which
                        // StateListDrawable reads as requiring that state to be off; e.g.
                        // state_pressed="false" stores -android.R.attr.state_pressed.
                        if (stateAttrs.containsKey(attrName))
                            states[stateCount++] = parser.getAttributeBooleanValue(i, false)
                                    ? stateAttrs.get(attrName) : -stateAttrs.get(attrName);

                        // The drawable is added when its attribute is reached, with the states
                        // array as filled by the attributes before it.
                        if (attrName.equalsIgnoreCase(DRAWABLE_TYPE)) {
                            String value = parser.getAttributeValue("http://schemas.android.com/apk/res/android",
                                    DRAWABLE_TYPE);
                            // The stripped value must be a decimal resource id; anything else
                            // makes parseInt throw, which the catch below turns into a null
                            // result.
                            int drawableId = Integer.parseInt(stripResourcePrefix(value));
                            String path = imgDir + theme.resPath(drawableId);
                            Bitmap bm = loadBitmapPlaceholder(path);
                            if (bm != null) {
                                // The theme decides from the id whether the image gets nine-patch
                                // stretching.
                                Drawable draw = theme.is9PathDrawble(drawableId) ? createNinePatchDrawable(bm) : new BitmapDrawable(bm);
                                if (stateList == null) {
                                    stateList = new StateListDrawable();
                                }
                                stateList.addState(states, draw);
                            }
                        }
                    }
                }
                parser.next();
            }

            return stateList;
        } catch (Exception e) {
            // Any failure logs and returns null, dropping a partly built list.
            e.printStackTrace();
            LOG.I("LOG", "===========State List Drawable===========");
        }
        return null;
    }

    public Drawable createNinePatchDrawable(Bitmap bitmap) {
        // Returns null unless the bitmap carries a valid nine-patch chunk; padding comes from the
        // parsed chunk.
        if (bitmap == null) return null;
        try {
            byte[] chunk = bitmap.getNinePatchChunk();
            if (NinePatch.isNinePatchChunk(chunk)) {
                NinePatchChunk patchChunk = NinePatchChunk.parse(chunk);
                return new NinePatchDrawable(bitmap, chunk, patchChunk.padding,
                        "XML 9-patch");
            }
        } catch (Exception e) {
            LOG.I("LOG", "====getNineDrawable error====");
        }
        return null;
    }

    /**
     * Looks up an int field by name on the drawable id holder via reflection.
     */
    public int getResourceId(String name) {
        // Failure of the reflective lookup is printed and yields 0, which is never a valid
        // resource id.
        try {
            return R.drawable.class.getField(name).getInt(null);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public Bitmap loadBitmapPlaceholder(String relativePath) {
        return null;
    }

    public Bitmap loadBitmap(String relativePath){
        // Images are treated as 240 dpi and scaled to the screen's dpi, density times 160; on a
        // density of 3.0 the target is 480, doubling each side.
        int themeDensity = 240;
        float desiredDensity = context.getResources().getDisplayMetrics().density;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDensity = themeDensity;
        opts.inTargetDensity = (int) (desiredDensity * 160f);
        opts.inScaled = true;
        // A cache hit is returned without decoding; a miss is decoded with the scaling options and
        // stored under the same path.
        if (VolleyLoader.getInstance().isCached(relativePath)) {
            return VolleyLoader.getInstance().get(relativePath, 0, 0);
        } else {
            Bitmap cache = BitmapUtil.decodeFileOrAsset(relativePath, opts);
            VolleyLoader.getInstance().addCache(relativePath, cache);
            return cache;
        }
    }

    public void release() {

    }


}
