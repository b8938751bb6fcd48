/*
 * Loads classes by name, reads and writes public fields, and invokes public methods through
 * reflection, caching loaded classes in classCache. Checked reflection failures are caught and
 * turned into a null result or a no-op, so callers test for null instead of catching. The nested
 * classes build on these helpers: one reads an optional View flag constant. The other constructs a
 * system bar manager by class name and calls its methods, with parameter types that invokeMethod
 * infers from the runtime classes of the arguments.
 */
package util.reflect;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.SparseIntArray;
import android.view.Window;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

public class ReflectHelper
{
  /**
   * Keyed by fully qualified class name, and entries are never removed. If two threads miss at
   * once, both load the class and both store the same result.
   */
  public static ConcurrentHashMap<String, Class<?>> classCache = new ConcurrentHashMap();
  public static String logTag = "ReflectHelper/TT";


  public static Class forName(String className) throws ClassNotFoundException
  {
    return getClassByName(className);
  }

  /**
   * ClassNotFoundException propagates from here, and every caller in this file catches it.
   */
  public static Class<?> getClassByName(String className) throws ClassNotFoundException {
    Class clazz = (Class)classCache.get(className);
    if (clazz == null) {
      clazz = Class.forName(className);
      classCache.put(className, clazz);
    }
    return clazz;
  }

  public static Object getStaticField(String className, String fieldName) {
    return readStaticField(className, fieldName);
  }

  public static Object invokeMethodWithArgs(Object obj, String className, String methodName, Object[] params) {
    return invokeMethod(obj, className, methodName, params);
  }

  public static Object getFieldValue(Object obj, String className, String fieldName)
  {
    return readField(obj, className, fieldName);
  }

  public static void setField(Object obj, String className, String fieldName, Object value) {
    writeField(obj, className, fieldName, value);
  }

  /**
   * getMethod finds only public methods and needs exact parameter types, so each type is guessed
   * from the argument's runtime class, with boxed Integer and Boolean mapped to int and boolean.
   * For example, Integer 5 passed to setStatusBarColor looks up setStatusBarColor(int). Other
   * boxed types such as Long stay boxed, so a method taking long is not found and null is
   * returned. A null argument outside the three named cases throws NullPointerException from
   * getClass, which is not caught.
   */
  public static Object invokeMethod(Object obj, String className, String methodName, Object... params)
  {
    try {
      Class clazz = getClassByName(className);

      Class[] paramsType = new Class[params.length];
      for (int i = 0; i < params.length; i++)
      {
        // These positions are typed by method name, because a null or unrelated runtime class
        // there cannot yield the declared type.
        if ((methodName.equals("putIBinder")) && (i == 1)) {
          paramsType[i] = IBinder.class;
        } else if ((methodName.equals("yunosGetToken")) && (i == 2) && (params[i] == null)) {
          paramsType[i] = Handler.class;
        } else if ((methodName.equals("setDynColorArray")) && (i == 0) && (params[i] == null)) {
          paramsType[i] = SparseIntArray.class;
        } else {
          paramsType[i] = params[i].getClass();
          new StringBuilder("methodName= ").append(methodName);
          new StringBuilder("params[").append(i).append("]= ").append(params[i]);
          new StringBuilder("paramsType[").append(i).append("]= ").append(paramsType[i]);

          if (paramsType[i].getSimpleName().contains("Integer"))
            paramsType[i] = Integer.TYPE;

          // Matching by simple name maps concrete Uri, IBinder or Window implementations to their
          // declared base type.
          if (paramsType[i].getSimpleName().contains("Uri")) {
            paramsType[i] = Uri.class;
          }

          if (paramsType[i].getSimpleName().contains("PackageInstallObserver"))
          {
          }if (paramsType[i].getSimpleName().contains("IBinder")) {
            paramsType[i] = IBinder.class;
          }

          // Any Activity subclass is typed as Activity, unless its simple name also contains
          // Window, because the later check then replaces it.
          if ((params[i] instanceof Activity)) {
            paramsType[i] = Activity.class;
          }

          if (paramsType[i].getSimpleName().contains("Window")) {
            paramsType[i] = Window.class;
          }

          if (paramsType[i].getSimpleName().contains("Boolean")) {
            paramsType[i] = Boolean.TYPE;
          }

        }
      }

      Method method = clazz.getMethod(methodName, paramsType);

      // For a static method obj may be null. A void method, or one returning null, also gives
      // null, just as a caught failure does.
      return method.invoke(obj, params);
    } catch (ClassNotFoundException e) {
      new StringBuilder("e = ").append(e.toString());
    } catch (NoSuchMethodException e) {
      new StringBuilder("e = ").append(e.toString());
    } catch (IllegalArgumentException e) {
      new StringBuilder("e = ").append(e.toString());
    } catch (IllegalAccessException e) {
      new StringBuilder("e = ").append(e.toString());
    } catch (InvocationTargetException e) {
      new StringBuilder("e = ").append(e.toString());
    }return null;
  }

