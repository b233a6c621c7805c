package org.callera.reformer.config;

import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;

/**
 * description: 分页插件，自动识别数据库
 */
@Configuration
public class MybatisPlusConfig {
  @Bean
  @Order(1)
  public MybatisPlusInterceptor paginationInterceptor() {
    PaginationInnerInterceptor paginationInterceptor = new PaginationInnerInterceptor();
    // Count queries for paging are rebuilt with JSqlParser; optimizeJoin also lets it optimise
    // joins out of the generated count SQL.
    paginationInterceptor.setOptimizeJoin(true);
    MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
    interceptor.addInnerInterceptor(paginationInterceptor);
    return interceptor;
  }
}
