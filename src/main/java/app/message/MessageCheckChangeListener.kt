/*
 * Keeps each row's checkbox and the adapter's data in step: a check change writes the new state
 * into the matching item, then passes the same event on to the adapter's own listener.
 */
package app.message

import android.widget.CompoundButton

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sollavia.kps.device.adapter.MyMessageAdapter

class MessageCheckChangeListener constructor(messageAdapter: MyMessageAdapter, viewHolder: BaseViewHolder) :
    CompoundButton.OnCheckedChangeListener {
    val messageAdapter: MyMessageAdapter
    val viewHolder: BaseViewHolder
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The position is read when the click happens, not when the listener is built, so it still
        // finds the right item after rows have moved.
        messageAdapter.data.get(viewHolder.layoutPosition).isChecked =
            isChecked
        messageAdapter.checkedChangeListener.onCheckedChanged(buttonView, isChecked)
    }

    init {
        this.messageAdapter = messageAdapter
        this.viewHolder = viewHolder
    }
}
