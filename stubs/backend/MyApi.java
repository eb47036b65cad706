// Stand-in backend for the app: My controller (profile, upgrade, linked accounts, shares, faults, data-fee orders).
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;
import backend.State.Account;
import backend.State.Device;
import backend.State.Link;
import backend.State.Msg;
import backend.State.Order;
import com.google.gson.reflect.TypeToken;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.*;

import static backend.BackendServer.fail;
import static backend.State.obj;

final class MyApi {
    static void register(BackendServer b) {
        b.route("My/AppUpgrade", true, MyApi::upgrade);
        b.route("My/Logout", false, r -> {
            r.s.tokens.remove(r.token);
            return null;
        });
        b.route("My/ModifyInfo", false, MyApi::modifyInfo);
        b.route("My/ModifyBaseInfo", false, r -> {
            r.me.baseName = r.str("base");
            r.me.address = r.str("address");
            return null;
        });
        b.route("My/ModifyBindingPhone", false, MyApi::modifyPhone);
        b.route("My/ModifyPwd", false, MyApi::modifyPwd);
        b.route("My/GetProvinceCityAreaName", true, r -> Seed.places());
        b.route("My/GetQRCode", true, r -> obj("QRCode", r.url("/files/qrcode.png")));
        b.route("My/DeviceFault", false, r -> State.page(Seed.faults(r.str("troubleCode")), r.integer("page", 1), 10));
        b.route("My/SelectRelevance", false, MyApi::selectRelevance);
        b.route("My/BackoutRelevance", false, MyApi::backoutRelevance);
        b.route("My/Relevance", false, MyApi::relevance);
        b.route("My/ConfirmCancelRelevance", false, MyApi::confirmRelevance);
        b.route("My/GetDeviceRelevancePage", false, r -> obj("deviceRelevanceInfo", Seed.page(Seed.RELEVANCE_PAGE)));
        b.route("My/SelectShareDevice", false, MyApi::selectShare);
        b.route("My/AddOrBackoutDeviceAuthority", false, r -> {
            int auth = r.integer("authority", 0) == 1 ? 1 : 0;
            for (Object[] s : shares(r)) ((Device) s[0]).shares.put((Account) s[1], auth);
            return null;
        });
        b.route("My/SelectDeviceCommunicationFeeDue", false, MyApi::feeDue);
        b.route("My/GetDeviceUnitPrice", false, r -> obj("money", Seed.UNIT_PRICE));
        b.route("My/AliPayFee", false, r -> {
            Order o = order(r, 1);
            // The response string here has no sign or sign_type and puts out_trade_no,
            // total_amount and subject at the top level, unlike the order string that Alipay's
            // alipay.trade.app.pay expects, which is signed and carries those fields inside
            // biz_content, so the Alipay SDK cannot complete a real payment with it.
            return obj("orderNo", o.no, "response", "app_id=standin&method=alipay.trade.app.pay&out_trade_no=" + o.no
                    + "&total_amount=" + State.plain(o.money) + "&subject=" + o.devices.size() + "台设备" + o.years + "年通讯费");
        });
        b.route("My/WeChatPayFee", false, r -> {
            Order o = order(r, 2);
            String nonce = UUID.randomUUID().toString().replace("-", ""), ts = String.valueOf(System.currentTimeMillis() / 1000);
            String prepay = "wx" + o.no;
            // The sign here is an MD5 of only prepay id, nonce and timestamp, unlike the WeChat
            // Pay APP signature, which is computed with the merchant key over appid, partnerid,
            // prepayid, package, noncestr and timestamp, so the WeChat SDK cannot complete a real
            // payment with these fields.
            return obj("orderNo", o.no, "appId", "YOUR_WECHAT_APP_ID", "partnerId", "1900000109", "prepayId", prepay,
                    "packageValue", "Sign=WXPay", "nonceStr", nonce, "timeStamp", ts,
                    "sign", State.md5((prepay + nonce + ts).getBytes()).toUpperCase());
        });
        b.route("My/GetPayFeeResult", false, MyApi::payResult);
        b.route("My/GetPayFeeRecord", false, MyApi::payRecord);
    }

    static Object upgrade(Req r) {
        State.Upgrade u = r.s.upgrade;
        if (u == null || u.versionCode <= r.integer("versionCode", 0)) throw fail("已是最新版本");
        return obj("versionCode", u.versionCode, "versionName", u.versionName, "content", u.content, "isMust", u.isMust,
                "downloadURL", r.url(u.path), "appMD5", u.md5, "updateTime", State.fmt(u.time));
    }

