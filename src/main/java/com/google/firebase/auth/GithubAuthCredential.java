/*
 * Holds one token as a parcelable credential, writes it under field id 1, and turns it into a zzxq
 * request object whose provider slot is filled from U1. The CREATOR and writeToParcel must agree
 * on field ids for a round trip to work. U1 and V1 return the same fixed provider string, and c2
 * builds a new instance with the same token.
 */
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import annotations.Nullable2;
import parcel.ParcelWriter;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.internal.firebase_auth_api.zzxq;

@SafeParcelable.a_2(creator = "GithubAuthCredentialCreator")
public class GithubAuthCredential extends AuthCredential{
@NonNull
public static final Parcelable.Creator<GithubAuthCredential> CREATOR = new d1_2();
@SafeParcelable.c_2(getter = "getToken", id = 1)
  private String token;


  @SafeParcelable.b_2
  GithubAuthCredential(@SafeParcelable.e_2(id = 1) String token){
    this.token = Preconditions.g(token);
  }
  public static zzxq i2(@NonNull GithubAuthCredential githubAuthCredential, @Nullable2 String s){
    Preconditions.k(githubAuthCredential);
    // The token goes in the second constructor slot, the provider from U1 in the third and s in
    // the seventh; every other slot is null.
    return new zzxq(null,githubAuthCredential.token,githubAuthCredential.U1(),null,null,null,s,null,null);
  }

  @Override
  public final void writeToParcel(@NonNull Parcel parcel, int flags){
    int header = ParcelWriter.beginObject(parcel);
    ParcelWriter.writeString(parcel,1,token,false);
    ParcelWriter.finishObject(parcel,header);
  }
@Override
@NonNull
  public String U1(){
    return "github.com";
  }
  @Override
  @NonNull
        public String V1(){
    return "github.com";
  }
  @Override
  @NonNull
  public final AuthCredential c2(){
    return new GithubAuthCredential(this.token);
  }
}
