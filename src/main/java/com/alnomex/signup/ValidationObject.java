/*
 * Pairs a sign-up field key and its view with the validators that check it. All three fields are
 * final, but the list is kept as given without a copy, so changes to it show through
 * getiValidationList.
 */
package com.alnomex.signup;

import android.view.View;

import com.ixvonor.activity.signup.NativeRegistrationActivity;

import java.util.List;

public class ValidationObject {

    private final String key;
    private final View view;
    private final List<NativeRegistrationActivity.IValidator> iValidationList;

    public ValidationObject(String key, View view, List<NativeRegistrationActivity.IValidator> iValidationList) {
        this.key = key;
        this.view = view;
        this.iValidationList = iValidationList;
    }

    public String getKey() {
        return key;
    }

    public View getView() {
        return view;
    }

    public List<NativeRegistrationActivity.IValidator> getiValidationList() {
        return iValidationList;
    }
}
