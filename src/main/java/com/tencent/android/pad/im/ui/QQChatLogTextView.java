/*
 * Rebuilds a TextView's text layout through reflection into TextView's private fields and methods.
 * relayout stops the marquee and marks the highlight path for rebuilding. It then reads the line
 * spacing and padding settings and installs a new DynamicLayout over the current text as mLayout.
 * It can also register a pre-draw pass, and it always prepares cursor controllers. Each reflective
 * step prints its exception and moves on, so a missing field or method leaves that part of the old
 * state in place.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.text.BoringLayout;
import android.text.DynamicLayout;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.android.pad.paranoid.ui.QQMsgTextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * QQChatLogTextView<br>
 * 
 * 通过反射重建TextView内部的布局对象。
 */
public class QQChatLogTextView extends QQMsgTextView {

	public QQChatLogTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void relayout(int wantWidth, int wantHeight, BoringLayout.Metrics boring, BoringLayout.Metrics hintBoring, int ellipsisWidth,
            boolean bringIntoView) {

		this.invokeTextViewMethod("stopMarquee");
		
		int want = wantWidth;

        // A negative requested width is clamped to 0 before it is used as the layout width.
        if (want < 0) {
            want = 0;
        }
        try {
			Field field = TextView.class.getDeclaredField("mHighlightPathBogus");
			field.setAccessible(true);
			field.setBoolean(this, true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

        // The layout is built over the raw text, but displays this transformed copy when a
        // transformation method is set.
        CharSequence newtext = getTransformationMethod() != null ?
                               getTransformationMethod().getTransformation(getText(), this) :
                               getText();

        try {
			Field field = TextView.class.getDeclaredField("mSpacingMult");
			field.setAccessible(true);
			float spacingMult = field.getFloat(this);
			
			field = TextView.class.getDeclaredField("mSpacingAdd");
			field.setAccessible(true);
			float spacingAdd = field.getFloat(this);
			
			field = TextView.class.getDeclaredField("mIncludePad");
			field.setAccessible(true);
			boolean includePad = field.getBoolean(this);
			
			// The new layout takes its spacing and padding from TextView's own fields. It has no
			// ellipsize mode, and ellipsisWidth is passed through as given.
			DynamicLayout layout = new DynamicLayout(
					this.getText(), newtext, getPaint(),
	                want, Layout.Alignment.ALIGN_NORMAL, spacingMult,
	                spacingAdd, includePad, null, ellipsisWidth);
			
			field = TextView.class.getDeclaredField("mLayout");
			field.setAccessible(true);
			// If any field lookup above fails, mLayout is not replaced and the previous layout
			// stays.
			field.set(this, layout);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

        if (bringIntoView) {
            this.invokeTextViewMethod("registerForPreDraw");
        }

        this.invokeTextViewMethod("prepareCursorControllers");
	}
	
	/**
	 * The method is looked up on TextView itself, not on this subclass, so it must be a
	 * no-argument method declared there. Any lookup or call failure is printed and ignored.
	 */
	private void invokeTextViewMethod(String methodName) {
		try {
			Method method = TextView.class.getDeclaredMethod(methodName);
			method.setAccessible(true);
			method.invoke(this);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

}
