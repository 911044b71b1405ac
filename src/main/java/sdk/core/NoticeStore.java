/*
 * Holds two lists, CashBean entries and bulletins, and refills them from AccountApi. Each load
 * clears the existing list in place and tells the listener onStart. On success it clears it again
 * and adds the fetched items, marking those whose id is in a locally saved list of read ids, and
 * then reports onSuccess; on failure it reports onError. Every listener call goes through
 * ThreadHelper.runOnMain. The getters return the same list objects the loads fill, so a caller
 * holding one sees the refreshed contents.
 */
package sdk.core;

import app.sdk.core.config.AppInfoProvider;
import app.sdk.core.manager.SdkManager;
import app.game.sdk.manager.ThreadHelper;
import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;

import android.content.Context;

import com.lanrenia.sdk.net.bean.BulletinBean;
import com.lanrenia.sdk.net.bean.CashBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NoticeStore {

    /**
     * Created lazily on the first getInstance call, with no locking.
     */
    public static NoticeStore instance;

    public static NoticeStore getInstance() {
        if (instance == null) {
            instance = new NoticeStore();
        }
        return instance;
    }

    /**
     * Both lists start null and are created on first use by a getter or a load; after that the
     * same object is kept and only cleared and refilled.
     */
    public List<CashBean> cashList;
    public List<BulletinBean> bulletins;

    public List<CashBean> getCashList() {
        if (cashList == null) {
            cashList = new ArrayList<>();
        }
        return cashList;
    }

    public List<BulletinBean> getBulletinList() {
        if (bulletins == null) {
            bulletins = new ArrayList<>();
        }
        return bulletins;
    }

    /**
     * The list is cleared before the request, so it is empty while loading and stays empty if the
     * request fails.
     */
    public void loadCashList(final Context context, final LoadListener listener) {
        if (cashList == null) {
            cashList = new ArrayList<>();
        } else {
            cashList.clear();
        }

        if (listener != null) {
            ThreadHelper.runOnMain(new Runnable() {

                @Override
                public void run() {
                    listener.onStart();
                }
            });
        }

        AccountApi.getInstance().getCouponList(context, new ResultCallback<List<CashBean>>() {

            @Override
            public void onSuccess(List<CashBean> data) {
                if (data != null) {
                    // An entry counts as read when its ticket id is one of the &&&-separated ids
                    // of the saved CASH_READED_IDS string. An earlier load's answer is dropped.
                    String readIds = AppInfoProvider.getString(context, "CASH_READED_IDS", " ");
                    cashList.clear();
                    for (CashBean cash : data) {
                        if (Arrays.asList(readIds.split("&&&")).contains(cash.getUserticketid())) {
                            cash.isRead = true;
                        }
                        // Every fetched item is added, read or not; only its isRead flag differs.
                        cashList.add(cash);
                    }
                }

                if (listener != null) {
                    ThreadHelper.runOnMain(new Runnable() {

                        @Override
                        public void run() {
                            listener.onSuccess();
                        }
                    });
                }
            }

            @Override
            public void onFailure(String reason) {
                if (listener != null) {
                    ThreadHelper.runOnMain(new Runnable() {

                        @Override
                        public void run() {
                            listener.onError();
                        }
                    });
                }
            }
        });

    }

    /**
     * Same flow as loadCashList, but the request also sends the user's auth token, and message ids
     * are matched against NOTICE_READED_IDS.
     */
    public void loadBulletins(final Context context, final LoadListener listener) {

        if (bulletins == null) {
            bulletins = new ArrayList<>();
        } else {
            bulletins.clear();
        }

        if (listener != null) {
            ThreadHelper.runOnMain(new Runnable() {

                @Override
                public void run() {
                    listener.onStart();
                }
            });
        }

        AccountApi.getInstance().getMessageList(context, SdkManager.getInstance().getToken(),
                new ResultCallback<List<BulletinBean>>() {

                    @Override
                    public void onSuccess(List<BulletinBean> data) {
                        if (data != null) {
                            String readIds = AppInfoProvider.getString(context, "NOTICE_READED_IDS", "");

                            bulletins.clear();
                            for (BulletinBean bulletin : data) {
                                if (Arrays.asList(readIds.split("&&&")).contains(bulletin.getMsg_id())) {
                                    // A read bulletin is marked by setting has_read to the string
                                    // "1", not through a boolean field.
                                    bulletin.setHas_read("1");
                                }
                                bulletins.add(bulletin);
                            }
                        }

                        if (listener != null) {
                            ThreadHelper.runOnMain(new Runnable() {

                                @Override
                                public void run() {
                                    listener.onSuccess();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(String reason) {
                        if (listener != null) {
                            ThreadHelper.runOnMain(new Runnable() {

                                @Override
                                public void run() {
                                    listener.onError();
                                }
                            });
                        }
                    }
                });

    }

    /**
     * Callbacks shared by both loads, always delivered through ThreadHelper.runOnMain: onStart
     * before the request, then onSuccess or onError when it ends.
     */
    public interface LoadListener {
        void onStart();

        void onError();

        void onSuccess();
    }
}
