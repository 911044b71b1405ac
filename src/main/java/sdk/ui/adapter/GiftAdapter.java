/*
 * Lists gift cards in one of two modes chosen at construction. The claimable mode shows the
 * remaining count, a deadline and a claim button wired to GiftClickListener; the other mode hides
 * the buttons and the count. Both modes first put a default bitmap in the photo. When the card has
 * a logo URL, they then download it through AccountApi, decode it in the callback and post the
 * result back to the UI thread. That post needs the context to be an Activity.
 */
package sdk.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrenia.sdk.net.bean.CardBean;

import java.util.List;

import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import app.sdk.core.util.ClickUtil;
import app.sdk.core.util.ResUtil;

public class GiftAdapter extends BaseAdapter
{
    public Context context;
    public List<CardBean> giftList;
    /**
     * Compared against 290 in getView; any other value selects the display branch.
     */
    public int mode;
    /**
     * Set through setListener before any claim button is tapped; the click handler calls it
     * directly.
     */
    public GiftClickListener listener;

    public GiftAdapter(List<CardBean> giftList, Context context, int mode) {
        this.giftList = giftList;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return giftList.size();
    }

    @Override
    public Object getItem(int position) {
        return giftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CardBean bean = (CardBean) getItem(position);
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId("sdk7477_item_gift"), null);
            holder.photo = convertView.findViewById(ResUtil.getId("sdk7477_item_gift_photo"));
            holder.title = convertView.findViewById(ResUtil.getId("sdk7477_item_gift_title"));
            holder.content = convertView.findViewById(ResUtil.getId("sdk7477_item_gift_content"));
            holder.time = convertView.findViewById(ResUtil.getId("sdk7477_item_gift_time"));
            holder.num = convertView.findViewById(ResUtil.getId("sdk7477_item_gift_num"));
            holder.actionButton = convertView.findViewById(ResUtil.getId("sdk7477_item_gift_get"));
            holder.overButton = convertView.findViewById(ResUtil.getId("sdk7477_item_gift_get_over"));
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (290 == mode){  // 290: gifts that can still be claimed
            // The default bitmap goes in first, so a recycled row does not keep the previous
            // card's logo while a download is pending; the tag names the logo the row now wants.
            holder.photo.setImageBitmap(ClickUtil.getDefaultBitmap(context));
            holder.photo.setTag(bean.getLogo());
            holder.title.setText(bean.getCard_name());
            holder.content.setText(bean.getCard_content());
            holder.num.setText(String.format("剩余量：%s", bean.getRemain()));
            // Appending "000" multiplies the expiry string's value by 1000 before
            // ClickUtil.formatDate; when the expiry is null the time view is emptied.
            if (bean.getExpired_time() != null) {
                holder.time.setText("截止时间："+ClickUtil.formatDate(bean.getExpired_time()+"000"));
            } else {
                holder.time.setText("");
            }
            // The remaining count is compared with the string "0"; any other value, including
            // empty text, shows the claim button and hides the sold-out marker.
            if ("0".equals(bean.getRemain())){
                holder.actionButton.setVisibility(View.GONE);
                holder.overButton.setVisibility(View.VISIBLE);
            }else {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.overButton.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind, so the captured position matches the row
            // currently shown.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onGiftClick(position);
                }
            });
            try{
                if (!TextUtils.isEmpty(bean.getLogo())){
                    // The view is copied into a final local so the callback can reach it after
                    // getView has returned.
                    final ImageView photo = holder.photo;
                    AccountApi.getInstance().downloadBytes(bean.getLogo(), new ResultCallback<byte[]>() {
                        @Override
                        public void onSuccess(final byte[] data) {
                            // Decoding runs on the callback's own thread; only setImageBitmap is
                            // posted through runOnUiThread, which requires the context to be an
                            // Activity. A row recycled for another card meanwhile is left alone.
                            final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (bean.getLogo().equals(photo.getTag())) photo.setImageBitmap(bitmap);
                                }
                            });
                        }

                        @Override
                        public void onFailure(String error) {

                        }
                    });
                }
            }catch (Exception e){
                // the default image stays when loading fails
            }
        }else {
            // Display mode hides the claim button, the sold-out marker and the remaining count,
            // and it sets no click listener.
            holder.actionButton.setVisibility(View.GONE);
            holder.overButton.setVisibility(View.GONE);
            holder.num.setVisibility(View.GONE);
            holder.photo.setImageBitmap(ClickUtil.getDefaultBitmap(context));
            holder.photo.setTag(bean.getLogo());
            if (bean.getExpired_time() != null) {
                holder.time.setText("有效期："+ ClickUtil.formatDate(bean.getExpired_time()+"000"));
            } else {
                holder.time.setText("");
            }
            holder.title.setText(bean.getCard_name());
            holder.content.setText(bean.getCard_content());
            try{
                if (!TextUtils.isEmpty(bean.getLogo())){
                    final ImageView photo = holder.photo;
                    // Uses the same download, decode and post path as the claimable branch.
                    AccountApi.getInstance().downloadBytes(bean.getLogo(), new ResultCallback<byte[]>() {
                        @Override
                        public void onSuccess(final byte[] data) {
                            final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (bean.getLogo().equals(photo.getTag())) photo.setImageBitmap(bitmap);
                                }
                            });
                        }

                        @Override
                        public void onFailure(String error) {

                        }
                    });
                }
            }catch (Exception e){
                // the default image stays when loading fails
            }
        }
        return convertView;
    }

    /**
     * Installs the callback for claim taps; the adapter passes the list position, which indexes
     * giftList.
     */
    public void setListener(GiftClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder{
        public ImageView photo;
        public TextView title,content,time,num;
        public TextView actionButton;
        public TextView overButton;
    }

    public interface GiftClickListener{
        /**
         * Receives the position of the row whose claim button was tapped.
         */
        void onGiftClick(int position);
    }
}
