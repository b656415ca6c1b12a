package com.pelbevia.commons.license.decoer;

import com.melnetix.commons.license.bean.PelbeViaLicense;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.util.Map;

public class LicenseDataParseToolsV1 {

    /**
     * One shared parser instance backs every static method in this class.
     */
    private static final LicenseParser parser = new LicenseParser();

    /**
     * read license files to map
     * */
    public static Map parse(File licenseFile){
        return parser.readLicenseFile(licenseFile);
    }

    /**
     * create map from FileReader object
     * */
    public static Map parse(FileReader licenseFileReader){
        return parser.readLicenseFromReader(licenseFileReader);
    }

    /**
     * create map from InputStream object
     * */
    public static Map parse(InputStream licenseInputStream){
        return parser.readLicenseFromStream(licenseInputStream);
    }

    /**
     * create map from byte array
     * */
    public static Map parse(byte[] licenseInBytes){
        return parser.readLicenseFromBytes(licenseInBytes);
    }

    /**
     * read license strings to map
     * */
    public static Map parse(String licenseInStringFormat){
        return parser.readLicense(licenseInStringFormat);
    }

    /**
     * create license bean from license strings without a license id
     * */
    public static PelbeViaLicense transform(String licenseId){
        // The argument is parsed as license text through transformLicense(String, String), not
        // used as an id. The id passed on is null.
        return transformLicense(licenseId,null);
    }

    /**
     * create license bean from license map
     * */
    public static PelbeViaLicense transform(Map licenseInMap){
        // Same as transform(licenseInMap, null): the bean is built without a license id.
        return parser.buildLicense(licenseInMap,null);
    }

    public static PelbeViaLicense transform(Map licenseInMap, String licenseId){
        return parser.buildLicense(licenseInMap, licenseId);
    }

    /**
     * create license bean from license file
     * */
    public static PelbeViaLicense transformLicense(File licenseFile,String licenseId){
        Map licenseData = parse(licenseFile);
        return transform(licenseData, licenseId);
    }

    /**
     * create license bean from license stream data
     * */
    public static PelbeViaLicense transformLicense(FileReader licenseReader, String licenseId){
        Map licenseData = parse(licenseReader);
        return transform(licenseData, licenseId);
    }

    /**
     * create license bean from license stream data
     * */
    public static PelbeViaLicense transformLicense(InputStream licenseStream, String licenseId){
        Map licenseData = parse(licenseStream);
        return transform(licenseData, licenseId);
    }

    /**
     * create license bean from license bytes
     * */
    public static PelbeViaLicense transformLicense(byte[] licenseStream, String licenseId){
        Map licenseData = parse(licenseStream);
        return transform(licenseData, licenseId);
    }

    /**
     * create license bean from license strings
     * */
    public static PelbeViaLicense transformLicense(String licenseStream, String licenseId){
        Map licenseData = parse(licenseStream);
        return transform(licenseData, licenseId);
    }

    /**
     * read license content from the license bean's extern properties
     * */
    public static String getContent(PelbeViaLicense licenseBean){
        // A null bean or a missing extern name or value returns null without calling the decoder.
        if (licenseBean ==null || licenseBean.getExternPropertiesName()==null ||licenseBean.getExternPropertiesValue()==null){
            return null;
        }
        return parser.getExternValue(licenseBean.getExternPropertiesName(), licenseBean.getExternPropertiesValue());
    }

    /**
     * read license content from extern properties name and value
     * */
    public static String getContent(String name,String value){
        return parser.getExternValue(name,value);
    }

    /**
     * get edition legal product names
     * */
    public static String getLegalEdition(String edition){
        return LicenseParser.stripLicenseSuffix(edition);
    }

    /**
     * replace the license edition with its legal product name
     * */
    public static PelbeViaLicense transform(PelbeViaLicense melnetixLicense){
        // This changes the given bean in place and returns that same object. If stripLicenseSuffix
        // returns null, the edition is left as it was. The bean must not be null.
        String edition = LicenseParser.stripLicenseSuffix(melnetixLicense.getMelneTixEdition());
        if (edition !=null){
            melnetixLicense.setMelneTixEdition(edition);
        }
        return melnetixLicense;
    }

