/*
 * A free local port is chosen, the service script is started on it as a child process, and the
 * HTTP proxy properties are pointed at it, so MapTool's SOAP calls reach that process. The process
 * is stopped after all tests have run. fix() pushes a simulated GPS location through the shadow
 * LocationManager and drains the main looper before any assertion. The tests then read the
 * MapView's centre, its last child as the position marker, its first overlay as the store markers,
 * and the list adapter's rows.
 */
package quametra.BrandNavi_v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLocationManager;

// Runs MapTool against the stand-in web service, `java stubs/AndroidApp.java PORT stubs/brands.txt`.
@RunWith(RobolectricTestRunner.class)
public class MapToolTest {
	/**
	 * This is the child process started once for the whole class and ended in stopService.
	 */
	private static Process service;
	private static String port;

	@BeforeClass
	public static void startService() throws Exception {
		// Port 0 makes the OS pick a free port. The socket is closed again so the service can bind
		// that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = Integer.toString(free.getLocalPort());
		}
		// This runs the same Java installation as the tests, so the single source file launch uses
		// that JDK.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// inheritIO sends the service's output into the test output. The relative paths resolve
		// against the working directory.
		service = new ProcessBuilder(java, "stubs/AndroidApp.java", port, "stubs/brands.txt").inheritIO().start();
		// The loop tries to connect every 100 ms until the service accepts. A failure with tries
		// above 300, after roughly 30 s, is rethrown and fails the class setup.
		for (int tries = 0; ; tries++) {
			try (Socket up = new Socket("127.0.0.1", Integer.parseInt(port))) {
				break;
			} catch (Exception notYet) {
				if (tries > 300) throw notYet;
				Thread.sleep(100);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
	}

	@AfterClass
	public static void stopService() {
		service.destroy();
	}

	private static MapTool fix(double latitude, double longitude) {
		return fix(Robolectric.buildActivity(MapTool.class).setup().get(), latitude, longitude);
	}

	private static MapTool fix(MapTool map, double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Advancing the clock 10 s, the request's update interval, before the location is stamped
		// lets a second fix on the same activity arrive as a fresh update.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// This runs the work the update queued on the main looper, so the map and list have
		// changed before the method returns.
		shadowOf(Looper.getMainLooper()).idle();
		return map;
	}

	/**
	 * The position marker is expected to be the MapView's last child, and its MapView.LayoutParams
	 * point holds where it is placed.
	 */
	private static void assertMarkedAt(MapView mv, int latitudeE6, int longitudeE6) {
		View marker = mv.getChildAt(mv.getChildCount() - 1);
		GeoPoint point = ((MapView.LayoutParams) marker.getLayoutParams()).point;
		assertTrue(marker instanceof ImageView);
		assertEquals(latitudeE6, point.getLatitudeE6());
		assertEquals(longitudeE6, point.getLongitudeE6());
	}

	@Test
	public void startsZoomedWithUpdatesFromBestProviderUntilDestroyed() {
		ActivityController<MapTool> screen = Robolectric.buildActivity(MapTool.class).setup();
		assertEquals(17, screen.get().mv.getZoomLevel());
		ShadowLocationManager locations = shadowOf((LocationManager) screen.get().getSystemService(Context.LOCATION_SERVICE));
		// This takes the first recorded request for the "gps" provider. The next lines check its
		// 10000 ms interval and 100 m minimum distance.
		LocationRequest request = locations.getLocationRequests("gps").get(0);
		assertEquals(10000, request.getIntervalMillis());
		assertEquals(100f, request.getMinUpdateDistanceMeters(), 0f);
		screen.destroy();
		// Destroying the activity must remove its listener, or updates would keep reaching a dead
		// screen.
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void startsWithLocationServicesOff() {
		// Location is switched off on the application's manager before the build, so onCreate has
		// to finish and set zoom 17 without any fix.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLocationEnabled(false);
		MapTool map = Robolectric.buildActivity(MapTool.class).setup().get();
		assertEquals(17, map.mv.getZoomLevel());
	}

	@Test
	public void fixListsAndMarksNearbyStoresAndRowOpensDetail() {
		// Degrees become microdegrees: 37.4979 × 1e6 = 37497900 and 127.0276 × 1e6 = 127027600.
		MapTool map = fix(37.4979, 127.0276);
		assertEquals(37497900, map.mv.getMapCenter().getLatitudeE6());
		assertEquals(127027600, map.mv.getMapCenter().getLongitudeE6());
		assertMarkedAt(map.mv, 37497900, 127027600);

		// Titles and row numbers are 1-based positions: item 1 is titled "2" and row 2 shows "3".
		ItemizedOverlay<?> stores = (ItemizedOverlay<?>) map.mv.getOverlays().get(0);
		assertEquals(3, stores.size());
		assertEquals("2", stores.getItem(1).getTitle());
		assertEquals(37495112, stores.getItem(1).getPoint().getLatitudeE6());
		assertEquals(127027301, stores.getItem(1).getPoint().getLongitudeE6());

		ListView list = map.findViewById(R.id.list);
		ListAdapter rows = list.getAdapter();
		assertEquals(3, rows.getCount());
		View row = rows.getView(2, null, list);
		assertEquals("3", ((TextView) row.findViewById(R.id.lst_img)).getText().toString());
		assertEquals("[Shoes]", ((TextView) row.findViewById(R.id.lst_cate)).getText().toString());
		assertEquals("Sneaker Lab & Co", ((TextView) row.findViewById(R.id.lst_cname)).getText().toString());
		assertEquals("Seocho-daero 77, Seoul", ((TextView) row.findViewById(R.id.lst_addr)).getText().toString());
		// The adapter item is the store's name string, not the row view.
		assertEquals("카페 아로마", rows.getItem(0));

		// Clicking row 1's item view must start DetailView with that store's biznum as the extra.
		rows.getView(1, null, list).findViewById(R.id.lst_item).performClick();
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(DetailView.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002", detail.getStringExtra("biznum"));
		DetailView page = Robolectric.buildActivity(DetailView.class, detail).setup().get();
		assertEquals("http://m.example/detail.aspx?biznum=1002",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void nextFixWithNoStoreNearReplacesMarkersAndEmptiesListAndNoServiceStillCentres() {
		// The second fix lands on the same activity, at a point where the service returns no
		// store.
		MapTool map = fix(fix(37.4979, 127.0276), 33.4996, 126.5312);
		assertEquals(33499600, map.mv.getMapCenter().getLatitudeE6());
		// Only one child is left, so the old position marker was replaced, not added to.
		assertEquals(1, map.mv.getChildCount());
		assertMarkedAt(map.mv, 33499600, 126531200);
		// There is still one overlay, now holding no items, and the list is empty too.
		assertEquals(1, map.mv.getOverlays().size());
		assertEquals(0, ((ItemizedOverlay<?>) map.mv.getOverlays().get(0)).size());
		assertEquals(0, ((ListView) map.findViewById(R.id.list)).getAdapter().getCount());

		// The proxy now points at port 1, where the request is expected to fail to connect.
		// Centring and marking must still happen.
		System.setProperty("http.proxyPort", "1");
		try {
			MapTool offline = fix(37.4979, 127.0276);
			assertEquals(37497900, offline.mv.getMapCenter().getLatitudeE6());
			assertMarkedAt(offline.mv, 37497900, 127027600);
		} finally {
			// Restoring the port in finally keeps later tests using the service even if an
			// assertion above fails.
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void menuSwitchesMapSatelliteAndStreetView() {
		MapTool map = Robolectric.buildActivity(MapTool.class).setup().get();
		// RoboMenu lets the test build and select items directly: item 0 turns satellite off, item
		// 1 turns it on, and item 2 turns on street view.
		Menu menu = new RoboMenu(map);
		map.onCreateOptionsMenu(menu);
		assertEquals("위성", menu.getItem(1).getTitle().toString());
		map.onOptionsItemSelected(menu.getItem(1));
		assertTrue(map.mv.isSatellite());
		map.onOptionsItemSelected(menu.getItem(0));
		assertFalse(map.mv.isSatellite());
		map.onOptionsItemSelected(menu.getItem(2));
		assertTrue(map.mv.isStreetView());
	}

	@Test
	public void setBrandMarksThePoint() {
		MapTool map = Robolectric.buildActivity(MapTool.class).setup().get();
		map.setBrand(new GeoPoint(37500000, 127030000));
		assertMarkedAt(map.mv, 37500000, 127030000);
	}

	@Test
	public void arrayJoinPutsGlueOnlyBetween() {
		// The glue goes only between elements: one element gives it back unchanged, and an empty
		// array gives "".
		assertEquals("a|b|c", MapTool.arrayJoin("|", new String[] {"a", "b", "c"}));
		assertEquals("a", MapTool.arrayJoin("|", new String[] {"a"}));
		assertEquals("", MapTool.arrayJoin("|", new String[0]));
	}
}
