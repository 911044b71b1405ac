/*
 * Shows the teenager-mode notice screen and its three actions. initViews looks up the views by
 * resource name and makes this fragment their click listener. It also fills the notice text with a
 * range that is both clickable and orange, and that range opens SDKActivity hosting WebFragment.
 * onClick tells the views apart by resolving the same resource names again, so both places must
 * use matching names. Entering or closing finishes the host activity, while the real-name button
 * navigates to another fragment inside it.
 */
package app.sdk.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrenia.sdk.ui.SDKActivity;

import app.sdk.core.util.ResUtil;
import app.account.security.RealNameFragment;
import app.ui.base.BaseFragment;

public class TeenagerFragment extends BaseFragment implements View.OnClickListener {


    public TextView enterButton;

    public Button realNameButton;

    public ImageView closeImage;

    public TextView agreementText;

    /**
     * Factory with an empty argument bundle; this fragment reads no arguments.
     */
    public static TeenagerFragment newInstance() {
        Bundle args = new Bundle();
        TeenagerFragment fragment = new TeenagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_teenager");
    }

    @Override
    public void initViews() {
        enterButton = findView(ResUtil.getId("sdk7477_teenager_enter"));
        realNameButton = findView(ResUtil.getId("sdk7477_teenager_realname"));
        closeImage = findView(ResUtil.getId("sdk_7477_head_close"));
        closeImage.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        realNameButton.setOnClickListener(this);
        agreementText = findView(ResUtil.getId("sdk7477_teenager_show"));
        SpannableString spannedText = new SpannableString("为呵护青少年健康成长，Nova游戏推出儿童/青少年模式。该模式下游戏时长、充值功能会受到部分限制，成年用户完成实名认证可解除限制。《防止未成年人沉迷网络游戏说明》");
        // The link starts a separate SDKActivity rather than navigating inside this one; the
        // bundle carries URL and title under the same keys WebFragment.onCreate reads.
        spannedText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, SDKActivity.class);
                intent.putExtra("KEY_THEME", 7632642);
                intent.putExtra("KEY_CANCELABLE", false);
                intent.putExtra("KEY_FRAGMENT_TAG", "WebFragment");
                Bundle bundle = new Bundle();
                bundle.putString("KEY_FRAGMENT_WEB_URL", "https://game.vendor.example/Html/fcm/protocol.html");
                bundle.putString("KEY_FRAGMENT_WEB_TITLE", "儿童/青少年健康模式说明");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @RequiresApi(api = 23)
            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default link underline; the text color comes from the
                // ForegroundColorSpan over the same range.
                ds.setUnderlineText(false);
                ds.bgColor = Color.parseColor("#FFFFFF");
            }
        }, 65, 81, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Uses the same offsets, 65 to 81, as the clickable span, so the colored and clickable
        // characters coincide; editing the notice text means recomputing both pairs.
        spannedText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6600")), 65, 81, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(spannedText);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());//需要设置这个才能够响应事件
    }


    @Override
    public void onClick(View v) {
        // Ids are resolved by name at click time, matching the lookups done in initViews.
        if (v.getId() == ResUtil.getId("sdk7477_teenager_enter")) {
            activity.finish();
        } else if (v.getId() == ResUtil.getId("sdk7477_teenager_realname")) {
            // Unlike the other two buttons, this keeps the activity open and swaps in the
            // real-name screen.
            activity.navigateTo(RealNameFragment.newInstance("teenager", true, null, null, null, "", ""), false);
        } else if (v.getId() == ResUtil.getId("sdk_7477_head_close")) {
            activity.finish();
        }
    }

}
