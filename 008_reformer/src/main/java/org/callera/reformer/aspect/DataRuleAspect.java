package org.callera.reformer.aspect;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.callera.reformer.annotation.AutoDataRule;
import org.callera.reformer.component.IDataRule;
import org.callera.reformer.contexts.DataRuleContext;
import org.callera.reformer.contexts.UserInfoContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class DataRuleAspect {
    private static final Logger log = LoggerFactory.getLogger(DataRuleAspect.class);

    @Before(value = "@annotation(dr)")
    public void demoBefore(JoinPoint joinPoint, AutoDataRule dr) {

        // A custom class is instantiated only when customize names something other than IDataRule
        // itself. The default goes to the else branch.
        if (ObjectUtil.isNotNull(dr.customize()) && !StrUtil.equals(dr.customize().getName(), IDataRule.class.getName())) {
            // A list already set on this thread is kept, and the custom class is then not
            // instantiated.
            if (CollectionUtil.isEmpty(DataRuleContext.getDataRules())) {
                IDataRule service = ReflectUtil.newInstance(dr.customize());
                List<String> dataRuleData = service.execute();
                DataRuleContext.setDataRules(dataRuleData);
            }

        } else {
            DataRuleContext.setDataRules(UserInfoContext.getUser().getDataRules());
        }
    }

    @After(value = "@annotation(dr)")
    public void after(AutoDataRule dr) {
        // Runs whether the method returns or throws, so a pooled thread does not carry the list
        // into later work.
        DataRuleContext.clear();
    }

}
