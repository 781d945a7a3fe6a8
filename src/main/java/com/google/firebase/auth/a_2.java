/*
 * Extends b_2, re-declaring a() as non-null and adding an abstract b().
 */
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public abstract class a_2 extends b_2{
    @Override
    @NonNull
    public String a(){
        return super.a();
    }
    @NonNull
    public abstract String b();
}
