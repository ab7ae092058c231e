// Stand-in for the B4A RandomAccessFile library's AsyncStreams: reads on a thread, raises what arrives.
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.BA;

import java.io.*;
import java.util.Arrays;

public class AsyncStreams {
	private InputStream in;
	private OutputStream out;
	private BA ba;
	private String eventName;
	private volatile boolean open;

	public void Initialize(BA ba, InputStream in, OutputStream out, String eventName) {
		this.ba = ba;
		this.in = in;
		this.out = out;
		this.eventName = eventName;
		open = true;
		new Thread(() -> {
			byte[] buffer = new byte[1024];
			try {
				for (int n; (n = in.read(buffer)) >= 0; )
					if (n > 0)
						ba.raiseEventFromDifferentThread(this, eventName + "_newdata", Arrays.copyOf(buffer, n));
				if (open && this.in == in)
					ba.raiseEventFromDifferentThread(this, eventName + "_terminated");
			} catch (IOException e) {
				if (this.in == in)
					failed(e);
			}
		}).start();
	}

	private void failed(IOException e) {
		if (open) {
			ba.lastException = e;
			ba.raiseEventFromDifferentThread(this, eventName + "_error");
		}
	}

	/**
	 * Writes at once on the caller's thread here, unlike B4A's AsyncStreams, which queues data and
	 * writes it on its own thread.
	 */
	public void Write(byte[] data) {
		try {
			out.write(data);
			out.flush();
		} catch (IOException e) {
			failed(e);
		}
	}

	public void Close() throws IOException {
		open = false;
		in.close();
		out.close();
	}

	public boolean IsInitialized() { return open; }
}
