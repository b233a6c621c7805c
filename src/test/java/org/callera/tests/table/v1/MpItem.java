/*
 * MyBatis-Plus entity for it_mp_item with an auto-increment id; exist = false keeps notAColumn out
 * of the mapping, leaving id, title, price and createdAt as columns.
 */
package org.callera.tests.table.v1;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.math.BigDecimal;
import java.time.LocalDateTime;

@TableName("it_mp_item")
public class MpItem {
    @TableId(type = IdType.AUTO)
    private Long id;
    private String title;
    private BigDecimal price;
    private LocalDateTime createdAt;
    @TableField(exist = false)
    private String notAColumn;
}
