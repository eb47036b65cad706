// Stand-in backend for the app: Message controller (alarm, exception, fee and link messages with read state).
package backend;

import backend.BackendServer.Req;
import backend.State.Device;
import backend.State.Msg;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.fail;
import static backend.State.obj;

final class MessageApi {
    static final long FEE_NOTICE_BEFORE = 30 * State.DAY;

    static void register(BackendServer b) {
        b.route("Message/DeviceMessage", false, MessageApi::list);
        b.route("Message/ReadInfo", false, r -> {
            for (Msg m : r.s.messages)
                if (m.to == r.me && m.id == r.integer("infoId", -1)) {
                    m.read = true;
                    return null;
                }
            throw fail("消息不存在");
        });
    }

    /** Makes one fee notice (type 3) per own device and expiry date once the card is due within 30 days. */
    static void feeNotices(Req r) {
        long now = System.currentTimeMillis();
        for (Device d : r.s.devices.values()) {
            if (d.owner != r.me || d.cardOverTime > now + FEE_NOTICE_BEFORE) continue;
            String key = "fee:" + d.name + ":" + d.cardOverTime;
            boolean known = false;
            for (Msg m : r.s.messages) known |= m.to == r.me && m.key.equals(key);
            if (known) continue;
            String date = DateTimeFormatter.ofPattern("yyyy年MM月dd日").format(Instant.ofEpochMilli(d.cardOverTime).atZone(State.ZONE));
            String name = d.get("deviceRemarkName").isEmpty() ? d.name : d.get("deviceRemarkName");
            Msg m = r.s.message(r.me, 3, d, "通讯费到期提醒-设备「" + name + "」的通讯费" + (d.cardOverTime < now ? "已于" : "将于")
                    + date + "到期，请及时续费", now);
            m.key = key;
        }
    }

    static Object list(Req r) {
        feeNotices(r);
        String q = r.str("deviceRemarkName");
        List<Object> link = new ArrayList<>(), device = new ArrayList<>(), fee = new ArrayList<>();
        for (int i = r.s.messages.size() - 1; i >= 0; i--) {
            Msg m = r.s.messages.get(i);
            if (m.to != r.me || !q.isEmpty() && (m.type >= 4 || !m.remark.contains(q))) continue;
            (m.type >= 4 ? link : m.type == 3 ? fee : device).add(obj("phone", m.phone, "deviceAddress", m.address,
                    "infoId", m.id, "infoType", m.type, "deviceRemarkName", m.remark, "isConfirm", m.confirm,
                    "isRead", m.read, "info", m.info, "reportTime", State.fmt(m.time)));
        }
        return obj("relevanceMessage", link, "deviceMessage", device, "deviceMessageConduct", fee);
    }
}
