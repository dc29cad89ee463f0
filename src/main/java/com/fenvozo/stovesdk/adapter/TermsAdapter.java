/*
 * Feeds a list view with one agree-all row followed by one row per term; each row is built in code
 * as a toggle, a single-line title and an underlined detail link. setTermList must supply the list
 * before the view asks for rows, because counting and binding read it directly. A toggle tap
 * updates the matching model, or every model for row 0. checkTermsAgree then recomputes whether
 * all terms are agreed, stores the result for row 0, redraws and reports it through
 * onAllAgreement. Push-type terms also report onPushAgree, the detail link hands its model to
 * onTermDetail, and row geometry follows the orientation flag at the moment a row view is first
 * created.
 */
package com.fenvozo.stovesdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenvozo.stovesdkcore.models.TermModel;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.view.ScalableLayout;

import java.util.ArrayList;

public class TermsAdapter extends BaseAdapter {

    /**
     * Held by reference: getTermModelList hands out this same list, and agreement changes are
     * written into its models.
     */
    private ArrayList<TermModel> mTermList;
    private OnServiceTermAgreeListener mListener;

    /**
     * Checked state of row 0; only setAllAgreeClick and checkTermsAgree change it, so it is not
     * derived when a list is set.
     */
    private boolean mIsAllAgree = false;
    private boolean isLoad = false;
    /**
     * Read only when a row view is created; rows recycled from before a change keep their old
     * layout.
     */
    private boolean isLandscape;
    private Activity mActivity;
    private Context mContext;

    /**
     * onAllAgreement receives the recomputed aggregate after a tap; onPushAgree fires only for
     * term type 4.
     */
    public interface OnServiceTermAgreeListener {
        public void onPushAgree(boolean isAgree);
        public void onAllAgreement(boolean isAgree);
        public void onTermDetail(TermModel termModel);
    }

    public void setOnServiceTermAgreeListener(OnServiceTermAgreeListener listener) {
        mListener = listener;
    }

    /**
     * Cached views of one row, stored on the row under a resource-id tag key so a recycled view
     * reuses them instead of building new ones.
     */
    class ViewHolder{
        TextView tvTerms;
        TextView btDetail;
        ToggleButton tbCheckbox;
        ScalableLayout lvParent;
    }

    public TermsAdapter(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
        mIsAllAgree = false;
        isLoad = false;
    }

    /**
     * Marks the adapter loaded without calling notifyDataSetChanged.
     */
    public void setTermList(ArrayList<TermModel> termList) {
        this.mTermList = termList;
        this.isLoad = true;
    }

    /**
     * True once any list, even an empty one, has been set.
     */
    public boolean isLoad() {
        return isLoad;
    }

    /**
     * Returns the adapter's own list, so edits made through it show up on the next redraw.
     */
    @Deprecated
    public ArrayList<TermModel> getTermModelList() {
        return mTermList;
    }

    @Override
    public int getCount() {
        // Row 0 is the agree-all row, so three terms give four rows; the list must be set first or
        // this dereference throws.
        return mTermList.size() + 1;
    }

