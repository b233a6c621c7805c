/*
 * Fills audit fields when MyBatis-Plus inserts or updates an entity. Inserts set creator, updater
 * and both timestamps; updates touch only the updater and the update time. User IDs come from the
 * user context and times come from DateUtils.date().
 */
package org.callera.reformer.handler;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;

import org.apache.ibatis.reflection.MetaObject;
import org.callera.reformer.constant.TableConstant;
import org.callera.reformer.contexts.UserInfoContext;
import org.callera.reformer.util.DateUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

/**
 * description: mybatis - 填充处理器
 */
@Primary
@Component
public class BaseMetaObjectHandler implements MetaObjectHandler {

	@Override
	public void insertFill(MetaObject metaObject) {
		String createUserName = TableConstant.FixedColumn.CREATE_USER.getPropertyName();
		String updateUserName = TableConstant.FixedColumn.UPDATE_USER.getPropertyName();

		String createTimeName = TableConstant.FixedColumn.CREATE_TIME.getPropertyName();
		String updateTimeName = TableConstant.FixedColumn.UPDATE_TIME.getPropertyName();

		// fillStrategy keeps a user ID that is already set on the entity, while setFieldValByName
		// below overwrites the timestamps.
		fillStrategy(metaObject,createUserName,getCurrentUserId());
		fillStrategy(metaObject,updateUserName,getCurrentUserId());
		setFieldValByName(createTimeName,DateUtils.date(),metaObject);
		setFieldValByName(updateTimeName,DateUtils.date(),metaObject);
	}

	@Override
	public void updateFill(MetaObject metaObject) {
		String updateUserName = TableConstant.FixedColumn.UPDATE_USER.getPropertyName();
		String updateTimeName = TableConstant.FixedColumn.UPDATE_TIME.getPropertyName();
		fillStrategy(metaObject,updateUserName,getCurrentUserId());
		setFieldValByName(updateTimeName,DateUtils.date(),metaObject);
	}

	/**
	 * 获取当前用户ID
	 * @return 当前用户ID
	 */
	private String getCurrentUserId(){
		// Called once for each user field, so an insert reads the context twice.
		return UserInfoContext.getUser().getId();
	}
}
