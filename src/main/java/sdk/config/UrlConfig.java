/*
 * Builds the HTTPS base URLs for the reporting services by joining a host, chosen once from
 * testMode, with a fixed service path.
 */
package sdk.config;

public class UrlConfig {
	public static String productName = "ANALY_CPS";
	/**
	 * This flag is read only while the class initialises, when both final hosts are computed;
	 * assigning it later does not switch hosts.
	 */
	public static boolean testMode = false;
	
	// 根据测试模式选择API主机地址
	public static final String apiHost = testMode ? "testapi.report.example/" : "api.report.example/";
	// 根据测试模式选择数据收集系统主机地址
	public static final String oceanHost = testMode ? "testcollect.report.example/" : "collect.report.example/";

	public static String getMtjUrl() {
		return "https://" + apiHost + "mtj/index.php/";
	}

	public static String getMcvThirdUrl() {
		return "https://" + apiHost + "mcv_third/index.php/";
	}

	public static String getH5TjUrl() {
		return "https://" + apiHost + "h5tj/index.php/";
	}

	public static String getOceanUrl() {
		return "https://" + oceanHost;
	}

	public static String getUnknownValue() {
		return "unknown";
	}
}
