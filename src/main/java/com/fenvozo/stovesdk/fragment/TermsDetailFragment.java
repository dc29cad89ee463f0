/*
 * Shows one term's page in a WebView inside the shared fragment_webview layout, with its four
 * browser navigation buttons hidden and the given title set. The close button either finishes the
 * hosting activity (standalone) or pops the back stack. Popping relies on the fragment having been
 * shown through a back-stack transaction, as replaceFragment does.
 */
package com.fenvozo.stovesdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.utils.S;

/**
 * Shows one term's page under its title. Closing it goes back to the screen it was opened from,
 * or, when it is the whole screen (standalone), ends that screen.
 */
public class TermsDetailFragment extends StoveCoreFragment {
	private final String mTitle;
	private final String mUrl;
	private final boolean mIsStandalone;

	public TermsDetailFragment(String title, String url, boolean isStandalone) {
		mTitle = title;
		mUrl = url;
		mIsStandalone = isStandalone;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(S.getLayoutId(getActivity(), "fragment_webview"), container, false);
		// All four ids must exist in the layout; a null from findViewById would throw here.
		for (String navigation : new String[] { "ib_back", "ib_forward", "ib_home", "ib_refresh" }) {
			view.findViewById(S.getIdsId(getActivity(), navigation)).setVisibility(View.GONE);
		}
		((TextView) view.findViewById(S.getIdsId(getActivity(), "tv_title"))).setText(mTitle);
		view.findViewById(S.getIdsId(getActivity(), "ib_close")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsStandalone) {
					finish();
				} else {
					// Pops the last back-stack transaction, bringing back the screen that this
					// fragment replaced; the pop runs asynchronously.
					getFragmentManager().popBackStack();
				}
			}
		});

		WebView webView = view.findViewById(S.getIdsId(getActivity(), "webview"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(mUrl);
		return view;
	}
}
