/*
 * Registers a LogMdcInterceptor with Spring MVC for every request path. This happens only when
 * WebMvcConfigurer is on the classpath.
 */
package org.callera.reformer.aop;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
@ConditionalOnClass(WebMvcConfigurer.class)
public class AutoConfiguration implements WebMvcConfigurer {
    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new LogMdcInterceptor())
                .addPathPatterns("/**");
    }
}
