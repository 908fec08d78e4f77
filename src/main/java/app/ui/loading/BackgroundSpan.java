/*
 * Paints a padded, colored rectangle behind each line of text. The rectangle is sized to the
 * measured text width and placed according to the alignment constant.
 */
package app.ui.loading;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.LineBackgroundSpan;
import android.view.View;

import kotlin.Pair;
import kotlin.math.MathKt;

public final class BackgroundSpan implements LineBackgroundSpan {
   public final int color;
   public final int alignment;
   public final int padding;
   /**
    * One Rect is overwritten on every draw call rather than allocated per line.
    */
   public final Rect bounds;

   public BackgroundSpan(int color, int alignment, int padding) {
      this.color = color;
      this.alignment = alignment;
      this.padding = padding;
      this.bounds = new Rect();
   }

   public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseLine, int bottom, CharSequence text, int start, int end, int lineNumber) {
      // The width of only this line's characters, from start to end, rounded to the nearest pixel.
      int textWidth = MathKt.roundToInt(paint.measureText(text, start, end));
      int previousColor = paint.getColor();
      Pair range;
      switch (this.alignment) {
         case View.TEXT_ALIGNMENT_TEXT_START:
            range = new Pair(left - this.padding, left + textWidth + this.padding);
            break;
         case View.TEXT_ALIGNMENT_TEXT_END:
            range = new Pair(right - textWidth - this.padding, right + this.padding);
            break;
         case View.TEXT_ALIGNMENT_CENTER:
            // With left 0, right 200, text width 100 and padding 10, the range is 40 to 160.
            range = new Pair((right - left - textWidth) / 2 - this.padding, (right - left + textWidth) / 2 + this.padding);
            break;
         // Any other alignment value is drawn as left aligned, the same as TEXT_ALIGNMENT_TEXT_START.
         default:
            range = new Pair(left - this.padding, left + textWidth + this.padding);
      }

      int rectLeft = ((Number)range.component1()).intValue();
      int rectRight = ((Number)range.component2()).intValue();
      // The first line reaches half the padding above its top; later lines start half the padding below theirs
      this.bounds.set(rectLeft, top - (lineNumber == 0 ? this.padding / 2 : this.padding / -2), rectRight, bottom + this.padding / 2);
      paint.setColor(this.color);
      canvas.drawRect(this.bounds, paint);
      // Restoring the original color lets text drawn with the same Paint keep its own color.
      paint.setColor(previousColor);
   }
}
