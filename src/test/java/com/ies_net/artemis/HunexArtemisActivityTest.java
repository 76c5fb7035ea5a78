/*
 * Checks that the manifest makes the activity the launcher entry, that start leaves Tapjoy
 * connected and the purchase helper made, that Sleep blocks at least as long as asked, and that
 * the licence calls answer their fixed values.
 */
package com.ies_net.artemis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melrabex.Licence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HunexArtemisActivityTest {

	@Test
	public void launcherStartCreatesAndConnectsEverything() throws Exception {
		HunexArtemisActivity activity = Start.start();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(activity.getPackageName());
		assertEquals(HunexArtemisActivity.class.getName(),
				activity.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name);
		assertTrue(activity.GetTapjoy().IsConnected());
		assertNotNull(activity.GetPurchase());
		long start = System.nanoTime();
		activity.Sleep(50);
		// 50 ms is 50,000,000 ns; only a lower bound is checked, since a sleep may overrun.
		assertTrue(System.nanoTime() - start >= 50000000L);
	}

	@Test
	public void licenceCallsAnswerAsTheirCommentsSay() throws Exception {
		HunexArtemisActivity activity = Start.start();
		// The app's own package name gives an empty licence string.
		assertEquals("", Start.call(activity, "Licence.GetLicence:" + activity.getPackageName()));
		assertEquals("google_play", Start.call(activity, "Licence.AppMarket"));
		StringBuilder key = new StringBuilder();
		// The expected key joins nine parts, numbered 0 through 8 inclusive.
		for (int i = 0; i <= 8; i++) {
			key.append("YOUR_BASE64_PUBLIC_KEY_PART").append(i);
		}
		assertEquals(key.toString(), Licence.AppKey());
	}
}
