/*
 * Holds a password credential to save along with an optional session id, and moves both across a
 * Parcel. writeToParcel writes the SignInPassword as field 1 and the session id as field 2, and
 * SavePasswordRequestCreator reads those same ids back into the package-private constructor. The
 * nested builder collects both values and calls that constructor. c2 seeds a builder from an
 * existing request so a copy can be changed before building. equals and hashCode both draw on the
 * two fields.
 */
package com.google.android.gms.auth.api.identity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import c.j0_2;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * Request to save a password credential.
 */
@SafeParcelable.a_2(creator = "SavePasswordRequestCreator")
public class SavePasswordRequest extends AbstractSafeParcelable {

  /**
   * SavePasswordRequestCreator decodes ids 1 and 2, the same ids that writeToParcel writes.
   */
  public static final @RecentlyNonNull Parcelable.Creator<SavePasswordRequest> CREATOR = new SavePasswordRequestCreator();

  /**
   * Ids 1 and 2 here must match both writeToParcel and the id tests in SavePasswordRequestCreator;
   * changing one without the others misplaces fields when a request is read back.
   */
  @SafeParcelable.c_2(id = 1, getter = "getSignInPassword")
  private final SignInPassword signInPassword;
  @SafeParcelable.c_2(id = 2, getter = "getSessionId")
  @j0_2 private final String sessionId;

  @SafeParcelable.b_2
  SavePasswordRequest(
          @SafeParcelable.e_2(id = 1) SignInPassword signInPassword,
          @j0_2 @SafeParcelable.e_2(id = 2) String sessionId) {
    // The sign-in password goes through Preconditions.k before it is stored, while the session id
    // is kept exactly as given and may be null.
    this.signInPassword = Preconditions.k(signInPassword);
    this.sessionId = sessionId;
  }

  @Override
  public boolean equals(@j0_2 Object o) {
    // instanceof is false for null, so a null argument is never equal, and a subclass instance
    // passes this test.
    if (!(o instanceof SavePasswordRequest)) {
      return false;
    }

    SavePasswordRequest that = (SavePasswordRequest) o;
    return Objects.b(this.signInPassword, that.signInPassword)
            && Objects.b(this.sessionId, that.sessionId);
  }

  @Override
  public int hashCode() {
    return Objects.c(this.signInPassword, this.sessionId);
  }

  @Override
  public void writeToParcel(@RecentlyNonNull Parcel dest, int flags) {
    int i = c3.a_2.a(dest);
    c3.a_2.S(dest, 1, this.getSignInPassword(), flags, false);
    // The session id is written straight from the field, which may be null, while field 1 is
    // written through its getter.
    c3.a_2.Y(dest, 2, sessionId, false);
    c3.a_2.b(dest, i);
  }

  /** Creates an empty builder. */
  public static @RecentlyNonNull
  a_2 U1() {
    return new a_2();
  }

  /** Creates a builder filled with the values of the given request. */
  public static @RecentlyNonNull
  a_2 c2(@RecentlyNonNull SavePasswordRequest request) {
    Preconditions.k(request);
    a_2 builder = U1();
    builder.b(request.getSignInPassword());
    // The builder's c runs only when a session id is present, so copying a request without one
    // leaves the builder's session id null.
    if (request.sessionId != null) {
      builder.c(request.sessionId);
    }
    return builder;
  }

  public @RecentlyNonNull
  SignInPassword getSignInPassword() {
    return signInPassword;
  }

  /** Builder for {@link SavePasswordRequest}. */
  public static final class a_2 {

    private SignInPassword signInPassword;
    @j0_2 private String sessionId;

    /** Sets the password to save. */
    public @RecentlyNonNull a_2 b(@RecentlyNonNull SignInPassword signInPassword) {
      this.signInPassword = signInPassword;
      return this;
    }

    /** Sets the session id. */
    public final @RecentlyNonNull a_2 c(@RecentlyNonNull String sessionId) {
      this.sessionId = sessionId;
      return this;
    }

    /** Builds the request. */
    public @RecentlyNonNull SavePasswordRequest a() {
      // Values are passed on as set; a builder whose b was never called hands a null password to
      // the constructor.
      return new SavePasswordRequest(signInPassword, sessionId);
    }
  }
}
