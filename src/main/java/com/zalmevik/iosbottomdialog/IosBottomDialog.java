/*
 * Shows a full-width dialog pinned to the bottom of the screen, with an optional title and
 * message, a stack of tappable option rows and a cancel row. Callers fill a DialogConfig through
 * Builder's chained setters. create() then inflates the dialog and turns each OptionItem into a
 * TextView whose background depends on the row's position and on whether a title is set. Tapping
 * an option dismisses the dialog before running that option's listener, and each call to dismiss
 * notifies the dismiss listener if one is set.
 */
package com.zalmevik.iosbottomdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavia.kps.R;

import listeners.OperateClickConsumer;

import java.util.ArrayList;

public class IosBottomDialog extends Dialog {
   public TextView title1View;//标题
   public TextView title2View;//标题辅助文字
   public View titleDivider;//标题下面的分割线
   public LinearLayout optionContainer;
   public IosBottomDialogDismissListener dismissListener;
   public IosBottomDialog(Context context) {
      super(context, R.style.ios_bottom_dialog);
      setContentView(R.layout.ios_bottom_dialog);
      // The views are looked up right after setContentView, so the layout must contain these IDs;
      // otherwise the later setters fail on null.
      title1View = (TextView) findViewById(R.id.bottom_dialog_title1_tv);
      title2View = (TextView)findViewById(R.id.bottom_dialog_title2_tv);
      titleDivider=findViewById(R.id.bottom_dialog_title_line);
      optionContainer = (LinearLayout) findViewById(R.id.options_ll);

      //点击“取消”这项
      findViewById(R.id.bottom_dialog_cancel_tv).setOnClickListener(new OperateClickConsumer(this));

      setCanceledOnTouchOutside(true);
      setCancelable(true);
      Window window = getWindow();
      window.setGravity(Gravity.BOTTOM);//使dialog设置在屏幕底部
      // The window attributes are read, changed and written back. A width of MATCH_PARENT makes
      // the dialog span the full screen width.
      WindowManager.LayoutParams lp = window.getAttributes();
      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置对话框的高度
      window.setAttributes(lp);
   }
   @Override
   public void dismiss() {
      super.dismiss();
      // The listener runs only after the superclass has closed the dialog.
      if (dismissListener != null) {
         dismissListener.onDismiss();
      }
   }

   public static class Builder{
      public Context context;
      public IosBottomDialog.DialogConfig config;


      public Builder(Context context){
         this.config = new IosBottomDialog.DialogConfig();
         this.context = context;
      }

      /**
       * Each call builds a new dialog from the current config, so one Builder can produce several
       * dialogs that share the same OptionItem objects.
       */
      public IosBottomDialog create(){
         final IosBottomDialog dialog = new IosBottomDialog(context);
         // Dividers are one pixel tall, not one dp.
         LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);

         //设置标题
         if (config.title.isEmpty() == false) {//有标题
            dialog.title1View.setText(config.title);
            dialog.title2View.setText(config.message);
            dialog.title1View.setTextColor(config.titleColor);
            dialog.title2View.setTextColor(config.titleColor);
            dialog.title1View.setTextSize(config.textSize);
            dialog.title2View.setTextSize(config.textSize);
            dialog.title1View.setVisibility(View.VISIBLE);
            dialog.title2View.setVisibility(View.VISIBLE);
            dialog.titleDivider.setVisibility(View.VISIBLE);
         } else {//没有标题
            dialog.title1View.setVisibility(View.GONE);
            dialog.title2View.setVisibility(View.GONE);
            dialog.titleDivider.setVisibility(View.GONE);
         }

