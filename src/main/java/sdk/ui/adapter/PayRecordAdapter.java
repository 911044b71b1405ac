/*
 * Lists payment records. Each row shows the pay name, the time and a signed amount; unsuccessful
 * payments also get a feedback button that reports the row position to a FeedbackListener.
 * setRecordList replaces the data and refreshes the view. setListener must be called before a
 * feedback button can be tapped.
 */
package sdk.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrenia.sdk.net.bean.PayRecordDetailBean;

import java.util.List;

import app.sdk.core.util.ClickUtil;
import app.sdk.core.util.ResUtil;

public class PayRecordAdapter extends BaseAdapter {
    public Context context;
    public List<PayRecordDetailBean> recordList;
    /**
     * Called from the feedback button's click handler with the row position.
     */
    public FeedbackListener listener;

    public PayRecordAdapter(List<PayRecordDetailBean> recordList, Context context) {
        this.recordList = recordList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return recordList.size();
    }

    @Override
    public Object getItem(int position) {
        return recordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PayRecordDetailBean payRecordDetailBean = (PayRecordDetailBean) getItem(position);
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId("sdk7477_item_pay_record_detail"), null);
            holder.title = convertView.findViewById(ResUtil.getId("item_title"));
            holder.time = convertView.findViewById(ResUtil.getId("item_time"));
            holder.consume = convertView.findViewById(ResUtil.getId("item_consume"));
            holder.feedback = convertView.findViewById(ResUtil.getId("item_feedback"));
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(payRecordDetailBean.getPayname());
        // Appending "000" scales the pay time's numeric value by 1000 before ClickUtil.formatTime,
        // e.g. "5" becomes "5000".
        holder.time.setText(ClickUtil.formatTime(payRecordDetailBean.getPay_time()+"000"));
        if (payRecordDetailBean.isPaySuccess()){
            // INVISIBLE rather than GONE keeps the button's space in the row's layout.
            holder.feedback.setVisibility(View.INVISIBLE);
            // Successful payments show a plus sign and unsuccessful ones a minus sign, both before
            // the same pay_money value.
            holder.consume.setText("+"+payRecordDetailBean.getPay_money());
        }else {
            holder.consume.setText("-"+payRecordDetailBean.getPay_money());
            // a recycled row may have hidden the button
            holder.feedback.setVisibility(View.VISIBLE);
            holder.feedback.setText("反馈");
            // Attached again on each bind, so a recycled button reports the position now shown
            // rather than the one it was first bound to.
            holder.feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFeedbackClick(position);
                }
            });

        }
        return convertView;
    }

    /**
     * Swaps the list reference and notifies, so the list view rebinds all visible rows against the
     * new data.
     */
    public void setRecordList(List<PayRecordDetailBean> recordList) {
        this.recordList = recordList;
        notifyDataSetChanged();
    }

    public void setListener(FeedbackListener listener) {
        this.listener = listener;
    }

    public class ViewHolder{
        public TextView title,time,consume;
        public TextView feedback;
    }

    /**
     * Implemented by the host to react to feedback taps; the position it receives indexes
     * recordList.
     */
    public interface FeedbackListener{
        void onFeedbackClick(int position);
    }

}
