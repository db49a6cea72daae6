/*
 * main stores the activity name in a system property and runs host as a single Robolectric JUnit
 * test, exiting 0 only if it passed. host starts the order and login servers, points
 * OrderConfig.DOMAIN at the order server and builds the activity. It then loops: read a line,
 * split it, dispatch to tap or call, and settle. settle calls report, whose seen-counters print
 * each log line, toast and dialog once. report also makes each newly started activity the screen
 * that tap searches first.
 */
package com.dallania.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dallania.sdkbridge.order.OrderConfig;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.LoginServer;
import stubserver.OrderServer;

/**
 * The start: does Unity's part for one activity, which Robolectric creates as Android would. The
 * stand-in servers run on this machine. Each line of standard input is a call as Unity makes it:
 * a method and its arguments, split at spaces (a word "in double quotes" keeps its spaces, ""
 * is empty), invoked on the activity; or full.ClassName.method, a static method of that class;
 * or full.ClassName.FIELD.method and full.ClassName.getter.method, on what that field or getter
 * holds. Activity and Context parameters take the activity and are not written. "tap TEXT"
 * presses the button TEXT of the dialog shown last, or the button of the row of order TEXT on an
 * order screen. After each call the app's timers, tasks and main looper run to rest, and what
 * reached Unity, the log, toasts, dialogs and started screens is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	/**
	 * Only log lines with these tags are printed. Unity messages are picked out separately by
	 * UnityPlayer.TAG.
	 */
	static final List<String> LOG_TAGS = Arrays.asList("Unity", "ORDER", "FNSDK", "MiSDK");

	public static void main(String[] args) {
		// The optional first argument names the activity. host reads it back, since JUnit creates
		// its own instance of this class.
		System.setProperty("unity.activity", args.length > 0 ? args[0] : "MainActivity");
		Result result = new JUnitCore().run(UnityHost.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * activity receives calls and fills Context arguments. screen is the last activity started
	 * from it, or null.
	 */
	Activity activity;
	Activity screen;
	/**
	 * Counts of log items, toasts and dialogs already printed. openDialogs holds dialogs shown and
	 * not yet reported closed.
	 */
	int logsSeen, toastsSeen, dialogsSeen;
	List<Dialog> openDialogs = new ArrayList<Dialog>();

	@Test
	public void host() throws Exception {
		OrderServer orderServer = new OrderServer(0, OrderConfig.SECRET_KEY);
		// Set before the activity is built, so any order request, including one made at startup,
		// reaches this server.
		OrderConfig.DOMAIN = "127.0.0.1:" + orderServer.getPort();
		LoginServer loginServer = new LoginServer();
		String name = System.getProperty("unity.activity");
		// A bare class name gets a package. "MainActivity" becomes
		// com.dallania.smbfan4399.MainActivity, and any other bare name is looked up in
		// com.dallania.sdkbridge.
		if (!name.contains(".")) {
			name = (name.equals("MainActivity") ? "com.dallania.smbfan4399." : "com.dallania.sdkbridge.") + name;
		}
		activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
		System.out.println("started " + name + ", order server at " + OrderConfig.DOMAIN);
		// Settling here prints what startup produced before the first command is read.
		settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			List<String> words = split(line);
			if (words.isEmpty() || words.get(0).startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			try {
				if (words.get(0).equals("tap")) {
					tap(String.join(" ", words.subList(1, words.size())));
				} else {
					call(words.get(0), words.subList(1, words.size()));
				}
			} catch (Exception e) {
				// Reflection wraps what the app threw in InvocationTargetException. Its cause is
				// printed instead, and the loop goes on.
				Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
				System.out.println("error: " + cause);
			}
			// Runs after every line, failed ones included, so output from background work the call
			// started appears under it.
			settle();
		}
		loginServer.stop();
		orderServer.stop();
	}

	/**
	 * Trace: pay "a b" "" x gives [pay, a b, , x]. A quote toggles only at a word's start or
	 * inside a quoted run. So ab"c keeps its quote, "a b"c gives a bc, and an unclosed quote takes
	 * the rest of the line.
	 */
	static List<String> split(String line) {
		List<String> words = new ArrayList<String>();
		StringBuilder word = null;
		boolean quoted = false;
		for (char c : line.trim().toCharArray()) {
			if (c == '"' && (word == null || quoted)) {
				quoted = !quoted;
				word = word == null ? new StringBuilder() : word;
			} else if (Character.isWhitespace(c) && !quoted) {
				if (word != null) {
					words.add(word.toString());
				}
				word = null;
			} else {
				word = (word == null ? new StringBuilder() : word).append(c);
			}
		}
		if (word != null) {
			words.add(word.toString());
		}
		return words;
	}

	void call(String target, List<String> args) throws Exception {
		Object receiver = activity;
		String methodName = target;
		// The class is resolved from the longest prefix down. For a.b.C.FIELD.m it tries
		// a.b.C.FIELD, then a.b.C, and a class name needs at least two parts.
		if (target.contains(".")) {
			String[] parts = target.split("\\.");
			int at = parts.length - 1;
			Class<?> cls = null;
			while (cls == null && --at > 0) {
				try {
					cls = Class.forName(String.join(".", Arrays.copyOfRange(parts, 0, at + 1)));
				} catch (ClassNotFoundException e) {
					// a shorter prefix may name the class
				}
			}
			if (cls == null) {
				throw new ClassNotFoundException(target);
			}
			receiver = null;
			// Each part between the class and the method is read as a public field, or failing
			// that a public no-argument method, on the object the previous part returned.
			for (int i = at + 1; i < parts.length - 1; i++) {
				Class<?> owner = receiver == null ? cls : receiver.getClass();
				try {
					receiver = owner.getField(parts[i]).get(receiver);
				} catch (NoSuchFieldException e) {
					receiver = owner.getMethod(parts[i]).invoke(receiver);
				}
			}
			methodName = parts[parts.length - 1];
			// With nothing walked, or a walk ending on null, only static methods of the class are
			// tried.
			if (receiver == null) {
				receiver = cls;
			}
		}
		Class<?> cls = receiver instanceof Class ? (Class<?>) receiver : receiver.getClass();
		// getMethods lists public methods, inherited ones included, in no fixed order. Among
		// overloads with the same count of written parameters, the first one listed wins.
		for (Method method : cls.getMethods()) {
			if (method.getName().equals(methodName) && written(method.getParameterTypes()) == args.size()
					&& (!(receiver instanceof Class) || Modifier.isStatic(method.getModifiers()))) {
				Object value = method.invoke(receiver instanceof Class ? null : receiver, convert(method.getParameterTypes(), args));
				if (method.getReturnType() != void.class) {
					System.out.println("= " + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
				}
				return;
			}
		}
		System.out.println("error: no method " + methodName + " with " + args.size() + " arguments on " + cls.getName());
	}

	/**
	 * Context parameters, Activity included, are filled by convert and not counted, so (Activity,
	 * String, int) counts 2.
	 */
	static int written(Class<?>[] types) {
		int count = 0;
		for (Class<?> type : types) {
			count += Context.class.isAssignableFrom(type) ? 0 : 1;
		}
		return count;
	}

	/**
	 * Consumes one argument per non-Context parameter, in order. A value that fails to parse
	 * throws, and host prints that as an error.
	 */
	Object[] convert(Class<?>[] types, List<String> args) {
		Object[] values = new Object[types.length];
		int next = 0;
		for (int i = 0; i < types.length; i++) {
			Class<?> type = types[i];
			if (Context.class.isAssignableFrom(type)) {
				values[i] = activity;
				continue;
			}
			String arg = args.get(next++);
			if (type == int.class || type == Integer.class) {
				values[i] = Integer.parseInt(arg);
			} else if (type == long.class || type == Long.class) {
				values[i] = Long.parseLong(arg);
			} else if (type == double.class || type == Double.class) {
				values[i] = Double.parseDouble(arg);
			} else if (type == boolean.class || type == Boolean.class) {
				values[i] = Boolean.parseBoolean(arg);
			} else if (type == String[].class) {
				// Commas separate array items, so "1,2,3" gives {1, 2, 3}. Any other parameter
				// type gets the raw string.
				values[i] = arg.split(",");
			} else if (type == int[].class) {
				values[i] = Arrays.stream(arg.split(",")).mapToInt(Integer::parseInt).toArray();
			} else {
				values[i] = arg;
			}
		}
		return values;
	}

	void tap(String text) {
		// A row matches when its tx_order text equals TEXT, and its btn_restore is clicked only
		// when enabled. Without a matching row, the latest dialog is tried.
		if (screen != null) {
			for (View row : rows(screen.getWindow().getDecorView(), new ArrayList<View>())) {
				TextView order = row.findViewById(com.dallania.sdkbridge.R.id.tx_order);
				View button = row.findViewById(com.dallania.sdkbridge.R.id.btn_restore);
				if (order != null && text.equals(order.getText().toString()) && !button.isEnabled()) {
					System.out.println("error: the button of order " + text + " is disabled");
					return;
				} else if (order != null && text.equals(order.getText().toString())) {
					button.performClick();
					settle();
					printScreen(screen);
					return;
				}
			}
		}
		// Only the most recent dialog is searched, by the text of its positive, negative and
		// neutral buttons.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog) {
			for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
				Button button = ((AlertDialog) dialog).getButton(which);
				if (button != null && text.equals(button.getText().toString())) {
					button.performClick();
					return;
				}
			}
		}
		System.out.println("error: no button " + text);
	}

	/**
	 * Runs the main looper until it, the app's Timer threads and its AsyncTask threads have been
	 * quiet for 300 ms, printing what happens meanwhile.
	 */
	void settle() {
		// Capped at 60 s, so a task that never ends cannot hang the run.
		long quietSince = System.currentTimeMillis();
		long deadline = quietSince + 60000;
		while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 300) {
			shadowOf(Looper.getMainLooper()).idle();
			report();
			if (busy()) {
				quietSince = System.currentTimeMillis();
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * An idle java.util.Timer thread waits untimed, so any other state counts as work, such as
	 * TIMED_WAITING for a task due in 200 ms. An AsyncTask thread counts only while RUNNABLE,
	 * which includes a socket read.
	 */
	static boolean busy() {
		if (!shadowOf(Looper.getMainLooper()).isIdle()) {
			return true;
		}
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			Thread.State state = thread.getState();
			if (thread.getName().startsWith("Timer-") && state != Thread.State.WAITING
					|| thread.getName().startsWith("AsyncTask") && state == Thread.State.RUNNABLE) {
				return true;
			}
		}
		return false;
	}

	void report() {
		// Each list is read from where its counter stopped, so every item prints once across
		// calls.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsSeen < logs.size(); logsSeen++) {
			ShadowLog.LogItem item = logs.get(logsSeen);
			// Messages sent to Unity appear in the log under UnityPlayer.TAG. AppTest.messages
			// reads the same entries.
			if (UnityPlayer.TAG.equals(item.tag)) {
				System.out.println("unity: " + item.msg);
			} else if (LOG_TAGS.contains(item.tag)) {
				System.out.println("log " + item.tag + ": " + item.msg);
			}
		}
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			Dialog dialog = dialogs.get(dialogsSeen);
			openDialogs.add(dialog);
			StringBuilder text = new StringBuilder("dialog: ");
			if (dialog instanceof AlertDialog) {
				ShadowAlertDialog shadow = Shadow.extract(dialog);
				text.append(shadow.getTitle()).append(" | ").append(shadow.getMessage());
				for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
					Button button = ((AlertDialog) dialog).getButton(which);
					if (button != null && button.getText().length() > 0) {
						text.append(" [").append(button.getText()).append("]");
					}
				}
			}
			System.out.println(text);
		}
		for (Dialog dialog : new ArrayList<Dialog>(openDialogs)) {
			if (!dialog.isShowing()) {
				openDialogs.remove(dialog);
				System.out.println("dialog closed: " + ((ShadowAlertDialog) Shadow.extract(dialog)).getMessage());
			}
		}
		// Only activities started from the host activity are followed, and each one becomes the
		// new screen. An intent without a component, or naming no loadable class, is printed raw.
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
			String cls = intent.getComponent() == null ? null : intent.getComponent().getClassName();
			try {
				screen = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent).setup().get();
				System.out.println("screen " + cls + ":");
				printScreen(screen);
			} catch (ClassNotFoundException | NullPointerException e) {
				System.out.println("intent: " + intent);
			}
		}
	}

	static List<View> rows(View view, List<View> found) {
		// A child of an AdapterView is a row and is not searched further. Other groups are
		// searched depth first.
		if (view.getParent() instanceof AdapterView) {
			found.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				rows(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	static void printScreen(Activity screen) {
		View root = screen.getWindow().getDecorView();
		// Measuring and laying out the window at 1080 by 1920 makes list views create their row
		// views, which rows and tap need.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		printView(root, new StringBuilder(), true);
	}

	/**
	 * A row of a list is printed on one line; other text views on a line each.
	 */
	static void printView(View view, StringBuilder line, boolean own) {
		boolean row = view.getParent() instanceof AdapterView;
		if (row) {
			line = new StringBuilder("  row:");
		}
		if (view instanceof Button) {
			line.append(" [").append(((Button) view).getText()).append(view.isEnabled() ? "" : " (disabled)").append("]");
		} else if (view instanceof TextView) {
			line.append(" ").append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printView(((ViewGroup) view).getChildAt(i), line, own && !row);
			}
		}
		// For example, a row holding A1, Gold and a disabled Restore button prints "  row: A1 Gold
		// [Restore (disabled)]". Outside rows, each TextView prints on its own trimmed line.
		if ((own || row) && line.length() > 0 && (row || !(view instanceof ViewGroup))) {
			System.out.println(row ? line : "  " + line.toString().trim());
			line.setLength(0);
		}
	}
}
