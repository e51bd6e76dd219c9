/*
 * Captcha view that generates a random code of digits or of mixed letters and digits, renders it
 * into an off-screen bitmap with a tilt and colour for each character plus random noise points and
 * lines, and draws that bitmap. The code is made in the constructor and again on each refresh, and
 * a touch-down also calls refresh. The bitmap is built lazily in onDraw once the view has a size,
 * or built straight away by refresh after layout. verify compares input with the current code,
 * ignoring case.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.melvira.dealer.R;

import java.util.Random;

/**
 * Description: 验证码绘制
 */

public class VerifyCode extends View {
    /**
     * These are shared by all instances and set in onDraw and refresh; the static noise helpers read them.
     */
    private static int viewWidth;
    private static int viewHeight;
    private static Random random = new Random();
    /**
     * Size in pixels; the fallback is 16sp converted with the display density.
     */
    private int textSize;
    private int bgColor;
    private int codeLength;
    /**
     * When false the code is digits only; it stays false unless the XML attribute sets it.
     */
    private boolean useMixedChars;
    private int pointCount;
    private int lineCount;

    private Rect textBounds;
    private Paint paint;
    private String code;
    private Bitmap cachedBitmap;  // 验证码图片

    public VerifyCode(Context context) {
        this(context, null);
    }

    public VerifyCode(Context context, AttributeSet attrs) {
        // 在使用项目内自定义的属性时，一定要使用此构造方法，否则代码运行会出错
        super(context, attrs);
        readAttributes(context, attrs);
        initPaint();
    }

