/*
 * Schedules an OrderRetryTask on a new Timer that scans stored payment orders at once and then
 * every 60 seconds, holding the LoginManager and Context that the task reads.
 */
package sdk.core;

import android.content.Context;

import java.util.Timer;

public class OrderRetryStarter implements Runnable {

    public final LoginManager manager;
    public final Context context;
    private static Timer timer;

    public OrderRetryStarter(LoginManager manager, Context context) {
        this.manager=manager;
        this.context=context;
    }

    @Override
    public void run() {
        //创建一个定时任务，每隔一分钟扫描一次本地已存的订单信息提交补单
        // The Timer runs the task on its own thread, so the thread that called run ends right
        // after scheduling. The timer of an earlier login is stopped first.
        if (timer != null) timer.cancel();
        timer=new Timer();
        timer.schedule(new OrderRetryTask(this),0,60*1000);
    }
}
