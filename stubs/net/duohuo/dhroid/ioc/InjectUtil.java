// Stand-in for dhroid's injector: fills @InjectView fields from a view tree and wires click="method".
package net.duohuo.dhroid.ioc;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import android.support.v4.app.Fragment;
import android.view.View;

public class InjectUtil {

	/** Injects a fragment's fields from its view. */
	public static void inject(Fragment fragment) {
		inject(fragment, fragment.getView());
	}

	public static void inject(android.app.Fragment fragment) {
		inject(fragment, fragment.getView());
	}

	/** Injects every @InjectView field of target, looking the ids up under root. */
	public static void inject(final Object target, View root) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				InjectView iv = f.getAnnotation(InjectView.class);
				if (iv == null) {
					continue;
				}
				View v = root.findViewById(iv.id());
				if (v == null) {
					throw new IllegalStateException("view " + f.getName() + " not found in " + target.getClass().getSimpleName());
				}
				try {
					f.setAccessible(true);
					f.set(target, v);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				} catch (IllegalArgumentException e) {
					// as dhroid: a view of another type than the field is logged and the field left as it is
					System.err.println("InjectView: " + f.getName() + " is not a " + v.getClass().getSimpleName());
					continue;
				}
				if (iv.click().length() > 0) {
					v.setOnClickListener(clicker(target, iv.click()));
				}
			}
		}
	}

	private static View.OnClickListener clicker(final Object target, String name) {
		Method found = null;
		for (Class<?> c = target.getClass(); c != null && found == null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && (m.getParameterTypes().length == 0
						|| (m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == View.class))) {
					found = m;
				}
			}
		}
		if (found == null) {
			// as dhroid: a click method the class lacks is logged and the view gets no listener
			System.err.println("InjectView: no method " + name + " in " + target.getClass().getSimpleName());
			return null;
		}
		final Method m = found;
		m.setAccessible(true);
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (m.getParameterTypes().length == 0) {
						m.invoke(target);
					} else {
						m.invoke(target, v);
					}
				} catch (java.lang.reflect.InvocationTargetException e) {
					Throwable t = e.getCause();
					throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		};
	}
}
