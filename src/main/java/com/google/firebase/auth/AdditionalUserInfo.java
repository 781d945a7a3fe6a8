/*
 * Read-only view of extra sign-in data that can also be parcelled: a nullable map, two nullable
 * strings and one flag.
 */
package com.google.firebase.auth;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.Map;

public interface AdditionalUserInfo extends SafeParcelable {
    @Nullable
    Map<String, Object> U3();

    @Nullable
    String n3();

    @Nullable
    String z();

    boolean k2();
}
