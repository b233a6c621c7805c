/*
 * Serializable holder for the current user passed from an upstream service: ID, account and
 * data-permission values.
 */
package org.callera.reformer.domain;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 上游服务传递的当前用户信息
 */
@Data
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 用户ID */
    private String id;

    /** 账号 */
    private String account;

    /** 数据权限值 */
    private List<String> dataRules;
}
