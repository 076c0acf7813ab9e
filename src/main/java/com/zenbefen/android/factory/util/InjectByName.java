package com.zenbefen.android.factory.util;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * Marks a view field that is filled with the view whose id is the field's name (Injector.inject).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectByName {

    /** Fills the marked fields of the target, declared in its class or a superclass, from the root's views. */
    class Injector {
        public static void inject(Object target, View root) {
            // Walks up to Object, so marked fields in superclasses are filled too, subclass fields
            // first.
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!field.isAnnotationPresent(InjectByName.class)) continue;
                    // The id is looked up by the field name in this app's package, so renaming a
                    // field means renaming the layout id.
                    int id = root.getResources().getIdentifier(field.getName(), "id", root.getContext().getPackageName());
                    try {
                        field.setAccessible(true);
                        // A view type that does not fit the field throws IllegalArgumentException,
                        // which is not caught here.
                        field.set(target, root.findViewById(id));
                    } catch (IllegalAccessException e) {
                        LogUtil.log("cannot fill %0", field.getName());
                    }
                }
            }
        }
    }
}
