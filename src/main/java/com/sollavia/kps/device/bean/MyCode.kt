/*
 * Parcelable code record with a name, start time, validity fields and expiry time, which can serve
 * as an item in a multi-type list. Identity depends only on the code string, so collections treat
 * two records with the same code as one.
 */
package com.sollavia.kps.device.bean

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sollavia.kps.device.adapter.MyCodeHistoryAdapter

class MyCode(
    var name: String?, var startTime: Long,
    var validPeriod: Int,
    var validType: Int, var code: String?, var expiredTime: Long
) : MultiItemEntity, Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them, so reordering either side
     * corrupts the record.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readLong()
    )

    /**
     * Records whose codes are both null also compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is MyCode) {
            return other.code == code
        }
        return false
    }

    override fun hashCode(): Int {
        return code?.hashCode() ?: 0
    }

    /**
     * True once expiredTime, in epoch milliseconds, lies before the current clock.
     */
    fun isExpired(): Boolean {
        return expiredTime < System.currentTimeMillis()
    }

    override val itemType: Int
        get() = MyCodeHistoryAdapter.ITEM_TYPE_CODE

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeLong(startTime)
        parcel.writeInt(validPeriod)
        parcel.writeInt(validType)
        parcel.writeString(code)
        parcel.writeLong(expiredTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MyCode> {
        override fun createFromParcel(parcel: Parcel): MyCode {
            return MyCode(parcel)
        }

        override fun newArray(size: Int): Array<MyCode?> {
            return arrayOfNulls(size)
        }
    }
}
