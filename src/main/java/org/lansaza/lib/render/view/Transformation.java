/*
 * Accumulates a layer's geometric, color and shader changes. Moves, scales, rotations, skews and
 * camera-based 3D turns all compose into a single Matrix. Running totals of offset, scale,
 * rotation and alpha are kept beside it for callers that need the plain numbers. Opacity and
 * filters build a ColorMatrix, which applyFilter turns into a paint color filter once it is in
 * use.
 */
package org.lansaza.lib.render.view;

import android.graphics.Camera;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.options.AnimationFilter;
import org.lansaza.lib.options.ShaderDef;

/**
 * Transformation object holding matrix, color, scale, offset, rotation and opacity changes
 */
public class Transformation {

    /**
     * camera and flipMatrix are scratch objects for flip and rotate3D; the camera is saved and
     * restored around each use.
     */
    private final Matrix matrix = new Matrix();
    private Camera camera = new Camera();
    private Matrix flipMatrix = new Matrix();
    private ColorMatrix colorMatrix = new ColorMatrix();
    private float xOffset = 0;
    private float yOffset = 0;
    private float xScale = 1;
    private float yScale = 1;
    private float rotation = 0;
    private float alpha = 1;
    /**
     * colorMatrixInUse gates applyFilter; colorMatrixFilterInUse records that a filter, not just
     * alpha, changed the matrix.
     */
    private boolean colorMatrixInUse = false;
    private boolean colorMatrixFilterInUse = false;
    private ShaderDef shader = ShaderDef.NONE;
    private float shaderIntensity = 0;
    private float shaderScroll = 0;
    private float shaderParam = 0;
    private float shaderParam2 = 0;
    private int shaderColor = 0;
    private int shaderColor2 = 0;

