/*
 * Runs a password change for a signed-in user inside a WebView and reports the outcome through the
 * login notifier. When the view is created, the fragment first asks the server for a web token,
 * sending the stored access token. It then loads the change page with that token and the device
 * language in the query string. The WebView client watches the URLs the page navigates to and
 * records the outcome in mStep. The close button reads mStep to decide whether to report success,
 * log out and report failure, or ask the user whether to continue. onDetach tears down the WebView
 * and cancels any pending token request.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenvozo.messenger.manager.RequestManager;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePasswdFragment extends StoveCoreFragment {

    /**
     * Also used as the Volley request tag, so onDetach can cancel this fragment's requests by it.
     */
    private final String TAG = ChangePasswdFragment.class.getSimpleName();

    /**
     * Caller's request id, passed back in every login notification so the caller can match the
     * result; it stays null when no arguments were given.
     */
    private String mRequestId;
    private WebView mWvContents;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRequestId = getArguments().getString("palmple_requestid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                S.getLayoutId(getActivity(), "fragment_webview"), container, false);

        // Only the close button stays usable, so the user cannot navigate away from the change
        // page inside the WebView.
        view.findViewById(S.getIdsId(getActivity(), "ib_back")).setVisibility(View.GONE);
        view.findViewById(S.getIdsId(getActivity(), "ib_forward")).setVisibility(View.GONE);
        view.findViewById(S.getIdsId(getActivity(), "ib_home")).setVisibility(View.GONE);
        view.findViewById(S.getIdsId(getActivity(), "ib_refresh")).setVisibility(View.GONE);
        view.findViewById(S.getIdsId(getActivity(), "ib_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mStep only moves off INIT once a navigated URL matches one of the markers in
                // MyWebViewClient.
                switch (mStep) {
                    case INIT:
                        // While unfinished, closing asks first: "continue" just dismisses the
                        // dialog and leaves the page open, while "close" counts as a failed
                        // change.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(S.getStringId(getActivity(), "common_alert_notice_mustpass"));
                        builder.setPositiveButton(S.getStringId(getActivity(), "common_alert_notice_mustpass_button_continue"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        });
                        builder.setNegativeButton(S.getStringId(getActivity(), "common_alert_notice_mustpass_button_close"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Stove.logout(getActivity());
                                StoveNotifier.notifyLogin(new LoginModel(mRequestId, -1, "Fail"));
                                finish();
                            }
                        });
                        builder.show();
                        break;
                    case SUCCESS:
                        // Code 0 with "Success" marks a completed change; both failure paths send
                        // -1 with "Fail" and log the user out first.
                        StoveNotifier.notifyLogin(getContext(), mRequestId, 0, "Success");
                        finish();
                        break;
                    case FAIL:
                        Stove.logout(getActivity());
                        StoveNotifier.notifyLogin(new LoginModel(mRequestId, -1, "Fail"));
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });

        mWvContents = view.findViewById(S.getIdsId(getActivity(), "webview"));

        WebSettings ws = mWvContents.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setBuiltInZoomControls(false);
        ws.setUseWideViewPort(true);
        // No cache, so each visit fetches a fresh page for the new one-time token.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWvContents.setWebViewClient(new MyWebViewClient());
        mWvContents.setWebChromeClient(new CustomWebChromeClient());

        // The page URL is passed on, but what gets requested first is the token endpoint; the
        // WebView only loads once that token comes back.
        goUrl(StoveURL.STOVE_SERVER_API_AUTH_CHANGE_PASSWD);

        return view;
    }

    private void goUrl(final String url) {
        StoveProgress.createProgressBar(getActivity(), true);
        // The token request and the page load both carry the access token as the Authorization
        // header; getHeaders below supplies it for the Volley request.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.GET, StoveURL.STOVE_SERVER_API_AUTH_ACCESS_TOKEN, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The progress bar is removed on every response, but the page loads only
                        // on return_code 0; any other code leaves the WebView blank with no
                        // message.
                        StoveProgress.destroyProgressBar();
                        if (response.optInt("return_code") == 0) {
                            // For example, with token "abc" and locale en_US this appends
                            // "?token=abc&lang=en_us" to the page URL.
                            StringBuilder sbUrl = new StringBuilder(url);
                            sbUrl.append("?token=").append(response.optString("token"));
                            sbUrl.append("&lang=").append(getContext().getResources().getConfiguration().locale.toString().toLowerCase());

                            HashMap<String, String> heads = new HashMap<String, String>();
                            heads.put("Authorization", Stove.getAccessToken(getActivity()));

                            mWvContents.loadUrl(sbUrl.toString(), heads);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StoveProgress.destroyProgressBar();
                StoveLogger.e(TAG, "Web Access Token Error...", error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", Stove.getAccessToken(getActivity()));
                return headers;
            }
        };
        // The tag lets cancelAll(TAG) in onDetach drop this request if the fragment goes away
        // before the reply arrives.
        jsObjRequest.setTag(TAG);
        RequestManager.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
    }

    /**
     * Outcome of the change, set only by URL markers and read by the close button; it starts at
     * INIT for every new fragment.
     */
    private Step mStep = Step.INIT;

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Matching is by substring anywhere in the URL, so a marker in the query string counts
            // too. The later match wins if the page navigates more than once.
            if (url.contains("modify_password_complete")) {
                mStep = Step.SUCCESS;
            } else if (url.contains("modify_password_fail")) {
                mStep = Step.FAIL;
            }
            // Returns the default handling, so the WebView still loads the marker page after the
            // step is recorded.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start shows a progress bar, and onPageFinished removes it.
            StoveProgress.createProgressBar(getActivity(), true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            StoveProgress.destroyProgressBar();
        }
    }

    /**
     * Each override returns the platform's default handling of JavaScript alert, confirm and
     * prompt dialogs.
     */
    private class CustomWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    /**
     * INIT until the page signals an outcome, then SUCCESS or FAIL.
     */
    private enum Step {
        INIT, SUCCESS, FAIL
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDetach() {
        // The WebView is destroyed and the field nulled, so later uses of mWvContents must check
        // for null.
        if (mWvContents != null) {
            mWvContents.destroyDrawingCache();
            mWvContents.destroy();
            mWvContents = null;
        }

        // Cancels a pending token request, whose answer would load into the destroyed WebView, and
        // clears any progress bar still showing from it or from a page load.
        RequestManager.getInstance(getActivity()).cancelAll(TAG);
        StoveProgress.destroyProgressBar();

        super.onDetach();
    }
}
