/*
 * Adapts bulletin entries for a list view. Each row shows a one-line title, the send time, HTML
 * content capped at three lines, and a dot whose visibility follows the bean's read flag. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package sdk.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrenia.sdk.net.bean.BulletinBean;

import java.util.List;

import app.sdk.core.util.ResUtil;

public class BulletinAdapter extends BaseAdapter {
    public List<BulletinBean> bulletinList;
    public Context context;

    public BulletinAdapter(List<BulletinBean> bulletinList, Context context) {
        this.bulletinList = bulletinList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return bulletinList.size();
    }

    @Override
    public Object getItem(int position) {
        return bulletinList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId("sdk7477_item_notice"), null);
            holder.title = convertView.findViewById(ResUtil.getId("sdk7477_item_notice_title"));
            holder.time = convertView.findViewById(ResUtil.getId("sdk7477_item_notice_time"));
            holder.content = convertView.findViewById(ResUtil.getId("sdk7477_item_notice_content"));
            holder.redDot = convertView.findViewById(ResUtil.getId("sdk7477_item_notice_point"));
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Line limits are applied again on every bind, so they also hold for recycled views.
        holder.content.setMaxLines(3);
        holder.title.setMaxLines(1);
        BulletinBean bean = (BulletinBean) getItem(position);
        holder.title.setText(bean.getTitle());
        holder.time.setText(bean.getSendtime());
        // Content is parsed as HTML, so markup in the bulletin renders as styled text instead of
        // showing raw tags.
        holder.content.setText(Html.fromHtml(bean.getContent()));
        // The dot is shown when hasRead() returns true and hidden otherwise; both cases are set,
        // so recycled rows don't keep the earlier state.
        if (bean.hasRead()){
            holder.redDot.setVisibility(View.VISIBLE);
        }else {
            holder.redDot.setVisibility(View.GONE);
        }
        return convertView;
    }


    public class ViewHolder{
        public TextView title,time,content;
        public View redDot;
    }
}
