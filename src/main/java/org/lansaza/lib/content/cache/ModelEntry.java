/*
 * Caches a parsed FeedContent model in the secondary cache, charged a fixed 5 KB whatever the
 * model's real size. Nothing is freed on eviction: destroy() returns false, so the entry is never
 * marked recycled, and load() returns the model in any state.
 */
package org.lansaza.lib.content.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.model.FeedContent;

public class ModelEntry extends CacheEntry<FeedContent> {

    private final FeedContent model;

    private ModelEntry(ModelEntryBuilder builder) {
        super(builder);
        model = ModelEntryBuilder.getModel(builder);
    }

    @Override
    public boolean isInPrimaryCache() {
        return false;
    }

    /**
     * With the 5 MB secondary budget, this charge caps that cache at about 1,024 models when
     * nothing else is stored there.
     */
    @Override
    public int getSize() {
        // Fixed size estimate
        return 5*1024;
    }

    @Override
    public boolean destroy() {
        return false;
    }

    @Override
    @Nullable
    public FeedContent load() {
        return model;
    }

    public static final class ModelEntryBuilder extends org.lansaza.lib.content.cache.CacheEntry.CacheEntryBuilder<ModelEntryBuilder, FeedContent> {

        private final FeedContent model;

        public ModelEntryBuilder(@NonNull org.lansaza.lib.content.source.ContentSource source,
                                 @Nullable FeedContent model) {
            super(source);
            this.model = model;
        }

        static FeedContent getModel(ModelEntryBuilder builder) {
            return builder.model;
        }

        public ModelEntry build() {
            return new ModelEntry(this);
        }
    }
}
