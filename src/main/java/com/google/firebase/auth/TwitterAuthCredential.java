/*
 * Holds a token and secret pair as a parcelable credential, writes them under field ids 1 and 2,
 * and converts them into a zzxq request object. U1 and V1 both return the same fixed provider
 * string. c2 builds a new instance from the same pair through the constructor.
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

@SafeParcelable.a_2(creator="TwitterAuthCredentialCreator")
public class TwitterAuthCredential extends AuthCredential {
@NonNull
public static final Parcelable.Creator<TwitterAuthCredential> CREATOR=new f0_2();

@SafeParcelable.c_2(getter = "getToken",id=1)
    private String token;
@SafeParcelable.c_2(getter = "getSecret",id=2)
    private String secret;
@SafeParcelable.b_2
    TwitterAuthCredential(@NonNull @SafeParcelable.e_2(id=1) String token,@NonNull @SafeParcelable.e_2(id=2) String secret){
        this.token=Preconditions.g(token);
        this.secret=Preconditions.g(secret);
    }
    public static zzxq i2(@NonNull TwitterAuthCredential twitterAuthCredential, @Nullable2 String s){
        Preconditions.k(twitterAuthCredential);
        // The token fills the second slot, the provider from U1 the third, the secret the fifth
        // and s the seventh; the rest are null.
        return new zzxq(null,twitterAuthCredential.token,twitterAuthCredential.U1(),null,twitterAuthCredential.secret,null,s,null,null);
    }

    @Override
    public final void writeToParcel(@NonNull Parcel parcel, int flags) {
        int header = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeString(parcel,1,this.token,false);
        ParcelWriter.writeString(parcel,2,this.secret,false);
        ParcelWriter.finishObject(parcel,header);
    }

    @Override
    @NonNull
    public String U1(){
        return "twitter.com";
    }@Override
    @NonNull
    public String V1(){
        return "twitter.com";
    }

    @Override
    @NonNull
    public final AuthCredential c2(){
        // Rebuilding through the constructor runs the same argument checks on the token and secret
        // for the copy.
        return new TwitterAuthCredential(this.token,this.secret);
    }

}
