/*
 * Shows the add-friends screen's clear button only while the search field holds text, and hides it
 * once the field is emptied.
 */
package com.bralerio.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class AddFriendsTextWatcher implements TextWatcher {

    final AddFriendsActivity activity;

    AddFriendsTextWatcher(AddFriendsActivity addFriendsActivity) {
        this.activity = addFriendsActivity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the activity's search field directly rather than the s argument; an empty field
        // gives "" from toString, so that case hides the button.
        String searchStr = this.activity.searchEdit.getText().toString();
        if (searchStr == null || searchStr.equals("")) {
            this.activity.clearBtn.setVisibility(View.GONE);
        } else {
            this.activity.clearBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
