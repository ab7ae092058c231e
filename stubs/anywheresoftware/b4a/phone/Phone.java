// Stand-in for the B4A Phone library: the device's facts.
package anywheresoftware.b4a.phone;

import android.os.Build;

public class Phone {
	public int getSdkVersion() { return Build.VERSION.SDK_INT; }
}
