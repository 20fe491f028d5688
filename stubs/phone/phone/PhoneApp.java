/*
 * Stand-in for the phone's storage: Robolectric gives every run a new, empty data folder, while a
 * phone keeps the app's preferences and databases across restarts. This is MainApp with that folder
 * restored from target/phone-<name> (-Dphone.name, default "data") before MainApp.onCreate runs, and
 * saved back when the phone quits.
 */
package phone;

import com.lc.duelking.MainApp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class PhoneApp extends MainApp {
	private static final String[] KEPT = { "shared_prefs", "databases" };

	@Override
	public void onCreate() {
		copy(store(), getDataDir());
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
