/*
 * Room DAO over the kv_lru table, which pairs a module with a day_since_epoch number. Every call
 * is suspend-style and delivers its result through the Continuation.
 */
package org.lansaza.kvdb;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface KvLruDao {
    /**
     * The rows come back in no fixed order.
     */
    @Query("SELECT * FROM kv_lru")
    @Nullable
    Object getAllLru(@NotNull Continuation<? super List<KVLru>> $completion);

    /**
     * REPLACE means saving a module again overwrites its day.
     */
    @Insert(
            onConflict = OnConflictStrategy.REPLACE
    )
    @Nullable
    Object saveLru(@NotNull KVLru entity, @NotNull Continuation<? super Unit> $completion);

    /**
     * Resolves to null when the module has no kv_lru row.
     */
    @Query("SELECT day_since_epoch FROM kv_lru WHERE module = :module")
    @Nullable
    Object getDaySinceEpoch(@NotNull String module, @NotNull Continuation<? super Integer> $completion);
}
