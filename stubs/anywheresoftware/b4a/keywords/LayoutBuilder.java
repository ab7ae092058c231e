// Stand-in for the B4A runtime's LayoutBuilder: loads a layout file and runs its designer script.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.util.*;
import android.view.*;
import android.widget.*;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;

public class LayoutBuilder {
	private static double scaleRate;
	private static DisplayMetrics layout;

	public static class ViewWrapperAndAnchor {
		public ViewWrapper<View> vw = new ViewWrapper<View>();
	}

	public static void setScaleRate(double rate) { scaleRate = rate; }

	public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
		double s = 1 + scaleRate * ((layout.widthPixels + layout.heightPixels) / layout.density / (320 + 430) - 1);
		for (ViewWrapperAndAnchor v : views.values()) {
			ViewWrapper<View> w = v.vw;
			w.setLeft((int) (w.getLeft() * s));
			w.setTop((int) (w.getTop() * s));
			w.setWidth((int) (w.getWidth() * s));
			w.setHeight((int) (w.getHeight() * s));
			if (w.getObject() instanceof TextView t)
				t.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (t.getTextSize() * s));
		}
	}

	@SuppressWarnings("unchecked")
	public static void LoadLayout(String name, BA ba) throws Exception {
		Activity activity = (Activity) ba.context;
		// Inflates an Android layout resource found by name, unlike B4A, which loads the
		// designer's .bal layout file from the app's assets.
		ViewGroup root = (ViewGroup) activity.getLayoutInflater().inflate(
				activity.getResources().getIdentifier(name, "layout", activity.getPackageName()), null);
		activity.setContentView(root);
		LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<String, ViewWrapperAndAnchor>();
		for (int i = 0; i < root.getChildCount(); i++) {
			View view = root.getChildAt(i);
			String id = activity.getResources().getResourceEntryName(view.getId());
			ViewWrapperAndAnchor v = new ViewWrapperAndAnchor();
			v.vw.setObject(view);
			views.put(id, v);
			try {
				Field f = ba.eventsTarget.getClass().getField("_" + id);
				ViewWrapper<View> w = (ViewWrapper<View>) f.getType().newInstance();
				w.setObject(view);
				f.set(ba.eventsTarget, w);
			} catch (NoSuchFieldException undeclared) {
			}
			if (view instanceof Button)
				view.setOnClickListener(clicked -> ba.raiseEvent2(clicked, false, id + "_click", false));
		}
		layout = activity.getResources().getDisplayMetrics();
		Class.forName(activity.getPackageName() + ".designerscripts.LS_" + name)
				.getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
				.invoke(null, views, layout.widthPixels, layout.heightPixels, layout.density);
	}
}
