// Stand-in backend for the app: in-memory model, seed data and the shared helpers of the API classes.
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;

final class State {
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final long DAY = 24 * 3600_000L;
    static final Random RND = new Random();

    /** The six measured quantities: setting keys, reading key in lists, over-flag key, label, unit, sensor range. */
    static final String[][] Q = {
            {"airTempSetInf", "airTemperatureLow", "airTemperatureHigh", "airTemperature", "overAirTemperature", "空气温度", "℃", "-40", "85"},
            {"airHumiSetInf", "airHumidityLow", "airHumidityHigh", "airHumidity", "overAirHumidity", "空气湿度", "%", "0", "100"},
            {"soilTempSetInf", "soilTemperatureLow", "soilTemperatureHigh", "soiTemperature", "overSoilTemperature", "土壤温度", "℃", "-40", "80"},
            {"soilHumiSetInf", "soilHumidityLow", "soilHumidityHigh", "soilHumidity", "overSoilHumidity", "土壤湿度", "%", "0", "100"},
            {"soilECSetInf", "soilECLow", "soilECHigh", "soilEC", "overSoilEC", "土壤EC", "uS/cm", "0", "20000"},
            {"lightSetInf", "lightLow", "lightHigh", "lightData", "overLightData", "光照强度", "Lux", "0", "200000"}};

    static final class Account {
        int id;
        String phone, pwd, uname, baseName = "", address = "", alarmPhone = "", image = "";
        final Set<String> shareHistory = new LinkedHashSet<>();
    }

    static final class Report {
        long time;
        double[] v;
        int signal, power;
    }

    static final class Picture {
        long time;
        String path;
    }

    static final class Device {
        int id;
        String name;
        Account owner;
        Map<String, String> settings = new LinkedHashMap<>();
        final List<Report> reports = new ArrayList<>();
        final List<Picture> pictures = new ArrayList<>();
        final Map<Account, Integer> shares = new LinkedHashMap<>();
        final Map<String, String> cameraPolicy = new LinkedHashMap<>(), cameraParam = new LinkedHashMap<>();
        long cardOverTime;
        int pendingPictures;

        String get(String k) {
            String v = settings.get(k);
            return v == null ? "" : v;
        }

