/*
 * Binds one cross-promotion card per slider item. For each item, viewImpl takes the card image and
 * name views from the item layout and registers the image view on the item. It then copies the
 * game name, the thumbnail address and an optional link from the item's JSON into the adapter's
 * shared extras map, under keys prefixed by the item's load key. getTargetView later returns the
 * image view that viewImpl registered for a position.
 */
package com.fenvozo.stovesdk.control.slider;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenvozo.stovesdkcore.utils.S;

import java.util.List;

public class CrossPromotionAdapter<T extends LoaderInfo> extends ImageSliderAdapter<T> {

	private final Context mContext;
	
	public CrossPromotionAdapter(Context context, int resId, List<T> items) {
		super(context, resId, items);
		
		mContext = context;
	}

	@Override
	protected void viewImpl(T item, View view) {
		// Both views are looked up by resource name through S, so the item layout passed as resId
		// must define ids named cardImage and gameName.
		ImageView cardImage = view.findViewById(S.getIdsId(mContext, "cardImage"));
		TextView gameName = view.findViewById(S.getIdsId(mContext, "gameName"));
		
		item.setTargetView(cardImage);

		// Gson's get returns null for a missing member, so game_name and thumbnail_img must exist
		// here. The link is guarded against both absence and an explicit JSON null.
		JsonObject obj = item.getTargetInfo();
		extras.put(item.getLoadKey() + "#displayGameName", obj.get("game_name").getAsString());
		extras.put(item.getLoadKey() + "#displayImageUrl", obj.get("thumbnail_img").getAsString());
		if (obj.get("link") != null && !obj.get("link").isJsonNull()) {
			extras.put(item.getLoadKey() + "#gotoUrl", obj.get("link").getAsString());
		}
		
		// The name is read back from extras under the same key it was just stored under, so the
		// label shows this item's game_name.
		String displayGameName = (String) this.getExtra(item.getLoadKey() + "#displayGameName");
		
		gameName.setText(displayGameName); 
	}
	
	@Override
	public ImageView getTargetView(int position) {
		T item = getItem(position);
		return item.getTargetView();
	}
	
}