    static Object modifyInfo(Req r) {
        Account a = r.me;
        String alarm = r.str("alarmPhone"), image = r.str("imageUrl");
        if (!alarm.isEmpty()) {
            if (!alarm.matches("1\\d{10}")) throw fail("请输入正确的手机号");
            r.s.useSms(alarm, r.str("messageCode"));
            a.alarmPhone = alarm;
        }
        if (!r.str("uname").isEmpty()) a.uname = r.str("uname");
        if (!image.isEmpty()) {
            byte[] b;
            try {
                b = Base64.getMimeDecoder().decode(image.substring(image.indexOf(',') + 1));
            } catch (IllegalArgumentException e) {
                throw fail("头像数据不正确");
            }
            boolean png = b.length > 1 && b[0] == (byte) 0x89 && b[1] == 'P';
            a.image = r.s.addFile("avatar", png ? ".png" : ".jpg", b, png ? "image/png" : "image/jpeg");
        }
        return obj("imageUrl", r.url(a.image));
    }

    static Object modifyPhone(Req r) {
        String np = LoginApi.phone(r, "newPhone");
        if (!r.me.pwd.equalsIgnoreCase(r.str("logpwd"))) throw fail("密码错误");
        if (r.s.account(np) != null) throw fail("该手机号已注册");
        r.s.useSms(np, r.str("messageCode"));
        r.s.accounts.remove(r.me.phone);
        r.me.phone = np;
        r.s.accounts.put(np, r.me);
        return null;
    }

    static Object modifyPwd(Req r) {
        if (!r.me.pwd.equalsIgnoreCase(r.str("oldPwd"))) throw fail("原密码错误");
        String pwd = r.need("newPwd", "请输入新密码");
        if (!pwd.equals(r.str("confirmPwd"))) throw fail("两次输入的密码不一致");
        r.me.pwd = pwd;
        return null;
    }

    static Link link(State s, Account a, Account b) {
        for (Link l : s.links) if (l.from == a && l.to == b || l.from == b && l.to == a) return l;
        return null;
    }

    static Object selectRelevance(Req r) {
        List<Object> out = new ArrayList<>();
        for (Link l : r.s.links)
            if (l.confirmed && (l.from == r.me || l.to == r.me)) {
                Account o = l.from == r.me ? l.to : l.from;
                out.add(obj("imageUrl", r.url(o.image), "relevancePhone", o.phone, "relevanceDate", State.fmt(l.time)));
            }
        return out;
    }

    static Object backoutRelevance(Req r) {
        Link l = link(r.s, r.me, r.s.account(r.str("relevancePhone")));
        if (l == null || !l.confirmed) throw fail("未关联该账号");
        r.s.links.remove(l);
        return null;
    }

    static Object relevance(Req r) {
        Account o = r.s.account(LoginApi.phone(r, "relevancePhone"));
        if (o == null) throw new ApiError(BackendServer.NOT_REGISTERED, "对方手机号未注册");
        if (o == r.me) throw fail("不能关联自己的账号");
        Link l = link(r.s, r.me, o);
        if (l != null) throw fail(l.confirmed ? "已关联该账号" : l.from == r.me ? "已发送关联申请，等待对方同意" : "对方已向您发送关联申请，请在消息中处理");
        l = new Link();
        l.from = r.me;
        l.to = o;
        l.time = System.currentTimeMillis();
        r.s.links.add(l);
        Msg m = r.s.message(o, 4, null, "关联申请-" + r.me.uname + "（" + r.me.phone + "）申请与您关联账号", l.time);
        m.phone = r.me.phone;
        return null;
    }

    static Object confirmRelevance(Req r) {
        Account from = r.s.account(r.str("phone"));
        Link l = from == null ? null : link(r.s, from, r.me);
        if (l == null || l.confirmed || l.to != r.me) throw fail("关联申请不存在或已处理");
        boolean ok = r.integer("confirmStatus", 0) == 1;
        l.time = System.currentTimeMillis();
        if (ok) l.confirmed = true;
        else r.s.links.remove(l);
        for (Msg m : r.s.messages) if (m.to == r.me && m.type == 4 && m.phone.equals(from.phone)) m.confirm = true;
        Msg m = r.s.message(from, 5, null, (ok ? "关联成功-" : "关联被拒绝-") + r.me.uname + "（" + r.me.phone + "）"
                + (ok ? "同意" : "拒绝") + "了您的关联申请", l.time);
        m.phone = r.me.phone;
        return null;
    }

