package com.obravia.android.services.logging;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public abstract class FormattedLoggingService extends AbstractLoggingService {
	
	/**
	 * formats the supplied tag and message to be handed over to the inheritant depending on the log level.
	 * 
	 * @param tag
	 * @param message
	 * @param level
	 */
	@Override
	public void log(int level, Object tag, Object message) {
		log(level, formatTag(tag), formatMessage(message, 0));
	}
	
	@Override
	public void log(@Nullable Object message) {
		if (message != null && message instanceof Throwable) {
			log(ERROR, message);
		} else {
			super.log(message);
		}
	}
	
	@Override
	public void log(Object tag, @Nullable Object message){
			if (message != null
					&& message instanceof Throwable){
				log(ERROR, tag, message);
			} else{
				super.log(tag, message);
			}
	}
		
	@NonNull
	private String formatTag(@Nullable Object tag) {
		return tag == null ? "" : tag instanceof String ? (String) tag : tag instanceof Class<?> ? ((Class<?>) tag).getName() : tag.getClass().getName();
	}

	/**
	 * Builds a string from the supplied message object recursively, running through lists and maps one level at a time.
	 * This message processing is intended for debugging purposes only.
	 * 
	 * @param message
	 * @param level The level of recursion, used to indent the message appropriately
	 * @return The built, multiline message
	 */
	@NonNull
	private String formatMessage(@Nullable Object message, int level) {
		StringBuilder builder;
		Iterator<?> itr;
		StringBuilder indentation = new StringBuilder();
		
		for(int i = 0; i < level; i++) {
			indentation.append(" ");
		}
		
		if (message == null) {
			message = indentation + "null";
		} else if (message instanceof String) {
			message = indentation.toString() + message;
		} else if (message instanceof Throwable) {
			// log the full stack trace as a String
			message = indentation + Log.getStackTraceString((Throwable) message);
		} else if (message instanceof List) {
			List<?> list = (List<?>) message;
			builder = new StringBuilder();
			
			for (itr = list.iterator(); itr.hasNext(); ) {
				builder.append(formatMessage(itr.next(), level + 1));
				builder.append("\n");
			}
			
			message = indentation + builder.toString();
		} else if (message instanceof Map) {
			@SuppressWarnings("unchecked")
			Map<Object, Object> map = (Map<Object, Object>) message;
			builder = new StringBuilder();

			for (Entry<Object, Object> cursor : map.entrySet()) {
				builder.append(formatMessage(cursor.getKey(), level + 1));
				builder.append(": ");
				builder.append(formatMessage(cursor.getValue(), level + 1));
				builder.append("\n");
			}
			
			message = indentation + builder.toString();
		} else {
			message = indentation + message.toString();
		}
		
		return (String) message;
	}
	
	/**
	 * The method where the implementation has to create its representation of the log.
	 * 
	 * The implementation might also decide not to create any representation of the log depending on the level.
	 * 
	 * @param level
	 * @param tagString
	 * @param messageString
	 */
	protected abstract void log(int level, String tagString, String messageString);
	
}