    /**
     * Clears the matrices, the transform totals, alpha, and the shader with its intensity and
     * scroll; the shader params and colors keep their values.
     */
    public void reset() {
        matrix.reset();
        flipMatrix.reset();
        colorMatrix.reset();
        colorMatrixInUse = false;
        colorMatrixFilterInUse = false;
        yOffset = 0;
        xOffset = 0;
        yScale = 1;
        xScale = 1;
        rotation = 0;
        alpha = 1;
        shader = ShaderDef.NONE;
        shaderIntensity = 0;
        shaderScroll = 0;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public ColorMatrix getColorMatrix() {
        return colorMatrix;
    }

    public void concatColorMatrix(@Nullable ColorMatrix matrix) {
        if (matrix != null) {
            colorMatrixInUse = true;
            // postConcat applies the given matrix after the color changes already collected.
            colorMatrix.postConcat(matrix);
        }
    }

    public boolean isColorMatrixInUse() {
        return colorMatrixInUse;
    }

    public boolean isColorMatrixFilterInUse() {
        return colorMatrixFilterInUse;
    }

    public void applyFilter(@NonNull Paint paint) {
        // The smoothing flags are set on every call, but the color filter only when the matrix is
        // in use; otherwise the paint's existing filter stays.
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        if (colorMatrixInUse) {
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
    }

    public float getAlpha() {
        return alpha;
    }

    public float getXScale() {
        return xScale;
    }

    public float getYScale() {
        return yScale;
    }

    public float getXOffset() {
        return xOffset;
    }

    public float getYOffset() {
        return yOffset;
    }

    public float getRotate() {
        return rotation;
    }

    public void translate(float dx, float dy) {
        // postTranslate moves in parent space after the existing transform, while scale, rotate
        // and skew pre-apply in local space.
        matrix.postTranslate(dx, dy);
        xOffset += dx;
        yOffset += dy;
    }

    public void scale(float scx, float scy, float px, float py) {
        matrix.preScale(scx, scy, px, py);
        // The running scale multiplies: 2 and then 0.5 leaves 1.
        xScale *= scx;
        yScale *= scy;
    }

    public void opacity(float value) {
        // Alpha multiplies: 50 and then 50 leaves 0.25. Index 18 of ColorMatrix's 4x5 row-major
        // array scales the alpha channel.
        alpha *= (value / 100f);
        colorMatrix.getArray()[18] = alpha;
        // Once a filter or color matrix has been applied, the color matrix stays in use even at full alpha.
        colorMatrixInUse = (colorMatrixInUse || alpha != 1 || colorMatrixFilterInUse);
    }

    public void filter(AnimationFilter filter, float value) {
        // value is a percent, divided by 100 before the filter sees it.
        filter.apply(colorMatrix, (value / 100f));
        colorMatrixInUse = true;
        colorMatrixFilterInUse = true;
    }

    public void rotate(float deg, float cx, float cy) {
        matrix.preRotate(deg, cx, cy);
        // rotation is a plain sum of degrees and ignores the pivot.
        rotation += deg;
    }

    public void flip(float x, float y, float z, int cx, int cy) {
        flipMatrix.reset();
        camera.save();
        camera.rotate(x, y, z);
        camera.getMatrix(flipMatrix);
        // Moves the pivot to the origin before the camera rotation and back after it, so the turn
        // is about (cx, cy); the result post-concats onto the layer matrix.
        flipMatrix.preTranslate(-cx, -cy);
        flipMatrix.postTranslate(cx, cy);
        matrix.postConcat(flipMatrix);
        camera.restore();

    }

    /**
     * Skews by the given angles (degrees) around (cx, cy).
     */
    public void skew(float angleX, float angleY, float cx, float cy) {
        // Tangents turn the angles into shear factors: 45 degrees gives 1, so x shifts one unit
        // per unit of y.
        matrix.preSkew((float) Math.tan(Math.toRadians(angleX)), (float) Math.tan(Math.toRadians(angleY)), cx, cy);
    }

    /**
     * Turns the plane in 3D around its X (angleX) and Y (angleY) axes, seen from a camera at the
     * given distance; the screen size scales the camera distance.
     */
    public void rotate3D(float distance, float angleX, float angleY, int cx, int cy, int width, int height) {
        camera.save();
        // Camera depth grows with distance and screen size: distance 2 on a 1080 by 1920 screen
        // gives z = -8 - 3.84 = -11.84.
        camera.setLocation(0, 0, -8 - distance * Math.max(width, height) / 1000f);
        flipMatrix.reset();
        camera.rotate(angleX, angleY, 0);
        camera.getMatrix(flipMatrix);
        flipMatrix.preTranslate(-cx, -cy);
        flipMatrix.postTranslate(cx, cy);
        matrix.postConcat(flipMatrix);
        camera.restore();
    }

    /**
     * Fades to the given visibility in percent, like {@link #opacity(float)}.
     */
    public void setFade(float visible) {
        opacity(visible);
    }

    /**
     * Applies a color filter with the given strength in percent, like {@link #filter}.
     */
    public void setFilter(AnimationFilter filter, float value) {
        filter(filter, value);
    }

    public void setShader(ShaderDef shader, float intensity) {
        this.shader = shader;
        this.shaderIntensity = intensity;
    }

    public boolean hasShader() {
        return shader != ShaderDef.NONE;
    }

    public ShaderDef getShader() {
        return shader;
    }

    public float getShaderIntensity() {
        return shaderIntensity;
    }

    public void setShaderScroll(float scroll) {
        this.shaderScroll = scroll;
    }

    public float getShaderScroll() {
        return shaderScroll;
    }

    public void setShaderParam(float param) {
        this.shaderParam = param;
    }

    public float getShaderParam() {
        return shaderParam;
    }

    public void setShaderParam2(float param) {
        this.shaderParam2 = param;
    }

    public float getShaderParam2() {
        return shaderParam2;
    }

    public void setShaderColor(int color) {
        this.shaderColor = color;
    }

    public int getShaderColor() {
        return shaderColor;
    }

    public void setShaderColor2(int color) {
        this.shaderColor2 = color;
    }

    public int getShaderColor2() {
        return shaderColor2;
    }
}
