package com.garsavik.view;

import android.app.Activity;
import android.view.View;

import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Fills {@link ViewById} fields and binds {@link OnClick} methods (private allowed, taking no
 * argument or the clicked view) of an activity, a view or any object with a root view.
 */
public class ViewUtils {

	/** Target is an Activity (after setContentView) or a View holding the ids. */
	public static void inject(Object target) {
		// An activity is searched from its decor view. Any other target must itself be a View, or
		// the cast fails.
		inject(target, target instanceof Activity ? ((Activity) target).getWindow().getDecorView()
				: (View) target);
	}

	public static void inject(final Object target, View root) {
		try {
			// Walks up the superclasses so that annotated members of base classes are bound too,
			// stopping at android. and java. classes.
			for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android.")
					&& !c.getName().startsWith("java."); c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					ViewById viewById = field.getAnnotation(ViewById.class);
					if (viewById != null) {
						field.setAccessible(true);
						field.set(target, findView(root, viewById.value(), viewById.parentId()));
					}
				}
				for (final Method method : c.getDeclaredMethods()) {
					OnClick onClick = method.getAnnotation(OnClick.class);
					if (onClick == null) {
						continue;
					}
					method.setAccessible(true);
					int[] ids = onClick.value();
					int[] parentIds = onClick.parentId();
					for (int i = 0; i < ids.length; i++) {
						// Parent ids pair with ids by position, and a shorter list repeats its
						// last entry. Example: ids {a, b, c} with parentId {p} all search under p.
						View view = findView(root, ids[i], parentIds[Math.min(i, parentIds.length - 1)]);
						// An id not found in the layout gets no listener, and no error is raised.
						if (view != null) {
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									invoke(target, method, v);
								}
							});
						}
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static View findView(View root, int id, int parentId) {
		// A parentId of 0 searches the whole root. Otherwise only the subtree of that parent is
		// searched.
		return (parentId == 0 ? root : root.findViewById(parentId)).findViewById(id);
	}

	private static void invoke(Object target, Method method, View v) {
		try {
			// A method with no parameters is called without arguments. Any other method gets the
			// clicked view.
			if (method.getParameterTypes().length == 0) {
				method.invoke(target);
			} else {
				method.invoke(target, v);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
