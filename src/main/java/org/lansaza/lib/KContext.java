/*
 * Defines what a rendering host offers to the code that draws: the app context, a preference
 * loader, brokers, the current time, location, scaling, module lookup and a mutable RenderInfo
 * that describes the viewport. RenderInfo keeps an offset and a step per axis, derives the screen
 * count from the step and recomputes the current page index from offset divided by step whenever
 * either moves. Most of its setters return true only when a stored value changed.
 * RenderInfoBuilder fills or copies a single RenderInfo and hands that same object out from
 * build(), and getFileManager builds a file manager from the preference loader's space, authority
 * and archive path.
 */
package org.lansaza.lib;

import android.content.Context;

import java.util.EnumSet;

import org.joda.time.DateTime;
import org.lansaza.config.BuildEnv;
import org.lansaza.config.OnScreenSpaceId;
import org.lansaza.config.SpaceId;
import org.lansaza.config.variants.PresetVariant;
import org.lansaza.lib.brokers.Broker;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.visualizer.VisualizerSource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface KContext {

    int BASE_SIZE = 720;

    Context getAppContext();

    ResourceLoader getPrefs();

    Broker getBroker(BrokerType type);

    void invalidate();

    KContext.RenderInfo getRenderInfo();

    DateTime getDateTime();

    double scale(double value);

    @Nullable
    RenderModule getModule(String name);

    @Nullable
    GlobalsContext getGlobalsContext();

    LocationData getLocation();

    boolean isEditor();

    /**
     * Files of the preset in this context: the archive and space that getPrefs() resolves from.
     */
    @Nullable
    default KFileManager getFileManager() {
        // A context without a preference loader has no preset to read files from, so no manager is
        // built.
        ResourceLoader prefs = getPrefs();
        if (prefs == null) {
            return null;
        }
        SpaceId space = prefs.getSpaceId();
        // The builder takes an OnScreenSpaceId, so a plain SpaceId is rewrapped with its own
        // variant and space id, and one that already is on-screen is passed as is.
        OnScreenSpaceId onScreen = space instanceof OnScreenSpaceId
                ? (OnScreenSpaceId) space
                : new OnScreenSpaceId(space.getVariant(), space.getSpaceId());
        return new KFileManager.Builder(getAppContext(), onScreen, prefs.getAuthority(), prefs.getArchivePath()).build();
    }

    /**
     * True where this context can't draw with OpenGL; no context here turns it off.
     */
    default boolean isGlDisabled() {
        return false;
    }

    static Context forContext(Context context) {
        return WindowContextHolder.getWindowContext(context);
    }

    enum RenderFlag {
        VISIBLE,
        INTERACTIVE,
        LOW_BATTERY,
        ZOOMING;

        /**
         * Every RenderInfo starts with a copy of this set, and setFlags restores it when it is
         * given null.
         */
        static final EnumSet<RenderFlag> defaultFlagSet = EnumSet.of(VISIBLE, INTERACTIVE);
    }


    /**
     * Mutable layout and state for one render target: sizes, padding, scroll offsets and steps,
     * page position, rotation and flags; the render id and variant id pick the space that
     * getVariant returns.
     */
    class RenderInfo {

        private static final String TAG = KLog.tagFor(RenderInfo.class);

        private int id = 0;
        private int variantId = 0;
        private int pageWidth = 0;
        private int pageHeight = 0;
        private int width = 0;
        private int height = 0;
        /**
         * Scroll offset as a fraction of the scroll range; offsetX / stepX, rounded, gives pageX.
         */
        private float offsetX = 0;
        private float stepX = 0;
        private float offsetY = 0;
        private float stepY = 0;
        private float paddingLeft = 0;
        private float paddingTop = 0;
        private float paddingRight = 0;
        private float paddingBottom = 0;
        private float scale = 1;
        /**
         * Defaults of three across and one down with pageX 1 and pageY 0 make isPageCentered true
         * before any setter runs, since 3 / 2 = 1 and 1 / 2 = 0.
         */
        private int screenCountX = 3;
        private int pageX = 1;
        private int screenCountY = 1;
        private int pageY = 0;
        private VisualizerSource visualizer = null;
        /**
         * Device rotation in degrees around each axis (gyro animations).
         */
        private float rotationX = 0;
        private float rotationY = 0;
        private float rotationZ = 0;
        /**
         * A private copy, so adding or removing flags here never changes defaultFlagSet.
         */
        private final EnumSet<RenderFlag> flags = EnumSet.copyOf(RenderFlag.defaultFlagSet);

        public static class RenderInfoBuilder {
            /**
             * The builder holds one instance and build() returns that same instance, so builder
             * calls made after build() still change the returned RenderInfo.
             */
            private RenderInfo info = new RenderInfo();

            public RenderInfoBuilder() {
            }

            /**
             * Copies every field into the builder's instance; the visualizer reference is shared
             * with orig, while the flags go into this instance's own set.
             */
            public RenderInfoBuilder(RenderInfo orig) {
                info.id = orig.id;
                info.variantId = orig.variantId;
                info.pageWidth = orig.pageWidth;
                info.pageHeight = orig.pageHeight;
                info.width = orig.width;
                info.height = orig.height;
                info.offsetX = orig.offsetX;
                info.stepX = orig.stepX;
                info.offsetY = orig.offsetY;
                info.stepY = orig.stepY;
                info.paddingLeft = orig.paddingLeft;
                info.paddingTop = orig.paddingTop;
                info.paddingRight = orig.paddingRight;
                info.paddingBottom = orig.paddingBottom;
                info.scale = orig.scale;
                info.screenCountX = orig.screenCountX;
                info.pageX = orig.pageX;
                info.screenCountY = orig.screenCountY;
                info.pageY = orig.pageY;
                info.visualizer = orig.visualizer;
                info.rotationX = orig.rotationX;
                info.rotationY = orig.rotationY;
                info.rotationZ = orig.rotationZ;
                // Flags
                info.flags.clear();
                // The new instance starts with the default flags, so the clear above is what keeps
                // a flag that orig has turned off, such as VISIBLE, from surviving the copy.
                info.flags.addAll(orig.flags);
            }

            public RenderInfo build() {
                return info;
            }

            public RenderInfoBuilder variantId(int variantId) {
                info.setVariantId(variantId);
                return this;
            }

            public RenderInfoBuilder size(int width, int height) {
                info.setSize(width, height);
                return this;
            }

            public RenderInfoBuilder pageSize(int width, int height) {
                info.setPageSize(width,height);
                return this;
            }

            /**
             * Writes the field directly, so unlike setScale nothing is logged.
             */
            public RenderInfoBuilder scale(float scale) {
                info.scale = scale;
                return this;
            }

            public RenderInfoBuilder screenCounts(int screenCountX, int screenCountY) {
                info.setScreenCounts(screenCountX, screenCountY);
                return this;
            }

            public RenderInfoBuilder id(int id) {
                info.setId(id);
                return this;
            }
        }

        /**
         * Compares the whole set; a null argument never equals the current set, so it always
         * returns true and refills the set with the defaults.
         */
        public boolean setFlags(@Nullable EnumSet<RenderFlag> flags) {
            boolean result = !this.flags.equals(flags);
            if (result) {
                this.flags.clear();
                if (flags != null) {
                    this.flags.addAll(flags);
                } else {
                    this.flags.addAll(RenderFlag.defaultFlagSet);
                }
            }
            return result;
        }

        public void setVariantId(int variantId) {
            this.variantId = variantId;
        }

        /**
         * Both indexes are recomputed from the current offsets and steps, and the result is true
         * if either page moved.
         */
        private boolean updatePageIndex() {
            final int x = computePageX();
            final int y = computePageY();
            boolean result = x != pageX || y != pageY;
            pageX = x;
            pageY = y;
            return result;
        }

        /**
         * A zero step means no horizontal paging, so the page is 0; otherwise offset 0.5 with step
         * 0.25 gives round(2.0) = 2, passed with 0 and screenCountX to MathUtils.clampInt.
         */
        private int computePageX() {
            if (stepX == 0) {
                return 0;
            }
            return MathUtils.clampInt(0, screenCountX, Math.round(offsetX / stepX));
        }

        private int computePageY() {
            if (stepY == 0) {
                return 0;
            }
            return MathUtils.clampInt(0, screenCountY, Math.round(offsetY / stepY));
        }

        /**
         * Offsets are always stored, but a step is taken only when it lies in (0, 1] and differs
         * from the current one; the screen count is then 1 / step truncated, so a step of 0.25
         * gives 4. Returns true if a step or a page index changed, not for a move inside the same
         * page.
         */
        public boolean setOffsetsAndSteps(float newOffsetX, float newOffsetY, float newStepX, float newStepY) {
            this.offsetX = newOffsetX;
            this.offsetY = newOffsetY;
            boolean update = false;
            if (newStepX > 0 && newStepX <= 1 && this.stepX != newStepX) {
                this.stepX = newStepX;
                this.screenCountX = (int) (1.0f / stepX);
                update = true;
            }
            if (newStepY > 0 && newStepY <= 1 && this.stepY != newStepY) {
                this.stepY = newStepY;
                this.screenCountY = (int) (1.0f / stepY);
                update = true;
            }

            // updatePageIndex sits on the left of the || so it always runs; with update first, a
            // step change would skip the page recompute.
            update = updatePageIndex() || update;
            return update;
        }

        /**
         * Returns true only when one of the rotations changed.
         */
        public boolean setRotation(float x, float y, float z) {
            boolean update = rotationX != x || rotationY != y || rotationZ != z;
            rotationX = x;
            rotationY = y;
            rotationZ = z;
            return update;
        }

        public float getRotationX() {
            return rotationX;
        }

        public float getRotationY() {
            return rotationY;
        }

        public float getRotationZ() {
            return rotationZ;
        }

        public void setVisualizer(VisualizerSource visualizer) {
            this.visualizer = visualizer;
        }

        public void setScale(float scale) {
            // Logs and stores only when the value differs.
            if (this.scale != scale) {
                KLog.infoFormat(TAG, "Scaling for ID:%s set to %s", id, scale);
                this.scale = scale;
            }
        }

        public boolean setFlag(RenderFlag flag, boolean value) {
            // Returns true only when the flag actually switches; asking for the state it already
            // has does nothing.
            if ((value && !flags.contains(flag)) || (!value && flags.contains(flag))) {
                KLog.info(TAG, "Switching " + flag.toString() + " to: " + value);
                if (value) {
                    flags.add(flag);
                } else {
                    flags.remove(flag);
                }
                return true;
            }
            return false;
        }

        public boolean setPadding(float left, float top, float right, float bottom) {
            // All four sides are stored together, and only when at least one differs.
            if (this.paddingLeft != left || this.paddingTop != top || this.paddingRight != right || this.paddingBottom != bottom) {
                this.paddingLeft = left;
                this.paddingTop = top;
                this.paddingRight = right;
                this.paddingBottom = bottom;
                return true;
            }
            return false;
        }

        /**
         * x and y count screens, and the stored count is one less; for x = 5 the count is 4, the
         * step 1 / 4 = 0.25 and the offset (4 / 2) * 0.25 = 0.5, which setOffsetsAndSteps turns
         * into pageX 2, the middle page.
         */
        public void setScreenCounts(int x, int y) {
            final int localScreenCountX = x > 0 ? x - 1 : 0;
            final int localScreenCountY = y > 0 ? y - 1 : 0;

            float sx = localScreenCountX > 0 ? 1.0f / (float) localScreenCountX : 0;
            float sy = localScreenCountY > 0 ? 1.0f / (float) localScreenCountY : 0;

            // Compute center offsets
            float ox = (float) (localScreenCountX / 2);
            float oy = (float) (localScreenCountY / 2);

            /** For 1-screen for workaround to center the root, we need to set the step to 0 */
            if (x == 1) {
                // setOffsetsAndSteps ignores a step of 0, so for one screen the step is cleared
                // here; without this the previous step would remain and computePageX could return
                // a page other than 0.
                stepX = 0;
            }
            if (y == 1) {
                stepY = 0;
            }

            // Assign
            screenCountX = localScreenCountX;
            screenCountY = localScreenCountY;

            // Update steps and offsets
            setOffsetsAndSteps(ox * sx, oy * sy, sx, sy);
        }

        public void setPageSize(int width, int height) {
            this.pageWidth = width;
            this.pageHeight = height;
        }

        /**
         * Returns true if either dimension changed; the new values are stored in every case.
         */
        public boolean setSize(int width, int height) {
            boolean update = this.width != width || this.height != height;
            this.width = width;
            this.height = height;
            return update;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean setHeight(int height) {
            boolean update = this.height != height;
            this.height = height;
            return update;
        }

        public boolean setWidth(int width) {
            boolean update = this.width != width;
            this.width = width;
            return update;
        }

        public boolean setOffsetX(float offsetX) {
            // With a step the offset is passed to MathUtils.clampFloat with 0 and 1 and the count
            // is derived again from the step; without a step the offset is put at 0.5 and the
            // count set to 0. Either way the page index is recomputed.
            this.offsetX = stepX > 0 ? MathUtils.clampFloat(0,1, offsetX) : 0.5f;
            this.screenCountX = stepX > 0 ? (int) (1.0f / stepX) : 0;
            return updatePageIndex();
        }

        public boolean setOffsetY(float offsetY) {
            this.offsetY = stepY > 0 ? MathUtils.clampFloat(0,1, offsetY) : 0.5f;
            this.screenCountY = stepY > 0 ? (int) (1.0f / stepY) : 0;
            return updatePageIndex();
        }

        public int getHalfScreenCountX() {
            // Middle page index, rounded down: a count of 4 gives 2, a count of 3 gives 1.
            return screenCountX / 2;
        }

        public int getHalfScreenCountY() {
            return screenCountY / 2;
        }

        public int getPageX() {
            return pageX;
        }

        public int getPageY() {
            return pageY;
        }

        public float getPaddingBottom() {
            return paddingBottom;
        }

        @Nullable
        public VisualizerSource getVisualizer() {
            return visualizer;
        }

        public int getScreenCountX() {
            return screenCountX;
        }

        public int getScreenCountY() {
            return screenCountY;
        }

        public int getVariantId() {
            return variantId;
        }

        /**
         * A non-zero variant id selects the notification space keyed by that variant id. Zero falls back
         * to the build's own space keyed by the render id.
         */
        @NonNull
        public SpaceId getVariant() {
            if (getVariantId() != 0) {
                return new SpaceId(PresetVariant.notification(), getVariantId());
            } else {
                return new SpaceId(BuildEnv.variant(), getId());
            }
        }

        public float getPaddingTop() {
            return paddingTop;
        }

        public float getPaddingLeft() {
            return paddingLeft;
        }

        public float getScale() {
            return scale;
        }

        public int getHeight() {
            return height;
        }

        /**
         * Float division, so a height of 0 gives Infinity or NaN instead of throwing.
         */
        public float getAspectRatio() {
            return ((float) width / (float) height);
        }

        public int getWidth() {
            return width;
        }

        public int getPageWidth() {
            return pageWidth;
        }

        public int getPageHeight() {
            return pageHeight;
        }

        public int getMinSize() {
            return Math.min(width, height);
        }

        /**
         * The height of the entire canvas
         */
        public int getCanvasHeight() {
            // The stored count is the number of screens minus one after setScreenCounts, so five
            // screens of height h give h * 4, and a count of 0 still gives one screen height.
            return getHeight() * Math.max(1, this.getScreenCountY());
        }

        /**
         * The width of the entire canvas
         */
        public int getCanvasWidth() {
            return getWidth() * Math.max(1, this.getScreenCountX());
        }

        @NonNull
        public String getVariantName() {
            // The name comes from whichever SpaceId getVariant picks, the notification one or the
            // build's own.
            return getVariant().getId();
        }

        public int getId() {
            return id;
        }

        public float getOffsetX() {
            return offsetX;
        }

        public float getStepX() {
            return stepX;
        }

        public float getOffsetY() {
            return offsetY;
        }

        public float getStepY() {
            return stepY;
        }

        public float getPaddingRight() {
            return paddingRight;
        }

        public int getVariantDensity() {
            // The space id of getVariant: the variant id when it is non-zero, otherwise the render
            // id.
            return getVariant().getSpaceId();
        }

        public boolean hasFlag(RenderFlag flag) {
            return flags.contains(flag);
        }

        public boolean isPageCentered() {
            // True when both axes sit on the middle page; with 3 screens across and 1 down, that
            // is pageX 1 and pageY 0.
            return getPageX() == getHalfScreenCountX() && getPageY() == getHalfScreenCountY();
        }

        public int getMaxSize() {
            return Math.max(width, height);
        }
    }
}
