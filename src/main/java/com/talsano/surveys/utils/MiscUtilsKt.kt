/*
 * Debug and map helpers: a reflective field dump that walks the whole class chain, and a copy of a
 * map with null values removed.
 */
@file:JvmName("MiscUtilsKt")

package com.talsano.surveys.utils

import java.lang.reflect.Modifier
import java.util.LinkedList

fun reflectionToString(
    obj: Any
): String {
    val strings: LinkedList<String> = LinkedList()
    var clazz: Class<*>? = obj.javaClass
    // Fields of the subclass come first, then those of each superclass up to Object, so inherited
    // fields also appear.
    do {
        clazz?.declaredFields
            ?.filter {
                !Modifier.isStatic(it.modifiers)
            }
            ?.forEach {
                // Private fields would throw on get without this.
                it.isAccessible = true
                strings.add("${it.name}=${it.get(obj)?.toString()?.trim()}")
            }
        clazz = clazz?.superclass
    } while (clazz != null)

    // Output looks like "Name=[a=1, b=x]"; a null field prints as "null".
    return "${obj.javaClass.simpleName}=[${strings.joinToString(separator = ", ")}]"
}

/**
 * The result is a new HashMap; the input map is not changed.
 */
fun <T> filterOutNullValues(map: Map<String, T?>): HashMap<String, T> {
    val result = HashMap<String, T>()
    for ((key, value) in map) {
        if (value != null)
            result[key] = value
    }
    return result
}
