// Stand-in for the Toutiao (ByteDance) attribution SDK's init config, under the names the code gives it.
package a.c.b;

public class h {

    private final String appId;
    private final String channel;
    private int region;
    private boolean flag;

    public h(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void a(int region) {
        this.region = region;
    }

    public void a(boolean flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "appId=" + appId + ", channel=" + channel + ", region=" + region + ", flag=" + flag;
    }
}
