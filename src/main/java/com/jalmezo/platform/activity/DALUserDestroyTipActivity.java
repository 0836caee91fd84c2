/*
 * Tells the user that the account is scheduled for deletion and lets them confirm or cancel it.
 * The time extra, in seconds, is shown as a date, and each of the three buttons carries a tag
 * string that onClick switches on.
 */
package com.jalmezo.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.model.DALAccountLockStatus;

import java.text.SimpleDateFormat;

public class DALUserDestroyTipActivity extends DALBaseActivity implements View.OnClickListener {

    private Button closeBtn;
    private Button confirmBtn;
    private Button cancelBtn;
    private TextView timeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(DALUtils.getLayoutByR(this,"dal_account_destroy_view"));

        Intent intent = getIntent();
        timeView = (TextView)findViewById(DALUtils.getViewByR(this,"time_tv"));
        // A missing extra gives 0, the epoch start in the device time zone. The value is
        // multiplied by 1000 because Date takes milliseconds, so 60 becomes 60000.
        Long time = intent.getLongExtra("time",0);
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date_text = sdf.format(new java.util.Date(time*1000));
        timeView.setText(date_text);

        closeBtn = (Button)findViewById(DALUtils.getViewByR(this,"close_btn"));
        confirmBtn = (Button)findViewById(DALUtils.getViewByR(this,"confirm_btn"));
        cancelBtn = (Button)findViewById(DALUtils.getViewByR(this,"cancel_btn"));

        confirmBtn.setTag("confirm_btn");
        confirmBtn.setOnClickListener(this);
        cancelBtn.setTag("cancel_btn");
        cancelBtn.setOnClickListener(this);
        closeBtn.setTag("close_btn");
        closeBtn.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        finish();
        // finish only schedules the close, so the switch still runs. Cancel falls through into
        // close, so both of them show the mobile binding guide when a user is logged in, while
        // confirm does not.
        switch (v.getTag().toString()) {
            case "confirm_btn":
                DALOverSeasSDK.getInstance().destroyAccount(DALAccountLockStatus.DAL_KOREA_ACCOUNT_LOCK_CONFIRM);

                break;
            case "cancel_btn":
                DALOverSeasSDK.getInstance().destroyAccount(DALAccountLockStatus.DAL_KOREA_ACCOUNT_LOCK_CANCEL);
                // 继续执行 close_btn 的逻辑
            case "close_btn":
                if (DALDataCenter.getInstance().mUser != null) {
                    DALOverSeasSDK.getInstance().showMobileBindingGuideView(DALDataCenter.getInstance().mUser);
                }
                break;
        }
    }
}
