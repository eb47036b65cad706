// Stand-in backend for the app: the fixed data no endpoint can create (places, fault codes, page texts, prices).
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

import static backend.State.obj;

final class Seed {
    static final double UNIT_PRICE = 60.0;
    static final String SERVER_PHONE = "400-123-4567";
    static final String PAYEE = "农业物联网服务中心";
    static final String AGREEMENT_TITLE = "用户服务协议";
    static final String AGREEMENT = "欢迎使用本应用。注册或登录即表示您同意本协议。\n"
            + "1. 您应妥善保管账号和密码，对账号下的全部操作负责。\n"
            + "2. 设备上报的数据仅用于向您及您授权的账号展示、统计和报警。\n"
            + "3. 设备通讯费按设备和年计费，到期未续费的设备将停止上报。\n"
            + "4. 我们不会向第三方出售您的个人信息。";

    static final String[][] SHARE_PAGE = {
            {"分享成功", "对方登录后即可在设备列表中看到您分享的设备。"},
            {"查看权限", "对方可以查看设备的实时数据、积温、低温和照片。"},
            {"编辑权限", "勾选编辑权限后，对方还可以修改设备的名称、作物和报警阈值。"},
            {"取消分享", "在“我的-分享设备”中可以随时变更权限或取消分享。"}};
    static final String[][] RELEVANCE_PAGE = {
            {"什么是关联账号", "关联后，双方可以在设备列表中看到对方绑定的全部设备。"},
            {"如何关联", "输入对方的手机号发送关联申请，对方在消息中同意后即关联成功。"},
            {"取消关联", "在关联账号列表中可以随时取消关联，取消后不再显示对方的设备。"}};

    static List<Map<String, Object>> places() {
        Object[][] p = {
                {"山东省", new Object[][]{{"济南市", "历下区", "市中区", "槐荫区"}, {"潍坊市", "寿光市", "青州市", "奎文区"}}},
                {"河北省", new Object[][]{{"石家庄市", "长安区", "桥西区"}, {"保定市", "竞秀区", "莲池区"}}},
                {"北京市", new Object[][]{{"北京市", "东城区", "西城区", "朝阳区"}}}};
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object[] prov : p) {
            List<Map<String, Object>> cities = new ArrayList<>();
            for (Object[] c : (Object[][]) prov[1])
                cities.add(obj("name", c[0], "area", Arrays.asList(c).subList(1, c.length)));
            out.add(obj("name", prov[0], "city", cities));
        }
        return out;
    }

    static final String[][] FAULTS = {
            {"E001", "空气温湿度传感器无数据", "传感器接线松动|重新插紧传感器接头", "传感器损坏|联系售后更换传感器"},
            {"E002", "土壤温湿度传感器无数据", "探针未插入土壤|将探针完全插入土壤", "线缆被咬断|更换线缆"},
            {"E003", "土壤EC值异常", "土壤过干|浇水后再观察", "探针表面结垢|清洁探针"},
            {"E004", "光照数据为0", "光照传感器被遮挡|清除遮挡物", "夜间|属正常现象"},
            {"E005", "设备长时间未上报", "电量耗尽|更换或充电电池", "信号差|调整设备位置"},
            {"E006", "信号弱", "大棚内遮挡严重|将设备移到靠近门口处"},
            {"E007", "电量下降过快", "上报间隔过短|适当增大上报间隔", "电池老化|更换电池"},
            {"E008", "摄像头无照片", "未启用拍照|在设备编辑中启用拍照", "镜头起雾|擦拭镜头"},
            {"E009", "数据跳变", "传感器受潮|晾干后重启设备"},
            {"E010", "设备无法开机", "电池反装|按正负极重新安装电池"},
            {"E011", "扫码绑定失败", "设备已被其他账号绑定|请原账号先解绑"},
            {"E012", "报警短信收不到", "报警电话未设置|在设置中填写报警电话"}};

    static List<Map<String, Object>> faults(String code) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] f : FAULTS) {
            if (!f[0].toUpperCase().contains(code.trim().toUpperCase())) continue;
            List<Map<String, Object>> rm = new ArrayList<>();
            for (int i = 2; i < f.length; i++) {
                String[] x = f[i].split("\\|");
                rm.add(obj("reason", x[0], "method", x[1]));
            }
            out.add(obj("troubleCode", f[0], "troubleDetail", f[1], "reasonAndMethod", rm));
        }
        return out;
    }

    static List<Map<String, Object>> page(String[][] items) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] i : items) out.add(obj("title", i[0], "description", i[1]));
        return out;
    }

    /** A plain black square standing for the WeChat account's QR code. */
    static byte[] qrPng() {
        BufferedImage img = new BufferedImage(168, 168, BufferedImage.TYPE_INT_RGB);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
