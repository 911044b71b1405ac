/*
 * Shows a page whose wording and buttons depend on the type passed to newInstance; onCreate copies
 * it from the arguments and initViews branches on it. Confirm fires the exit notifier, logs the
 * exit with the current user's uid and name, then sends the device home and ends the process; the
 * other button only finishes the host activity.
 */
package app.sdk.fragment;

import app.ui.base.BaseFragment;

import app.sdk.core.manager.SdkManager;
import app.sdk.core.util.ResUtil;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.sdk.api.SDK7477Notifier;
import com.lanrenia.sdk.helper.AnalysisHelper;

/**
 * 防沉迷页面
 * TYPE_EXIT:达到限制时长后，只能退出游戏
 * TYPE_IMPOSE:处于限制时段，只能退出游戏
 */

public class AntiAddictionFragment extends BaseFragment implements View.OnClickListener {

    public TextView confirmButton;
    public TextView cancelButton;
    public TextView tipView;

    /**
     * Stays empty without arguments; an unknown, empty or null type falls to the default branch,
     * the only one that keeps the return button.
     */
    public String type = "";

    public static AntiAddictionFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("ASS_TYPE", type);
        AntiAddictionFragment fragment = new AntiAddictionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_aas");
    }

    @Override
    public void initViews() {
        confirmButton = findView(ResUtil.getId("result_confirm"));
        cancelButton = findView(ResUtil.getId("result_cancel"));
        tipView = findView(ResUtil.getId("tip"));

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        if ("TYPE_EXIT".equals(type)) {
            tipView.setText("未成年每日累计游戏时长已达上限，请下线休息");
            cancelButton.setVisibility(View.GONE);
            confirmButton.setText("退出游戏");
        } else if ("TYPE_IMPOSE".equals(type)) {
            tipView.setText("每日22时至次日8时，不会为未成年提供游戏服务");
            cancelButton.setVisibility(View.GONE);
            confirmButton.setText("退出游戏");
        } else {
            confirmButton.setText("退出游戏");
            cancelButton.setText("返回游戏");
            tipView.setText("未成年每日累计游戏时长已达上限，请及时做好下线准备!");
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getId("result_confirm")) {
            // A missing notifier surfaces as a NullPointerException, which is caught so the exit
            // still goes ahead.
            try {
                SDK7477Notifier.getInstance().getExitNotifier().onSuccess();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }

            AnalysisHelper.getInstance().onExit(activity, SdkManager.getInstance().getUserInfo().getUid(), SdkManager.getInstance().getUserInfo().getUsername());
            // On API level 7 and below nothing follows the analytics call, so the page stays open.
            if (Build.VERSION.SDK_INT > 7) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                System.exit(0);
            }
        } else {
            activity.finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every type; on the exit and impose pages, where cancel is hidden,
        // confirm is the only control left.
        return true;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("ASS_TYPE");
        }
    }
}
