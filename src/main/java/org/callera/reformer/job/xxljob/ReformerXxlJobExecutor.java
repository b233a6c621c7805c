/*
 * Extends the xxl-job executor so that, when Spring calls start, job handlers are collected from
 * the application context and registered before the base executor starts. Two sources feed the
 * same registry: first every bean of type ReformerXxlJob under its bean name, then every singleton
 * bean method annotated with ReformerJob under the annotation's value. A name that is already
 * registered stops startup with an exception, so names must be unique across both sources.
 */
package org.callera.reformer.job.xxljob;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.executor.XxlJobExecutor;
import com.xxl.job.core.handler.impl.MethodJobHandler;

import java.lang.reflect.Method;
import java.util.Map;

import org.callera.reformer.job.annotations.ReformerJob;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.MethodIntrospector;
import org.springframework.core.annotation.AnnotatedElementUtils;

/**
 * Title: xxl job
 */
public class ReformerXxlJobExecutor extends XxlJobExecutor implements ApplicationContextAware {
    private static final Logger log = LoggerFactory.getLogger(ReformerXxlJobExecutor.class);

    private ApplicationContext context;

    @Override
    public void start() throws Exception {
        // Registration must come first so the handlers already exist when the base start runs.
        this.initJobHandlerRepository();
        super.start();
    }

    private void initJobHandlerRepository() {

        // If setApplicationContext was never called, start goes on with no handlers registered
        // instead of failing.
        if (ObjectUtil.isNull(context)) {
            return;
        }
        // init job handler from beans
        initBeanJob();
        // init job handler from method
        initMethodJob();
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Spring calls this during bean initialization, before the start init method runs.
        this.context = applicationContext;
    }

    /**
     * 注册所有ReformerXxlJob类型的Bean，Bean名即任务名
     */
    private void initBeanJob() {
        // The map keys are Spring bean names, which become the job names; an empty map registers
        // nothing.
        Map<String, ReformerXxlJob> jobBeans = context.getBeansOfType(ReformerXxlJob.class);
        jobBeans.entrySet().stream().forEach(
                b -> {
                    String name = b.getKey();
                    ReformerXxlJob handler = b.getValue();
                    // Any name already present in the registry aborts startup with an exception.
                    if (loadJobHandler(name) != null) {
                        throw new RuntimeException("定义Job执行器名称重复，请检查！");
                    }
                    registJobHandler(name, handler);
                }
        );
    }

    /**
     * 初始化方法定时任务
     */
    private void initMethodJob() {
        // Lists singleton bean names only, with eager initialization allowed, so getBean below
        // returns the shared instances.
        String[] beanDefinitionNames = context.getBeanNamesForType(Object.class, false, true);
        for (String beanDefinitionName : beanDefinitionNames) {
            // A bean still in creation, this executor among them, cannot be fetched yet
            if (((ConfigurableListableBeanFactory) context.getAutowireCapableBeanFactory()).isCurrentlyInCreation(beanDefinitionName)) {
                continue;
            }
            // get bean
            Object bean = context.getBean(beanDefinitionName);
            // Stays null when introspection throws, so the bean is logged and then skipped by the
            // isEmpty check rather than failing startup.
            Map<Method, ReformerJob> methods = null;
            try {
                // Maps each method of the bean's class that carries ReformerJob, directly or as a
                // meta-annotation, to its merged annotation.
                methods = MethodIntrospector.selectMethods(bean.getClass(),
                        (MethodIntrospector.MetadataLookup<ReformerJob>) method -> AnnotatedElementUtils.findMergedAnnotation(method, ReformerJob.class));
            } catch (Throwable ex) {
                log.error("方法执行器解析异常：bean[" + beanDefinitionName + "]", ex);
            }
            if (CollUtil.isEmpty(methods)) {
                continue;
            }
            methods.entrySet().stream().filter(m -> ObjectUtil.isNotNull(m.getValue())).forEach(m -> {
                Method method = m.getKey();
                ReformerJob job = m.getValue();
                // get method info
                Class<?>[] paramTypes = method.getParameterTypes();
                Class<?> returnType = method.getReturnType();

                String name = job.value();
                String init = job.init();
                String destroy = job.destroy();
                // valid method
                if (paramTypes.length == 1 && paramTypes[0].isAssignableFrom(String.class)) {
                } else {
                    // Reached unless there is exactly one parameter whose type accepts a String,
                    // such as String, CharSequence or Object; two parameters or an int parameter
                    // end here.
                    throw new RuntimeException("方法执行器参数格式错误【" + bean.getClass() + "#" + method.getName() + "】，正确格式为【public ReturnT<String> execute(String param)】");
                }

                // Passes when the declared return type is ReturnT or a supertype such as Object;
                // void or String fail.
                if (returnType.isAssignableFrom(ReturnT.class)) {

                } else {
                    throw new RuntimeException("方法执行器返回格式错误【" + bean.getClass() + "#" + method.getName() + "】，正确格式为【public ReturnT<String> execute(String param)】");
                }

                // regist method execute
                if (loadJobHandler(name) != null) {
                    // Bean jobs were registered first, so a method job reusing a bean job's name,
                    // or another method's name, fails here.
                    throw new RuntimeException("定义Job执行器名称重复，请检查！");
                }

                method.setAccessible(true);
                Method initMethod = null;
                Method destroyMethod = null;
                // init handle
                if (StrUtil.isNotBlank(init)) {
                    try {
                        // init and destroy must take no parameters and be declared directly on the
                        // bean's runtime class, because getDeclaredMethod does not search
                        // superclasses.
                        initMethod = bean.getClass().getDeclaredMethod(init);
                        initMethod.setAccessible(true);
                    } catch (NoSuchMethodException e) {
                        throw new RuntimeException("方法执行器init方法无效请检查【" + bean.getClass() + "#" + method.getName() + "】");
                    }
                }
                // destroy
                if (StrUtil.isNotBlank(destroy)) {
                    try {
                        destroyMethod = bean.getClass().getDeclaredMethod(destroy);
                        destroyMethod.setAccessible(true);
                    } catch (NoSuchMethodException e) {
                        throw new RuntimeException("方法执行器destroy方法无效请检查【" + bean.getClass() + "#" + method.getName() + "】");
                    }
                }

                // regist
                registJobHandler(name, new MethodJobHandler(bean, method, initMethod, destroyMethod));
            });
        }
    }
}
