/*
 * Runs the SDK startup sequence behind an empty layout. It first asks for runtime permissions,
 * then, whether or not they are granted, it starts analytics, marks the SDK ready, fetches the
 * encrypted switch config and loads announcements. Announcements are skipped when the date saved
 * by BulletinFragment's checkbox equals today. Otherwise each fetched bulletin is pushed as its
 * own BulletinFragment. Every path reports success to SdkInitializer, either here or when the
 * bulletin with count 0 is closed.
 */
package app.sdk.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.ConfigNotifier;
import com.lanrenia.sdk.helper.AnalysisHelper;
import com.lanrenia.sdk.net.bean.BulletinBean;
import com.lanrenia.sdk.net.bean.StatusBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.sdk.core.config.AppInfoProvider;
import app.sdk.core.config.ConfigReader;
import app.sdk.core.manager.SdkManager;
import app.ui.base.BaseFragment;
import sdk.core.SdkInitializer;
import app.sdk.net.api.AccountApi;
import app.sdk.net.api.ResultCallback;
import app.sdk.core.util.LogUtil2;
import app.sdk.core.util.ResUtil;
import com.game.sdk.util.crypto.AesUtil;

/**
 * SDK Startup fragment that
 * initializes config, analytics,
 * app switch config etc
 */
public class StartupFragment extends BaseFragment {

	/**
	 * These four permissions are checked together and requested in one call.
	 */
	public String[] permissions=new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.READ_PHONE_STATE};


	public static StartupFragment newInstance() {

		Bundle args = new Bundle();

		StartupFragment fragment = new StartupFragment();
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public int getLayoutId() {
		return ResUtil.getLayoutId("sdk7477_empty");
	}

	@Override
	public void initViews() {
	}

	/**
	 * Analytics is set up before the SDK is marked ready. The switch-config and bulletin requests
	 * are then both started without waiting for each other, so their callbacks arrive in no fixed
	 * order.
	 */
	public final void startApp() {
		//初始化统计
		initAnalytics(activity);
		//设置sdk状态为就绪
		SdkManager.getInstance().setInitialized(true);
		//请求开关信息
		fetchSwitchConfig(activity);

		//请求并显示公告
		loadBulletins();

	}
	/*
	* 请求与显示公告界面
	* */
	public final void loadBulletins() {
		//是否显示过公告
		String date = AppInfoProvider.getString(activity, "IS_BULLETIN_SHOW", "");
		// This uses the same dd/MM/yyyy pattern BulletinFragment uses when saving. The check is
		// plain string equality, so the two patterns must stay identical.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("dd/MM/yyyy");//设置时间格式
		String today = sDateFormat.format(new Date());//获取当前时间
		if (date.equals(today)) {
			//底层回调
			SdkInitializer.getInstance().notifySuccess(activity);
			activity.onBackPressed();
			return;
		}
		//请求终端公告
		AccountApi.getInstance().getNotice(activity, new ResultCallback<List<BulletinBean>>() {
			@Override
			public void onSuccess(final List<BulletinBean> bulletins) {

				postToMainThread(new Runnable() {
					@Override
					public void run() {
						if (bulletins != null && bulletins.size() > 0) {
							// position numbers the bulletins from 0 in list order. Each one is forced to
							// type 1 so it shows the checkbox, and the one with count 0 is the one
							// whose close finishes the activity.
							int position = 0;
							for (BulletinBean bulletin : bulletins) {
								bulletin.count = position;
								bulletin.BulletinType = 1;
								navigateTo(BulletinFragment.newInstance(bulletin));
								position++;
							}
						} else {
							//底层回调
							SdkInitializer.getInstance().notifySuccess(activity);
							// When the list is null or empty, success is reported and the activity
							// closes at once.
							activity.finish();
						}

					}
				});
			}

			// A failed request still reports success, so startup continues without announcements
			// and only this page is backed out of.
			@Override
			public void onFailure(String error) {
				//底层回调
				postToMainThread(new Runnable() {
					@Override
					public void run() {
						SdkInitializer.getInstance().notifySuccess(activity);
						activity.onBackPressed();

					}
				});
			}
		});
	}
	public final void checkPermissions() {
		// The outcome of the permission request comes back through onRequestPermissionsResult.
		if(!hasAllPermissions(permissions)){//动态权限
			requestRuntimePermissions(permissions);
		}else{
			startApp();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//请求权限
		checkPermissions();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// startApp runs whatever the grant results are, so denied permissions do not stop startup.
		startApp();
	}
	/*
	*查询开关信息
	* */
	public final void fetchSwitchConfig(final Context context) {
		AccountApi.getInstance().initApp(context, SdkManager.getInstance().getToken(),
				SdkManager.getInstance().getUserInfo().getUid(),
				new ResultCallback<String>() {

					@Override
					public void onSuccess(final String response) {
						handleResponse(response);
					}
					public void handleResponse(String result) {
						Gson gson = new Gson();
						// The response is AES-decrypted with the first 16 characters of the cached
						// app key. The resulting JSON is parsed into StatusBean and stored on
						// SdkManager. Decryption runs twice, once just for the log line.
						LogUtil2.info("onSuccess: "+ AesUtil.decrypt(getAppKey(context), result));
						StatusBean status = gson.fromJson(AesUtil.decrypt(getAppKey(context), result), StatusBean.class);
						LogUtil2.info("开关信息-->" + status.toString());
						SdkManager.getInstance().setConfig(status);
					}

					@Override
					public void onFailure(String error) {
						// On failure the error is only logged and the SdkManager status keeps its
						// previous value.
						LogUtil2.error("开关错误:"+error);
					}
				});
	}

	/**
	 * 初始化统计
	 */
	public final void initAnalytics(final Context context) {
		String channel = AnalysisHelper.getInstance().getChannel(context);
		String oaid = AppInfoProvider.getString(context, "DEVICE_OAID", "");
		AnalyAgent.setDebug(false);
		String logFlag1 = ConfigReader.getConfig("IS_OPEN_LOG_1");
		String logFlag2 = ConfigReader.getConfig("IS_OPEN_LOG_2");
		//两个日志开关都为zsrun时才开启
		AnalyAgent.onLauncherCreate(context, "zsrun".equals(logFlag1)
				&& "zsrun".equals(logFlag2), oaid);
		// The cast requires the context to be an Activity. The app id and key are read through the
		// fragment's activity field rather than the context parameter.
		AnalyAgent.startWithConfigure(new AnalyAgent.AnalyConfig((Activity) context,
						SdkInitializer.getInstance().getAppId(activity),
						SdkInitializer.getInstance().getTgKey(activity),
						channel, 101, 7, true),
				new ConfigNotifier() {

					@Override
					public void onFinish(int i, String s) {
						LogUtil2.info("onFinish: " + s);
					}
				});
		//额外配置不同渠道数据
		AnalysisHelper.getInstance().initAdChannels(context);
	}




	/*
	 * 获取缓存AppKey
	 * */
	public final String getAppKey(Context context) {
		// The stored key must have at least 16 characters; a shorter or missing key makes
		// substring throw.
		return AppInfoProvider.getString(context, "7477_appkey", "").substring(0, 16);
	}
}
