// Stand-in backend for the app: Device controller (binding, settings, lists, sharing, computed data, camera).
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;
import backend.State.Account;
import backend.State.Device;
import backend.State.Report;
import backend.State.Vis;

import java.time.LocalDate;
import java.util.*;

import static backend.BackendServer.fail;
import static backend.State.Q;
import static backend.State.obj;

final class DeviceApi {
    static final String[] INT_KEYS = {"duringClctIntl", "duringInterval", "nightClctIntl", "nightInterval", "isCamera",
            "airTempSetInf", "airHumiSetInf", "soilTempSetInf", "soilHumiSetInf", "soilECSetInf", "lightSetInf"};
    static final String[] TEXT_KEYS = {"deviceRemarkName", "description", "plantingOfCrops", "duringTimeSet", "deviceAddress", "plantingTime",
            "airTemperatureLow", "airTemperatureHigh", "airHumidityLow", "airHumidityHigh", "soilTemperatureLow", "soilTemperatureHigh",
            "soilHumidityLow", "soilHumidityHigh", "soilECLow", "soilECHigh", "lightLow", "lightHigh"};
    static final String[][] ADVICE = {{"建议通风降温", "建议保温或加温"}, {"建议通风排湿", "建议适当加湿"}, {"建议遮阴降低地温", "建议覆膜提高地温"},
            {"建议控制浇水并排水", "建议及时灌溉"}, {"土壤盐分偏高，建议淋洗", "土壤养分偏低，建议适量施肥"}, {"建议遮阳", "建议补光"}};
    static final String[] POWER = {"1%", "25%", "50%", "75%", "100%"};
    /** Low-temperature hours count the time air temperature stays below the device's enabled lower limit, else this. */
    static final double LOW_TEMPERATURE = 5, ACTIVE_BASE = 10;

    static void register(BackendServer b) {
        b.route("Device/AllDetails", false, r -> details(r, -1));
        b.route("Device/NormalDetails", false, r -> details(r, 0));
        b.route("Device/ExceptionDetails", false, r -> details(r, 1));
        b.route("Device/AlarmDetails", false, r -> details(r, 2));
        b.route("Device/InterpretData", false, r -> obj("dataInterpretation", interpret(r.s.access(r.me, r.str("deviceName")).d)));
        b.route("Device/DecodeData", false, DeviceApi::decode);
        b.route("Device/ScanCodeBindingAccount", false, DeviceApi::info);
        b.route("Device/AddAndModifyDevice", false, DeviceApi::save);
        b.route("Device/BackoutBinding", false, DeviceApi::unbind);
        b.route("Device/GetPlantKinds", false, r -> {
            List<Object> out = new ArrayList<>();
            r.s.plantKinds.forEach((id, name) -> out.add(obj("plantKindName", name, "plantKindId", id)));
            return out;
        });
        b.route("Device/GetCropSpecies", false, r -> {
            List<Object> out = new ArrayList<>();
            for (String n : r.s.plants.getOrDefault(r.str("plantKindId"), Collections.emptyList())) out.add(obj("plantName", n));
            return out;
        });
        b.route("Device/AddPlantName", false, r -> {
            String name = r.need("plantName", "请输入作物名称"), kind = r.str("plantKindId");
            List<String> l = r.s.plants.containsKey(kind) ? r.s.plants.get(kind) : new ArrayList<>(r.s.plants.values()).get(r.s.plants.size() - 1);
            if (!l.contains(name)) l.add(name);
            return null;
        });
        b.route("Device/GetMyDevice", false, r -> {
            List<Object> out = new ArrayList<>();
            for (Device d : r.s.devices.values())
                if (d.owner == r.me)
                    out.add(obj("deviceRemarkName", d.get("deviceRemarkName"), "deviceAddress", d.get("deviceAddress"),
                            "plantingOfCrops", d.get("plantingOfCrops"), "deviceName", d.name));
            return out;
        });
        b.route("Device/CommonShareAccount", false, r -> {
            List<Object> out = new ArrayList<>();
            for (String p : r.me.shareHistory) out.add(obj("commonShareAccount", p));
            return out;
        });
        b.route("Device/ShareDevice", false, DeviceApi::share);
        b.route("Device/GetDeviceSharePage", false, r -> obj("deviceShareInfo", Seed.page(Seed.SHARE_PAGE)));
        b.route("Device/BackoutShare", false, r -> {
            for (Object[] s : MyApi.shares(r)) ((Device) s[0]).shares.remove((Account) s[1]);
            return null;
        });
        b.route("Device/HistoryData", false, DeviceApi::history);
        b.route("Device/AccumulatedTemperature", false, r -> accumulated(r, false));
        b.route("Device/EffectiveAccumulatedTemperature", false, r -> accumulated(r, true));
        b.route("Device/LowTemperature", false, DeviceApi::lowTemperature);
        b.route("Device/LowTemperatureData", false, DeviceApi::lowTemperatureTime);
        b.route("Device/GetCameraPicture", false, DeviceApi::pictures);
        b.route("Device/TakePicture", false, r -> {
            Device d = r.s.access(r.me, r.str("deviceName")).d;
            if (d.integer("isCamera", 0) != 1) throw fail("该设备未启用拍照");
            d.pendingPictures++;
            return null;
        });
        b.route("Device/GetCameraPolicy", false, r -> r.s.access(r.me, r.str("deviceName")).d.cameraPolicy);
        b.route("Device/GetCameraParam", false, r -> r.s.access(r.me, r.str("deviceName")).d.cameraParam);
        b.route("Device/SetCameraPolicy", false, r -> store(r, editable(r).cameraPolicy));
        b.route("Device/SetCameraParam", false, r -> store(r, editable(r).cameraParam));
    }

