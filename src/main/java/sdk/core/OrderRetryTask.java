/*
 * Timer task that walks the locally stored payment orders on each run: orders with a try count of
 * 14 or more are removed, and the rest are resubmitted through submitPayOrder, whose callback
 * removes or re-saves them.
 */
package sdk.core;

import com.lanrenia.sdk.net.bean.PayH5OrderBean;

import java.util.List;
import java.util.TimerTask;

import com.game.sdk.storage.LocalDataStore;

public class OrderRetryTask extends TimerTask {

    private final OrderRetryStarter starter;

    public OrderRetryTask(OrderRetryStarter starter) {
        this.starter=starter;
    }

    @Override
    public void run() {
        List<PayH5OrderBean> orders= LocalDataStore.getInstance(starter.context).getOrders();
        if (orders.size()>0){
            for(int i=0;i<orders.size();i++){
                // Same 14 cut-off as submitPayOrder, so an order saved there with times 14 is
                // removed here without another report.
                if (orders.get(i).getTimes()>=14){
                    LocalDataStore.getInstance(starter.context).removeOrder(orders.get(i));
                }else {
                    starter.manager.submitPayOrder(starter.context,orders.get(i));
                }
            }
        }
    }
}
