/*
 * Hosts two tabbed child pages, a gift-pack claim list and a redeemed-code list, and switches
 * between them with a radio group. onActivityCreated fills the shared pages array, either by
 * creating and loading both pages or by reusing ones already attached. The radio listener then
 * swaps the visible page and records it in selectedPage. When a claim succeeds, the claim page
 * calls onCardReceived so the code page reloads.
 */
package app.meldelor;

import app.ui.base.TitledFragment;
import app.ui.base.activity.TabPage;
import app.sdk.core.util.ResUtil;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioGroup;

import com.lanrenia.sdk.net.bean.CardBean;

/**
 * 游戏礼包页面
 */

public class MeldeLorFragment extends TitledFragment {

    public RadioGroup giftGroup;

    /**
     * Index 0 is the claim page and index 1 the code page; the array holds nulls until
     * onActivityCreated fills it.
     */
    public TabPage[] pages = new TabPage[2];// 第一个是礼包领取,第二个礼物兑换
    /**
     * This is evaluated while pages still holds only nulls, so it starts as null and changes only
     * when a tab is checked.
     */
    public TabPage selectedPage = pages[1];

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_gift_bag");
    }

    public static MeldeLorFragment newInstance() {
        Bundle bun = new Bundle();
        MeldeLorFragment fragment = new MeldeLorFragment();
        fragment.setArguments(bun);
        return fragment;
    }

    @Override
    public void initViews() {
        titleView = findView(ResUtil.getId("sdk_7477_head_title"));
        titleView.setText(ResUtil.getString("sdk7477_gift_bag"));
        closeButton = findView(ResUtil.getId("sdk_7477_head_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.pop();
            }
        });
        giftGroup = findView(ResUtil.getId("sdk7477_gift_group"));

        // Any checked id other than the claim button selects pages[1], so the code page is the
        // fallback. The listener reads pages at click time, which relies on onActivityCreated
        // having already filled the array.
        giftGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == ResUtil.getId("sdk7477_gift_gift")) {
                    showHidePage(pages[0], selectedPage);
                    selectedPage = pages[0];
                } else {
                    showHidePage(pages[1], selectedPage);
                    selectedPage = pages[1];
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A GiftClaimFragment already attached as a child means both pages exist, so they are
        // looked up instead of being created and loaded a second time.
        TabPage claimPage = findChildPage(GiftClaimFragment.class);
        if (claimPage == null) {
            pages[0] = GiftClaimFragment.newInstance();
            pages[1] = GiftCodeFragment.newInstance();
            loadRootPages(ResUtil.getId("sdk7477_gift_container"), 0, pages[0], pages[1]);
        } else {
            pages[0] = claimPage;
            pages[1] = findChildPage(GiftCodeFragment.class);
        }

    }

    /**
     * Asks the attached GiftCodeFragment to fetch its list again, so a newly claimed card appears
     * there.
     */
    public void onCardReceived(CardBean card) {
        // 通知礼物兑换Fragment刷新礼物列表
        GiftCodeFragment codeFragment = findChildPage(GiftCodeFragment.class);
        codeFragment.loadCards();
    }
}
