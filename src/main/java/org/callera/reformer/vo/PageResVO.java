/*
 * Page result whose JSON property names use snake_case. It adds no fields and inherits all paging
 * data from the MyBatis-Plus Page.
 */
package org.callera.reformer.vo;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;

import lombok.Data;

@Data
@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class PageResVO<T> extends Page<T> implements Serializable {

    private static final long serialVersionUID = -1041399148165365247L;

}
