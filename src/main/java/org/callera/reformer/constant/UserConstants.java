/*
 * Status and type codes for users, roles, organisations and dictionaries.
 */
package org.callera.reformer.constant;

/**
 * 用户常量信息
 */
public interface UserConstants {
    /** 机构类型 */
    String ORGANIZATION_TYPE = "0";

    /** 非机构类型,比如角色,用户等 */
    String OTHER_TYPES = "1";
    /** 系统用户类型 */
    String SYS_USER = "SYS_USER";
    /** 正常状态 */
    String NORMAL = "0";
    /** 异常状态 */
    String EXCEPTION = "1";
    /** 用户封禁状态 */
    String USER_DISABLE = "1";
    /** 角色封禁状态 */
    String ROLE_DISABLE = "1";
    /** 字典正常状态 */
    String DICT_NORMAL = "0";

    /**
     * Several constants share "0" or "1", so a stored value alone does not show which constant it
     * came from.
     */
    String YES = "Y";
}
