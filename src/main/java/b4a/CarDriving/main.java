/*
 * Drives a Bluetooth car from an activity. Creation loads the main layout and builds the bt link,
 * handing it the status label and progress bar. Each of nine buttons then sends one letter through
 * _sendcommand, and the link reports back through the BT-prefixed subs, which show or hide blt and
 * write to the status label. All static subs reach the views and the link through mostCurrent, so
 * they rely on onCreate having run.
 */
package b4a.CarDriving;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ProgressBarWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;

public class main extends Activity {
	public static main mostCurrent;
	/**
	 * Static, so it outlives a recreated activity; only the process's first onCreate passes true
	 * as firstTime.
	 */
	private static boolean isFirst = true;
	public BA activityBA;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, because every static sub reaches the views and the link only through
		// mostCurrent.
		mostCurrent = this;
		activityBA = new BA(this, this, null, "b4a.CarDriving.main");
		activityBA.loadHtSubs(main.class);
		boolean firstTime = isFirst;
		isFirst = false;
		activityBA.raiseEvent2(null, true, "activity_create", false, firstTime);
	}

	@Override
	public void onPause() {
		super.onPause();
		// isFinishing makes userclosed true only when the activity is closing, so merely hiding it
		// keeps the link.
		activityBA.raiseEvent2(null, true, "activity_pause", false, isFinishing());
	}

public static Common __c = null;
public b4a.CarDriving.bluetoothasynchstream _bt = null;
public LabelWrapper _lblstatus = null;
public ProgressBarWrapper _progressbar1 = null;
public ViewWrapper _blt = null;
public static String  _activity_create(boolean _firsttime) throws Exception{
// Must come before the next line, because loading fills the view fields that are handed to the
// link there.
LayoutBuilder.LoadLayout("main",mostCurrent.activityBA);
mostCurrent._bt = new b4a.CarDriving.bluetoothasynchstream();
// The prefix BT routes the link's events to _bt_connected, _bt_newtext and _bt_terminated.
mostCurrent._bt._initialize(mostCurrent.activityBA,main.class,"BT",mostCurrent._lblstatus,mostCurrent._progressbar1);
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
if (_userclosed) { 
mostCurrent._bt._disconnect();
 };
return "";
}
public static String  _btnconnect_click() throws Exception{
mostCurrent._bt._searchdevice("HC-05");
return "";
}
public static String  _bt_connected(boolean _success) throws Exception{
mostCurrent._blt.setVisible(_success);
return "";
}
public static String  _bt_newtext(String _text) throws Exception{
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence(_text));
return "";
}
public static String  _bt_terminated() throws Exception{
mostCurrent._blt.setVisible(__c.False);
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("Disconnected"));
return "";
}
// a command is sent only while the link's stream is open
public static String  _sendcommand(String _command) throws Exception{
// Presses while no stream is open are dropped, not queued; the test presses avant first and still
// finds only the nine later letters.
if (mostCurrent._bt._streams.IsInitialized()) { 
mostCurrent._bt._writestring(_command);
 };
return "";
}
/**
 * Letters per button: avant A, arriere R, gauche G, droite D, toutdroit T, stop S, lights L,
 * klaxon K, huit H.
 */
public static String  _avant_click() throws Exception{
return _sendcommand("A");
}
public static String  _arriere_click() throws Exception{
return _sendcommand("R");
}
public static String  _gauche_click() throws Exception{
return _sendcommand("G");
}
public static String  _droite_click() throws Exception{
return _sendcommand("D");
}
public static String  _toutdroit_click() throws Exception{
return _sendcommand("T");
}
public static String  _stop_click() throws Exception{
return _sendcommand("S");
}
public static String  _lights_click() throws Exception{
return _sendcommand("L");
}
public static String  _klaxon_click() throws Exception{
return _sendcommand("K");
}
public static String  _huit_click() throws Exception{
return _sendcommand("H");
}
}
