/*
 * Checks the cross-promotion adapter end to end. It fills each card's game name, records each
 * thumbnail and link as extras keyed by the card's key, and loads thumbnails over HTTP. A card's
 * click opens its link in a VIEW intent only when the link is set. A loopback HTTP server serves
 * the thumbnail images.
 */
package com.fenvozo.stovesdk.control.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.test.StoveTestBase;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class CrossPromotionAdapterTest extends StoveTestBase {

	/**
	 * Builds a LoaderInfo from a key and JSON text; the key prefixes that card's extras, as in
	 * "first#gotoUrl".
	 */
	private static LoaderInfo card(String key, String json) {
		return new LoaderInfo(key, JsonParser.parseString(json).getAsJsonObject());
	}

	@Test
	public void eachCardShowsItsGameLoadsItsThumbnailAndOpensItsLink() throws Exception {
		// The relative path resolves against the working directory, so the test must run from the
		// module root.
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable-mdpi/ic_launcher.png"));
		// Port 0 lets the system pick a free port; the real port is read back to build the
		// thumbnail URLs.
		HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Every path answers with the same PNG, so both thumbnails decode.
		images.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		images.start();
		String thumbnail = "http://127.0.0.1:" + images.getAddress().getPort() + "/thumb/";

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<LoaderInfo> items = new ArrayList<>();
		items.add(card("first", "{\"game_name\":\"Sky Arena\",\"thumbnail_img\":\"" + thumbnail + "1.png\",\"link\":\"https://games.gamehub.example/sky\"}"));
		// A null link means a click on this card starts nothing.
		items.add(card("second", "{\"game_name\":\"Deep Quest\",\"thumbnail_img\":\"" + thumbnail + "2.png\",\"link\":null}"));
		CrossPromotionAdapter<LoaderInfo> adapter = new CrossPromotionAdapter<>(activity, S.getLayoutId(activity, "item_cross_promotion"), items);
		ListView list = new ListView(activity);
		View first = adapter.getView(0, null, list);
		View second = adapter.getView(1, null, list);

		assertEquals("Sky Arena", ((TextView) first.findViewById(S.getIdsId(activity, "gameName"))).getText().toString());
		assertEquals("Deep Quest", ((TextView) second.findViewById(S.getIdsId(activity, "gameName"))).getText().toString());
		assertEquals(thumbnail + "1.png", adapter.getExtra("first#displayImageUrl"));
		assertEquals(thumbnail + "2.png", adapter.getExtra("second#displayImageUrl"));
		assertEquals("https://games.gamehub.example/sky", adapter.getExtra("first#gotoUrl"));
		assertNull(adapter.getExtra("second#gotoUrl"));

		ImageView firstImage = (ImageView) first.findViewById(S.getIdsId(activity, "cardImage"));
		ImageView secondImage = (ImageView) second.findViewById(S.getIdsId(activity, "cardImage"));
		// Images load asynchronously, so the test waits until both image views have a drawable
		// before stopping the server.
		waitFor(() -> firstImage.getDrawable() != null && secondImage.getDrawable() != null);
		images.stop(0);

		// This card is clicked first so that a null result can't be hidden by the intent the first
		// card would start.
		second.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		first.performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("https://games.gamehub.example/sky", open.getDataString());
	}
}
