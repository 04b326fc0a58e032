/*
 * Baby picker entry on the record fragment that finishes a pending record action for the baby it
 * was built with. It first stores that baby in AppState.selectedBaby, then reads the fragment's
 * pendingChannelId to pick what to open: channel 1 shows the moment popup, and channels 2 to 5 and
 * 7 to 10 each start one record activity with the baby's id and nickname. The picker popup is
 * dismissed whatever the channel value.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.RecordBinabianActivity;
import com.bralerio.activities.RecordBreastMilkActivity;
import com.bralerio.activities.RecordDrinkWaterActivity;
import com.bralerio.activities.RecordFallillActivity;
import com.bralerio.activities.RecordFoodActivity;
import com.bralerio.activities.RecordGroupUpActivity;
import com.bralerio.activities.RecordMilkActivity;
import com.bralerio.activities.RecordSleepActivity;
import com.bralerio.bean.BabyInfo;
import com.bralerio.state.AppState;

class RecordBabyPickListener implements View.OnClickListener {
    private final BabyInfo val$babyInfo;
    final RecordFragment2 fragment;

    RecordBabyPickListener(RecordFragment2 fragment, BabyInfo babyInfo) {
        this.fragment = fragment;
        val$babyInfo = babyInfo;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Set before any branch, so the selection is recorded even for channel values that open
        // nothing.
        AppState.selectedBaby = this.val$babyInfo;
        // These are separate ifs rather than else-ifs, but pendingChannelId holds one value, so at
        // most one branch runs; a value such as 6 matches none and only the dismissal at the end
        // happens.
        if (this.fragment.pendingChannelId == 1) {
            this.fragment.showMomentPopup();
        }
        if (this.fragment.pendingChannelId == 2) {
            // Breast-milk records receive only "babyId" and "babyName"; every other record
            // activity below also receives the baby's "head".
            Intent intent = new Intent(this.fragment.context, RecordBreastMilkActivity.class);
            intent.putExtra("babyId", this.val$babyInfo.babyid);
            intent.putExtra("babyName", this.val$babyInfo.nick);
            this.fragment.startActivity(intent);
        }
        if (this.fragment.pendingChannelId == 3) {
            Intent intent2 = new Intent(this.fragment.context, RecordMilkActivity.class);
            intent2.putExtra("babyId", this.val$babyInfo.babyid);
            intent2.putExtra("babyName", this.val$babyInfo.nick);
            intent2.putExtra("head", this.val$babyInfo.head);
            this.fragment.startActivity(intent2);
        }
        if (this.fragment.pendingChannelId == 4) {
            Intent intent3 = new Intent(this.fragment.context, RecordSleepActivity.class);
            intent3.putExtra("babyId", this.val$babyInfo.babyid);
            intent3.putExtra("babyName", this.val$babyInfo.nick);
            intent3.putExtra("head", this.val$babyInfo.head);
            this.fragment.startActivity(intent3);
        }
        if (this.fragment.pendingChannelId == 5) {
            Intent intent4 = new Intent(this.fragment.context, RecordBinabianActivity.class);
            intent4.putExtra("babyId", this.val$babyInfo.babyid);
            intent4.putExtra("babyName", this.val$babyInfo.nick);
            intent4.putExtra("head", this.val$babyInfo.head);
            this.fragment.startActivity(intent4);
        }
        if (this.fragment.pendingChannelId == 7) {
            Intent intent5 = new Intent(this.fragment.context, RecordDrinkWaterActivity.class);
            intent5.putExtra("babyId", this.val$babyInfo.babyid);
            intent5.putExtra("babyName", this.val$babyInfo.nick);
            intent5.putExtra("head", this.val$babyInfo.head);
            this.fragment.startActivity(intent5);
        }
        if (this.fragment.pendingChannelId == 8) {
            Intent intent6 = new Intent(this.fragment.context, RecordFoodActivity.class);
            intent6.putExtra("babyId", this.val$babyInfo.babyid);
            intent6.putExtra("babyName", this.val$babyInfo.nick);
            intent6.putExtra("head", this.val$babyInfo.head);
            this.fragment.startActivity(intent6);
        }
        if (this.fragment.pendingChannelId == 9) {
            Intent intent7 = new Intent(this.fragment.context, RecordGroupUpActivity.class);
            intent7.putExtra("babyId", this.val$babyInfo.babyid);
            intent7.putExtra("babyName", this.val$babyInfo.nick);
            intent7.putExtra("head", this.val$babyInfo.head);
            this.fragment.startActivity(intent7);
        }
        if (this.fragment.pendingChannelId == 10) {
            // For example, pendingChannelId 10 starts RecordFallillActivity with that baby's
            // babyid, nick and head.
            Intent intent8 = new Intent(this.fragment.context, RecordFallillActivity.class);
            intent8.putExtra("babyId", this.val$babyInfo.babyid);
            intent8.putExtra("babyName", this.val$babyInfo.nick);
            intent8.putExtra("head", this.val$babyInfo.head);
            this.fragment.startActivity(intent8);
        }
        // Runs after whichever branch matched, including channel 1, so the picker closes even
        // while the moment popup is being shown.
        this.fragment.babyPopup.dismiss();
    }
}
