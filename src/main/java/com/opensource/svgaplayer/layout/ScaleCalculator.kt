/*
 * Computes the scale and translation that place content of a given size inside a parent for a
 * chosen ImageView.ScaleType, and keeps the results in read-only properties. Callers run
 * computeLayout with both sizes, then read translateX, translateY, scaleX, scaleY and
 * isWidthLimited. Each call that passes the zero-size check starts from reset, so the values
 * describe only the most recent such call.
 */
package com.opensource.svgaplayer.layout

import android.widget.ImageView

/**
 * 计算绘制与布局变换相关的参数
 */
class ScaleCalculator {

    /**
     * Offset in parent units, applied after scaling; it is negative when the scaled content
     * overflows the parent and is cropped.
     */
    var translateX = 0.0f
        private set

    var translateY = 0.0f
        private set

    // Whether draw in X-Axis, Otherwise draw in Y-Axis
    var isWidthLimited = false
        private set
        
    /**
     * Equals scaleY in every mode except FIT_XY, where the two axes scale independently.
     */
    var scaleX = 1.0f
        private set

    var scaleY = 1.0f
        private set

    /**
     * Restores identity values so each branch sets only the fields it changes; for example,
     * FIT_START leaves both translations at zero.
     */
    private fun reset() {
        translateX = 0.0f
        translateY = 0f
        scaleX = 1.0f
        scaleY = 1.0f
        isWidthLimited = false
    }


    /**
     * @param parentWidth parent view width
     * @param parentHeight parent view height
     * @param contentWidth width
     * @param contentHeight height
     * @param scaleType The scaling mode to use for this content
     */
    fun computeLayout(
        parentWidth: Float,
        parentHeight: Float,
        contentWidth: Float,
        contentHeight: Float,
        scaleType: ImageView.ScaleType
    ) {
        // A zero size returns before reset, so the previous results stay in place and the ratios
        // below never divide by zero.
        if (parentWidth == 0f ||
            parentHeight == 0f ||
            contentWidth == 0f ||
            contentHeight == 0f
        ) {
            return
        }
        reset()
        
        // These are centering offsets at the unscaled size; they are negative when the content is
        // larger than the parent.
        val rightX = (parentWidth - contentWidth) / 2.0f
        val rightY = (parentHeight - contentHeight) / 2.0f
        // Comparing contentRatio with parentRatio picks the axis that the uniform scale matches,
        // since scaling by that axis's factor fits one dimension exactly.
        val contentRatio = contentWidth / contentHeight
        val parentRatio = parentWidth / parentHeight
        val contentScaleX = parentWidth / contentWidth
        val contentScaleY = parentHeight / contentHeight
        val scale: Float
        
        when(scaleType) {
            ImageView.ScaleType.CENTER -> {
                //keep the original size and is centered in the ImageView
                translateX = rightX
                translateY = rightY
            }

            // Example: parent 200x100 and content 100x100 give ratio 1 < 2, so the else branch
            // runs: scale 2 makes the content 200x200, and translateY = (100 - 200) / 2 = -50
            // crops 50 from the top and the bottom.
            ImageView.ScaleType.CENTER_CROP -> {
                //original size, and uniformly scaled to fill (pass) the ImageView
                if (contentRatio > parentRatio) {
                    isWidthLimited = false
                    scale = contentScaleY
                    scaleX = scale
                    scaleY = scale
                    translateX = (parentWidth - contentWidth * scale) / 2.0f
                } else {
                    isWidthLimited = true
                    scale = contentScaleX
                    scaleX = scale
                    scaleY = scale
                    translateY = (parentHeight - contentHeight * scale) / 2.0f
                }
            }

            ImageView.ScaleType.CENTER_INSIDE -> {
                //uniform scaling only displays the full ImageView
                if (contentWidth < parentWidth && contentHeight < parentHeight) {
                    translateX = rightX
                    translateY = rightY
                } else if (contentRatio > parentRatio) {
                    isWidthLimited = true
                    scale = contentScaleX
                    scaleX = scale
                    scaleY = scale
                    translateY = (parentHeight - contentHeight * scale) / 2.0f
                } else {
                    isWidthLimited = false
                    scale = contentScaleY
                    scaleX = scale
                    scaleY = scale
                    translateX = (parentWidth - contentWidth * scale) / 2.0f
                }
            }

            // With the same sizes, 1 is not greater than 2, so scale = 100 / 100 = 1 and
            // translateX = (200 - 100) / 2 = 50 centers the content horizontally.
            ImageView.ScaleType.FIT_CENTER -> {
                //uniform scaling only displays the full ImageView
                if (contentRatio > parentRatio) {
                    isWidthLimited = true
                    scale = contentScaleX
                    scaleX = scale
                    scaleY = scale
                    translateY = (parentHeight - contentHeight * scale) / 2.0f
                } else {
                    isWidthLimited = false
                    scale = contentScaleY
                    scaleX = scale
                    scaleY = scale
                    translateX = (parentWidth - contentWidth * scale) / 2.0f
                }
            }

            // The scale matches FIT_CENTER, but there is no translation, so the content sits at
            // the top-left corner.
            ImageView.ScaleType.FIT_START -> {
                if (contentRatio > parentRatio) {
                    isWidthLimited = true
                    scale = contentScaleX
                    scaleX = scale
                    scaleY = scale
                } else {
                    isWidthLimited = false
                    scale = contentScaleY
                    scaleX = scale
                    scaleY = scale
                }
            }

            // All the leftover space goes before the content, which pins it to the bottom or right
            // edge; with the same sizes, translateX = 200 - 100 = 100.
            ImageView.ScaleType.FIT_END -> {
                //fits the ImageView
                if (contentRatio > parentRatio) {
                    isWidthLimited = true
                    scale = contentScaleX
                    scaleX = scale
                    scaleY = scale
                    translateY = parentHeight - contentHeight * scale
                } else {
                    isWidthLimited = false
                    scale = contentScaleY
                    scaleX = scale
                    scaleY = scale
                    translateX = parentWidth - contentWidth * scale
                }
            }

            // The content stretches to fill both axes with no translation, and isWidthLimited
            // marks the axis that is stretched more.
            ImageView.ScaleType.FIT_XY -> {
                //scaled ImageView independently size to fit
                val scaleXAxis = contentScaleX
                val scaleYAxis = contentScaleY
                scaleX = scaleXAxis
                scaleY = scaleYAxis
                isWidthLimited = scaleXAxis > scaleYAxis
            }

            else -> {
                //scale uniformly to the parent width
                isWidthLimited = true
                // Remaining types such as MATRIX scale both axes by the width factor with no
                // translation, so content that is tall after scaling extends past the bottom.
                val uniformScale = contentScaleX
                scaleX = uniformScale
                scaleY = uniformScale
            }
        }
    }
}
