/*
 * Holds one decoded package: the marker strings, the body passed in, the transaction id, the
 * declared unit length, the raw unit text and the tag to value map. SepDecodeTool creates it from
 * the marker-stripped body, sets the header fields, then fills the map in place through
 * getDataUnitList. All fields start non-null, so a field the decoder never sets reads as its
 * default.
 */
package com.quadanix.utils;

import java.util.HashMap;
import java.util.Map;

public class SepGerverData {

    @Override
    public String toString() {
        return "SepGerverData [packageBeginPrefix=" + packageBeginPrefix
                + ", packageEndPrefix=" + packageEndPrefix + ", data=" + data
                + ", trID=" + trID + ", totalDataUnitLength="
                + totalDataUnitLength + ", dataUnitsValue=" + dataUnitsValue
                + ", dataUnitList=" + dataUnitList + "]";
    }

    /**
     * These defaults come from the constants and are not read by the decoder; setting them does
     * not change how decode parses.
     */
    private String packageBeginPrefix=SepDataTagContants.beginpacakgePreifix;
    private String packageEndPrefix=SepDataTagContants.endpacakgePreifix;
    private String data="";
    private String trID="";
    private int totalDataUnitLength=0;
    private String dataUnitsValue="";
    /**
     * getDataUnitList returns this map itself, so a caller that changes it changes the decoded
     * result. A HashMap keeps no tag order.
     */
    private Map<String,String> dataUnitList=new HashMap<String,String>();

    /**
     * data is the body between the markers as decode passes it, not the full package.
     */
    public SepGerverData(String data){
        this.data = data;
    }
    public String getPackageBeginPrefix() {
        return packageBeginPrefix;
    }

    public void setPackageBeginPrefix(String packageBeginPrefix) {
        this.packageBeginPrefix = packageBeginPrefix;
    }

    public String getPackageEndPrefix() {
        return packageEndPrefix;
    }

    public void setPackageEndPrefix(String packageEndPrefix) {
        this.packageEndPrefix = packageEndPrefix;
    }

    public String getTrID() {
        return trID;
    }

    public void setTrID(String trID) {
        this.trID = trID;
    }

    public Map<String, String> getDataUnitList() {
        return dataUnitList;
    }

    public void setDataUnitList(Map<String, String> dataUnitList) {
        this.dataUnitList = dataUnitList;
    }

    public int getTotalDataUnitLength() {
        return totalDataUnitLength;
    }

    public void setTotalDataUnitLength(int totalDataUnitLength) {
        this.totalDataUnitLength = totalDataUnitLength;
    }

    public String getDataUnitsValue() {
        return dataUnitsValue;
    }

    public void setDataUnitsValue(String dataUnitsValue) {
        this.dataUnitsValue = dataUnitsValue;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
