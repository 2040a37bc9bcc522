// Stand-in for the Tencent coin-task service (not served by a registry): the account a request is for.
package com.tmsdk.module.coin;

public class CoinRequestInfo {
    public String accountId;
    public String loginKey;
}
