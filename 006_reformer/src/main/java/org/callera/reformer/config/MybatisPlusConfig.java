package org.callera.reformer.config;

import com.baomidou.mybatisplus.extension.plugins.PaginationInterceptor;
import com.baomidou.mybatisplus.extension.plugins.pagination.optimize.JsqlParserCountOptimize;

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
  public PaginationInterceptor paginationInterceptor() {
    PaginationInterceptor paginationInterceptor = new PaginationInterceptor();
    // Count queries for paging are rebuilt with JSqlParser; the true flag also lets it optimise
    // joins out of the generated count SQL.
    paginationInterceptor.setCountSqlParser(new JsqlParserCountOptimize(true));
    return paginationInterceptor;
  }
}
