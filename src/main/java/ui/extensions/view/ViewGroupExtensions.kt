/*
 * Lets a ViewGroup be used in for loops and as a lazy Sequence of its children, reading childCount
 * live on each step.
 */
package ui.extensions.view

import android.view.View
import android.view.ViewGroup

public operator fun ViewGroup.iterator(): MutableIterator<View> = object : MutableIterator<View> {
    private var index = 0
    override fun hasNext() = index < childCount
    override fun next() = getChildAt(index++) ?: throw IndexOutOfBoundsException()
    // Steps the index back so the child that shifts into the removed slot is returned next.
    override fun remove() = removeViewAt(--index)
}

public val ViewGroup.children: Sequence<View>
    get() = object : Sequence<View> {
        override fun iterator() = this@children.iterator()
    }
