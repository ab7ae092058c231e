/*
 * Robolectric tests run main against the Bluetooth shadows. start builds the activity before each
 * test, and helpers press buttons, send the adapter's broadcasts and idle the main looper so
 * posted events run. search presses btnconnect, reports the given devices as found and ends
 * discovery; connect does this for the HC-05 and waits for a live link. Work on background threads
 * is observed with await, which polls while idling the looper.
 */
package b4a.CarDriving;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.*;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.text.*;
import android.view.View;
import android.widget.*;

import java.io.IOException;
import java.util.*;
import java.util.function.BooleanSupplier;

import anywheresoftware.b4a.BA;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class mainTest {
	/**
	 * Only the device named HC-05 matches the name main searches for, so Phone gives a search that
	 * finds something else.
	 */
	private final BluetoothDevice hc05 = device("98:D3:31:F5:00:01", "HC-05"), phone = device("00:11:22:33:44:55", "Phone");
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final ActivityController<main> controller = Robolectric.buildActivity(main.class);
	private final main activity = controller.get();

	private static BluetoothDevice device(String address, String name) {
		BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
		shadowOf(d).setName(name);
		return d;
	}

	private View view(String name) {
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", "b4a.CarDriving"));
	}

	private AbsoluteLayout.LayoutParams place(String name) {
		return (AbsoluteLayout.LayoutParams) view(name).getLayoutParams();
	}

	private String status() {
		return ((TextView) view("lblstatus")).getText().toString();
	}

	private boolean bltShows() {
		return view("blt").getVisibility() == View.VISIBLE;
	}

	/**
	 * Collects every text the status label takes after this call, so a test must call it before
	 * the action whose lines it expects.
	 */
	private List<String> watchStatus() {
		List<String> shown = new ArrayList<>();
		((TextView) view("lblstatus")).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) { shown.add(s.toString()); }
		});
		return shown;
	}

	/**
	 * Runs the tasks posted to the main looper, where events from the Bluetooth and stream threads
	 * are delivered.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void press(String name) {
		view(name).performClick();
		idle();
	}

	private void broadcast(String action, BluetoothDevice found) {
		// EXTRA_STATE 12 is BluetoothAdapter.STATE_ON, which the state-change test expects to see
		// in the status label.
		activity.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, found).putExtra(BluetoothAdapter.EXTRA_STATE, 12));
		idle();
	}

	/**
	 * Polls up to 500 times, 10 ms apart (about 5 s), idling the looper each time, then asserts so
	 * that a condition never met fails the test.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private BluetoothSocket socket() throws IOException {
		return hc05.createRfcommSocketToServiceRecord(null);
	}

	private void search(BluetoothDevice... found) {
		press("btnconnect");
		for (BluetoothDevice d : found)
			broadcast(BluetoothDevice.ACTION_FOUND, d);
		broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
	}

	@Before
	public void start() {
		controller.setup();
	}

	private void connect() throws Exception {
		search(hc05);
		await(() -> bltShows() && activity._bt._streams.IsInitialized());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void opensTheDrivingScreenAndSwitchesBluetoothOn() {
		// On a 360 dp wide screen, gap is the left margin of lights, and l and h are its size.
		// Rows must be one button height plus one gap apart, and klaxon must end at the right
		// edge. car must span three buttons and two gaps, directly under stop.
		int gap = place("lights").x, l = place("lights").width, h = place("lights").height;
		assertEquals(place("lights").y, place("klaxon").y);
		assertEquals(360, place("klaxon").x + place("klaxon").width);
		assertEquals(place("lights").y + h + gap, place("droite").y);
		assertEquals(place("droite").y + h + gap, place("huit").y);
		assertEquals(place("stop").y + h, place("car").y);
		assertEquals(3 * l + 2 * gap, place("car").width);
		assertTrue(adapter.isEnabled());
		assertEquals("Bluetooth module available...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void connectsToTheHc05() throws Exception {
		List<String> shown = watchStatus();
		// Phone is found first and adds no line; the HC-05 alone produces the four lines, in
		// order.
		search(phone, hc05);
		await(() -> bltShows());
		assertEquals(List.of("device search in progress", "HC-05 found, please wait.", "Connect to HC-05",
				"HC05 Bluetooth Module Connected"), shown);
		assertTrue(socket().isConnected());
	}

	@Test
	public void searchBranches() throws Exception {
		broadcast(BluetoothAdapter.ACTION_STATE_CHANGED, null);
		assertEquals("Actual status: 12", status());
		search(phone);
		assertEquals("Module HC-05 not detected", status());
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("check the module power supply", shadowOf(box).getTitle().toString());
		// Taken before the click, because raising msgbox_result removes the waiting sub from the
		// map as it resumes it.
		BA.ResumableSub waiting = activity._bt.ba.waitingSubs.get("msgbox_result");
		box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(box.isShowing());
		assertEquals(-1, waiting.state);
		// on SDK 24 a match cancels discovery; then the connection fails
		shadowOf(socket()).setConnectException(new IOException("connection refused"));
		socket().close();
		press("btnconnect");
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is faked as 24 only while the found broadcast is handled, then restored so later
		// code sees the real value.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);
		broadcast(BluetoothDevice.ACTION_FOUND, hc05);
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		assertFalse(adapter.isDiscovering());
		assertEquals("HC-05 found", status());
		broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
		await(() -> status().equals("connection refused"));
		idle();
		assertFalse(bltShows());
	}

	@Test
	public void theNineButtonsSendTheirLettersOnceConnected() throws Exception {
		// Pressed before connecting, so it must write nothing and the sink later holds only the
		// nine letters.
		press("avant");
		connect();
		for (String b : new String[]{"avant", "arriere", "gauche", "droite", "toutdroit", "stop", "lights", "klaxon", "huit"})
			press(b);
		byte[] sent = new byte[10];
		assertEquals(9, shadowOf(socket()).getOutputStreamSink().read(sent));
		assertEquals("ARGDTSLKH", new String(sent, 0, 9, "UTF-8"));
	}

	@Test
	public void theModulesLinesShow() throws Exception {
		connect();
		List<String> shown = watchStatus();
		// Lines are split across packets and end in CRLF, LF or CR. spe plus ed 3 join into speed
		// 3. The CR after y and the LF that starts the next packet count as one break, so no empty
		// line appears between y and z.
		for (String packet : new String[]{"OK\r\nspe", "ed 3\n", "x\ry\r", "\nz\n"}) {
			shadowOf(socket()).getInputStreamFeeder().write(packet.getBytes("UTF-8"));
			Thread.sleep(50);
		}
		await(() -> shown.size() >= 5);
		assertEquals(List.of("OK", "speed 3", "x", "y", "z"), shown);
	}

	@Test
	public void theLinkEndingShowsDisconnected() throws Exception {
		connect();
		shadowOf(socket()).getInputStreamFeeder().close();
		await(() -> status().equals("Disconnected") && !bltShows());
		// With the output closed too, the next write fails and must leave the stream closed.
		shadowOf(socket()).getOutputStreamSink().close();
		press("stop");
		await(() -> !activity._bt._streams.IsInitialized());
	}

	@Test
	public void closingTheActivityDisconnects() throws Exception {
		connect();
		// finish makes isFinishing true, so the pause that follows counts as closed by the user
		// and must disconnect the socket.
		activity.finish();
		controller.pause();
		assertFalse(socket().isConnected());
	}
}
