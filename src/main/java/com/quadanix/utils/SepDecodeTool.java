/*
 * Parses a text package of the form "@#" + header + units + "##" into a SepGerverData. decode
 * checks the markers and strips them. It then reads the fixed-width header (20-character
 * transaction id, 4-digit unit length) and slices out that many characters of unit data. Finally
 * it fills the object's map with tag to value pairs. Units read as tag, 2-digit length, value;
 * getTLV asks for each known tag in turn, and substringByTag walks the units to find it. All state
 * lives in the returned object.
 */
package com.quadanix.utils;

import java.util.Map;

public class SepDecodeTool {
    /**
     * Returns null when the markers are missing. Throws a generic Exception when the header or
     * units cannot be parsed, dropping the original cause. Example: "@#" + a 20-character id +
     * "0006S102AB##" gives trID as the id, total length 6, unit data "S102AB" and map {S1=AB}.
     */
    public static SepGerverData decode(String data) throws Exception{
            String packageData = checkFomat(data);
            if(packageData == null){
                return null;
            }

            data = peerPackagePrefix(packageData);
            SepGerverData sepdata = null;
            try {
                sepdata = decodeSepHeadData(data);
                sepdata = decodeUnitsData(sepdata.getDataUnitsValue(), sepdata);
            }catch (Exception e){
                throw new Exception("Sepdata decode fail!");
            }
        return sepdata;
    }

    /**
     * Fills the map held by sepdata in place, so the same object is returned.
     */
    private static SepGerverData decodeUnitsData(String unitData,SepGerverData sepdata) {
        getTLV(unitData,sepdata.getDataUnitList());
        return sepdata;
    }

    /**
     * Only the two markers are checked, not the length or content between them.
     */
    private static String checkFomat(String data) {
        boolean ret = data.startsWith(SepDataTagContants.beginpacakgePreifix);
        if(!ret || !data.endsWith(SepDataTagContants.endpacakgePreifix)){
            return null;
        }
        return data;
    }
    /**
     * The body ends at the first "##", so a body that itself contains "##" is cut short there and
     * later parsing sees fewer characters.
     */
    private static String peerPackagePrefix(String data){
        int endIndex = data.indexOf(SepDataTagContants.endpacakgePreifix);
        int beginIndex = SepDataTagContants.beginpacakgePreifix.length();
        return data.substring(beginIndex,endIndex);
    }

    /**
     * Example: for a body of 20 id characters followed by "0006S102AB", the id is characters 0 to
     * 20, "0006" is characters 20 to 24, and the units are characters 24 to 30. A non-numeric
     * length throws NumberFormatException, and a length past the end throws
     * StringIndexOutOfBoundsException; decode turns both into its generic failure. Characters
     * after the units are ignored, while data keeps the whole body.
     */
    private static SepGerverData decodeSepHeadData(String data) {
        int beginIndex = 0;
        int endIndex = SepDataTagContants.TranactionIndex+SepDataTagContants.TranactionIDLenth;
        String strTanIDV = data.substring(beginIndex,endIndex);
        beginIndex += strTanIDV.length();
        endIndex = beginIndex+SepDataTagContants.TotalPackageDataLength;
        String unitLenthV = data.substring(beginIndex,endIndex);
        beginIndex += unitLenthV.length();
        String dataUnitListV = data.substring(beginIndex,beginIndex+new Integer(unitLenthV));
        SepGerverData sepdata = new SepGerverData(data);
        sepdata.setTrID(strTanIDV);
        sepdata.setTotalDataUnitLength(new Integer(unitLenthV));
        sepdata.setDataUnitsValue(dataUnitListV);
        return sepdata;
    }

    /**
     * Returns the value that Map.put replaced, or null when the tag had no entry or no unit.
     * getTLV ignores the result.
     */
    private static String getValueFromTLVByTag(String data ,String Tag,Map<String,String> units){
        String v = substringByTag(data,Tag);
        if(v == null){
            return null;
        }
        return units.put(Tag, v);

    }
    /**
     * Each tag is read from the first unit that starts with it. Units can come in any order, and a
     * tag that is absent leaves no map entry.
     */
    private static Map<String,String> getTLV(String data, Map<String, String> units){
        // indexOf is only a pre-check. With well-formed lengths, a match inside another unit's
        // value still reaches substringByTag, which walks past the end and returns null.
        if(data.indexOf(SepDataTagContants.R0) >= 0){
            getValueFromTLVByTag(data,SepDataTagContants.R0,units);
        }
        if(data.indexOf(SepDataTagContants.S1) >= 0){
            getValueFromTLVByTag(data,SepDataTagContants.S1,units);
        }
        if(data.indexOf(SepDataTagContants.T1) >= 0){
            getValueFromTLVByTag(data,SepDataTagContants.T1,units);
        }
        if(data.indexOf(SepDataTagContants.T2) >= 0){
            getValueFromTLVByTag(data,SepDataTagContants.T2,units);
        }
        if(data.indexOf(SepDataTagContants.T3) >= 0){
            getValueFromTLVByTag(data,SepDataTagContants.T3,units);
        }
        if(data.indexOf(SepDataTagContants.T4) >= 0){
            getValueFromTLVByTag(data,SepDataTagContants.T4,units);
        }
        if(data.indexOf(SepDataTagContants.T5) >= 0){
            getValueFromTLVByTag(data,SepDataTagContants.T5,units);
        }
        if(data.indexOf(SepDataTagContants.T6) >= 0){
            getValueFromTLVByTag(data,SepDataTagContants.T6,units);
        }
        if(data.indexOf(SepDataTagContants.T7) >= 0){
            getValueFromTLVByTag(data,SepDataTagContants.T7,units);
        }
        if(data.indexOf(SepDataTagContants.T8) >= 0){
            getValueFromTLVByTag(data,SepDataTagContants.T8,units);
        }

        if(data.indexOf(SepDataTagContants.Y1) >= 0){
            getValueFromTLVByTag(data,SepDataTagContants.Y1,units);
        }
        if(data.indexOf(SepDataTagContants.Y2) >= 0){
            getValueFromTLVByTag(data,SepDataTagContants.Y2,units);
        }
        if(data.indexOf(SepDataTagContants.Y3) >= 0){
            getValueFromTLVByTag(data,SepDataTagContants.Y3,units);
        }
        if(data.indexOf(SepDataTagContants.Y4) >= 0){
            getValueFromTLVByTag(data,SepDataTagContants.Y4,units);
        }
        if(data.indexOf(SepDataTagContants.Y5) >= 0){
            getValueFromTLVByTag(data,SepDataTagContants.Y5,units);
        }
        if(data.indexOf(SepDataTagContants.D1) >= 0){
            getValueFromTLVByTag(data,SepDataTagContants.D1,units);
        }
        return units;
    }

