/*
 * Wraps a server auth code as a parcelable credential with a fixed provider string, writes it
 * under field id 1, and turns it into a zzxq request object. Because the field is final, an
 * instance never changes after construction. c2 therefore returns a new instance carrying the same
 * code.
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

@SafeParcelable.a_2(creator = "PlayGamesAuthCredentialCreator")
public class PlayGamesAuthCredential extends AuthCredential{
  @NonNull
  public static final Parcelable.Creator<PlayGamesAuthCredential> CREATOR = new e0_2();
  @SafeParcelable.c_2(getter = "getServerAuthCode",id=1)
  private final String serverAuthCode;

  @SafeParcelable.b_2
  PlayGamesAuthCredential(@NonNull @SafeParcelable.e_2(id=1) String serverAuthCode){
    this.serverAuthCode = Preconditions.g(serverAuthCode);
  }

  public static zzxq i2(@NonNull PlayGamesAuthCredential playgamesAuthCredential,@Nullable2 String s){
    Preconditions.k(playgamesAuthCredential);
    // Unlike the token-based credentials, the code goes in the sixth slot, with the provider from
    // U1 in the third and s in the seventh; the other slots stay null.
    return new zzxq( null, null, playgamesAuthCredential.U1(), null,  null, playgamesAuthCredential.serverAuthCode,s, null, null);
  }

  @Override
  public final void writeToParcel(@NonNull Parcel parcel, int flags) {
    int header = ParcelWriter.beginObject(parcel);
    ParcelWriter.writeString(parcel,1,this.serverAuthCode,false);
    ParcelWriter.finishObject(parcel,header);
  }@Override
@NonNull
  public String U1(){
    return "playgames.google.com";
  }@Override
  @NonNull
  public String V1(){
    return "playgames.google.com";
  }@Override
  @NonNull
  public final AuthCredential c2(){
    return new PlayGamesAuthCredential(this.serverAuthCode);
  }
}
