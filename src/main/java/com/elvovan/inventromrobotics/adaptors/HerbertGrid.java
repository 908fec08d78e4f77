/*
 * Draws a square board of gridSize cells with a sprite that moves between grid intersections.
 * onDraw paints the dotted board, the magenta target pattern read by setExtras, the black path
 * walked so far, and the sprite facing one of four directions. move and the two turn methods
 * change that state and request a redraw. getView also supplies animated views that render bitmap
 * frames: one shared preview that walks the sprite along the pattern, and one cached view per code
 * string. Each cached view runs its code through a HerbertInterpreter on a private grid and tweens
 * each action. pauseDrawing hides this grid's own sprite for about a tenth of a second, renewed on
 * each call.
 */
package com.elvovan.inventromrobotics.adaptors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.elvovan.inventromrobotics.R;

import app.tracking.HerbertInterpreter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HerbertGrid extends AppCompatImageView {
    /**
     * Cells per side. Positions are whole grid units mapped to pixels as width * pos / gridSize,
     * so 22 cells on a 440-pixel view put position 11 at 220.
     */
    public int gridSize = 22;
    /**
     * turnClockwise steps 0 to 1 to 2 to 3, which with move's directions (0 up, 1 right) is a right
     * turn as drawn; turnCounterClockwise steps the reverse, a left turn.
     */
    public int direction = 0; //0 1 2 3, clockwise from the top
    /**
     * Each constructor's init() replaces these with gridSize / 2, that is 11.
     */
    public int posX = 5, posY = 5;
    public List<int[]> path = new ArrayList<>();
    public ArrayList<int[]> pattern = new ArrayList<>();

    public Handler handler = new Handler();
    /**
     * Cleared by pauseDrawing to hide this grid's sprite while animation frames are being
     * produced.
     */
    public boolean canDraw = true;

    public Bitmap herbertImage;

    public HerbertGrid(Context context) {
        super(context);
        init();
    }

    public HerbertGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Animated views cached per code string, so each code keeps its interpreter and progress
     * across calls.
     */
    public HashMap<String, View> views = new HashMap<>();

    /**
     * Frames move through each pattern segment in ten steps and wrap to the first segment after
     * the last.
     */
    public View patternView = new IntroSession.AnimatedView(getContext()) {

        public int step = 0;
        public HerbertGrid stateGrid = null;

        @Override
        public Bitmap drawFrame(int color, int padding) {
            pauseDrawing();
            Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            // An empty or one-point pattern has no segment to walk, so it yields a blank frame.
            if (pattern.size() < 2) {
                return result;
            }
            Canvas canvas = new Canvas(result);
            // A wide stroke in the given colour under an 8-pixel white one leaves a coloured
            // outline padding pixels wide on each side.
            drawPath(HerbertGrid.this, canvas, pattern, color, padding * 2 + 8);
            drawPath(HerbertGrid.this, canvas, pattern, Color.WHITE, 8);
            drawSegment(canvas);
            return result;
        }

        // Each pattern segment is walked in ten animation steps
        public final void drawSegment(Canvas canvas) {
            float width = getWidth();
            float height = getHeight();
            int halfWidth = (int) (width / 20.0f);
            int halfHeight = (int) (height / 20.0f);

            // Example: step 23 gives segment 2 at sub-step 4, so the sprite is 40% of the way from
            // point 2 toward point 3.
            int segmentID = step / 10;
            int segmentStep = 1 + step % 10;

            // Past the last segment the animation restarts at segment 0, sub-step 1. Step is set
            // to -1 so the increment below leaves it at 0.
            if (segmentID >= pattern.size() - 1) {
                segmentID = 0;
                step = -1;
                segmentStep = 1;
            }
            step += 1;
            int[] from = pattern.get(segmentID);
            int[] to = pattern.get(segmentID + 1);
            // Weighted mix in tenths of a cell: from (11,11) to (12,11) at sub-step 4 gives x =
            // 11*6 + 12*4 = 114 tenths, which is 228 px on a 440 px view.
            float fromX = (from[0] * (10 - segmentStep) + to[0] * segmentStep) * width / (gridSize * 10);
            float fromY = (from[1] * (10 - segmentStep) + to[1] * segmentStep) * height / (gridSize * 10);
            int rotation = 0;

            // Heading from the step: an x difference of -1 (moving right) gives 1 and +1 (moving
            // left) gives 3. Then a y difference of -1 (down) gives 2 and +1 (up) gives 0, while a
            // zero y difference keeps the x result. Only unit steps match; other differences leave
            // the earlier value.
            switch (from[0] - to[0]) {
                case -1:
                    rotation = 1;
                    break;
                case 0:
                    rotation = 0;
                    break;
                case 1:
                    rotation = 3;
                    break;
            }

            switch (from[1] - to[1]) {
                case -1:
                    rotation = 2;
                    break;
                case 0:
                    break;
                case 1:
                    rotation = 0;
                    break;
            }

            // Rotating about the sprite centre turns only the sprite, because nothing else is
            // drawn after it on this canvas.
            canvas.rotate(rotation * 90, fromX, fromY);

            Rect drawTo = new Rect((int) (fromX - halfWidth), (int) (fromY - halfHeight), (int) (fromX + halfWidth), (int) (fromY + halfHeight));
            canvas.drawBitmap(herbertImage, null, drawTo, null);
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (stateGrid == null) {
                stateGrid = new HerbertGrid(getContext());
            }
            stateGrid.setLeft(0);
            stateGrid.setTop(0);
            stateGrid.setRight(w);
            stateGrid.setBottom(h);
        }
    };

    /**
     * Refits the shared preview to this grid's current bounds on each request.
     */
    private View getPattern() {
        patternView.setLeft(getLeft());
        patternView.setRight(getRight());
        patternView.setTop(getTop());
        patternView.setBottom(getBottom());
        return patternView;
    }

    public final void drawHerbert(Canvas canvas) {
        if (!canDraw) {
            return;
        }
        float width = getWidth();
        float height = getHeight();

        // Turns the canvas a quarter turn per direction step around the sprite centre and never
        // restores it, which is why onDraw calls this last.
        canvas.rotate(direction * 90, width * posX / gridSize, height * posY / gridSize);

        int centerX = (int) (width * posX / gridSize);
        int centerY = (int) (height * posY / gridSize);
        int halfX = (int) (width / 20.0f);
        int halfY = (int) (height / 20.0f);

        Rect spriteBounds = new Rect(centerX - halfX, centerY - halfY, centerX + halfX, centerY + halfY);
        canvas.drawBitmap(herbertImage, null, spriteBounds, null);
    }

    public final void drawLines(Canvas canvas, List<int[]> path, int color, int strokeWidth) {
        float width = getWidth();
        float height = getHeight();
        float cellWidth = width / gridSize;
        float cellHeight = height / gridSize;

        Paint paint = new Paint(0);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);

        if (path.size() < 2) {
            return;
        }

        float lastX = cellWidth * path.get(0)[0];
        float lastY = cellHeight * path.get(0)[1];

        for (int i = 1; i < path.size(); i++) {
            float x = cellWidth * path.get(i)[0];
            float y = cellHeight * path.get(i)[1];
            canvas.drawLine(lastX, lastY, x, y, paint);
            lastX = x;
            lastY = y;
        }
    }

    public void move() {
        // Direction 0 moves up the screen (y falls) and 2 moves down; x grows for 1 and falls for
        // 3. Positions are not clamped to the grid.
        switch (direction) {
            case 0:
                posY -= 1;
                break;
            case 1:
                posX += 1;
                break;
            case 2:
                posY += 1;
                break;
            case 3:
                posX -= 1;
                break;
        }
        path.add(new int[]{posX, posY});
        invalidate();
    }

    public final View getOrCreateView(String code) {

        // Only the first call for a code uses the size at that moment; later calls return the
        // cached view unchanged.
        if (views.containsKey(code)) {
            return views.get(code);
        }

        final int w = getWidth();
        final int h = getHeight();
        final int halfW = w / 20;
        final int halfH = h / 20;

        // Plays the program for code on its own grid, one action per eleven frames. Frame 0
        // applies the pending action and fetches the next one, and frames 0 to 10 blend from the
        // saved start to the new state.
        View view = new IntroSession.AnimatedView(getContext()) {
            public int step = 0;
            public int startX, startY, startDirection;
            // 4 marks the not-yet-started state. Values 0 to 3 are applied below as nothing, move,
            // clockwise turn and counter-clockwise turn.
            public int action = 4;
            public HerbertInterpreter interpreter = new HerbertInterpreter(getContext(), false);
            public HerbertGrid patternGrid = new HerbertGrid(getContext());

            // Saves position and heading before applying the action fetched last time, so the
            // following frames tween from the saved values to the changed grid.
            public final void captureState() {
                startX = patternGrid.posX;
                startY = patternGrid.posY;
                startDirection = patternGrid.direction;
                switch (action) {
                    case 0:
                        break;
                    case 1:
                        patternGrid.move();
                        break;
                    case 2:
                        patternGrid.turnClockwise();
                        break;
                    case 3:
                        patternGrid.turnCounterClockwise();
                        break;
                    // Action 4 (the first call) loads the program and resets the grid, so the first
                    // tween has no motion.
                    case 4:
                        interpreter.setCode(code);
                        patternGrid.init();
                        startX = patternGrid.posX;
                        startY = patternGrid.posY;
                        startDirection = patternGrid.direction;
                        break;
                }
                // The action read here is applied at the start of the next eleven-frame cycle.
                action = interpreter.getNextAction();
            }

            @Override
            public Bitmap drawFrame(int color, int padding) {
                if (step == 0) {
                    captureState();
                }
                pauseDrawing();
                Bitmap resultMap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(resultMap);
                // Integer blend over ten steps: start 11, new 12, step 5 and w 440 give 440 * 115
                // / 220 = 230.
                int centerX = (w * (patternGrid.posX * step + startX * (10 - step))) / (gridSize * 10);
                int centerY = (h * (patternGrid.posY * step + startY * (10 - step))) / (gridSize * 10);
                // Over ten steps the angle runs from startDirection to the new direction; 9 degrees
                // per unit gives 90 per full turn.
                int turn = patternGrid.direction * step + startDirection * (10 - step);
                int degrees = 9 * turn;
                // The wrap between headings 0 and 3 would sweep 270 degrees, so the angle is
                // scaled by -1/3. From 3 to 0 it runs from -90 at step 0 to 0 at step 10; from 0
                // to 3 it runs from 0 to -90.
                if (Math.abs(startDirection - patternGrid.direction) == 3) {
                    degrees = -degrees / 3;
                }

                // The trail is scaled by patternGrid's size, which onSizeChanged keeps equal to
                // this view's size.
                drawPath(patternGrid, canvas, patternGrid.path, Color.BLACK, 8);

                canvas.rotate(degrees, centerX, centerY);

                // First a tinted copy enlarged by padding on each side is drawn as a halo, then
                // the plain sprite on top.
                Rect drawTo = new Rect(centerX - halfW - padding, centerY - halfH - padding,
                        centerX + halfW + padding, centerY + halfH + padding);
                Paint paint = new Paint(0);
                paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
                canvas.drawBitmap(herbertImage, null, drawTo, paint);

                drawTo = new Rect(centerX - halfW, centerY - halfH,
                        centerX + halfW, centerY + halfH);
                canvas.drawBitmap(herbertImage, null, drawTo, null);
                // Steps run 0 to 10 and then wrap, so each action shows both its start frame and
                // its end frame.
                step = (step + 1) % 11;
                return resultMap;
            }

            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                patternGrid.setLeft(0);
                patternGrid.setTop(0);
                patternGrid.setRight(w);
                patternGrid.setBottom(h);
            }
        };

        view.setLeft(getLeft());
        view.setRight(getRight());
        view.setTop(getTop());
        view.setBottom(getBottom());
        views.put(code, view);
        return view;
    }

    /**
     * Sub-view 1 gives the shared pattern preview; any other value gives the command animation for
     * the key.
     */
    public View getView(int subView, String code) {
        if (subView == 1) {
            return getPattern();
        }
        return getOrCreateView(code);
    }

    /**
     * Each call drops any pending restore and schedules a fresh one 101 ms later. While calls keep
     * coming faster than that, the sprite stays hidden; it reappears 101 ms after the last call.
     */
    public void pauseDrawing() {
        handler.removeCallbacksAndMessages(null);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                canDraw = true;
                invalidate();
            }
        }, 100 + 1);

        canDraw = false;
        invalidate();
    }

    /**
     * Resets to the centre facing up with a one-point path, and reloads the sprite bitmap each
     * time.
     */
    public void init() {
        posX = gridSize / 2;
        posY = gridSize / 2;
        path.clear();
        path.add(new int[]{posX, posY});
        herbertImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.herbert);
        direction = 0;
        invalidate();
    }

    public void turnClockwise() {
        // Steps 0-1-2-3-0; a value outside 0 to 3 matches no case and stays as it is.
        switch (direction) {
            case 0:
                direction = 1;
                break;
            case 1:
                direction = 2;
                break;
            case 2:
                direction = 3;
                break;
            case 3:
                direction = 0;
                break;
        }
        invalidate();
    }

    public final void drawGrid(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        Paint paint = new Paint(0);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0f, 0f, width, height, paint);

        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);

        // Dots only at inner intersections, 1 to gridSize-1 each way: 21 by 21 = 441 dots for
        // gridSize 22.
        for (int i = 1; i < gridSize; i++) {
            float x = i * width / gridSize;
            for (int j = 1; j < gridSize; j++) {
                float y = j * height / gridSize;
                canvas.drawCircle(x, y, 2, paint);
            }
        }

        // The 12-pixel border is centred on the view edge, so about half of it falls outside and
        // is clipped.
        paint.setStrokeWidth(12);
        canvas.drawRect(0f, 0f, width, height, paint);
    }

    public void turnCounterClockwise() {
        switch (direction) {
            case 0:
                direction = 3;
                break;
            case 1:
                direction = 0;
                break;
            case 2:
                direction = 1;
                break;
            case 3:
                direction = 2;
                break;
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        // The pattern is drawn first and wider, so the black path over it shows which target
        // segments have been walked.
        drawLines(canvas, pattern, Color.MAGENTA, 20);
        drawLines(canvas, path, Color.BLACK, 8);
        drawHerbert(canvas);
    }

    public void setExtras(JSONObject extras) throws JSONException {
        //Pattern bit
        JSONArray pattern = extras.getJSONArray("pattern");
        if (pattern == null) {
            return;
        }
        // The previous pattern is replaced, not merged.
        this.pattern.clear();
        // Each entry must be a string "x,y". Entries that do not split into exactly two parts on
        // commas are skipped, and a non-number part throws NumberFormatException. For example,
        // "3,4" becomes {3, 4}.
        for (int i = 0; i < pattern.length(); i++) {
            int[] point = new int[2];
            String entry = (String) pattern.get(i);
            String[] split = entry.split(",");
            if (split.length != 2) {
                continue;
            }
            point[0] = Integer.parseInt(split[0]);
            point[1] = Integer.parseInt(split[1]);
            this.pattern.add(point);
        }
    }

    public static void drawPath(HerbertGrid grid, Canvas canvas, List<int[]> path, int color, int strokeWidth) {
        grid.drawLines(canvas, path, color, strokeWidth);
    }
}
