/*
 * A dialog built from a custom layout with a title, a message, and either one button or a pair.
 * The constructor only stores the title, message and single-button listener. onCreate runs when
 * the dialog is first shown: it binds the views, fills in the text and picks the button row from
 * the listeners that are set. Clicks pass the dialog to the listener; the single and positive
 * buttons then dismiss it, and the negative button leaves dismissal to its listener.
 */
package com.bralerio.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerio.R;

/**
 * 自定义弹出框
 *
 */
public class ComAlertDialog extends AlertDialog {
    private Context context;
    private LinearLayout rootLayout ;
    private  LinearLayout natureLayout;
    private LinearLayout buttonLayout;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;
    private Button natureButton;
    private TextView titleView;
    
    private String negativeText;
    private String positiveText;
    private String message = "";
    private String title = "";
    /**
     * These listeners are package-private, so code in this package can set them before the dialog
     * is shown; onCreate reads them once.
     */
    onDialogClickListener natureListener;
    
    onDialogClickListener negativeListener;

	onDialogClickListener  positiveListener;
    

    public ComAlertDialog(Context context, String title, onDialogClickListener natureListener , String message) {
    	  super(context, R.style.custom_dialog);
    	  this.context = context;
    	  this.title = title;
    	  this.natureListener = natureListener;
    	  this.message = message;
   }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_comalertdialog);
        
        this.rootLayout = (LinearLayout)findViewById(R.id.layout_dialogrootview);
        this.natureLayout=(LinearLayout)findViewById(R.id.layout_nature);
        this.buttonLayout = (LinearLayout)findViewById(R.id.layout_positive_and_negative);
        this.messageView = (TextView)findViewById(R.id.txt_message);
        this.negativeButton = (Button)findViewById(R.id.btn_NegativeButton);
        this.positiveButton = (Button)findViewById(R.id.btn_PositiveButton);
        this.natureButton   = (Button)findViewById(R.id.btn_natureButton);
        this.titleView = (TextView)findViewById(R.id.txt_title);

        // A null or empty title hides the title row entirely.
        if(TextUtils.isEmpty(title))
	        titleView.setVisibility(View.GONE);
	      else
	        titleView.setText(title);	
       
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        }
       if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        }
     
      // The two visibility checks below run in order. With only natureListener set, the pair row
      // is hidden. With only negativeListener set, the single row is hidden. With both set, or
      // with neither, both rows end up hidden.
      messageView.setText(message);
        
      //negativeListener为空时隐藏双按钮布局，否则隐藏单按钮布局
      if(negativeListener == null)
    	 buttonLayout.setVisibility(View.GONE);
      else
    	 natureLayout.setVisibility(View.GONE);
           
      //natureListener为空时隐藏单按钮布局，否则隐藏双按钮布局
      if(natureListener == null)
      	 natureLayout.setVisibility(View.GONE);
        else
       	 buttonLayout.setVisibility(View.GONE);
        
        
        // Does not dismiss; the negative listener must call dismiss on the dialog it receives.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if( negativeListener != null)
            	  negativeListener.onClick(ComAlertDialog.this);
            }
        });
        // With no positive listener a tap does nothing, not even dismiss.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(positiveListener != null)
            	{
            		positiveListener.onClick(ComAlertDialog.this);
            	        dismiss();
            	}
            }
        });
       
        natureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(natureListener != null)
            	{
            	   natureListener.onClick(ComAlertDialog.this);
           	       dismiss();
            	}
            }
        });
        
    }
    

    /**
     * Receives the dialog itself so a handler can dismiss or inspect it.
     */
    public interface onDialogClickListener {
        void onClick(Dialog dialog);
    }


}
