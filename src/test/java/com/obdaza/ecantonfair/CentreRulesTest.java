/*
 * Checks the centre's news and industry pages against server data the seed file does not cover,
 * reusing CentreTest's helpers through an instance of its own. serveChangedData edits a copy of
 * the seed JSON and starts a second FairServer on a free port that reads it. The app's HTTP is
 * then sent there by changing http.proxyPort. The @After method points the proxy back at the
 * shared server and stops the second one. The other test points the proxy at a port where nothing
 * listens.
 */
package com.obdaza.ecantonfair;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdaza.ecantonfair.product.NewProductCentreActivity;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import server.FairServer;

/** The rules under the centre's two pages: what the server's lists leave out, and a server out of reach. */
public class CentreRulesTest extends FairTestBase {
	private final CentreTest centre = new CentreTest();
	private FairServer other;

	/** Points the proxy at a second stand-in seeded from a copy of the seed data with these changes. */
	private void serveChangedData() throws IOException {
		JsonObject data = JsonParser.parseString(Files.readString(Paths.get("stubs/server/data.json"))).getAsJsonObject();
		// no banners for the two pages (sid 0)
		for (Iterator<JsonElement> i = data.getAsJsonArray("banners").iterator(); i.hasNext();) {
			if (i.next().getAsJsonObject().get("sid").getAsInt() == 0) {
				i.remove();
			}
		}
		// nothing new and no news in phase 2
		for (JsonElement p : data.getAsJsonArray("products")) {
			// An industry's phase is its id divided by 100; for example, 203 is in phase 2.
			if (p.getAsJsonObject().get("industryId").getAsInt() / 100 == 2) {
				p.getAsJsonObject().addProperty("newProduct", false);
			}
		}
		JsonArray news = data.getAsJsonArray("news");
		for (Iterator<JsonElement> i = news.iterator(); i.hasNext();) {
			if (i.next().getAsJsonObject().get("industryId").getAsInt() / 100 == 2) {
				i.remove();
			}
		}
		// the server files Toys & Games (302) under phase 1, where the app has no such industry
		for (JsonElement industry : data.getAsJsonArray("industries")) {
			if (industry.getAsJsonObject().get("id").getAsInt() == 302) {
				industry.getAsJsonObject().addProperty("phase", 1);
			}
		}
		// The edited data and the picture file sit together in one new temporary directory.
		Path dir = Files.createTempDirectory("centre-data");
		Files.writeString(dir.resolve("data.json"), data.toString());
		Files.copy(Paths.get("stubs/server/placeholder.png"), dir.resolve("placeholder.png"));
		// Set only around FairServer.start and cleared in finally, so later starts do not pick up
		// this data even if this one throws.
		System.setProperty("fair.data", dir.resolve("data.json").toString());
		try {
			// Port 0 lets the system choose a free port, which is read back through port().
			other = FairServer.start(0);
		} finally {
			System.clearProperty("fair.data");
		}
		System.setProperty("http.proxyPort", String.valueOf(other.port()));
	}

	@After
	public void backToSeedServer() {
		// Runs after every test, including one that failed before serveChangedData finished.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// Null when no second server was started.
		if (other != null) {
			other.stop();
		}
	}

	@Test
	public void noBannersHideTheFrameAndOnlyIndustriesListedInTheirOwnPhaseAppear() throws IOException {
		serveChangedData();
		centre.start();
		for (int page : new int[] { CentreTest.NEWS, CentreTest.INDUSTRY }) {
			// With no banners the frame is hidden and no page dots are made.
			assertEquals(View.GONE, centre.page(page).findViewById(R.id.fl_viewpager).getVisibility());
			assertEquals(0, ((ViewGroup) centre.page(page).findViewById(R.id.ll_point)).getChildCount());
		}
		// Phase 2 has no header, since nothing in it is new and it has no news; Toys & Games
		// appears in neither list.
		assertEquals(Arrays.asList("Phase 1 Apr 15 – Apr 19", "Hardware & Tools 0/0", "Fuel & Chemicals 2/2", "Consumer Goods 3/3",
				"Food 4/4", "Phase 3 May 1 – May 5", "Handicrafts 3/3", "Jewelry & Diamonds 4/4"), centre.shown(CentreTest.INDUSTRY));
		assertEquals(Arrays.asList("Phase 1 Apr 15 – Apr 19", "Hardware & Tools 0/0", "Resources & Minerals 1/1", "Food 4/4",
				"Medical & Health 5/5", "Phase 3 May 1 – May 5", "Recycled Materials 0/0", "Others 5/5"), centre.shown(CentreTest.NEWS));
	}

	@Test
	public void unreachableServerShowsTheErrorAndLeavesBothPagesEmpty() throws IOException {
		int closed;
		// The socket closes on leaving the block, so nothing listens on that port and connections
		// are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(closed));
		// Built here instead of through centre.start(), and assigned so that centre's page helpers
		// read this screen.
		centre.centre = Robolectric.buildActivity(NewProductCentreActivity.class).setup().get();
		String error = centre.centre.getString(R.string.error_101);
		idleUntil(() -> error.equals(toastText()));
		// Extra idle time lets any late work show up before the pages are checked.
		CentreTest.idle(1000);
		for (int page : new int[] { CentreTest.NEWS, CentreTest.INDUSTRY }) {
			// Neither page may show phase rows or page dots.
			assertEquals(0, centre.phases(page).getChildCount());
			assertEquals(0, ((ViewGroup) centre.page(page).findViewById(R.id.ll_point)).getChildCount());
		}
	}
}
