/*
 * Stand-in for WeChat's response: 0 paid, -1 failed, -2 cancelled.
 */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
}
