/*
 * Crop screen in Compose. It holds rotation, mirroring and the crop frame as local state, derives
 * the shown bitmap from the view model's bitmap and those two transforms, and draws the frame over
 * it for dragging. The frame is kept as fractions of the shown image, so it does not depend on
 * screen size; nearestCorner and moveCorner turn a drag into a new frame, and cropBitmap maps the
 * fractions to pixels when Save is pressed. Turning or mirroring resets the frame to the whole
 * image, because the old fractions would refer to a different orientation.
 */
package org.lansaza.lib.bitmapcrop.ui

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize
import org.lansaza.lib.theme.KustomTheme
import org.lansaza.lib.theme.widgets.AppToolbarButton
import org.lansaza.lib.theme.widgets.ErrorSnackBar
import resources.R
import kotlin.math.roundToInt

/** The crop area as fractions (0 to 1) of the shown image. */
private val FullImage = Rect(0f, 0f, 1f, 1f)

/** Smallest crop side, as a fraction of the image. */
private const val MIN_CROP = 0.05f

/**
 * Crop screen: the loaded image, turned and mirrored by the toolbar buttons, with a frame whose
 * corners the user drags. Save hands the framed part to the view model, which writes it back.
 */
@Composable
fun BitmapCropUI(viewModel: BitmapCropViewModel, onCancel: () -> Unit) {
    val uiState by viewModel.uiState.collectAsState()
    val scaffoldState = rememberScaffoldState()
    // These three states live only in this composition through remember, not in the view model.
    var rotation by remember { mutableStateOf(0) }
    var flipped by remember { mutableStateOf(false) }
    var crop by remember { mutableStateOf(FullImage) }
    // Recomputed only when the source bitmap, rotation or mirroring changes, not on each frame
    // drag, since transformBitmap may allocate a new bitmap; null until the view model has a
    // bitmap.
    val shown = remember(uiState.bitmap, rotation, flipped) {
        uiState.bitmap?.let { transformBitmap(it, rotation, flipped) }
    }
    Scaffold(
        scaffoldState = scaffoldState,
        backgroundColor = KustomTheme.colors.background,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.action_crop), style = KustomTheme.typography.title) },
                backgroundColor = KustomTheme.colors.surface,
                navigationIcon = {
                    AppToolbarButton(painterResource(R.drawable.ic_arrow), stringResource(R.string.action_cancel), onCancel)
                },
                actions = {
                    AppToolbarButton(painterResource(R.drawable.ic_rotate), stringResource(R.string.action_rotate), {
                        // Each press adds 90 degrees and wraps, e.g. (270 + 90) % 360 = 0, so
                        // rotation only takes 0, 90, 180 or 270.
                        rotation = (rotation + 90) % 360
                        crop = FullImage
                    })
                    AppToolbarButton(painterResource(R.drawable.ic_flip), stringResource(R.string.action_flip), {
                        flipped = !flipped
                        crop = FullImage
                    })
                    AppToolbarButton(painterResource(R.drawable.ic_check), stringResource(R.string.action_save), {
                        // Crops the transformed bitmap, so the saved image keeps the rotation and
                        // mirroring seen on screen; the button does nothing while no bitmap is
                        // loaded.
                        shown?.let { viewModel.saveBitmap(cropBitmap(it, crop)) }
                    })
                },
            )
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
            shown?.let { bitmap ->
                CropFrame(bitmap, crop) { crop = it }
            }
        }
    }
    ErrorSnackBar(uiState, scaffoldState) { viewModel.removeErrorMessage(it) }
}

