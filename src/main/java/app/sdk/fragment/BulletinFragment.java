/*
 * Shows one announcement that arrives as a serialized bean in the fragment arguments and renders
 * its HTML content. For type-1 bulletins it also offers a checkbox that saves today's date under
 * IS_BULLETIN_SHOW. StartupFragment compares that saved date with today and skips the announcement
 * request when they match. onCreate reads the bean before initViews wires the views, so the
 * title, the type switch and every listener rely on bulletin being set. Closing goes through
 * finishBulletin, which either reports SDK init success and ends the host activity or steps back
 * to the previous page.
 */
package app.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrenia.sdk.net.bean.BulletinBean;
import com.lanrenia.sdk.ui.SDKActivity;
import com.lanrenia.sdk.widget.HtmlView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.sdk.core.config.AppInfoProvider;
import app.ui.base.TitledFragment;
import sdk.core.SdkInitializer;
import app.sdk.core.util.ResUtil;

public class BulletinFragment extends TitledFragment {

    public BulletinBean bulletin;
    public TextView emptyView;
    public HtmlView htmlView;
    public ImageView bulletinImage;
    public CheckBox saveCheckBox;
    public View checkLayout;

    /**
     * Packs the bulletin under KEY_BULLETIN. onCreate reads it back by the same key, so the two
     * keys must stay in sync.
     */
    public static BulletinFragment newInstance(BulletinBean bulletin) {

        Bundle args = new Bundle();
        args.putSerializable("KEY_BULLETIN", bulletin);

        BulletinFragment fragment = new BulletinFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_bulletin");
    }

    @Override
    public void initViews() {
        emptyView = findView(ResUtil.getId("sdk7477_tv_empty"));
        checkLayout = findView(ResUtil.getId("sdk7477_bulletin_cb_layout"));
        titleView = findView(ResUtil.getId("sdk_7477_head_title"));
        closeButton = findView(ResUtil.getId("sdk_7477_head_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishBulletin();
            }
        });

        // The empty-state view is hidden by default and shown again below only when the content is
        // empty.
        emptyView.setVisibility(View.GONE);

        htmlView = findView(ResUtil.getId("sdk7477_bulletin_text"));
        bulletinImage = findView(ResUtil.getId("sdk7477_bulletin_img"));
        saveCheckBox = findView(ResUtil.getId("sdk7477_login_account_save_psd"));
        // Tapping the image opens WebFragment in a new, non-cancelable SDKActivity on the
        // bulletin's URL and title.
        bulletinImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mIntent = new Intent(activity, SDKActivity.class);
                mIntent.putExtra("KEY_THEME", 7632642);
                mIntent.putExtra("KEY_CANCELABLE", false);
                mIntent.putExtra("KEY_FRAGMENT_TAG", "WebFragment");
                Bundle mBundle = new Bundle();
                mBundle.putString("KEY_FRAGMENT_WEB_URL", bulletin.getUrl());
                mBundle.putString("KEY_FRAGMENT_WEB_TITLE", bulletin.getTitle());
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });
        saveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only type-1 bulletins keep the choice. Checking the box stores today's date as a
                // day/month/year string. Unchecking removes the key, so the next startup requests
                // bulletins again.
                if (bulletin.BulletinType==1){
                    if (isChecked) {
                        //保存当前日期
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("dd/MM/yyyy");//设置时间格式
                        String date = sDateFormat.format(new Date());//获取当前时间
                        AppInfoProvider.put(activity, "IS_BULLETIN_SHOW", date);
                    } else {
                        AppInfoProvider.remove(activity, new String[]{"IS_BULLETIN_SHOW"});
                    }
                }
            }
        });
        titleView.setText(bulletin.getTitle());
        // All three types render the same HTML and differ only in whether the checkbox row is
        // visible (type 1 only). Any other type leaves the HTML unset and the checkbox row at its
        // layout default.
        switch (bulletin.BulletinType) {
            case 1:
                htmlView.setHtml(bulletin.getContent());
                checkLayout.setVisibility(View.VISIBLE);

                break;
            case 2:
                htmlView.setHtml(bulletin.getContent());
                checkLayout.setVisibility(View.GONE);
                break;
            case 3:
                checkLayout.setVisibility(View.GONE);
                htmlView.setHtml(bulletin.getContent());
                break;
        }
        // Null or empty content reveals the empty-state text, whatever the type.
        if (TextUtils.isEmpty(bulletin.getContent())) {
            emptyView.setVisibility(View.VISIBLE);
        }
        // Tapping an image inside the HTML opens the bulletin's URL in WebFragment. It does
        // nothing when the URL is empty, and the tapped list and position are not read.
        htmlView.setImageClickListener(new HtmlView.OnImageClickListener() {
            @Override
            public void onImageClick(List<String> urlList, int position) {
                if (bulletin!=null&&!TextUtils.isEmpty(bulletin.getUrl())) {

                    Intent mIntent = new Intent(activity, SDKActivity.class);
                    mIntent.putExtra("KEY_THEME", 7632642);
                    mIntent.putExtra("KEY_CANCELABLE", false);
                    mIntent.putExtra("KEY_FRAGMENT_TAG", "WebFragment");
                    Bundle mBundle = new Bundle();
                    mBundle.putString("KEY_FRAGMENT_WEB_URL", bulletin.getUrl());
                    mBundle.putString("KEY_FRAGMENT_WEB_TITLE", bulletin.getTitle());
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);

                }
            }
        });

    }

    /**
     * For type 1, count is the bulletin's position in the fetched list, assigned by
     * StartupFragment. Closing the bulletin with count 0 reports success to SdkInitializer and
     * finishes the whole activity. Any other count, and every other type, only goes back one step.
     */
    public final void finishBulletin() {
        if (bulletin.BulletinType == 1) {
            if (bulletin.count == 0) {
                //底层回调
                SdkInitializer.getInstance().notifySuccess(activity);
                activity.finish();
            } else {
                activity.onBackPressed();

            }
        } else {
            activity.onBackPressed();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The assert only records that arguments are required. Without the bundle from
        // newInstance, the next line fails.
        assert getArguments() != null;
        bulletin = (BulletinBean) getArguments().getSerializable("KEY_BULLETIN");
    }

}
