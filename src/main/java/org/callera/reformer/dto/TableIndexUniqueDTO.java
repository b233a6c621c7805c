/*
 * Holds a table name, separate index and unique prefixes, a name and a list of string values;
 * outside this package it is built with the Lombok builder or the no-argument constructor, since
 * the all-arguments constructor is package-private.
 */
package org.callera.reformer.dto;

import java.io.Serializable;
import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@ToString
public class TableIndexUniqueDTO implements Serializable {

    private static final long serialVersionUID = -7645532782496297232L;

    private String tableName;

    private String indexPrefix;

    private String uniquePrefix;

    private String name;

    private List<String> values;
}
