/*
 * Reaches private members of BottomSheetBehavior through reflection. Fields are looked up by their
 * declared names on every call and made accessible, and the private updatePeekHeight(boolean)
 * method is invoked the same way. Any reflective failure, such as a missing member, is rethrown as
 * an IllegalStateException wrapping the cause.
 */
package ui.sheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reaches the BottomSheetBehavior state that the behaviour keeps private, by its real names.
 */
final class SheetFields {
    private SheetFields() {
    }

    static Object get(BottomSheetBehavior<?> behavior, String name) {
        try {
            return field(name).get(behavior);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean is(BottomSheetBehavior<?> behavior, String name) {
        // The unboxing cast throws ClassCastException for a non-Boolean field and
        // NullPointerException for a null one.
        return (boolean) get(behavior, name);
    }

    static void set(BottomSheetBehavior<?> behavior, String name, Object value) {
        try {
            field(name).set(behavior, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void updatePeekHeight(BottomSheetBehavior<?> behavior) {
        try {
            Method method = BottomSheetBehavior.class.getDeclaredMethod("updatePeekHeight", boolean.class);
            method.setAccessible(true);
            // Passes false as the method's only argument.
            method.invoke(behavior, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared on BottomSheetBehavior itself, not inherited
        // ones.
        Field field = BottomSheetBehavior.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
