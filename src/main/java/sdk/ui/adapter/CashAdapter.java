/*
 * Feeds a list view of cash vouchers from a list the caller supplies, with one inflated row per
 * CashBean showing the amount, the minimum-spend condition, the name and the expiry text. The list
 * is held by reference and is never replaced here, so a caller that changes it must call
 * notifyDataSetChanged itself. Rows are recycled through a ViewHolder stored in each view's tag.
 */
package sdk.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrenia.sdk.net.bean.CashBean;

import java.util.List;

import app.sdk.core.util.ResUtil;

public class CashAdapter extends BaseAdapter {
    public List<CashBean> cashList;
    public Context context;

    public CashAdapter(List<CashBean> cashList, Context context) {
        this.cashList = cashList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Requires a non-null list; the count follows whatever the shared list holds at the moment
        // of the call.
        return cashList.size();
    }

    @Override
    public Object getItem(int position) {
        return cashList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CashBean bean = (CashBean) getItem(position);
        ViewHolder holder;
        // Inflation and id lookups run only for fresh rows; recycled views reuse the holder cached
        // by setTag, so every text field is rewritten below to avoid showing another voucher's
        // values.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId("sdk7477_item_cash"), null);
            holder.money = convertView.findViewById(ResUtil.getId("sdk7477_item_cash_money"));
            holder.condition = convertView.findViewById(ResUtil.getId("sdk7477_item_cash_condition"));
            holder.title = convertView.findViewById(ResUtil.getId("sdk7477_item_cash_title"));
            holder.validity = convertView.findViewById(ResUtil.getId("sdk7477_item_cash_validity"));
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.money.setText(bean.getMoney());
        // The minimum spend is placed between two fixed text pieces, so a value of 100 yields
        // 满100可用.
        holder.condition.setText("满"+bean.getMinpaymoney()+"可用");
        holder.title.setText(bean.getName());
        holder.validity.setText(bean.getExpiretitle());
        return convertView;
    }

    public class ViewHolder{
        public TextView money,condition,title,validity;
    }
}
