/*
 * EditText that draws a row of password boxes and marks each entered character as a filled dot or,
 * with the text-mask attribute, as the character itself. onTextChanged copies typed characters
 * into a private buffer and replaces the visible text with spaces, so the field only tracks how
 * many characters were entered. onDraw uses that count to fill boxes, and once it reaches the box
 * count the buffered password goes to the end listener.
 */
package com.prilania.mfavormerchant.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.prilania.mfavormerchant.R;

public class PasswordInputView extends EditText {

    private static int borderWidth = 2;
    private static int innerColor = Color.WHITE;
    private static int gridStrokeWidth = 2;

    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int borderColor = 0xffd6d6d6;
    private float cornerRadius = 10.0f;
    private int gridColor = 0xffd6d6d6;

    private int boxCount = 6;
    private int dotRadius = 10;
    private int dotColor = Color.BLACK;
    private boolean useTextMask;
    /**
     * Holds the real characters typed; the field text is spaces of the same length.
     */
    private StringBuffer content = new StringBuffer();
    private int textLength;
    private PasswordEndListener passwordEndListener;
    private boolean closeKeyBoard;

    public PasswordInputView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PasswordInputView, 0, 0);
        borderColor = a.getColor(R.styleable.PasswordInputView_pivBorderColor, borderColor);
        innerColor = a.getColor(R.styleable.PasswordInputView_pivBorderInnerColor, innerColor);
        borderWidth = (int) a.getDimension(R.styleable.PasswordInputView_pivBorderWidth,borderWidth);
        cornerRadius = a.getDimension(R.styleable.PasswordInputView_pivCornerRadius, cornerRadius);
        // Number of boxes, and the length at which the end listener fires; defaults to 6.
        boxCount = a.getInt(R.styleable.PasswordInputView_pivCount,boxCount);
        dotColor = a.getColor(R.styleable.PasswordInputView_pivDotColor, dotColor);
        dotRadius = (int) a.getDimension(R.styleable.PasswordInputView_pivDotRadius, dotRadius);
        useTextMask = a.getBoolean(R.styleable.PasswordInputView_pivTextMask, false);
        a.recycle();
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
        maskPaint.setStrokeWidth(dotRadius);
        if(useTextMask)
            maskPaint.setTextSize(60);
        else
            maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(dotColor);
        // Returning false from onCreateActionMode cancels the selection action mode, so no copy,
        // cut or paste menu appears on long press.
        setCustomSelectionActionModeCallback(new ActionMode.Callback(){
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu){
                return false;
            }
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu){
                return false;
            }
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item){
                return false;
            }
            @Override
            public void onDestroyActionMode(ActionMode mode){

            }
        });
        setTextIsSelectable(false);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // The outer rounded rect is filled in borderColor, then the inner one, inset by
        // borderWidth on each side, is filled over it in innerColor, leaving a ring borderWidth
        // wide as the frame.
        RectF rect = new RectF(0, 0, width, height);
        borderPaint.setColor(borderColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
        RectF innerRect = new RectF(rect.left + borderWidth, rect.top + borderWidth, rect.right - borderWidth, rect.bottom - borderWidth);
        borderPaint.setColor(innerColor);
        canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, borderPaint);

        borderPaint.setColor(gridColor);
        borderPaint.setStrokeWidth(gridStrokeWidth);
        // Draws boxCount - 1 dividers using integer division: width 600 and six boxes give lines
        // at x = 100, 200, 300, 400 and 500.
        for (int i = 1; i < boxCount; i++) {
            float x = width * i / boxCount;
            canvas.drawLine(x, 0, x, height, borderPaint);
        }

        float circleY = height / 2;
        // Also integer division: with width 600 and six boxes this is 50, so the mark for
        // character i sits at 100 * i + 50.
        float halfBoxWidth = width / boxCount / 2;
        for (int i = 0; i < textLength; i++) {
            float circleX = width * i / boxCount + halfBoxWidth;
            if(!useTextMask)
                canvas.drawCircle(circleX, circleY, dotRadius, maskPaint);
            else{
                Paint.FontMetricsInt fm = maskPaint.getFontMetricsInt();
                // Centers the text vertically in the inner rect by offsetting its middle by the
                // font's top and bottom metrics.
                int baseline = (int) ((innerRect.bottom + innerRect.top - fm.bottom - fm.top) / 2);
                // The typed characters are held in content; the field text is only spaces.
                String digits = getContent();
                maskPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(digits.substring(i, i + 1), circleX, baseline, maskPaint);


            }

        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore,
                                 int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Only insertions and deletions are handled; the setText below replaces text with spaces
        // of equal length, so its own callback has lengthAfter equal to lengthBefore and is
        // skipped.
        if (lengthAfter > lengthBefore || lengthAfter < lengthBefore) {
            // The typed characters are kept in content; the field itself only shows spaces
            if (lengthAfter > lengthBefore) {
                // Appends the one character at start to the end of the buffer, which matches the
                // field only while the cursor stays at the end; setSelection below keeps it there.
                content.append(text.charAt(start));
                setText(text.toString().replaceAll("[\\s\\S]", " "));
            } else {
                content.deleteCharAt(start);
            }
            textLength = text.toString().length();
            setSelection(textLength);
            if(closeKeyBoard && textLength == boxCount){
            }
            // Fires each time the length lands on boxCount, including when a deletion followed by
            // a retyped character brings it back.
            if(textLength == boxCount && passwordEndListener!=null)
                passwordEndListener.onInputFinished(getContent());
            invalidate();
        }

    }

    public void setIsCloseKeyBoard(boolean closeKeyBoard){
        this.closeKeyBoard = closeKeyBoard;
    }

    public String getContent(){
        return content == null?"":content.toString();
    }

    public void setPassWordEnd(PasswordEndListener listener){
        passwordEndListener = listener;
    }

    public interface PasswordEndListener{
        void onInputFinished(String password);
    }

    public void clear(){
        // The last character is left for onTextChanged, which removes one when setText("") empties
        // the field; an empty field has nothing to delete.
        content.delete(0,Math.max(0,content.length()-1));
        setText("");
    }

}
