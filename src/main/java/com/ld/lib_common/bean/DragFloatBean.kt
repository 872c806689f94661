/*
 * An immutable pair of float coordinates, x and y.
 */
package com.ld.lib_common.bean

data class DragFloatBean(val x: Float, val y: Float)
