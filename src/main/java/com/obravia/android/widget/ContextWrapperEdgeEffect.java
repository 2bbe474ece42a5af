package com.obravia.android.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.View;
import android.widget.EdgeEffect;

import java.lang.reflect.Field;

/**
 * The context a scrolling widget is built on, so that the colour of its overscroll edges can be set.
 * <p/>
 * The widget hands itself over with {@link #setEdgeEffectView(View)}; {@link #setEdgeEffectColor(int)} then colours
 * the edge effects the widget keeps (its {@link EdgeEffect} and {@link EdgeEffectCompat} fields).
 */
public class ContextWrapperEdgeEffect extends ContextWrapper {

	private View mView;


	/**
	 * @param context The application's environment, wrapped.
	 */
	public ContextWrapperEdgeEffect(Context context) {
		super(context);
	}


	/**
	 * @param view The scrolling widget built on this context, whose edges are coloured.
	 */
	public void setEdgeEffectView(View view) {
		mView = view;
	}


	/**
	 * Colour the overscroll edges of the view built on this context.
	 *
	 * @param color The colour of the edges.
	 */
	public void setEdgeEffectColor(int color) {
		try {
			for (Class<?> type = mView == null ? null : mView.getClass(); type != null; type = type.getSuperclass()) {
				for (Field field : type.getDeclaredFields()) {
					if (field.getType() == EdgeEffect.class || field.getType() == EdgeEffectCompat.class) {
						field.setAccessible(true);
						Object edge = field.get(mView);
						if (edge instanceof EdgeEffectCompat) { // the support library keeps the platform's edge inside
							Field platformEdge = EdgeEffectCompat.class.getDeclaredField("mEdgeEffect");
							platformEdge.setAccessible(true);
							edge = platformEdge.get(edge);
						}
						if (edge instanceof EdgeEffect) {
							((EdgeEffect) edge).setColor(color);
						}
					}
				}
			}
		} catch (NoSuchFieldException | IllegalAccessException e) {
			throw new IllegalStateException("Cannot colour the edges of " + mView, e);
		}
	}
}
