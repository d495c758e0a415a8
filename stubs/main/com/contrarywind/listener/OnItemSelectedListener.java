// Stand-in for contrarywind WheelView (not served): called with the index the user settles on.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
