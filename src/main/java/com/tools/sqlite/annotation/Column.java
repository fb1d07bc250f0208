package com.tools.sqlite.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表的列
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	/** 列名, 空串时用属性名 */
	String name() default "";

	/** true: 不保存此属性 */
	boolean no() default false;

	/** 主键 */
	boolean key() default false;

	/** 自增(主键且为整数时) */
	boolean auto() default false;

	/** NOT NULL */
	boolean notNull() default false;

	/** COLLATE NOCASE */
	boolean nocase() default false;

	/** 大写保存 */
	boolean upper() default false;

	/** 小写保存 */
	boolean lower() default false;

	/** 列的顺序, >0时有效 */
	int index() default 0;
}
