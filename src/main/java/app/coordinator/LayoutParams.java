/*
 * Holds the layout settings of one CoordinatorLayout child: the size and margins of the
 * superclass, plus keyline, gravities, inset edge, anchor ids and a LayoutBehavior. The attribute
 * constructor reads these settings from layout XML. When a behavior class name is given, it
 * resolves the name to a full class name, builds the behavior through a per-thread constructor
 * cache and tells the behavior it has been attached. No constructor here sets the inset, blocked,
 * laid-out or view fields, so they keep their defaults.
 */
package app.coordinator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import styleable.LayoutStyleable;

public final class LayoutParams
        extends ViewGroup.MarginLayoutParams {
    /**
     * A {@link LayoutBehavior} that the child view should obey.
     */
    public LayoutBehavior behavior;

    public int keyline = 0;

    public int insetEdge = 0;

    public int gravity = 0;

    public int anchorGravity = 0;

    public int insetLeft;

    public int insetTop;
    public final Rect insetRect = new Rect();

    /**
     * -1 is the value of View.NO_ID and means no anchor. It is also the default that getResourceId
     * returns when the attribute is absent.
     */
    public int anchorId = -1;
    /**
     * This is true whenever the behavior attribute is present, even when its name is empty and
     * behavior stays null.
     */
    public boolean hasBehavior = false;
    public int dodgeAnchorId = -1;

    public boolean blockedHorizontal;
    public boolean isLaidOut;
    public View anchorView;

    public boolean blockedVertical;
    public View dependentView;

    public LayoutParams() {
        super(WRAP_CONTENT, WRAP_CONTENT);
    }

    public LayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The indices 0 to 6 below are positions in LayoutStyleable.layoutAttrs. Every read must
        // come before a.recycle(), because the TypedArray cannot be used after it is recycled.
        final TypedArray a = context
                .obtainStyledAttributes(attrs, LayoutStyleable.layoutAttrs);
        keyline = a.getInteger(0, 0);
        dodgeAnchorId = a.getResourceId(1, View.NO_ID);
        insetEdge = a.getInteger(2, 0);
        anchorId = a.getResourceId(6, View.NO_ID);
        anchorGravity = a.getInt(5, 0);
        gravity = a.getInt(4, 0);
        hasBehavior = a.hasValue(3);
        if (hasBehavior) {
            String name = a.getString(3);
            LayoutBehavior parsed;
            if (TextUtils.isEmpty(name)) {
                parsed = null;
            } else {
                // Example: with application package "a.b", ".x.Foo" becomes "a.b.x.Foo". A bare
                // "Foo" becomes the widget package plus ".Foo". "x.y.Foo" already contains a dot
                // and is used unchanged.
                if (name.startsWith(".")) {
                    // Relative to the application package
                    name = context.getPackageName() + name;
                } else if (name.indexOf('.') < 0) {
                    // Bare class name: look it up in the widget package
                    String packageName = CoordinatorLayout.WIDGET_PACKAGE_NAME;
                    if (!TextUtils.isEmpty(packageName)) {
                        name = packageName + "." + name;
                    }
                }
                try {
                    // The cache is one map per thread, created the first time it is needed and
                    // keyed by the resolved name. Reflection therefore looks up each class only
                    // once per thread.
                    ThreadLocal constructorCache = CoordinatorLayout.sConstructors;
                    Map constructors = (Map) constructorCache.get();
                    if (constructors == null) {
                        constructors = new HashMap<>();
                        constructorCache.set(constructors);
                    }
                    Constructor constructor = (Constructor) constructors.get(name);
                    if (constructor == null) {
                        // The class is loaded without static initialization. It must have a public
                        // constructor that matches CONSTRUCTOR_PARAMS and accepts (context,
                        // attrs), as passed to newInstance below.
                        constructor = Class.forName(name, false, context.getClassLoader())
                                .getConstructor(CoordinatorLayout.CONSTRUCTOR_PARAMS);
                        constructor.setAccessible(true);
                        constructors.put(name, constructor);
                    }
                    parsed = (LayoutBehavior) constructor.newInstance(context, attrs);
                } catch (Exception e) {
                    // A missing class, a missing constructor, a constructor that throws, or a
                    // class that is not a LayoutBehavior all end up here, wrapped with the
                    // resolved name.
                    throw new RuntimeException("Could not inflate Behavior subclass " + name, e);
                }
            }
            behavior = parsed;
        }
        a.recycle();

        // This runs after the TypedArray is recycled, so a behavior cannot read from it in this
        // callback.
        if (behavior != null) {
            // If we have a Behavior, dispatch that it has been attached
            behavior.onAttachedToLayoutParams(this);
        }
    }

    /**
     * The copy constructors copy only what the superclass handles (size and margins). Behavior,
     * anchors, gravities and keyline take their field defaults.
     */
    public LayoutParams(ViewGroup.LayoutParams lp) {
        super(lp);
    }

    public LayoutParams(MarginLayoutParams mdp) {
        super(mdp);
    }

    public LayoutParams(LayoutParams lp) {
        super(lp);
    }

    /**
     * if the direction is horizontal returns blockedHorizontal, and
     * if it is vertical returns blockedVertical
     *
     * @param direction the direction, 0 for horizontal and 1 for vertical
     * @return the blocked flag of that direction, false for any other value
     */
    public final boolean isDirectionBlocked(int direction) {
        switch (direction) {
            case 0:
                return this.blockedHorizontal;
            case 1:
                return this.blockedVertical;
            default:
                return false;
        }
    }

}
