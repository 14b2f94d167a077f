/*
 * Stand-in for WeChat's request base class: a request writes itself into the intent's extras.
 */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

    public abstract void toBundle(Bundle bundle);
}
