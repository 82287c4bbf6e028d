package com.rz.pregnancy.tracker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rz.pregnancy.tracker.utils.Constants;

/**
 * Shows the "mother" text for the current pregnancy week. It is the baby tab's screen with the
 * week's mom_state in place of baby_state.
 */
public class MotherStateFragment extends BabyStateFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        imgHeading.setImageResource(R.mipmap.ic_happening_mother);
        txtHeading.setText(R.string.str_mother_state);
        // As on the baby tab, only the first word of the saved baby name replaces BABY_NAME.
        String babyName = spm.getString(Constants.babyNameKey).split("\\s+")[0];
        txtContent.setText(pw.getMomState().replace("BABY_NAME", babyName));
        return view;
    }
}
