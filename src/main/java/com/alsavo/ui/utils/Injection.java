/*
 * Sets every @InjectByName field of the activity to the view whose id resource shares the field's
 * name, so it must run after setContentView.
 */
package com.alsavo.ui.utils;

import android.app.Activity;

import java.lang.reflect.Field;

public class Injection {
    public static void init(Activity activity) {
        // getDeclaredFields skips fields inherited from superclasses.
        for (Field field : activity.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(InjectByName.class)) {
                int id = activity.getResources().getIdentifier(field.getName(), "id", activity.getPackageName());
                try {
                    field.setAccessible(true);
                    field.set(activity, activity.findViewById(id));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
