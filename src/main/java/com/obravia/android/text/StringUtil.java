package com.obravia.android.text;

import java.util.Collection;
import java.util.Locale;

public class StringUtil
{
	/**
	 * Uppercases the first character of a given string.
	 *
	 * @param s The string to be processed
	 * @return The string with its first character uppercased
	 */
	public static String ucfirst(String s)
	{
		// Uppercases with the default locale. Null and empty input are returned unchanged.
		return (s == null || s.length() < 1) ? s : s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	/**
	 * Glues parts of String[] with glue, optionally adding prefixes and suffixes to each part
	 *
	 * @param glue
	 * @param input
	 * @param prefix
	 * @param suffix
	 * @return
	 */
	public static String implode(String[] input, String glue, String prefix, String suffix)
	{
		// Each piece becomes prefix + piece + suffix followed by glue, and the last glue is cut
		// off; e.g. {"a","b"} with ",", "[", "]" gives "[a],[b]". Empty input gives "".
		String output = "";

		for (String piece : input)
		{
			output += (prefix != null ? prefix : "") + piece + (suffix != null ? suffix : "") + glue;
		}

		if (output.length() != 0)
		{
			output = output.substring(0, output.length() - glue.length());
		}

		return output;
	}

	/**
	 * Glues parts of Collection<String> with glue, optionally adding prefixes and suffixes to each part
	 *
	 * @param input
	 * @param glue
	 * @param prefix
	 * @param suffix
	 * @return
	 */
	public static String implode(Collection<String> input, String glue, String prefix, String suffix)
	{
		String output = "";

		for (String part : input)
		{
			output += (prefix != null ? prefix : "") + part + (suffix != null ? suffix : "") + glue;
		}
		if (output.length() != 0)
		{
			output = output.substring(0, output.length() - glue.length());
		}

		return output;
	}

	/**
	 * Converts under_line string to camelCase string
	 *
	 * @param input
	 * @param locale
	 * @return
	 */
	public static String toCamelCase(String input, Locale locale)
	{
		// The first non-empty part is kept as it is and later parts get proper case. Leading empty
		// parts are skipped, so "_user_name" gives "userName".
		String[] parts = input.split("_");
		String camelCaseString = "";

		for (String part : parts)
		{
			if (camelCaseString.length() == 0)
			{
				camelCaseString = part;
				continue;
			}

			camelCaseString = camelCaseString + toProperCase(part, locale);
		}

		return camelCaseString;
	}

	/**
	 * Converts an input String to proper case
	 *
	 * @param input
	 * @param locale
	 * @return
	 */
	static String toProperCase(String input, Locale locale)
	{
		// Unlike ucfirst, this uppercases with the given locale.
		return input.isEmpty() ? input : input.substring(0, 1).toUpperCase(locale) + input.substring(1);
	}


	/**
	 * extracts server address portion from url string, sample usage:
	 * extractAddressFromUrl("http://www.youtube.com/watch?v=DX5Op6qsnnM");
	 * would return: www.youtube.com
	 *
	 * @param url
	 * @return
	 */
	public static String extractAddressFromUrl(String url)
	{
		//find protocol separator
		int protocolEndIndex = url.indexOf("://");

		String urlToProcess;

		// if protocol separator present, take substring behind it to process
		// otherwise take entire url
		if(protocolEndIndex > 0 )
		{
			// Reached only when "://" starts after index 0. At index 0 the whole url is kept.
			urlToProcess = url.substring(protocolEndIndex + 3);
		}
		else
		{
			urlToProcess = url;
		}

		int pos;

		// get rid of port seperator if exists
		pos = urlToProcess.indexOf(':');

		if(pos >= 0)
			urlToProcess = urlToProcess.substring(0, pos);

		// get rid of path seperator if exists
		pos = urlToProcess.indexOf('/');

		if(pos >= 0)
			urlToProcess = urlToProcess.substring(0, pos);

		// get rid of query seperator if exists
		pos = urlToProcess.indexOf('?');

		if(pos >= 0)
			urlToProcess = urlToProcess.substring(0, pos);

		// only host name remains
		return urlToProcess;
	}

	/**
	 * Ellipsizes the string passed at the nearest space located between minPosition and maxPosition.
	 * If no space is found there, the string is cut at maxPosition.
	 *
	 * @param input The string to ellipsizes
	 * @param minPosition The position in the string from which the algorithm should start searching for the nearest space. Should be less than maxPosition.
	 * @param maxPosition The maximum position in the string after which the algorithm should not ellipsize.
	 *
	 * @return The ellipsized string
	 */
	public static String ellipsizeOnSpace(String input, int minPosition, int maxPosition)
	{
		// Strings no longer than maxPosition are returned unchanged. Otherwise the cut is before
		// the first space from minPosition up to maxPosition - 1; e.g. "hello world foo" with 3
		// and 8 gives "hello...". The result can be up to maxPosition + 3 characters long.
		if (input.length() > maxPosition)
		{
			for(int i = minPosition; i < maxPosition; i++)
			{
				if(input.charAt(i) == ' ')
				{
					input = input.substring(0, i) + "...";
					
					return input;
				}
			}

			// No space was found in range, so the cut falls exactly at maxPosition.
			input = input.substring(0, maxPosition) + "...";
		}
		
		return input;
	}
}
