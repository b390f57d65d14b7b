/*
 * Base for dialogs that share one layout with a title, a message, optional custom content and two
 * buttons. Constructors and setters only record the text, and onCreate applies it, showing each
 * optional part only when its value was set. Because of this, setPositiveText and setNegativeText
 * must be called before the dialog is first created. Subclasses supply the button actions, which
 * onClick routes to onPositiveClick or onNegativeClick.
 */
package com.zallevia.mpclient.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.onlinepool.R;

public abstract class StyledDialog extends AlertDialog implements View.OnClickListener {
 public Activity activity;
 public Context context;

 private Button positiveButton=null;
 private Button negativeButton=null;
 private TextView messageView=null;
 private TextView titleView=null;
 private FrameLayout container=null;

 private int contentLayoutId=-1; //-1 if none
 private String title=null;
 private String message=null;
 private String positiveText=null;
 private String negativeText=null;

 protected StyledDialog(Activity activity,String title,String message) {
  this(activity,title);
  this.message=message;
 }

 protected StyledDialog(Activity activity,String title) {
  super(activity);
  this.activity=activity;
  this.context=activity.getApplicationContext();
  this.title=title;

  // Back and outside touches cannot cancel the dialog, so it closes only when code dismisses it,
  // for example in the button handlers.
  setCanceledOnTouchOutside(false);
  setCancelable(false);

 }


 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);

  LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


  LinearLayout v=(LinearLayout)inflater.inflate(R.layout.dialog_base,null);
  setContentView(v);
  // Clears the platform title, so the title appears only in the layout's own title view.
  this.setTitle(null);

  positiveButton=(Button)v.findViewById(R.id.btn_positive);
  negativeButton=(Button)v.findViewById(R.id.btn_negative);

  container=(FrameLayout)v.findViewById(R.id.container);

  messageView=(TextView)v.findViewById(R.id.text);
  titleView=(TextView)v.findViewById(R.id.title);

  if(title!=null) {
   titleView.setText(title);
  }
  if(message!=null) {
   messageView.setText(message);
   messageView.setVisibility(View.VISIBLE);
  }

  if(contentLayoutId>=0) {
   inflater.inflate(contentLayoutId,container);
   container.setVisibility(View.VISIBLE);
  }

  if(positiveText!=null) {
   positiveButton.setText(positiveText);
   positiveButton.setVisibility(View.VISIBLE);
   positiveButton.setOnClickListener(this);

  }
  if(negativeText!=null) {
   negativeButton.setText(negativeText);
   negativeButton.setVisibility(View.VISIBLE);
   negativeButton.setOnClickListener(this);
  }
 }

 public final void setMessage(String message) {
  this.message=message;
  // Before onCreate the view does not exist yet, so the text is only stored and applied there;
  // after onCreate it is also written straight to the view.
  if(messageView!=null) {
   messageView.setText(message);
  }
 }


 @Override
 public void onClick(View v) {
  // Compares view identity with the two buttons, so a click from any other view calls neither
  // handler.
  if(v==positiveButton) {
   onPositiveClick();
  }
  if(v==negativeButton) {
   onNegativeClick();
  }
 }

 public abstract void onPositiveClick();

 public abstract void onNegativeClick();

 public final void setPositiveText(String pt) {
  this.positiveText=pt;
 }

 public final void setNegativeText(String nt) {
  this.negativeText=nt;
 }
}