    static Device editable(Req r) {
        Vis v = r.s.access(r.me, r.str("deviceName"));
        if (v.authority == 0) throw fail("您没有该设备的编辑权限");
        return v.d;
    }

    static Map<String, String> store(Req r, Map<String, String> into) {
        r.params.forEach((k, v) -> {
            if (!k.equals("token") && !k.equals("deviceName") && !v.isEmpty()) into.put(k, v.get(0));
        });
        return into;
    }

    static Object details(Req r, int filter) {
        long now = System.currentTimeMillis();
        int[] count = new int[3];
        List<Object> list = new ArrayList<>();
        List<Vis> vs = r.s.visible(r.me);
        for (Vis v : vs) {
            int st = v.d.status(now);
            count[st]++;
            if (filter >= 0 && filter != st) continue;
            Device d = v.d;
            Report rep = d.latest();
            Map<String, Object> row = obj("deviceName", d.name, "deviceRemarkName", d.get("deviceRemarkName"),
                    "deviceAddress", d.get("deviceAddress"), "plantingOfCrops", d.get("plantingOfCrops"),
                    "deviceIsShared", v.shared, "authority", v.authority,
                    "signal", rep == null ? 5 : rep.signal, "devicePower", rep == null ? 0 : rep.power,
                    "reportTime", rep == null ? "暂无数据" : State.fmt(rep.time));
            for (int q = 0; q < 6; q++) {
                row.put(Q[q][3], rep == null ? "--" : State.plain(rep.v[q]));
                row.put(Q[q][4], rep != null && d.over(q, rep) != 0 ? 1 : 0);
            }
            list.add(row);
        }
        return obj("totalDevice", vs.size(), "normalDevice", count[0], "exceptionDevice", count[1], "alarmDevice", count[2], "device", list);
    }

