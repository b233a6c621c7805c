package org.callera.reformer.constant;

/**
 * 常量接口
 * <ul>
 *   <li>{@link #SERIAL_VERSION_UID}: serialVersionUID 的常量表达式</li>
 *   <li>{@link #DEFAULT_VALUE}: 字符值或者字符串，默认值</li>
 *   <li>{@link #SQL_ESCAPE_CHARACTER}: SQL保留字、列名、表名的转义符号</li>
 *   <li>{@link #LENGTH_255}: 数值 255</li>
 *   <li>{@link #LENGTH_0}: 数值 0</li>
 *   <li>{@link #CLASS_STRING}: 类型class String 的常量表达式</li>
 *   <li>{@link #CLASS_BOOLEAN}: 类型class Boolean 的常量表达式</li>
 *   <li>{@link #CLASS_LONG}: 类型class Long 的常量表达式</li>
 *   <li>{@link #CLASS_INTEGER}: 类型class Integer 的常量表达式</li>
 *   <li>{@link #CLASS_FLOAT}: 类型class Float 的常量表达式</li>
 *   <li>{@link #CLASS_DOUBLE}: 类型class Double 的常量表达式</li>
 *   <li>{@link #CLASS_SHORT}: 类型class Short 的常量表达式</li>
 *   <li>{@link #BIG_INTEGER}: 类型class BigInteger 的常量表达式</li>
 *   <li>{@link #BIG_DECIMAL}: 类型class BigDecimal 的常量表达式</li>
 *   <li>{@link #SQL_DATE}: java.sql Class Date 的常量表达式</li>
 *   <li>{@link #UTIL_DATE}: java.util Class Date 的常量表达式</li>
 *   <li>{@link #TIMESTAMP}: java.sql Class Timestamp 的常量表达式</li>
 *   <li>{@link #TIME}: java.sql Class Time 的常量表达式</li>
 *   <li>{@link #LOCAL_DATE_TIME}: java.time Class LocalDateTime 的常量表达式</li>
 *   <li>{@link #LOCAL_DATE}: java.time Class LocalDate 的常量表达式</li>
 *   <li>{@link #LOCAL_TIME}: java.time Class LocalTime 的常量表达式</li>
 *   <li>{@link #LONG}: 基本类型java.lang.Long 的表达式</li>
 *   <li>{@link #INT}: 基本类型java.lang.Integer 的表达式</li>
 *   <li>{@link #FLOAT}: 基本类型java.lang.Float 的表达式</li>
 *   <li>{@link #DOUBLE}: 基本类型java.lang.Double 的表达式</li>
 *   <li>{@link #CHAR}: 基本类型java.lang.Character 的表达式</li>
 *   <li>{@link #SHORT}: 基本类型java.lang.Short 的表达式</li>
 *   <li>{@link #BOOLEAN}: 基本类型java.lang.Boolean 的表达式</li>
 * </ul>
 */
public interface Constants {

    /**
     * Equals the Java field name itself, so the serialization ID field can be recognised by name.
     */
    String SERIAL_VERSION_UID = "serialVersionUID";

    String DEFAULT_VALUE = "DEFAULT";

    /**
     * Backtick quotes identifiers in MySQL; Oracle uses double quotes instead.
     */
    String SQL_ESCAPE_CHARACTER = "`";

    int LENGTH_255 = 255;

    int LENGTH_0 = 0;


    /**
     * Each value matches Class.toString() for that type: "class " plus the fully qualified name,
     * so String.class yields exactly this text. Primitives print only their name, as in the
     * lowercase values below.
     */
    String CLASS_STRING = "class java.lang.String";

    String CLASS_BOOLEAN = "class java.lang.Boolean";

    String CLASS_LONG = "class java.lang.Long";

    String CLASS_INTEGER = "class java.lang.Integer";

    String CLASS_FLOAT = "class java.lang.Float";

    String CLASS_DOUBLE = "class java.lang.Double";

    String CLASS_SHORT = "class java.lang.Short";

    String BIG_INTEGER = "class java.math.BigInteger";

    String BIG_DECIMAL = "class java.math.BigDecimal";


    /**
     * Full package names keep java.sql.Date and java.util.Date distinct, though both have the
     * simple name Date.
     */
    String SQL_DATE = "class java.sql.Date";

    String UTIL_DATE = "class java.util.Date";

    String TIMESTAMP = "class java.sql.Timestamp";

    String TIME = "class java.sql.Time";

    String LOCAL_DATE_TIME = "class java.time.LocalDateTime";

    String LOCAL_DATE = "class java.time.LocalDate";

    String LOCAL_TIME = "class java.time.LocalTime";


    /** 基本变量类型 LONG */
    String LONG = "long";
    /** 基本变量类型 INT */
    String INT = "int";
    /** 基本变量类型 FLOAT */
    String FLOAT = "float";
    /** 基本变量类型 DOUBLE */
    String DOUBLE = "double";
    /** 基本变量类型 CHAR */
    String CHAR  = "char";
    /** 基本变量类型 SHORT */
    String SHORT = "short";
    /** 基本变量类型 BOOLEAN */
    String BOOLEAN  = "boolean";

}
