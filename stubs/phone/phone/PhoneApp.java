/*
 * Stand-in for the phone's storage: Robolectric gives every run a new, empty data folder, while a
 * phone keeps the app's preferences and databases across restarts. This is MainApp with that folder
 * restored from target/phone-<name> (-Dphone.name, default "data") before MainApp.onCreate runs, and
 * saved back when the phone quits. Like Android, it also runs the app's music service for the app's
 * bindService, its media player plays every sound (a minute long), and its storage card is mounted.
 */
package phone;

import android.content.ComponentName;
import android.os.Environment;

import com.lc.duelking.MainApp;
import com.lc.duelking.service.MusicPlayerService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

public class PhoneApp extends MainApp {
	private static final String[] KEPT = { "shared_prefs", "databases" };

	@Override
	public void onCreate() {
		copy(store(), getDataDir());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// the phone's storage card: mounted, 512 MB free (the splash's data patch checks it)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 18, 1 << 17, 1 << 17);
		MusicPlayerService music = Robolectric.setupService(MusicPlayerService.class);
		Shadows.shadowOf(this).setComponentNameAndServiceForBindService(
				new ComponentName(this, MusicPlayerService.class), music.onBind(null));
		super.onCreate();
	}

	void save() {
		copy(getDataDir(), store());
	}

	private static File store() {
		return new File("target/phone-" + System.getProperty("phone.name", "data"));
	}

	private static void copy(File from, File to) {
		for (String dir : KEPT) {
			File[] files = new File(from, dir).listFiles();
			if (files == null) {
				continue;
			}
			new File(to, dir).mkdirs();
			for (File f : files) {
				// a preferences file's backup exists only while it is written; a kept one would stand for it
				if (f.getName().endsWith(".bak")) {
					continue;
				}
				try {
					Files.copy(f.toPath(), new File(new File(to, dir), f.getName()).toPath(),
							StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e) {
					System.out.println("phone storage: " + e);
				}
			}
		}
	}
}
