/*
 * Runs the launcher twice on the same app state, collecting the class name of each screen the
 * launch callback gets; the first run must pass WelcomeActivity then NavigationActivity, the
 * second only WelcomeActivity.
 */
package com.velrenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.velrenex.android.hui.labour.MainActivity;

/** The launcher shows the guide once per version, then the main screen. */
public class LaunchTest extends AppTest {

	@Test
	public void firstRunShowsGuideThenMainScreenLaterRunsGoStraightThere() {
		List<String> passed = new ArrayList<>();
		MainActivity main = launch(screen -> passed.add(screen.getClass().getSimpleName()));
		assertEquals(List.of("WelcomeActivity", "NavigationActivity"), passed);
		assertTrue(texts(main.getWindow().getDecorView()).contains("劳务中心"));

		// The list is reused, so the second run's names are checked alone.
		passed.clear();
		launch(screen -> passed.add(screen.getClass().getSimpleName()));
		assertEquals(List.of("WelcomeActivity"), passed);
	}
}
