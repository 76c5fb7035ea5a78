/*
 * The start: Robolectric builds HunexArtemisActivity as Android would, then this makes the
 * engine's calls given in -Dcalls, one "Class.Method[:arg]" item each, and prints each call with
 * its result and every dialog that opened. Tapjoy.setContent and IabHelper.listProduct items give
 * the stand-in services their data.
 */
package com.ies_net.artemis;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.NativeActivity;
import android.app.ProgressDialog;
import android.os.Looper;

import com.android.vending.billing.util.IabHelper;
import com.melrabex.Licence;
import com.melrabex.purchase.HunexPurchase;
import com.melrabex.tapjoy.HunexTapjoy;
import com.tapjoy.Tapjoy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs under Robolectric so the activity, the main looper and dialogs are shadowed and can be read
 * back; the other tests reuse start, call, settle and describe.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	private static final Map<String, Class<?>> CLASSES = Map.of("HunexTapjoy", HunexTapjoy.class,
			"HunexPurchase", HunexPurchase.class, "Licence", Licence.class);
	/**
	 * Keyed by the whole Class.Method text: these static setters get the argument split on colons,
	 * one string per parameter, so "Tapjoy.setContent:video:video" calls setContent("video",
	 * "video").
	 */
	private static final Map<String, Class<?>> SERVICES = Map.of("Tapjoy.setContent", Tapjoy.class,
			"IabHelper.listProduct", IabHelper.class);

	@Test
	public void run() throws Exception {
		HunexArtemisActivity activity = start();
		// shown counts the dialogs already printed, so each print lists only those opened since;
		// dialogs opened by start print first.
		int shown = print(0);
		// A blank or unset property splits to one empty item, which the isEmpty check skips.
		for (String item : System.getProperty("calls", "").trim().split("\\s+")) {
			if (!item.isEmpty()) {
				System.out.println(item + " -> " + call(activity, item));
				shown = print(shown);
			}
		}
	}

	/** Creates, starts and resumes the activity, and waits until it has connected. */
	public static HunexArtemisActivity start() throws InterruptedException {
		// setup() runs create, start, postCreate, resume and visible; settle() then lets the
		// posted connect and billing setup work finish.
		HunexArtemisActivity activity = Robolectric.buildActivity(HunexArtemisActivity.class).setup().get();
		settle();
		return activity;
	}

	/**
	 * Makes one call as the engine does: a static String X(NativeActivity, String), otherwise the
	 * method on the activity's HunexTapjoy or HunexPurchase. It then plays Android's part for a
	 * purchase screen, and pumps the main looper until the call's work settles.
	 */
	public static Object call(HunexArtemisActivity activity, String item) throws Exception {
		// Only the first colon splits, so "HunexPurchase.AddSku:a:b" passes "a:b"; without a colon
		// the argument is empty.
		String[] call = item.split(":", 2);
		String arg = (call.length > 1) ? call[1] : "";
		String[] name = call[0].split("\\.");
		boolean service = SERVICES.containsKey(call[0]);
		Class<?> type = service ? SERVICES.get(call[0]) : CLASSES.get(name[0]);
		Method found = null;
		for (Method method : type.getMethods()) {
			// Among public methods of that name, one with the engine signature replaces any
			// earlier match, so it wins whatever order getMethods gives.
			if (method.getName().equals(name[1]) && ((found == null) || engine(method))) {
				found = method;
			}
		}
		// Instance calls run on the activity's own objects; static calls pass this target over.
		Object target = (type == HunexTapjoy.class) ? activity.GetTapjoy() : activity.GetPurchase();
		Object result;
		try {
			Class<?>[] params = found.getParameterTypes();
			if (service) {
				// The split limit keeps any further colons in the last argument.
				result = found.invoke(null, (Object[]) arg.split(":", params.length));
			} else if (engine(found)) {
				result = found.invoke(null, activity, arg);
			} else if (params.length == 0) {
				result = found.invoke(target);
			} else {
				// The argument takes the single parameter's type: String as is, boolean true only
				// for "true" in any case, else Integer.valueOf, whose exception on text like "x"
				// leaves call() directly.
				result = found.invoke(target, (params[0] == String.class) ? arg
						: ((params[0] == boolean.class) ? (Object) Boolean.valueOf(arg) : (Object) Integer.valueOf(arg)));
			}
		} catch (InvocationTargetException e) {
			// An exception thrown inside the invoked method becomes the result, so a test can
			// assert on it.
			result = e.getCause();
		}
		// A purchase flow starts the store screen for result; IabHelper.answer plays the store,
		// and receiveResult delivers that to onActivityResult as Android would. At most one
		// started screen is answered per call.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		if (started != null) {
			Instrumentation.ActivityResult answer = IabHelper.answer(started.intent);
			shadowOf(activity).receiveResult(started.intent, answer.getResultCode(), answer.getResultData());
		}
		settle();
		return result;
	}

	private static boolean engine(Method method) {
		Class<?>[] params = method.getParameterTypes();
		return (params.length == 2) && (params[0] == NativeActivity.class);
	}

	/** Pumps the main looper as the UI thread would, until no spinner shows and nothing has run for 300 ms. */
	public static void settle() throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Each 10 ms round runs the due main-looper tasks; pending tasks or a showing
		// ProgressDialog reset quiet, so 30 calm rounds in a row (300 ms) end the wait, and 2000
		// rounds (20 s) end it regardless.
		for (int quiet = 0, waited = 0; (quiet < 300) && (waited < 20000); waited += 10) {
			boolean working = !looper.isIdle();
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				working |= (dialog instanceof ProgressDialog) && dialog.isShowing();
			}
			looper.idle();
			Thread.sleep(10);
			quiet = working ? 0 : (quiet + 10);
		}
	}

	/** The title and message of a dialog. */
	public static String describe(Dialog dialog) {
		// ProgressDialog extends AlertDialog, so spinners can be described too.
		return shadowOf((AlertDialog) dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage();
	}

	private static int print(int shown) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; shown < dialogs.size(); shown++) {
			System.out.println("  dialog: " + describe(dialogs.get(shown)));
		}
		return shown;
	}
}
