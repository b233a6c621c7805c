/*
 * Feign client for the 'system' service that looks up a user by account, which is posted as the
 * raw request body. LocalDebuggerFilter uses it to supply user info for local debugging. It is
 * registered only when DebugCondition matches, with FeignHeaderInterceptor as its client
 * configuration.
 */
package org.callera.reformer.feign;

import org.callera.reformer.domain.UserInfo;
import org.callera.reformer.handler.DebugCondition;
import org.callera.reformer.interceptors.FeignHeaderInterceptor;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.context.annotation.Conditional;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 本地调试、跨系统远程调试
 */
@Deprecated
@Conditional(DebugCondition.class)
@FeignClient(name = "system", contextId = "localDebugger", configuration = FeignHeaderInterceptor.class)
public interface LocalDebugger {

    @PostMapping("/user-api/getByAccount")
    UserInfo getByAccount(@RequestBody String account);
}
