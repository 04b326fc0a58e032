/*
 * Applies RecordFragment updates when messages arrive. Code 2008 passes the delete result string
 * on. Code 2001 reloads cached records, redraws the header and list, and sets the empty-list
 * footer. Code 710 stores arg2 as the delete position and opens the dialog only when that position
 * is within the list. Codes 11 and 10 end or reset refresh, and both are skipped before listView
 * exists.
 */
package com.bralerio.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/** 处理记录页的Handler消息 */
class RecordHandler extends Handler {
	final RecordFragment fragment;

	RecordHandler(RecordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2008:// 删除结果
			fragment.handleDeleteResult((String) msg.obj);
			break;
		case 2001:// 重新读取本地记录
			fragment.loadLocalRecords();
			fragment.updateView();
			fragment.adapter.refresh();

			if (fragment.recordList.size() > 0) {
				fragment.listView.setFootText("");
			} else {
				fragment.listView.setFootText("快给宝宝添加一条记录吧~");
			}
			break;
		case 710: {// 删除列表项
			fragment.deletePosition = msg.arg2;
			Log.d("BBB", "delpation" + fragment.deletePosition);
			if (fragment.deletePosition < fragment.recordList.size())
				fragment.showDeleteDialog(fragment.deletePosition);
			break;
		}
		case 11:// 刷新完成
			if (fragment.listView != null) {
				fragment.listView.refreshComplete(fragment.formatNow());
			}
			break;
		case 10:
			if (fragment.listView != null) {
				fragment.listView.init();
			}
			break;
		default:
			break;
		}
	}
}
