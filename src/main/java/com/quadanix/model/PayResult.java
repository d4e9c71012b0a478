/*
 * Parses the key={value} pairs of a raw result string once, in the constructor, and keeps only
 * resultStatus and result. Other keys are skipped, and a key that is absent leaves its field null.
 */
package com.quadanix.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝返回结果：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

	/**
	 * The lazy value ends at the first } that is followed by ; or the end of the string, so
	 * result={a}b} yields a}b. When a key repeats, the last match wins.
	 */
	private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)");

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		Matcher matcher = FIELD.matcher(rawResult);
		while (matcher.find()) {
			String key = matcher.group(1);
			if (key.equals("resultStatus")) {
				resultStatus = matcher.group(2);
			} else if (key.equals("result")) {
				result = matcher.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
