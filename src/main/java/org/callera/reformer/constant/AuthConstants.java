/*
 * Shared string constants for authentication: role codes and prefixes, HTTP header names, JWT
 * claim keys, device type labels and Redis key patterns. Keys ending in {} are templates that need
 * a value put in place of the placeholder before use, while RESOURCE_ROLES_MAP is a complete key.
 */
package org.callera.reformer.constant;

/**
 * TOKEN_SPLIT is lower case with a trailing space and differs in case from
 * CommonConstant.TOKEN_PREFIX; BASIC_PREFIX is the same text that OauthUtils writes and checks as
 * a literal.
 */
public interface AuthConstants {

    /** 管理员角色编码 */
    String ROOT_ROLE_CODE = "admin";
    /** 系统角色前缀 */
    String ROLE_PREFIX = "ROLE_";
    /** security-OAuth2.0 JWT有效载荷属性值 */
    String AUTHORITY_CLAIM_NAME = "authorities";
    /** HTTP请求头参数 */
    String HEADER_AUTHORIZATION = "Authorization";
    /** 请求形式'bearer '注意是含空格的 */
    String TOKEN_SPLIT = "bearer ";
    /** redis中黑名单keyPattern模板 */
    String AUTH_TOKEN_BLACKLIST = "auth:token:blacklist:{}";
    /** secureResource中角色权限列表keyPattern模板 */
    String RESOURCE_ROLES_MAP = "AUTH:RESOURCE_ROLES_MAP";
    /** 放行app-api模块接口 */
    String APP_API_PATTERN = "/*/app-api/**";
    /** 后台管理url角色缓存key */
    String URL_PERM_ROLES_KEY = "system:perm_roles_rule:url:{}";
    /** 前端按钮角色缓存key */
    String BTN_PERM_ROLES_KEY = "system:perm_roles_rule:btn:{}";

    // ====================基本配置====================
    /** BASE-AUTH前缀 */
    String BASIC_PREFIX = "Basic ";
    /** JWT有效载荷key */
    String JWT_PAYLOAD_KEY = "payload";
    /** JWT唯一标识key */
    String JWT_JTI = "jti";
    /** JWT过期时间戳key */
    String JWT_EXP = "exp";
    /** JWT用户ID */
    String USER_ID_KEY = "userId";
    /** JWT用户名称key */
    String USER_NAME_KEY = "user_name";
    /** JWT用户详情key */
    String USER_INFO_KEY = "user-info";
    /** JWT客户端Id */
    String CLIENT_ID_KEY = "client_id";
    /** 本地用户调试标识 */
    String HEADER_LOCAL_DEBUG = "debug-user";
    /** PC端标识 */
    String DEVICE_TYPE_PC = "PC";
    /** 移动端标识 */
    String DEVICE_TYPE_MOBILE = "MOBILE";
    /** 未知设备标识 */
    String DEVICE_TYPE_UNKNOWN = "UNKNOWN";
    /** User-Agent */
    String HEADER_USER_AGENT = "User-Agent";
}
