/*
 * Turns a list of KefuOption entries into grid cells, each showing the entry's icon and label plus
 * a dot and a "new" badge driven by its showDot and showNew flags. Cells are recycled through a
 * ViewHolder kept in the view's tag.
 */
package app.sdk.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.ui.kefu.KefuOption;
import app.sdk.core.util.ResUtil;

class NavGridAdapter extends BaseAdapter {

    private Context context;
    private List<KefuOption> items;

    public NavGridAdapter(Context context, List<KefuOption> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public KefuOption getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so click handling has to go by position, not by id.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(context, ResUtil.getLayoutId("sdk7477_item_grid"), null);
            viewHolder = new ViewHolder();
            viewHolder.icon = view.findViewById(ResUtil.getId("sdk7477_item_personal_grid_icon"));
            viewHolder.title = view.findViewById(ResUtil.getId("sdk7477_item_personal_grid_title"));
            viewHolder.dotView = view.findViewById(ResUtil.getId("sdk7477_item_point"));
            viewHolder.newBadge = view.findViewById(ResUtil.getId("sdk7477_item_tips_new"));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both badge visibilities are set on every bind because a recycled cell still carries the
        // previous entry's state; setting only VISIBLE would leave stale badges.
        viewHolder.icon.setImageResource(getItem(i).icon);
        viewHolder.title.setText(getItem(i).label);
        if (getItem(i).showNew)
            viewHolder.newBadge.setVisibility(View.VISIBLE);
        else
            viewHolder.newBadge.setVisibility(View.GONE);

        if (getItem(i).showDot)
            viewHolder.dotView.setVisibility(View.VISIBLE);
        else
            viewHolder.dotView.setVisibility(View.GONE);
        return view;
    }

    /**
     * Holds the four child views found once at inflation, so later binds skip findViewById.
     */
    public class ViewHolder{

        ImageView icon;
        TextView title;
        View dotView;
        View newBadge;
    }
}