    /**
     * Maps a tag to its fixed value length. Null, empty or unknown tags give -1, which
     * substringByTag treats as not found.
     */
    private static int getLengthByTag(String tag) {
        int length = -1;
        if(tag != null && !"".equals(tag)){
            if(tag.equals(SepDataTagContants.R0)){
                length = SepDataTagContants.R0Length;
            }else if(tag.equals(SepDataTagContants.S1)){
                length = SepDataTagContants.S1Length;
            }else if(tag.equals(SepDataTagContants.T1)){
                length = SepDataTagContants.T1Length;
            }else if(tag.equals(SepDataTagContants.T2)){
                length = SepDataTagContants.T2Length;
            }else if(tag.equals(SepDataTagContants.T3)){
                length = SepDataTagContants.T3Length;
            }else if(tag.equals(SepDataTagContants.T4)){
                length = SepDataTagContants.T4Length;
            }else if(tag.equals(SepDataTagContants.T5)){
                length = SepDataTagContants.T5Length;
            }else if(tag.equals(SepDataTagContants.T6)){
                length = SepDataTagContants.T6Length;
            }else if(tag.equals(SepDataTagContants.T7)){
                length = SepDataTagContants.T7Length;
            }else if(tag.equals(SepDataTagContants.T8)){
                length = SepDataTagContants.T8Length;
            }else if(tag.equals(SepDataTagContants.Y1)){
                length = SepDataTagContants.Y1Length;
            }else if(tag.equals(SepDataTagContants.Y2)){
                length = SepDataTagContants.Y2Length;
            }else if(tag.equals(SepDataTagContants.Y3)){
                length = SepDataTagContants.Y3Length;
            }else if(tag.equals(SepDataTagContants.Y4)){
                length = SepDataTagContants.Y4Length;
            }else if(tag.equals(SepDataTagContants.Y5)){
                length = SepDataTagContants.Y5Length;
            }else if(tag.equals(SepDataTagContants.D1)){
                length = SepDataTagContants.D1Length;
            }

        }
        return length;
    }


    /**
     * Example: in "S102AB", S1 is found at 0 and the value is taken from 4 to 6, which gives "AB".
     * Units before it are stepped over by their own 2-character length. Data that is too short
     * throws StringIndexOutOfBoundsException.
     */
    private static String substringByTag(String data,String tag){
        int beginindex = 0;
        // 逐个单元跳过（标签、长度字段和该单元的值），直到以此标签开头的单元
        while (beginindex < data.length() && !data.startsWith(tag, beginindex)) {
            // Each step skips 2 tag characters, 2 length digits and the value. E.g. looking for Y4
            // in "S102AB": at 0 "S1" does not match, and the step of 2+2+2=6 reaches the end.
            beginindex += SepDataTagContants.TagLength + SepDataTagContants.UnitDataLength + Integer.parseInt(
                    data.substring(beginindex + SepDataTagContants.TagLength, beginindex + SepDataTagContants.TagLength + SepDataTagContants.UnitDataLength));
        }
        String v = null;
        int vLength = getLengthByTag(tag);
        // Checked after the walk, so an unknown tag still walks the whole unit list.
        if(vLength == -1 || beginindex >= data.length()){

           return null;
        }
        // 跳过标签和长度字段
        beginindex = beginindex + SepDataTagContants.TagLength + SepDataTagContants.UnitDataLength;
        // The value size is the tag's constant, not the unit's own length digits; when they
        // differ, the read either stops short or runs into the next unit.
        int endIndex = beginindex + vLength ;
        v = data.substring(beginindex,endIndex);
        return v;
    }

    /**
     * Turns hex pairs into bytes and decodes them with decodeFormat. Spaces are removed first, and
     * an odd last digit is dropped by the length/2 division. E.g. "41 42" becomes bytes 0x41 0x42,
     * which decode to "AB". A bad pair leaves that byte 0 and only prints a stack trace. If
     * decoding fails, the space-stripped hex text is returned.
     */
    private static String hexToString(String hexData)
    {
        if(hexData == null || hexData.equals(""))
        {
            return null;
        }
        hexData = hexData.replace(" ", "");
        int len = hexData.length() / 2;
        byte[] bytes = new byte[len];
        for(int i = 0; i < bytes.length; i++){
            int from = i * 2;
            int to=i * 2 + 2;
            try {
                bytes[i] = (byte) (Integer.parseInt(hexData.substring(from, to),16) & 0xFF);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            hexData = new String(bytes,SepDataTagContants.decodeFormat);//解码
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hexData;
    }
    
}
