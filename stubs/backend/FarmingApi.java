// Stand-in backend for the app: Farming controller (farming records with uploaded photos and videos).
package backend;

import backend.BackendServer.Part;
import backend.BackendServer.Req;
import backend.State.Device;
import backend.State.Farming;
import backend.State.Vis;
import com.google.gson.reflect.TypeToken;

import java.util.*;

import static backend.BackendServer.fail;
import static backend.State.obj;

final class FarmingApi {
    static void register(BackendServer b) {
        b.route("Farming/FarmingDevice", false, r -> {
            List<Object> out = new ArrayList<>();
            for (Vis v : r.s.visible(r.me)) out.add(obj("deviceId", v.d.id, "deviceRemarkName", v.d.get("deviceRemarkName")));
            return out;
        });
        b.route("Farming/AddFarmingInformation", false, FarmingApi::add);
        b.route("Farming/UploadImageAndViedo", false, FarmingApi::upload);
        b.route("Farming/FarmingDetails", false, FarmingApi::details);
        b.route("Farming/DeleteFarmingDevice", false, r -> {
            Farming f = find(r.s, r.me, r.str("farmingCode"));
            if (f == null) throw fail("农事记录不存在");
            r.s.farming.remove(f);
            for (String p : f.pictures) r.s.files.remove(p.substring(7));
            for (String p : f.videos) r.s.files.remove(p.substring(7));
            return null;
        });
    }

    static Farming find(State s, State.Account a, String code) {
        for (Farming f : s.farming) if (f.owner == a && f.code.equals(code)) return f;
        return null;
    }

    static Object add(Req r) {
        Device d = null;
        int id = r.integer("deviceId", 0);
        for (Vis v : r.s.visible(r.me)) if (v.d.id == id) d = v.d;
        if (d == null) throw fail("请选择设备");
        String code = r.need("farmingCode", "缺少农事编号");
        if (find(r.s, r.me, code) != null) throw fail("该农事记录已添加");
        Farming f = new Farming();
        f.code = code;
        f.owner = r.me;
        f.deviceId = d.id;
        f.deviceName = d.name;
        f.remark = d.get("deviceRemarkName");
        f.address = d.get("deviceAddress");
        f.crop = d.get("plantingOfCrops");
        f.operationType = r.need("operationType", "请输入操作类型");
        f.description = r.str("description");
        f.date = State.parse(r.need("farmingDate", "请选择农事时间"), false);
        if (!r.str("inputs").isEmpty()) {
            try {
                List<Map<String, String>> in = BackendServer.GSON.fromJson(r.str("inputs"), new TypeToken<List<Map<String, String>>>() {}.getType());
                for (Map<String, String> m : in) {
                    String a = m.get("input") == null ? "" : m.get("input").trim(), b = m.get("inputsDetail") == null ? "" : m.get("inputsDetail").trim();
                    if (a.isEmpty() && b.isEmpty()) continue;
                    Map<String, String> x = new LinkedHashMap<>();
                    x.put("input", a);
                    x.put("inputsDetail", b);
                    f.inputs.add(x);
                }
            } catch (RuntimeException e) {
                throw fail("投入品格式不正确");
            }
        }
        for (String[] u : r.s.uploads.getOrDefault(code, Collections.emptyList())) (u[0].equals("1") ? f.videos : f.pictures).add(u[1]);
        r.s.uploads.remove(code);
        r.s.farming.add(f);
        return null;
    }

    static Object upload(Req r) {
        String code = r.need("farmingCode", "缺少农事编号");
        Part p = r.files.get("file");
        if (p == null || p.bytes.length == 0) throw fail("没有收到文件");
        boolean video = r.integer("fileType", 0) == 1;
        int dot = p.filename.lastIndexOf('.');
        String ext = dot < 0 ? (video ? ".mp4" : ".jpg") : p.filename.substring(dot).toLowerCase();
        String type = !p.type.equals("application/octet-stream") ? p.type
                : video ? "video/mp4" : ext.equals(".png") ? "image/png" : "image/jpeg";
        String path = r.s.addFile("farming", ext, p.bytes, type);
        Farming f = find(r.s, r.me, code);
        if (f != null) (video ? f.videos : f.pictures).add(path);
        else r.s.uploads.computeIfAbsent(code, k -> new ArrayList<>()).add(new String[]{video ? "1" : "0", path});
        return null;
    }

    static Object details(Req r) {
        int id = r.integer("deviceId", 0);
        long from = State.parse(r.str("startDate").isEmpty() ? "2000-01-01" : r.str("startDate"), false);
        long to = State.parse(r.str("endDate").isEmpty() ? "2100-01-01" : r.str("endDate"), true);
        List<Farming> list = new ArrayList<>();
        for (Farming f : r.s.farming) if (f.owner == r.me && (id == 0 || f.deviceId == id) && f.date >= from && f.date <= to) list.add(f);
        list.sort((a, b) -> Long.compare(b.date, a.date));
        List<Object> out = new ArrayList<>();
        for (Farming f : State.page(list, r.integer("page", 1), 10)) {
            Device d = r.s.devices.get(f.deviceName);
            boolean live = d != null && d.owner != null;
            List<Object> pics = new ArrayList<>(), vids = new ArrayList<>();
            for (String p : f.pictures) pics.add(obj("pictureUrl", r.url(p)));
            for (String p : f.videos) vids.add(obj("videoUrl", r.url(p)));
            out.add(obj("deviceAddress", live ? d.get("deviceAddress") : f.address, "farmingDate", State.fmt(f.date),
                    "deviceRemarkName", live ? d.get("deviceRemarkName") : f.remark, "operationType", f.operationType,
                    "plantingOfCrops", live ? d.get("plantingOfCrops") : f.crop, "description", f.description,
                    "farmingCode", f.code, "deviceName", f.deviceName, "inputs", f.inputs, "pictureData", pics, "videoData", vids));
        }
        return out;
    }
}
