/*
 * Row for it_audit_row whose creator, updater and timestamps are marked for automatic filling by
 * MyBatis-Plus rather than set by callers.
 */
package org.callera.tests.web;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/** A caller's MyBatis-Plus entity with the audit columns. */
@Data
@TableName("it_audit_row")
public class AuditRow {
    @TableId(type = IdType.AUTO)
    private Long id;
    private String name;
    /**
     * INSERT fills only when the row is inserted, so the creator and the create time keep their
     * first values.
     */
    @TableField(fill = FieldFill.INSERT)
    private String createUser;
    /**
     * INSERT_UPDATE fills on insert and again on updates, so the updater and the update time
     * follow the latest write.
     */
    @TableField(fill = FieldFill.INSERT_UPDATE)
    private String updateUser;
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;
    @TableField(fill = FieldFill.INSERT_UPDATE)
    private Date updateTime;
}
