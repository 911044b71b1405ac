/*
 * Shows recharge options as named tiles with a single highlighted choice, tracked by
 * selectedIndex. Callers move the highlight through setSelectedIndex, which triggers a full
 * rebind. getView then styles each tile as selected or unselected by comparing its position with
 * that index.
 */
package sdk.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrenia.sdk.net.bean.CoinBean;

import java.util.List;

import app.sdk.core.util.ResUtil;

public class CoinAdapter extends BaseAdapter{
    public Context context;
    public List<CoinBean> coinList;
    /**
     * Defaults to 0, so the first item starts highlighted; a value outside 0..size-1 leaves every
     * tile unselected.
     */
    public int selectedIndex;

    public CoinAdapter(Context context, List<CoinBean> coinList) {
        this.context = context;
        this.coinList = coinList;
    }

    /**
     * Redraws every row, because the tile that was highlighted before must also be restyled.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coinList.size();
    }

    @Override
    public Object getItem(int position) {
        return coinList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId("sdk7477_item_currency_recharge"), null);
            holder.name = convertView.findViewById(ResUtil.getId("sdk7477_item_recharge_num"));
            holder.icon = convertView.findViewById(ResUtil.getId("sdk7477_item_recharge_img"));
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(coinList.get(position).getName());
        // Each branch sets icon visibility, text colour and background, because a recycled view
        // may still carry the other state's styling.
        if (selectedIndex == position){
            holder.icon.setVisibility(View.VISIBLE);
            holder.name.setTextColor(Color.parseColor("#FF6600"));
            convertView.setBackgroundResource(ResUtil.getDrawableId("sdk7477_line_bg_orange_5"));
        }else {
            holder.name.setTextColor(Color.parseColor("#999999"));
            holder.icon.setVisibility(View.GONE);
            convertView.setBackgroundResource(ResUtil.getDrawableId("sdk7477_line_bg_gray_5"));
        }
        return convertView;
    }

    public class ViewHolder{
        public TextView name;
        public ImageView icon;
    }
}
