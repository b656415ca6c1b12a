/*
 * Builds the boxed license notices shown to users and computes validity details from a license's
 * end date. The notice headings come from the "sdk" MessageBundle, in Chinese or English. The
 * language is fixed once, at class load, from the LICENSE_TIP_LANGUAGE setting.
 */
package com.pelbevia.commons.license.utils.messages;

import com.pelbevia.commons.license.utils.EnvConfigEnum;
import com.melnetix.commons.license.bean.PelbeViaLicense;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

/**
 * 获取并拼接checkLicense异常文案
 *
 */
public class LicenseMessages {
	private static final Logger logger = Logger.getLogger(LicenseMessages.class.getName());

	/**
	 * This must be set before the bundle is built. Static initializers run in textual order, so
	 * the static block has to stay above the bundle field.
	 */
	private static Locale locale = null;

	//SDK MESSAGEBUNDLE INIT
	static{
		String noteLanguage = EnvConfigEnum.LICENSE_TIP_LANGUAGE.getConfigProperty();
		// Only exactly "zh" selects Simplified Chinese; any other value gives English.
		if(noteLanguage.equals("zh")){
			locale = Locale.SIMPLIFIED_CHINESE;
		} else {
			locale = Locale.ENGLISH;
		}
	}

	// MESSAGEBUNDLE GET
	private static final MessageBundle bundle = MessageBundle.getInstance("sdk", locale);

	/*
		组合获取错误文案信息
	*/
	public static String formatNotice(String title , String description ,String action){
		String message = "\n\n**********************************************************\n" +
				"%s\n" +
				"**********************************************************\n" +
				"\n" +
				"%s:\n" +
				"\n" +
				"%s\n" +
				"\n" +
				"%s:\n" +
				"\n" +
				"%s\n";
		// The title, description and action are inserted as given; only the two headings come from
		// the bundle.
		String note = String.format(message,
				title,
				bundle.getMessage("sdk.valid.description"),
				description,
				bundle.getMessage("sdk.valid.action"),
				action);
		return note;
	}

	/*
		组合获取错误文案信息(已经被国际化的)
	*/
	public static String formatLocalizedNotice(String title , String description ,String action) {
		String message = "\n\n**********************************************************\n" +
				"%s\n" +
				"**********************************************************\n" +
				"\n" +
				"%s:\n" +
				"\n" +
				"%s\n" +
				"\n" +
				"%s:\n" +
				"\n" +
				"%s\n";
		// Here all three arguments are bundle keys. A key missing from the bundle makes getMessage
		// return null, which String.format prints as "null".
		String note = String.format(message,
				bundle.getMessage(title),
				bundle.getMessage("sdk.valid.description"),
				bundle.getMessage(description),
				bundle.getMessage("sdk.valid.action"),
				bundle.getMessage(action));
		return note;
	}


	/**
	 * Returns "time", the end date as given, and "day", the whole days between now and that date
	 * as a string. An unparsable date leaves the map empty after the stack trace is printed.
	 */
	public static Map getValidityInfo(PelbeViaLicense license) {
		String endDate = license.getEndDate();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date cur = new Date();
		HashMap hashMap = new HashMap();
		try {
			// The date is parsed as midnight in local time.
			Date end = simpleDateFormat.parse(endDate);
			long diff = cur.getTime() - end.getTime();
			// Integer division truncates toward zero and the sign is dropped below. So 36 hours
			// past the end date (129,600,000 ms) and 36 hours before it both give "1".
			long days = diff / (1000 * 60 * 60 * 24);
			hashMap.put("time", endDate);
			hashMap.put("day",String.valueOf(Math.abs(days)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hashMap;
	}
}