    static Object selectShare(Req r) {
        List<Object> out = new ArrayList<>();
        for (Device d : r.s.devices.values())
            if (d.owner == r.me)
                for (Map.Entry<Account, Integer> e : d.shares.entrySet())
                    out.add(obj("deviceName", d.name, "sharePhone", e.getKey().phone, "deviceRemarkName", d.get("deviceRemarkName"),
                            "deviceAddress", d.get("deviceAddress"), "plantingOfCrops", d.get("plantingOfCrops"), "authority", e.getValue()));
        return out;
    }

    /** Parses shareDevices=[{deviceName,sharePhone}] into {Device, Account} pairs of existing shares of my devices. */
    static List<Object[]> shares(Req r) {
        List<Map<String, String>> l;
        try {
            l = BackendServer.GSON.fromJson(r.str("shareDevices"), new TypeToken<List<Map<String, String>>>() {}.getType());
        } catch (RuntimeException e) {
            throw fail("参数格式不正确");
        }
        if (l == null || l.isEmpty()) throw fail("请选择设备");
        List<Object[]> out = new ArrayList<>();
        for (Map<String, String> m : l) {
            Device d = r.s.own(r.me, m.get("deviceName"));
            Account a = r.s.account(m.get("sharePhone"));
            if (a == null || !d.shares.containsKey(a)) throw fail("未向" + m.get("sharePhone") + "分享该设备");
            out.add(new Object[]{d, a});
        }
        return out;
    }

    static Object feeDue(Req r) {
        List<Object> out = new ArrayList<>();
        for (Device d : r.s.devices.values())
            if (d.owner == r.me)
                out.add(obj("cardOverTime", State.fmt(d.cardOverTime), "deviceName", d.name,
                        "deviceRemarkName", d.get("deviceRemarkName"), "deviceAddress", d.get("deviceAddress")));
        return out;
    }

    static Order order(Req r, int payType) {
        List<Device> ds = new ArrayList<>();
        for (String n : r.all("deviceNames")) if (!n.isEmpty()) ds.add(r.s.own(r.me, n));
        if (ds.isEmpty()) throw fail("请选择设备");
        int years = r.integer("year", 0);
        if (years < 1) throw fail("请输入续费年限");
        double money = Seed.UNIT_PRICE * ds.size() * years;
        if (Math.abs(r.dbl("money", -1) - money) > 0.005) throw fail("金额不正确，应付" + State.plain(money) + "元");
        Order o = new Order();
        o.created = System.currentTimeMillis();
        o.no = "WK" + DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(Instant.ofEpochMilli(o.created).atZone(State.ZONE)) + r.s.next();
        o.account = r.me;
        o.devices = ds;
        o.years = years;
        o.money = money;
        o.payType = payType;
        r.s.orders.put(o.no, o);
        return o;
    }

    static boolean markPaid(State s, String no) {
        Order o = s.orders.get(no);
        if (o == null || o.paid != null) return false;
        long now = System.currentTimeMillis();
        o.paid = now;
        for (Device d : o.devices)
            d.cardOverTime = Instant.ofEpochMilli(Math.max(now, d.cardOverTime)).atZone(State.ZONE).plusYears(o.years).toInstant().toEpochMilli();
        return true;
    }

    static Object payResult(Req r) {
        Order o = r.s.orders.get(r.str("orderNo"));
        if (o == null || o.account != r.me) throw fail("订单不存在");
        if (o.paid == null) throw fail("订单未支付");
        return obj("orderNo", o.no, "orderTime", State.fmt(o.paid), "orderMoney", String.format("%.2f", o.money), "orderPayee", Seed.PAYEE);
    }

    static Object payRecord(Req r) {
        long from = State.parse(r.str("startDate").isEmpty() ? "2000-01-01" : r.str("startDate"), false);
        long to = State.parse(r.str("endDate").isEmpty() ? "2100-01-01" : r.str("endDate"), true);
        List<Object> out = new ArrayList<>();
        List<Order> list = new ArrayList<>(r.s.orders.values());
        list.removeIf(o -> o.paid == null);
        list.sort((a, b) -> Long.compare(b.paid, a.paid));
        for (Order o : list)
            if (o.account == r.me && o.paid >= from && o.paid <= to) {
                List<Object> names = new ArrayList<>();
                for (Device d : o.devices) names.add(obj("deviceRemarkName", d.get("deviceRemarkName"), "deviceName", d.name));
                out.add(obj("orderYear", o.years, "exchangeDate", State.fmt(o.paid), "payType", o.payType, "orderNo", o.no,
                        "money", o.money, "deviceNames", names));
            }
        return State.page(out, r.integer("page", 1), 10);
    }
}
