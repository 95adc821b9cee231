/*
 * Glide transformation that crops the image to its centred square and draws that square as a
 * circle on a new bitmap of the same size. The target size Glide asks for is not used.
 */
package melnevex.libv3.ui.v4.newsfeed.timeago

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/**
 * Shows a publisher's logo as a circle, the size of its shorter side, next to the time of an
 * article.
 */
class ArticleTimeTransform(context: Context) : BitmapTransformation(context) {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val size = Math.min(toTransform.width, toTransform.height)
        // Centring the crop: a 200 by 100 image gives size 100, x 50 and y 0, so equal margins are
        // cut from the left and right.
        val x = (toTransform.width - size) / 2
        val y = (toTransform.height - size) / 2
        val square = Bitmap.createBitmap(toTransform, x, y, size, size)
        // The pool may have no bitmap of this size, so a new one is made when get returns null.
        val result = pool.get(size, size, Bitmap.Config.ARGB_8888)
                ?: Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        // The shader paints the square's pixels straight into the circle, as both have the same
        // origin and size.
        paint.shader = BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        val radius = size / 2f
        // With size 100 the radius is 50 and the centre is (50, 50), so the circle touches all
        // four edges and the corners stay transparent.
        Canvas(result).drawCircle(radius, radius, radius, paint)
        return result
    }

    /**
     * Glide uses this id to tell this transformation apart when caching transformed images.
     */
    override fun getId(): String = "melnevex.libv3.ui.v4.newsfeed.timeago.ArticleTimeTransform"
}
