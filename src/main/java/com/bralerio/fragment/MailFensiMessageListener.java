/*
 * Click handler in the fensi mail fragment that opens MessageActivity from the fragment's host
 * activity with no extras; the guanzu mail fragment has an identical handler.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.MessageActivity;

class MailFensiMessageListener implements View.OnClickListener {

	final MailFensiFragment outerClassThis;

	MailFensiMessageListener(MailFensiFragment outerClassThis) {
		this.outerClassThis = outerClassThis;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(outerClassThis.getActivity(),
				MessageActivity.class);
		outerClassThis.startActivity(intent);
	}
}
