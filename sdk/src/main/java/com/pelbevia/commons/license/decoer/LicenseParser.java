/*
 * Turns an encrypted license text into a key/value map, and then into a PelbeViaLicense. Input can
 * arrive as a file, reader, stream, bytes or string, and each input path ends in readLicense.
 * readLicense reads the text again as a file when it names one, and otherwise decrypts its first
 * line through the shared decoder chain. buildLicense then moves known keys into license fields,
 * taking product-specific keys either for one named product or for every product found. It packs
 * what is left into parallel comma-separated name and value lists, which the getter helpers read
 * back.
 */
package com.pelbevia.commons.license.decoer;

import com.melnetix.commons.license.bean.PelbeViaLicense;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LicenseParser {
	
	private static final Logger logger = Logger.getLogger(LicenseParser.class.getName());
	
	/**
	 * One chain instance is shared by every LicenseParser.
	 */
	private static final ConvertorChain decoder;
	static {
		decoder = new GbkLicenseDecoder();
	}
	
	/**
	 * Returns null for a null or missing file, and logs and returns null on any exception, so
	 * callers only need a null check.
	 */
	public final Map readLicenseFile(File licenseFile) {
		if (licenseFile == null || !licenseFile.exists()) {
			return null;
		}
		try (FileReader reader = new FileReader(licenseFile);) {
			return readLicenseFromReader(reader);
		}
		catch (Exception e) {
			logger.severe("Failed to read license.dat. Exception type: "
						+ e.getClass().getSimpleName() 
						+ ", Message: " + e.getMessage());
			return null;
		}
	}
	
	/**
	 * Lines are appended with no separator, so a multi-line file reaches readLicense as one line
	 * and parseLicenseContent decrypts all of it. Closing the BufferedReader also closes the given
	 * reader.
	 */
	public final Map readLicenseFromReader(FileReader reader) {
		if (reader == null) {
			return null;
		}
		try (BufferedReader lr = new BufferedReader(reader);) {
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = lr.readLine()) != null) {
				sb.append(line);
			}
			return readLicense(sb.toString());
		}
		catch (IOException e) {
			logger.severe("Failed to read license content. Exception message: " 
					+ e.getMessage());
			return null;
		}
	}
	
	/**
	 * Reads the whole stream in 4096-byte chunks. Only the byte buffer is closed here, so the
	 * caller still owns inputStream and must close it. The bytes become a String in the platform
	 * default charset.
	 */
	public final Map readLicenseFromStream(InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}
		try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			byte[] buffer = new byte[4096];
			int read;
			while (-1 != (read = inputStream.read(buffer))) {
				out.write(buffer, 0, read);
			}
			byte[] ciphertext;
			if ((ciphertext = out.toByteArray()).length == 0) {
				logger.severe("Read license.dat failed. content is null or empty");
				return null;
			}
			return readLicense(new String(ciphertext));
		}
		catch (IOException e) {
			logger.severe("IO Exception while reading license.dat. Message: " 
					+ e.getMessage());
			return null;
		}
		catch (Exception e) {
			logger.severe("Read license.dat failed. Message: " 
					+ e.getMessage());
			return null;
		}
	}
	
	/**
	 * Uses the same decoding as the stream path, with the platform default charset.
	 */
	public final Map readLicenseFromBytes(byte[] ciphertext) {
		if (ciphertext == null || ciphertext.length == 0) {
			logger.severe("read license.dat failed. content = null or empty");
			return null;
		}
		else {
			return readLicense(new String(ciphertext));
		}
	}
	
	public final Map readLicense(String ciphertext) {
		if (ciphertext == null || ciphertext.isEmpty()) {
			logger.severe("read license.dat failed. content = null or empty");
			return null;
		}
		else {
			// A string that names an existing regular file is treated as a path and read again
			// through readLicenseFile. Any other string is taken as the license text itself.
			File licenseFile = new File(ciphertext);
			if (licenseFile.isFile()) {
				return readLicenseFile(licenseFile);
			}
			else {
				return parseLicenseContent(ciphertext);
			}
		}
	}
	
	private Map parseLicenseContent(String ciphertext) {
		if (ciphertext == null || ciphertext.isEmpty()) {
			logger.severe("read license.dat failed. content = null or empty");
			return null;
		}
		
		// Only the first line is decrypted; the plain text holds key=value lines.
		String firstLine = "";
		// Text made only of newlines splits into an empty array, because split drops trailing
		// empty strings. firstLine then stays empty, and the method returns null below.
		String[] lines = ciphertext.split("\n");
		if (lines.length > 0) {
			firstLine = lines[0].trim();
		}
		else {
			logger.severe("Read license.dat failed. Content is null or empty.");
		}
		
		String plain = !firstLine.isEmpty() ? decoder.decryptAll(firstLine) : null;
		
		if (!(plain != null && plain.length() > 0)) {
			logger.severe("Failed to decrypt license.dat. Content is invalid.");
			return null;
		}
		else {
			Map params = new HashMap();
			try (StringReader reader = new StringReader(plain);
				BufferedReader lr = new BufferedReader(reader);) {
				String line;
				while ((line = lr.readLine()) != null) {
					if (!line.isEmpty()) {
						int i;
						// The test i > 0 needs a non-empty key, and the value is everything after
						// the first '=', so "a=b=c" maps a to "b=c". Lines without '=' are
						// dropped, and a repeated key keeps its last value.
						if ((i = line.indexOf("=")) > 0) {
							params.put(line.substring(0, i), line.substring(i + 1));
						}
					}
				}
				// These two entries go in after parsing, so they replace any same-named keys from
				// the plain text. validateType is derived from the finished map.
				params.put("sourceContent", ciphertext);
				params.put("validateType", resolveValidateType(params));
				return params;
			}
			catch (Exception e) {
				logger.severe("Failed to read or parse license content ["
						+ ciphertext
						+ "]. Exception: "
						+ e.getMessage());
				return null;
			}
		}
	}
	
	/**
	 * A null or empty product builds from every product key found; otherwise
	 * buildLicenseForProduct picks one product's keys. Both paths remove the keys they use from
	 * the caller's map.
	 */
	public final PelbeViaLicense buildLicense(Map keyValues, String product) {
		if (product == null || product.isEmpty()) {
			if (isEmptyMap(keyValues)) {
				return null;
			}
			
			// Common fields are taken with remove, so the loops below and fillExternProperties no
			// longer see them.
			PelbeViaLicense license = new PelbeViaLicense();
			license.setBargainId((String) keyValues.remove("bargain_id"));
			license.setCustomerName((String) keyValues.remove("consumer_name"));
			license.setProjectName((String) keyValues.remove("project_name"));
			license.setProjectId((String) keyValues.remove("project_id"));
			license.setLicenseType((String) keyValues.remove("license_type"));
			license.setCreateDate((String) keyValues.remove("create_date"));
			license.setEndDate((String) keyValues.remove("end_date"));
			license.setIpAddress((String) keyValues.remove("bindip"));
			license.setMAC_ADDRESS((String) keyValues.remove("BindMac"));
			license.setHardwareId((String) keyValues.remove("TW_Hardware_Id"));
			
			List productNameKeys = new ArrayList();
			for (String key : (Set<String>) keyValues.keySet()) {
				if (key.endsWith("_Product_Name")) {
					productNameKeys.add(key);
				}
			}
			
			List removeKeys = new ArrayList();
			
			// With exactly one *_Product_Name key, the product fields are copied as they are. With
			// none or several, they become comma lists in the else branch.
			if (productNameKeys.size() == 1) {
				for (String key : (Set<String>) keyValues.keySet()) {
					// Values that are null or blank after trimming are skipped and stay in the
					// map, so they end up in the extern lists.
					if (keyValues.get(key) == null || 
						((String) keyValues.get(key)).trim().isEmpty()) {
						continue;
					}
					if (key.endsWith("_Max_Number")) {
						license.setMaxNumber((String) keyValues.get(key));
						removeKeys.add(key);
					}
					if (key.endsWith("_Product_Name")) {
						license.setMelneTixName((String) keyValues.get(key));
						removeKeys.add(key);
					}
					if (key.endsWith("_Version_Number")) {
						license.setMelneTixVersion((String) keyValues.get(key));
						removeKeys.add(key);
					}
					if (key.endsWith("_Edition")) {
						license.setMelneTixEdition((String) keyValues.get(key));
						removeKeys.add(key);
					}
					if (key.endsWith("_CPU_COUNT")) {
						license.setCpuCount((String) keyValues.get(key));
						removeKeys.add(key);
					}
				}
			}
			else {
				// Each field collects "prefix:value" items joined by ','. For example,
				// TLQ_Max_Number=10 and TI_Max_Number=-1 give "TLQ:10,TI:-1" or the reverse, since
				// HashMap order decides. Product names are joined without a prefix.
				for (String key : (Set<String>) keyValues.keySet()) {
					if (keyValues.get(key) == null || ((String) keyValues.get(key)).isEmpty()) {
						continue;
					}
					if (key.endsWith("_Max_Number")) {
						String maxNumber = "";
						if (license.getMaxNumber() != null && !license.getMaxNumber().isEmpty()) {
							maxNumber = license.getMaxNumber() + ",";
						}
						maxNumber += key.split("_Max_Number")[0] + ":" + keyValues.get(key);
						license.setMaxNumber(maxNumber);
						removeKeys.add(key);
					}
					if (key.endsWith("_Product_Name")) {
						String productName = "";
						if (license.getMelneTixName() != null && !license.getMelneTixName().isEmpty()) {
							productName = license.getMelneTixName() + ",";
						}
						license.setMelneTixName(productName + keyValues.get(key));
						removeKeys.add(key);
					}
					if (key.endsWith("_Version_Number")) {
						String versionNumber = "";
						if (license.getMelneTixVersion() != null && !license.getMelneTixVersion().isEmpty()) {
							versionNumber = license.getMelneTixVersion() + ",";
						}
						versionNumber += key.split("_Version_Number")[0] + ":" + keyValues.get(key);
						license.setMelneTixVersion(versionNumber);
						removeKeys.add(key);
					}
					if (key.endsWith("_Edition")) {
						String edition = "";
						if (license.getMelneTixEdition() != null && !license.getMelneTixEdition().isEmpty()) {
							edition = license.getMelneTixEdition() + ",";
						}
						edition += key.split("_Edition")[0] + ":" + keyValues.get(key);
						license.setMelneTixEdition(edition);
						removeKeys.add(key);
					}
					if (key.endsWith("_CPU_COUNT")) {
						String cpuCount = "";
						if (license.getCpuCount() != null && !license.getCpuCount().isEmpty()) {
							cpuCount = license.getCpuCount() + ",";
						}
						cpuCount += key.split("_CPU_COUNT")[0] + ":" + keyValues.get(key);
						license.setCpuCount(cpuCount);
						removeKeys.add(key);
					}
				}
			}
			
			// Keys are removed only after the loops finish, because removing from a HashMap while
			// iterating its keySet makes the iterator throw ConcurrentModificationException.
			for (String key : (List<String>) removeKeys) {
				keyValues.remove(key);
			}
			
			return fillExternProperties(keyValues, license);
		}
		else {
			return buildLicenseForProduct(keyValues, product);
		}
	}
	
	/**
	 * E.g. "MelneTix" gives "TW"; text with no capitals gives "".
	 */
	public static String extractUpperCase(String text) {
		if (text != null && !text.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			Pattern pattern;
			Matcher matcher;
			for (matcher = (pattern = Pattern.compile("[A-Z]")).matcher(text); 
					matcher.find();) {
				sb.append(matcher.group());
			}
			return sb.toString();
		}
		return "";
	}
	
	/**
	 * Returns the map's own spelling of each key that equals product plus one of the five
	 * suffixes, ignoring case; for example, product "TLQ" matches "tlq_Edition". sourceContent and
	 * license_id are never returned, and an empty product gives an empty list.
	 */
	private static List findProductKeys(Map keyValues, String product) {
		List keys = new ArrayList();
		
		if (product == null || product.isEmpty()) {
			return keys;
		}
		
		String[] suffixes = { "_Max_Number", "_Product_Name", 
					"_Version_Number", "_Edition", "_CPU_COUNT" };
		for (String key : (Set<String>) keyValues.keySet()) {
			if (key.equals("sourceContent") || key.equals("license_id")) {
				continue;
			}
			for (String suffix : suffixes) {
				if (key.equalsIgnoreCase(product + suffix)) {
					keys.add(key);
					break;
				}
			}
		}
		
		return keys;
	}
	
	private PelbeViaLicense buildLicenseForProduct(Map keyValues, String productName) {
		if (isEmptyMap(keyValues)) {
			return null;
		}
		
		PelbeViaLicense license = new PelbeViaLicense();
		license.setBargainId((String) keyValues.remove("bargain_id"));
		license.setCustomerName((String) keyValues.remove("consumer_name"));
		license.setProjectName((String) keyValues.remove("project_name"));
		license.setProjectId((String) keyValues.remove("project_id"));
		license.setLicenseType((String) keyValues.remove("license_type"));
		license.setCreateDate((String) keyValues.remove("create_date"));
		license.setEndDate((String) keyValues.remove("end_date"));
		license.setIpAddress((String) keyValues.remove("bindip"));
		license.setMAC_ADDRESS((String) keyValues.remove("BindMac"));
		license.setHardwareId((String) keyValues.remove("TW_Hardware_Id"));
		
		// Prefixes are tried in order: the name itself, TLQ or TI aliases, its capitals ("MelneTix"
		// gives "TW"), its capitals without "Tong", then TW. The first one matching any key wins.
		List productKeys = findProductKeys(keyValues, productName);
		
		if (productKeys.isEmpty()) {
			if ("TongLINK/Q".equalsIgnoreCase(productName) 
					|| "TongLINK/Q-D".equalsIgnoreCase(productName) 
					|| "TongLINK/Q-CN".equalsIgnoreCase(productName)) {
				productKeys = findProductKeys(keyValues, "TLQ");
			}
		}
		
		if (productKeys.isEmpty()) {
			if ("TongIntegrator-ESB".equalsIgnoreCase(productName)) {
				productKeys = findProductKeys(keyValues, "TI");
			}
		}
		
		if (productKeys.isEmpty()) {
			productKeys = findProductKeys(keyValues, extractUpperCase(productName));
		}
		
		if (productKeys.isEmpty()) {
			productKeys = findProductKeys(keyValues, 
					extractUpperCase(productName.replaceAll("Tong", "")));
		}
		
		if (productKeys.isEmpty()) {
			productKeys = findProductKeys(keyValues, "TW");
		}
		
		// No prefix matched, so the remaining key names and the whole map go into the exception
		// message.
		if (productKeys.isEmpty()) {
			StringBuilder keysBuilder = null;
			boolean isFirstKey = true;
			for ( String key : (Set<String>) keyValues.keySet() ) {
				if ( isFirstKey ) {
					isFirstKey = false;
					keysBuilder = new StringBuilder(key);
				}
				else {
					keysBuilder.append(", ").append(key);
				}
			}
			throw new RuntimeException("license.dat transform failed, params : [ " 
					+ keysBuilder + " ] "
					+ " productName : [ " + productName + " ] " + 
					" . The License content : " + keyValues);
		}
		
		for (String key : (List<String>) productKeys) {
			// The case label is the text from the first '_' onward, so "TLQ_CPU_COUNT" gives
			// "_CPU_COUNT". A prefix that itself contains '_' matches no case, yet the key is
			// still removed.
			switch (key.substring(key.indexOf("_"))) {
			case "_Max_Number": {
				license.setMaxNumber((String) keyValues.get(key));
				break;
			}
			case "_Product_Name": {
				license.setMelneTixName((String) keyValues.get(key));
				break;
			}
			case "_Version_Number": {
				license.setMelneTixVersion((String) keyValues.get(key));
				break;
			}
			case "_Edition": {
				license.setMelneTixEdition((String) keyValues.get(key));
				break;
			}
			case "_CPU_COUNT": {
				license.setCpuCount((String) keyValues.get(key));
				break;
			}
			}
			// Removing here does not disturb the loop, because the loop walks productKeys rather
			// than the map.
			keyValues.remove(key);
		}
		
		return fillExternProperties(keyValues, license);
	}
	
	/**
	 * Builds two aligned lists: each remaining key with a non-empty value, except sourceContent
	 * and license_id, goes into the names, and its value goes into the values at the same
	 * position. validateType is never removed by buildLicense, so it lands here. license_info is
	 * always appended last, paired with the original text; for example, {x=1, sourceContent=C}
	 * gives names "x,license_info" and values "1,C".
	 */
	private static PelbeViaLicense fillExternProperties(
		Map keyValues, PelbeViaLicense license) {
		StringBuilder externPropertiesName = new StringBuilder();
		StringBuilder externPropertiesValue = new StringBuilder();
		String separator = "";
		 for (Map.Entry entry : (Set<Map.Entry>) keyValues.entrySet()) {
			 if (entry.getValue() == null ||
					 ((String) entry.getValue()).isEmpty() ||
					 ((String) entry.getKey()).equals("sourceContent") ||
					 ((String) entry.getKey()).equals("license_id")) {
				 continue;
			 }
			 externPropertiesName.append(separator)
			 					.append((String) entry.getKey());
			 externPropertiesValue.append(separator)
			 					.append((String) entry.getValue());
			 separator = ",";
		 }
		externPropertiesName.append(separator)
						.append("license_info");
		externPropertiesValue.append(separator)
						.append((String) keyValues.remove("sourceContent"));
		license.setExternPropertiesName(externPropertiesName.toString());
		license.setExternPropertiesValue(externPropertiesValue.toString());
		return license;
	}
	
	private static boolean isEmptyMap(Map keyValues) {
		return keyValues == null || keyValues.isEmpty();
	}
	
	public final String getExternValue(String name, String value) {
		return getExValue(name, value, "license_info");
	}
	
	/**
	 * Looks up specifyName in the parallel lists from fillExternProperties and returns the value
	 * at the same index. It returns "" when the name is absent or either input is empty. An exact
	 * match of the whole name returns the whole value, which covers a single-entry list; the
	 * per-item match ignores case.
	 */
	private static String getExValue(String name, String value, String specifyName) {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, "name: " + name + " value: " + value + " paramKey: " + specifyName);
		}
		if (name == null || name.isEmpty()) {
			return "";
		}
		if (value == null || value.isEmpty()) {
			return "";
		}
		if (name.equals(value)) {
			throw new IllegalArgumentException("name and value can not be equal");
		}
		if (name.equals(specifyName)) {
			return value;
		}
		
		String[] names = name.split(",");
		String[] values = value.split(",");
		
		for (int index = 0; index < names.length; ++index) {
			if (specifyName.equalsIgnoreCase(names[index])) {
				if (logger.isLoggable(Level.FINE)) {
					logger.log(Level.FINE, "getExValue: " + values[index]);
				}
				return values[index];
			}
		}
		
		return "";
	}
	
	/**
	 * _SUB is checked before _LIC; for example, "Std_SUB" gives "Std". Null, or text with neither
	 * suffix, returns null rather than the input.
	 */
	public static String stripLicenseSuffix(String productVersionEdition) {
		if (productVersionEdition != null && productVersionEdition.contains("_SUB")) {
			return productVersionEdition.replaceAll("_SUB", "");
		}
		if (productVersionEdition != null && productVersionEdition.contains("_LIC")) {
			return productVersionEdition.replaceAll("_LIC", "");
		}
		return null;
	}
	
	/**
	 * True for any comma list and also for a single "prefix:value" item, which is the form the
	 * multi-product branch of buildLicense writes.
	 */
	public static boolean isMultiValue(String value) {
		if (value == null || value.isEmpty()) {
			return false;
		}
		if ( value.contains(",") || value.contains(":") ) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public static String[] splitValues(String value) {
		if (value == null || value.isEmpty()) {
			return new String[0];
		}
		return value.split(",");
	}
	
	/**
	 * False means unlimited: either the plain value "-1", or any comma-list item whose part after
	 * ':' is "-1". In a comma list, every item needs a ':', or index [1] throws.
	 */
	public static boolean isNotUnlimited(String value) {
		if (value == null || value.isEmpty()) {
			return false;
		}
		if ( "-1".equals(value) ) {
			return false;
		}
		if ( value.contains(",") ) {
			for ( String item : value.split(",") ) {
				if ( "-1".equals( item.split(":")[1] ) ) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Gives "Name[Version_Edition]"; a null field prints as "null".
	 */
	public static String describeProduct(PelbeViaLicense license) {
		return license.getMelneTixName() + "[" + license.getMelneTixVersion()
			+ "_" + license.getMelneTixEdition() + "]";
	}
	
	/**
	 * The first _Edition value ending in _LIC or _SUB decides and stops the scan. _LIC gives
	 * "active" when license_type equals active ignoring case and "remote" otherwise, while _SUB
	 * gives "active". Other editions set "file" but the scan goes on, so a later _LIC or _SUB
	 * still wins. With no _Edition key the result is null. license_type must be present once a
	 * _LIC edition is found, or the call throws.
	 */
	public static String resolveValidateType(Map keyValues) {
		if ( keyValues == null ) {
			return null;
		}
		String validateType = null;
		for ( Map.Entry<String, String> entry : ((Map<String, String>) keyValues).entrySet() ) {
			if ( entry.getKey().endsWith("_Edition") ) {
				String value = entry.getValue();
				if ( value.endsWith("_LIC") ) {
					if ( ((String) keyValues.get("license_type")).equalsIgnoreCase("active") ) {
						validateType = "active";
					}
					else {
						validateType = "remote";
					}
					break;
				}
				else if ( value.endsWith("_SUB") ) {
					validateType = "active";
					break;
				}
				else {
					validateType = "file";
				}
			}
		}
		return validateType;
	}
	
	/**
	 * Does the same positional lookup as getExValue, for the validateType entry, but it does not
	 * check for null inputs and returns null on a miss.
	 */
	public static String getValidateType(String name, String value) {
		if ( name.equals("validateType") ) {
			return value;
		}
		String[] names = name.split(",");
		String[] values = value.split(",");
		for ( int i = 0; i < names.length; ++i ) {
			if ( "validateType".equalsIgnoreCase( names[i] ) ) {
				return values[i];
			}
		}
		return null;
	}
	
	/**
	 * Takes the license_info value, which is the original license text, from the extern lists and
	 * parses it again to read its license_id.
	 */
	public final String extractLicenseId(String name, String value) {
		return getLicenseId( getExValue(name, value, "license_info") );
	}
	
	/**
	 * Null when licenseInfo is missing or does not decrypt. The file-path check in readLicense is
	 * not applied here.
	 */
	public final String getLicenseId(String licenseInfo) {
		Map parsedLicense = parseLicenseContent(licenseInfo);
		return parsedLicense == null ? null : (String) parsedLicense.get("license_id");
	}
	
	/**
	 * Checks whether the extern name list contains the Max_Number_Limit entry; a null argument
	 * throws.
	 */
	public static boolean hasMaxNumberLimit(String productLicenseName) {
		return productLicenseName.contains("Max_Number_Limit");
	}
	
	/**
	 * Accepts only a one-digit integer or a three-character decimal such as "1.3". Anything else,
	 * a value outside 1.0 to 1.5, a parse error or a missing entry gives 1.2. For example, "1.4"
	 * gives 1.4, "1.25" has length 4 and gives 1.2, and "2" parses to 2.0 and is reset to 1.2 with
	 * a warning.
	 */
	public final double getMaxNumberLimit(String name, String value) {
		if ( logger.isLoggable(Level.FINE) ) {
			logger.log(Level.FINE, "getMaxNumberLimit()#name: " + name + " value: " + value);
		}
		String limit = getExValue(name, value, "Max_Number_Limit");
		if ( limit != null && !limit.isEmpty() ) {
			try {
				if (logger.isLoggable(Level.FINE)) {
					logger.log(Level.FINE, "getMaxNumberLimit()#limit: " + limit);
				}
				BigDecimal bigDecimal;
				// setScale with RoundingMode.DOWN truncates to one decimal place, and the length
				// checks below decide whether that value is kept.
				double number = (bigDecimal = ((new BigDecimal(limit))
											.setScale(1, RoundingMode.DOWN))).doubleValue();
				if ( limit.contains(".") ) {
					number = limit.length() == 3 ? bigDecimal.doubleValue() : 1.2D;
				}
				else {
					number = limit.length() == 1 ? bigDecimal.doubleValue() : 1.2D;
				}
				if (number > 1.5 || number < 1.0) {
					number = 1.2D;
					logger.log(Level.WARNING, "getMaxNumberLimit()#limit: " + limit + " is not valid, set to default value: 1.2");
				}
				return number;
			}
			catch (Exception e) {
				logger.log(Level.SEVERE, "getMaxNumberLimit()#limit: " + limit, e);
				return 1.2D;
			}
		}
		return 1.2D;
	}
	
}
