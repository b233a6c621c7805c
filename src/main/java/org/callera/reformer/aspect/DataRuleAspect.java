package org.callera.reformer.aspect;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import java.util.Deque;
import java.util.LinkedList;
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

    /**
     * The lists that were set when each annotated call on this thread began, innermost first.
     */
    private static final ThreadLocal<Deque<List<String>>> OUTER_RULES = ThreadLocal.withInitial(LinkedList::new);

    @Before(value = "@annotation(dr)")
    public void before(JoinPoint joinPoint, AutoDataRule dr) {
        List<String> outer = DataRuleContext.getDataRules();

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
        OUTER_RULES.get().push(outer);
    }

    @After(value = "@annotation(dr)")
    public void after(AutoDataRule dr) {
        // Runs whether the method returns or throws. The list set before this call comes back, so
        // an enclosing annotated call keeps its rules; where none was set, the list is cleared, so
        // a pooled thread does not carry it into later work.
        List<String> outer = OUTER_RULES.get().pop();
        if (OUTER_RULES.get().isEmpty()) {
            OUTER_RULES.remove();
        }
        if (outer == null) {
            DataRuleContext.clear();
        } else {
            DataRuleContext.setDataRules(outer);
        }
    }

}
