/*
 * Declares Retrofit endpoints for an icon-collection HTTP API, relative to the client's base URL.
 * Each method ends with a Continuation, so Retrofit runs it as a coroutine call and resumes that
 * continuation with the decoded JSON body.
 */
package org.lansaza.feature.icons.iconify;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lansaza.feature.icons.iconify.model.IconifyCollection;
import org.lansaza.feature.icons.iconify.model.IconifyCollectionIcons;
import org.lansaza.feature.icons.iconify.model.IconifyIconList;

public interface IconifyService {
    @GET("collections")
    @Nullable
    Object listCollections(@NotNull Continuation<? super Map<String, IconifyCollection>> continuation);

    /**
     * prefix fills the path segment before .json and iconSearch becomes the icons query parameter,
     * so prefix "abc" requests abc.json?icons=...
     */
    @GET("{prefix}.json")
    @Nullable
    Object getIconList(
            @Path("prefix") @NotNull String prefix,
            @Query("icons") @NotNull String iconSearch,
            @NotNull Continuation<? super IconifyIconList> continuation
    );

    @GET("collection")
    @Nullable
    Object getCollectionIcons(@Query("prefix") @NotNull String prefix, @NotNull Continuation<? super IconifyCollectionIcons> continuation);
}
