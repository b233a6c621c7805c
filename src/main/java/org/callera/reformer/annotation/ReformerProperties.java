/*
 * Annotates a type so that one marker makes it a Spring configuration class whose fields bind to
 * properties under a given prefix, and also enables binding for the listed properties classes.
 */
package org.callera.reformer.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.AliasFor;

/**
 * Attributes below are aliases, so setting prefix or clazz here sets the matching attribute of the
 * meta-annotations.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Configuration
@ConfigurationProperties
@EnableConfigurationProperties
/**
 * 配置文件自定义注解
 */
public @interface ReformerProperties {

    /**
     * Has no default, so every use must supply a prefix for the property keys bound onto the
     * annotated class.
     */
    @AliasFor(annotation= ConfigurationProperties.class,attribute="prefix")
    String prefix();

    /**
     * Also has no default, so every use must list classes, even if only as an empty array.
     */
    @AliasFor(annotation= EnableConfigurationProperties.class,attribute="value")
    Class<?>[] clazz();
}
