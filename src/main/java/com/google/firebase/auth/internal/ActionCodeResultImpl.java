/*
 * Builds an action-code result from a server response by choosing the current and previous email
 * and translating the operation name into an integer code through two switches. It then attaches a
 * multi-factor info object chosen from the response's flags. The getters only return these stored
 * values, except that b yields null for every key when the code is 4.
 */
package com.google.firebase.auth.internal;

import com.google.android.gms.internal.firebase_auth_api.zzxb;

/**
 * The implementation class of the {@link com.google.firebase.auth.d_2} interface.
 */
public final class ActionCodeResultImpl implements com.google.firebase.auth.d_2 {

  private final String email;

  private final String previousEmail;

  private final int operation;
  private final com.google.firebase.auth.b_2 mfaInfo;

  /** Builds a new {@link ActionCodeResultImpl} instance. */
  public ActionCodeResultImpl(zzxb response) {
    // The email is c2() when J2() is set and V1() otherwise, while previousEmail is always V1().
    this.email = response.J2() ? response.c2() : response.V1();
    this.previousEmail = response.V1();

    // Without V2() the name lookup is skipped entirely, so the code is 3 and no info is attached.
    if (!response.V2()) {
      this.operation = 3;
      this.mfaInfo = null;
      return;
    }

    String operationName = response.i2();
    int i;
    // For example, "VERIFY_AND_CHANGE_EMAIL" gives index 3 and then operation 5, and
    // "EMAIL_SIGNIN" gives index 2 and then operation 4.
    switch (operationName) {
      case "REVERT_SECOND_FACTOR_ADDITION":
        i = 5;
        break;

      case "PASSWORD_RESET":
        i = 0;
        break;

      case "VERIFY_EMAIL":
        i = 1;
        break;

      case "VERIFY_AND_CHANGE_EMAIL":
        i = 3;
        break;

      case "EMAIL_SIGNIN":
        i = 2;
        break;

      case "RECOVER_EMAIL":
        i = 4;
        break;

      default:
        i = -1;
        break;
    }
    // Map the index of the operation name to the operation code; 3 stands for an unknown one.
    switch (i) {
      case 5:
        this.operation = 6;
        break;
      case 0:
        this.operation = 0;
        break;
      case 1:
        this.operation = 1;
        break;
      case 3:
        this.operation = 5;
        break;
      case 2:
        this.operation = 4;
        break;
      case 4:
        this.operation = 2;
        break;
      default:
        this.operation = 3;
    }

    // Codes 4 and 3 never carry info. Otherwise the flags are checked in the order I2, J2, z2, so
    // I2 wins when several are set.
    if (operation == 4 || operation == 3) {
      this.mfaInfo = null;
    } else if (response.I2()) {
      this.mfaInfo =
          new MultiFactorAssertionImpl(
              response.V1(), MultiFactorInfoConverter.toMultiFactorInfo(response.U1()));
    } else if (response.J2()) {
      this.mfaInfo = new y0_2(response.c2(), response.V1());
    } else if (response.z2()) {
      this.mfaInfo = new z0_2(response.V1());
    } else {
      this.mfaInfo = null;
    }
  }

  @Override
  @c.j0_2
  public final com.google.firebase.auth.b_2 a() {
    return mfaInfo;
  }

  @Override
  @c.j0_2
  public final String b(int key) {
    // Code 4 hides both emails. Otherwise key 0 is the email, key 1 the previous email, and any
    // other key gives null.
    if (this.operation == 4) {
      return null;
    }

    switch (key) {
      case 0:
        return email;
      case 1:
        return previousEmail;
      default:
        return null;
    }
  }

  @Override
  public final int c() {
    return operation;
  }
}
