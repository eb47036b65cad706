package com.m.wokankan;

import static org.junit.Assert.assertEquals;

import com.blankj.utilcode.util.GsonUtils;
import com.m.wokankan.bean.XiaoxiBean.DeviceMessageBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Shared setup of the message and data-fee tests: two accounts, bound devices, messages as the backend lists them. */
public abstract class BoundDevicesTest extends ServerTest {
    protected static final String A = "13900000001", B = "13900000002", PWD = "abc12345";
    protected static final long DAY = 24 * 3600_000L;

    /** B asks to link with A (My/Relevance), then A is signed in again. */
    protected void linkRequestFromBToA() throws Exception {
        signIn(B, PWD);
        assertEquals(0, call("My/Relevance", "phone", B, "relevancePhone", A).getInt("code"));
        signIn(A, PWD);
    }

    /** The signed-in account's messages of one infoType, as Message/DeviceMessage lists them. */
    protected List<DeviceMessageBean> messages(int type) throws Exception {
        JSONObject d = call("Message/DeviceMessage", "deviceRemarkName", "").getJSONObject("data");
        List<DeviceMessageBean> out = new ArrayList<>();
        for (String k : new String[]{"relevanceMessage", "deviceMessage", "deviceMessageConduct"}) {
            JSONArray a = d.getJSONArray(k);
            for (int i = 0; i < a.length(); i++) {
                DeviceMessageBean m = GsonUtils.fromJson(a.getString(i), DeviceMessageBean.class);
                if (m.getInfoType() == type) out.add(m);
            }
        }
        return out;
    }

    /** Phones of the signed-in account's linked accounts (My/SelectRelevance). */
    protected String linked() throws Exception {
        return call("My/SelectRelevance", "phone", "").getJSONArray("data").toString();
    }
}
