/*
 * Backs a wheel picker with a fixed array. getItem throws for out-of-range indexes, and indexOf
 * returns -1 when absent.
 */
package com.sollavia.kps.device.adapter

import com.contrarywind.adapter.WheelAdapter

class MyWheelAdapter<T>(var items: Array<T>) : WheelAdapter<T> {
    override fun getItem(index: Int): T {
        return items[index]
    }

    override fun getItemsCount(): Int {
        return items.size
    }

    override fun indexOf(o: T): Int {
        return items.indexOf(o)
    }
}
