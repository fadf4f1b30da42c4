/*
 * Clicks each of Main's two buttons and checks which activity class each click started.
 */
package quametra.BrandNavi_v1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Test
	public void buttonsOpenWebsAndMapTool() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.btn_search).performClick();
		// getNextStartedActivity removes the intent it returns, so the second check sees only the
		// second click's start.
		assertEquals(Webs.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.btn_next).performClick();
		assertEquals(MapTool.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
