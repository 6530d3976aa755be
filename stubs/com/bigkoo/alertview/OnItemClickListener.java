// Stand-in for the AlertView library (no registry serves it): told which button of the prompt was pressed.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object alertView, int position);
}
