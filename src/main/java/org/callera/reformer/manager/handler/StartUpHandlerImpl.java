/*
 * Runs once when Spring finishes building this bean. It reads the auto-table settings and hands
 * the annotated entity classes found under the configured packages to the table manager registered
 * for the configured database. Spring fills the services map with every ISysCreateTableManager
 * bean, keyed by bean name, and execute picks one by the name DatabaseServiceEnum maps the
 * database to. When the DDL mode is NONE or no scan package is set, it only logs and returns.
 */
package org.callera.reformer.manager.handler;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.callera.reformer.config.AutoTableProperties;
import org.callera.reformer.constant.Database;
import org.callera.reformer.constant.DatabaseServiceEnum;
import org.callera.reformer.constant.DdlMode;
import org.callera.reformer.manager.ISysCreateTableManager;
import org.callera.reformer.util.ClassScannerUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import static org.callera.reformer.constant.MessageConstants.DDL_NONE_TYPE_MESSAGE;
import static org.callera.reformer.constant.MessageConstants.NONE_SCAN_PACKAGE_MESSAGE;

/**
 * <p>
 *  处理类
 * </p>
 *
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class StartUpHandlerImpl implements StartUpHandler {

    private static final Logger log = LoggerFactory.getLogger(StartUpHandlerImpl.class);

    /**
     * 使用注入方式，直接把每种实现类放进去
     */
    @Autowired
    private final Map<String, ISysCreateTableManager> services = new ConcurrentHashMap<>();

    /**
     * Supplies the scan package, database type and DDL mode that execute reads.
     */
    @Autowired
    private AutoTableProperties autoTableProperties;

    @Override
    @PostConstruct
    public void execute(){
        String scanPackage = autoTableProperties.getScanPackage();
        Database database = autoTableProperties.getDatabaseType();
        DdlMode ddlAuto = autoTableProperties.getDdlAuto();
        // The NONE check comes before the package check, so with NONE nothing is scanned even if
        // packages are configured.
        if (ObjectUtil.equals(DdlMode.NONE, ddlAuto)){
            log.info(DDL_NONE_TYPE_MESSAGE);
            return;
        }
        if (StrUtil.isBlank(scanPackage)){
            log.info(NONE_SCAN_PACKAGE_MESSAGE);
            return;
        }
        // Accepts a comma-separated list, for example "a.entity,b.entity", and returns only
        // classes carrying a table annotation.
        Set<Class<?>> classes = ClassScannerUtils.scan(scanPackage);
        // An empty result skips the lookup entirely, so no manager is called when no entity is
        // found.
        if (CollUtil.isNotEmpty(classes)){
            // The returned string must equal a bean name, such as sysOracleCreateTableManager, for
            // the map lookup to find that bean.
            String server = DatabaseServiceEnum.getServerByDatabase(database);
            ISysCreateTableManager sysCreateTableManager = services.get(server);
            sysCreateTableManager.createTable(classes);
        }
    }


}
