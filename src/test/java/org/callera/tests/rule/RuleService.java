/*
 * Wraps RuleMapper reads in @AutoDataRule methods: names reads one table, joinUnionFree runs three
 * query shapes, nested calls names through self, customized swaps in the OnlyD3 rule, and unruled
 * has no annotation, for comparison.
 */
package org.callera.tests.rule;

import java.util.Collections;
import java.util.List;

import org.callera.reformer.annotation.AutoDataRule;
import org.callera.reformer.component.IDataRule;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/** A caller's service whose reads run inside @AutoDataRule methods. */
@Service
@MapperScan("org.callera.tests.rule")
public class RuleService {

    @Autowired RuleMapper mapper;
    @Autowired @Lazy RuleService self;

    @AutoDataRule
    public List<String> names() {
        return mapper.names();
    }

    @AutoDataRule
    public List<List<String>> joinUnionFree() {
        return List.of(mapper.joined(), mapper.union(), mapper.free());
    }

    @AutoDataRule
    public List<List<String>> nested() {
        return List.of(self.names(), mapper.names());
    }

    @AutoDataRule(customize = OnlyD3.class)
    public List<String> customized() {
        return mapper.names();
    }

    public List<String> unruled() {
        return mapper.names();
    }

    /**
     * Rule supplied through customize; execute returns the single value d3.
     */
    public static class OnlyD3 implements IDataRule {
        @Override
        public List<String> execute() {
            return Collections.singletonList("d3");
        }
    }
}
