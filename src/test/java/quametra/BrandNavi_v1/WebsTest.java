/*
 * Builds Webs under Robolectric and inspects its WebView through the shadow. One test checks the
 * start URL, JavaScript and in-app link handling. The other checks how Back behaves with and
 * without history.
 */
package quametra.BrandNavi_v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebsTest {
	@Test
	public void loadsSiteWithJavaScriptAndKeepsLinksInside() {
		Webs webs = Robolectric.buildActivity(Webs.class).setup().get();
		WebView wv = webs.findViewById(R.id.webview);
		assertEquals("http://m.example", shadowOf(wv).getLastLoadedUrl());
		assertTrue(wv.getSettings().getJavaScriptEnabled());
		// The client returns true, so the WebView does not navigate on its own. It loads the URL
		// into the same view, which shows up as the last loaded URL.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://m.example/shop.aspx"));
		assertEquals("http://m.example/shop.aspx", shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void backGoesBackWithHistoryAndClosesWithout() {
		Webs webs = Robolectric.buildActivity(Webs.class).setup().get();
		ShadowWebView wv = shadowOf((WebView) webs.findViewById(R.id.webview));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The shadow's canGoBack flag decides which branch onKeyDown takes. Back is consumed both
		// times, going back first and then finishing the activity.
		wv.setCanGoBack(true);
		assertTrue(webs.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, wv.getGoBackInvocations());
		assertFalse(webs.isFinishing());
		wv.setCanGoBack(false);
		assertTrue(webs.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(webs.isFinishing());
	}
}
