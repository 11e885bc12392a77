// Stand-in for the PayResult class of Alipay's demo code (com.alipay.sdk.pay.demo.PayResult): reads PayTask.pay's answer, resultStatus={..};memo={..};result={..}.
package com.alipay.sdk.pay.demo;

public class PayResult {

    private String resultStatus = "";
    private String result = "";

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // A value may itself hold ';' (the order info does): a part ends only where the next key begins.
        for (String part : rawResult.split(";(?=\\w+=\\{)")) {
            int open = part.indexOf("={");
            int close = part.lastIndexOf('}');
            if (open < 0 || close < open) {
                continue;
            }
            String key = part.substring(0, open);
            if (key.equals("resultStatus")) {
                resultStatus = part.substring(open + 2, close);
            } else if (key.equals("result")) {
                result = part.substring(open + 2, close);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
