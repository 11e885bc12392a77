// Stand-in for Alipay's SDK (com.alipay.sdk.app.PayTask), a billing service: every payment ends unpaid, as cancelled by the user, unless a test's own call made the next one paid.
package com.alipay.sdk.app;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public class PayTask {

    private static final AtomicBoolean nextPaid = new AtomicBoolean();

    public PayTask(Context context) {
    }

    /**
     * For tests only: the next payment, whoever asks for it, answers paid.
     */
    public static void payNext() {
        nextPaid.set(true);
    }

    /**
     * Answers the payment of orderInfo in the platform's result form,
     * resultStatus={..};memo={..};result={..}: 9000 paid, 6001 cancelled by the user.
     */
    public String pay(String orderInfo) {
        if (nextPaid.getAndSet(false)) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
