/*
 * Consent screen with three clause checkboxes and a check-all box, each box's state kept in shared
 * preferences as "true" or "false" under its view name. createView inflates the layout once,
 * restores the boxes from those flags, then attaches listeners that save every change and restyle
 * the submit button. Submit counts as available and acts only when clauses one and two are both
 * stored as checked; clause three does not affect it. Tapping clause rows one or two sets the
 * static ClauseId and asks the activity for the clause detail, and back and submit also post
 * messages to the activity handler.
 */
package com.jalmezo.platform.activity.view;

import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalmezo.platform.R;
import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.common.DALSharePreferenceUtils;
import com.jalmezo.platform.common.DALUtils;

/**
 * [   user clause  ]
 */
public class DALClauseView {

    private DALPlatformLoginActivity context;
    private Handler activityHandler;
    private View baseView;

    /**
     * Only stores the activity and handler; nothing is inflated until createView.
     */
    public DALClauseView(DALPlatformLoginActivity context, Handler activityHandler) {
        this.context = context;
        this.activityHandler = activityHandler;
    }

    /**
     * whether clause one and clause two are both checked
     */
    private boolean is_one_two() {
        // Reads the stored flags, not the checkboxes, so it reflects the last saved state; clause
        // one and clause two must both be stored as "true".
        if (ischeck_one() && ischeck_two()) {
            return true;
        }
        return false;
    }

    /**
     * whether all clauses are checked
     */
    private boolean ischeck_all() {
        boolean bl = false;
        try {
            // True only for the exact string "true"; a missing key (default empty), "false" or any
            // exception while loading all give false. The three methods below apply the same rule
            // to their own keys.
            String str = DALSharePreferenceUtils.loadString(context, "clause_checkBox_all", "");// 没有存储为空值
            if ("true".equals(str)) {
                bl = true;
            }
        } catch (Exception e) {
        }
        return bl;
    }

    /**
     * whether clause one is checked
     */
    private boolean ischeck_one() {
        boolean bl = false;
        try {
            String str = DALSharePreferenceUtils.loadString(context, "clause_checkBox_one", "");// 没有存储为空值
            if ("true".equals(str)) {
                bl = true;
            }
        } catch (Exception e) {
        }
        return bl;
    }

    /**
     * whether clause three is checked
     */
    private boolean ischeck_three() {
        boolean bl = false;
        try {
            // Clause three is stored and restored like the others but is not part of the submit
            // condition.
            String str = DALSharePreferenceUtils.loadString(context, "clause_checkBox_three", "");// 没有存储为空值
            if ("true".equals(str)) {
                bl = true;
            }
        } catch (Exception e) {
        }
        return bl;
    }

    /**
     * whether clause two is checked
     */
    private boolean ischeck_two() {
        boolean bl = false;
        try {
            String str = DALSharePreferenceUtils.loadString(context, "clause_checkBox_two", "");// 没有存储为空值
            if ("true".equals(str)) {
                bl = true;
            }
        } catch (Exception e) {
        }
        return bl;
    }

    /**
     * Loads the font from the assets folder under fonts/ and creates a new Typeface on every call.
     */
    private void setAssetsFont(TextView o, String fontName) {
        Typeface mtf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        o.setTypeface(mtf);
    }


