/*
 * Walks an object's class and each superclass up to Any. Through reflection it sets every
 * non-static String field that is currently null to the given value. A null bean returns at once.
 */
package com.brilarix.app.tps.common.util

import java.lang.reflect.Modifier

/**
 * 实体类工具
 */
object BeanUtils {

    /**
     * 把实体(含父类)中为null的String字段设为默认值
     */
    @JvmStatic
    fun setDefaultValues(bean: Any?, defaultValue: String) {
        var cls: Class<*>? = bean?.javaClass ?: return
        while (cls != null && cls != Any::class.java) {
            for (field in cls.declaredFields) {
                if (field.type != String::class.java || Modifier.isStatic(field.modifiers)) continue
                field.isAccessible = true
                // Fields that already hold a value are left untouched.
                if (field.get(bean) == null) field.set(bean, defaultValue)
            }
            cls = cls.superclass
        }
    }
}
