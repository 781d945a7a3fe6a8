/*
 * Defines four ad flags as k6_2 constants, each built from a key string and a default: three
 * booleans defaulting to false through k6_2.a, and one long of 200 through k6_2.b.
 */
package com.google.android.gms.internal.ads;

/**
 * Flags used to configure ads behavior.
 */
public final class a7_2 {

    public static final k6_2<Boolean> SEPARATE_URL_GENERATION_ENABLED = k6_2.a("gads:separate_url_generation:enabled", false);

    public static final k6_2<Boolean> INVOKE_LEIBNIZ_ENABLED = k6_2.a("gads:invoke_leibniz:enabled", false);

    public static final k6_2<Long> URL_CACHE_MAX_SIZE = k6_2.b("gads:url_cache:max_size", 200L);

    public static final k6_2<Boolean> USE_REQUEST_ID_AS_URL_CACHE_KEY_ENABLED = k6_2.a("gads:use_request_id_as_url_cache_key:enabled", false);

}
