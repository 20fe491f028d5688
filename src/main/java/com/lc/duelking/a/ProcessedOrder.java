package com.lc.duelking.a;

/**
 * An order the pay channel has finished with, queued by UserBiz.addProcessedOrder and read back by
 * UserBiz.getProcessedOrder. No caller reads anything from it.
 */
public class ProcessedOrder {
}
