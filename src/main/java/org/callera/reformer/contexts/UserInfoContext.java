/*
 * Holds the current user per thread: setUser stores it, getUser reads it and clear removes it.
 */
package org.callera.reformer.contexts;

import cn.hutool.core.util.ObjectUtil;

import org.callera.reformer.domain.UserInfo;

/**
 * <p>用户信息上下文，如果不存在数据则新建一个</p>
 */
public class UserInfoContext {
    private static final ThreadLocal<UserInfo> userInfo = new ThreadLocal<>();

    private UserInfoContext(){

    }

    /**
     * When nothing is set, a fresh UserInfo is returned but not stored, so changes made to it are
     * lost on the next call.
     */
    public static UserInfo getUser() {
        UserInfo currUserInfo = userInfo.get();
        if (ObjectUtil.isNull(currUserInfo)){
            currUserInfo = new UserInfo();
        }
        return currUserInfo;
    }

    public static void setUser(UserInfo user) {
        userInfo.set(user);
    }

    public static void clear() {
        userInfo.remove();
    }

}
