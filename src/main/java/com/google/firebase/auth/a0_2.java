/*
 * Declares an empty package-private final class with no members.
 */
package com.google.firebase.auth;

final class a0_2{}
