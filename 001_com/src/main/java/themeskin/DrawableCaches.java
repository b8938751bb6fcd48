package themeskin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.torbedor.iReader.theme.entity.AttrFactory;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.theme.attr.ThemeAttr;
import app.theme.attr.ThemeBinding;

/**
 * The inflater factory of themed screens: it creates each view (through the factory it wraps
 * where that one answers), records which of its attributes name theme resources, and applies the
 * current theme to them, now and at each theme change.
 */
public class DrawableCaches implements LayoutInflater.Factory2 {
    /** Theme modes a recorded attribute follows without a forced refresh. */
    public static final int THEMED_MODES = ThemeManager.THEME_COLOR | ThemeManager.THEME_NIGHT | ThemeManager.THEME_SKIN;
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    public LayoutInflater inflater;
    public LayoutInflater.Factory2 factory2;
    public LayoutInflater.Factory factory;
    public List<ThemeBinding> bindings = new ArrayList<>();
    public List<WeakReference<OnThemeChangedListener>> listeners = new ArrayList<>();

    public DrawableCaches(LayoutInflater inflater, LayoutInflater.Factory2 factory2) {
        this.inflater = inflater;
        this.factory2 = factory2 == this ? null : factory2;
    }

    public void setFactory2(LayoutInflater.Factory2 factory2) {
        if (factory2 != this) {
            this.factory2 = factory2;
        }
    }

    public void setFactory(LayoutInflater.Factory factory) {
        if (factory != this) {
            this.factory = factory;
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        if (factory2 != null) {
            view = factory2.onCreateView(parent, name, context, attrs);
        } else if (factory != null) {
            view = factory.onCreateView(name, context, attrs);
        }
        if (view == null && !"fragment".equals(name)) {
            view = createView(name, context, attrs);
        }
        if (view != null) {
            record(context, view, attrs);
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    private View createView(String name, Context context, AttributeSet attrs) {
        try {
            if (name.indexOf('.') >= 0) {
                return inflater.createView(context, name, null, attrs);
            }
            for (String prefix : PREFIXES) {
                try {
                    return inflater.createView(context, name, prefix, attrs);
                } catch (ClassNotFoundException e) {
                    // try the next package
                }
            }
        } catch (Exception e) {
            // left to the inflater
        }
        return null;
    }

    /** Records the attributes of view that refer to theme resources. */
    private void record(Context context, View view, AttributeSet attrs) {
        ThemeBinding binding = null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            if (value == null || !value.startsWith("@") || !AttrFactory.isSupportedAttr(attrName, false)) {
                continue;
            }
            int resId;
            try {
                resId = Integer.parseInt(value.substring(1));
            } catch (NumberFormatException e) {
                continue;
            }
            ThemeAttr attr = resId == 0 ? null : attrFor(context, attrName, resId);
            if (attr != null) {
                if (binding == null) {
                    binding = newBinding(view);
                }
                binding.attrs.add(attr);
            }
        }
        if (binding != null && !ThemeManager.getInstance().isDefaultTheme()) {
            applyOnCreate(view, binding);
        }
    }

    private static ThemeAttr attrFor(Context context, String attrName, int resId) {
        try {
            return AttrFactory.get(context, attrName, resId);
        } catch (Exception e) {
            return null;
        }
    }

    private ThemeBinding newBinding(View view) {
        ThemeBinding binding = new ThemeBinding();
        binding.viewRef = new WeakReference<>(view);
        binding.themeMask = THEMED_MODES;
        bindings.add(binding);
        return binding;
    }

    private static void applyOnCreate(View view, final ThemeBinding binding) {
        binding.applyNonDeferred(true);
        if (binding.hasDeferredAttrs()) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    binding.applyDeferred(true);
                }
            });
        }
    }

    /** Themes one attribute of a view made in code, e.g. ("background", R.drawable.x). */
    public void addThemeView(Context context, View view, String attrName, int attrResId) {
        ThemeAttr attr = attrFor(context, attrName, attrResId);
        if (attr == null) {
            return;
        }
        ThemeBinding binding = null;
        for (ThemeBinding b : bindings) {
            if (b.viewRef != null && b.viewRef.get() == view) {
                binding = b;
                break;
            }
        }
        if (binding == null) {
            binding = newBinding(view);
        }
        binding.attrs.add(attr);
        if (!ThemeManager.getInstance().isDefaultTheme()) {
            applyOnCreate(view, binding);
        }
    }

    public void addThemeListener(OnThemeChangedListener listener) {
        if (listener == null) {
            return;
        }
        for (WeakReference<OnThemeChangedListener> ref : listeners) {
            if (ref.get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference<>(listener));
    }

    /** Applies the current theme to every recorded view, then tells the added listeners. */
    public void applyTheme(boolean refreshUI) {
        for (int i = bindings.size() - 1; i >= 0; i--) {
            ThemeBinding binding = bindings.get(i);
            if (binding.viewRef == null || binding.viewRef.get() == null) {
                bindings.remove(i);
            } else {
                binding.applyAll(refreshUI);
            }
        }
        for (WeakReference<OnThemeChangedListener> ref : new ArrayList<>(listeners)) {
            OnThemeChangedListener listener = ref.get();
            if (listener != null) {
                listener.onThemeChanged(refreshUI);
            }
        }
    }

    public void clear() {
        for (ThemeBinding binding : bindings) {
            binding.clearAttrs();
        }
        bindings.clear();
        listeners.clear();
    }
}
