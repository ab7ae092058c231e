// Stand-in for the B4A runtime's Common: the keywords that the generated code calls.
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.util.Locale;

public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final Object Null = null;

	public static void LogImpl(String id, String message, int color) { Log.i("B4A", message); }

	public static void ToastMessageShow(CharSequence message, boolean longDuration) {
		Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * The icon argument is ignored in this stub, unlike B4A, which shows an initialized icon in
	 * the dialog.
	 */
	public static void Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel, String negative,
									CanvasWrapper.BitmapWrapper icon, BA ba, boolean cancelable) {
		DialogInterface.OnClickListener l = (d, which) -> ba.raiseEvent2(null, true, "msgbox_result", false, which);
		AlertDialog.Builder b = new AlertDialog.Builder(ba.context).setMessage(message).setTitle(title).setCancelable(cancelable);
		if (positive.length() > 0)
			b.setPositiveButton(positive, l);
		if (cancel.length() > 0)
			b.setNeutralButton(cancel, l);
		if (negative.length() > 0)
			b.setNegativeButton(negative, l);
		b.show();
	}

	/**
	 * The sender is ignored in this stub, unlike B4A, where Wait For with a sender resumes only
	 * for events from that sender.
	 */
	public static void WaitFor(String event, BA ba, BA.ResumableSub sub, Object sender) {
		ba.waitingSubs.put(event.toLowerCase(Locale.US), sub);
	}

	public static void CallSubDelayed(BA ba, Object component, String sub) { callSubDelayed(ba, component, sub); }

	public static void CallSubDelayed2(BA ba, Object component, String sub, Object arg) { callSubDelayed(ba, component, sub, arg); }

	private static void callSubDelayed(BA ba, Object component, String sub, Object... args) {
		boolean module = component instanceof Class;
		BA target = new BA(ba, module ? null : component, null, null);
		target.loadHtSubs(module ? (Class<?>) component : component.getClass());
		target.raiseEventFromDifferentThread(null, sub, args);
	}

	public static Exception LastException(BA ba) { return ba.lastException; }

	public static String BytesToString(byte[] data, int start, int length, String charset) throws Exception {
		return new String(data, start, length, charset);
	}

	public static char Chr(int code) { return (char) code; }
}
