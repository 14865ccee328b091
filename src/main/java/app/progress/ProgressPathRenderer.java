/*
 * Draws an animated progress border: a closed Path tracing a rounded rectangle inset by half the
 * stroke width, optionally with a notch in one edge and an inner circle or rounded rectangle,
 * stroked with a SweepGradient whose rotation advances on every draw call. Each setter stores its
 * values, then calls rebuildPath followed by buildTileShader, so the outline and the tile mask
 * stay in step. In "line" mode the gradient is stroked directly; in any other mode it is masked by
 * a bitmap built from tile stamps placed along the path. setSize or setColors must run before draw
 * or setRotationSpeed, because sweepGradient stays null until one of them creates it.
 */
package app.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import utils.PrefsHelper;

public class ProgressPathRenderer {
    private final Context context;
    
    
    private int[] colors;
    /**
     * Stop offsets between 0 and 1, one per color, filled by computeGradientPositions.
     */
    private float[] gradientPositions;
    /**
     * Null until setSize or setColors creates it; draw and setRotationSpeed both dereference it.
     */
    private SweepGradient sweepGradient;
    /**
     * Accumulated gradient rotation in degrees; draw adds rotationSpeed to it on each call.
     */
    private float rotation = 0;
    private float rotationSpeed = 2;
    private final Paint paint;
    
    /**
     * Measures the outline built by rebuildPath; it stays null until rebuildPath has run at least
     * once.
     */
    private PathMeasure pathMeasure;
    
    /**
     * Unscaled tile image, kept so setStrokeWidth can rescale from the source instead of from an
     * already scaled copy.
     */
    private Bitmap sourceBitmap;
    /**
     * Square copy of sourceBitmap whose side equals the stroke width.
     */
    private Bitmap tileBitmap;       
    /**
     * View-sized mask holding the stamped tiles; each buildTileShader call that gets past its
     * early return creates a new one.
     */
    private Bitmap shaderBitmap;     
    private Shader tileShader;
    private float stopStep;
    /**
     * The outline is inset by this much so the whole stroke stays inside the width by height area.
     */
    private float halfStroke = 35f;
    /**
     * When true, the notch moves to the right edge and the inner shape's x and y roles are
     * swapped.
     */
    private boolean mirrored = false;
    /**
     * Reused output arrays for PathMeasure.getPosTan, so stamping tiles allocates no arrays per
     * tile.
     */
    private final float[] pos = new float[2];
    /**
     * "circle" or "round" adds an inner shape; any other value adds none.
     */
    private String shapeType = "No";
    /**
     * Eight radii, an x,y pair per corner, in the layout Path.addRoundRect expects; setShape fills
     * all eight with one value.
     */
    float[] corners = new float[] { 0f, 0f,  0f, 0f,   0f, 0f,   0f, 0f,  };
    
    
    /**
     * "line" strokes the plain gradient; any other value makes draw use the tile mask.
     */
    private String tileMode = "line";
    
    private float strokeWidth = 70f;
    private int width = 0;
    private int height = 0;
    /**
     * Radius of the inner circle, and half the width of the "round" rectangle.
     */
    private int radius = 60;
    private int centerY = 200;
    private int centerX = 200; 
    /**
     * Half the height of the "round" rectangle.
     */
    private int roundHeight = 60;
     
    /**
     * Geometry of the reversed wave, measured as offsets from the edge midpoint; waveAmplitude is
     * the depth of the dip.
     */
    private int waveStart = 200; 
    private int waveControl = 200; 
    private int waveInset = 200;
    /**
     * waveLength also deepens the "infilityV" and "infilityU" notches.
     */
    private int waveLength = 150;
    private int waveAmplitude = 100;
    private int waveOffset = 150;
    private int waveMidX = 200;    
    private boolean reverseWave = false; 
    /**
     * Picks the notch drawn when reverseWave is false: "infilityV" or "infilityU"; any other value
     * leaves that edge straight.
     */
    private String waveType = "No"; 
    
     
    /**
     * Loop notch size; the notch spans loopWidth + loopHeight on each side of the edge midpoint,
     * and loopGap only deepens the V tip.
     */
    private int loopWidth = 100; 
    private int loopHeight = 150;
    private int loopGap = 150;
    