    static String interpret(Device d) {
        Report r = d.latest();
        String name = d.get("deviceRemarkName").isEmpty() ? d.name : d.get("deviceRemarkName");
        if (r == null) return "设备「" + name + "」暂无上报数据，请检查设备电量和信号。";
        StringBuilder sb = new StringBuilder("设备「" + name + "」" + State.fmt(r.time) + "上报：\n");
        for (int q = 0; q < 6; q++) {
            sb.append(Q[q][5]).append(" ").append(State.plain(r.v[q])).append(Q[q][6]).append("，");
            int o = d.over(q, r), mode = d.integer(Q[q][0], 0);
            if (d.fault(q, r)) sb.append("读数超出量程，请检查传感器");
            else if (o > 0) sb.append("高于上限").append(State.plain(d.dbl(Q[q][2], 0))).append(Q[q][6]).append("，").append(ADVICE[q][0]);
            else if (o < 0) sb.append("低于下限").append(State.plain(d.dbl(Q[q][1], 0))).append(Q[q][6]).append("，").append(ADVICE[q][1]);
            else sb.append(mode == 0 ? "未设置报警阈值" : "正常");
            sb.append("。\n");
        }
        sb.append("信号").append(Math.max(0, Math.min(5, r.signal))).append("格，电量").append(POWER[Math.max(0, Math.min(4, r.power))]).append("。");
        long now = System.currentTimeMillis();
        if (d.exception(now) && now - r.time > 3600_000L)
            sb.append("\n设备已").append((now - r.time) / 3600_000L).append("小时未上报，请检查电量和信号。");
        return sb.toString();
    }

    static Object decode(Req r) {
        String t = r.str("deviceName");
        int i = Math.max(t.lastIndexOf('='), Math.max(t.lastIndexOf('/'), t.lastIndexOf(':')));
        String sn = t.substring(i + 1).trim().toUpperCase();
        Device d = r.s.devices.get(sn);
        if (d == null) throw fail("无法识别的设备二维码");
        if (d.owner != null && d.owner != r.me) throw fail("该设备已被其他账号绑定");
        return obj("deviceName", sn);
    }