  /**
   * Field.get ignores its object argument for a static field, so the Class passed here is not
   * used. Primitive values come back boxed, and both a null value and a caught failure return
   * null.
   */
  public static Object readStaticField(String className, String fieldName)
  {
    try
    {
      Class clazz = getClassByName(className);
      Field f = clazz.getField(fieldName);

      Object obj = f.get(clazz);
      if (obj != null) {
        return obj;
      }
    }
    catch (ClassNotFoundException e) {
      new StringBuilder("e = ").append(e.toString());
    } catch (NoSuchFieldException e) {
      new StringBuilder("e = ").append(e.toString());
    } catch (IllegalArgumentException e) {
      new StringBuilder("e = ").append(e.toString());
    } catch (IllegalAccessException e) {
      new StringBuilder("e = ").append(e.toString());
    }return null;
  }

  /**
   * Reads a public field, declared or inherited, from obj; a null return covers both a null value
   * and a caught failure.
   */
  public static Object readField(Object obj, String className, String fieldName)
  {
    try {
      Class clazz = getClassByName(className);
      Field f = clazz.getField(fieldName);

      Object value = f.get(obj);
      if (value != null) {
        return value;
      }
    }
    catch (ClassNotFoundException e) {
      new StringBuilder("e = ").append(e.toString());
    } catch (NoSuchFieldException e) {
      new StringBuilder("e = ").append(e.toString());
    } catch (IllegalArgumentException e) {
      new StringBuilder("e = ").append(e.toString());
    } catch (IllegalAccessException e) {
      new StringBuilder("e = ").append(e.toString());
    }return null;
  }

  /**
   * True only when the class loads and its public static field holds a non-null value; any lookup
   * failure gives false.
   */
  public static boolean hasHuaweiColorResources() {
    Object color = readStaticField("hwdroid.R$color", "hw_color_primary");

    return color != null;
  }



  /**
   * Performs the same lookup on the same class and field as the method above, so both always
   * agree.
   */
  public static boolean hasHuaweiColorResourcesAlt()
  {
    Object color = readStaticField("hwdroid.R$color", "hw_color_primary");

    return color != null;
  }

  /**
   * Caught failures are swallowed, so the caller cannot tell whether the write took place.
   */
  public static void writeField(Object obj, String className, String fieldName, Object value)
  {
    try {
      Class clazz = getClassByName(className);
      Field f = clazz.getField(fieldName);

      f.set(obj, value);
    } catch (ClassNotFoundException e) {
      new StringBuilder("e = ").append(e.toString());
    } catch (NoSuchFieldException e) {
      new StringBuilder("e = ").append(e.toString());
    } catch (IllegalArgumentException e) {
      new StringBuilder("e = ").append(e.toString());
    } catch (IllegalAccessException e) {
      new StringBuilder("e = ").append(e.toString());
    }
  }

  public static String getTag()
  {
    return logTag;
  }

  public static final class ViewFlagConstants
  {
    public static final String VIEW_CLASS_NAME = "android.view.View";
    /**
     * Computed once when this class initializes: 0 if the View field is absent or null, otherwise
     * its int value. The field is read twice, once for the null test and once for the value.
     */
    public static int textBlackFlag = ReflectHelper.getStaticField("android.view.View", "SYSTEM_UI_FLAG_TEXT_BLACK") == null ? 0 : ((Integer)ReflectHelper.getStaticField("android.view.View", "SYSTEM_UI_FLAG_TEXT_BLACK")).intValue();
  }

  /**
   * Each setter boxes its arguments and passes them, with the manager, to invokeMethodWithArgs.
   * Because an int is boxed to Integer, the lookup uses int. The Activity or Window argument
   * selects between overloads, such as setStatusBarDarkMode(Activity, boolean) and
   * setStatusBarDarkMode(Window, boolean).
   */
  public static final class SystemBarBridge
  {
    public static final String MANAGER_CLASS_NAME = "com.aliyun.ams.systembar.SystemBarColorManager";

