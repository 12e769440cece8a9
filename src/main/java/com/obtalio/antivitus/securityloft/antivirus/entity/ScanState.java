package com.obtalio.antivitus.securityloft.antivirus.entity;

/**
 * 扫描状态
 */
public enum ScanState {
    /**
     * Order matters: MD5Entity parcels these values by ordinal.
     */
    SCAN_READY, //准备
    SCAN_ING,  //进行中
    SCAN_FAIL, //扫描失败
    SCAN_SUCCESS, //成功
}
