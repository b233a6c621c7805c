/*
 * Groups TableConfig entries into nine String-keyed maps, one per kind of table change, in a
 * serializable object whose accessors, equals, hashCode and toString come from Lombok @Data.
 */
package org.callera.reformer.dto;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Data;

/**
 * 修改表dto
 */
@Data
public class CreateTableDTO implements Serializable {

    private static final long serialVersionUID = 2660359134831618885L;

    /**
     * Each map starts empty, not null; its ConcurrentHashMap rejects null keys and values until a
     * setter replaces it.
     */
    private Map<String, TableConfig> newTableMap = new ConcurrentHashMap<>();

    private Map<String, TableConfig> modifyTableMap = new ConcurrentHashMap<>();

    private Map<String, TableConfig> addTableMap = new ConcurrentHashMap<>();

    private Map<String, TableConfig> removeTableMap = new ConcurrentHashMap<>();

    private Map<String, TableConfig> modifyTablePropertyMap = new ConcurrentHashMap<>();

    private Map<String, TableConfig> dropKeyTableMap = new ConcurrentHashMap<>();

    private Map<String, TableConfig> dropIndexAndUniqueTableMap = new ConcurrentHashMap<>();

    private Map<String, TableConfig> addIndexTableMap = new ConcurrentHashMap<>();

    private Map<String, TableConfig> addUniqueTableMap = new ConcurrentHashMap<>();

}
