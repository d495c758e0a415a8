package com.sollavia.kps.model;

/**
 * A multi-packet reply being reassembled: the whole frame, the number of packets and the packets
 * received so far.
 */
public class ReadLockInfoResult {
    public byte[] readLockInfoResult;
    public int packageCount;
    public int packageIndex;
}