    @Override
    public TermModel getItem(int position) {
        // Row 0 has no model and yields null; row 2 maps to mTermList.get(1).
        return position == 0 ? null : mTermList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 전체동의의 경우와 일반 약관일경우를 분리해서 처리 해야 한다.
     * get point 0 : all agree point -> 0
     * get point 1 ~ n : terms list position -> position - 1
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // convert view holder
        final ViewHolder holder;
        if(view == null){
            holder = new ViewHolder();
            if(isLandscape){
                view = createLandscapeAdapterView(holder);
            } else {
                view = createPortraitAdapterView(holder);
            }
            // View.setTag(int, Object) needs an application resource id as its key, hence the
            // lookup instead of a plain number.
            view.setTag(S.getIdsId(mContext, "tag_holder"), holder);
        } else {
            holder = (ViewHolder) view.getTag(S.getIdsId(mContext, "tag_holder"));
        }

        // setting terms ite data
        holder.tbCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    buttonView.setBackgroundResource(S.getDrawableId(mContext, "btn_check_on"));
                else
                    buttonView.setBackgroundResource(S.getDrawableId(mContext, "btn_check_off"));

                // Drawing a row sets its toggle from the model; only a change from the model is a tap.
                if(isChecked == (position == 0 ? mIsAllAgree : mTermList.get(position - 1).isAgree()))
                    return;

                // Agree-all fans out to every term first, so the aggregate check that follows sees
                // the new states.
                if(position == 0){
                    setAllAgreeClick(isChecked);
                } else {
                    final TermModel termModel = mTermList.get(position - 1);
                    termModel.setAgree(isChecked);
                    // term type 4: push agreement
                    if(termModel.getTerm_type() == 4L && mListener != null)
                        mListener.onPushAgree(isChecked);
                }

                // Runs after every tap, including agree-all, so the listener always gets the
                // fresh aggregate.
                checkTermsAgree();
            }
        });

        if(position == 0){
            holder.tvTerms.setTextColor(Color.parseColor("#f0562d"));
            // Both branches OR the bold flag in, so a recycled view never needs it cleared.
            holder.tvTerms.setPaintFlags(holder.tvTerms.getPaintFlags()| Paint.FAKE_BOLD_TEXT_FLAG);
            holder.tvTerms.setText(S.getStringId(mContext, "useragree_ui_button_allagree"));
            holder.tbCheckbox.setChecked(mIsAllAgree);
            // Row 0 hides the link; its old click listener stays attached, but a gone view takes
            // no clicks.
            holder.btDetail.setText("");
            holder.btDetail.setVisibility(View.GONE);
        } else {
            final TermModel termModel = mTermList.get(position - 1);
            holder.tvTerms.setTextColor(Color.parseColor("#333333"));
            holder.tvTerms.setPaintFlags(holder.tvTerms.getPaintFlags()| Paint.FAKE_BOLD_TEXT_FLAG);
            holder.tvTerms.setText(termModel.getTitle());
            holder.tbCheckbox.setChecked(termModel.isAgree());

            SpannableString content = new SpannableString(mContext.getString(S.getStringId(mContext, "useragree_ui_button_agreedetail")));
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            holder.btDetail.setText(content);
            holder.btDetail.setVisibility(View.VISIBLE);
            // A fresh listener on each bind captures this row's model, so a recycled link never
            // opens another row's term.
            holder.btDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null)
                        mListener.onTermDetail(termModel);
                }
            });
        }
        return view;
    }

    public void setLandscape(boolean isLandscape){
        this.isLandscape = isLandscape;
    }

    /**
     * terms adapter view landscape mode.
     */
    private View createLandscapeAdapterView(ViewHolder holder) {

        ScalableLayout slBody = new ScalableLayout(mContext, 530, 42);
        holder.lvParent = slBody;
        float scale = slBody.getScale(mActivity);

        holder.tbCheckbox = new ToggleButton(mContext);
        holder.tbCheckbox.setId(S.getIdsId(mContext, "tb_terms"));
        holder.tbCheckbox.setTextOff("");
        holder.tbCheckbox.setTextOn("");
        holder.tbCheckbox.setBackgroundResource(S.getDrawableId(mContext, "btn_check_off"));
        // With the 42-unit row height, 9 + 24 + 9 = 42 centres the 24-unit checkbox vertically.
        slBody.addView(holder.tbCheckbox, 20, 9, 24, 24);

        RelativeLayout layout = new RelativeLayout(mContext);
        // The text area runs from 51 to 510 of the 530-unit width, leaving 20 at the right to
        // match the checkbox's 20-unit left offset.
        slBody.addView(layout, 51, 0.0f, 459.0f, 42.0f);

        // text button
        ColorStateList textColor = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[0]
                },
                new int[]{
                        Color.parseColor("#f0562d"),
                        Color.parseColor("#666666")
                }
        );

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        holder.btDetail = new TextView(mContext);
        // Any id works if it is unique within the RelativeLayout; the title's LEFT_OF rule refers
        // to it.
        holder.btDetail.setId(101);
        holder.btDetail.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        SpannableString content  = new SpannableString(mContext.getString(S.getStringId(mContext, "useragree_ui_button_agreedetail")));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        holder.btDetail.setText(content);
        holder.btDetail.setTextColor(textColor);
        holder.btDetail.setBackgroundColor(Color.TRANSPARENT);
        // Sizes are in pixels scaled by the layout: a scale of 2 gives 26 px here and 30 px for
        // the title.
        holder.btDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13 * scale);
        layout.addView(holder.btDetail, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Keeps the title left of the link, so a long title is cut with an ellipsis instead of
        // running under it.
        layoutParams.addRule(RelativeLayout.LEFT_OF, holder.btDetail.getId());
        holder.tvTerms = new TextView(mContext);
        holder.tvTerms.setGravity(Gravity.CENTER_VERTICAL);
        holder.tvTerms.setEllipsize(TextUtils.TruncateAt.END);
        holder.tvTerms.setSingleLine(true);
        holder.tvTerms.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15 * scale);
        layout.addView(holder.tvTerms, layoutParams);
        return slBody;
    }

    /**
     * terms adapter view portrait mode.
     */
    private View createPortraitAdapterView(ViewHolder holder) {
        // Same build as landscape with portrait numbers: 12 + 24 + 12 = 48 centres the checkbox,
        // and the text area spans 46 to 305 of 320, mirroring the 15-unit left offset.
        ScalableLayout slBody = new ScalableLayout(mContext, 320, 48);
        holder.lvParent = slBody;
        float scale = slBody.getScale(mActivity);

        holder.tbCheckbox = new ToggleButton(mContext);
        holder.tbCheckbox.setId(S.getIdsId(mContext, "tb_terms"));
        holder.tbCheckbox.setTextOff("");
        holder.tbCheckbox.setTextOn("");
        holder.tbCheckbox.setBackgroundResource(S.getDrawableId(mContext, "btn_check_off"));
        slBody.addView(holder.tbCheckbox, 15, 12, 24, 24);

        RelativeLayout layout = new RelativeLayout(mContext);
        slBody.addView(layout, 46, 0.0f, 259.0f, 48.0f);

        // text button
        ColorStateList textColor = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[0]
                },
                new int[]{
                        Color.parseColor("#f0562d"),
                        Color.parseColor("#666666")
                }
        );

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        holder.btDetail = new TextView(mContext);
        holder.btDetail.setId(100);
        holder.btDetail.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        SpannableString content  = new SpannableString(mContext.getString(S.getStringId(mContext, "useragree_ui_button_agreedetail")));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        holder.btDetail.setText(content);
        holder.btDetail.setTextColor(textColor);
        holder.btDetail.setBackgroundColor(Color.TRANSPARENT);
        holder.btDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13 * scale);
        layout.addView(holder.btDetail, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.LEFT_OF, holder.btDetail.getId());
        holder.tvTerms = new TextView(mContext);
        holder.tvTerms.setGravity(Gravity.CENTER_VERTICAL);
        holder.tvTerms.setEllipsize(TextUtils.TruncateAt.END);
        holder.tvTerms.setSingleLine(true);
        holder.tvTerms.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15 * scale);
        layout.addView(holder.tvTerms, layoutParams);
        return slBody;
    }

    /**
     * 이용약관의 전체 동의를 처리한다.
     * agree position 0 - 전체 동의
     */
    private void setAllAgreeClick(boolean isAllAgree) {
        // Sets the flag and every model before redrawing; with an empty list only the flag
        // changes.
        mIsAllAgree = isAllAgree;
        for(int i = 0; i < mTermList.size(); i++) {
            mTermList.get(i).setAgree(isAllAgree);
        }
        notifyDataSetChanged();
    }

    /**
     * check term list - service terms agree
     */
    private void checkTermsAgree() {
        // Starts true and stops at the first unagreed term, so an empty list counts as all agreed;
        // after agree-all is unticked on an empty list, this sets row 0 back on and reports true.
        boolean isAllAgree = true;
        for(int i = 0;i < mTermList.size(); i++) {
            if(!mTermList.get(i).isAgree()){
                isAllAgree = false;
                break;
            }
        }

        // Row 0 follows the terms, so ticking the last term or unticking one redraws it.
        mIsAllAgree = isAllAgree;
        notifyDataSetChanged();

        // 서비스 약관에 대한 전체 동의 처리를 확인한다.
        if(mListener != null)
            mListener.onAllAgreement(isAllAgree);
    }
}
