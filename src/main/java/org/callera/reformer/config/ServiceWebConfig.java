/*
 * Registers the interceptor that loads upstream user info into every Spring MVC request; this
 * configuration applies only when WebMvcConfigurer is on the classpath.
 */
package org.callera.reformer.config;

import org.callera.reformer.interceptors.ServiceWebInterceptor;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 功能描述：注册Web拦截器，用于获取上游服务传过来的用户信息
 */
@Configuration
@ConditionalOnClass(WebMvcConfigurer.class)
public class ServiceWebConfig implements WebMvcConfigurer {

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Integer.MIN_VALUE gives the highest precedence, so the user context is filled before
        // other interceptors run.
        registry.addInterceptor(new ServiceWebInterceptor()).addPathPatterns("/**").order(Integer.MIN_VALUE);
    }
}
