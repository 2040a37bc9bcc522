// Stand-in for the Tencent coin-task service (not served by a registry): a task; status 1 = open, 2 = done.
package com.tmsdk.module.coin;

public class CoinTask {
    public int task_type;
    public int task_status;
}