    /**
     * check whether the product string names multiple products
     */
    public static boolean isMultiplyProduct(String productName){
        return LicenseParser.isMultiValue(productName);
    }

    /**
     * split object license to name list
     */
    public  static  String [] splitProductName(String productString){

        return LicenseParser.splitValues(productString);
    }
    /**
     * split object license to info list
     */
    public  static  String splitProductInfo(String productString,String productName){

        // Null or empty input gives "" rather than null.
        if (productString==null || productString.isEmpty()){
            return  "";
        }
        // Each entry is expected as "name:info". The part after the first colon is returned, so
        // "A:x:y" gives "x". An entry without a colon makes the [1] index throw.
        String[] names = LicenseParser.splitValues(productString);
        for (String info : names) {
            // Matching is by substring and the first hit wins. With entries "AB:1" and "A:2", the
            // product name "A" returns "1".
            if (info.contains(productName)) {
                return info.split(":")[1];
            }else if(info.equals(LicenseParser.extractUpperCase(productName))) {
                return info.split(":")[1];
            }
        }
        return "";
    }

    /**
     * check whether the given limit value restricts the max number
     */
    public static boolean isLimitMaxNumber(String limit){
        return LicenseParser.isNotUnlimited(limit);
    }

    /**
     * format license information
     * */
    public  static  String genMsg(PelbeViaLicense melneTixLicense){

        return LicenseParser.describeProduct(melneTixLicense);
    }

    /**
     *  get license validate type
     * */
    public  static  String  getValidateType(Map licenseMap){

        return LicenseParser.resolveValidateType(licenseMap);
    }

    /**
     * get license validate type
     * */
    public static String getValidateType(PelbeViaLicense licenseBean){

        String externName = licenseBean.getExternPropertiesName();
        String externValue = licenseBean.getExternPropertiesValue();
        // A bean without both extern properties is treated as a plain license file.
        if (externName==null || externName.isEmpty() || externValue==null || externValue.isEmpty()){
            return "file";
        }

        // A non-null type from the extern pair is final. Otherwise the extern value is decoded and
        // the type is read from the parsed license map.
        String result = LicenseParser.getValidateType(externName, externValue);
        if (result!=null){
            return result;
        }

        Map oldLicense = parser.readLicense(parser.getExternValue(externName, externValue));
        return LicenseParser.resolveValidateType(oldLicense);
    }

    /**
     * get license validate type
     * */
    public static String getValidateType(String name,String value){
        return LicenseParser.getValidateType(name, value);
    }

    /**
     * get license bean's id
     * */
    public static String getLicenseId(PelbeViaLicense licenseBean){
        // The bean must not be null; the same holds for the other bean-taking overloads below.
        return parser.extractLicenseId(licenseBean.getExternPropertiesName(),licenseBean.getExternPropertiesValue());
    }

    /**
     * get license bean's id
     * */
    public static String getLicenseId(String name,String value){
        return parser.extractLicenseId(name,value);
    }

    public static String getLicenseId(String licenseFilePath){
        // This single-string overload takes a file path, not an extern name or value.
        return parser.getLicenseId(licenseFilePath);
    }

    /**
     * check whether the licensing product has a max number limit
     */
    public static boolean isHaveMaxNumberLimit(PelbeViaLicense licenseBean){
        return LicenseParser.hasMaxNumberLimit(licenseBean.getExternPropertiesName());
    }

    /**
     * check whether the licensing product has a max number limit
     */
    public static boolean isHaveMaxNumberLimit(String externName){
        return LicenseParser.hasMaxNumberLimit(externName);
    }

    /**
     * obtain the max number limit of licensing product
     * */
    public static double getMaxNumberLimit(PelbeViaLicense licenseBean){
        return parser.getMaxNumberLimit(licenseBean.getExternPropertiesName(),licenseBean.getExternPropertiesValue());
    }

    /**
     * obtain the max number limit of licensing product
     */
    public static double getMaxNumberLimit(String externName,String externValue){
        return  parser.getMaxNumberLimit(externName, externValue);
    }

}
