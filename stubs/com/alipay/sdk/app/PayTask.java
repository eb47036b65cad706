// Stand-in for the Alipay SDK PayTask (billing is not available): every payment answers cancelled (6001), never paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) { }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "支付已取消：本版本未接入支付宝");
        result.put("result", "");
        return result;
    }
}