    public static Object createManagerForActivity(Activity activity)
    {
      return createManager(activity.getWindow());
    }

    public static void setStatusBarColor(Object manager, int color)
    {
      ReflectHelper.invokeMethodWithArgs(manager, "com.aliyun.ams.systembar.SystemBarColorManager", "setStatusBarColor", new Object[] { Integer.valueOf(color) });
    }

    public static void setStatusBarColorResource(Object manager, int colorRes)
    {
      ReflectHelper.invokeMethodWithArgs(manager, "com.aliyun.ams.systembar.SystemBarColorManager", "setStatusBarColorResource", new Object[] { Integer.valueOf(colorRes) });
    }

    public static void setStatusBarDarkModeForActivity(Object manager, Activity activity)
    {
      ReflectHelper.invokeMethodWithArgs(manager, "com.aliyun.ams.systembar.SystemBarColorManager", "setStatusBarDarkMode", new Object[] { activity });
    }

    public static void setStatusBarDarkModeLevel(Object manager, Activity activity, int level)
    {
      ReflectHelper.invokeMethodWithArgs(manager, "com.aliyun.ams.systembar.SystemBarColorManager", "setStatusBarDarkMode", new Object[] { activity, Integer.valueOf(level) });
    }

    public static void setStatusBarDarkModeEnabled(Object manager, Activity activity, boolean enable)
    {
      ReflectHelper.invokeMethodWithArgs(manager, "com.aliyun.ams.systembar.SystemBarColorManager", "setStatusBarDarkMode", new Object[] { activity, Boolean.valueOf(enable) });
    }

    public static void setWindowDarkModeEnabled(Object manager, Window window, boolean enable)
    {
      // The window resolves to Window.class only if its runtime simple name contains Window;
      // otherwise no matching overload is found and nothing is called.
      ReflectHelper.invokeMethodWithArgs(manager, "com.aliyun.ams.systembar.SystemBarColorManager", "setStatusBarDarkMode", new Object[] { window, Boolean.valueOf(enable) });
    }

    public static void setViewFitsSystemWindowsWithInset(Object manager, Activity activity, int color, Boolean enable)
    {
      // enable must be non-null so its type can be inferred, and the lookup then uses boolean.
      ReflectHelper.invokeMethodWithArgs(manager, "com.aliyun.ams.systembar.SystemBarColorManager", "setViewFitsSystemWindows", new Object[] { activity, Integer.valueOf(color), enable });
    }

    public static void setViewFitsSystemWindows(Object manager, Activity activity, Boolean enable)
    {
      ReflectHelper.invokeMethodWithArgs(manager, "com.aliyun.ams.systembar.SystemBarColorManager", "setViewFitsSystemWindows", new Object[] { activity, enable });
    }



    /**
     * Uses the public constructor that takes a Window. A null result means the class or
     * constructor is absent or construction threw.
     */
    public static Object createManager(Window window)
    {
      try
      {
        Class[] paramTypes = { Window.class };
        Object[] args = { window };
        Class systemBarClz = ReflectHelper.forName("com.aliyun.ams.systembar.SystemBarColorManager");
        Constructor constructor = systemBarClz.getConstructor(paramTypes);
        return constructor.newInstance(args);
      }
      catch (ClassNotFoundException e)
      {
        ReflectHelper.getTag();
        new StringBuilder().append("e = ").append(e.toString()).toString();
      } catch (IllegalArgumentException e) {
        ReflectHelper.getTag();
        new StringBuilder().append("e = ").append(e.toString()).toString();
      } catch (IllegalAccessException e) {
        ReflectHelper.getTag();
        new StringBuilder().append("e = ").append(e.toString()).toString();
      } catch (InstantiationException e) {
        ReflectHelper.getTag();
        new StringBuilder().append("e = ").append(e.toString()).toString();
      } catch (InvocationTargetException e) {
        ReflectHelper.getTag();
        new StringBuilder().append("e = ").append(e.toString()).toString();
      } catch (NoSuchMethodException e) {
        ReflectHelper.getTag();
        new StringBuilder().append("e = ").append(e.toString()).toString();
      }
      return null;
    }
  }
}
