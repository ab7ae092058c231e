// Stand-in for the B4A runtime's BA: a module's context, its subs and the raising of its events.
package anywheresoftware.b4a;

import android.content.Context;
import android.os.*;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.*;

public class BA {
	public static final ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();
	public static Context applicationContext;
	public final Context context;
	public final Object eventsTarget;
	public HashMap<String, Method> htSubs;
	public Exception lastException;
	public final HashMap<String, ResumableSub> waitingSubs = new HashMap<String, ResumableSub>();

	public BA(BA parent, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
		this(parent.context, eventsTarget, htSubs, className);
	}

	public BA(Context context, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
		this.context = context;
		this.eventsTarget = eventsTarget;
		this.htSubs = htSubs;
		applicationContext = context.getApplicationContext();
	}

	public void loadHtSubs(Class<?> cls) {
		htSubs = new HashMap<String, Method>();
		for (Method m : cls.getDeclaredMethods())
			if (m.getName().startsWith("_"))
				htSubs.put(m.getName().substring(1).toLowerCase(Locale.US), m);
	}

	public static boolean isShellModeRuntimeCheck(BA ba) { return false; }

	/**
	 * This stub ignores allowDuringPause and raises events even while the activity is paused,
	 * where the B4A runtime skips such an event unless it is allowed.
	 */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing, Object... params) {
		event = event.toLowerCase(Locale.US);
		try {
			ResumableSub waiting = waitingSubs.remove(event);
			if (waiting != null) {
				waiting.resume(this, params);
				return null;
			}
			senderHolder.set(sender);
			if (eventsTarget instanceof SubDelegator) {
				Object r = ((SubDelegator) eventsTarget).callSub(event, sender, params);
				if (r != SubDelegator.SubNotFound)
					return r;
			}
			Method m = htSubs.get(event);
			return m == null ? null : m.invoke(eventsTarget, params);
		} catch (Exception e) {
			Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
			throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
		}
	}

	public void raiseEventFromDifferentThread(Object sender, String event, Object... params) {
		post(() -> raiseEvent2(sender, false, event, false, params));
	}

	public static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

	public static CharSequence ObjectToCharSequence(Object o) {
		return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
	}

	public static String NumberToString(double d) {
		return d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	public static String ObjectToString(Object o) { return String.valueOf(o); }

	public interface SubDelegator {
		Object SubNotFound = new Object();

		Object callSub(String sub, Object sender, Object[] args) throws Exception;
	}

	public abstract static class ResumableSub {
		public int state;

		public abstract void resume(BA ba, Object[] result) throws Exception;
	}
}
