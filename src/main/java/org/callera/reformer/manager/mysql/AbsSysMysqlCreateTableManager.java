/*
 * Runs MySQL table syncing as a fixed sequence. It checks the table names, folds every scanned
 * class into one shared CreateTableDTO through buildTableDTOData, then applies the result once
 * through createOrModifyTableConstruct. Subclasses supply those two steps, and the DDL mode
 * decides the flags they receive.
 */
package org.callera.reformer.manager.mysql;

import cn.hutool.core.util.ObjectUtil;

import java.util.Set;

import org.callera.reformer.constant.DdlMode;
import org.callera.reformer.dto.CreateTableDTO;
import org.callera.reformer.manager.AbsSysCreateTableManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 *  根据注解判断操作建表实现类（MySql）
 * </p>
 *
 */
public abstract class AbsSysMysqlCreateTableManager extends AbsSysCreateTableManager {

    private static final Logger log = LoggerFactory.getLogger(AbsSysMysqlCreateTableManager.class);

    @Override
    public void createTable(Set<Class<?>> classes) {
        log.info("{}数据库(MySql)==============", autoTableProperties.getDatabaseType().name());
        // 检查表名
        this.checkTableName(classes);
        // CREATE passes isCreate true for every class, ADD passes isAdd true to the final step,
        // and any other mode passes false to both.
        DdlMode ddlAuto = autoTableProperties.getDdlAuto();
        // A single DTO collects data from all classes, so the final step sees every table together
        // rather than one at a time.
        CreateTableDTO dataDto = new CreateTableDTO();
        for (Class<?> clazz : classes) {
            // 构建表体
            this.buildTableDTOData(clazz, dataDto, ObjectUtil.equals(DdlMode.CREATE, ddlAuto));
        }
        // 新增或修改表
        this.createOrModifyTableConstruct(dataDto, ObjectUtil.equals(DdlMode.ADD, ddlAuto));
    }

    /**
     * 构造表数据
     * @param clazz 构建表的类(实体类)
     * @param dataDto 表数据DTO
     * @param isCreate 是否为创建
     */
    protected abstract void buildTableDTOData(Class<?> clazz, CreateTableDTO dataDto, boolean isCreate);

    /**
     * 创建、新增、修改表
     * @param dataDto 表数据DTO
     * @param isAdd 是否为新增
     */
    protected abstract void createOrModifyTableConstruct(CreateTableDTO dataDto, boolean isAdd);

}
