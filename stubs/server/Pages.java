/*
 * Stand-in for the platform's web pages and images: the web-pay pages of
 * https://api.pay-service.example (PayLauncher's /pay/wap and the WeChat H5 pay_url), which
 * take no payment (the order stays unpaid and the page ends at /pay/pay_error), the customer
 * service/home pages named in the app info, placeholder logos and the captcha image.
 */
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

import server.Platform.Order;
import server.Server.Reply;

class Pages {
    static final String PAY = "https://api.pay-service.example";

    static Reply payPage(String path, Map<String, String> p) {
        Order o;
        switch (path) {
            case "/pay/wap":
                p = Platform.decode(p);
                o = Platform.webOrder(p);
                break;
            case "/pay/h5":
            case "/pay/pay_error":
                o = Platform.findOrder(p.get("order_id"));
                break;
            default:
                return Reply.http(404, "text/plain", "not found", p);
        }
        String info = "<p>订单号：" + o.id + "</p><p>商品：" + esc(o.goods) + "</p><p>金额：" + Platform.money(o.payMoney) + "元</p>";
        String close = "<p><button onclick=\"window.Android&&Android.runOnAndroidJavaScript('pay_win_close')\">关闭</button></p>";
        if (path.equals("/pay/pay_error")) {
            return html("支付未完成", info + "<p>本地替身服务器不接受付款，订单仍为未支付。</p>" + close, p);
        }
        StringBuilder links = new StringBuilder();
        for (String[] c : new String[][]{{"alipay", "支付宝"}, {"weixin", "微信"}, {"bank", "银行卡"}}) {
            links.append("<p><a href=\"").append(PAY).append("/pay/pay_error?order_id=").append(o.id)
                    .append("&channel=").append(c[0]).append("\">").append(c[1]).append("支付</a></p>");
        }
        return html("支付中心", info + links + close, p);
    }

    static Reply infoPage(String path, Map<String, String> p) {
        String name = path.substring("/page/".length());
        String title = name.equals("kf") ? "客服中心" : name.equals("kf_vip") ? "VIP客服" : name.equals("home") ? "官网"
                : name.equals("tg") ? "推广" : null;
        if (title == null) {
            return Reply.http(404, "text/plain", "not found", p);
        }
        return html(title, "<p>" + Platform.APP_NAME + " · " + title + "（本地替身服务器页面）</p>", p);
    }

    static Reply html(String title, String body, Map<String, String> p) {
        return Reply.http(200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>", p);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A plain square whose colour comes from the path (logos, QR code). */
    static byte[] placeholder(String path) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f)));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.drawRect(8, 8, 79, 79);
        g.dispose();
        return png(img);
    }

    /** The captcha picture: the digits drawn as seven-segment figures (no fonts needed). */
    static byte[] digits(String code) {
        int[] segments = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        BufferedImage img = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xf0f0f0));
        g.fillRect(0, 0, 120, 48);
        g.setColor(new Color(0x5080c0));
        for (int i = 0; i < 4; i++) {
            g.drawLine(Platform.RND.nextInt(120), Platform.RND.nextInt(48), Platform.RND.nextInt(120), Platform.RND.nextInt(48));
        }
        g.setColor(new Color(0x303030));
        for (int i = 0; i < code.length(); i++) {
            int s = segments[code.charAt(i) - '0'], x = 10 + i * 27, y = 6 + Platform.RND.nextInt(5);
            int[][] bars = {{x + 3, y, 14, 3}, {x + 17, y + 3, 3, 15}, {x + 17, y + 20, 3, 15}, {x + 3, y + 35, 14, 3},
                    {x, y + 20, 3, 15}, {x, y + 3, 3, 15}, {x + 3, y + 17, 14, 3}};
            for (int b = 0; b < 7; b++) {
                if ((s >> b & 1) == 1) {
                    g.fillRect(bars[b][0], bars[b][1], bars[b][2], bars[b][3]);
                }
            }
        }
        g.dispose();
        return png(img);
    }

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
