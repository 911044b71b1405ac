/*
 * Hosts the paid and unpaid record lists as two child tab pages in one container and switches
 * between them with a radio group. onActivityCreated creates both pages, or finds them again if
 * they already exist as child fragments. The radio listener then shows the chosen page, hides
 * current and stores the chosen page as current.
 */
package app.sdk.core.ui.kefu.record;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioGroup;

import app.ui.base.TitledFragment;
import app.ui.base.activity.TabPage;
import app.sdk.core.util.ResUtil;

/**
 * Pay records, split into a paid and an unpaid tab.
 */

public class PayRecordFragment extends TitledFragment {

    public RadioGroup tabGroup;
    /**
     * Index 0 holds the SuccessRecordFragment and index 1 the UnpaidRecordFragment. Both are set
     * only in onActivityCreated.
     */
    public TabPage[] pages = new TabPage[2];
    public TabPage current = pages[1];

    public static PayRecordFragment newInstance() {
        Bundle args = new Bundle();
        PayRecordFragment fragment = new PayRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_pay_detail_record");
    }

    @Override
    public void initViews() {
        titleView = findView(ResUtil.getId("sdk_7477_head_title"));
        titleView.setText("充值记录");
        closeButton = findView(ResUtil.getId("sdk_7477_head_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.pop();
            }
        });
        tabGroup = findView(ResUtil.getId("group"));
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the success button selects the unpaid page.
                if (checkedId == ResUtil.getId("success")) {
                    showHidePage(pages[0], current);
                    current = pages[0];
                } else {
                    showHidePage(pages[1], current);
                    current = pages[1];
                }
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A SuccessRecordFragment that is already present means both children exist. They are
        // looked up instead of being added to the container a second time.
        TabPage page = findChildPage(SuccessRecordFragment.class);
        if (page == null) {
            pages[0] = SuccessRecordFragment.newInstance();
            pages[1] = UnpaidRecordFragment.newInstance();
            // Adds both pages to the container in one call, paid page first.
            loadRootPages(ResUtil.getId("container"), 0, pages[0], pages[1]);
        } else {
            pages[0] = page;
            pages[1] = findChildPage(UnpaidRecordFragment.class);
        }
    }

}
