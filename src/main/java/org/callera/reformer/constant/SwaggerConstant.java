/*
 * Shares one constant, a documentation title template whose {} placeholder receives a module name.
 */
package org.callera.reformer.constant;

public interface SwaggerConstant {

    String TITLE_TEMPLATE = "{}模块接口文档";
}
