// Stand-in for the Tencent coin-task service (not served by a registry): the result for one submitted task.
package com.tmsdk.module.coin;

public class SubmitResultItem {
    public CoinTask task;
}
