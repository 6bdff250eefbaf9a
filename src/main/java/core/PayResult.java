package core;

import java.util.Map;

/**
 * 支付结果：resultStatus（"9000" 为支付成功）、result、memo
 */
public class PayResult {

    public Map<String, String> rawResult;
    public String resultStatus;
    public String result;
    public String memo;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    /**
     * 从支付返回的结果中取出各项
     */
    public void parseResult() {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
