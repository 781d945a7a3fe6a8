/*
 * Carries the data for a phone sign-in in one of several allowed shapes, checked in the
 * constructor, and writes the seven fields to a parcel under ids 1 to 7. The static factories I2
 * and J2 build the session-plus-code and phone-plus-proof shapes with auto-creation on. clone and
 * c2 copy every field into a new instance, while V2 changes the receiver in place and returns it.
 */
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import annotations.Nullable2;
import parcel.ParcelWriter;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.a_2(creator = "PhoneAuthCredentialCreator")
public class PhoneAuthCredential extends AuthCredential implements Cloneable{
@NonNull
public static final Parcelable.Creator<PhoneAuthCredential> CREATOR = new b0_2();
@SafeParcelable.c_2(getter = "getAutoCreate",id=5)
private boolean autoCreate;
@Nullable2
@SafeParcelable.c_2(getter = "getTemporaryProof",id=6)
private String temporaryProof;
  @Nullable2
  @SafeParcelable.c_2(getter = "getPhoneNumber",id=4)
  private String phoneNumber;
  @Nullable2
  @SafeParcelable.c_2(getter = "getSessionInfo",id=1)
  private String sessionInfo;
  @Nullable2
  @SafeParcelable.c_2(getter = "getSmsCode",id=2)
  private String smsCode;
  @Nullable2
  @SafeParcelable.c_2(getter = "getMfaEnrollmentId",id=7)
  private String mfaEnrollmentId;
  /**
   * Only a flag is stored here; the proof itself is not held by this class.
   */
  @SafeParcelable.c_2(getter = "getHasVerificationProof",id=3)
  private boolean hasVerificationProof;

  @SafeParcelable.b_2
  PhoneAuthCredential(@Nullable2 @SafeParcelable.e_2(id = 1) String sessionInfo,@Nullable2 @SafeParcelable.e_2(id=2) String smsCode,@SafeParcelable.e_2(id=3) boolean hasVerificationProof,@Nullable2  @SafeParcelable.e_2(id=4) String phoneNumber,@SafeParcelable.e_2(id=5) boolean autoCreate,@Nullable2 @SafeParcelable.e_2(id=6) String temporaryProof,@Nullable2 @SafeParcelable.e_2(id=7) String mfaEnrollmentId) {
   // The condition is true only for these shapes: a verification proof with a phone number and no
   // enrollment ID; a verification proof with an enrollment ID and no phone number; a non-empty
   // session info and SMS code; or a phone number plus a temporary proof. The unparenthesized
   // third clause still groups correctly because && binds tighter than ||. For example, I2("s",
   // "123") matches the third clause, while all-null arguments match none.
   Preconditions.b((hasVerificationProof && !TextUtils.isEmpty(phoneNumber) && TextUtils.isEmpty(mfaEnrollmentId))|| (hasVerificationProof && TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(mfaEnrollmentId))|| !TextUtils.isEmpty(sessionInfo) && !TextUtils.isEmpty(smsCode) || (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(temporaryProof)),"Cannot create PhoneAuthCredential without either verificationProof, sessionInfo, temporary proof, or enrollment ID.");
    this.sessionInfo = sessionInfo;
    this.smsCode = smsCode;
    this.hasVerificationProof = hasVerificationProof;
    this.phoneNumber = phoneNumber;
    this.autoCreate = autoCreate;
    this.temporaryProof = temporaryProof;
    this.mfaEnrollmentId = mfaEnrollmentId;
  }

  @Override
  public final void writeToParcel(@NonNull Parcel parcel, int flags) {
    int header = ParcelWriter.beginObject(parcel);
    ParcelWriter.writeString(parcel,1,this.sessionInfo,false);
    // The SMS code is read through the overridable getter rather than the field, so a subclass
    // override changes what gets written; clone reads it the same way.
    ParcelWriter.writeString(parcel,2,getSmsCode(),false);
    ParcelWriter.writeBoolean(parcel,3,this.hasVerificationProof);
    ParcelWriter.writeString(parcel,4,this.phoneNumber,false);
    ParcelWriter.writeBoolean(parcel,5,this.autoCreate);
    ParcelWriter.writeString(parcel,6,this.temporaryProof,false);
    ParcelWriter.writeString(parcel,7,this.mfaEnrollmentId,false);
    ParcelWriter.finishObject(parcel,header);
  }

  @Override
  @NonNull
  public final PhoneAuthCredential clone() {
    // The copy goes back through the validating constructor, so it must pass the same shape check,
    // and a V2 change to autoCreate carries over.
    return new PhoneAuthCredential(this.sessionInfo, getSmsCode(), this.hasVerificationProof, this.phoneNumber, this.autoCreate, this.temporaryProof, this.mfaEnrollmentId);
  }
@NonNull
public static PhoneAuthCredential I2(@NonNull String sessionInfo, @NonNull String smsCode) {
        // With no proof or phone number given, only the session-and-code clause can pass, so both
        // arguments must be non-empty.
        return new PhoneAuthCredential(sessionInfo,smsCode,false, null, true, null, null);
        }
@NonNull
public static PhoneAuthCredential J2(@NonNull String phoneNumber, @NonNull String temporaryProof) {
                // Only the phone-number-and-temporary-proof clause can pass here, so both
                // arguments must be non-empty.
                return new PhoneAuthCredential( null, null, false, phoneNumber, true, temporaryProof, null);
                }

                @Override
                @NonNull
public String U1() {
                return "phone";
                }

                @Override
                @NonNull
public String V1() {
                return "phone";
                }@NonNull
  public final PhoneAuthCredential V2(boolean value) {
    // Always turns auto-creation off; the argument is not used.
    this.autoCreate = false;
    // Returns this same instance, so the change is visible to every holder of the original.
    return this;
  }

  @Nullable2
  public final String getPhoneNumber() {
    return this.phoneNumber;
  }

  @Override
  @NonNull
  public final AuthCredential c2() {
    // Delegates to clone, so the base-class copy hook yields a separate PhoneAuthCredential with
    // identical fields.
    return clone();
  }

  @Nullable2
  public final String getSessionInfo() {
    return this.sessionInfo;
  }
  @Nullable2
  public String getSmsCode() {
    return this.smsCode;
  }

  @Nullable2
  public final String getTemporaryProof() {
    return this.temporaryProof;
  }

  public final boolean getAutoCreate() {
    return this.autoCreate;
  }
}
