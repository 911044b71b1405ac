/*
 * Renders a history of balance changes, one row per CurrencyBean, and caches each row's four text
 * views in a ViewHolder tag. setCurrencyList swaps the whole backing list and refreshes the view.
 * Whether an entry is a purchase decides the sign of its amount and which field fills its title.
 */
package sdk.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrenia.sdk.net.bean.CurrencyBean;

import java.util.List;

import app.sdk.core.util.ClickUtil;
import app.sdk.core.util.ResUtil;

public class CurrencyAdapter extends BaseAdapter {
    public Context context;
    public List<CurrencyBean> currencyList;

    public CurrencyAdapter(List<CurrencyBean> currencyList, Context context) {
        this.currencyList = currencyList;
        this.context = context;
    }

    /**
     * Replaces the reference rather than copying the list, then notifies so the list view queries
     * getCount and getView again.
     */
    public void setCurrencyList(List<CurrencyBean> currencyList) {
        this.currencyList = currencyList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return currencyList.size();
    }

    @Override
    public Object getItem(int position) {
        return currencyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CurrencyBean bean = (CurrencyBean) getItem(position);
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId("sdk7477_item_currency"), null);
            holder.title = convertView.findViewById(ResUtil.getId("item_title"));
            holder.time = convertView.findViewById(ResUtil.getId("item_time"));
            holder.consume = convertView.findViewById(ResUtil.getId("item_consume"));
            holder.balance = convertView.findViewById(ResUtil.getId("item_balance"));
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Appending "000" to the time string scales its numeric value by 1000 before
        // ClickUtil.formatTime, e.g. "12" becomes "12000".
        holder.time.setText(ClickUtil.formatTime(bean.getPay_time()+"000"));
        // Purchases show a plus sign and the pay port as the title; other entries show a minus
        // sign and the item name. Both branches set both views, so recycled rows carry nothing
        // over.
        if (bean.isIfPurchase()) {
            holder.consume.setText("+"+bean.getPay_really_money());
            holder.title.setText(bean.getPay_port());
        }else {
            holder.consume.setText("-"+bean.getPay_really_money());
            holder.title.setText(bean.getName());
        }
        // The balance follows a fixed label on every row, whatever the entry type.
        holder.balance.setText("余额："+bean.getBalance());
        return convertView;
    }

    public class ViewHolder{
        public TextView title,time,consume,balance;
    }
}