    /*
    *   读取属性值
    * */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerifyCode);
        // Only attributes present in the XML are visited, so the fallbacks are set first and any
        // attribute that is left out keeps them.
        textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,getResources().getDisplayMetrics());
        bgColor = 0xffffffff;
        codeLength = 4;
        pointCount = 100;
        lineCount = 3;
        int attrCount = typedArray.getIndexCount();
        for(int i = 0; i < attrCount; i++){
            int attr = typedArray.getIndex(i);
            // Each case is the attribute's position in the VerifyCode styleable: text size,
            // background colour, code length, mixed characters, noise point count and noise line
            // count.
            switch (attr){
                case 0:
                    textSize = typedArray.getDimensionPixelSize(attr, textSize);
                    break;
                case 1:
                    bgColor = typedArray.getColor(attr, bgColor);
                    break;
                case 2:
                    codeLength = typedArray.getInteger(attr, codeLength);
                    break;
                case 3:
                    useMixedChars = typedArray.getBoolean(attr, false);
                    break;
                case 4:
                    pointCount = typedArray.getInteger(attr, pointCount);
                    break;
                case 5:
                    lineCount = typedArray.getInteger(attr, lineCount);
                    break;
            }
        }
        typedArray.recycle();
    }

    /*
        初始化Paint
        获取生成的验证码，获取验证码的宽、高
     */
    private void initPaint(){
        // The code must exist before onMeasure measures its bounds; the bounds taken here use the
        // Paint's default text size and are measured again in onMeasure.
        code = generateCode(codeLength, useMixedChars);
        paint = new Paint();
        paint.setAntiAlias(true);
        textBounds = new Rect();
        paint.getTextBounds(code, 0, code.length(), textBounds);
    }
    // 重写测量宽高的过程
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        // Without an exact size the view wraps the code text: text bounds 80px wide with 10px of
        // padding on each side measure 100px.
        if(widthMode != MeasureSpec.EXACTLY){
            paint.setTextSize(textSize);
            paint.getTextBounds(code, 0, code.length(), textBounds);
            width = (int) (getPaddingLeft() + getPaddingRight() + textBounds.width());
        }

        // The height wraps the same way, using the text bounds height plus the vertical padding.
        if (heightMode != MeasureSpec.EXACTLY) {
            paint.setTextSize(textSize);
            paint.getTextBounds(code, 0, code.length(), textBounds);
            height = (int) (getPaddingTop() + getPaddingBottom() + textBounds.height());
        }

        setMeasuredDimension(width, height);
    }

    /*
    *   绘制验证码图片
    * */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        Log.e("fzt", String.valueOf(viewWidth));
        viewHeight = getHeight();
        Log.e("fzt", String.valueOf(viewHeight));

        // The bitmap is built once and reused on later draws until refresh replaces it.
        if (cachedBitmap == null) {
            cachedBitmap = createCodeBitmap();
        }

        canvas.drawBitmap(cachedBitmap, 0, 0, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch-down shows a new code, so input typed for the old one no longer
                // matches.
                refresh();
                break;
        }
        return super.onTouchEvent(event);
    }

    private Bitmap createCodeBitmap(){

        // 回收bitmap
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);

        // 绘制验证码
        paint.setStrokeWidth(3f);   // 笔触宽度为3
        paint.setTextSize(textSize);
        float codeWidth = paint.measureText(code);      // 获取验证码的宽
        int codeLength = code.length();
        // Characters go into equal slots: a code 80px wide with 4 characters gives 20px slots
        // starting at x = 5, 25, 45 and 65.
        float charWidth = codeWidth / codeLength;
        int degree;

        for (int i = 1; i <= codeLength; i++) {
            // nextInt(15) gives 0 to 14, and the sign flips when nextInt(2) is 0, so each
            // character tilts between -14 and 14 degrees about the view centre.
            degree = random.nextInt(15);
            //用来控制正负
            if ((random.nextInt(2) % 2) != 1) {
                degree = -degree;
            }
            // save and restore keep each character's rotation from adding onto the next one.
            canvas.save();

            canvas.rotate(degree, viewWidth / 2, viewHeight / 2);
            // Each colour channel falls between 20 and 219, which keeps characters off pure black
            // and pure white.
            paint.setARGB(255, random.nextInt(200) + 20, random.nextInt(200) + 20, random.nextInt(200) + 20);
            // The baseline sits at four fifths of the view height, for example 40px in a 50px
            // view.
            canvas.drawText(String.valueOf(code.charAt(i - 1)), (i - 1) * charWidth + 5f, viewHeight * 4 / 5f, paint);

            canvas.restore();
        }


        // 绘制干扰点
        paint.setARGB(255, random.nextInt(200) + 20, random.nextInt(200) + 20, random.nextInt(200) + 20);
        // All noise points and lines share the one colour set just above, drawn with a 1px stroke.
        paint.setStrokeWidth(1f);

        for (int i = 0; i < pointCount; i++) {
            drawNoisePoint(canvas, paint);
        }

        // 绘制干扰线
        for (int i = 0; i < lineCount; i++) {
            drawNoiseLine(canvas, paint);
        }

        return bitmap;
    }

    /*
        绘制干扰点，随机产生不同的位置
     */
    private static void drawNoisePoint(Canvas canvas, Paint paint) {
        // Reads the static sizes set by onDraw or refresh; Random.nextInt needs them to be above
        // zero.
        PointF pointF = new PointF(random.nextInt(viewWidth) + 10, random.nextInt(viewHeight) + 10);
        canvas.drawPoint(pointF.x, pointF.y, paint);
    }

    /*
        绘制干扰线，随机产生不同的位置
    * */
    private static void drawNoiseLine(Canvas canvas, Paint paint) {
        // Both endpoints can be anywhere in the view, so a line may cross the text at any angle.
        PointF startPoint = new PointF(random.nextInt(viewWidth), random.nextInt(viewHeight));
        PointF stopPoint = new PointF(random.nextInt(viewWidth), random.nextInt(viewHeight));
        canvas.drawLine(startPoint.x, startPoint.y, stopPoint.x, stopPoint.y, paint);
    }

    /**
     * 生成验证码
     *
     * @param codeLength    验证码的位数
     * @param useMixedChars 是否使用字符混合
     * @return String 验证码
     */
    public String generateCode(int codeLength, boolean useMixedChars){
        // The string grows by one character per step, giving exactly codeLength characters; a
        // length of zero or less gives no characters.
        String code = "";
        Random random = new Random();
        for (int i = 0; i < codeLength; i++) {
            if (useMixedChars) {
                // In mixed mode each position is a letter or a digit with equal odds; a letter
                // starts from 65 or 97, so the 26 offsets cover A to Z or a to z.
                String charOrNum = (random.nextInt(2) % 2 == 0) ? "char" : "num";
                if ("char".equalsIgnoreCase(charOrNum)) {
                    int start = (random.nextInt(2) % 2 == 0) ? 65 : 97;
                    code += (char) (start + random.nextInt(26));
                } else if ("num".equalsIgnoreCase(charOrNum)) {
                    code += String.valueOf(random.nextInt(10));
                }
            } else {
                code += String.valueOf(random.nextInt(10));
            }
        }
        return code;

    }

    /**
     * 验证验证码
     *
     * @param input 输入字符串
     * @return Boolean
     */
    public Boolean verify(String input) {
        // Case is ignored, so "aB3x" matches "Ab3X", and a null input returns false.
        return code.equalsIgnoreCase(input);
    }

    /**
     * 刷新验证码
     */
    public void refresh() {
        // The new code takes effect at once, so verify checks against it even before the view
        // redraws.
        code = generateCode(codeLength, useMixedChars);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Before layout the bitmap is left for onDraw to build at the real size.
        cachedBitmap = (viewWidth > 0 && viewHeight > 0) ? createCodeBitmap() : null;
        // invalidate schedules onDraw, which draws the new bitmap, or builds one if layout has not
        // happened yet.
        invalidate();
    }

}
