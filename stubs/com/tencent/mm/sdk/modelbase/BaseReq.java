// Stand-in for the WeChat SDK's BaseReq (a billing service): called members only.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
