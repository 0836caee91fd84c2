package com.jalmezo.platform.model;

/**
 *  账号锁定状态：
 *  DAL_KOREA_ACCOUNT_LOCK 表示韩国监管账户被锁定
 
 *  DAL_KOREA_ACCOUNT_LOCK_CANCEL 表示韩国监管账户取消锁定
 
 *  DAL_KOREA_ACCOUNT_LOCK_CONFIRM 表示韩国监管账户确认锁定
 */
public enum DALAccountLockStatus {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes those values.
     */
    DAL_KOREA_ACCOUNT_LOCK_CANCEL,

    DAL_KOREA_ACCOUNT_LOCK,

    DAL_KOREA_ACCOUNT_LOCK_CONFIRM
}
