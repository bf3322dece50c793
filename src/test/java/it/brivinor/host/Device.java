package it.brivinor.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import it.brivinor.data.SaveDataFoodsSQLHelper;
import it.brivinor.utils.DBUtility;
import it.brivinor.utils.Utility;

/**
 * Sets the host up like a device before the app starts, shared by the start and the tests: the
 * device's database folder (under ANDROID_DATA) is this run's database folder, the app's
 * singletons start empty, and background tasks are counted so that a caller can wait for them.
 */
public final class Device {

	private static final AtomicInteger running = new AtomicInteger();
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	private Device() {
	}

	public static void prepare() throws Exception {
		ReflectionHelpers.setStaticField(DBUtility.class, "instance", null);
		ReflectionHelpers.setStaticField(DBUtility.class, "helperSql", null);
		ReflectionHelpers.setStaticField(SaveDataFoodsSQLHelper.class, "sqliteDBInstance", null);
		for (String field : new String[] { "instance", "db", "giornoPunti", "mappaDay", "mappaActivity", "risparmi" }) {
			ReflectionHelpers.setStaticField(Utility.class, field, null);
		}
		Context app = RuntimeEnvironment.getApplication();
		File dbDir = app.getDatabasePath(SaveDataFoodsSQLHelper.DATABASE_NAME).getParentFile();
		dbDir.mkdirs();
		Path link = Paths.get(System.getenv("ANDROID_DATA"), "data", app.getPackageName(), "databases");
		Files.createDirectories(link.getParent());
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, dbDir.toPath());
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			running.incrementAndGet();
			pool.execute(() -> {
				try {
					task.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});
	}

	/** Runs the main looper until no background task is left and nothing is queued. */
	public static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new IllegalStateException("background work still running");
	}
}