    /**
     * Corner sizes of the outline: insetX rounds the two top corners and insetY the two bottom
     * ones; zero gives sharp corners.
     */
    private int insetX = 0;
    private int insetY = 0;
    
    private final Path path;
    private final Matrix matrix;
    /**
     * Half the tile size, subtracted when stamping so each tile is centered on its path point.
     */
    private int tileOffsetX, tileOffsetY;
    private final float[] tan = new float[2];
    /**
     * Drawn beneath the path on every draw call once set.
     */
    private Bitmap backgroundBitmap;
    /**
     * Sets up a round-capped, antialiased stroke paint and the default palette; no gradient or
     * path exists yet, so setSize must follow.
     */
    public ProgressPathRenderer(Context context) {
        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        path = new Path();
        matrix = new Matrix();
        this.context = context;
       
        // Red at both ends lets the last stop blend into the first, so the rotating sweep shows no
        // hard seam.
        colors = new int[] {
            Color.RED,
            Color.YELLOW,
            Color.GREEN,
            Color.parseColor("#FF03A9F4"), 
            Color.BLUE,
            Color.MAGENTA,
            Color.RED
        };

        // This is the spacing between gradient stops. With the seven default colors it is 1/6,
        // about 0.167; setColors recomputes it for the new array.
        stopStep = 1f / (colors.length - 1);
        computeGradientPositions();
        } 
    // Appends the outer outline, with an optional wave or loop notch in the top (or right, when mirrored) edge.
    private void appendWave(int w, int h, boolean reverse, String type) {
        // Unmirrored: the notch sits in the top edge, traced left to right from the point given to
        // moveTo in rebuildPath.
        if (!mirrored) {
            // Reversed wave: a flat-bottomed dip centered on w / 2 and waveAmplitude deep. With
            // the defaults and w = 1000, mid is 500, so the dip leaves the edge at x = 500 - 200 -
            // 200 = 100, its floor spans x = 300 to 700, and it rejoins the edge at x = 900.
            if (reverse) {
                int mid = w / 2;
                path.lineTo(mid - waveStart - waveControl, halfStroke);
                path.cubicTo(mid - waveStart - waveControl, halfStroke, 
                        mid - waveStart, halfStroke, 
                        mid - waveMidX, halfStroke + waveAmplitude / 2);
                path.cubicTo(mid - waveMidX, halfStroke + waveAmplitude / 2, 
                        mid - waveOffset, halfStroke + waveAmplitude, 
                        mid - waveInset, halfStroke + waveAmplitude);
                path.lineTo(mid + waveInset, halfStroke + waveAmplitude);
                path.cubicTo(mid + waveInset, halfStroke + waveAmplitude, 
                        mid + waveOffset, halfStroke + waveAmplitude, 
                        mid + waveMidX, halfStroke + waveAmplitude / 2);
                path.cubicTo(mid + waveMidX, halfStroke + waveAmplitude / 2, 
                        mid + waveStart, halfStroke, 
                        mid + waveStart + waveControl, halfStroke);
            } else {
                // V notch: both shoulders curve down toward the midpoint, and the middle curve's
                // control point sits loopGap lower, pulling the tip deeper.
                if (type.equals("infilityV")) {
                    int mid = w / 2;
                    path.lineTo(mid - loopWidth - loopHeight, halfStroke);
                    path.cubicTo(mid - loopWidth - loopHeight, halfStroke, 
                            mid - loopWidth, halfStroke, 
                            mid - loopWidth / 2, halfStroke + loopHeight + waveLength / 2);
                    path.cubicTo(mid - loopWidth / 2, halfStroke + loopHeight + waveLength / 2, 
                            mid, halfStroke + loopHeight + loopGap + waveLength, 
                            mid + loopWidth / 2, halfStroke + loopHeight + waveLength / 2);
                    path.cubicTo(mid + loopWidth / 2, halfStroke + loopHeight + waveLength / 2, 
                            mid + loopWidth, halfStroke, 
                            mid + loopWidth + loopHeight, halfStroke);
                } else if (type.equals("infilityU")) {
                    int mid = w / 2;
                    path.lineTo(mid - loopWidth - loopHeight, halfStroke);
                    path.cubicTo(mid - loopWidth - loopHeight, halfStroke, 
                            mid - loopWidth, halfStroke, 
                            mid - loopWidth, halfStroke + loopHeight);
                    path.lineTo(mid - loopWidth, halfStroke + loopHeight + waveLength);
                    path.cubicTo(mid - loopWidth, halfStroke + loopHeight + waveLength, 
                            mid - loopWidth, halfStroke + loopHeight + waveLength + 100, 
                            mid, halfStroke + loopHeight + waveLength + 100);
                    path.cubicTo(mid, halfStroke + loopHeight + waveLength + 100, 
                            mid + loopWidth, halfStroke + loopHeight + waveLength + 100, 
                            mid + loopWidth, halfStroke + loopHeight + waveLength);
                    path.lineTo(mid + loopWidth, halfStroke + loopHeight);
                    path.cubicTo(mid + loopWidth, halfStroke + loopHeight, 
                            mid + loopWidth, halfStroke, 
                            mid + loopWidth + loopHeight, halfStroke);
                }
            }
            // After any notch, the outline continues clockwise: top-right corner, right edge, both
            // bottom corners, left edge, then the top-left corner.
            path.lineTo(w - insetX - halfStroke, halfStroke);
            path.cubicTo(w - insetX - halfStroke, halfStroke, 
                    w - halfStroke, halfStroke, 
                    w - halfStroke, halfStroke + insetX);
            path.lineTo(w - halfStroke, h - halfStroke - insetY);
            path.cubicTo(w - halfStroke, h - halfStroke - insetY, 
                    w - halfStroke, h - halfStroke, 
                    w - halfStroke - insetY, h - halfStroke);
            path.lineTo(halfStroke + insetY, h - halfStroke);
            path.cubicTo(halfStroke + insetY, h - halfStroke, 
                    halfStroke, h - halfStroke, 
                    halfStroke, h - halfStroke - insetY);
            path.lineTo(halfStroke, halfStroke + insetX);
            path.cubicTo(halfStroke, halfStroke + insetX, 
                    halfStroke, halfStroke, 
                    halfStroke + insetX, halfStroke);
            // Runs 20 px past the starting point, so the stroke overlaps itself at the seam
            // instead of meeting end to end.
            path.lineTo(halfStroke + insetX + 20, halfStroke);
        } else {
            // Mirrored: the top edge stays plain, and the same notch shapes are drawn on the right
            // edge, centered on h / 2 and pointing left into the area.
            path.lineTo(w - insetX - halfStroke, halfStroke);
            path.cubicTo(w - insetX - halfStroke, halfStroke, 
                    w - halfStroke, halfStroke, 
                    w - halfStroke, halfStroke + insetX);
            if (reverse) {
                int mid = h / 2;
                path.lineTo(w - halfStroke, mid - waveStart - waveControl);
                path.cubicTo(w - halfStroke, mid - waveStart - waveControl, 
                        w - halfStroke, mid - waveStart, 
                        w - halfStroke - waveAmplitude / 2, mid - waveMidX);
                path.cubicTo(w - halfStroke - waveAmplitude / 2, mid - waveMidX, 
                        w - halfStroke - waveAmplitude, mid - waveOffset, 
                        w - halfStroke - waveAmplitude, mid - waveInset);
                path.lineTo(w - halfStroke - waveAmplitude, mid + waveInset);
                path.cubicTo(w - halfStroke - waveAmplitude, mid + waveInset, 
                        w - halfStroke - waveAmplitude, mid + waveOffset, 
                        w - halfStroke - waveAmplitude / 2, mid + waveMidX);
                path.cubicTo(w - halfStroke - waveAmplitude / 2, mid + waveMidX, 
                        w - halfStroke, mid + waveStart, 
                        w - halfStroke, mid + waveStart + waveControl);
            } else {
                if (type.equals("infilityV")) {
                    int mid = h / 2;
                    path.lineTo(w - halfStroke, mid - loopWidth - loopHeight);
                    path.cubicTo(w - halfStroke, mid - loopWidth - loopHeight, 
                            w - halfStroke, mid - loopWidth, 
                            w - halfStroke - loopHeight - waveLength / 2, mid - loopWidth / 2);
                    path.cubicTo(w - halfStroke - loopHeight - waveLength / 2, mid - loopWidth / 2, 
                            w - halfStroke - loopHeight - loopGap - waveLength, mid, 
                            w - halfStroke - loopHeight - waveLength / 2, mid + loopWidth / 2);
                    path.cubicTo(w - halfStroke - loopHeight - waveLength / 2, mid + loopWidth / 2, 
                            w - halfStroke, mid + loopWidth, 
                            w - halfStroke, mid + loopWidth + loopHeight);
                } else if (type.equals("infilityU")) {
                    int mid = h / 2;
                    path.lineTo(w - halfStroke, mid - loopWidth - loopHeight);
                    path.cubicTo(w - halfStroke, mid - loopWidth - loopHeight, 
                            w - halfStroke, mid - loopWidth, 
                            w - halfStroke - loopHeight, mid - loopWidth);
                    path.lineTo(w - halfStroke - loopHeight - waveLength, mid - loopWidth);
                    path.cubicTo(w - halfStroke - loopHeight - waveLength, mid - loopWidth, 
                            w - halfStroke - loopHeight - waveLength - 100, mid - loopWidth, 
                            w - halfStroke - loopHeight - waveLength - 100, mid);
                    path.cubicTo(w - halfStroke - loopHeight - waveLength - 100, mid, 
                            w - halfStroke - loopHeight - waveLength - 100, mid + loopWidth, 
                            w - halfStroke - loopHeight - waveLength, mid + loopWidth);
                    path.lineTo(w - halfStroke - loopHeight, mid + loopWidth);
                    path.cubicTo(w - halfStroke - loopHeight, mid + loopWidth, 
                            w - halfStroke, mid + loopWidth, 
                            w - halfStroke, mid + loopWidth + loopHeight);
                }
            }
            path.lineTo(w - halfStroke, h - halfStroke - insetY);
            path.cubicTo(w - halfStroke, h - halfStroke - insetY, 
                    w - halfStroke, h - halfStroke, 
                    w - halfStroke - insetY, h - halfStroke);
            path.lineTo(halfStroke + insetY, h - halfStroke);
            path.cubicTo(halfStroke + insetY, h - halfStroke, 
                    halfStroke, h - halfStroke, 
                    halfStroke, h - halfStroke - insetY);
            path.lineTo(halfStroke, halfStroke + insetX);
            path.cubicTo(halfStroke, halfStroke + insetX, 
                    halfStroke, halfStroke, 
                    halfStroke + insetX, halfStroke);
            path.lineTo(halfStroke + insetX + 20, halfStroke);
        }
    }

     
    /**
     * Rebuilds the path from scratch: the outline first, then an optional inner contour chosen by
     * type, then a fresh pathMeasure; waveType picks the notch.
     */
    private void rebuildPath(int w, int h, boolean reverse, String type, String waveType) {
        // The reset is needed because every setter calls this method; without it, each call would
        // append another outline to the old one.
        path.reset();
        path.moveTo(halfStroke + insetX, halfStroke);
        appendWave(w, h, reverse, waveType);
        if(!mirrored) {
            if (type.equals("circle")) {
                path.addCircle(centerX, centerY, radius, Path.Direction.CW);
            }
            if (type.equals("round")) {
                path.addRoundRect(new RectF(centerX - radius, centerY - roundHeight, centerX + radius, centerY + roundHeight), corners, Path.Direction.CW);
            }

        } else {
            if (type.equals("circle")) {
                // The mirrored circle swaps axes: centerY is measured leftward from the right
                // edge, and centerX becomes the y coordinate.
                path.addCircle(w - centerY, centerX, radius, Path.Direction.CW);
            }
            if (type.equals("round")) {
                path.addRoundRect(new RectF(w - centerY - roundHeight, centerX - radius, w - centerY + roundHeight, centerX + radius), corners, Path.Direction.CW);
            }

        }
        
        // With no inner shape added, this joins the outline's end back to its start point.
        path.close();
        // PathMeasure starts on the first contour, so getLength later reports the outline alone;
        // buildTileShader measures the inner shape separately.
        pathMeasure = new PathMeasure(path, false);   
    }
    // Stamps the tile bitmap along the outline (and the inner shape) into an offscreen bitmap used as a mask shader.
    private void buildTileShader() {
        // Without a size or a tile there is nothing to stamp, and any earlier shaderBitmap and
        // tileShader are left in place.
        if (width <= 0 || height <= 0 || tileBitmap == null) {
            return;
        }
        if(pathMeasure != null) {
            shaderBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(shaderBitmap);
            // One tile every 1.5 tile widths, truncated. For example, an outline 3000 long with a
            // 70 px tile gives 3000 / 70 / 1.5 ≈ 28.6, so 28 tiles spaced (int) 105.0 = 105 px
            // apart.
            int numTiles = (int) (pathMeasure.getLength() / tileBitmap.getWidth() / 1.5);
            // Stamping starts 1 px along the path rather than at 0.
            int distance = 1;
            for (int i = 0; i < numTiles; i++) {
                pathMeasure.getPosTan(distance, pos, tan);
                bitmapCanvas.save();
                // Shifting by half the tile puts its center on the path point; tiles are not
                // turned to the tangent, so they stay upright.
                bitmapCanvas.translate(pos[0] - tileOffsetX, pos[1] - tileOffsetY);
                bitmapCanvas.drawBitmap(tileBitmap, 0, 0, null);
                bitmapCanvas.restore();
                distance += (int) (tileBitmap.getWidth() * 1.5);
            }
            // The inner shape is a separate contour that pathMeasure does not cover, so it is
            // rebuilt here with the same geometry as rebuildPath and stamped with its own tile
            // count.
            if (shapeType.equals("circle") || shapeType.equals("round")) {
                Path shapePath = new Path();
                shapePath.reset();
                if(!mirrored) {
                    if (shapeType.equals("circle")) {
                        shapePath.addCircle(centerX, centerY, radius, Path.Direction.CW);
                    }
                    if (shapeType.equals("round")) {
                        shapePath.addRoundRect(new RectF(centerX - radius, centerY - roundHeight, centerX + radius, centerY + roundHeight), corners, Path.Direction.CW);
                    }
        
                } else {
                    if (shapeType.equals("circle")) {
                        shapePath.addCircle(width - centerY, centerX, radius, Path.Direction.CW);
                    }
                    if (shapeType.equals("round")) {
                        shapePath.addRoundRect(new RectF(width - centerY - roundHeight, centerX - radius, width - centerY + roundHeight, centerX + radius), corners, Path.Direction.CW);
                    }
        
                }
                shapePath.close();
                PathMeasure shapeMeasure = new PathMeasure(shapePath, false);
                numTiles = (int) (shapeMeasure.getLength() / tileBitmap.getWidth() / 1.5);
                distance = 1; 
                for (int i = 0; i < numTiles; i++) {
                    shapeMeasure.getPosTan(distance, pos, tan);
                    bitmapCanvas.save();
                    bitmapCanvas.translate(pos[0] - tileOffsetX, pos[1] - tileOffsetY);
                    bitmapCanvas.drawBitmap(tileBitmap, 0, 0, null);
                    bitmapCanvas.restore();
                    distance += (int) (tileBitmap.getWidth() * 1.5);
                }
             }
        }
        // Check if the shader bitmap was successfully created before creating the shader
        if (shaderBitmap != null) {
            // The mask already matches the view size, so CLAMP only matters outside its bounds,
            // where edge pixels are repeated.
            tileShader = new BitmapShader(shaderBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
    }
    /**
     * Puts stop 0 at half a step, each middle stop one step after the previous, and the last stop
     * at 1.0. With seven colors and a step of 1/6, this gives about 0.083, 0.25, 0.417, 0.583,
     * 0.75, 0.917 and 1.0.
     */
    private void computeGradientPositions() {
        gradientPositions = new float[colors.length];
        for (int i = 0; i < colors.length; i++) {
            if (i == 0)
                gradientPositions[0] = stopStep / 2.0f;
            else if (i == colors.length - 1)
                gradientPositions[colors.length - 1] = 1.0f;
            else
                gradientPositions[i] = gradientPositions[i - 1] + stopStep;
        }
    }
    /**
     * Keeps the caller's array by reference and rebuilds the gradient around the current size; a
     * later setSize recreates it with these colors.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
        stopStep = 1f / (colors.length - 1);
        computeGradientPositions();
        sweepGradient = new SweepGradient(width / 2, height / 2, this.colors, gradientPositions);
    }
    /**
     * One corner radius is copied to all eight entries, then the path and tile mask are rebuilt
     * with the new inner shape.
     */
    public void setShape(String shape, int centerX, int centerY, int radius, int roundHeight, int corners) {
        float cornerRadius = corners;
        this.corners[0] = cornerRadius;
        this.corners[1] = cornerRadius;
        this.corners[2] = cornerRadius;
        this.corners[3] = cornerRadius;
        this.corners[4] = cornerRadius;
        this.corners[5] = cornerRadius;
        this.corners[6] = cornerRadius;
        this.corners[7] = cornerRadius;
        shapeType = shape;
        this.radius = radius;
        this.centerX = centerX;
        this.centerY = centerY;
        this.roundHeight = roundHeight;
        rebuildPath(width, height, reverseWave, shape, waveType);
        buildTileShader();
    }
    /**
     * reverseWave is left unchanged here, and while it is true the reversed wave is drawn instead
     * of these loop types.
     */
    public void setWaveSettings(String waveType, int loopW, int waveL, int loopH, int loopG) {
        this.waveType = waveType;
        this.loopWidth = loopW;
        this.waveLength = waveL;
        this.loopHeight = loopH;
        this.loopGap = loopG;
        rebuildPath(width, height, reverseWave, shapeType, waveType);
        buildTileShader();
    }
    public void setWaveParams(boolean reverse, int waveStart, int waveOffset, int waveAmplitude, int waveControl, int waveInset) {
        this.waveStart = waveStart;
        this.waveControl = waveControl;
        this.waveInset = waveInset;
        // Midpoint of each wave flank: with waveStart 200 and waveOffset 150, this gives (200 +
        // 150) / 2 = 175, and integer division drops any half.
        this.waveMidX = (waveStart + waveOffset) / 2; 
        this.waveOffset = waveOffset;
        this.waveAmplitude = waveAmplitude;
        this.reverseWave = reverse;
        rebuildPath(width, height, reverse, shapeType, waveType);
        buildTileShader();
    }
    public void setStrokeOffset(int x, int y) {
        insetX = x;
        insetY = y;
        rebuildPath(width, height, reverseWave, shapeType, waveType);
        buildTileShader();
    }

    public void setTile(String tileMode, Bitmap src) {
        this.tileMode = tileMode;
        this.sourceBitmap = src;
        // The tile becomes a square as wide as the current stroke; if src is null or the stroke
        // width is zero, the previous tileBitmap is kept.
        if (paint.getStrokeWidth() > 0 && src != null) {
            tileBitmap = Bitmap.createScaledBitmap(src, (int) paint.getStrokeWidth(), (int) paint.getStrokeWidth(), false);
            tileOffsetX = tileBitmap.getWidth() / 2;
            tileOffsetY = tileBitmap.getHeight() / 2;
        }
        rebuildPath(width, height, reverseWave, shapeType, waveType);
        buildTileShader();
    }
    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
        // Integer division: an odd width such as 25 gives a halfStroke of 12.
        halfStroke = width / 2;
        paint.setStrokeWidth(strokeWidth);
        // The path is rebuilt before the tile is rescaled, and buildTileShader runs last, so it
        // stamps the new-size tile along the new outline.
        rebuildPath(this.width, this.height, reverseWave, shapeType, waveType);
        if (width > 0 && sourceBitmap != null) {
            tileBitmap = Bitmap.createScaledBitmap(sourceBitmap, width, width, false);
            tileOffsetX = tileBitmap.getWidth() / 2;
            tileOffsetY = tileBitmap.getHeight() / 2;
        }
        buildTileShader();
    }
    
    public void setRotationSpeed(float deg) {
    	rotationSpeed = deg;
        // Applies rotation + deg at once instead of waiting for the next draw; sweepGradient must
        // already exist.
        matrix.setRotate(rotation + deg, this.width / 2, this.height / 2);
        sweepGradient.setLocalMatrix(matrix);
    }
    
    public void draw(Canvas canvas) {
        // Rotation grows by rotationSpeed degrees on every call, so the spin rate depends on how
        // often draw is called.
        rotation += rotationSpeed;
        matrix.setRotate(rotation, width / 2, height / 2);
        sweepGradient.setLocalMatrix(matrix);
        
        // The target background size is read from PrefsHelper on every call.
        int targetW = PrefsHelper.getInt(PrefsHelper.BACKGROUND_WIDTH, this.context);
        int targetH = PrefsHelper.getInt(PrefsHelper.BACKGROUND_HEIGHT, this.context);

        if (backgroundBitmap != null) {
            if (targetW > 0 && targetH > 0) {
                // The stored bitmap is replaced by its scaled copy whenever both stored dimensions
                // are positive.
                backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, targetW, targetH, false);
            }
            canvas.save();
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
            canvas.restore();
        }
        if (tileMode.equals("line")) {
            paint.setShader(sweepGradient);
            paint.setStrokeWidth(strokeWidth);
        } else {
            // In tile mode nothing is stroked until a mask exists, though the background above has
            // already been drawn.
            if (shaderBitmap == null) return;
            if (tileShader == null) return;
            // DST_IN keeps the gradient only where the tile mask has alpha; only the gradient
            // rotates, while the mask stays fixed.
            paint.setShader(new ComposeShader(sweepGradient, tileShader, PorterDuff.Mode.DST_IN));
        }
        canvas.drawPath(path, paint);
    }
    
    /**
     * Rebuilds everything that depends on the view size, and recreates the gradient centered on
     * the new size.
     */
    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
        rebuildPath(w, h, reverseWave, shapeType, waveType);
        buildTileShader();
        sweepGradient = new SweepGradient(width / 2, height / 2, colors, gradientPositions);
    }

    public void setBackground(Bitmap bmp) {
        this.backgroundBitmap = bmp;
    }
}
