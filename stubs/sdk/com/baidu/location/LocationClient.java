// Stand-in for com.baidu.location.LocationClient of the Baidu location SDK (device-only, not on Maven
// Central). A JVM has no position of its own: a client reports no fix unless a test hands one with
// setTestLocation. That fix is posted to the main looper for the registered listeners of every started
// client, at once for the clients already started and on start() or requestLocation() later.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class LocationClient {

	private static final Set<LocationClient> startedClients = new CopyOnWriteArraySet<LocationClient>();
	private static volatile BDLocation testLocation;

	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private volatile LocationClientOption option;

	public LocationClient(Context context) {
	}

	/** Test hook: the fix every client reports from now on (null: no fix). */
	public static void setTestLocation(BDLocation location) {
		testLocation = location;
		for (LocationClient client : startedClients) {
			client.report();
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * The option is stored but never read: unlike the SDK, which repeats fixes every scanSpan
	 * milliseconds once that is at least 1000, this stub reports only on start(),
	 * requestLocation() or setTestLocation.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (startedClients.add(this)) {
			report();
		}
	}

	public void stop() {
		startedClients.remove(this);
	}

	public boolean isStarted() {
		return startedClients.contains(this);
	}

	/** As in the SDK: 0 when the request is taken, 1 when the client is not started, 2 without listener. */
	public int requestLocation() {
		if (!isStarted()) {
			return 1;
		}
		if (listeners.isEmpty()) {
			return 2;
		}
		report();
		return 0;
	}

	private void report() {
		final BDLocation location = testLocation;
		if (location == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (isStarted()) {
					for (BDLocationListener listener : listeners) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}
}