         //设置options
         if (config.options.size() == 0) {
            dialog.optionContainer.setVisibility(View.GONE);
         } else {
            for (int i = 0; i < config.options.size(); i++) {
               final IosBottomDialog.OptionItem option = config.options.get(i);
               TextView optionTv = new TextView(context);

               // At density 3.0, 15dp gives 45 pixels of padding on each side.
               int padding=IosBottomDialog.dp2Px(context,15);
               optionTv.setPadding(padding,padding,padding,padding);
               optionTv.setText(option.text);
               optionTv.setTextSize(config.gravity);
               optionTv.setGravity(Gravity.CENTER);
               optionTv.setTextColor(option.textColor);
               optionTv.setOnClickListener(new OptionClickHandler(dialog,option));
               dialog.optionContainer.addView(optionTv);

               // Dividers go only between rows, so n options add n - 1 dividers.
               if(i!=config.options.size()-1){
                  View divider=new View(context);
                  divider.setBackgroundResource(R.color.value_e1e4e4);
                  dialog.optionContainer.addView(divider,dividerLp);
               }
               //单独一项的item背景
               if (config.options.size() == 1) {
                  if(config.title.isEmpty()) {//没有设置标题
                     optionTv.setBackgroundResource(R.drawable.bottom_dialog_option13);
                  }else{
                     optionTv.setBackgroundResource(R.drawable.bottom_dialog_option3);
                  }
               } else {//多项
                  //第一项
                  if (i == 0) {
                     if(config.title.isEmpty()) {//没有设置标题
                        optionTv.setBackgroundResource(R.drawable.bottom_dialog_option1);
                     }else{
                        optionTv.setBackgroundResource(R.drawable.bottom_dialog_option2);
                     }
                  } else if (i < (config.options.size() - 1)) {
                     //中间项
                     optionTv.setBackgroundResource(R.drawable.bottom_dialog_option2);
                  } else {
                     //最后一项
                     optionTv.setBackgroundResource(R.drawable.bottom_dialog_option3);
                  }
               }

               // A row added with isEnabled false is still shown but does not react to taps.
               optionTv.setEnabled(option.enabled);
            }
         }

         //设置IosBottomDialog隐藏时回调函数
         dialog.dismissListener = config.dismissListener;
         return dialog;
      }

      /**
       * Setting a non-empty title is what makes create() show the title block; the colour applies
       * to both the title and the message.
       */
      public IosBottomDialog.Builder setTitle(String title,String message,int color) {
         config.title=title;
         config.message=message;
         config.titleColor=color;
         return this;
      }




      /**
       这儿添加选项，从上到下依次是options.get(0)、options.get(1)、options.get(2)……
       */
      public Builder addOption(String text, int textColor, OnOptionClickListener listener, boolean isEnabled) {
         // Each call appends one row and duplicates are kept; the listener may be null.
         IosBottomDialog.OptionItem item = new IosBottomDialog.OptionItem(text, textColor, listener, isEnabled);
         config.options.add(item);
         return this;
      }

      public Builder setDialogDismissListener(IosBottomDialog.IosBottomDialogDismissListener dismissListener){
         // The listener is copied into the dialog by create(), so setting it later affects only
         // dialogs created afterwards.
         config.dismissListener=dismissListener;
         return this;
      }
   }//Builder结束

   /**
    * Holds everything create() reads. The defaults give no title block, a black title colour and a
    * title text size of 15.
    */
   public static final class DialogConfig{
      public String title;//标题（可选，如果没有，就设为“”）
      public String message;//标题辅助文字（可选，如果没有，就设为“”）
      public int titleColor;//title和message颜色

      public ArrayList<IosBottomDialog.OptionItem> options;//选项
      public IosBottomDialog.IosBottomDialogDismissListener dismissListener;//dialog隐藏时回调函数
      public int textSize;//title和message字号
      public int gravity;//选项文字字号

      public DialogConfig() {
         this.title = "";
         this.message = "";
         this.titleColor = Color.BLACK;
         this.options = new ArrayList<IosBottomDialog.OptionItem>();
         this.textSize = 15;//unit sp
         this.gravity = Gravity.CENTER;
      }

   }

   /**
    * Describes one option row. If its listener is null, a tap only dismisses the dialog.
    */
   public static final class OptionItem{
      public String text;
      public int textColor;
      public OnOptionClickListener listener;
      public boolean enabled;

      public OptionItem() {
      }

      public OptionItem(String text, int textColor, OnOptionClickListener listener, boolean enabled) {
         this.text = text;
         this.textColor = textColor;
         this.listener = listener;
         this.enabled = enabled;
      }

      public void setListener(OnOptionClickListener listener) {
         this.listener = listener;
      }
   }

   public static int dp2Px(Context context, int dp) {
      // Converts dp with the display density and rounds to the nearest pixel by adding 0.5 before
      // truncating: 15dp at density 2.625 is 39.375, plus 0.5 gives 39.875, which truncates to 39.
      return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp,
            context.getResources().getDisplayMetrics()) + 0.5);
   }


   public interface OnOptionClickListener {
      /**
       * bottomDialog的选项点击时触发事件
       */
      void onOptionClick();
   }

   /**
    * Called from dismiss() after the dialog has closed.
    */
   public interface IosBottomDialogDismissListener{
      void onDismiss();
   }
}