        double dbl(String k, double def) {
            try {
                return Double.parseDouble(get(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int integer(String k, int def) {
            return (int) dbl(k, def);
        }

        Report latest() {
            return reports.isEmpty() ? null : reports.get(reports.size() - 1);
        }

        /** +1 above the enabled upper limit, -1 below the enabled lower limit, 0 otherwise. */
        int over(int q, Report r) {
            int mode = integer(Q[q][0], 0);
            double v = r.v[q];
            if ((mode == 1 || mode == 3) && v > dbl(Q[q][2], Double.MAX_VALUE)) return 1;
            if ((mode == 2 || mode == 3) && v < dbl(Q[q][1], -Double.MAX_VALUE)) return -1;
            return 0;
        }

        boolean fault(int q, Report r) {
            return r.v[q] < Double.parseDouble(Q[q][7]) || r.v[q] > Double.parseDouble(Q[q][8]);
        }

        boolean alarm() {
            Report r = latest();
            if (r == null) return false;
            for (int q = 0; q < 6; q++) if (over(q, r) != 0) return true;
            return false;
        }

        /** Offline (no report within twice the longest report interval, at least an hour) or a sensor reading out of range. */
        boolean exception(long now) {
            Report r = latest();
            if (r == null) return true;
            long window = Math.max(3600_000L, 2000L * Math.max(integer("duringInterval", 1800), integer("nightInterval", 3600)));
            if (now - r.time > window) return true;
            for (int q = 0; q < 6; q++) if (fault(q, r)) return true;
            return false;
        }

        /** 2 alarm, 1 exception, 0 normal. */
        int status(long now) {
            return alarm() ? 2 : exception(now) ? 1 : 0;
        }
    }

    /** What an account sees of a device: 0 own, 1 shared to it, 2 through a linked account. */
    static final class Vis {
        final Device d;
        final int shared, authority;

        Vis(Device d, int shared, int authority) {
            this.d = d;
            this.shared = shared;
            this.authority = authority;
        }
    }

    static final class Link {
        Account from, to;
        boolean confirmed;
        long time;
    }

    static final class Msg {
        int id, type;
        Account to;
        String phone = "", info, key = "", remark = "", address = "";
        long time;
        boolean read, confirm;
    }

    static final class Farming {
        String code, deviceName, remark, address, crop, operationType, description;
        int deviceId;
        Account owner;
        long date;
        List<Map<String, String>> inputs = new ArrayList<>();
        final List<String> pictures = new ArrayList<>(), videos = new ArrayList<>();
    }

    static final class Order {
        String no;
        Account account;
        List<Device> devices;
        int years, payType;
        double money;
        long created;
        Long paid;
    }

    static final class StoredFile {
        final byte[] bytes;
        final String type;

        StoredFile(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    static final class Upgrade {
        int versionCode;
        String versionName, content, path, md5;
        boolean isMust;
        long time;
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Object[]> tokens = new HashMap<>(); // token -> {Account, Long expiry}
    final Map<String, Object[]> sms = new HashMap<>(); // phone -> {code, Long time}
    final Map<String, Device> devices = new LinkedHashMap<>();
    final List<Link> links = new ArrayList<>();
    final List<Msg> messages = new ArrayList<>();
    final List<Farming> farming = new ArrayList<>();
    final Map<String, List<String[]>> uploads = new HashMap<>(); // farmingCode -> {fileType, path}
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    final Map<String, List<String>> plants = new LinkedHashMap<>(); // plantKindId -> names
    final Map<String, String> plantKinds = new LinkedHashMap<>(); // plantKindId -> kind name
    Upgrade upgrade;
    int seq = 1;

    State() {
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 20; i++) {
            Device d = new Device();
            d.id = i;
            d.name = String.format("WK2020%04d", i);
            d.cardOverTime = now + 365 * DAY;
            devices.put(d.name, d);
        }
        String[][] kinds = {{"蔬菜", "番茄", "黄瓜", "辣椒", "茄子"}, {"水果", "草莓", "西瓜", "甜瓜"}, {"花卉", "玫瑰", "百合"}, {"其他"}};
        for (int i = 0; i < kinds.length; i++) {
            plantKinds.put(String.valueOf(i + 1), kinds[i][0]);
            plants.put(String.valueOf(i + 1), new ArrayList<>(Arrays.asList(kinds[i]).subList(1, kinds[i].length)));
        }
        files.put("qrcode.png", new StoredFile(Seed.qrPng(), "image/png"));
    }

    int next() {
        return seq++;
    }

    String addFile(String prefix, String ext, byte[] bytes, String type) {
        String name = prefix + "-" + next() + ext;
        files.put(name, new StoredFile(bytes, type));
        return "/files/" + name;
    }

    Account account(String phone) {
        return accounts.get(phone);
    }

    String newSms(String phone) {
        String code = String.format("%06d", RND.nextInt(1_000_000));
        sms.put(phone, new Object[]{code, System.currentTimeMillis()});
        // The code is only printed to this process's console and no text message goes to the
        // phone, unlike a real SMS verification service, which delivers the code to that number,
        // so whoever tests the sign-in has to read it from this log line.
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return code;
    }

    boolean smsOk(String phone, String code) {
        Object[] s = sms.get(phone);
        return s != null && s[0].equals(code) && System.currentTimeMillis() - (Long) s[1] < 10 * 60_000L;
    }

    void useSms(String phone, String code) {
        if (!smsOk(phone, code)) throw BackendServer.fail("验证码错误或已过期");
        sms.remove(phone);
    }

    String issueToken(Account a, long ttl) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, new Object[]{a, System.currentTimeMillis() + ttl});
        return t;
    }

    List<Vis> visible(Account a) {
        Map<Device, Vis> out = new LinkedHashMap<>();
        for (Device d : devices.values()) if (d.owner == a) out.put(d, new Vis(d, 0, 1));
        for (Device d : devices.values()) {
            Integer auth = d.shares.get(a);
            if (d.owner != null && auth != null && !out.containsKey(d)) out.put(d, new Vis(d, 1, auth));
        }
        for (Account o : linked(a))
            for (Device d : devices.values()) if (d.owner == o && !out.containsKey(d)) out.put(d, new Vis(d, 2, 1));
        return new ArrayList<>(out.values());
    }

    Vis access(Account a, String deviceName) {
        for (Vis v : visible(a)) if (v.d.name.equals(deviceName)) return v;
        throw BackendServer.fail("设备不存在或无权访问");
    }

    Device own(Account a, String deviceName) {
        Device d = devices.get(deviceName);
        if (d == null || d.owner != a) throw BackendServer.fail("不是您绑定的设备：" + deviceName);
        return d;
    }

    List<Account> linked(Account a) {
        List<Account> out = new ArrayList<>();
        for (Link l : links)
            if (l.confirmed) {
                if (l.from == a) out.add(l.to);
                else if (l.to == a) out.add(l.from);
            }
        return out;
    }

    Msg message(Account to, int type, Device d, String info, long time) {
        Msg m = new Msg();
        m.id = next();
        m.to = to;
        m.type = type;
        if (d != null) {
            m.remark = d.get("deviceRemarkName").isEmpty() ? d.name : d.get("deviceRemarkName");
            m.address = d.get("deviceAddress");
        }
        m.info = info;
        m.time = time;
        messages.add(m);
        return m;
    }

    /** Stores a reading and makes alarm (type 1) and exception (type 2) messages when a quantity newly crosses. */
    void report(Device d, Report r) {
        if (d.owner == null) {
            d.reports.add(r);
            d.reports.sort(Comparator.comparingLong(x -> x.time));
            return;
        }
        Report prev = null;
        for (Report x : d.reports) if (x.time <= r.time) prev = x;
        d.reports.add(r);
        d.reports.sort(Comparator.comparingLong(x -> x.time));
        List<Account> to = new ArrayList<>();
        to.add(d.owner);
        to.addAll(d.shares.keySet());
        for (int q = 0; q < 6; q++) {
            String label = Q[q][5], unit = Q[q][6], val = num(r.v[q]) + unit;
            int o = d.over(q, r);
            if (o != 0 && (prev == null || d.over(q, prev) != o)) {
                String info = label + (o > 0 ? "过高" : "过低") + "-" + label + val + "，" + (o > 0 ? "高于上限" + num(d.dbl(Q[q][2], 0)) : "低于下限" + num(d.dbl(Q[q][1], 0))) + unit;
                for (Account a : to) message(a, 1, d, info, r.time);
            }
            if (d.fault(q, r) && (prev == null || !d.fault(q, prev)))
                for (Account a : to) message(a, 2, d, label + "传感器异常-" + label + "读数" + val + "超出量程，请检查传感器", r.time);
        }
    }

    static String num(double v) {
        if (Double.isNaN(v) || Double.isInfinite(v)) return "0";
        String s = BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        return s.startsWith("-") ? "−" + s.substring(1) : s;
    }

    static String plain(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    static String fmt(long t) {
        return DT.format(Instant.ofEpochMilli(t).atZone(ZONE));
    }

    static LocalDate day(long t) {
        return Instant.ofEpochMilli(t).atZone(ZONE).toLocalDate();
    }

    static long parse(String s, boolean end) {
        s = s == null ? "" : s.trim();
        if (s.length() == 10) s += end ? " 23:59:59" : " 00:00:00";
        try {
            return LocalDateTime.parse(s, DT).atZone(ZONE).toInstant().toEpochMilli() + (end && s.endsWith(":59") ? 999 : 0);
        } catch (RuntimeException e) {
            throw BackendServer.fail("日期格式不正确：" + s);
        }
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> List<T> page(List<T> l, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
