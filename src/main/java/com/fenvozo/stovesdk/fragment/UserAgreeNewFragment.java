/*
 * Shows a terms-of-agreement screen: it fetches the terms that apply to this app, lets the user
 * tick each one, and on the start button either saves the agreements, joins a member or guest
 * account, or logs in a saved guest. layoutInit draws a frame for the current orientation, with a
 * title, a body area, a start button and a hidden alert bar, and then fills the body once the term
 * list is known. One or two terms get hand-placed checkboxes with web views, while three or more
 * go into a ListView backed by TermsAdapter. The TermModel objects kept in mTermList carry each
 * agree flag, so rebuilding the views after a rotation restores the ticks and does not fetch the
 * terms again. The button that starts the game is enabled once every term is agreed, and the flow
 * it runs depends on the screen number read from the arguments.
 */
package com.fenvozo.stovesdk.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.fenvozo.messenger.manager.RequestManager;
import com.fenvozo.stovesdk.StoveUI;
import com.fenvozo.stovesdk.adapter.TermsAdapter;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveFile;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.AutoLoginResult;
import com.fenvozo.stovesdkcore.models.FbAccountInfo;
import com.fenvozo.stovesdkcore.models.NoticeInfo;
import com.fenvozo.stovesdkcore.models.TermAgreeModel;
import com.fenvozo.stovesdkcore.models.TermModel;
import com.fenvozo.stovesdkcore.models.UpdateInfo;
import com.fenvozo.stovesdkcore.models.UserInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.AnalysisWrapper;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAgreeNewFragment extends StoveCoreFragment implements View.OnClickListener {
    /**
     * Serves both as the log tag and as the tag set on each request this class queues, so onDetach
     * can cancel all of them in one call.
     */
    private final String TAG = UserAgreeNewFragment.class.getName();

    /**
     * Built in onCreate from a pattern held in string resources, so the date shown in the consent
     * alert follows the localized format rather than a fixed one.
     */
    private SimpleDateFormat mDateFormat;
    /**
     * Taken from the hosting activity's intent in onCreateView and handed to the login
     * notifications and to the guest join and login calls as the caller's request id.
     */
    private String mRequestId;
    /**
     * Filled from company_name in the terms response; when that key is absent optString yields an
     * empty string, and showTermAgreeAlert then falls back to the app label.
     */
    private String mCompanyName;

    private ImageLoader mLoader;
    
    /**
     * Reassigned by every drawLandscapeLayout or drawPortraitLayout call, so after a rotation this
     * field and the button and alert fields below point at the new views, and listeners made
     * before the rotation act on the current screen.
     */
    private RelativeLayout layoutBody;
    /**
     * Starts disabled in both layouts; checkTermsAgree and the adapter's onAllAgreement callback
     * are what enable it.
     */
    private Button btGameStart;

    /**
     * Created once in onCreate and handed the term list again on each rebuild, so the same adapter
     * instance serves every orientation.
     */
    private TermsAdapter mAdapter;

    /**
     * Hidden bar in the overlay layer that showTermAgreeAnimation fills with text and slides in
     * and out.
     */
    private TextView tvTermAgreeAlert;

    /**
     * Null until the first layoutInit, which sets it to an empty list before fetching; the fetch's
     * success callback then replaces it with the parsed list.
     */
    private ArrayList<TermModel> mTermList = null;

    /**
     * This screen number picks the start-game flow in btnClickStartGame. The default is
     * SUI_SMS_AGREE when the arguments do not supply uiID.
     */
    private int mUIID = StoveUI.SUI_SMS_AGREE;

    /**
     * Term flag from the arguments: 1 sends flag 1 in the terms URL, and any other value sends
     * flag 2.
     */
    private int termFlag = 1;

    public UserAgreeNewFragment() { }

    public UserAgreeNewFragment(int num) {
        StoveLogger.i(TAG, ">>>>>>>>>>>>>>>>>>>>>> NUM : " + num);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SimpleDateFormat built this way uses the default locale, and the pattern itself comes
        // from a string resource.
        mDateFormat = new SimpleDateFormat(getString(S.getStringId(getContext(), "useragree_date_format")));

        mLoader = RequestManager.getInstance(getContext()).getImageLoader();

        // Arguments are optional; a missing key keeps the field's default screen number and term
        // flag 1.
        if (getArguments() != null) {
            if (getArguments().containsKey("uiID")) {
                mUIID = getArguments().getInt("uiID");
            }

            if (getArguments().containsKey("stove_term_type")) {
                termFlag = getArguments().getInt("stove_term_type");
            }
        }

        // createTermsLayoutOther also creates the adapter when it is still null, so either path
        // leaves one shared instance.
        if (mAdapter == null) {
            mAdapter = new TermsAdapter(getActivity(), getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getStringExtra returns null when the extra is absent, so mRequestId can stay null and is
        // passed on as null.
        if (getActivity().getIntent() != null) {
            mRequestId = getActivity().getIntent().getStringExtra("palmple_requestid");
        }

        // A bare FrameLayout is returned as the root so that onConfigurationChanged can clear it
        // and rebuild the content inside the same root view.
        FrameLayout flBaseLayout = new FrameLayout(getActivity());

        layoutInit(flBaseLayout);

        return flBaseLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reached when the host activity handles the configuration change itself instead of being
        // recreated; the views are rebuilt in place for the new orientation.
        populateViewForOrientation((FrameLayout) getView());
    }

    @Override
    public void onDetach() {
        // Answers still on their way would reach a screen that is gone.
        RequestManager.getInstance(getActivity()).cancelAll(TAG);
        // Cancelled Volley requests never reach their listeners, so a progress bar shown by one of
        // them would otherwise stay on screen.
        StoveProgress.destroyProgressBar();
        super.onDetach();
    }

    private void populateViewForOrientation(FrameLayout viewGroup) {
        // removeAllViewsInLayout drops the old frame without requesting a separate layout pass;
        // layoutInit then adds a new frame sized for the current orientation.
        viewGroup.removeAllViewsInLayout();

        layoutInit(viewGroup);
    }

    /**
     * Draws the frame and then fills layoutBody according to the term count: one or two terms get
     * per-orientation builders, three or more use the list adapter, and zero leaves the body empty
     * with the start button disabled.
     */
    private void layoutInit(FrameLayout v) {
        if (isNowLandscape()) {
            drawLandscapeLayout(v);
        } else {
            drawPortraitLayout(v);
        }

        if (mTermList == null) {
            // Set before the request is sent, so a rotation while the fetch is still running takes
            // the else branch with size 0 and draws no terms yet instead of starting a second
            // fetch.
            mTermList = new ArrayList<>();
            requestMemberGetTerms(new OnAgreementListener() {
                @Override
                public void onAgreement(boolean isSuccess, ArrayList<TermModel> termList) {
                    // The answer can arrive after a rotation, so this reads the current layoutBody
                    // and orientation rather than the ones in place when the request was sent. A
                    // non-zero return_code or a parse error reports failure with code -1 and
                    // closes the screen.
                    if (isSuccess && termList != null) {
                        UserAgreeNewFragment.this.mTermList = termList;

                        // The parsed terms all start unagreed, so the button is reset to its
                        // disabled agree state before the terms are drawn.
                        btGameStart.setEnabled(false);
                        btGameStart.setText(S.getStringId(getContext(), "useragree_ui_button_agree"));

                        if (termList.size() == 0) {

                        } else if (termList.size() == 1) {
                            if (isNowLandscape()) {
                                createTermsLandscapeOne(layoutBody, termList);
                            } else {
                                createTermsPortraitOne(layoutBody, termList);
                            }
                        } else if (termList.size() == 2) {
                            if (isNowLandscape()) {
                                createTermsLandscapeTwo(layoutBody, termList);
                            } else {
                                createTermsPortraitTwo(layoutBody, termList);
                            }
                        } else {
                            createTermsLayoutOther(layoutBody, termList);
                        }
                    } else {
                        StoveNotifier.notifyLogin(getContext(), mRequestId, -1, "Fail");
                        finish();
                    }
                }
            });
        } else {
            // Rebuild path: each builder reads the flags already stored in mTermList, so the
            // checkboxes come back in the state the user left them.
            if (mTermList.size() == 0) {

            } else if (mTermList.size() == 1) {
                if (isNowLandscape()) {
                    createTermsLandscapeOne(layoutBody, mTermList);
                } else {
                    createTermsPortraitOne(layoutBody, mTermList);
                }
            } else if (mTermList.size() == 2) {
                if (isNowLandscape()) {
                    createTermsLandscapeTwo(layoutBody, mTermList);
                } else {
                    createTermsPortraitTwo(layoutBody, mTermList);
                }
            } else {
                createTermsLayoutOther(layoutBody, mTermList);
            }
        }
    }


    private void drawLandscapeLayout(FrameLayout root) {

        RelativeLayout rlBackground = new RelativeLayout(getActivity());
        // The dimmed backdrop takes the display's full pixel width and height and is centered in
        // the root frame.
        setLayoutSize(rlBackground, true);
        rlBackground.setBackgroundColor(Color.parseColor("#33000000"));
        rlBackground.setGravity(Gravity.CENTER);

        // The addView calls below place children in this 640 by 360 grid; the card spans x 55 to
        // 585, which leaves 55 units on each side, and y 20 to 340.
        ScalableLayout parentView = new ScalableLayout(getContext(), 640, 360);

        FrameLayout bodyLayout = new FrameLayout(getContext());
        bodyLayout.setBackgroundResource(S.getDrawableId(getContext(), "bg_card"));
        parentView.addView(bodyLayout, 55, 20, 530, 320);

        // Title
        TextView tvTitle = new TextView(getContext());
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(S.getString(getContext(), "useragree_ui_text_agree"));
        tvTitle.setTextColor(Color.parseColor("#333333"));
        // Inside the card's 20 to 340 span, the title takes 20 to 65, the separator 65 to 67, the
        // body 67 to 281 and the button 291 to 334.
        parentView.addView(tvTitle, 55, 20, 530, 45);
        parentView.setScale_TextSize(tvTitle, 17);

        View vSeparator1 = new View(getContext());
        vSeparator1.setBackgroundColor(Color.parseColor("#ECECEC"));
        parentView.addView(vSeparator1, 55, 65, 530, 2);

        // Body
        layoutBody = new RelativeLayout(getContext());
        // Left empty here; the term builders add their content to it once the term list is known.
        parentView.addView(layoutBody, 55, 67, 530, 214);

        // Game Start Button
        btGameStart = new Button(getContext());
        btGameStart.setTextColor(Color.WHITE);
        btGameStart.setBackgroundResource(S.getDrawableId(getContext(), "selector_btn_game_start"));
        btGameStart.setOnClickListener(this);
        // Disabled from the start, so the button cannot be pressed before any terms are shown or
        // agreed.
        btGameStart.setEnabled(false);
        btGameStart.setText(S.getStringId(getContext(), "useragree_ui_button_agree"));
        parentView.addView(btGameStart, 200, 291, 240, 43);
        parentView.setScale_TextSize(btGameStart, 16);

        // A second full-width grid stacked over the card in the root frame, so the alert bar sits
        // at the top edge of the screen rather than inside the card.
        ScalableLayout alertView = new ScalableLayout(getContext(), 640, 360);
        tvTermAgreeAlert = new TextView(getContext());
        tvTermAgreeAlert.setGravity(Gravity.CENTER);
        tvTermAgreeAlert.setTextColor(Color.WHITE);
        tvTermAgreeAlert.setBackgroundColor(Color.parseColor("#23252c"));
        tvTermAgreeAlert.setAlpha(0.9f);
        tvTermAgreeAlert.setVisibility(View.GONE);
        alertView.addView(tvTermAgreeAlert, 0, 0, 640, 40);
        alertView.setScale_TextSize(tvTermAgreeAlert, 13);

        rlBackground.addView(parentView);

        // The alert layer is added after the backdrop so that the frame draws it above the dimmed
        // card.
        root.addView(rlBackground);
        root.addView(alertView);
    }

    private void drawPortraitLayout(FrameLayout root) {

        RelativeLayout rlBackground = new RelativeLayout(getActivity());
        setLayoutSize(rlBackground, false);
        rlBackground.setBackgroundColor(Color.parseColor("#33000000"));
        rlBackground.setGravity(Gravity.CENTER);

        // The portrait grid is 360 by 640. The card spans x 20 to 340 and y 80 to 560, with the
        // title at 80 to 125, the separator at 125 to 127, the body at 127 to 501 and the button
        // at 511 to 554.
        ScalableLayout parentView = new ScalableLayout(getContext(), 360, 640);

        FrameLayout bodyLayout = new FrameLayout(getContext());
        bodyLayout.setBackgroundResource(S.getDrawableId(getContext(), "bg_card"));
        parentView.addView(bodyLayout, 20, 80, 320, 480);

        // Title
        TextView tvTitle = new TextView(getContext());
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(S.getString(getContext(), "useragree_ui_text_agree"));
        tvTitle.setTextColor(Color.parseColor("#333333"));
        parentView.addView(tvTitle, 20, 80, 320, 45);
        parentView.setScale_TextSize(tvTitle, 17);

        View vSeparator1 = new View(getContext());
        vSeparator1.setBackgroundColor(Color.parseColor("#ECECEC"));
        parentView.addView(vSeparator1, 20, 125, 320, 2);

        // Body
        layoutBody = new RelativeLayout(getContext());
        parentView.addView(layoutBody, 20, 127, 320, 374);

        // Game Start Button
        btGameStart = new Button(getContext());
        btGameStart.setTextColor(Color.WHITE);
        btGameStart.setBackgroundResource(S.getDrawableId(getContext(), "selector_btn_game_start"));
        btGameStart.setOnClickListener(this);
        btGameStart.setEnabled(false);
        btGameStart.setText(S.getStringId(getContext(), "useragree_ui_button_agree"));
        parentView.addView(btGameStart, 28, 511, 304, 43);
        parentView.setScale_TextSize(btGameStart, 16);

        // The portrait alert layer uses a 400 by 640 grid with a 60-unit bar, unlike the 640 by
        // 360 grid and 40-unit bar used in landscape.
        ScalableLayout alertView = new ScalableLayout(getContext(), 400, 640);
        tvTermAgreeAlert = new TextView(getContext());
        tvTermAgreeAlert.setGravity(Gravity.CENTER);
        tvTermAgreeAlert.setTextColor(Color.WHITE);
        tvTermAgreeAlert.setBackgroundColor(Color.parseColor("#23252c"));
        tvTermAgreeAlert.setAlpha(0.9f);
        tvTermAgreeAlert.setVisibility(View.GONE);
        alertView.addView(tvTermAgreeAlert, 0, 0, 400, 60);
        alertView.setScale_TextSize(tvTermAgreeAlert, 13);

        rlBackground.addView(parentView);

        root.addView(rlBackground);
        root.addView(alertView);
    }

    /**
     * Applies the display's current pixel size through FrameLayout params, which fit here because
     * the backdrop is added to the root FrameLayout.
     */
    private void setLayoutSize(ViewGroup view, boolean isLandscape) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int viewHeight = 0;
        int viewWidth = 0;

        if (isLandscape) {
            viewHeight = metrics.heightPixels;
            viewWidth = metrics.widthPixels;
        } else {
            viewHeight = metrics.heightPixels;
            viewWidth = metrics.widthPixels;
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewWidth, viewHeight, Gravity.CENTER);
        view.setLayoutParams(lp);
    }

    @Override
    protected boolean isNowLandscape() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels > metrics.heightPixels;
    }

    @Override
    public void onClick(View v) {
        // Only the start button registers this listener; the click passes mTermList as it stands
        // at that moment.
        if (v.equals(btGameStart)) {
            btnClickStartGame(mTermList);
        }
    }

    /**
     * One callback shape serves both the fetch and the save: the fetch supplies the sorted list,
     * and the save passes null as the list in both of its outcomes.
     */
    private interface OnAgreementListener {
        void onAgreement(boolean isSuccess, ArrayList<TermModel> termList);
    }

    /**
     * 약관 불러오기
     */
    private void requestMemberGetTerms(final OnAgreementListener listener) {

        // This flag fills the first numeric path segment of the terms URL.
        int flag;
        if (termFlag == 1) {
            flag = 1; // 스토브
        } else {
            flag = 2; // 게임
        }


        // Example: with flag 2 and device language en the URL reads
        // base/2/appVersion/en?market_game_id=id&term_type=0, and the term_type query value is
        // always 0.
        String uriApiMemberGetTerms = String.format("%s/%d/%s/%s?market_game_id=%s&term_type=%d",
                StoveURL.STOVE_SERVER_URL_MEMBER_GET_TERMS, //Path
                flag, // application_id
                StoveUtils.getAppVersion(getContext()), //App_ver
                Locale.getDefault().getLanguage(), // lang
                OnlineSetting.getInstance().getMarketGameId(),
                0);

        // When the adapter reports it has already loaded, the current mTermList is returned at
        // once, with no request and no progress bar.
        if (mAdapter != null && mAdapter.isLoad()) {
            listener.onAgreement(true, mTermList);
        } else {
            // The progress bar shown here is closed in both the response handler and the error
            // handler, and also in onDetach if the fragment leaves first.
            StoveProgress.createProgressBar(getActivity(), true);

            StringRequest request = StoveUtils.newStoveRequest(getContext(), uriApiMemberGetTerms, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    StoveProgress.destroyProgressBar();

                    try {
                        if (listener != null) {
                            JSONObject responseJson = new JSONObject(response);
                            // getInt and getJSONArray throw when their key is missing, and that
                            // exception reaches the catch below, which reports failure with a null
                            // list.
                            int resultCode = responseJson.getInt("return_code");

                            mCompanyName = responseJson.optString("company_name");

                            ArrayList<TermModel> termList = new ArrayList<>();
                            JSONArray termsInfoList = responseJson.getJSONArray("terms_info_list");
                            for (int i = 0; i < termsInfoList.length(); i++) {
                                TermModel termModel = StoveGson.gson.fromJson(termsInfoList.get(i).toString(), TermModel.class);
                                // Every term starts unagreed whatever the server sends, so the
                                // user has to tick each one on this screen.
                                termModel.setAgree(false);

                                //약관 사용여부 "Y"만 추가.
                                if ("Y".equals(termModel.getUse_yn())) {
                                    termList.add(termModel);
                                }
                            }

                            // Sorts ascending by term_type using comparisons rather than
                            // subtraction, so long values cannot overflow an int result.
                            // Collections.sort is stable, so terms of equal type keep the server's
                            // order. Example: types 3, 1, 2 become 1, 2, 3.
                            Collections.sort(termList, new Comparator<TermModel>() {
                                @Override
                                public int compare(TermModel lhs, TermModel rhs) {
                                    long lTermType = lhs.getTerm_type();
                                    long rTermType = rhs.getTerm_type();
                                    return lTermType > rTermType ? 1 : (lTermType < rTermType ? -1 : 0);
                                }
                            });

                            // The parsed list is passed even when return_code is non-zero;
                            // layoutInit treats that case as failure and closes the screen.
                            listener.onAgreement(resultCode == 0, termList);
                        }

                    } catch (JSONException je) {
                        je.printStackTrace();
                        listener.onAgreement(false, null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    StoveProgress.destroyProgressBar();
                    error.printStackTrace();

                    // A network error does not report back to the caller. It shows a dialog that
                    // cannot be cancelled, and its OK button repeats the request with the same
                    // listener, so retrying is the only way forward.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(S.getStringId(getContext(), "common_ui_label_pagetitle"));
                    builder.setMessage(S.getStringId(getContext(), "profilesetting_ui_alert_error_networkerror"));
                    builder.setCancelable(false);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestMemberGetTerms(listener);
                        }
                    });
                    builder.show();
                }
            });
            request.setTag(TAG);
            RequestManager.getInstance(getContext()).addToRequestQueue(request);
        }
    }

    /**
     * 약관 하나일 경우 Landscape
     */
    private void createTermsLandscapeOne(RelativeLayout bodyLayout, final ArrayList<TermModel> termList) {

        // A single term fills the whole body: a checkbox and a bold title share the top row, and a
        // web view of the term's page sits below them in a 530 by 212 grid.
        RelativeLayout.LayoutParams viewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ScalableLayout slBody = new ScalableLayout(getContext(), 530, 212);
        slBody.setLayoutParams(viewParam);
        bodyLayout.addView(slBody);

        // 약관 1
        ToggleButton tbCheckbox1 = new ToggleButton(getContext());
        tbCheckbox1.setTextOff("");
        tbCheckbox1.setTextOn("");
        // The checked state is set before the listener is attached, so restoring it after a
        // rotation does not run the listener or show the alert again.
        tbCheckbox1.setChecked(termList.get(0).isAgree());
        if (termList.get(0).isAgree()) {
            tbCheckbox1.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_on"));
        } else {
            tbCheckbox1.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_off"));
        }
        // Each toggle swaps the check image, writes the flag back into the TermModel, shows the
        // consent alert only for term type 4, and then re-evaluates the start button.
        tbCheckbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_on"));
                } else {
                    buttonView.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_off"));
                }
                // The model is the one held in mTermList, so checkTermsAgree sees the new flag
                // immediately.
                termList.get(0).setAgree(isChecked);

                if (termList.get(0).getTerm_type() == 4) {
                    showTermAgreeAlert(isChecked);
                }

                checkTermsAgree();
            }
        });
        slBody.addView(tbCheckbox1, 20, 15, 24, 24);

        TextView tvTermTitle1 = new TextView(getContext());
        tvTermTitle1.setText(termList.get(0).getTitle());
        tvTermTitle1.setTextColor(Color.parseColor("#333333"));
        tvTermTitle1.setEllipsize(android.text.TextUtils.TruncateAt.END);
        tvTermTitle1.setPaintFlags(tvTermTitle1.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        slBody.addView(tvTermTitle1, 51, 15, 490, 24);
        slBody.setScale_TextSize(tvTermTitle1, 15);

        WebView termWebview1 = new WebView(getContext());
        setWebviewSetting(termWebview1);
        termWebview1.loadUrl(termList.get(0).getTerm_url());

        slBody.addView(termWebview1, 20, 49, 490, 159);

        // Re-checks after drawing so that a rotation with the term already agreed enables the new
        // button, which starts out disabled.
        checkTermsAgree();
    }

    /**
     * 약관 하나일 경우 Portrait
     */
    private void createTermsPortraitOne(RelativeLayout bodyLayout, final ArrayList<TermModel> termList) {

        // Same structure as the landscape case in a 320 by 376 grid, with the web view taking 290
        // by 329 below the title row.
        RelativeLayout.LayoutParams viewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ScalableLayout slBody = new ScalableLayout(getContext(), 320, 376);
        slBody.setLayoutParams(viewParam);
        bodyLayout.addView(slBody);

        // 약관 1
        ToggleButton tbCheckbox1 = new ToggleButton(getContext());
        tbCheckbox1.setTextOff("");
        tbCheckbox1.setTextOn("");
        tbCheckbox1.setChecked(termList.get(0).isAgree());
        if (termList.get(0).isAgree()) {
            tbCheckbox1.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_on"));
        } else {
            tbCheckbox1.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_off"));
        }
        tbCheckbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_on"));
                } else {
                    buttonView.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_off"));
                }
                termList.get(0).setAgree(isChecked);

                if (termList.get(0).getTerm_type() == 4) {
                    showTermAgreeAlert(isChecked);
                }

                checkTermsAgree();
            }
        });
        slBody.addView(tbCheckbox1, 15, 12, 24, 24);

        TextView tvTermTitle1 = new TextView(getContext());
        tvTermTitle1.setText(termList.get(0).getTitle());
        tvTermTitle1.setTextColor(Color.parseColor("#333333"));
        tvTermTitle1.setEllipsize(android.text.TextUtils.TruncateAt.END);
        tvTermTitle1.setPaintFlags(tvTermTitle1.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        slBody.addView(tvTermTitle1, 46, 12, 250, 24);
        slBody.setScale_TextSize(tvTermTitle1, 15);

        WebView termWebview1 = new WebView(getContext());
        setWebviewSetting(termWebview1);
        termWebview1.loadUrl(termList.get(0).getTerm_url());

        slBody.addView(termWebview1, 15, 46, 290, 329);

        checkTermsAgree();
    }

    @Deprecated
    private void requestGameInfo(final ImageView ivGameicon) {
        String url = String.format(StoveURL.STOVE_SERVER_API_GAME_INFO, OnlineSetting.getInstance().getGameId());

        JsonObjectRequest request = StoveUtils.newStoveRequest(getContext(), Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optInt("return_code") == 0) {
                    String iconUrl = response.optString("icon_url");

                    if (!TextUtils.isEmpty(iconUrl)) {
                        mLoader.get(iconUrl, new ImageLoader.ImageListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                StoveLogger.e(TAG, "Image Load Fail...", error);
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer image, boolean isCached) {
                                if (image != null && image.getBitmap() != null) {
                                    ivGameicon.setImageBitmap(image.getBitmap());
                                }
                            }
                        });
                    } else {
                        Glide.with(getContext()).load(S.getDrawableId(getContext(), "ic_launcher")).into(ivGameicon);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Glide.with(getContext()).load(S.getDrawableId(getContext(), "ic_launcher")).into(ivGameicon);
            }
        });
        request.setTag(TAG);
        RequestManager.getInstance(getContext()).addToRequestQueue(request);
    }

    /**
     * 약관 두개일 경우 Landscape
     */
    private void createTermsLandscapeTwo(RelativeLayout bodyLayout, final ArrayList<TermModel> termList) {

        // Two terms are drawn side by side, each column 235 wide: x 20 to 255 and 285 to 520, with
        // a 30-unit gap between them.
        RelativeLayout.LayoutParams viewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ScalableLayout slBody = new ScalableLayout(getContext(), 530, 212);
        slBody.setLayoutParams(viewParam);
        bodyLayout.addView(slBody);

        // 약관 1
        final TermModel termModel1 = termList.get(1);
        ToggleButton tbCheckbox1 = new ToggleButton(getContext());
        tbCheckbox1.setTextOff("");
        tbCheckbox1.setTextOn("");
        tbCheckbox1.setChecked(termModel1.isAgree());
        if (termModel1.isAgree()) {
            tbCheckbox1.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_on"));
        } else {
            tbCheckbox1.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_off"));
        }
        tbCheckbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_on"));
                } else {
                    buttonView.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_off"));
                }
                // Writes through the captured model, the same object stored in mTermList, so the
                // start-button check reflects this tick.
                termModel1.setAgree(isChecked);

                if (termModel1.getTerm_type() == 4) {
                    showTermAgreeAlert(isChecked);
                }

                checkTermsAgree();
            }
        });
        slBody.addView(tbCheckbox1, 20, 15, 24, 24);

        TextView tvTermTitle1 = new TextView(getContext());
        tvTermTitle1.setText(termModel1.getTitle());
        tvTermTitle1.setTextColor(Color.parseColor("#333333"));
        tvTermTitle1.setEllipsize(android.text.TextUtils.TruncateAt.END);
        tvTermTitle1.setPaintFlags(tvTermTitle1.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        slBody.addView(tvTermTitle1, 51, 15, 204, 24);
        slBody.setScale_TextSize(tvTermTitle1, 15);

        WebView termWebview1 = new WebView(getContext());
        setWebviewSetting(termWebview1);
        termWebview1.loadUrl(termModel1.getTerm_url());

        slBody.addView(termWebview1, 20, 49, 235, 159);

        // 약관 2
        final TermModel termModel2 = termList.get(0);
        ToggleButton tbCheckbox2 = new ToggleButton(getContext());
        tbCheckbox2.setTextOff("");
        tbCheckbox2.setTextOn("");
        tbCheckbox2.setChecked(termModel2.isAgree());
        if (termModel2.isAgree()) {
            tbCheckbox2.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_on"));
        } else {
            tbCheckbox2.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_off"));
        }
        tbCheckbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_on"));
                } else {
                    buttonView.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_off"));
                }
                termModel2.setAgree(isChecked);

                if (termModel2.getTerm_type() == 4) {
                    showTermAgreeAlert(isChecked);
                }

                checkTermsAgree();
            }
        });
        slBody.addView(tbCheckbox2, 285, 15, 24, 24);

        TextView tvTermTitle2 = new TextView(getContext());
        tvTermTitle2.setText(termModel2.getTitle());
        tvTermTitle2.setTextColor(Color.parseColor("#333333"));
        tvTermTitle2.setEllipsize(android.text.TextUtils.TruncateAt.END);
        tvTermTitle2.setPaintFlags(tvTermTitle1.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        slBody.addView(tvTermTitle2, 316, 15, 204, 24);
        slBody.setScale_TextSize(tvTermTitle2, 15);

        WebView termWebview2 = new WebView(getContext());
        setWebviewSetting(termWebview2);
        termWebview2.loadUrl(termModel2.getTerm_url());

        slBody.addView(termWebview2, 285, 49, 235, 159);

        // Runs once both columns exist, so a rotation with both terms already agreed enables the
        // new button.
        checkTermsAgree();
    }

    /**
     * 약관 두개일 경우 Portrait
     */
    private void createTermsPortraitTwo(RelativeLayout bodyLayout, final ArrayList<TermModel> termList) {

        // Portrait stacks the two terms in a 320 by 376 grid, each web view 290 by 140.
        RelativeLayout.LayoutParams viewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ScalableLayout slBody = new ScalableLayout(getContext(), 320, 376);
        slBody.setLayoutParams(viewParam);
        bodyLayout.addView(slBody);

        // 약관 1
        final TermModel termModel1 = termList.get(1);
        ToggleButton tbCheckbox1 = new ToggleButton(getContext());
        tbCheckbox1.setTextOff("");
        tbCheckbox1.setTextOn("");
        tbCheckbox1.setChecked(termModel1.isAgree());
        if (termModel1.isAgree()) {
            tbCheckbox1.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_on"));
        } else {
            tbCheckbox1.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_off"));
        }
        tbCheckbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_on"));
                } else {
                    buttonView.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_off"));
                }
                termModel1.setAgree(isChecked);

                if (termModel1.getTerm_type() == 4) {
                    showTermAgreeAlert(isChecked);
                }

                checkTermsAgree();
            }
        });
        slBody.addView(tbCheckbox1, 15, 12, 24, 24);

        TextView tvTermTitle1 = new TextView(getContext());
        tvTermTitle1.setText(termModel1.getTitle());
        tvTermTitle1.setTextColor(Color.parseColor("#333333"));
        tvTermTitle1.setEllipsize(android.text.TextUtils.TruncateAt.END);
        tvTermTitle1.setPaintFlags(tvTermTitle1.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        slBody.addView(tvTermTitle1, 46, 12, 250, 24);
        slBody.setScale_TextSize(tvTermTitle1, 15);

        WebView termWebview1 = new WebView(getContext());
        setWebviewSetting(termWebview1);
        termWebview1.loadUrl(termModel1.getTerm_url());

        slBody.addView(termWebview1, 15, 46, 290, 140);

        // 약관 2
        final TermModel termModel2 = termList.get(0);
        ToggleButton tbCheckbox2 = new ToggleButton(getContext());
        tbCheckbox2.setTextOff("");
        tbCheckbox2.setTextOn("");
        tbCheckbox2.setChecked(termModel2.isAgree());
        if (termModel2.isAgree()) {
            tbCheckbox2.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_on"));
        } else {
            tbCheckbox2.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_off"));
        }
        tbCheckbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_on"));
                } else {
                    buttonView.setBackgroundResource(S.getDrawableId(getContext(), "btn_check_off"));
                }
                termModel2.setAgree(isChecked);

                if (termModel2.getTerm_type() == 4) {
                    showTermAgreeAlert(isChecked);
                }

                checkTermsAgree();
            }
        });
        slBody.addView(tbCheckbox2, 15, 200, 24, 24);

        TextView tvTermTitle2 = new TextView(getContext());
        tvTermTitle2.setText(termModel2.getTitle());
        tvTermTitle2.setTextColor(Color.parseColor("#333333"));
        tvTermTitle2.setEllipsize(android.text.TextUtils.TruncateAt.END);
        tvTermTitle2.setPaintFlags(tvTermTitle1.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        slBody.addView(tvTermTitle2, 46, 200, 250, 24);
        slBody.setScale_TextSize(tvTermTitle2, 15);

        WebView termWebview2 = new WebView(getContext());
        setWebviewSetting(termWebview2);
        termWebview2.loadUrl(termModel2.getTerm_url());

        slBody.addView(termWebview2, 15, 234, 290, 140);

        // Re-evaluates after both rows are drawn, for the same rotation reason as the other
        // builders.
        checkTermsAgree();
    }

    /**
     * Enables the start button when every TermModel in mTermList is agreed, stopping at the first
     * one that is not. An empty list counts as all agreed. It writes to the current btGameStart
     * field, so it affects the button of the latest layout.
     */
    private void checkTermsAgree() {
        boolean isAllAgree = true;
        for (int i = 0; i < mTermList.size(); i++) {
            if (!mTermList.get(i).isAgree()) {
                isAllAgree = false;
                break;
            }
        }

        if (isAllAgree) {
            btGameStart.setEnabled(true);
        } else {
            btGameStart.setEnabled(false);
        }
    }

    /**
     * 약관 3개 이상 LayoutInit or Orientation changed
     */
    private void createTermsLayoutOther(RelativeLayout bodyLayout, ArrayList<TermModel> termList) {

        // For three or more terms the shared adapter gets the list, the current orientation and a
        // new listener on each build; the start button here follows only onAllAgreement, because
        // checkTermsAgree is not called on this path.
        if (mAdapter == null) {
            mAdapter = new TermsAdapter(getActivity(), getContext());
        }
        mAdapter.setTermList(termList);
        mAdapter.setLandscape(isNowLandscape());
        mAdapter.setOnServiceTermAgreeListener(new TermsAdapter.OnServiceTermAgreeListener() {
            @Override
            public void onPushAgree(boolean isAgree) {
                // The adapter decides which term counts for this callback; the alert itself still
                // appears only on a Korean-language device.
                showTermAgreeAlert(isAgree);
            }

            @Override
            public void onTermDetail(TermModel termModel) {
                if (termModel != null) {
                    // Opening a term's detail replaces this fragment in the container through
                    // showTermDetail.
                    showTermDetail(termModel);
                }

            }

            @Override
            public void onAllAgreement(boolean isAllAgree) {
                if (isAllAgree) {
                    btGameStart.setEnabled(true);
                } else {
                    btGameStart.setEnabled(false);
                }
            }
        });

        RelativeLayout.LayoutParams listviewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        ListView listView = new ListView(getContext());
        listView.setLayoutParams(listviewParam);
        // A new ListView is created on every rebuild, but it is given the same adapter instance
        // each time.
        listView.setAdapter(mAdapter);
        listView.setDividerHeight(2);

        bodyLayout.addView(listView);
    }

    private void showTermAgreeAlert(boolean isAgree) {
        // Only a Korean-language device shows this alert; in any other language the method returns
        // without a message. The text is the company name, the current date, the on or off phrase
        // and a closing phrase, all on one line in landscape and split by a newline before the
        // phrase in portrait.
        if ("ko".equals(getResources().getConfiguration().locale.getLanguage())) {
            String appName = mCompanyName;
            if (TextUtils.isEmpty(appName)) {
                appName = StoveUtils.getAppLabel(getContext());
            }

            String pushMessageFormat;
            if (isNowLandscape()) {
                pushMessageFormat = "%s %s %s%s";
            } else {
                pushMessageFormat = "%s %s\n%s%s";
            }

            String pushAgreeMessage;

            if (isAgree) {
                pushAgreeMessage = String.format(pushMessageFormat, appName, mDateFormat.format(new Date()), getString(S.getStringId(getContext(), "useragree_alert_notice_push_on")), getString(S.getStringId(getContext(), "useragree_alert_notice_on_end")));
            } else {
                pushAgreeMessage = String.format(pushMessageFormat, appName, mDateFormat.format(new Date()), getString(S.getStringId(getContext(), "useragree_alert_notice_push_off")), getString(S.getStringId(getContext(), "useragree_alert_notice_off_end")));
            }

            // start skips the name, the date and two one-character separators, so in both formats
            // it points at the on or off phrase. Example: a 5-character name and a 10-character
            // date give start 17; an on phrase of 6 characters then gives end 23.
            int start = appName.length() + mDateFormat.format(new Date()).length() + 2;
            int end;

            if (isAgree) {
                end = start + getString(S.getStringId(getContext(), "useragree_alert_notice_push_on")).length();
            } else {
                end = start + getString(S.getStringId(getContext(), "useragree_alert_notice_push_off")).length();
            }

            showTermAgreeAnimation(pushAgreeMessage, start, end);
        }
    }

    private void showTermAgreeAnimation(String message, int start, int end) {

        SpannableStringBuilder alertAgreeMessage = new SpannableStringBuilder(message);

        try {
            // end is clamped to the message length. If start lies beyond it, setSpan throws
            // IndexOutOfBoundsException, which is caught, and the message is still shown without
            // its coloured part.
            int spanEnd = (end > message.length()) ? message.length() : end;
            alertAgreeMessage.setSpan(new ForegroundColorSpan(Color.parseColor("#f0562d")), start, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException indexError) {
            indexError.printStackTrace();
        }

        final Animation slideDownAnimation = AnimationUtils.loadAnimation(getContext(), S.getAnimId(getContext(), "slide_down"));
        final Animation slideUpAnimation = AnimationUtils.loadAnimation(getContext(), S.getAnimId(getContext(), "slide_up"));

        // Clearing the text and then appending replaces any earlier alert text while keeping the
        // coloured span.
        if (tvTermAgreeAlert != null) {
            tvTermAgreeAlert.setText("");
        }
        tvTermAgreeAlert.append(alertAgreeMessage);
        // One call runs the whole sequence: slide down shows the bar, its end starts slide up, and
        // the end of slide up hides the bar and clears its animation.
        tvTermAgreeAlert.startAnimation(slideDownAnimation);
        tvTermAgreeAlert.setVisibility(View.VISIBLE);

        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvTermAgreeAlert.startAnimation(slideUpAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding only after slide up ends keeps the bar visible while it moves out of
                // view.
                tvTermAgreeAlert.setVisibility(View.GONE);
                tvTermAgreeAlert.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void showTermDetail(TermModel termModel) {
        // The term URL is used as a format string with the game id; a URL without a format
        // specifier passes through unchanged, because String.format ignores extra arguments. The
        // detail fragment then replaces this one in the activity's container.
        if (termModel != null) {

            String termsUrl = termModel.getTerm_url();

            replaceFragment(S.getIdsId(getActivity(), "palmple_container"),
                    new TermsDetailFragment(termModel.getTitle(), //PageTitle
                            String.format(termsUrl, OnlineSetting.getInstance().getGameId()), //Terms Detail URL
                            false),
                    UserAgreeNewFragment.class.getName());
        }
    }

    /**
     * Prepares each term web view with a light grey background and padding, vertical scrolling
     * only, JavaScript enabled, no zoom controls, and a wide viewport.
     */
    private void setWebviewSetting(WebView webView) {
        webView.setPadding(15, 12, 15, 12);
        webView.setBackgroundColor(Color.parseColor("#f2f2f2"));
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);                                                 // Enable js
        webSettings.setBuiltInZoomControls(false);                                              // Remove zoom control
        webSettings.setUseWideViewPort(true);                                                   // Use wide viewport
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);                                    // Always load from network

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Web contents debugging is a process-wide static switch that exists only from KitKat
            // on, which is why the version is checked; here it is turned on only when one of the
            // log flags is set.
            if (StoveConfig.STOVE_FLAG_SHOW_LOG || StoveConfig.STOVE_FLAG_HELP_LOG) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    /**
     * 사용자 약관 동의 요청
     */
    private void requestSetMemberAgreement(ArrayList<TermModel> termList, final OnAgreementListener listener) {
        // This runs before the body is built, so a one-term list is sent with agreement_yn Y
        // whatever its checkbox showed.
        if (termList.size() == 1) {
            termList.get(0).setAgree(true); // 약관이 1개일 경우 동의로 설정한다.
        }

        // Every save from this screen is sent with re_agreement_yn N.
        String re_agreement_yn = "N";

        // Body shape: re_agreement_yn plus terms_list, an array with one object per term in list
        // order, each holding term_type, term_seq and agreement_yn set to Y or N.
        JSONObject requestBody = new JSONObject();
        try {
            JSONArray termListJson = new JSONArray();

            requestBody.put("re_agreement_yn", re_agreement_yn);

            if (termList != null) {
                for (int i = 0; i < termList.size(); i++) {
                    TermModel termModel = termList.get(i);

                    JSONObject termJson = new JSONObject();
                    termJson.put("term_type", termModel.getTerm_type());
                    termJson.put("term_seq", termModel.getTerm_seq());
                    if (termModel.isAgree()) {
                        termJson.put("agreement_yn", "Y");
                    } else {
                        termJson.put("agreement_yn", "N");
                    }

                    termListJson.put(termJson);
                }
            }
            requestBody.put("terms_list", termListJson);


            // The progress bar appears only after the body has been built. If building it throws,
            // no request is sent and the listener is never called.
            StoveProgress.createProgressBar(getActivity(), true);
            JsonObjectRequest request = StoveUtils.newStoveRequest(getContext(), StoveURL.STOVE_SERVER_URL_MEMBER_SET_TERMS, requestBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            StoveProgress.destroyProgressBar();

                            if (listener != null) {
                                // optInt yields 0 when return_code is absent, so a response
                                // without that key counts as success; the list argument is null in
                                // every outcome.
                                listener.onAgreement(response.optInt("return_code") == 0, null);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    StoveProgress.destroyProgressBar();
                    error.printStackTrace();

                    if (listener != null) {
                        listener.onAgreement(false, null);
                    }
                }
            });

            request.setTag(TAG);
            RequestManager.getInstance(getContext()).addToRequestQueue(request);
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }


    /**
     * ui_id 별 게임 시작 처리
     */
    private void btnClickStartGame(ArrayList<TermModel> termList) {
        /** [Start] StartGame 구분 */
        if (mUIID == StoveUI.SUI_SMS_AGREE || mUIID == StoveUI.SUI_TERMS) {
            // The flow is chosen by mUIID. The SMS agreement and terms screens send the
            // agreements and end the screen. The join terms screen joins with the account data
            // passed in the arguments. The two guest screens log in or join as a guest. Any other
            // value makes the button do nothing.
            requestSetMemberAgreement(termList, new OnAgreementListener() {
                @Override
                public void onAgreement(boolean isSuccess, ArrayList<TermModel> termList) {
                    // Both outcomes notify the caller and close the screen: success sends code 0
                    // and failure sends -1.
                    if (isSuccess) {
                        StoveNotifier.notifyLogin(getContext(), mRequestId, 0, "Success");
                    } else {
                        StoveNotifier.notifyLogin(getContext(), mRequestId, -1, "Fail");
                    }
                    finish();
                }
            });

        } else if (mUIID == StoveUI.SUI_TERMS_JOIN) {
            // The join path reads its credentials and account data from the fragment arguments,
            // and uses the request id passed there rather than mRequestId.
            String requestId = getArguments().getString("stove_request_id");
            String memberId = getArguments().getString("stove_member_id");
            String passwd = getArguments().getString("stove_password");
            int joinType = getArguments().getInt("stove_join_type");
            UserInfo userInfo = getArguments().getParcelable("stove_user_info");
            ArrayList<FbAccountInfo> fbAccountList = getArguments().getParcelableArrayList("stove_fb_account_info");

            // Each term becomes a TermAgreeModel holding its type, its sequence and Y or N, in
            // mTermList order; the guest join below repeats the same conversion.
            ArrayList<TermAgreeModel> termsAgreeList = new ArrayList<>();
            ArrayList<TermModel> termsList = mTermList;
            for (int i = 0; i < termsList.size(); i++) {
                TermModel termModel = termsList.get(i);

                TermAgreeModel termAgreeModel = new TermAgreeModel();
                termAgreeModel.setTerm_type(termModel.getTerm_type());
                termAgreeModel.setTerm_seq(termModel.getTerm_seq());
                if (termModel.isAgree()) {
                    termAgreeModel.setAgreement_yn("Y");
                } else {
                    termAgreeModel.setAgreement_yn("N");
                }

                termsAgreeList.add(termAgreeModel);
            }
            requestJoin(getActivity(), requestId, joinType, memberId, passwd, userInfo, fbAccountList, termsAgreeList);

        } else if (mUIID == StoveUI.SUI_SMS_AGREE_GUEST || mUIID == StoveUI.SUI_TERMS_GUEST) {
            // 통계 전송
            AnalysisWrapper.getInstance().send(getActivity(),
                    AnalysisWrapper.FunnelCode.Login.code("10", "08"),
                    AnalysisWrapper.ResultCode.Success);

            // The funnel event above is sent before this check, so it is recorded on every guest
            // press, including presses that stop here to ask for permission. Without the
            // permission, the method requests it with request code 1 and returns; the guest file
            // is checked only when the permission is already granted.
            boolean hasPermission = (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

            if (!hasPermission) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
                }
            } else { //권한 있는 경우.
                /** [Start] Guest 정보 파일 존재여부 확인 */
                if (!StoveFile.existGuestInfo()) {
                    //Guest Info 파일 없는 경우 게스트로 회원가입.

                    ArrayList<TermAgreeModel> termsAgreeList = new ArrayList<>();
                    ArrayList<TermModel> termsList = mTermList;
                    for (int i = 0; i < termsList.size(); i++) {
                        TermModel termModel = termsList.get(i);

                        TermAgreeModel termAgreeModel = new TermAgreeModel();
                        termAgreeModel.setTerm_type(termModel.getTerm_type());
                        termAgreeModel.setTerm_seq(termModel.getTerm_seq());
                        if (termModel.isAgree()) {
                            termAgreeModel.setAgreement_yn("Y");
                        } else {
                            termAgreeModel.setAgreement_yn("N");
                        }

                        termsAgreeList.add(termAgreeModel);
                    }
                    // With no saved guest file a new guest account is joined, with no member
                    // credentials.
                    requestJoin(getActivity(), mRequestId, JOIN_TYPE_GUEST, null, null, null, null, termsAgreeList);
                } else {
                    //Guest Info 파일 있는 경우 EasyLogin 호출.
                    requestEasyLogin(getActivity(), mRequestId, StoveFile.getGuestRefreshToken(), new LoadTask.OnLoadListener<AutoLoginResult>() {
                        @Override
                        public void onLoadSuccess(AutoLoginResult autoLoginResult) {
                            // The progress bar is closed first for every result; a null result
                            // then does nothing further.
                            StoveProgress.destroyProgressBar();

                            if (autoLoginResult != null) {
                                int returnCode = autoLoginResult.getReturn_code();
                                String returnMessage = autoLoginResult.getReturn_message();

                                // Code 0 is handled in priority order. A notice goes to the
                                // listener first. Next comes an update when update_code is 2, or
                                // when it is 1 and the update cancel state is false. Only when
                                // neither applies is the login stored and completion reported, and
                                // only if account info is present. Example: update_code 1 with the
                                // cancel state true falls through to the login.
                                if (returnCode == 0) {
                                    NoticeInfo noticeInfo = autoLoginResult.getNotice_info();
                                    UpdateInfo updateInfo = autoLoginResult.getUpdate_info();

                                    if (noticeInfo != null) {
                                        //공지사항 발생 시 StoveGson.gson.toJson(noticeInfo) 전달해준다.
                                        StoveLogger.d(TAG, "NoticeMessage!!");
                                        // Notice, update and ban results are handed to the
                                        // inherited listener as JSON, and this screen does not
                                        // close itself on those paths.
                                        listener.onReceive(mRequestId, "com.palmple.action.NOTICE", StoveGson.gson.toJson(noticeInfo));
                                    } else if (updateInfo != null && ((updateInfo.getUpdate_code() == 2)
                                            || (updateInfo.getUpdate_code() == 1 && !Stove.getUpdateCancelState()))) {
                                        //업데이트 정보가 있으면, UpdateInfo를 전달해준다.
                                        StoveLogger.d(TAG, "UpdateMessage!!");
                                        listener.onReceive(mRequestId, "com.palmple.action.UPDATE", StoveGson.gson.toJson(updateInfo));
                                    } else {
                                        AccountInfo accInfo = autoLoginResult.getAccount_info();
                                        if (accInfo != null) {
                                            storeLogin(getActivity(), autoLoginResult);

                                            //Top View 닫기 및 로그인 완료 Notify
                                            notifyLogin(getActivity(), mRequestId, returnCode, returnMessage, accInfo);
                                        }
                                    }
                                } else if (returnCode == 11239) {
                                    // For return code 11239 the account info and access token are
                                    // saved before the sleep-account alert. If the user wakes the
                                    // account, the whole start flow runs again from the top,
                                    // repeating the permission check and the easy login.
                                    AccountInfo accInfo = autoLoginResult.getAccount_info();
                                    if (accInfo != null) {
                                        Stove.setAccountInfo(accInfo);
                                    }
                                    if (!TextUtils.isEmpty(autoLoginResult.getAccess_token())) {
                                        Stove.setAccessToken(getContext(), autoLoginResult.getAccess_token());
                                    }

                                    StoveUtils.showSleepAccountAlert(getActivity(), false, returnMessage, new StoveUtils.OnSleepAccountListener() {
                                        @Override
                                        public void onAwake(boolean isAwake) {
                                            if (isAwake) {
                                                btnClickStartGame(mTermList);
                                            }
                                        }
                                    });
                                } else if (autoLoginResult.getReturn_code() == 10122) { //Ban
                                    NoticeInfo noticeInfo = autoLoginResult.getNotice_info();

                                    // The notice info is forwarded as JSON under the ban action,
                                    // and the screen stays open.
                                    listener.onReceive(mRequestId, "com.palmple.action.BAN", StoveGson.gson.toJson(noticeInfo));
                                } else {
                                    // Any other return code shows the server's message in a dialog
                                    // that cannot be cancelled; the screen stays open, so the user
                                    // can press start again.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage(returnMessage);
                                    builder.setCancelable(false);
                                    builder.setPositiveButton(S.getStringId(getActivity(), "register_ui_button_confirm"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.show();
                                }
                            }
                        }

                        @Override
                        public void onLoadFail(int returnCode, String returnMessage) {
                            StoveProgress.destroyProgressBar();

                            // A load failure likewise ends in a message dialog and leaves the
                            // screen in place for another try.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(returnMessage);
                            builder.setCancelable(false);
                            builder.setPositiveButton(S.getStringId(getActivity(), "register_ui_button_confirm"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                    });
                }
                /** [End] Guest 정보 파일 존재여부 확인 */
            }
        }
        /** [End] StartGame 구분 */
    }
}
