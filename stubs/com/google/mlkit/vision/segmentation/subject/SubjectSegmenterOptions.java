// Stand-in for ML Kit's subject segmentation options (com.google.mlkit:subject-segmentation is not served):
// only the members that the app calls.
package com.google.mlkit.vision.segmentation.subject;

import java.util.concurrent.Executor;

public class SubjectSegmenterOptions {
    final boolean foregroundBitmap;
    final Executor executor;

    private SubjectSegmenterOptions(Builder builder) {
        foregroundBitmap = builder.foregroundBitmap;
        executor = builder.executor;
    }

    public static class Builder {
        private boolean foregroundBitmap;
        private Executor executor;

        /**
         * Sets nothing in this stub, so no confidence mask is made, unlike the library, which adds
         * one.
         */
        public Builder enableForegroundConfidenceMask() {
            return this;
        }

        public Builder enableForegroundBitmap() {
            foregroundBitmap = true;
            return this;
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public SubjectSegmenterOptions build() {
            return new SubjectSegmenterOptions(this);
        }
    }
}