    static Map<String, String> defaults() {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : TEXT_KEYS) m.put(k, "");
        for (String k : INT_KEYS) m.put(k, "0");
        m.put("duringTimeSet", "618");
        m.put("duringClctIntl", "600");
        m.put("duringInterval", "1800");
        m.put("nightClctIntl", "1800");
        m.put("nightInterval", "3600");
        return m;
    }

    static Object info(Req r) {
        Device d = r.s.devices.get(r.str("deviceName"));
        if (d == null) throw fail("设备不存在");
        Map<String, String> set = d.owner == null ? defaults() : r.s.access(r.me, d.name).d.settings;
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : TEXT_KEYS) out.put(k, set.getOrDefault(k, ""));
        for (String k : INT_KEYS) {
            try {
                out.put(k, (int) Double.parseDouble(set.getOrDefault(k, "0")));
            } catch (NumberFormatException e) {
                out.put(k, 0);
            }
        }
        return out;
    }

    static Object save(Req r) {
        Device d = r.s.devices.get(r.str("deviceName"));
        if (d == null) throw fail("设备不存在");
        r.need("deviceRemarkName", "请输入设备名称");
        r.need("plantingTime", "请选择种植的日期");
        if (d.owner == null) {
            d.owner = r.me;
            d.settings = defaults();
        } else editable(r);
        store(r, d.settings);
        return null;
    }

    static Object unbind(Req r) {
        Device d = r.s.own(r.me, r.str("deviceName"));
        d.owner = null;
        d.settings = new LinkedHashMap<>();
        d.shares.clear();
        d.reports.clear();
        d.pictures.clear();
        d.cameraPolicy.clear();
        d.cameraParam.clear();
        d.pendingPictures = 0;
        return null;
    }

    static Object share(Req r) {
        Account o = r.s.account(LoginApi.phone(r, "sharePhone"));
        if (o == null) throw new ApiError(BackendServer.NOT_REGISTERED, "对方手机号未注册");
        if (o == r.me) throw fail("不能分享给自己");
        List<Device> ds = new ArrayList<>();
        for (String n : r.all("deviceNames")) if (!n.isEmpty()) ds.add(r.s.own(r.me, n));
        if (ds.isEmpty()) throw fail("请选择设备");
        for (Device d : ds) d.shares.put(o, r.integer("authority", 0) == 1 ? 1 : 0);
        r.me.shareHistory.add(o.phone);
        return null;
    }

    static List<Report> range(Req r) {
        Device d = r.s.access(r.me, r.str("deviceName")).d;
        long from = State.parse(r.str("startDate"), false), to = State.parse(r.str("endDate"), true);
        List<Report> out = new ArrayList<>();
        for (Report x : d.reports) if (x.time >= from && x.time <= to) out.add(x);
        return out;
    }

    static Object history(Req r) {
        List<Object> out = new ArrayList<>();
        for (Report x : range(r)) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int q = 0; q < 6; q++) m.put(Q[q][3], State.plain(x.v[q]));
            m.put("reportTime", State.fmt(x.time));
            out.add(m);
        }
        return out;
    }

    /** Daily mean air temperature per day that has reports. */
    static TreeMap<LocalDate, Double> dailyMean(List<Report> l) {
        TreeMap<LocalDate, double[]> sums = new TreeMap<>();
        for (Report x : l) {
            double[] s = sums.computeIfAbsent(State.day(x.time), k -> new double[2]);
            s[0] += x.v[0];
            s[1]++;
        }
        TreeMap<LocalDate, Double> out = new TreeMap<>();
        sums.forEach((k, s) -> out.put(k, s[0] / s[1]));
        return out;
    }

    /** Active accumulated temperature: running sum of daily means of at least 10℃; effective: sum of (mean - 10) over those days. */
    static Object accumulated(Req r, boolean effective) {
        TreeMap<LocalDate, Double> days = dailyMean(range(r));
        if (effective) {
            if (days.isEmpty()) return obj();
            double e = 0;
            for (double m : days.values()) if (m >= ACTIVE_BASE) e += m - ACTIVE_BASE;
            return obj("effectiveAccumulatedTemperature", State.plain(e));
        }
        List<Object> out = new ArrayList<>();
        double sum = 0;
        for (Map.Entry<LocalDate, Double> e : days.entrySet()) {
            if (e.getValue() >= ACTIVE_BASE) sum += e.getValue();
            out.add(obj("accumulatedTemperature", State.plain(sum), "reportTime", e.getKey() + " 00:00:00"));
        }
        return out;
    }

    /** The lowest air temperature of each day. */
    static Object lowTemperature(Req r) {
        TreeMap<LocalDate, Report> min = new TreeMap<>();
        for (Report x : range(r)) min.merge(State.day(x.time), x, (a, b) -> b.v[0] < a.v[0] ? b : a);
        List<Object> out = new ArrayList<>();
        for (Report x : min.values()) out.add(obj("temperature", State.plain(x.v[0]), "reportTime", State.fmt(x.time)));
        return out;
    }

    /** Milliseconds spent below the threshold: each report below it counts until the next report, at most the offline window. */
    static Object lowTemperatureTime(Req r) {
        List<Report> l = range(r);
        if (l.isEmpty()) return obj();
        Device d = r.s.access(r.me, r.str("deviceName")).d;
        int mode = d.integer("airTempSetInf", 0);
        double limit = mode == 2 || mode == 3 ? d.dbl("airTemperatureLow", LOW_TEMPERATURE) : LOW_TEMPERATURE;
        long ms = 0, window = Math.max(3600_000L, 2000L * Math.max(d.integer("duringInterval", 1800), d.integer("nightInterval", 3600)));
        for (int i = 0; i + 1 < l.size(); i++) if (l.get(i).v[0] < limit) ms += Math.min(window, l.get(i + 1).time - l.get(i).time);
        return obj("lowTemperatureTime", String.valueOf(ms));
    }

    static Object pictures(Req r) {
        Device d = r.s.access(r.me, r.str("deviceName")).d;
        long from = State.parse(r.str("startDate"), false), to = State.parse(r.str("endDate"), true);
        List<State.Picture> ps = new ArrayList<>(d.pictures);
        ps.sort((a, b) -> Long.compare(b.time, a.time));
        List<Object> out = new ArrayList<>();
        for (State.Picture p : ps) if (p.time >= from && p.time <= to) out.add(obj("reportTime", State.fmt(p.time), "pictureUrl", r.url(p.path)));
        return State.page(out, r.integer("page", 1), 10);
    }
}
