/*
 * Layout inflater factory that builds views from classes in its own package. A tag name such as
 * "TextView" gets the package name prepended, the class is loaded, and its (Context, AttributeSet)
 * constructor is invoked with the inflater's arguments. Constructors are cached in a static map
 * shared by all instances. Returning null lets the inflater fall back to its normal handling of
 * the tag.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class PackageViewFactory implements LayoutInflater.Factory {
    /**
     * Keyed by the full prefixed class name and static, so later inflations of the same tag skip
     * the class lookup in every factory instance.
     */
    private static final HashMap<String, Constructor> constructorCache = new HashMap<String, Constructor>();
    private String packagePrefix;

    public PackageViewFactory() {
        // The trailing dot makes a bare tag like "TextView" into a fully qualified class name in
        // this package.
        packagePrefix = PackageViewFactory.class.getPackage().getName() + ".";
    }

    private static final Class[] constructorParams = new Class[] { Context.class, AttributeSet.class };

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = null;

        Constructor constructor = constructorCache.get(packagePrefix + name);
        try {
            if (constructor == null) {
                // A tag naming no class in this package throws ClassNotFoundException, which is
                // caught below and leaves view null.
                Class clazz = PackageViewFactory.class.getClassLoader().loadClass(packagePrefix + name);
                constructor = clazz.getConstructor(constructorParams);
                constructorCache.put(packagePrefix + name, constructor);
            }
            view = (View) constructor.newInstance(context, attrs);
        } catch (InflateException e) {
        } catch (ClassNotFoundException e) {
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }

        // Every listed reflection failure is swallowed, so the result is either a new view or
        // null, never a thrown exception of those types.
        return view;
    }
}
