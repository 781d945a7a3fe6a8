/*
 * Declares an empty package-private final class with no members.
 */
package com.google.android.gms.fitness.service;

final class c_2 {

}
