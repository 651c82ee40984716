package app.compat;

import java.lang.reflect.Field;

public abstract class ViewReflection {
    /**
     * A reflected View field; nothing in this program looks one up, so it stays null.
     */
    public static Field declaredField;
}
