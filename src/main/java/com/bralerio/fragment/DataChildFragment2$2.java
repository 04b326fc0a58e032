/*
 * Confirms deleting one record. When clicked, it reads the id of the record at the position
 * captured at construction, asks RecordFragment to delete it, and then cancels the dialog.
 */
package com.bralerio.fragment;

import android.content.DialogInterface;

import com.bralerio.bean.RecodEntity;

class DataChildFragment2$2 implements DialogInterface.OnClickListener {

    private final int position;
    final RecordFragment context;

    DataChildFragment2$2(RecordFragment context, int position) {
        this.context = context;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        String id = ((RecodEntity) context.recordList.get(position)).id;
        context.deleteRecord(id);
        dialog.cancel();
    }
}
