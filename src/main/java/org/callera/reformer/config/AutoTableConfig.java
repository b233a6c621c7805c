/*
 * Replaces the bound MyBatis-Plus properties with a primary copy whose MyBatis configuration
 * always logs SQL through AutoTableStdOutImpl. The bean method starts from the injected, already
 * bound properties. It stops startup if the user has set a log implementation, then carries over
 * the user's other configuration settings. Finally it swaps the adjusted configuration into a
 * fresh properties object.
 */
package org.callera.reformer.config;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.autoconfigure.MybatisPlusProperties;
import com.baomidou.mybatisplus.core.MybatisConfiguration;

import org.apache.ibatis.logging.Log;
import org.callera.reformer.log.AutoTableStdOutImpl;
import org.mybatis.spring.annotation.MapperScan;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

import static org.callera.reformer.constant.MessageConstants.LOG_IMPL_ERROR_MESSAGE;

/**
 * 初始化
 */
@Configuration
@MapperScan("org.callera.reformer.**.mapper")
public class AutoTableConfig {

    /**
     * Logs the log-impl conflict before the exception aborts startup.
     */
    private static final Logger log = LoggerFactory.getLogger(AutoTableConfig.class);

    @Autowired
    private MybatisPlusProperties mybatisPlusProperties;

    @Bean
    @Primary
    public MybatisPlusProperties mybatisPlusProperties(){
        // Used as is when no configuration was bound, so the custom logger is set even without
        // user settings.
        MybatisConfiguration mybatisConfiguration = new MybatisConfiguration();
        MybatisConfiguration boundConfiguration = mybatisPlusProperties.getConfiguration();
        // 如果配置类不为空
        if(ObjectUtil.isNotNull(boundConfiguration)){
            // Any user-set log implementation is rejected rather than overwritten, so there is
            // only one source of SQL printing.
            Class<? extends Log> logImpl = boundConfiguration.getLogImpl();
            if(ObjectUtil.isNotNull(logImpl)){
                log.error(LOG_IMPL_ERROR_MESSAGE);
                throw new RuntimeException(LOG_IMPL_ERROR_MESSAGE);
            }
            //这里不要忘记了，先把原有的值赋予新的对象
            BeanUtil.copyProperties(boundConfiguration, mybatisConfiguration);
        }
        // 创建配置类
        MybatisPlusProperties properties = new MybatisPlusProperties();
        // 拷贝当前配置属性
        BeanUtil.copyProperties(mybatisPlusProperties, properties);
        // 设置自定义日志实现类
        mybatisConfiguration.setLogImpl(AutoTableStdOutImpl.class);

        // 修改配置
        properties.setConfiguration(mybatisConfiguration);
        // Marked @Primary, so injection by type prefers this object over the bound one.
        return properties;
    }
}
