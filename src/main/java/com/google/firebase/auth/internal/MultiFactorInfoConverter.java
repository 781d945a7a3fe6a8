/*
 * Converts server factor records into MultiFactorInfo objects. Only a record with a non-empty z2()
 * becomes a PhoneMultiFactorInfo, and any other record gives null.
 */
package com.google.firebase.auth.internal;

import android.text.TextUtils;

import com.google.android.gms.internal.firebase_auth_api.zzwu;
import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.auth.MultiFactorInfo;
import com.google.firebase.auth.PhoneMultiFactorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Converters for MultiFactorInfo.
 */
public final class MultiFactorInfoConverter {

  public static MultiFactorInfo toMultiFactorInfo(zzwu mfaInfo) {
    if (mfaInfo == null) {
      return null;
    }
    // TextUtils.isEmpty treats null and "" alike, so both fall through to null.
    if (!TextUtils.isEmpty(mfaInfo.z2())) {
      return new PhoneMultiFactorInfo(
          mfaInfo.i2(),
          mfaInfo.c2(),
          mfaInfo.U1(),
          Preconditions.g(mfaInfo.z2()));
    }

    return null;
  }

  public static List<MultiFactorInfo> toMultiFactorInfoList(List<zzwu> mfaInfoList) {
    // Null or empty input gives a new empty list rather than null, so callers can iterate without
    // a check.
    if (mfaInfoList == null || mfaInfoList.isEmpty()) {
      return new ArrayList<>();
    }

    List<MultiFactorInfo> multiFactorInfoList = new ArrayList<MultiFactorInfo>();

    for (zzwu mfaInfo : mfaInfoList) {
      MultiFactorInfo multiFactorInfo = toMultiFactorInfo(mfaInfo);
      // Records that convert to null are dropped, so three records where one lacks z2() yield a
      // list of two.
      if (multiFactorInfo != null) {
        multiFactorInfoList.add(multiFactorInfo);
      }
    }
    return multiFactorInfoList;
  }
}
