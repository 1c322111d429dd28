/*
 * Draws an optional prefix, the entered text or a hint directly on the canvas, while real keyboard
 * input goes into a 1x1 transparent EditText added as a child. A TextWatcher on that child copies
 * each change into displayText and invalidates, and onDraw then paints the result. Clicking the
 * layout focuses the hidden field and posts a request for the soft keyboard. In the layout editor
 * the hidden field is never created, so only drawing runs there; the appearance setters update the
 * Paint objects and redraw.
 */
package com.norrador.taxidispatch.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.norrador.taxidispatch.R;

/**
 * Purpose:
 *  This is a class for text fields with no border
 */
public class FakeEditText extends RelativeLayout {
    /******************************
     *           Members
     ******************************/
    private EditText hiddenEditText;
    /**
     * Text, prefix and hint are painted by onDraw. Real input goes into the transparent
     * hiddenEditText, and its text is mirrored here.
     */
    private String displayText = "";
    /**
     * Default hint, restored in init when the XML attribute is absent.
     */
    private String hintText = "0.00";
    private String prefixText = "";
    private int textColor = Color.BLACK;
    private int hintColor = 0xFF999999;  // Grayish color for hint
    /**
     * Pixel size shared by both paints; getDimension returns the XML value already converted to
     * pixels.
     */
    private float textSize = 48f;
    private Paint textPaint, hintPaint;
    /**
     * Reused on every draw so onDraw allocates no Rects.
     */
    private final Rect textBounds = new Rect();
    private final Rect prefixBounds = new Rect();

    /******************************
     *           Constructors
     ******************************/
    public FakeEditText(Context context) {
        super(context);
        // All four constructors funnel into init; this one has no attrs, so the field defaults
        // stay.
        init(context, null);
    }

    public FakeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FakeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public FakeEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /******************************
     *            Methods
     ******************************/
    private void init(Context context, AttributeSet attrs) {
        // Read attributes from XML
        if (attrs != null) {
            // Values are read by fixed position in the FakeEditText styleable array, so reordering
            // that declaration would send values to the wrong fields.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FakeEditText, 0, 0);
            try {
                textColor = a.getColor(4, textColor);
                hintColor = a.getColor(1, hintColor);
                textSize = a.getDimension(5, textSize);
                // getString returns null for an absent attribute and overwrites the default; the
                // checks below put the defaults back.
                displayText = a.getString(3);
                hintText = a.getString(0);
                prefixText = a.getString(2);

                // Handle null values from XML
                if (displayText == null) displayText = "";
                if (hintText == null) hintText = "0.00";
                if (prefixText == null) prefixText = "";
            } finally {
                // In a finally block so the TypedArray is recycled even if a read throws.
                a.recycle();
            }
        }

        // Set up paint objects for text
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hintPaint.setColor(hintColor);
        hintPaint.setTextSize(textSize);

        // Set up hidden EditText for actual input
        // Skip setup in edit mode
        if (!isInEditMode()) {
            hiddenEditText = new EditText(context);
            hiddenEditText.setAlpha(0f);
            // Kept 1x1 and transparent (still focusable) so only the custom-drawn text is seen.
            hiddenEditText.setLayoutParams(new LayoutParams(1, 1));
            addView(hiddenEditText);
            // Runs before the watcher is attached, so it triggers no callback; displayText already
            // holds the same value.
            hiddenEditText.setText(displayText);

            // Update displayed text when hidden EditText changes
            hiddenEditText.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Fires for typing and for setText alike, keeping displayText in step with the
                    // hidden field after each change.
                    displayText = s.toString();
                    invalidate();
                }
                @Override public void afterTextChanged(Editable s) {}
            });

            // Set up click listener to show keyboard
            setOnClickListener(v -> {
                hiddenEditText.requestFocus();
                // Post so focus is set before showing keyboard
                hiddenEditText.post(() -> {
                    InputMethodManager imm = (InputMethodManager)
                            getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(hiddenEditText, InputMethodManager.SHOW_IMPLICIT);
                });
            });
        }

        // Basic view setup
        setFocusable(true);
        setClickable(true);
        // A ViewGroup skips onDraw by default; without this the text would never be painted.
        setWillNotDraw(false);
        // Minimum height is 1.5 times the text size, e.g. 48px text gives 72px; setTextSize
        // recomputes it.
        setMinimumHeight((int)(textSize * 1.5f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Calculate baseline position for text
        float x = getPaddingLeft();
        float prefixWidth = 0;

        // Draw prefix if exists
        if (!prefixText.isEmpty()) {
            textPaint.getTextBounds(prefixText, 0, prefixText.length(), prefixBounds);
            // Centres the glyph box vertically, then lifts it by the bottom padding: height 100,
            // bounds height 30 and padding 10 give (100-30)/2+30-10 = 55.
            float baseline = (getHeight() - prefixBounds.height()) / 2.0f + prefixBounds.height() - getPaddingBottom();
            canvas.drawText(prefixText, x, baseline, textPaint);
            // The advance width from measureText places the main text just after the prefix.
            prefixWidth = textPaint.measureText(prefixText);
        }

        // Handle display text
        if (displayText.isEmpty() && prefixText.isEmpty()) {
            // Draw hint if text is empty
            hintPaint.getTextBounds(hintText, 0, hintText.length(), textBounds);
            float baseline = (getHeight() - textBounds.height()) / 2.0f + textBounds.height() - getPaddingBottom();
            canvas.drawText(hintText, x, baseline, hintPaint);
        } else {
            // Draw actual text after prefix if prefix exists
            if (!displayText.isEmpty()) {
                textPaint.getTextBounds(displayText, 0, displayText.length(), textBounds);
                float baseline = (getHeight() - textBounds.height()) / 2.0f + textBounds.height() - getPaddingBottom();
                // prefixWidth is 0 when there is no prefix, so the text starts at the left
                // padding.
                canvas.drawText(displayText, x + prefixWidth, baseline, textPaint);
            } else {
                // Draw hint after prefix
                hintPaint.getTextBounds(hintText, 0, hintText.length(), textBounds);
                float baseline = (getHeight() - textBounds.height()) / 2.0f + textBounds.height() - getPaddingBottom();
                canvas.drawText(hintText, x + prefixWidth, baseline, hintPaint);
            }
        }
    }

    // Public methods for controlling the view
    public void setText(String text) {
        // Goes through the hidden field so the watcher updates displayText and redraws; setting
        // displayText alone would be replaced on the next keystroke.
        hiddenEditText.setText(text);
    }

    public String getText() {
        // Returns only the typed text; the prefix is drawn but is never part of it.
        return hiddenEditText.getText().toString();
    }

    public void setHint(String hint) {
        this.hintText = hint;
        invalidate();
    }

    public void setPrefix(String prefix) {
        // Null becomes empty so the isEmpty checks in onDraw keep working.
        this.prefixText = prefix != null ? prefix : "";
        invalidate();
    }

    public String getPrefix() {
        return prefixText;
    }

    public EditText getEditText() {
        // Lets callers set input type, filters or listeners; through the watcher these also shape
        // what is drawn.
        return hiddenEditText;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        // Only the Paint affects drawing; the field keeps the stored value in step with it.
        textPaint.setColor(color);
        invalidate();
    }

    public void setHintColor(int color) {
        this.hintColor = color;
        hintPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(float size) {
        this.textSize = size;
        textPaint.setTextSize(size);
        hintPaint.setTextSize(size);
        // Keeps the minimum height at 1.5 times the new size, as init does.
        setMinimumHeight((int)(size * 1.5f));
        invalidate();
    }
}