    /**
     * The layout is inflated once and reused; every widget lookup, state restore and listener
     * attachment runs again on each call.
     */
    public void createView() {
        if (baseView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            int clauseResID = DALUtils.getLayoutByR(context, "dal_clause_view");
            baseView = inflater.inflate(clauseResID, null);
        }

        final TextView submit = (TextView) baseView.findViewById(DALUtils.getViewByR(context,
                "submit"));
        setAssetsFont(submit, "NotoSerifCJKsc-Black.ttf");
        TextView title = (TextView) baseView.findViewById(DALUtils.getViewByR(context,
                "title"));
        setAssetsFont(title, "NotoSerifCJKsc-Black.ttf");
        // The four boxes are final so the listeners below can capture them, and each view id
        // matches its preference key.
        final CheckBox clause_checkBox_one = (CheckBox) baseView.findViewById(DALUtils.getViewByR(context,
                "clause_checkBox_one"));
        final CheckBox clause_checkBox_two = (CheckBox) baseView.findViewById(DALUtils.getViewByR(context,
                "clause_checkBox_two"));
        final CheckBox clause_checkBox_three = (CheckBox) baseView.findViewById(DALUtils.getViewByR(context,
                "clause_checkBox_three"));
        final CheckBox allclause_checkBox_all = (CheckBox) baseView.findViewById(DALUtils.getViewByR(context,
                "clause_checkBox_all"));
        RelativeLayout re_policy_one = (RelativeLayout) baseView.findViewById(DALUtils.getViewByR(context,
                "re_policy_one"));
        RelativeLayout re_policy_two = (RelativeLayout) baseView.findViewById(DALUtils.getViewByR(context,
                "re_policy_two"));
        RelativeLayout re_policy_three = (RelativeLayout) baseView.findViewById(DALUtils.getViewByR(context,
                "re_policy_three"));
        ImageView back_image = (ImageView) baseView.findViewById(DALUtils.getViewByR(context,
                "back_image"));

        // reload state
        if (ischeck_one()) {
            // The listeners are not attached yet, so these setChecked calls save nothing.
            clause_checkBox_one.setChecked(true);
        } else {
            clause_checkBox_one.setChecked(false);
        }
        if (ischeck_two()) {
            clause_checkBox_two.setChecked(true);
        } else {
            clause_checkBox_two.setChecked(false);
        }
        if (ischeck_three()) {
            clause_checkBox_three.setChecked(true);
        } else {
            clause_checkBox_three.setChecked(false);
        }
        // Submit styling: button1_normal with the available text colour when clauses one and two
        // are stored as checked, otherwise button1_check with the unavailable colour. For example
        // one=true, two=false, three=true gives the unavailable style.
        if (is_one_two()) {
            submit.setBackgroundResource(R.drawable.button1_normal);
            submit.setTextColor(ContextCompat.getColor(context, R.color.btn_text_available));
        } else {
            submit.setBackgroundResource(R.drawable.button1_check);
            submit.setTextColor(ContextCompat.getColor(context, R.color.btn_text_unavailable));
        }

        if (ischeck_all()) { // already check all
            clause_checkBox_one.setChecked(true);
            clause_checkBox_two.setChecked(true);
            clause_checkBox_three.setChecked(true);
            allclause_checkBox_all.setChecked(true);
        } else {
            clause_checkBox_one.setChecked(false);
            clause_checkBox_two.setChecked(false);
            clause_checkBox_three.setChecked(false);
            allclause_checkBox_all.setChecked(false);

        }
        // 初始化完毕后进行监听
        clause_checkBox_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Saves the new state first, because is_one_two reads the stored flags rather than the
            // boxes; restyling before the save would use the old value.
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean ischeck) {
                if (ischeck) {// check
                    DALSharePreferenceUtils.saveString(context,
                            "clause_checkBox_one", "true");
                } else { // take back
                    DALSharePreferenceUtils.saveString(context,
                            "clause_checkBox_one", "false");
                }
                if (is_one_two()) {
                    submit.setBackgroundResource(R.drawable.button1_normal);
                    submit.setTextColor(ContextCompat.getColor(context, R.color.btn_text_available));
                } else {
                    submit.setBackgroundResource(R.drawable.button1_check);
                    submit.setTextColor(ContextCompat.getColor(context, R.color.btn_text_unavailable));
                }
            }
        });
        clause_checkBox_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean ischeck) {
                // Same save-then-restyle order as clause one.
                if (ischeck) {// check
                    DALSharePreferenceUtils.saveString(context,
                            "clause_checkBox_two", "true");
                } else { // take back
                    DALSharePreferenceUtils.saveString(context,
                            "clause_checkBox_two", "false");
                }
                if (is_one_two()) {
                    submit.setBackgroundResource(R.drawable.button1_normal);
                    submit.setTextColor(ContextCompat.getColor(context, R.color.btn_text_available));
                } else {
                    submit.setBackgroundResource(R.drawable.button1_check);
                    submit.setTextColor(ContextCompat.getColor(context, R.color.btn_text_unavailable));
                }
            }
        });
        clause_checkBox_three.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean ischeck) {
                // Clause three is saved too, but its value never changes the submit style, since
                // is_one_two does not read it.
                if (ischeck) {// check
                    DALSharePreferenceUtils.saveString(context,
                            "clause_checkBox_three", "true");
                } else { // take back
                    DALSharePreferenceUtils.saveString(context,
                            "clause_checkBox_three", "false");
                }
                if (is_one_two()) {
                    submit.setBackgroundResource(R.drawable.button1_normal);
                    submit.setTextColor(ContextCompat.getColor(context, R.color.btn_text_available));
                } else {
                    submit.setBackgroundResource(R.drawable.button1_check);
                    submit.setTextColor(ContextCompat.getColor(context, R.color.btn_text_unavailable));
                }
            }
        });

        // The check-all box drives the three clause boxes, so unchecking it clears them all.
        allclause_checkBox_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean ischeck) {
                // Each setChecked fires that box's own listener only when its state actually
                // changes, which saves its key and restyles submit; boxes already in the target
                // state fire nothing.
                clause_checkBox_one.setChecked(ischeck);
                clause_checkBox_two.setChecked(ischeck);
                clause_checkBox_three.setChecked(ischeck);

                DALSharePreferenceUtils.saveString(context,
                        "clause_checkBox_three", ischeck ? "true" : "false");
                DALSharePreferenceUtils.saveString(context,
                        "clause_checkBox_two", ischeck ? "true" : "false");
                DALSharePreferenceUtils.saveString(context,
                        "clause_checkBox_three", ischeck ? "true" : "false");
                // Storing the check-all flag lets the next createView restore all four boxes as
                // checked.
                DALSharePreferenceUtils.saveString(context,
                        "clause_checkBox_all", ischeck ? "true" : "false");

                if (is_one_two()) { // all right
                    submit.setBackgroundResource(R.drawable.button1_normal);
                    submit.setTextColor(ContextCompat.getColor(context, R.color.btn_text_available));
                } else {
                    submit.setBackgroundResource(R.drawable.button1_check);
                    submit.setTextColor(ContextCompat.getColor(context, R.color.btn_text_unavailable));
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The submit text can always be tapped; the stored flags decide whether
                // CHOOSELOGINID is sent, and otherwise nothing happens.
                if (is_one_two()) {
                    activityHandler.sendEmptyMessage(DALPlatformLoginActivity.CHOOSELOGINID);
                }
            }
        });
        // Back posts LOGIN_BACK_FROM_PIRVACY, and the activity handler decides where to go.
        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activityHandler.sendEmptyMessage(DALPlatformLoginActivity.LOGIN_BACK_FROM_PIRVACY);
            }
        });
        re_policy_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // ClauseId is a static field read by DALClauseExhibitionView, so it must be set
                // before CLAUSE_DETAIL is sent; row one selects 1, which loads the privacy page
                // there.
                DALPlatformLoginActivity.ClauseId = 1;
                activityHandler.sendEmptyMessage(DALPlatformLoginActivity.CLAUSE_DETAIL);
            }
        });
        re_policy_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Row two selects 2, which DALClauseExhibitionView loads as its policy page.
                DALPlatformLoginActivity.ClauseId = 2;
                activityHandler.sendEmptyMessage(DALPlatformLoginActivity.CLAUSE_DETAIL);
            }
        });
    }


    /**
     * Null until createView has run.
     */
    public View getFrameBound() {
        return baseView;
    }


}
