package org.lansaza.feature.icons.iconify;

import ee.f_2;
import ee.s_2;
import ee.t_2;

import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lansaza.feature.icons.iconify.model.IconifyCollection;
import org.lansaza.feature.icons.iconify.model.IconifyCollectionIcons;
import org.lansaza.feature.icons.iconify.model.IconifyIconList;

/**
 * Each method ends with a continuation and returns Object. These are Kotlin suspend functions, and
 * the typed result arrives through the continuation.
 */
public interface IconifyService {
    @f_2("collections")
    @Nullable
    Object listCollections(@NotNull Continuation<? super Map<String, IconifyCollection>> continuation);

    /**
     * The placeholder and the first parameter both use the name "prefix".
     */
    @f_2("{prefix}.json")
    @Nullable
    Object getIconList(
            @s_2("prefix") @NotNull String prefix,
            @t_2("icons") @NotNull String iconSearch,
            @NotNull Continuation<? super IconifyIconList> continuation
    );

    @f_2("collection")
    @Nullable
    Object getCollectionIcons(@t_2("prefix") @NotNull String prefix, @NotNull Continuation<? super IconifyCollectionIcons> continuation);
}
