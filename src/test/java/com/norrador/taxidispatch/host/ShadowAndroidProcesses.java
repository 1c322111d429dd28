package com.norrador.taxidispatch.host;

import android.os.Parcel;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the tablet's process table, registered for every run (robolectric.properties; its library is
 * instrumented there): android-processes' getRunningAppProcesses() reads Android's /proc and /data/data, which a JVM
 * host lacks, and AppService (kiosk mode) reads it every second. The running app processes are the ones added here.
 */
@Implements(AndroidProcesses.class)
public class ShadowAndroidProcesses
{
	public static final List<AndroidAppProcess> PROCESSES = new ArrayList<>();
	/** How many times the table was read. */
	public static final AtomicInteger READS = new AtomicInteger();

	@Implementation
	protected static List<AndroidAppProcess> getRunningAppProcesses()
	{
		READS.incrementAndGet();
		synchronized (PROCESSES) {
			return new ArrayList<>(PROCESSES);
		}
	}

	/** A process as the library models it (its parcel: name, pid, foreground, uid). */
	public static void add(String name, int pid, boolean foreground)
	{
		Parcel p = Parcel.obtain();
		p.writeString(name);
		p.writeInt(pid);
		p.writeByte((byte)(foreground ? 1 : 0));
		p.writeInt(10000 + pid);
		p.setDataPosition(0);
		synchronized (PROCESSES) {
			PROCESSES.add(AndroidAppProcess.CREATOR.createFromParcel(p));
		}
		p.recycle();
	}
}
