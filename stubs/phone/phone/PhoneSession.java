/*
 * Stand-in for the phone's screen and touch: runs under Robolectric's JUnit runner (Phone.main starts
 * it), launches the manifest's launcher activity, keeps the main looper and clock running, follows
 * started and finished activities, and takes one command a line on standard input:
 *   show | open <activity class> | tap <id>|positive|negative | type <id> <text> | item <id> <position>
 *   back | wait <ms> | shot <file.png> | quit (keeps the app's storage for the next start)
 *   scene | touch <x> <y> (the duel screen's AndEngine scene: its texts and touch areas; a touch)
 * After each command it prints the current activity, any dialog, new toasts and the visible views.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", application = PhoneApp.class)
public class PhoneSession {
	private static final String EOF = "\u0004";
	private final List<ActivityController<?>> stack = new ArrayList<>();
	private final List<ActivityController<?>> paused = new ArrayList<>();
	private Application app;
	private int toastsShown = 0;

	@Test
	public void run() throws Exception {
		app = RuntimeEnvironment.getApplication();
		BlockingQueue<String> input = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
				String line;
				while ((line = in.readLine()) != null) {
					input.add(line);
				}
			} catch (Exception e) {
				// standard input closed
			}
			input.add(EOF);
		});
		reader.setDaemon(true);
		reader.start();

		app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		settle();
		print();
		String shown = screen();
		while (true) {
			String line = input.poll(50, TimeUnit.MILLISECONDS);
			if (line == null) {
				advance(50);
				if (!screen().equals(shown)) {
					print();
					shown = screen();
				}
				continue;
			}
			if (line.equals(EOF) || line.trim().equals("quit")) {
				((PhoneApp) app).save();
				break;
			}
			if (line.trim().isEmpty()) {
				continue;
			}
			System.out.println("> " + line);
			try {
				command(line.trim());
			} catch (Throwable t) {
				System.out.println("error: " + t);
			}
			settle();
			print();
			shown = screen();
			((PhoneApp) app).save();
		}
	}

	private void command(String line) throws Exception {
		String[] w = line.split(" ", 3);
		switch (w[0]) {
		case "show":
			break;
		case "open": {
			String name = w[1].contains(".") ? w[1] : "com.lc.duelking.ui." + w[1];
			app.startActivity(new Intent().setClassName(app, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		}
		case "tap":
			if (w[1].equals("positive") || w[1].equals("negative")) {
				((AlertDialog) dialog()).getButton(w[1].equals("positive") ? DialogInterface.BUTTON_POSITIVE
						: DialogInterface.BUTTON_NEGATIVE).performClick();
			} else {
				find(w[1]).performClick();
			}
			break;
		case "type":
			((TextView) find(w[1])).setText(w.length > 2 ? w[2] : "");
			break;
		case "item": {
			AdapterView<?> list = (AdapterView<?>) find(w[1]);
			int position = Integer.parseInt(w[2]);
			if (list.getOnItemClickListener() != null) {
				View row = list.getAdapter().getView(position, null, list);
				list.performItemClick(row, position, list.getAdapter().getItemId(position));
			} else {
				list.setSelection(position);
			}
			break;
		}
		case "hold": {
			AdapterView<?> list = (AdapterView<?>) find(w[1]);
			int position = Integer.parseInt(w[2]);
			if (list.getOnItemLongClickListener() != null) {
				View row = list.getAdapter().getView(position, null, list);
				list.getOnItemLongClickListener().onItemLongClick(list, row, position,
						list.getAdapter().getItemId(position));
			} else {
				System.out.println("no long press there");
			}
			break;
		}
		case "back":
			if (dialog() != null) {
				dialog().onBackPressed();
			} else if (top() != null) {
				top().onBackPressed();
			}
			break;
		case "wait":
			long end = System.currentTimeMillis() + Long.parseLong(w[1]);
			while (System.currentTimeMillis() < end) {
				Thread.sleep(50);
				advance(50);
			}
			break;
		case "shot":
			shot(w[1]);
			break;
		case "scene":
		case "touch": {
			com.example.gameking.GameActivity duel = com.example.gameking.GameActivity.current;
			if (duel == null || duel.getScene() == null) {
				System.out.println("no duel screen");
			} else if (w[0].equals("touch")) {
				String[] xy = line.split(" ");
				boolean hit = duel.getScene().onSceneTouchEvent(Float.parseFloat(xy[1]), Float.parseFloat(xy[2]));
				System.out.println(hit ? "touched" : "nothing there");
			} else {
				System.out.print(duel.getScene().dump());
			}
			break;
		}
		default:
			System.out.println("commands: show, open <activity>, tap <id>|positive|negative, type <id> <text>,"
					+ " item <id> <position>, hold <id> <position>, back, wait <ms>, shot <file.png>, scene,"
					+ " touch <x> <y>, quit");
		}
	}

	/** Runs what is due on the main looper and follows activity starts and finishes. */
	private void settle() {
		advance(0);
	}

	private void advance(long ms) {
		try {
			if (ms > 0) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
			} else {
				shadowOf(Looper.getMainLooper()).idle();
			}
		} catch (Throwable t) {
			System.out.println("app error: " + t);
			t.printStackTrace(System.out);
		}
		follow();
	}

	private void follow() {
		for (int guard = 0; guard < 20; guard++) {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				launch(next);
				continue;
			}
			ActivityController<?> done = null;
			for (ActivityController<?> c : stack) {
				if (c.get().isFinishing() || c.get().isDestroyed()) {
					done = c;
				}
			}
			if (done == null) {
				break;
			}
			boolean wasTop = done == stack.get(stack.size() - 1);
			stack.remove(done);
			try {
				if (!done.get().isDestroyed()) {
					if (!paused.contains(done)) {
						done.pause().stop();
					}
					done.destroy();
				}
			} catch (Throwable t) {
				System.out.println("app error: " + t);
			}
			paused.remove(done);
			if (wasTop && !stack.isEmpty()) {
				ActivityController<?> back = stack.get(stack.size() - 1);
				try {
					back.restart().resume();
				} catch (Throwable t) {
					System.out.println("app error: " + t);
				}
				paused.remove(back);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class
					.forName(intent.getComponent().getClassName());
			if (!stack.isEmpty()) {
				ActivityController<?> top = stack.get(stack.size() - 1);
				if (!paused.contains(top) && !top.get().isFinishing()) {
					top.pause().stop();
					paused.add(top);
				}
			}
			ActivityController<?> c = Robolectric.buildActivity(cls, intent);
			stack.add(c);
			c.setup();
		} catch (Throwable t) {
			System.out.println("app error: " + t);
			t.printStackTrace(System.out);
		}
	}

	private Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	private Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	private View root() {
		if (dialog() != null) {
			return dialog().getWindow().getDecorView();
		}
		return top() == null ? null : top().getWindow().getDecorView();
	}

	private View find(String name) {
		View v = dialog() == null ? null : find(dialog().getWindow().getDecorView(), name);
		if (v == null && top() != null) {
			v = find(top().getWindow().getDecorView(), name);
		}
		if (v == null) {
			throw new IllegalArgumentException("no visible view " + name);
		}
		return v;
	}

	private View find(View v, String name) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (name.equals(idName(v))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private String idName(View v) {
		if (v.getId() == View.NO_ID) {
			return null;
		}
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return String.valueOf(v.getId());
		}
	}

	private String screen() {
		Dialog d = dialog();
		return (top() == null ? "-" : top().getClass().getName()) + "|" + (d == null ? "" : d.toString())
				+ "|" + shadowOf(app).getShownToasts().size();
	}

	private void print() {
		StringBuilder out = new StringBuilder();
		out.append("== ").append(top() == null ? "(no activity)" : top().getClass().getName());
		if (dialog() != null) {
			out.append("  [dialog ").append(dialog().getClass().getSimpleName()).append("]");
		}
		out.append('\n');
		List<Toast> toasts = shadowOf(app).getShownToasts();
		if (toasts.size() > toastsShown) {
			out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		toastsShown = toasts.size();
		if (root() != null) {
			views(root(), out);
		}
		System.out.print(out);
		System.out.flush();
	}

	private void views(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = idName(v);
		CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
		if (id != null || (text != null && text.length() > 0)) {
			out.append("  ").append(id == null ? "-" : id).append("  ").append(v.getClass().getSimpleName());
			if (text != null && text.length() > 0) {
				out.append("  \"").append(text).append('"');
			}
			if (v instanceof CompoundButton) {
				out.append(((CompoundButton) v).isChecked() ? "  [x]" : "  [ ]");
			}
			out.append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				views(g.getChildAt(i), out);
			}
		}
	}

	private void shot(String file) throws Exception {
		View screen = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		if (dialog() != null) {
			View d = dialog().getWindow().getDecorView();
			canvas.translate((screen.getWidth() - d.getWidth()) / 2f, (screen.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
		}
		try (FileOutputStream o = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("saved " + file);
	}
}
