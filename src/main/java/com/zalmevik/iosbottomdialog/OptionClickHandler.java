/*
 * Handles a tap on one option row of an IosBottomDialog by closing the dialog first and then
 * calling the option's listener, if it has one.
 */
package com.zalmevik.iosbottomdialog;

import android.view.View;

public final class OptionClickHandler implements android.view.View.OnClickListener{
   @Override
   public final void onClick(View view) {
      dialog.dismiss();
      // The listener is read at click time, so a later setListener on the same OptionItem still
      // takes effect.
      final IosBottomDialog.OnOptionClickListener listener = option.listener;
      if (listener != null) {
         listener.onOptionClick();
      }
   }

   public final IosBottomDialog dialog;
   public final IosBottomDialog.OptionItem option;
   public OptionClickHandler(IosBottomDialog dialog, IosBottomDialog.OptionItem option){
      this.dialog=dialog;
      this.option=option;
   }
}