@Composable
private fun CropFrame(bitmap: Bitmap, crop: Rect, onCropChange: (Rect) -> Unit) {
    // Measured pixel size of the box, used to turn touch points and drag offsets into fractions;
    // it is zero before the first layout.
    var size by remember { mutableStateOf(IntSize.Zero) }
    // The pointerInput block restarts only when the bitmap changes and would keep the crop it
    // first captured; rememberUpdatedState lets onDragStart read the newest frame from the parent.
    val latestCrop by rememberUpdatedState(crop)
    val frameColor = KustomTheme.colors.primary
    Box(
        Modifier
            .aspectRatio(bitmap.width.toFloat() / bitmap.height)
            .onSizeChanged { size = it }
            .pointerInput(bitmap) {
                // The corner is chosen once at drag start, so the dragged corner does not switch
                // mid-gesture when it passes another.
                var corner = 0
                var current = crop
                detectDragGestures(
                    onDragStart = { start ->
                        current = latestCrop
                        corner = nearestCorner(current, start, size)
                    },
                ) { change, drag ->
                    change.consume()
                    // Drag deltas are pixels, and dividing by the box size makes them fractions,
                    // e.g. 50 px on a 500 px wide box moves the edge by 0.1. The result builds on
                    // the local current, so each delta applies to the previous result even before
                    // the parent recomposes.
                    current = moveCorner(current, corner, drag.x / size.width, drag.y / size.height)
                    onCropChange(current)
                }
            },
    ) {
        Image(bitmap.asImageBitmap(), contentDescription = null, contentScale = ContentScale.FillBounds, modifier = Modifier.fillMaxSize())
        Canvas(Modifier.fillMaxSize()) {
            // Scales the fractional frame to the canvas, which has the image's size because both
            // fill the same box.
            val frame = Rect(
                crop.left * this.size.width, crop.top * this.size.height,
                crop.right * this.size.width, crop.bottom * this.size.height,
            )
            // Four dark bands cover the area outside the frame: a full-width band above it, one
            // below it, and bands to its left and right limited to its height, so no area is
            // darkened twice.
            drawRect(Color.Black.copy(alpha = 0.5f), Offset.Zero, Size(this.size.width, frame.top))
            drawRect(Color.Black.copy(alpha = 0.5f), Offset(0f, frame.bottom), Size(this.size.width, this.size.height - frame.bottom))
            drawRect(Color.Black.copy(alpha = 0.5f), Offset(0f, frame.top), Size(frame.left, frame.height))
            drawRect(Color.Black.copy(alpha = 0.5f), Offset(frame.right, frame.top), Size(this.size.width - frame.right, frame.height))
            drawRect(frameColor, frame.topLeft, frame.size, style = Stroke(width = 3f))
        }
    }
}

/** 0 top left, 1 top right, 2 bottom left, 3 bottom right: the corner nearest [point]. */
internal fun nearestCorner(crop: Rect, point: Offset, size: IntSize): Int {
    // The touch point is turned into fractions like the crop. Bit 1 is set for the right edge and
    // bit 2 for the bottom, with ties going to left and top. E.g. x 0.9 on a frame from 0.1 to 0.8
    // is 0.1 from the right and 0.8 from the left, so it picks right; with y near the top the
    // result is 1.
    val x = point.x / size.width
    val y = point.y / size.height
    val right = if (kotlin.math.abs(x - crop.right) < kotlin.math.abs(x - crop.left)) 1 else 0
    val bottom = if (kotlin.math.abs(y - crop.bottom) < kotlin.math.abs(y - crop.top)) 2 else 0
    return right + bottom
}

/** [crop] with [corner] moved by dx, dy, kept inside the image and no smaller than MIN_CROP. */
internal fun moveCorner(crop: Rect, corner: Int, dx: Float, dy: Float): Rect {
    // Bit 0 of corner selects the right edge over the left, and bit 1 selects the bottom over the
    // top; only the chosen edges move. Each moved edge is clamped to the image and kept at least
    // MIN_CROP from its opposite edge, e.g. left 0.5 with right 0.6 and dx 0.2 stops at 0.55.
    var (left, top, right, bottom) = listOf(crop.left, crop.top, crop.right, crop.bottom)
    if (corner and 1 == 0) left = (left + dx).coerceIn(0f, right - MIN_CROP) else right = (right + dx).coerceIn(left + MIN_CROP, 1f)
    if (corner and 2 == 0) top = (top + dy).coerceIn(0f, bottom - MIN_CROP) else bottom = (bottom + dy).coerceIn(top + MIN_CROP, 1f)
    return Rect(left, top, right, bottom)
}

/** [bitmap] turned by [rotation] degrees and then mirrored left to right when [flipped]. */
internal fun transformBitmap(bitmap: Bitmap, rotation: Int, flipped: Boolean): Bitmap {
    // Returns the same instance when there is nothing to do, so the result is not always a copy.
    if (rotation == 0 && !flipped) return bitmap
    val matrix = Matrix().apply {
        // postScale comes after postRotate, so the turned image is mirrored as shown. With filter
        // true the turned pixels are smoothed, and at 90 or 270 degrees the result's width and
        // height swap.
        postRotate(rotation.toFloat())
        if (flipped) postScale(-1f, 1f)
    }
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}

/** The part of [bitmap] inside [crop] (fractions of its size). */
internal fun cropBitmap(bitmap: Bitmap, crop: Rect): Bitmap {
    // Fractions become pixels, clamped so the rectangle stays inside the bitmap and is at least 1
    // pixel in each direction. On a 1000 x 800 bitmap, a crop from 0.25 to 0.75 across and 0.1 to
    // 0.6 down gives x 250, y 80, width 500 and height 400; capping width at bitmap.width - x
    // keeps separate rounding from running past the edge.
    val x = (crop.left * bitmap.width).roundToInt().coerceIn(0, bitmap.width - 1)
    val y = (crop.top * bitmap.height).roundToInt().coerceIn(0, bitmap.height - 1)
    val width = (crop.width * bitmap.width).roundToInt().coerceIn(1, bitmap.width - x)
    val height = (crop.height * bitmap.height).roundToInt().coerceIn(1, bitmap.height - y)
    return Bitmap.createBitmap(bitmap, x, y, width, height)
}
