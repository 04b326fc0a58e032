package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bralerio.R;
import com.bralerio.activities.ParentsActivity;

/**
 * Opens the parents screen keyed by the first baby's id; without any baby a toast is shown
 * instead.
 */
class MeParentsListener implements View.OnClickListener {
    final MeFragment this$0;

    MeParentsListener(MeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.this$0.babies.size() > 0) {
            Intent intent = new Intent(this.this$0.getActivity(), ParentsActivity.class);
            // Only the first baby's id is sent, whatever the list holds beyond it.
            intent.putExtra("firstbabyid", this.this$0.babies.get(0).babyid);
            this.this$0.startActivity(intent);
            return;
        }
        Toast.makeText(this.this$0.context, this.this$0.getResources().getString(R.string.no_have_baby), 0).show();
    }
}
