/*
 * Finds entity classes. It splits a comma-separated package list, recursively scans each package
 * with Hutool and merges the results into one set. It then keeps only classes that lack the ignore
 * annotation TableUtils checks for and carry at least one of the given annotations. The
 * one-argument scan defaults to the project's Table, MyBatis-Plus TableName and JPA Table
 * annotations.
 */
package org.callera.reformer.util;

import cn.hutool.core.annotation.AnnotationUtil;
import cn.hutool.core.util.ClassUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.annotation.TableName;
import com.google.common.collect.Sets;

import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.callera.reformer.annotation.Table;

/**
 * 类扫描工具类
 *
 */
public final class ClassScannerUtils {

    /**
     * Private so the class holds only static helpers and is never instantiated.
     */
    private ClassScannerUtils() {
    }

    /**
     * 扫描多个字符串类路径，默认查找Table或mybatis的TableName的类
     *
     * @param basePackages 多个类扫描类路径，中间使用","分隔
     * @return Set<Class < ?>> 查找Table注解与TableName注解的类
     */
    public static Set<Class<?>> scan(String basePackages) {
        return scan(basePackages, Table.class, TableName.class, javax.persistence.Table.class);
    }

    /**
     * 扫描字符串的类路径指定请求
     *
     * @param basePackages 多个类扫描类路径，中间使用","分隔
     * @param annotations  指定的注解
     * @return Set<Class < ?>>
     */
    public static Set<Class<?>> scan(String basePackages, final Class<? extends Annotation>... annotations) {
        // For example, "a.b,c.d" becomes the two packages "a.b" and "c.d", each scanned
        // separately.
        return scan(StrUtil.split(basePackages, ","), annotations);
    }

    /**
     * 扫描多个路径下的文件，并且实现某个注解的类
     *
     * @param basePackages 类扫路径数组
     * @param annotations  指定所扫类下面的注解进行获取实现此注解的类
     * @return Set<Class < ?>> 获取满足条件的类
     */
    private static Set<Class<?>> scan(String[] basePackages, final Class<? extends Annotation>... annotations) {
        // 存放扫描路径下指定资源文件
        Set<Class<?>> all = Sets.newConcurrentHashSet();
        // 循环路径，进行扫描
        for (String s : basePackages) {
            // 递归扫描路径
            Set<Class<?>> classes = ClassUtil.scanPackage(s);
            // Adding to a set means a class reached through overlapping packages appears only
            // once.
            all.addAll(classes);
        }
        return getAnnotationClass(all, annotations);
    }

    /**
     * 从列表中获取实现对应注解的类<p>过滤掉需要忽略Table的类</p>
     *
     * @param classes     所有所扫的类
     * @param annotations 指定的类上面的注解class
     * @return Set<Class < ?>> 满足条件的类列表
     */
    private static Set<Class<?>> getAnnotationClass(final Set<Class<?>> classes, final Class<? extends Annotation>... annotations) {
        // The ignore check runs first, so an ignored class is dropped even when it also has a
        // matching table annotation.
        return classes.stream()
                .filter(c -> !TableUtils.hasIgnoreTableAnnotation(c))
                .filter(c -> checkAnnotations(c, annotations)).collect(Collectors.toSet());
    }

    /**
     * 判断class类上面是否有其中一个注解
     *
     * @param clazz       需要判断的class
     * @param annotations 注解列表的集合
     * @return boolean 是否有注解
     */
    private static boolean checkAnnotations(final Class<?> clazz, final Class<? extends Annotation>... annotations) {
        // An AtomicBoolean holds the result because the lambda cannot reassign a local variable.
        // With an empty annotation list it stays false, so no class matches.
        AtomicBoolean exists = new AtomicBoolean(false);
        Arrays.stream(annotations).forEach(an -> {
            // Once one annotation matches, the remaining annotations are skipped rather than
            // checked.
            if (!exists.get() && AnnotationUtil.hasAnnotation(clazz, an)) {
                exists.set(true);
            }
        });
        return exists.get();
    }

}
