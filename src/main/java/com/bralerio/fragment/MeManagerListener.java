package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bralerio.R;
import com.bralerio.activities.MangerActivity;

/**
 * Opens the manager screen keyed by the first baby's id; with no babies it shows a toast.
 */
class MeManagerListener implements View.OnClickListener {
    final MeFragment this$0;

    MeManagerListener(MeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.this$0.babies.size() > 0) {
            Intent intent = new Intent(this.this$0.getActivity(), MangerActivity.class);
            // As in MeParentsListener, index 0 is used and the size check above guards it.
            intent.putExtra("firstbabyid", this.this$0.babies.get(0).babyid);
            this.this$0.startActivity(intent);
            return;
        }
        Toast.makeText(this.this$0.context, this.this$0.getResources().getString(R.string.no_have_baby), 0).show();
    }
}
