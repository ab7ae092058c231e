// Stand-in for the B4A Serial library: a Bluetooth serial (SPP) connection and the BluetoothAdmin.
package anywheresoftware.b4a.objects;

import android.bluetooth.*;
import android.content.*;

import anywheresoftware.b4a.BA;

import java.io.*;
import java.util.UUID;

public class Serial {
	private String eventName;
	private BluetoothSocket socket;

	public void Initialize(String eventName) { this.eventName = eventName; }

	public void Connect(BA ba, String mac) {
		new Thread(() -> {
			boolean success = false;
			try {
				BluetoothSocket s = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
						.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
				s.connect();
				socket = s;
				success = true;
			} catch (IOException e) {
				ba.lastException = e;
			}
			ba.raiseEventFromDifferentThread(this, eventName + "_connected", success);
		}).start();
	}

	public InputStream getInputStream() throws IOException { return socket.getInputStream(); }

	public OutputStream getOutputStream() throws IOException { return socket.getOutputStream(); }

	public void Disconnect() throws IOException {
		if (socket != null)
			socket.close();
	}

	public boolean IsInitialized() { return eventName != null; }

	public static class BluetoothAdmin {
		public static final int STATE_ON = BluetoothAdapter.STATE_ON;
		private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

		/**
		 * This stub registers for no discovery-started broadcast, so it never raises the
		 * DiscoveryStarted event that B4A's BluetoothAdmin raises.
		 */
		public void Initialize(BA ba, String eventName) {
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			ba.context.registerReceiver(new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
						BluetoothDevice d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
						ba.raiseEvent2(this, false, eventName + "_devicefound", false, d.getName(), d.getAddress());
					} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
						ba.raiseEvent2(this, false, eventName + "_discoveryfinished", false);
					} else {
						ba.raiseEvent2(this, false, eventName + "_statechanged", false,
								intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1),
								intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1));
					}
				}
			}, filter);
		}

		public boolean IsEnabled() { return adapter.isEnabled(); }

		public boolean Enable() { return adapter.enable(); }

		public boolean StartDiscovery() { return adapter.startDiscovery(); }

		public boolean CancelDiscovery() { return adapter.cancelDiscovery(); }
	}
}
