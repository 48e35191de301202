// Stand-in for the in-house framework's (com.asiainfo.ech.base) view injection, written from the app's calls.
package com.asiainfo.ech.base.ioc;

import android.app.Activity;
import android.view.View;

import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.EventBase;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Injects an activity, fragment or holder: @ContentView, then @ViewInject fields, then the methods
 * whose annotation type carries @EventBase, each bound through a proxy of its listener type.
 */
public class ViewUtils {

	/**
	 * Looks views up in one place: the activity or the given root view.
	 */
	private interface Finder {
		View find(int id);
	}

	public static void inject(final Activity activity) {
		for (Class<?> c = activity.getClass(); isOwn(c); c = c.getSuperclass()) {
			ContentView contentView = c.getAnnotation(ContentView.class);
			if (contentView != null) {
				activity.setContentView(contentView.value());
				break;
			}
		}
		injectObject(activity, new Finder() {
			public View find(int id) {
				return activity.findViewById(id);
			}
		});
	}

	public static void inject(Object handler, final View view) {
		injectObject(handler, new Finder() {
			public View find(int id) {
				return view.findViewById(id);
			}
		});
	}

	/**
	 * The handler's own classes, up to the framework and the platform.
	 */
	private static boolean isOwn(Class<?> c) {
		if (c == null) {
			return false;
		}
		String name = c.getName();
		return !name.startsWith("android.") && !name.startsWith("java.") && !name.startsWith("com.asiainfo.ech.base.");
	}

	private static void injectObject(Object handler, Finder finder) {
		for (Class<?> c = handler.getClass(); isOwn(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = finder.find(inject.value());
				// an absent view, or a field of another type, is left as it is
				if (view != null && field.getType().isInstance(view)) {
					try {
						field.setAccessible(true);
						field.set(handler, view);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		for (Class<?> c = handler.getClass(); isOwn(c); c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				for (Annotation annotation : method.getAnnotations()) {
					EventBase base = annotation.annotationType().getAnnotation(EventBase.class);
					if (base != null) {
						bindEvent(handler, method, annotation, base, finder);
					}
				}
			}
		}
	}

	private static void bindEvent(Object handler, Method method, Annotation annotation, EventBase base, Finder finder) {
		int[] ids;
		int[] parentIds;
		try {
			ids = (int[]) annotation.annotationType().getMethod("value").invoke(annotation);
			parentIds = (int[]) annotation.annotationType().getMethod("parentId").invoke(annotation);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		method.setAccessible(true);
		Object listener = Proxy.newProxyInstance(base.listenerType().getClassLoader(), new Class<?>[] { base.listenerType() },
				new EventHandler(handler, method, base.methodName()));
		for (int i = 0; i < ids.length; i++) {
			View view;
			int parentId = i < parentIds.length ? parentIds[i] : 0;
			if (parentId != 0) {
				View parent = finder.find(parentId);
				view = parent == null ? null : parent.findViewById(ids[i]);
			} else {
				view = finder.find(ids[i]);
			}
			if (view == null) {
				continue;
			}
			Method setter;
			try {
				setter = view.getClass().getMethod(base.listenerSetter(), base.listenerType());
			} catch (NoSuchMethodException e) {
				// a view without that setter (e.g. a plain layout for an item click) is skipped
				continue;
			}
			try {
				setter.invoke(view, listener);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			}
		}
	}

	/**
	 * Calls the annotated method for the listener's method; the annotated method may take the
	 * listener's arguments or none.
	 */
	private static class EventHandler implements InvocationHandler {
		private final Object handler;
		private final Method method;
		private final String methodName;

		EventHandler(Object handler, Method method, String methodName) {
			this.handler = handler;
			this.method = method;
			this.methodName = methodName;
		}

		public Object invoke(Object proxy, Method called, Object[] args) throws Throwable {
			String name = called.getName();
			if (name.equals(methodName)) {
				try {
					return method.getParameterTypes().length == 0 ? method.invoke(handler) : method.invoke(handler, args);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof RuntimeException || cause instanceof Error) {
						throw cause;
					}
					throw new RuntimeException(cause);
				}
			}
			if (name.equals("equals")) {
				return proxy == args[0];
			}
			if (name.equals("hashCode")) {
				return System.identityHashCode(proxy);
			}
			if (name.equals("toString")) {
				return "listener for " + method;
			}
			// another method of the listener type does nothing
			return called.getReturnType() == boolean.class ? Boolean.FALSE : null;
		}
	}
}
